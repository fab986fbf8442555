/*
 * Keeps the app's account session and local state in one SharedPreferences file named "kv" and
 * issues API calls on its behalf. getInstance builds a single shared instance whose constructor
 * may start an hour-gated background task, connects the billing client, and pushes analytics user
 * properties. fetchRequest, get and post read serverUrl from the preferences and hand each call to
 * a FetchRequestTask on a new thread. refreshToken gets a new access token and then replays the
 * call through fetchRequest. Login data written by saveUser is read by getUid, isLoggedIn and
 * isMember and wiped by clearSession, while shared file lists are stored as JSON and announced to
 * refreshListeners.
 */
package app.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import androidx.work.WorkManager;

import com.google.android.gms.internal.measurement.n3_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.d0_2;
import tasks.MainThreadTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.files.BillingHelper;
import app.files.FileItem;
import app.ui.MainTaskRunnable;
import app.ui.ProUpgradeDialog;
import network.HttpStatus;

import me.selreno.langenius.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SessionManager implements n1.f_2, n1.b_2 {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    public static volatile SessionManager instance;
    public final WorkManager scheduler;
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Each entry is cast to Runnable and run synchronously, on the caller's thread, after every
     * saveSharedFiles call.
     */
    public final ArrayList refreshListeners = new ArrayList();
    public final BillingHelper store;
    /**
     * When set, refreshToken runs this on a 401 instead of sending the require_login message to
     * the error callback.
     */
    public MainTaskRunnable loginFallback = null;
    public FirebaseAnalytics analytics;
    public final n1.a_2 billingClient;

    public SessionManager(Context context) {
        this.context = context;
        scheduler = WorkManager.getInstance(context);
        prefs = context.getSharedPreferences("kv", Context.MODE_PRIVATE);
        // Double-checked locking on the BillingHelper class lock, so concurrent constructors share
        // one BillingHelper.
        if (BillingHelper.instance == null) {
            synchronized (BillingHelper.class) {
                if (BillingHelper.instance == null) {
                    BillingHelper.instance = new BillingHelper();
                }
            }
        }
        store = BillingHelper.instance;
        // The stamp has hour resolution, for example "2020-01-01 09". The thread starts when the
        // stored serverUrlUpdatedAt is missing or from a different hour, so the task runs at most
        // once per hour across app starts, as long as it writes the stamp back.
        String currentHour = new SimpleDateFormat("yyyy-MM-dd HH").format(Calendar.getInstance().getTime());
        String updatedAt = prefs.getString("serverUrlUpdatedAt", "");
        if (updatedAt.isEmpty() || !updatedAt.equals(currentHour)) {
            new Thread(new MainThreadTask(this, 21, currentHour)).start();
        }

        this.billingClient = new n1.a_2(context, this);
        // When a() is true the client is not set up again, and control goes straight to
        // reportUserProperties at the end of the constructor.
        if (billingClient.a()) {
            p_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
            billingClient.f.p(p5.g_2.D1(6));
            n1.c_2 result = n1.k_2.a;
        } else {
            int state = billingClient.a;
            int errorCode = 1;
            n1.c_2 result;
            // State 1 and state 3 only log and report a result. Binding is attempted only from any
            // other state value.
            if (state == 1) {
                p_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                n3_2 billingLogger = billingClient.f;
                result = n1.k_2.c;
                billingLogger.n(p5.g_2.m1(37, 6, result));
            } else if (billingClient.a == 3) {
                p_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                n3_2 billingLogger = billingClient.f;
                result = n1.k_2.e;
                billingLogger.n(p5.g_2.m1(38, 6, result));
            } else {
                // The state is set to 1 before registering and binding, so a second attempt made
                // in the meantime takes the state 1 branch above.
                billingClient.a = 1;
                n3_2 broadcastManager = billingClient.d;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                n1.l_2 receiver = (n1.l_2) broadcastManager.n;
                Context cxt = (Context) broadcastManager.m;
                // The receiver's c flag stops the same receiver from being registered twice for
                // these two actions.
                if (!receiver.c) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    n3_2 inner = receiver.d;
                    // On API 33 and above registration goes through d0_2.j rather than calling
                    // registerReceiver directly.
                    if (sdkInt >= 33) {
                        d0_2.j(cxt, (n1.l_2) inner.n, intentFilter);
                    } else {
                        cxt.registerReceiver((n1.l_2) inner.n, intentFilter);
                    }

                    receiver.c = true;
                }
                p_2.d("BillingClient", "Starting in-app billing setup.");
                billingClient.h = new n1.j_2(billingClient, this);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                PackageManager packageManager = billingClient.e.getPackageManager();
                List list = packageManager.queryIntentServices(intent, 0);
                if (list != null && !list.isEmpty()) {
                    // Only the first resolved service is used, and it must belong to the vending
                    // package and have a class name. Otherwise the code falls through to the
                    // failure report.
                    ServiceInfo serviceInfo = ((ResolveInfo) list.get(0)).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String serviceName = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && serviceName != null) {
                            ComponentName componentName = new ComponentName(packageName, serviceName);
                            Intent intent2 = new Intent(intent);
                            intent2.setComponent(componentName);
                            intent2.putExtra("playBillingLibraryVersion", billingClient.b);
                            // Flag 1 is Context.BIND_AUTO_CREATE. On success reportUserProperties
                            // runs here, and the return skips the call at the end, so each
                            // constructor path reports exactly once.
                            if (billingClient.e.bindService(intent2, billingClient.h, 1)) {
                                p_2.d("BillingClient", "Service was bonded successfully.");
                                this.reportUserProperties();
                                return;
                            }

                            p_2.e("BillingClient", "Connection to Billing service is blocked.");
                            errorCode = 39;
                        } else {
                            p_2.e("BillingClient", "The device doesn't have valid Play Store.");
                            errorCode = 40;
                        }
                    }
                } else {
                    // The error code stays 1 when the first service has a null serviceInfo. It
                    // becomes 39 for a refused bind, 40 for a wrong package or missing name, and
                    // 41 for no matching service.
                    errorCode = 41;
                }
                // The state goes back to 0 so that a later attempt can take the binding branch
                // again.
                billingClient.a = 0;
                p_2.d("BillingClient", "Billing service unavailable on device.");
                n3_2 billingLogger = billingClient.f;
                result = n1.k_2.b;
                billingLogger.n(p5.g_2.m1(errorCode, 6, result));

            }

        }
        this.reportUserProperties();
    }

    public final void reportUserProperties() {

        analytics = FirebaseAnalytics.getInstance(context);
        analytics.setUserProperty("device_type", "android");
        analytics.setUserProperty("language", Locale.getDefault().getLanguage());
        analytics.setUserProperty("region", getTimeZoneId());
        analytics.setUserProperty("version", "10.1.0");
        analytics.setUserProperty("device_id", getDeviceId());
        analytics.setUserProperty("user_agent", Build.MODEL);

        // isMember may clear an expired isMemberKey flag as a side effect while its value is being
        // reported here.
        String uid = getUid();
        if (uid != null && !uid.isEmpty()) {
            analytics.setUserId(uid);
            analytics.setUserProperty("is_member", String.valueOf(isMember()));
            analytics.setUserProperty("is_logged_in", "true");
        } else {
            analytics.setUserProperty("is_logged_in", "false");
        }
    }

    /**
     * The context passed on the first call is the one kept. Contexts passed on later calls are
     * ignored.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }
        return instance;
    }

    // work for the operations need UI
    public final void runOnMain(final int from, final Activity activity, final String url) {
        // Returns at once; the ProUpgradeDialog runnable, given this manager, the activity, from
        // and url, runs later on the activity's UI thread.
        activity.runOnUiThread(new ProUpgradeDialog(this, activity, from, url, 1));
    }

    public final void clearSession() {
        // Only login and membership keys are removed. deviceId, serverUrl, idIncrement and
        // sharedFiles survive, so afterwards isLoggedIn is false and getUid returns an empty
        // string.
        prefs
                .edit()
                .remove("uid")
                .remove("email")
                .remove("username")
                .remove("jti")
                .remove("accessToken")
                .remove("refreshToken")
                .remove("isMemberKey")
                .remove("memberExpiry").apply();
    }

    public final
    void refreshToken(
            Runnable doingTask,
            String serverUrl,
            String method,
            String uri,
            Map params,
            ApiSuccessCallback success,
            ApiErrorCallback error
    ) throws IOException {
        // With no stored jti the path ends in "/tokens/0". The refresh token is sent only as the
        // rt cookie.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/tokens/" + prefs.getLong("jti", 0)).openConnection();
        connection.setConnectTimeout(30000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Cookie", "rt=" + prefs.getString("refreshToken", "") + ";");
        // getResponseCode performs the request. Connection failures surface as IOException to the
        // caller, and in that case doingTask is not run by this method.
        int responseCode = connection.getResponseCode();
        // If success is null, nothing is stored; if the body lacks a string "accessToken", the
        // error callback gets the parse error. Either way doingTask runs once at the end.
        if (responseCode >= 200 && responseCode < 300) { // ok responses
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            for (int c = br.read(); c != -1; c = br.read())
                stringBuilder.append((char) c);
            br.close();
            String json = stringBuilder.toString();
            if (success != null) try {
                JSONObject j = new JSONObject(new JSONTokener(json));
                prefs.edit()
                     .putString("accessToken", j.getString("accessToken"))
                     .apply();
                Log.d("ContentValues", "doRefreshToken: refresh token succeed");

                // doingTask is passed on to the replayed call, and the return skips the run at the
                // bottom, so it runs once, when the replay finishes.
                this.fetchRequest(method, uri, params, success, error, doingTask);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                error.onError(e.getLocalizedMessage());
            }
        } else if (responseCode == 401) {
            // On 401 the whole session is wiped, and doingTask runs before either the login
            // fallback or the error callback.
            this.clearSession();
            if (doingTask != null) doingTask.run();
            if (this.loginFallback != null) this.loginFallback.run();
            else error.onError(context.getString(R.string.require_login));
            return;
        } else {
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
            StringBuilder stringBuilder = new StringBuilder();
            for (int c = br.read(); c != -1; c = br.read())
                stringBuilder.append((char) c);
            br.close();
            String json = stringBuilder.toString();
            // The error message joins the status code, its reason phrase and the raw error body,
            // for example "500: " followed by the phrase and the body text.
            error.onError(responseCode + ": " + HttpStatus.reasonPhrase(responseCode) + ", " + json);
        }
        if (doingTask != null) doingTask.run();
    }

    public final void fetchRequest(
            String method, String pathname, Map params,
            ApiSuccessCallback success, ApiErrorCallback error, final Runnable doingTask
    ) {
        String serverUrl = prefs.getString("serverUrl", "");
        String baseUrl = serverUrl + "/api";
        // baseUrl is exactly "/api" only when no serverUrl is stored. The error and doingTask then
        // run on the caller's thread and no request thread starts.
        if (baseUrl.equals("/api")) {
            error.onError("looking for server, please wait...");
            if (doingTask != null) doingTask.run();
            return;
        }
        Log.d("ContentValues", "fetchRequest: " + baseUrl + pathname);
        new Thread(new FetchRequestTask(this, baseUrl, pathname, method, params, error, success, doingTask)).start();
    }

    public final long nextId() {
        // The class lock makes the read-increment-write atomic for callers in this process. For
        // example, a stored 5 returns 6 and stores 6. apply updates the in-memory value at once,
        // so the next caller sees 6.
        synchronized (SessionManager.class) {
            long id = prefs.getLong("idIncrement", 0) + 1;
            prefs.edit().putLong("idIncrement", id).apply();
            return id;
        }
    }

    /**
     * doingTask is passed where a Runnable is expected, so ActionClickListener must implement
     * Runnable.
     */
    public final void get(String uri, ApiSuccessCallback success, ApiErrorCallback error, clicks.ActionClickListener doingTask) {
        this.fetchRequest("GET", uri, null, success, error, doingTask);
    }

    public final void post(
            String uri, HashMap parameters, ApiSuccessCallback success,
            ApiErrorCallback error, Runnable doingTask
    ) {
        this.fetchRequest("POST", uri, parameters, success, error, doingTask);
    }

    /**
     * The whole stored list is replaced, not merged. If a put throws, the partly filled object is
     * still appended.
     */
    public final void saveSharedFiles(ArrayList fileItems) {
        JSONArray jsonArray = new JSONArray();
        for (Object object : fileItems) {
            object = (FileItem) object;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", ((FileItem) object).fileId);
                jsonObject.put("path", ((FileItem) object).path);
                jsonObject.put("name", ((FileItem) object).name);
                jsonObject.put("url", ((FileItem) object).url);
                jsonObject.put("mime", ((FileItem) object).mimeType);
                jsonObject.put("size", ((FileItem) object).sizeText);
                jsonObject.put("length", ((FileItem) object).length);
                jsonObject.put("createAt", ((FileItem) object).createdAt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        prefs.edit().putString("sharedFiles", jsonArray.toString()).apply();
        // Listeners run only after the new array has been written, so a getSharedFiles call from a
        // listener sees the new list.
        for (Object runnable : refreshListeners) {
            ((Runnable) runnable).run();
        }

    }

    public final ArrayList<FileItem> getSharedFiles() {
        ArrayList fileItems = new ArrayList();
        String sharedStr = prefs.getString("sharedFiles", "[]");
        // When the stored value is the default or an empty array, no parsing happens.
        if (sharedStr.equals("[]")) return fileItems;
        try {
            JSONArray jsonArray = new JSONArray(new JSONTokener(sharedStr));
            for (int i = 0; i < jsonArray.length(); ++i) {

                fileItems.add(FileItem.fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileItems;
    }

    public final String getStorageUsageLabel() {
        long total = 0;
        ArrayList fileItems = getSharedFiles();
        for (Object fileItem : fileItems) {
            total += ((FileItem) fileItem).length;
        }
        // The thresholds use binary units and strict comparisons. For example, 300 MiB (314572800
        // bytes) is above 200 MiB and gives "^200M", while exactly 20 MiB gives "<20M".
        if (total > 1024 * 1024 * 1024) return "^1G";
        if (total > 1024 * 1024 * 200) return "^200M";
        if (total > 1024 * 1024 * 20) return "^20M";
        return "<20M";
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public final String getDeviceId() {
        String deviceId = prefs.getString("deviceId", "");
        if (deviceId.isEmpty()) {
            // A random UUID is made on the first call and kept, and clearSession leaves it in
            // place, so it stays the same across logins.
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    public static boolean isChinaRegion() {
        String regionCode = getTimeZoneId().toLowerCase();
        // Decided only from the default time-zone ID, lowercased, containing one of these two
        // words.
        return regionCode.contains("shanghai") || regionCode.contains("urumqi");
    }

    public final String getUid() {
        return prefs.getString("uid", "");
    }

    public final boolean isLoggedIn() {
        // Only the presence of a stored access token is checked, not whether the server still
        // accepts it.
        return !prefs.getString("accessToken", "").isEmpty();
    }

    public final boolean isMember() {
        if (!prefs.getBoolean("isMemberKey", false)) return false;
        long expiry = prefs.getLong("memberExpiry", 0);
        // memberExpiry is in epoch seconds, so the current time is divided down from milliseconds.
        // Once it has passed, the flag is cleared for good until saveUser writes it again.
        if (expiry < Calendar.getInstance().getTimeInMillis() / 1000) {
            prefs.edit().putBoolean("isMemberKey", false).apply();
            return false;
        }
        return true;
    }

    public final String getMemberExpiryText(Context context) {
        if (!prefs.getBoolean("isMemberKey", false)) return "(" + context.getString(R.string.not_a_member) + ")";
        long expiry = prefs.getLong("memberExpiry", 0);
        Calendar instance = Calendar.getInstance();
        if (expiry < instance.getTimeInMillis() / 1000) {
            prefs.edit().putBoolean("isMemberKey", false).apply();
            return "(" + context.getString(R.string.not_a_member) + ")";
        }
        // an expiry earlier than ten years ago marks a permanent membership
        instance.add(1, -10);
        long tz = instance.getTimeInMillis() / 1000;
        if (expiry < tz) return context.getString(R.string.permanent_member);

        // Seconds are turned back into milliseconds and formatted in the default time zone. For
        // example, an expiry of 86400 gives "1970-01-02" in a UTC zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(expiry * 1000));
    }

    public final void saveUser(JSONObject json) {
        try {
            // All five keys are read before apply, so if any is missing or of the wrong type,
            // nothing is stored and reportUserProperties is skipped.
            prefs.edit().putString("uid", json.getString("uid"))
                    .putString("email", json.getString("email"))
                    .putString("username", json.getString("username"))
                    .putLong("memberExpiry", json.getLong("memberExpiry"))
                    .putBoolean("isMemberKey", json.getBoolean("isMember"))
                    .apply();
            reportUserProperties();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
