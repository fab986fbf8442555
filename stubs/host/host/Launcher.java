// Host stand-in for the start command: Robolectric plays the Android device. It starts the
// account-server stand-in on loopback, points the serverUrl setting at it, creates MainActivity,
// starts LanGeniusService (the web server), prints the page's address and keeps serving.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import accountserver.AccountServer;
import app.account.FileShareServer;
import me.selreno.langenius.LanGeniusService;
import me.selreno.langenius.MainActivity;

public final class Launcher {
    /**
     * args[0], when given, is how many seconds to serve; otherwise it serves until stopped.
     */
    public static void main(String[] args) {
        System.setProperty("launcher.seconds", args.length > 0 ? args[0] : "0");
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Device {
        @Test
        public void run() throws Exception {
            String accounts = new AccountServer().start(0);
            Context context = RuntimeEnvironment.getApplication();
            String hour = new SimpleDateFormat("yyyy-MM-dd HH").format(Calendar.getInstance().getTime());
            context.getSharedPreferences("kv", 0).edit().putString("serverUrl", accounts)
                    .putString("serverUrlUpdatedAt", hour).commit();
            Robolectric.buildActivity(MainActivity.class).setup();
            Robolectric.buildService(LanGeniusService.class).create();
            FileShareServer server = FileShareServer.getInstance(context);
            long seconds = Long.parseLong(System.getProperty("launcher.seconds"));
            long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
            boolean shown = false;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!shown && !server.addresses.isEmpty()) {
                    System.out.println("Account server stand-in: " + accounts);
                    System.out.println("Serving http://127.0.0.1:" + server.port + "/ (addresses: " + server.addresses + ")");
                    shown = true;
                }
                Thread.sleep(100);
            }
            server.stop();
        }
    }
}
