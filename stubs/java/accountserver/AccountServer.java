// Plain stand-in for the app's account server: accounts, verification codes and tokens in memory, served on loopback.
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account API under /api: verification codes, users, tokens and their refresh, prices and the
 * latest release. Errors answer a 4xx status with {"message": "..."} in the server's English texts.
 */
public final class AccountServer {
    private static final String[] PRODUCT_IDS = {"pro_monthly", "pro_yearly"};

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<Long, String[]> refreshTokens = new HashMap<>();
    private long lastUid = 0;
    private long lastJti = 0;
    private String latestVersion = "";
    private String latestUrl = "";
    private HttpServer server;

    /** Starts serving on 127.0.0.1 (port 0 = any free port) and gives the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Test call: the code last sent to this email, null if none is pending. */
    public synchronized String codeFor(String email) {
        return codes.get(email);
    }

    /** Test call: from now on this is the latest release. */
    public synchronized void setLatestRelease(String version, String url) {
        latestVersion = version;
        latestUrl = url;
    }

    /** Test call: the only way anyone becomes a member. */
    public synchronized void makeMember(String uid, long expiryEpochSeconds) {
        Account account = accounts.get(uid);
        account.isMember = true;
        account.memberExpiry = expiryEpochSeconds;
    }

    /** Test call: the access token is refused from now on (401), as if it had expired. */
    public synchronized void expireAccessToken(String accessToken) {
        accessTokens.remove(accessToken);
    }

    private static final class Account {
        String uid, email, username, password;
        long memberExpiry = 0;
        boolean isMember = false;
        final Set<String> devices = new HashSet<>();
    }

    private static final class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            reply = answer(exchange);
        } catch (ApiError e) {
            status = e.status;
            reply = new JSONObject();
            put(reply, "message", e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized JSONObject answer(HttpExchange exchange) throws IOException, ApiError {
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (method.equals("POST") && override != null) method = override;
        String path = exchange.getRequestURI().getPath().substring("/api".length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getQuery());
        JSONObject body = readBody(exchange.getRequestBody());
        String route = method + " " + path;

        if (route.equals("POST /register-verification-codes")) {
            String email = body.optString("email");
            checkEmail(email);
            if (byEmail(email) != null) throw new ApiError(400, "email already registered");
            sendCode(email);
            return new JSONObject();
        }
        if (route.equals("POST /email-verification-codes")) {
            String email = body.optString("email");
            checkEmail(email);
            if (byEmail(email) == null) throw new ApiError(400, "email not registered");
            sendCode(email);
            return new JSONObject();
        }
        if (route.equals("POST /users")) {
            String email = body.optString("email");
            String username = body.optString("username");
            String password = body.optString("password");
            checkEmail(email);
            if (byEmail(email) != null) throw new ApiError(400, "email already registered");
            checkUsername(username);
            if (byName(username) != null) throw new ApiError(400, "username already registered");
            if (password.isEmpty()) throw new ApiError(400, "invalid password");
            useCode(email, body.optString("verificationCode"));
            Account account = new Account();
            account.uid = String.valueOf(++lastUid);
            account.email = email;
            account.username = username;
            account.password = password;
            accounts.put(account.uid, account);
            // A new account is logged in at once: its record comes with a token pair.
            return tokens(account, record(account));
        }
        if (route.equals("POST /tokens")) {
            String name = body.optString("account");
            if (name.isEmpty()) throw new ApiError(400, "invalid account");
            Account account = name.contains("@") ? byEmail(name) : byName(name);
            if (account == null) throw new ApiError(404, "account not found");
            String deviceId = body.optString("deviceId");
            if (body.has("password")) {
                if (!account.password.equals(body.optString("password"))) {
                    throw new ApiError(400, "password incorrect");
                }
                // A device is trusted once it has logged in; the account's first login is free.
                if (!account.devices.isEmpty() && !account.devices.contains(deviceId)) {
                    throw new ApiError(403, "new device, please login with E-mail verification code");
                }
            } else {
                useCode(account.email, body.optString("verificationCode"));
            }
            account.devices.add(deviceId);
            return tokens(account, new JSONObject());
        }
        if (method.equals("GET") && path.startsWith("/tokens/")) {
            String[] refresh = null;
            try {
                refresh = refreshTokens.get(Long.parseLong(path.substring("/tokens/".length())));
            } catch (NumberFormatException e) {
                // an id that is no number names no token
            }
            if (refresh == null || !refresh[0].equals(cookie(exchange, "rt"))) {
                throw new ApiError(401, "re-login required");
            }
            JSONObject reply = new JSONObject();
            put(reply, "accessToken", newAccessToken(refresh[1]));
            return reply;
        }
        if (path.startsWith("/users/") && (method.equals("GET") || method.equals("PATCH"))) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String uid = auth == null ? null : accessTokens.get(auth.replaceFirst("^Bearer ", ""));
            if (uid == null) throw new ApiError(401, "re-login required");
            if (!uid.equals(path.substring("/users/".length()))) throw new ApiError(403, "re-login required");
            Account account = accounts.get(uid);
            if (method.equals("PATCH")) patchUser(account, body);
            return record(account);
        }
        if (route.equals("GET /prices")) {
            JSONObject reply = new JSONObject();
            put(reply, "productIds", new JSONArray(Arrays.asList(PRODUCT_IDS)));
            return reply;
        }
        if (route.equals("GET /releases/latest")) {
            String version = query.getOrDefault("version", "");
            boolean newer = !latestVersion.isEmpty() && compareVersions(latestVersion, version) > 0;
            JSONObject reply = new JSONObject();
            put(reply, "version", newer ? latestVersion : "");
            put(reply, "url", newer ? latestUrl : "");
            return reply;
        }
        throw new ApiError(404, "not found");
    }

    /** One change a call: username, password or email; the code sent to the current email confirms it. */
    private void patchUser(Account account, JSONObject body) throws ApiError {
        String code = body.optString("verificationCode");
        if (body.has("username")) {
            String username = body.optString("username");
            checkUsername(username);
            if (username.equals(account.username)) throw new ApiError(400, "same to old username");
            if (byName(username) != null) throw new ApiError(400, "username already registered");
            useCode(account.email, code);
            account.username = username;
        } else if (body.has("password")) {
            String password = body.optString("password");
            if (password.isEmpty()) throw new ApiError(400, "invalid password");
            if (password.equals(account.password)) throw new ApiError(400, "same to old password");
            useCode(account.email, code);
            account.password = password;
        } else if (body.has("email")) {
            String email = body.optString("email");
            checkEmail(email);
            if (email.equals(account.email)) throw new ApiError(400, "same to old email");
            if (byEmail(email) != null) throw new ApiError(400, "email already registered");
            checkCode(account.email, code);
            checkCode(email, body.optString("emailCode"));
            codes.remove(account.email);
            codes.remove(email);
            account.email = email;
        } else {
            throw new ApiError(400, "invalid input");
        }
    }

    private JSONObject tokens(Account account, JSONObject reply) {
        long jti = ++lastJti;
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(jti, new String[]{refreshToken, account.uid});
        put(reply, "uid", account.uid);
        put(reply, "accessToken", newAccessToken(account.uid));
        put(reply, "refreshToken", refreshToken);
        put(reply, "jti", jti);
        return reply;
    }

    private JSONObject record(Account account) {
        JSONObject reply = new JSONObject();
        put(reply, "uid", account.uid);
        put(reply, "email", account.email);
        put(reply, "username", account.username);
        put(reply, "memberExpiry", account.memberExpiry);
        put(reply, "isMember", account.isMember);
        return reply;
    }

    private void sendCode(String email) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, code);
        System.out.println("accountserver: verification code for " + email + ": " + code);
    }

    private void checkCode(String email, String code) throws ApiError {
        String expected = codes.get(email);
        if (expected == null) throw new ApiError(400, "please get a verification code first");
        if (!expected.equals(code)) throw new ApiError(400, "verification code incorrect");
    }

    /** A code is good for one successful use. */
    private void useCode(String email, String code) throws ApiError {
        checkCode(email, code);
        codes.remove(email);
    }

    private String newAccessToken(String uid) {
        String token = UUID.randomUUID().toString();
        accessTokens.put(token, uid);
        return token;
    }

    private static void checkEmail(String email) throws ApiError {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "invalid email");
    }

    /** A username never holds "@", so the login's account field tells it from an email. */
    private static void checkUsername(String username) throws ApiError {
        if (username.isEmpty() || username.contains("@")) throw new ApiError(400, "invalid username");
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) if (account.email.equals(email)) return account;
        return null;
    }

    private Account byName(String username) {
        for (Account account : accounts.values()) if (account.username.equals(username)) return account;
        return null;
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) return pair[1];
        }
        return null;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String part : query.split("&")) {
            String[] pair = part.split("=", 2);
            map.put(pair[0], pair.length == 2 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    /** Compares dotted version numbers part by part, e.g. 10.2.0 > 10.1.9. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOrZero(x[i]) : 0;
            int q = i < y.length ? parseIntOrZero(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject readBody(InputStream in) throws IOException, ApiError {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        String text = bytes.toString("UTF-8");
        if (text.isEmpty()) return new JSONObject();
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiError(400, "invalid input");
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
