// Stand-in for AndroidX's StartActivityForResult contract: the input intent is launched as is and
// the reply becomes an ActivityResult.
package contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class ResultContract {
    public Intent createIntent(Intent input) {
        return input;
    }

    public ActivityResult parseResult(int resultCode, Intent data) {
        return new ActivityResult(resultCode, data);
    }
}
