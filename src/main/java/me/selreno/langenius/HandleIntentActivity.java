/*
 * Receives share and view intents from other apps and passes their content URIs to a background
 * MainThreadTask with code 10, falling back to opening MainActivity. ACTION_SEND_MULTIPLE takes
 * the EXTRA_STREAM list, ACTION_SEND takes the single EXTRA_STREAM extra and ACTION_VIEW takes the
 * intent data; each is wrapped in a new list and run on its own thread. Any other action, a
 * missing URI or a null intent leaves hasHandled false and starts MainActivity instead.
 */
package me.selreno.langenius;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import tasks.MainThreadTask;

import java.util.ArrayList;

public class HandleIntentActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_intent);

        Intent intent = getIntent();
        boolean hasHandled=false;

        if (intent != null) {
            String action = intent.getAction();
            // A null or empty action returns here, skipping the hasHandled check below, so
            // MainActivity is started only once.
            if (action == null || action.isEmpty()){
                startActivity(new Intent(this, MainActivity.class));
                return;
            }

            switch (action) {
                case Intent.ACTION_SEND_MULTIPLE:
                    ArrayList<Uri> multipleUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (multipleUris == null) break;
                    // Copies the received URIs into a fresh ArrayList before passing them to the
                    // task.
                    ArrayList<Uri> list=new ArrayList<>();
                    for (Uri u : multipleUris) {
                        list.add(u);
                    }
                    new Thread(new MainThreadTask(this, 10, list)).start();
                    hasHandled=true;
                    break;

                case Intent.ACTION_SEND:
                    Bundle extras = intent.getExtras();
                    if (extras==null) break;
                    Uri u = extras.getParcelable(Intent.EXTRA_STREAM);
                    if (u == null) break;

                    ArrayList<Uri> l=new ArrayList<>();
                    l.add(u);
                    new Thread(new MainThreadTask(this, 10, l)).start();
                    hasHandled=true;
                    break;

                case Intent.ACTION_VIEW:
                    Uri viewUri = intent.getData();
                    if (viewUri == null) break;
                    ArrayList<Uri> ll=new ArrayList<>();
                    ll.add(viewUri);
                    new Thread(new MainThreadTask(this, 10, ll)).start();
                    hasHandled=true;
                    break;
            }
        }

        if (!hasHandled) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
