/*
 * Tests EpassWorkSDK under Robolectric against a new local EpassServer for each test. setUp stores
 * the base URL, the app id, the key and a JWT, so every test starts logged in. Each job runs
 * through EpassWorkExample.await, and the test checks the listener text. inBothModes runs a job
 * plain and then encrypted and expects the same result both times. assertSessionFlagCleared checks
 * that bambooclound_body_is_check_session reads false after the jobs. Robolectric gives each test
 * a fresh application, so stored preferences do not carry over between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.EpassWorkSDK;
import com.garvotor.epasswork.callback.RequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import javax.crypto.Cipher;

import server.EpassServer;

@RunWith(RobolectricTestRunner.class)
public class EpassWorkSDKTest {

    private static final String KEY = "0123456789abcdef";
    /**
     * This is the toast text the SDK is expected to show when no JWT is stored.
     */
    private static final String NO_JWT_TOAST = "当前内部无JWT数据，未登录，需要登录后才能调用此接口";

    private final Context context = RuntimeEnvironment.getApplication();
    private final EpassWorkSDK sdk = EpassWorkSDK.Builder();
    private EpassServer server;

    @Before
    public void setUp() throws Exception {
        // The server listens on a free port, and tearDown stops it.
        server = EpassServer.start(KEY);
        SPUtils.put(context, "bambooclound_base_url", server.url());
        SPUtils.put(context, "bambooclound_app_id", "app-001");
        SPUtils.put(context, "bambooclound_key_encrypt", KEY);
        // This comes after the other settings, so each test begins with jwt-alice stored.
        sdk.setJwtString(context, "jwt-alice");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void jwtIsStoredAndClearedByNull() {
        assertEquals("jwt-alice", sdk.getJwtString(context));
        // Passing null clears the JWT to "" and shows the no-JWT toast.
        sdk.setJwtString(context, null);
        assertEquals("", sdk.getJwtString(context));
        assertEquals(NO_JWT_TOAST, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyJwtGivesTheUserOfTheApp() throws Exception {
        assertEquals("onSuccess alice", EpassWorkExample.await(listener -> sdk.verifyJwt(context, listener)));
        // Besides the user name, the check-session flag must be false once the reply has arrived.
        assertSessionFlagCleared();
    }

    @Test
    public void querySubAccountGivesTheUsersSubAccountsInBothModes() throws Exception {
        // This is the text of the JSONArray built from alice's childUsers.
        assertEquals("onSuccess [\"alice.mail\",\"alice.vpn\"]",
                inBothModes(listener -> sdk.querySubAccount(context, "1.0.0", listener)));
    }

    @Test
    public void getEncryptStringGivesOnlyTheEncryptedString() throws Exception {
        String result = EpassWorkExample.await(listener -> sdk.getEncryptString(context, "secret", "group-1", listener));
        assertTrue(result, result.startsWith("onSuccess "));
        String encrypted = result.substring("onSuccess ".length());
        // The server encrypts srcPwd under the MD5 of groupNo. Decrypting back to "secret" shows
        // that the listener got the bare string, not a wrapper object.
        assertEquals("secret", EpassServer.aes(Cipher.DECRYPT_MODE, EpassServer.groupKey("group-1"), encrypted));
        assertSessionFlagCleared();
    }

    @Test
    public void getAmTokenGivesATokenForTheStoredJwt() throws Exception {
        String token = EpassWorkExample.await(listener -> sdk.getAmToken(context, listener));
        // A UUID string is 36 characters of hex digits and dashes. It is random on every call, so
        // only its shape is checked.
        assertTrue(token, token.matches("onSuccess [0-9a-f-]{36}"));
        assertSessionFlagCleared();
    }

    @Test
    public void noJwtMeansNoRequestNoCallbackAndAToast() throws Exception {
        // An empty string counts as no JWT, the same as null.
        sdk.setJwtString(context, "");
        // None of the four calls answers, so await runs its full ~5 s and returns null.
        assertNull(EpassWorkExample.await(listener -> {
            sdk.verifyJwt(context, listener);
            sdk.querySubAccount(context, "1.0.0", listener);
            sdk.getEncryptString(context, "secret", "group-1", listener);
            sdk.getAmToken(context, listener);
        }));
        // Each refused call shows its own toast, which makes four in all.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(NO_JWT_TOAST, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptedModeSendsTheBodyEncryptedWithTheStoredKey() throws Exception {
        SPUtils.put(context, "bambooclound_is_encrypt_content", true);
        // This key differs from the server's KEY, so the server cannot read the body. No reply
        // comes back, and onError turns that into "-1".
        SPUtils.put(context, "bambooclound_key_encrypt", "fedcba9876543210");
        String result = EpassWorkExample.await(listener -> sdk.verifyJwt(context, listener));
        assertTrue(result, result.startsWith("onCodeError -1 "));
    }

    @Test
    public void errorCodesReachTheListenerInBothModes() throws Exception {
        // "other-app" does not match alice's appId, and the error's code and msg reach the
        // listener unchanged.
        SPUtils.put(context, "bambooclound_app_id", "other-app");
        assertEquals("onCodeError error.app.mismatch app mismatch", inBothModes(listener -> sdk.verifyJwt(context, listener)));

        // The first inBothModes left encryption on, so this resets it and the next check starts
        // plain.
        SPUtils.put(context, "bambooclound_is_encrypt_content", false);
        sdk.setJwtString(context, "jwt-bob");
        // jwt-bob's user has a nextAuthType. The listener is expected to get the SDK's message
        // naming SMS rather than the server's msg.
        assertEquals("onCodeError error.dispatchercenter.jwt.additional.auth 需要进行增强认证,认证类型为：SMS",
                inBothModes(listener -> sdk.verifyJwt(context, listener)));
    }

    @Test
    public void requestWithNoAnswerReachesOnCodeErrorInBothModes() throws Exception {
        // With the server stopped, each connection is refused, so both modes go through onError.
        server.stop();
        String result = inBothModes(listener -> sdk.getAmToken(context, listener));
        assertTrue(result, result.startsWith("onCodeError -1 "));
    }

    /** Calls job plain, then encrypted: both give the same and clear the session flag */
    private String inBothModes(Consumer<RequestListener> job) throws InterruptedException {
        // The plain run comes first, because the encryption flag is switched on and left on.
        String plain = EpassWorkExample.await(job);
        SPUtils.put(context, "bambooclound_is_encrypt_content", true);
        assertEquals(plain, EpassWorkExample.await(job));
        assertSessionFlagCleared();
        return plain;
    }

    private void assertSessionFlagCleared() {
        // The default is true, so a key that was never stored fails this check, and only a stored
        // false passes.
        assertEquals(false, SPUtils.get(context, "bambooclound_body_is_check_session", true));
    }
}
