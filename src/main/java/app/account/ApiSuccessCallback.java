package app.account;

import org.json.JSONObject;

/**
 * Receives the JSON body of a successful account API reply.
 */
public interface ApiSuccessCallback {
    /**
     * Called only for a 2xx reply whose body parses as a JSON object.
     */
    void onSuccess(JSONObject object);
}
