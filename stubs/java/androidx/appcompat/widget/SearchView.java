// Stand-in for AppCompat's SearchView: a text field whose every change, and the Enter key, reach
// the query listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * AppCompat's SearchView is a layout that holds a text field, while this stub is the text field
 * itself, so EditText methods work on it directly.
 */
public class SearchView extends EditText {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private OnQueryTextListener listener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }
        });
        setOnEditorActionListener((view, actionId, event) -> listener != null && listener.onQueryTextSubmit(getText().toString()));
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public void setIconified(boolean iconify) {
        if (iconify) {
            clearFocus();
        } else {
            requestFocus();
        }
    }
}
