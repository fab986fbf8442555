// Stand-in for AndroidX's ActivityResultLauncher: launch(input) starts the activity for a result,
// and the result reaches the registered callback.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContracts;

public final class ActivityResultLauncher<I> {
    private final Activity activity;
    private final int requestCode;
    private final ActivityResultCallback callback;
    private final ActivityResultContracts.StartActivityForResult contract;

    public ActivityResultLauncher(Activity activity, int requestCode, ActivityResultCallback callback,
            ActivityResultContracts.StartActivityForResult contract) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
        this.contract = contract;
    }

    public void launch(I input) {
        activity.startActivityForResult(contract.createIntent((Intent) input), requestCode);
    }

    /**
     * AndroidX's launcher has no deliver method; there the result registry routes results, while
     * here AppCompatActivity.onActivityResult calls it.
     */
    public void deliver(int resultCode, Intent data) {
        callback.onActivityResult(contract.parseResult(resultCode, data));
    }
}
