/*
 * Robolectric tests drive LoginActivity and MainActivity through their real views against an
 * account server reached over HTTP, covering registration, password and email-code login, token
 * refresh, logout and the server-address lookup. Each test builds activities, fills fields with
 * type and click, then uses await to wait for replies from background work before checking
 * dialogs, preferences and the SessionManager singleton. The login field holds whichever
 * LoginActivity the view helpers act on, so openLogin or an explicit assignment has to come before
 * any type, click or text call. signUp and logIn create accounts by posting straight to the
 * server, and logIn also writes the token set into prefs so the app starts already logged in.
 */
package me.selreno.langenius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.SessionManager;
import app.files.BillingHelper;
import testing.AppTestBase;

/**
 * Register, login, token refresh, logout and the server address, against the
 * account-server stand-in.
 */
public class AccountTest extends AppTestBase {
    /**
     * Target of type, click, text and assertCountingDown; null until openLogin or a test assigns
     * it, so those helpers fail if called first.
     */
    private LoginActivity login;

    @Test
    public void registerTabSendsACodeAndCreatesALoggedInAccount() {
        openLogin(1);
        // Tab 1 is checked by label so a reordered tab layout fails here rather than later with
        // missing fields.
        assertEquals("Register", ((TextView) ((ViewGroup) login.findViewById(R.id.tab_layout)).getChildAt(1)).getText().toString());
        type(R.id.email, "acctNew@mail.test");
        click(R.id.get_captcha_button);
        assertCountingDown(R.id.get_captcha_button);
        // accounts.codeFor reads the code the server issued for this email, which is why the
        // countdown wait above, proving the request went out, comes first.
        type(R.id.captcha, accounts.codeFor("acctNew@mail.test"));
        type(R.id.username, "acctNew");
        type(R.id.password, "secret");
        type(R.id.repeat, "secret");
        click(R.id.register_button);
        // Registration finishes on a background reply; the activity only finishes after success,
        // and the activity it started is MainActivity.
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("acctNew", prefs.getString("username", ""));
        assertTrue(SessionManager.getInstance(context).isLoggedIn());
    }

    @Test
    public void registerSendsNothingForAnEmptyEmailOrDifferingPasswordsAndShowsTheServersMessage() throws Exception {
        openLogin(1);
        click(R.id.get_captcha_button);
        // With the email empty, the progress bar never shows and the button stays enabled, meaning
        // no code request was sent.
        assertEquals(View.GONE, login.findViewById(R.id.captcha_progress_bar).getVisibility());
        assertTrue(login.findViewById(R.id.get_captcha_button).isEnabled());
        type(R.id.email, "acctBad@mail.test");
        type(R.id.captcha, "000000");
        type(R.id.username, "acctBad");
        type(R.id.password, "secret");
        type(R.id.repeat, "Secret");
        // The passwords differ only in case, so the mismatch is caught on the device: the dialog
        // appears at once and the progress bar stays hidden.
        click(R.id.register_button);
        assertEquals("The two passwords do not match.", dialogText());
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar).getVisibility());
        // a wrong code: the server's message, in Chinese when the UI language is Chinese
        api("/register-verification-codes", new JSONObject().put("email", "acctBad@mail.test"));
        type(R.id.captcha, "x");
        type(R.id.repeat, "secret");
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            // The static instance is cleared before the click and again in finally, so no instance
            // created before or during the Chinese-locale click is left for later code.
            BillingHelper.instance = null;
            click(R.id.register_button);
            await(() -> "验证码不正确".equals(dialogText()));
        } finally {
            // Restored in finally so a failing await does not leave later tests running with a
            // Chinese default locale.
            Locale.setDefault(locale);
            BillingHelper.instance = null;
        }
        assertFalse(SessionManager.getInstance(context).isLoggedIn());
    }

    @Test
    public void loginTabLogsInByPasswordAndTheMainScreenShowsTheUserAndMembership() throws Exception {
        JSONObject user = signUp("acctPw");
        // Expiry in epoch seconds, 30 days ahead: now/1000 + 2,592,000.
        long expiry = System.currentTimeMillis() / 1000 + 30 * 86400;
        accounts.makeMember(user.getString("uid"), expiry);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Going through MainActivity's menu means the LoginActivity below is built from the intent
        // MainActivity really started.
        shadowOf(main).clickMenuItem(R.id.login_or_register);
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(R.id.account, "acctPw");
        type(R.id.password, "pw-acctPw");
        click(R.id.login_button);
        await(login::isFinishing);
        // Hands the intent LoginActivity started back to the existing MainActivity, which then
        // reloads the user so the title becomes the username.
        controller.newIntent(shadowOf(login).getNextStartedActivity());
        await(() -> "acctPw".equals(title(main)));
        // The subtitle shows the membership end as a date; expiry * 1000 turns seconds back into
        // the milliseconds Date expects, formatted in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(expiry * 1000)), subtitle(main));
    }

    @Test
    public void loginShowsTheServersMessageAndLogsInByEmailCodeAfterTheSwitch() throws Exception {
        signUp("acctCode");
        openLogin(0);
        type(R.id.account, "acctCode");
        type(R.id.password, "wrong");
        click(R.id.login_button);
        // Waits for both the error dialog and the login button coming back into view, so the
        // failed request has fully finished before the mode switch.
        await(() -> "password incorrect".equals(dialogText()) && login.findViewById(R.id.login_button).getVisibility() == View.VISIBLE);
        click(R.id.email_login);
        assertEquals(View.GONE, login.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.captcha_row).getVisibility());
        // With no email typed, the code button shows no progress, so nothing is requested.
        click(R.id.get_button);
        assertEquals(View.GONE, login.findViewById(R.id.captcha_progress).getVisibility());
        type(R.id.email, "acctCode@mail.test");
        click(R.id.get_button);
        assertCountingDown(R.id.get_button);
        type(R.id.captcha, "x");
        click(R.id.login_button);
        await(() -> "verification code incorrect".equals(dialogText()));
        type(R.id.captcha, accounts.codeFor("acctCode@mail.test"));
        click(R.id.login_button);
        await(login::isFinishing);
        assertTrue(SessionManager.getInstance(context).isLoggedIn());
        // Switching back to password mode restores the password field and hides the code row.
        click(R.id.password_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.captcha_row).getVisibility());
    }

    @Test
    public void aRefusedAccessTokenIsRefreshedAndTheCallRetried() throws Exception {
        JSONObject user = logIn("acctRefresh");
        // The server now refuses this access token, so MainActivity's first user request is
        // rejected.
        accounts.expireAccessToken(user.getString("accessToken"));
        MainActivity main = startMain();
        // The title still reaches the username because the refused call triggers a refresh and the
        // call is retried with the new token.
        await(() -> "acctRefresh".equals(title(main)));
        assertEquals("(not a Pro member)", subtitle(main));
        // The refreshed access token has replaced the one logIn stored.
        assertNotEquals(user.getString("accessToken"), prefs.getString("accessToken", ""));
    }

    @Test
    public void doingTaskRunsOnceAndARefusedRefreshLogsOut() throws Exception {
        JSONObject user = logIn("acctGone");
        String path = "/users/" + user.getString("uid");
        SessionManager session = SessionManager.getInstance(context);
        List<String> seen = new CopyOnWriteArrayList<>();
        accounts.expireAccessToken(user.getString("accessToken"));
        // fetchRequest takes a success callback, an error callback and a completion callback,
        // recorded in order in seen.
        session.fetchRequest("GET", path, null, r -> seen.add(r.optString("username")), seen::add, () -> seen.add("done"));
        await(() -> seen.contains("done"));
        // Exactly one success and one completion: the refused first attempt called neither the
        // error nor the completion callback before the retry.
        assertEquals(List.of("acctGone", "done"), seen);
        // a refused refresh: the session is cleared and MainActivity's fallback opens the login screen
        accounts.expireAccessToken(prefs.getString("accessToken", ""));
        // A refresh token the server does not know, so the refresh after the next refused call is
        // itself refused.
        prefs.edit().putString("refreshToken", "stolen").commit();
        MainActivity main = startMain();
        // Waits for MainActivity to start any activity, which here is the login screen opened
        // through loginFallback.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getUid());
        // with no fallback the caller is told to log in again
        session.loginFallback = null;
        seen.clear();
        session.fetchRequest("GET", path, null, r -> seen.add("ok"), seen::add, () -> seen.add("done"));
        await(() -> seen.size() == 2);
        assertTrue(seen.containsAll(List.of("done", "please log in again")));
    }

    @Test
    public void theMenuFollowsTheLoginStateAndLogoutClearsTheSession() throws Exception {
        logIn("acctOut");
        MainActivity main = startMain();
        await(() -> "acctOut".equals(title(main)));
        // onPrepareOptionsMenu shows logout and hides login_or_register while logged in; after
        // logout the two swap.
        assertNotNull(menu(main).findItem(R.id.logout));
        assertNull(menu(main).findItem(R.id.login_or_register));
        shadowOf(main).clickMenuItem(R.id.logout);
        assertFalse(SessionManager.getInstance(context).isLoggedIn());
        assertEquals("LanGenius", title(main));
        assertEquals("(not logged in)", subtitle(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(menu(main).findItem(R.id.login_or_register));
        assertNull(menu(main).findItem(R.id.logout));
    }

    @Test
    public void withNoServerAddressACallEndsAtOnceAndTheLookupStoresTheRegionsAddress() {
        // With no stored server address a login attempt ends at once: the dialog appears without
        // waiting and the login button stays visible.
        prefs.edit().remove("serverUrl").commit();
        openLogin(0);
        type(R.id.account, "anyone");
        type(R.id.password, "secret");
        click(R.id.login_button);
        assertEquals("looking for server, please wait...", dialogText());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        TimeZone zone = TimeZone.getDefault();
        try {
            // Each pass resets the SessionManager singleton so getInstance builds a new one, whose
            // address lookup stores a time-zone-dependent URL: an Asia zone gives the mirror site,
            // the other zone the main site.
            for (String region : new String[]{"Asia/Shanghai", "Europe/Paris"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(region));
                // Both keys are cleared so each pass starts with no stored address and the await
                // below only passes once the new lookup has written one.
                prefs.edit().remove("serverUrl").remove("serverUrlUpdatedAt").commit();
                SessionManager.instance = null;
                SessionManager.getInstance(context);
                await(() -> prefs.contains("serverUrl"));
                assertEquals(region.startsWith("Asia") ? "http://mirror-site.example" : "http://main-site.example", prefs.getString("serverUrl", ""));
                // The lookup stamps serverUrlUpdatedAt with the current hour in "yyyy-MM-dd HH"
                // form.
                assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(Calendar.getInstance().getTime()), prefs.getString("serverUrlUpdatedAt", ""));
            }
        } finally {
            // Restores the time zone even if an assertion in the loop fails.
            TimeZone.setDefault(zone);
        }
    }

    /** The login screen showing the given tab: 0 login, 1 register. */
    private void openLogin(int tab) {
        // setup runs the activity to the resumed state; the tab is then chosen by clicking its
        // child view in the tab layout.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewGroup) login.findViewById(R.id.tab_layout)).getChildAt(tab).performClick();
    }

    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /** The code button is disabled and shows the first seconds of its 120 s countdown. */
    private void assertCountingDown(int id) {
        // Waits for text like "119s"; above 110 means the 120-second countdown has only just
        // begun, and the text is shown if the check fails.
        await(() -> text(id).matches("\\d+s"));
        assertTrue(text(id), Integer.parseInt(text(id).replace("s", "")) > 110);
        assertFalse(login.findViewById(id).isEnabled());
    }

    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown, which lets await poll before one appears;
        // otherwise the dialog's custom view is read as a TextView.
        return dialog == null ? null : ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    private static String title(MainActivity main) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(main.getActionBar().getTitle());
    }

    private static String subtitle(MainActivity main) {
        return String.valueOf(main.getActionBar().getSubtitle());
    }

    private static Menu menu(MainActivity main) {
        // A fresh empty menu on each call, so the items found reflect only what
        // onPrepareOptionsMenu adds for the current login state.
        Menu menu = new RoboMenu(main);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** An account made on the stand-in (password "pw-" + name); the reply holds uid and a token pair. */
    private static JSONObject signUp(String name) throws Exception {
        // Requests a code, then creates the user with the code the server issued; the password
        // "pw-" + name is what the password-login test types.
        String email = name + "@mail.test";
        api("/register-verification-codes", new JSONObject().put("email", email));
        return api("/users", new JSONObject().put("email", email).put("username", name)
                .put("password", "pw-" + name).put("verificationCode", accounts.codeFor(email)));
    }

    /** A new account whose tokens the app holds, as after a login. */
    private JSONObject logIn(String name) throws Exception {
        JSONObject user = signUp(name);
        // The same keys the app's login stores: uid, both tokens and jti.
        prefs.edit().putString("uid", user.getString("uid")).putString("accessToken", user.getString("accessToken"))
                .putString("refreshToken", user.getString("refreshToken")).putLong("jti", user.getLong("jti")).commit();
        return user;
    }

    private static JSONObject api(String path, JSONObject body) throws Exception {
        // setDoOutput makes this a POST of the JSON body; a non-success status makes
        // getInputStream throw, failing the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(accountsUrl + "/api" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
