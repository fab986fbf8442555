// Stand-in for AndroidX's RecyclerView: a linear list that makes and binds one row view per item
// through its adapter, and again each time the adapter is notified.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import b1.d1_2;
import b1.f0_2;

public class RecyclerView extends LinearLayout {
    public static final int VERTICAL = 1;
    private f0_2 adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setOrientation(layoutManager.orientation);
    }

    public void setAdapter(f0_2 adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebind();
    }

    public void rebind() {
        removeAllViews();
        for (int position = 0; position < adapter.a(); position++) {
            d1_2 holder = adapter.f(this);
            adapter.e(holder, position);
            addView(holder.itemView);
        }
    }
}
