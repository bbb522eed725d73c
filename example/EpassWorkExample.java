/*
 * Runs each EpassWorkSDK job once against a local EpassServer and prints what its listener
 * received. The settings go into SharedPreferences before the first job, because EpassBaseSDK
 * reads the base URL when it builds an API. The server and bambooclound_key_encrypt share one key,
 * so each end can read the other's encrypted bodies. await turns each callback into a String, and
 * EpassWorkSDKTest reuses it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.EpassWorkSDK;
import com.garvotor.epasswork.callback.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import server.EpassServer;

/**
 * Does an app's part under Robolectric against the stand-in server: puts the settings, sets a JWT and
 * calls each job once. Run: mvn -q test -Dtest=EpassWorkExample
 */
@RunWith(RobolectricTestRunner.class)
public class EpassWorkExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The key is 16 ASCII characters, so its UTF-8 bytes form an AES-128 key. The server must
        // hold the same key that is stored under bambooclound_key_encrypt below.
        EpassServer server = EpassServer.start("0123456789abcdef");
        // url() ends in "/", which Retrofit requires of a base URL.
        SPUtils.put(context, "bambooclound_base_url", server.url());
        SPUtils.put(context, "bambooclound_app_id", "app-001");
        SPUtils.put(context, "bambooclound_key_encrypt", "0123456789abcdef");
        SPUtils.put(context, "bambooclound_is_encrypt_content", true);

        EpassWorkSDK sdk = EpassWorkSDK.Builder();
        sdk.setJwtString(context, "jwt-alice");
        System.out.println("getJwtString: " + sdk.getJwtString(context));
        System.out.println("verifyJwt: " + await(listener -> sdk.verifyJwt(context, listener)));
        System.out.println("querySubAccount: " + await(listener -> sdk.querySubAccount(context, "1.0.0", listener)));
        System.out.println("getEncryptString: " + await(listener -> sdk.getEncryptString(context, "secret", "group-1", listener)));
        System.out.println("getAmToken: " + await(listener -> sdk.getAmToken(context, listener)));
        server.stop();
    }

    /** Runs job, then idles the main looper until the listener answers (about 5 s at most) */
    static String await(Consumer<RequestListener> job) throws InterruptedException {
        // A one-element array lets the anonymous listener hand its text back to this method. It
        // stays null if no callback ever comes.
        String[] result = new String[1];
        job.accept(new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                result[0] = "onSuccess " + data;
            }

            @Override
            public void onCodeError(String code, String message) {
                result[0] = "onCodeError " + code + " " + message;
            }
        });
        // This waits at most 100 rounds of 50 ms, about 5 s. Idling the main looper runs the
        // callbacks posted to it, and the loop stops as soon as one of them sets the result.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
