/*
 * Gives Robolectric tests one shared account server and fresh app singletons. The server starts on
 * the first test and stays in static fields for the rest of the run. Before each test, the
 * SessionManager and FileShareServer instances are cleared and the kv preferences are pointed at
 * the server. After each test, any file share server that was created is stopped.
 */
package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;
import app.account.FileShareServer;
import app.account.SessionManager;

/**
 * Each test starts from fresh app singletons, with the serverUrl setting pointing at the
 * account-server stand-in on loopback (one per test run).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static AccountServer accounts;
    protected static String accountsUrl;
    protected Context context;
    protected SharedPreferences prefs;

    @Before
    public final void resetApp() throws Exception {
        if (accounts == null) {
            accounts = new AccountServer();
            // Port 0 lets the server take any free port, and the returned base URL is kept for
            // every later test.
            accountsUrl = accounts.start(0);
        }
        SessionManager.instance = null;
        FileShareServer.instance = null;
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("kv", 0);
        String hour = new SimpleDateFormat("yyyy-MM-dd HH").format(Calendar.getInstance().getTime());
        // commit writes synchronously, unlike apply, so both values are stored before the test
        // body runs.
        prefs.edit().putString("serverUrl", accountsUrl).putString("serverUrlUpdatedAt", hour).commit();
    }

    @After
    public final void stopWebServer() {
        if (FileShareServer.instance != null) {
            FileShareServer.instance.stop();
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the work posted to the main looper. The condition is checked after each
            // pass and the deadline only after a failed check, so a condition met late still
            // passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                // The 20 ms pause lets work on other threads move on between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
