// Stand-in for AppCompat's AppCompatActivity: the framework action bar behind the support one, and
// activity results delivered to the callbacks registered with registerForResult.
package androidx.appcompat.app;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class AppCompatActivity extends FragmentActivity {
    private final ArrayList<ActivityResultLauncher> launchers = new ArrayList<>();
    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }

    /**
     * AndroidX names this registerForActivityResult and takes the contract first; this stub gives
     * the launchers request codes 1, 2, 3 and so on, in order of registration.
     */
    public final <I> ActivityResultLauncher<I> registerForResult(ActivityResultCallback callback, ActivityResultContracts.StartActivityForResult contract) {
        ActivityResultLauncher<I> launcher = new ActivityResultLauncher<>(this, launchers.size() + 1, callback, contract);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 1 && requestCode <= launchers.size()) {
            launchers.get(requestCode - 1).deliver(resultCode, data);
        }
    }
}
