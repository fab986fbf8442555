// Stand-in for AndroidX's ViewPager2: shows the page of the current item, making each page once.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPager2 extends FrameLayout {
    private FragmentStateAdapter adapter;
    private View[] pages;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStateAdapter adapter) {
        this.adapter = adapter;
        pages = new View[adapter.getItemCount()];
        setCurrentItem(0);
    }

    public FragmentStateAdapter getAdapter() {
        return adapter;
    }

    /**
     * There is no smooth scroll here, and an out-of-range item throws instead of being clamped as
     * in ViewPager2.
     */
    public void setCurrentItem(int item) {
        if (pages[item] == null) {
            pages[item] = adapter.show(item, this);
        }
        removeAllViews();
        addView(pages[item]);
    }
}
