/*
 * Tests for the settings screen's three tabs. LAN sets the local file-share server's port and
 * switches, Account signs in and out and edits the user, and About checks for updates and opens
 * links. Account calls go through SessionManager.post to the test account server, and signIn
 * stores tokens and the user record the way the app does. Dialog helpers always act on the most
 * recently shown dialog. page() fetches the local server's root page and returns null on any
 * failure, so await can poll until the server is listening.
 */
package me.selreno.langenius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.account.FileShareServer;
import app.account.SessionManager;
import testing.AppTestBase;

public class SettingsTest extends AppTestBase {
    /**
     * Static, because JUnit makes a new instance for each test; the count keeps rising so every
     * sign-in in the run gets a fresh email and username.
     */
    private static int users;
    private String email;

    /** Starts the settings screen and taps the tab at this index. */
    private SettingsActivity open(int tab) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(tab).performClick();
        return activity;
    }

    /** An account API call through the app's session; gives the reply, or the error text. */
    private Object call(String path, Map params) {
        Object[] out = new Object[1];
        // The error callback also fills out[0], so the wait ends on success or failure and the
        // caller checks the type of the result.
        SessionManager.getInstance(context).post(path, new HashMap(params), r -> out[0] = r, e -> out[0] = e, null);
        await(() -> out[0] != null);
        return out[0];
    }

    /** Registers a new user on the account server and stores its tokens and record as the app does. */
    private void signIn() throws Exception {
        email = "user" + ++users + "@example.org";
        call("/register-verification-codes", Map.of("email", email));
        JSONObject r = (JSONObject) call("/users", Map.of("email", email, "username", "user" + users,
                "password", "pw", "verificationCode", accounts.codeFor(email)));
        SessionManager session = SessionManager.getInstance(context);
        // commit writes synchronously, so the tokens are stored before saveUser and before the
        // next screen opens.
        prefs.edit().putString("refreshToken", r.getString("refreshToken"))
                .putString("accessToken", r.getString("accessToken")).putLong("jti", r.getLong("jti")).commit();
        session.saveUser(r);
    }

    private static AlertDialog dialog() {
        // The result is null when no dialog has been shown, which
        // updateCheckReportsNoUpdateOrTheError relies on.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /** Taps the get-code button: off at once, on again only after the server sent the code. */
    private static void getCode(int button, String to) {
        Button b = dialog().findViewById(button);
        b.performClick();
        // The button turns off as soon as it is tapped, before the server replies, so a code
        // request cannot be sent twice.
        assertFalse(b.isEnabled());
        await(b::isEnabled);
        assertNotNull(accounts.codeFor(to));
    }

    private static void click(int id) {
        dialog().findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String page() {
        // The URL is built from the server's current port, so after a port change it reaches the
        // new listener.
        try (InputStream in = new URL("http://127.0.0.1:" + FileShareServer.instance.port + "/").openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static void savePort(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void tabsShowTheirPages() {
        SettingsActivity activity = open(0);
        ViewGroup tabs = activity.findViewById(R.id.tab_layout);
        View pager = activity.findViewById(R.id.view_pager);
        String[] titles = {"LAN", "Account", "About"};
        int[] ids = {R.id.port, R.id.login_button, R.id.version};
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString());
            tab.performClick();
            // Each tab's own view must be present and the next tab's view absent. For example,
            // with i = 2 the About tab has version but not port.
            assertNotNull(pager.findViewById(ids[i]));
            assertNull(pager.findViewById(ids[(i + 1) % 3]));
        }
    }

    @Test
    public void lanPageSavesPortRestartsServerAndStoresSwitches() {
        // The port is stored before the screen opens, so the LAN page shows 2444.
        prefs.edit().putInt("port", 2444).commit();
        SettingsActivity activity = open(0);
        FileShareServer server = FileShareServer.instance;
        server.start2();
        await(() -> page() != null);
        // The listening thread is kept so a restart can be detected as a different thread object.
        Thread listening = server.server.listenThread;
        TextView port = activity.findViewById(R.id.port);
        assertEquals("2444", port.getText().toString());

        activity.findViewById(R.id.edit_port_button).performClick();
        savePort("3000");
        assertFalse(dialog().isShowing());
        assertEquals("3000", port.getText().toString());
        assertEquals(3000, prefs.getInt("port", 0));
        // Saving the port restarts the server: the test waits for a new listening thread and for
        // the page to load on port 3000.
        await(() -> server.server.listenThread != listening && page() != null);
        assertEquals(3000, server.port);

        assertTrue(page().contains("id=\"clipboard\"") && page().contains("href=\"/upload\""));
        activity.findViewById(R.id.ipv6_switch).performClick();
        activity.findViewById(R.id.clipboard_switch).performClick();
        activity.findViewById(R.id.upload_switch).performClick();
        assertTrue(prefs.getBoolean("ipv6", false));
        assertFalse(prefs.getBoolean("clipboardEnabled", true) || prefs.getBoolean("uploadEnabled", true));
        // With the clipboard and upload switches off, the server's page drops both the clipboard
        // element and the upload link, so the switches take effect on the running server.
        assertFalse(page().contains("id=\"clipboard\"") || page().contains("href=\"/upload\""));
    }

    @Test
    public void portOutside1000To65534IsRefusedAndTheDialogStays() {
        prefs.edit().putInt("port", 2444).commit();
        SettingsActivity activity = open(0);
        // 999 and 79 are below 1000, 65535 is above 65534, and "abc" and the empty string are not
        // numbers. Each is refused with the "invalid input" toast, the dialog stays open and the
        // stored port is unchanged.
        for (String text : new String[]{"999", "65535", "79", "abc", ""}) {
            activity.findViewById(R.id.edit_port_button).performClick();
            ShadowToast.reset();
            savePort(text);
            // The typed text is the assertion message, so a failure names the input that slipped
            // through.
            assertEquals(text, "invalid input", toast());
            assertTrue(dialog().isShowing());
            assertEquals(2444, prefs.getInt("port", 0));
            dialog().dismiss();
        }
        // The two limits themselves are accepted, and the server comes back on each.
        for (String text : new String[]{"1000", "65534"}) {
            activity.findViewById(R.id.edit_port_button).performClick();
            savePort(text);
            assertFalse(dialog().isShowing());
            assertEquals(Integer.parseInt(text), prefs.getInt("port", 0));
            await(() -> page() != null);
        }
    }

    @Test
    public void accountPageLogsInOutAndOpensPurchase() throws Exception {
        SettingsActivity activity = open(1);
        // Signed out, the account box is hidden and tapping the login button opens the login
        // screen and finishes settings.
        assertEquals(View.GONE, activity.findViewById(R.id.account_box).getVisibility());
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        signIn();
        // A new activity is opened after signIn so the page is built from the stored user.
        activity = open(1);
        assertEquals(View.GONE, activity.findViewById(R.id.login_button).getVisibility());
        assertEquals(email, ((TextView) activity.findViewById(R.id.email)).getText().toString());
        assertEquals("user" + users, ((TextView) activity.findViewById(R.id.username)).getText().toString());
        TextView member = activity.findViewById(R.id.member);
        assertEquals("(not a Pro member)", member.getText().toString());
        // Tapping the membership line opens the purchase screen.
        member.performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.logout_button).performClick();
        // Logout clears the session and opens the login screen.
        assertFalse(SessionManager.getInstance(context).isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesUsernameEmailAndPasswordWithCodes() throws Exception {
        signIn();
        SettingsActivity activity = open(1);
        TextView username = activity.findViewById(R.id.username);
        activity.findViewById(R.id.edit_username).performClick();
        // The dialog is kept because dialog() would return any later dialog instead.
        AlertDialog dialog = dialog();
        getCode(R.id.get_captcha_button, email);
        type(R.id.username, "renamed" + users);
        type(R.id.captcha, accounts.codeFor(email));
        click(R.id.confirm_button);
        await(() -> username.getText().toString().equals("renamed" + users));
        assertFalse(dialog.isShowing());
        assertEquals("renamed" + users, prefs.getString("username", ""));

        String newEmail = "new" + users + "@example.org";
        TextView emailView = activity.findViewById(R.id.email);
        activity.findViewById(R.id.edit_email).performClick();
        dialog = dialog();
        // Changing the email needs one code sent to the old address and one sent to the new one.
        getCode(R.id.get_captcha_button_old, email);
        type(R.id.new_email, newEmail);
        getCode(R.id.get_captcha_button_new, newEmail);
        type(R.id.verification_code_old, accounts.codeFor(email));
        type(R.id.verification_code_new, accounts.codeFor(newEmail));
        click(R.id.confirm_button);
        await(() -> emailView.getText().toString().equals(newEmail));
        assertFalse(dialog.isShowing());
        assertEquals(newEmail, prefs.getString("email", ""));

        activity.findViewById(R.id.edit_password).performClick();
        AlertDialog passwordDialog = dialog();
        getCode(R.id.get_captcha_button, newEmail);
        type(R.id.captcha, accounts.codeFor(newEmail));
        type(R.id.password_new, "secret2");
        type(R.id.repeat, "secret2");
        // The toast is reset so the "Done" checked below can only come from this password change.
        ShadowToast.reset();
        click(R.id.confirm_button);
        await(() -> !passwordDialog.isShowing());
        assertEquals("Done", toast());
        // call returns a JSONObject only when the server accepts the login, so the new email and
        // password must now work together.
        Object login = call("/tokens", Map.of("account", newEmail, "password", "secret2", "deviceId", "d"));
        assertTrue(login.toString(), login instanceof JSONObject);
    }

    @Test
    public void accountDialogsRefuseEmptyMismatchedAndWrongInput() throws Exception {
        signIn();
        SettingsActivity activity = open(1);
        activity.findViewById(R.id.edit_password).performClick();
        AlertDialog dialog = dialog();
        Button confirm = dialog.findViewById(R.id.confirm_button);
        type(R.id.password_new, "secret2");
        type(R.id.repeat, "secret2");
        confirm.performClick();
        // The main looper is run so any queued toast would show before the check that none did.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no code typed, confirm is refused without a toast and the dialog stays open.
        assertNull(toast());
        assertTrue(dialog.isShowing());

        type(R.id.captcha, "1");
        type(R.id.repeat, "secret3");
        confirm.performClick();
        // The mismatch is caught before any server call.
        assertEquals("The two passwords do not match.", toast());

        getCode(R.id.get_captcha_button, email);
        // Getting a code shows no new toast, so the mismatch message is still the latest.
        assertEquals("The two passwords do not match.", toast());
        type(R.id.repeat, "secret2");
        confirm.performClick();
        // With matching passwords but the wrong code "1", the server's error text is shown and the
        // dialog stays.
        await(() -> "verification code incorrect".equals(toast()));
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        activity.findViewById(R.id.edit_email).performClick();
        Button getNew = dialog().findViewById(R.id.get_captcha_button_new);
        getNew.performClick();
        type(R.id.verification_code_old, "1");
        type(R.id.verification_code_new, "1");
        click(R.id.confirm_button);
        // With no new email typed, neither the code button nor confirm is left disabled, so
        // nothing was sent.
        assertTrue(getNew.isEnabled() && dialog().findViewById(R.id.confirm_button).isEnabled());
        type(R.id.new_email, email);
        getNew.performClick();
        // Asking for a code for the current email fails on the server, and the button turns back
        // on.
        await(() -> "email already registered".equals(toast()) && getNew.isEnabled());
        dialog().dismiss();

        activity.findViewById(R.id.edit_username).performClick();
        type(R.id.username, "");
        type(R.id.captcha, "1");
        click(R.id.confirm_button);
        // An empty username keeps the dialog open with confirm still enabled.
        assertTrue(dialog().isShowing() && dialog().findViewById(R.id.confirm_button).isEnabled());
    }

    @Test
    public void aboutPageChecksForUpdateAndOpensLinks() {
        // A newer release than the app's version "10.1.0" is offered.
        accounts.setLatestRelease("10.2.0", "http://download.example/app.apk");
        SettingsActivity activity = open(2);
        assertEquals("10.1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        View check = activity.findViewById(R.id.check_update_button);
        View progress = activity.findViewById(R.id.progress_bar);
        check.performClick();
        // During the check the progress bar shows and the check button is hidden.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, check.getVisibility());
        await(() -> dialog() != null && check.getVisibility() == View.VISIBLE);
        // The release is cleared so the next test does not see an update.
        accounts.setLatestRelease("", "");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("New version 10.2.0", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is run so the dismissal and the download intent take effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://download.example/app.apk", download.getDataString());

        activity.findViewById(R.id.website).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://website.example", site.getDataString());
    }

    @Test
    public void updateCheckReportsNoUpdateOrTheError() {
        SettingsActivity activity = open(2);
        View check = activity.findViewById(R.id.check_update_button);
        check.performClick();
        // With no release offered, no dialog appears, only the toast.
        await(() -> "No update available.".equals(toast()) && check.getVisibility() == View.VISIBLE);
        assertNull(dialog());

        // Nothing listens on port 1, so the check fails and the error text is shown as a toast.
        prefs.edit().putString("serverUrl", "http://127.0.0.1:1").commit();
        check.performClick();
        await(() -> "Connection refused".equals(toast()) && check.getVisibility() == View.VISIBLE);
    }
}
