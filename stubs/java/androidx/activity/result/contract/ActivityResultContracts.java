// Stand-in for AndroidX's ActivityResultContracts.StartActivityForResult: the input intent is
// launched as is and the reply becomes an ActivityResult.
package androidx.activity.result.contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class ActivityResultContracts {
    public static final class StartActivityForResult {
        public Intent createIntent(Intent input) {
            return input;
        }

        public ActivityResult parseResult(int resultCode, Intent data) {
            return new ActivityResult(resultCode, data);
        }
    }
}
