// Stand-in for AndroidX's ViewPager2: shows the page of the current item, making each page once.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.adapter.d_2;

public class ViewPager2 extends FrameLayout {
    private d_2 adapter;
    private View[] pages;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(d_2 adapter) {
        this.adapter = adapter;
        pages = new View[adapter.a()];
        setCurrentItem(0);
    }

    public d_2 getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        if (pages[item] == null) {
            pages[item] = adapter.show(item, this);
        }
        removeAllViews();
        addView(pages[item]);
    }
}
