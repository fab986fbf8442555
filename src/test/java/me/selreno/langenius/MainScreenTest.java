/*
 * Robolectric tests of MainActivity's file list, add menu, item details, the local sharing server
 * on port 2555, the address menu with its QR code, clipboard syncing on resume, release checks and
 * membership limits. Tests seed state through prefs and SessionManager.saveSharedFiles, start the
 * activity with start(), which fixes the port first, and read results from the list rows and the
 * latest dialog, popup menu or toast. Pickers are answered with receiveResult using FileProvider
 * content Uris; idle runs the main looper so posted work lands before asserting, while await
 * covers work on other threads. After each test the latest release is reset so a newer-release
 * dialog set by one test cannot appear in the next.
 */
package me.selreno.langenius;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.account.FileShareServer;
import app.account.SessionManager;
import app.files.FileItem;
import testing.AppTestBase;

/** The main screen's jobs, then its file-limit, membership and hourly-check rules. */
public class MainScreenTest extends AppTestBase {
    @After
    public void noNewerRelease() {
        accounts.setLatestRelease("", "");
    }

    @Test
    public void listShowsFilesReloadsOnPullAndFollowsUploads() throws Exception {
        // The saved list is hidden while the activity starts so the list begins empty, then put
        // back for the pull-to-refresh gesture to pick up.
        share(write(shared(), "a.txt"));
        String saved = prefs.getString("sharedFiles", "");
        prefs.edit().putString("sharedFiles", "[]").commit();
        MainActivity a = start().get();
        assertTrue(rows(a).isEmpty());
        prefs.edit().putString("sharedFiles", saved).commit();
        View refresh = a.findViewById(R.id.refresh);
        // Actions 0, 2 and 1 are down, move and up: a press at y=10 dragged to y=400 and released,
        // a 390-pixel pull that reloads the list.
        for (int[] e : new int[][]{{0, 10}, {2, 400}, {1, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        }
        assertEquals(List.of("a.txt"), rows(a));
        View row = ((ViewGroup) a.findViewById(R.id.recycler_view)).getChildAt(0);
        // "5 B" because write stores the file's own name, and "a.txt" is five bytes.
        assertEquals("5 B", text(row, R.id.subtitle));
        assertNotNull(((ImageView) row.findViewById(R.id.image_view)).getDrawable());

        a.syncManager.start2();
        // The sharing server starts on another thread; connecting before its socket exists would
        // fail.
        await(() -> a.syncManager.server.serverSocket != null);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:2555/upload").openConnection();
        // Redirects are not followed so the server's 302 reply itself is checked.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        // A single multipart part named f carrying up.txt with body "up", using the boundary
        // declared in the header.
        c.getOutputStream().write(("--XyZ\r\nContent-Disposition: form-data; name=\"f\"; filename=\"up.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nup\r\n--XyZ--\r\n").getBytes());
        assertEquals(302, c.getResponseCode());
        // The uploaded file is appended after the existing row.
        await(() -> rows(a).size() == 2);
        assertEquals("up.txt", rows(a).get(1));
    }

    @Test
    public void addFilesCopiesThePickedDocumentsIntoTheSharedFolder() throws Exception {
        MainActivity a = start().get();
        File pipe = new File(cache(), "piped.txt");
        // A named pipe has no known length and only yields data once the writer below opens it,
        // checking that copying reads a stream to its end.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        Thread writer = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(pipe)) {
                out.write("through a pipe".getBytes());
            } catch (Exception ignored) {
            }
        });
        // Daemon so a writer that never gets a reader cannot keep the JVM alive.
        writer.setDaemon(true);
        writer.start();
        pickFiles(a, write(cache(), "a.txt"), write(cache(), "b.txt"), pipe);
        await(() -> rows(a).size() == 3);
        // The copies appear in the order they were picked.
        assertEquals(List.of("a.txt", "b.txt", "piped.txt"), rows(a));
        assertEquals("b.txt", new String(Files.readAllBytes(new File(shared(), "b.txt").toPath())));
        assertEquals("through a pipe", new String(Files.readAllBytes(new File(shared(), "piped.txt").toPath())));
    }

    @Test
    public void addFolderAsksNonMembersToUpgradeAndAddAppsOpensTheAppPicker() throws Exception {
        MainActivity a = start().get();
        addFolder(a);
        AlertDialog d = dialog();
        // A non-member adding a folder gets the Pro-membership message; confirming opens
        // PurchaseActivity and nothing is added.
        assertEquals(a.getString(R.string.this_operation_requires_pro_membership), shadowOf(d).getMessage());
        ok(d);
        assertEquals(PurchaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rows(a).isEmpty());

        menu(a, R.id.fab, R.id.add_apps);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(AppPickerActivity.class.getName(), picker.getComponent().getClassName());
        File apk = write(cache(), "base.apk");
        // The picker answers with strings of the form file Uri plus '#' and a name, and the row
        // shows that name rather than the file's own.
        Intent apps = new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new String[]{"file://" + apk + "#Maps.apk"});
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, apps);
        idle();
        assertEquals(List.of("Maps.apk"), rows(a));
    }

    @Test
    public void itemDetailsOpenSaveCloseAndStopSharing() throws Exception {
        File f = write(shared(), "a.txt");
        share(f);
        MainActivity a = start().get();
        AlertDialog d = details(a);
        View v = d.getWindow().getDecorView();
        // The details show name, full path, size and MIME type, in that order.
        assertEquals(List.of("a.txt", f.getPath(), "5 B", "text/plain"),
                List.of(text(v, R.id.name), text(v, R.id.path), text(v, R.id.size), text(v, R.id.mime)));
        v.findViewById(R.id.open_button).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals("text/plain", view.getType());
        // Open hands a content Uri readable through the resolver and closes the details dialog.
        assertEquals("a.txt", new String(a.getContentResolver().openInputStream(view.getData()).readAllBytes()));
        assertFalse(d.isShowing());

        details(a).findViewById(R.id.save_to_button).performClick();
        Intent create = shadowOf(a).getNextStartedActivity();
        assertEquals("a.txt", create.getStringExtra(Intent.EXTRA_TITLE));
        File out = new File(cache(), "out.txt");
        // The create-document result points at out.txt in the cache; the copy is done once it
        // holds the five bytes.
        shadowOf(a).receiveResult(create, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(a, out)));
        await(() -> out.length() == 5);
        // The pause and idle give any error toast time to be posted; none appearing means the save
        // succeeded silently.
        Thread.sleep(300);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        d = details(a);
        d.findViewById(R.id.close_button).performClick();
        assertFalse(d.isShowing());
        details(a).findViewById(R.id.stop_sharing_button).performClick();
        idle();
        assertTrue(rows(a).isEmpty());
        // Stop sharing removes the row and also deletes the file, since it lies in the app's
        // shared folder.
        assertFalse(f.exists());
    }

    @Test
    public void cancelAllUnsharesEverythingAndDeletesOnlyTheAppsOwnCopies() throws Exception {
        File outside = write(cache(), "b.txt"), own = write(shared(), "a.txt");
        share(outside, own);
        MainActivity a = start().get();
        a.findViewById(R.id.cancel_all).performClick();
        idle();
        assertTrue(rows(a).isEmpty());
        await(() -> !own.exists());
        // Cancel all empties the list but only deletes the copy inside the shared folder; the
        // cache file survives.
        assertTrue(outside.exists());
    }

    @Test
    public void aTakenPortIsReportedWithItsReason() throws Exception {
        // Holding port 2555 makes the server's start fail.
        try (ServerSocket taken = new ServerSocket(2555)) {
            MainActivity a = start().get();
            a.syncManager.start2();
            await(() -> dialog() != null && shadowOf(dialog()).getView() instanceof TextView);
            String shown = ((TextView) shadowOf(dialog()).getView()).getText().toString();
            // The prefix is exactly 30 characters, so a longer text means a reason follows it.
            assertTrue(shown, shown.startsWith("Failed to launch the service: ") && shown.length() > 30);
        }
    }

    @Test
    public void addressSpinnerAndAddressMenu() throws Exception {
        MainActivity a = start().get();
        FileShareServer server = a.syncManager;
        server.start2();
        Spinner spinner = a.findViewById(R.id.address_spinner);
        // Waits until addresses are found and the spinner lists every one of them.
        await(() -> !server.addresses.isEmpty() && spinner.getCount() == server.addresses.size());
        int last = server.addresses.size() - 1;
        assertTrue(server.addresses.get(last).endsWith(":2555"));
        spinner.setSelection(last);
        idle();
        assertEquals(last, server.addressIndex);
        String url = "http://" + server.addresses.get(last);

        menu(a, R.id.address_more, R.id.open);
        assertEquals(Uri.parse(url), shadowOf(a).getNextStartedActivity().getData());
        menu(a, R.id.address_more, R.id.copy);
        assertEquals(url, a.getClipboardText());
        menu(a, R.id.address_more, R.id.edit_clipboard);
        AlertDialog d = dialog();
        EditText edit = (EditText) shadowOf(d).getView();
        // The edit dialog starts with the selected URL; confirming writes the edited text to the
        // clipboard instead.
        assertEquals(url, edit.getText().toString());
        edit.setText("note");
        ok(d);
        assertEquals("note", a.getClipboardText());
        menu(a, R.id.address_more, R.id.help);
        assertEquals(a.getString(R.string.help), shadowOf(dialog()).getTitle());

        menu(a, R.id.address_more, R.id.qr_code);
        d = dialog();
        // The QR dialog shows a 512 by 512 bitmap; a white first pixel means a light border around
        // the code, and ZXing decodes it back to the URL.
        Bitmap qr = ((BitmapDrawable) ((ImageView) shadowOf(d).getView()).getDrawable()).getBitmap();
        int[] px = new int[512 * 512];
        qr.getPixels(px, 0, 512, 0, 0, 512, 512);
        assertEquals(0xffffffff, px[0]);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(512, 512, px)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
        ok(d);
        // Confirming the QR dialog copies the URL.
        assertEquals(url, a.getClipboardText());
    }

    @Test
    public void onResumeTheClipboardsAreBroughtInLine() {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        FileShareServer server = a.syncManager;
        c.pause();
        // Set while paused: on resume, text coming from the page with enabled set replaces the
        // phone clipboard and enabled is cleared.
        server.clipboardText = "from page";
        server.enabled = true;
        c.resume();
        await(() -> a.getClipboardText().equals("from page") && !server.enabled);

        c.pause();
        // With enabled now false, the next resume goes the other way and pushes the phone
        // clipboard to the server.
        a.copyToClipboard("from phone");
        server.clipboardText = "old";
        c.resume();
        await(() -> server.clipboardText.equals("from phone"));
    }

    @Test
    public void aNewerReleaseShowsADialogThatOpensItsUrl() {
        accounts.setLatestRelease("10.2.0", "http://example.com/app.apk");
        MainActivity a = start().get();
        await(() -> dialog() != null);
        AlertDialog d = dialog();
        // Release 10.2.0 counts as newer, giving this dialog; confirming opens the release URL.
        assertEquals("New version 10.2.0", shadowOf(d).getTitle());
        ok(d);
        assertEquals(Uri.parse("http://example.com/app.apk"), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void pastThreeFilesOnlyMembersMayAddAndMembersMayAddFolders() throws Exception {
        share(write(shared(), "a.txt"), write(shared(), "b.txt"));
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        File c1 = write(cache(), "c.txt"), d1 = write(cache(), "d.txt");
        pickFiles(a, c1, d1);
        await(() -> dialog() != null);
        // Two shared files plus two picked makes four, over the three-file limit for non-members,
        // so neither is copied and the list is unchanged.
        assertEquals(a.getString(R.string.num_of_files_exceeds_limit), shadowOf(dialog()).getMessage());
        assertFalse(new File(shared(), "c.txt").exists() || new File(shared(), "d.txt").exists());
        assertEquals(List.of("a.txt", "b.txt"), rows(a));

        signUpMember();
        // A new intent makes the activity reload the account so it sees the membership.
        c.newIntent(new Intent());
        await(a.apiClient::isMember);
        pickFiles(a, c1, d1);
        await(() -> rows(a).size() == 4);
        addFolder(a);
        // Members may add folders; the tree's document id becomes the fifth row.
        assertEquals("primary:Music", rows(a).get(4));
    }

    @Test
    public void unreadableDocumentsAndUnwritableTargetsAreReported() throws Exception {
        share(write(shared(), "a.txt"));
        MainActivity a = start().get();
        // gone.txt was never written, so it is reported in a toast while b.txt is still added.
        pickFiles(a, new File(cache(), "gone.txt"), write(cache(), "b.txt"));
        await(() -> rows(a).size() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.txt"));
        details(a).findViewById(R.id.save_to_button).performClick();
        // No provider answers this authority, so the save fails with a toast naming the Uri.
        Intent none = new Intent().setData(Uri.parse("content://none/x"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, none);
        await(() -> ShadowToast.getTextOfLatestToast().contains("content://none/x"));
        // Passed straight to addFiles rather than through the picker result, this Uri is refused
        // with a toast containing "should be copied" and the list stays at two.
        a.addFiles(List.of(FileProvider.getUriForFile(a, write(cache(), "c.txt")).toString()));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("should be copied"));
        assertEquals(2, a.apiClient.getSharedFiles().size());
    }

    @Test
    public void theUpdateCheckRunsAtMostOnceAnHour() throws Exception {
        accounts.setLatestRelease("10.2.0", "http://example.com/app.apk");
        String hour = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
        // A stamp for the current hour suppresses the check: after half a second and an idle no
        // dialog appears.
        prefs.edit().putString("lastTimeCheckUpdate", hour).commit();
        start();
        Thread.sleep(500);
        idle();
        assertNull(dialog());
        // An old stamp lets the next start run the check, show the dialog and restamp the current
        // hour.
        prefs.edit().putString("lastTimeCheckUpdate", "2000-01-01 00").commit();
        start();
        await(() -> dialog() != null);
        assertEquals(hour, prefs.getString("lastTimeCheckUpdate", ""));
    }

    private ActivityController<MainActivity> start() {
        // Stored before setup so the sharing server binds 2555, the port the tests connect to and
        // look for in addresses.
        prefs.edit().putInt("port", 2555).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private File cache() {
        return context.getCacheDir();
    }

    private File shared() {
        return new File(context.getFilesDir(), "shared");
    }

    /** A file holding its own name. */
    private static File write(File dir, String name) throws Exception {
        // The folder may not exist yet; the file's content is its name, so its size equals the
        // name's length.
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes());
        return f;
    }

    private void share(File... files) throws Exception {
        ArrayList<FileItem> list = new ArrayList<>();
        // Each path becomes a FileItem; saveSharedFiles stores the list the activity loads on
        // start.
        for (File f : files) list.add(FileItem.createFromUri(context, f.getPath(), null));
        SessionManager.getInstance(context).saveSharedFiles(list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> rows(MainActivity a) {
        ViewGroup list = a.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Only rows currently laid out as children are read, by their title text.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.title));
        return names;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AlertDialog details(MainActivity a) {
        ((ViewGroup) a.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        return dialog();
    }

    private static void menu(MainActivity a, int button, int item) {
        a.findViewById(button).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // The item is fired through the popup's listener directly, without showing the menu.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    /** The add menu's files, picking the files as content Uris of the app's file provider. */
    private static void pickFiles(MainActivity a, File... files) {
        menu(a, R.id.fab, R.id.add_files);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The first file starts the clip with an empty label, so at least one file must be passed.
        ClipData clip = ClipData.newRawUri("", FileProvider.getUriForFile(a, files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(FileProvider.getUriForFile(a, files[i])));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
    }

    private static void addFolder(MainActivity a) {
        menu(a, R.id.fab, R.id.add_folder);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // An external-storage tree Uri for primary:Music; idle lets the result be handled before
        // returning.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music");
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        idle();
    }

    /** Signs up through the app's requests and stores the login as the app does; the server makes a member. */
    private void signUpMember() {
        SessionManager s = SessionManager.getInstance(context);
        // nanoTime gives a name unused by earlier tests; the same map is reused, so the second
        // post also carries the email.
        String name = "m" + System.nanoTime();
        HashMap<String, String> p = new HashMap<>();
        p.put("email", name + "@x.io");
        // One-element array so the callbacks can hand back the reply; reset to null before the
        // second post so await waits for the new one.
        JSONObject[] r = new JSONObject[1];
        s.post("/register-verification-codes", p, j -> r[0] = j, e -> { }, null);
        await(() -> r[0] != null);
        p.put("username", name);
        p.put("password", "pw");
        p.put("verificationCode", accounts.codeFor(name + "@x.io"));
        r[0] = null;
        s.post("/users", p, j -> r[0] = j, e -> { }, null);
        await(() -> r[0] != null);
        // Stored under the same keys as a login; the server then makes the user a member for one
        // day.
        s.prefs.edit().putString("uid", r[0].optString("uid")).putString("accessToken", r[0].optString("accessToken"))
                .putString("refreshToken", r[0].optString("refreshToken")).putLong("jti", r[0].optLong("jti")).commit();
        accounts.makeMember(r[0].optString("uid"), System.currentTimeMillis() / 1000 + 86400);
    }
}
