/*
 * Declares Retrofit POST calls whose path is given at call time. encoded=true keeps slashes in
 * routes unescaped. The two methods differ only in reply type.
 */
package work;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 发送请求的接口类
 */
public interface ApiService {

    @POST("{url}")
    Observable<BaseResponse<Object>> postBaseResponse(@Path(value = "url", encoded = true) String url, @Body Object body);

    @POST("{url}")
    Observable<EncrypteData> postEncrypted(@Path(value = "url", encoded = true) String url, @Body Object body);


}
