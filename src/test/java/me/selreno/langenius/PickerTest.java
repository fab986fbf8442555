/*
 * Robolectric tests that drive the app picker, the folder and file picker and the incoming-share
 * handler through their real views, then check what each one hands back. The helpers register fake
 * packages with the shadow package manager and write small files whose content is their own name.
 * After any action that reloads a list, they wait for the progress bar to go GONE. Rows are found
 * by the text of each recycler-view child's title view. Results are read from the
 * EXTRA_RETURN_RESULT string array of the activity's result intent. Membership comes from a user
 * record saved through SessionManager, and shared copies are checked under filesDir/shared.
 */
package me.selreno.langenius;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.SessionManager;
import testing.AppTestBase;

public class PickerTest extends AppTestBase {
    /**
     * The package's sourceDir points at a real cache file, so the picker's APK result can be
     * compared with this path. The label and versionName "2.1" give display names such as
     * "Notes-2.1.apk". The 8x8 bitmap icon gives the icon export something to write as a PNG.
     */
    private File install(String pkg, String label) throws IOException {
        File apk = file(context.getCacheDir(), pkg + ".apk");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(context.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        return apk;
    }

    /**
     * mkdirs runs first so nested folders such as root/docs exist before the write. Writing the
     * name as the content lets readAll later compare a copied file with its name, e.g.
     * "report.txt". An existing file is overwritten.
     */
    private static File file(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(name);
        }
        return file;
    }

    /**
     * memberExpiry is in seconds, one hour past now (currentTimeMillis / 1000 + 3600). Together
     * with isMember true, this keeps the user a member for the whole test.
     */
    private void makeMember() throws Exception {
        SessionManager.getInstance(context).saveUser(new JSONObject().put("uid", "1").put("email", "a@b.c")
                .put("username", "ann").put("memberExpiry", System.currentTimeMillis() / 1000 + 3600).put("isMember", true));
    }

    /**
     * setup() runs the activity through create, start and resume. The wait for the progress bar to
     * go GONE marks the end of the first list load; reading titles before that could see an empty
     * or partial list.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Only children currently laid out in the recycler view are read, so indexes are layout
     * positions and rows off screen are absent.
     */
    private static List<String> titles(Activity activity) {
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * The first row with this exact title is used. A title that is not shown gives index -1, for
     * which ViewGroup.getChildAt returns null.
     */
    private static View row(Activity activity, String title) {
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        return list.getChildAt(titles(activity).indexOf(title));
    }

    /**
     * The row's box is checked through setChecked instead of a row click, so the tests cover both
     * ways of choosing an entry.
     */
    private static void tick(Activity activity, String title) {
        ((CheckBox) row(activity, title).findViewById(R.id.checkbox)).setChecked(true);
    }

    /** Types into a text field and waits for the list it reloads. */
    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        await(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    /**
     * performClick can start a reload, such as opening a folder, so the wait keeps later title
     * reads from seeing the old list.
     */
    private static void click(Activity activity, View view) {
        view.performClick();
        await(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    /** Confirms the app picker and answers the "APK or icon" question. */
    private static void confirm(AppPickerActivity picker, int choice) {
        picker.findViewById(R.id.confirm_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The items are asserted in order, so choice 0 means "APK" and choice 1 means "Icon".
        assertEquals(Arrays.asList("APK", "Icon"), Arrays.asList(shadowOf(dialog).getItems()).stream().map(String::valueOf).toList());
        shadowOf(dialog).clickOnItem(choice);
    }

    /**
     * getResultIntent stays null until the activity calls setResult, so this helper is only used
     * after an action that returns a result.
     */
    private static String[] result(Activity activity) {
        return shadowOf(activity).getResultIntent().getStringArrayExtra(Intent.EXTRA_RETURN_RESULT);
    }

    @Test
    public void chosenAppApkIsSharedOnTheMainScreen() throws Exception {
        // The full flow runs: the main screen's FAB opens a popup, the add_apps item starts the
        // picker, and the picker's result is fed back to the main screen.
        File apk = install("org.notes", "Notes");
        makeMember();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.add_apps));
        Intent started = shadowOf(main).getNextStartedActivity();
        AppPickerActivity picker = start(AppPickerActivity.class, started);

        row(picker, "Notes").performClick();
        confirm(picker, 0);

        // The fragment carries the display name built from label and versionName: "Notes" + "-" +
        // "2.1" + ".apk" gives "#Notes-2.1.apk".
        assertArrayEquals(new String[]{"file://" + apk + "#Notes-2.1.apk"}, result(picker));
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so receiveResult hands the
        // picker's result intent to the main screen.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The main screen adds the shared file asynchronously, so the test polls until the new
        // title appears.
        await(() -> titles(main).contains("Notes-2.1.apk"));
    }

    @Test
    public void searchFiltersByLabelOrPackageIgnoringCase() throws Exception {
        install("org.notes", "Notes");
        install("com.cam", "Camera");
        AppPickerActivity picker = start(AppPickerActivity.class, new Intent(context, AppPickerActivity.class));

        // "NOT" matches the label "Notes" without regard to case.
        type(picker, R.id.search_view, "NOT");
        assertEquals(List.of("Notes"), titles(picker));
        // "com.c" matches the package name "com.cam" but no label.
        type(picker, R.id.search_view, "com.c");
        assertEquals(List.of("Camera"), titles(picker));
        type(picker, R.id.search_view, "");
        // An empty query shows the full list again. containsAll is used because other installed
        // packages may also be listed.
        assertTrue(titles(picker).containsAll(List.of("Notes", "Camera")));
    }

    @Test
    public void nonMemberGetsTheProDialogAndNoResult() throws Exception {
        install("org.notes", "Notes");
        // makeMember is not called, so confirming must be refused.
        AppPickerActivity picker = start(AppPickerActivity.class, new Intent(context, AppPickerActivity.class));
        tick(picker, "Notes");
        confirm(picker, 0);

        assertEquals("This operation requires Pro membership.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The activity neither finishes nor sets a result, so a caller gets nothing back for a
        // non-member.
        assertFalse(picker.isFinishing());
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void memberGetsPngIconsOfTheSelectedAppsOnly() throws Exception {
        install("org.notes", "Notes");
        install("com.cam", "Camera");
        makeMember();
        AppPickerActivity picker = start(AppPickerActivity.class, new Intent(context, AppPickerActivity.class));
        // Two clicks on Camera choose it and then clear it, so only Notes stays chosen.
        row(picker, "Camera").performClick();
        row(picker, "Camera").performClick();
        tick(picker, "Notes");
        // A row bound to Notes and recycled for Camera leaves Notes chosen
        var holder = picker.adapter.onCreateViewHolder(picker.recyclerView);
        picker.adapter.onBindViewHolder(holder, titles(picker).indexOf("Notes"));
        picker.adapter.onBindViewHolder(holder, titles(picker).indexOf("Camera"));
        // Choice 1 answers "Icon", so PNG files are written instead of APK paths being returned.
        confirm(picker, 1);

        // The icon is saved as label-version plus ".png" under filesDir/shared.
        File png = new File(context.getFilesDir(), "shared/Notes-2.1.png");
        assertArrayEquals(new String[]{"file://" + png}, result(picker));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            in.read(head);
        }
        // These four bytes are the start of the standard PNG signature, which shows the file holds
        // a real PNG and not the APK copy.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void filePickerOpensAFolderAndReturnsTheTappedFile() throws Exception {
        // The picker starts at the external storage root, so the docs folder appears among its
        // first titles.
        File root = Environment.getExternalStorageDirectory();
        File a = file(new File(root, "docs"), "a.txt");
        // With the action "file", tapping a file row returns it at once, with no confirm step.
        KitkatFilePicker picker = start(KitkatFilePicker.class, new Intent(context, KitkatFilePicker.class).setAction("file"));
        assertTrue(titles(picker).contains("docs"));

        click(picker, row(picker, "docs"));
        assertEquals(List.of("a.txt"), titles(picker));
        row(picker, "a.txt").performClick();

        assertArrayEquals(new String[]{a.getAbsolutePath()}, result(picker));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void filePickerRules() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File docs = new File(root, "docs");
        File a = file(docs, "a.txt");
        file(docs, "b.txt");
        // The leading dot makes .secret a hidden name, which is used to test the hidden-files
        // toggle.
        file(root, ".secret");

        // "files": hidden names after the toggle, Enter loads a typed path, up goes back, the
        // checked files come back and stay checked across reloads
        KitkatFilePicker files = start(KitkatFilePicker.class, new Intent(context, KitkatFilePicker.class).setAction("files"));
        assertFalse(titles(files).contains(".secret"));
        // The menu item switches hidden names on and reloads the list asynchronously, so the test
        // waits for .secret to appear.
        shadowOf(files).clickMenuItem(R.id.hidden_files);
        await(() -> titles(files).contains(".secret"));

        ((EditText) files.findViewById(R.id.location_edit)).setText(docs.getAbsolutePath());
        // These are the titles from before Enter. The check after the sleep shows that the list
        // behind the adapter still holds these names until the main looper delivers the new rows.
        List<String> shown = titles(files);
        files.findViewById(R.id.location_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The loader's rows reach the list on the UI thread only, with the notify
        Thread.sleep(200);
        assertEquals(shown, files.selectedFiles.stream().map(f -> f.name).toList());
        // await lets the main looper run, so the docs contents finally reach the list.
        await(() -> titles(files).containsAll(List.of("a.txt", "b.txt")));
        tick(files, "a.txt");
        row(files, "b.txt").performClick();
        // The second click on b.txt clears the choice made by the first, so only a.txt should come
        // back.
        row(files, "b.txt").performClick();
        click(files, files.findViewById(R.id.up_layout));
        assertTrue(titles(files).contains("docs"));
        click(files, row(files, "docs"));
        // Going up and back into docs reloads the rows, yet a.txt stays checked, so choices
        // outlive reloads.
        assertTrue(((CheckBox) row(files, "a.txt").findViewById(R.id.checkbox)).isChecked());
        files.findViewById(R.id.confirm_button).performClick();
        assertArrayEquals(new String[]{a.getAbsolutePath()}, result(files));

        // "folder": confirm with nothing chosen stays; the checked folder comes back
        KitkatFilePicker folder = start(KitkatFilePicker.class, new Intent(context, KitkatFilePicker.class).setAction("folder"));
        // With no folder checked, confirm neither finishes the activity nor sets a result.
        folder.findViewById(R.id.confirm_button).performClick();
        assertFalse(folder.isFinishing());
        assertNull(shadowOf(folder).getResultIntent());
        tick(folder, "docs");
        folder.findViewById(R.id.confirm_button).performClick();
        assertArrayEquals(new String[]{docs.getAbsolutePath()}, result(folder));
    }

    @Test
    public void sharedDocumentIsCopiedListedAndTheMainScreenOpens() throws Exception {
        File doc = file(new File(context.getCacheDir(), "out"), "report.txt");
        // The document is shared through a FileProvider content URI in an ACTION_SEND stream, as
        // another app would send it.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, doc));
        Activity handler = Robolectric.buildActivity(HandleIntentActivity.class, send).setup().get();
        // The handler copies the stream before starting the main screen, so the test polls for the
        // started activity.
        await(() -> shadowOf(handler).peekNextStartedActivity() != null);

        Intent next = shadowOf(handler).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The copy under filesDir/shared keeps the original name and content.
        assertEquals("report.txt", readAll(new File(context.getFilesDir(), "shared/report.txt")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(List.of("report.txt"), titles(main));
    }

    private static String readAll(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void incomingIntentRules() throws Exception {
        // Nothing usable: the main screen opens at once
        for (Intent empty : List.of(new Intent(Intent.ACTION_SEND), new Intent(Intent.ACTION_VIEW), new Intent())) {
            Activity handler = Robolectric.buildActivity(HandleIntentActivity.class, empty).setup().get();
            assertEquals(MainActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        }

        // More than three files for a non-member: refused, no copies kept, still the main screen
        ArrayList<Uri> uris = new ArrayList<>();
        // Four files, one more than the free limit of three asserted below.
        for (int i = 0; i < 4; i++) uris.add(FileProvider.getUriForFile(context, file(new File(context.getCacheDir(), "out"), i + ".txt")));
        Intent many = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        Activity handler = Robolectric.buildActivity(HandleIntentActivity.class, many).setup().get();
        // Both the refusal dialog and the main-screen start happen asynchronously, so the test
        // waits for both.
        await(() -> shadowOf(handler).peekNextStartedActivity() != null && ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Free users can share at most 3 files. Upgrade to Pro to share more.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(SessionManager.getInstance(context).getSharedFiles().isEmpty());
        // The shared folder must still exist but be empty, so copies made before the refusal are
        // not kept.
        assertEquals(0, new File(context.getFilesDir(), "shared").list().length);
    }
}
