package app.account;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.files.BillingHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP call behind SessionManager.fetchRequest: sends the access token and the params as a JSON
 * body, hands a JSON reply to success and the server's error text to error, sends a 401 through
 * refreshToken, and runs doingTask once at the end.
 */
public final class FetchRequestTask implements Runnable {
    public final SessionManager session;
    public final String baseUrl;
    public final String pathname;
    public final String method;
    public final Map params;
    public final ApiErrorCallback error;
    public final ApiSuccessCallback success;
    public final Runnable doingTask;

    public FetchRequestTask(SessionManager session, String baseUrl, String pathname, String method, Map params,
                            ApiErrorCallback error, ApiSuccessCallback success, Runnable doingTask) {
        this.session = session;
        this.baseUrl = baseUrl;
        this.pathname = pathname;
        this.method = method;
        this.params = params;
        this.error = error;
        this.success = success;
        this.doingTask = doingTask;
    }

    @Override
    public final void run() {
        int status;
        String text;
        try {
            // baseUrl and pathname are joined as given, with no separator added between them.
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + pathname).openConnection();
            // Only the connect wait is capped, at 30 seconds; no read timeout is set here.
            connection.setConnectTimeout(30000);
            // HttpURLConnection refuses PATCH, so it goes as a POST naming the real method.
            if (method.equals("PATCH")) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                connection.setRequestMethod(method);
            }
            String accessToken = session.prefs.getString("accessToken", "");
            // An empty stored token sends the request with no Authorization header.
            if (!accessToken.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            // Null params means no body and no Content-Type header.
            if (params != null) {
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            status = connection.getResponseCode();
            if (status == 401) {
                connection.disconnect();
                // refreshToken replays the call after a new access token and owns doingTask from here.
                session.refreshToken(doingTask, baseUrl, method, pathname, params, success, error);
                return;
            }
            // A 1xx or 3xx reply that gets here is not 2xx, so its body goes to error below.
            text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            // error must not be null: it is called without a check, unlike success and doingTask.
            // The message itself can be null.
            error.onError(e.getMessage());
            // doingTask still runs exactly once when the request fails.
            if (doingTask != null) doingTask.run();
            return;
        }
        if (status >= 200 && status < 300) {
            if (success != null) {
                JSONObject reply = null;
                try {
                    reply = new JSONObject(text);
                } catch (JSONException e) {
                    // a reply that is no JSON object gives success nothing to read
                }
                // A 2xx body that is not a JSON object calls neither success nor error; only
                // doingTask runs.
                if (reply != null) success.onSuccess(reply);
            }
        } else {
            error.onError(translate(messageOf(text)));
        }
        // Every path but the 401 one reaches here, so doingTask runs exactly once.
        if (doingTask != null) doingTask.run();
    }

    /** The reply's "message" when it is a JSON object with one, else the whole body. */
    private static String messageOf(String text) {
        try {
            JSONObject reply = new JSONObject(text);
            if (reply.has("message")) return reply.getString("message");
        } catch (JSONException e) {
            // not JSON: the body itself is the message
        }
        return text;
    }

    /** The Chinese text from BillingHelper's table when the UI language is Chinese. */
    private static String translate(String message) {
        BillingHelper table = BillingHelper.instance;
        // The lookup happens only when BillingHelper.instance exists and its failed flag is set.
        // Its payload must be a Map with String values, or the casts throw.
        if (table != null && table.failed) {
            Object chinese = ((Map) table.payload).get(message);
            if (chinese != null) return (String) chinese;
        }
        return message;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream returns null when there is no error body. That reads as "", and messageOf
        // then returns "".
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        in.close();
        // The body is always decoded as UTF-8, whatever charset the reply names.
        return bytes.toString("UTF-8");
    }
}
