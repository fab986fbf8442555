/*
 * Tests for the purchase screen and for SessionManager's billing and analytics reporting, using a
 * user registered through the app's own account calls. signIn posts to the same endpoints the app
 * uses and stores the tokens and user record. Several tests change the default time zone, which
 * decides the host of the price page; restoreZone puts the zone back after each test.
 * PurchaseActivity opens the price page with an ACTION_VIEW intent when it starts. pricePage
 * consumes that intent, so later checks see only newer ones.
 */
package me.selreno.langenius;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.account.SessionManager;
import testing.AppTestBase;

public class PurchaseTest extends AppTestBase {
    private static final long Y2100 = 4102488000L, Y2101 = 4134024000L; // Jan 1st, 12:00 UTC
    // The region is set after the session is made, so the serverUrl set for this hour stays.
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // JUnit runs @After even when a test fails, so a Berlin or Shanghai zone never carries
        // over into the next test.
        TimeZone.setDefault(zone);
    }

    /** Registers through the app's calls and stores the reply as the app's register callback does. */
    private String signIn(String username) throws Exception {
        SessionManager session = SessionManager.getInstance(context);
        // nanoTime makes each email unique, so repeated sign-ins never register an address twice.
        String email = "p" + System.nanoTime() + "@example.com";
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // params gets more keys later, so each post gets its own copy. The null success callback
        // skips the reply to the code request, and Assert::fail stops the test on any error.
        session.post("/register-verification-codes", new HashMap<>(params), null, Assert::fail, null);
        // The code is read from the account server once it has recorded one for this email.
        await(() -> accounts.codeFor(email) != null);
        params.put("username", username);
        params.put("password", "pw");
        params.put("verificationCode", accounts.codeFor(email));
        JSONObject[] reply = new JSONObject[1];
        session.post("/users", new HashMap<>(params), r -> reply[0] = r, Assert::fail, null);
        await(() -> reply[0] != null);
        // apply writes asynchronously, but the values are visible through prefs at once, so the
        // session can use the tokens straight away.
        session.prefs.edit().putString("refreshToken", reply[0].getString("refreshToken"))
                .putString("accessToken", reply[0].getString("accessToken"))
                .putLong("jti", reply[0].getLong("jti")).apply();
        session.saveUser(reply[0]);
        return reply[0].getString("uid");
    }

    private static String pricePage(PurchaseActivity activity) {
        // Taking the next started activity consumes it, so a second call only sees an intent
        // started after the first.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Drags the list down far enough to refresh. */
    private static SwipeRefreshLayout pull(PurchaseActivity activity) {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // The drag goes from y 10 to y 600 at the same x, 590 pixels down. Only DOWN and MOVE are
        // sent.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 600, 0));
        return refresh;
    }

    @Test
    public void signedOutOpensTheLoginScreen() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // With no session, the membership line falls back to the non-member text.
        assertEquals("(not a Pro member)", activity.memberStatus.getText().toString());
    }

    @Test
    public void signedInShowsTheMembershipOpensThePricePageAndReloadsOnPull() throws Exception {
        long n = System.nanoTime();
        // "&" and the space in the username test the price-page URL encoding: "a&b c" becomes
        // "a%26b+c".
        String uid = signIn("a&b c" + n);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // The expiry Y2100 should show as the date "2100-01-01".
        accounts.makeMember(uid, Y2100);
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();

        // In the Europe/Berlin zone the price page is on main-site.example.
        assertEquals("http://main-site.example/price.html?username=a%26b+c" + n, pricePage(activity));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        await(() -> activity.memberStatus.getText().toString().equals("2100-01-01"));

        accounts.makeMember(uid, Y2101);
        // The pull starts a reload without leaving the spinner showing. The price page opens again
        // and the new expiry Y2101 then shows as "2101-01-01".
        assertFalse(pull(activity).isRefreshing());
        assertEquals("http://main-site.example/price.html?username=a%26b+c" + n, pricePage(activity));
        await(() -> activity.memberStatus.getText().toString().equals("2101-01-01"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void confirmOpensThePricePageOnlyWhileNoStoreIsReady() throws Exception {
        long n = System.nanoTime();
        signIn("c" + n);
        // In the Asia/Shanghai zone the price page is on mirror-site.example.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        pricePage(activity);

        activity.findViewById(R.id.confirm_button).performClick();
        assertEquals("http://mirror-site.example/price.html?username=c" + n, pricePage(activity));

        // Once the billing client is marked ready, even with no products, confirm opens no page.
        activity.session.billingClient.setReadyForTest(new ArrayList<>());
        activity.findViewById(R.id.confirm_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sessionLogsTheBillingFailureAndReportsTheUserToAnalytics() throws Exception {
        SessionManager session = SessionManager.getInstance(context);

        assertFalse(session.billingClient.a());
        List<q1.a_2> events = t1.s_2.a().events;
        // reason 41 (no billing service), operation 6 (setup), response 3 (billing unavailable)
        assertArrayEquals(new byte[]{8, 41, 16, 6, 24, 3}, (byte[]) events.get(events.size() - 1).a);
        // These user properties are set before anyone signs in: the region is the default time
        // zone's ID, and is_logged_in is the string "false".
        Map<String, String> properties = FirebaseAnalytics.getInstance(context).userProperties;
        assertEquals("android", properties.get("device_type"));
        assertEquals(TimeZone.getDefault().getID(), properties.get("region"));
        assertEquals(session.getDeviceId(), properties.get("device_id"));
        assertEquals("false", properties.get("is_logged_in"));

        String uid = signIn("s" + System.nanoTime());
        // Signing in sets the analytics user id to the new uid and is_logged_in to "true". A newly
        // registered user reports is_member "false".
        assertEquals(uid, FirebaseAnalytics.getInstance(context).userId);
        assertEquals("true", properties.get("is_logged_in"));
        assertEquals("false", properties.get("is_member"));
    }

    @Test
    public void aReadyStoreListsTheServersProductsItSellsInsteadOfThePage() throws Exception {
        signIn("r" + System.nanoTime());
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        pricePage(activity);
        // Two store products are offered here, but after the pull only one row, titled "Monthly",
        // is listed; "Gift" is not shown.
        activity.session.billingClient.setReadyForTest(
                Arrays.asList(new n1.e_2("pro_monthly", "Monthly"), new n1.e_2("gift", "Gift")));

        pull(activity);
        await(() -> activity.recyclerView.getChildCount() == 1);
        RadioButton row = activity.recyclerView.getChildAt(0).findViewById(R.id.radio_button);
        assertEquals("Monthly", row.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // With the store ready, the pull opens no price page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
