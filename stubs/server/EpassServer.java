/*
 * Stand-in for the epass account server, which can't be had here; for the example and the tests only.
 * Runs on 127.0.0.1 at a free port, users in stubs/users.json. A {"data": ...} body is decrypted with
 * the key it was started with, and the answer is encrypted the same way.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EpassServer {

    private final HttpServer server;
    private final byte[] key;
    private final JSONObject users;

    private EpassServer(String key) throws IOException {
        this.key = key.getBytes(StandardCharsets.UTF_8);
        this.users = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/users.json")), StandardCharsets.UTF_8));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        });
    }

    public static EpassServer start(String key) throws IOException {
        EpassServer epassServer = new EpassServer(key);
        epassServer.server.start();
        return epassServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException, GeneralSecurityException {
        JSONObject body = JSON.parseObject(exchange.getRequestBody(), JSONObject.class);
        boolean encrypted = body.containsKey("data");
        if (encrypted) {
            body = JSON.parseObject(aes(Cipher.DECRYPT_MODE, key, body.getString("data")));
        }
        String jwt = body.containsKey("jwt") ? body.getString("jwt") : exchange.getRequestHeaders().getFirst("jwt");
        String answer = answer(exchange.getRequestURI().getPath(), body, users.getJSONObject(jwt)).toJSONString();
        if (encrypted) {
            answer = new JSONObject().fluentPut("data", aes(Cipher.ENCRYPT_MODE, key, answer)).toJSONString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject answer(String path, JSONObject body, JSONObject user) throws GeneralSecurityException {
        if (user == null) {
            return result("error.jwt.invalid", "invalid jwt", null);
        }
        if (user.containsKey("nextAuthType")) {
            return result("error.dispatchercenter.jwt.additional.auth", "additional auth",
                    new JSONObject().fluentPut("nextAuthType", user.get("nextAuthType")));
        }
        switch (path) {
            case "/epass-api/api/jwt/verify":
                if (!user.getString("appId").equals(body.getString("appId"))) {
                    return result("error.app.mismatch", "app mismatch", null);
                }
                return result("0", "ok", user.getString("userName"));
            case "/epass-api/api/v3/getChildUsersByApp":
                return result("0", "ok", user.get("childUsers"));
            case "/epass-api/api/v3/getAMToken":
                return result("0", "ok", UUID.randomUUID().toString());
            case "/epass-api/api/v3/getEncryptedStringByApp":
                String encrypted = aes(Cipher.ENCRYPT_MODE, groupKey(body.getString("groupNo")), body.getString("srcPwd"));
                return result("0", "ok", new JSONObject().fluentPut("encryptedString", encrypted));
            default:
                return result("error.route.unknown", path, null);
        }
    }

    private static JSONObject result(String code, String msg, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
    }

    /** The group's key: MD5 of groupNo */
    public static byte[] groupKey(String groupNo) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(groupNo.getBytes(StandardCharsets.UTF_8));
    }

    /** AES/ECB/PKCS5Padding, the cipher text in Base64 */
    public static String aes(int mode, byte[] key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
