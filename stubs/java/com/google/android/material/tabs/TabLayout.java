// Stand-in for Material's TabLayout: a row of tab views.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tabs.Tab;
import tabs.TabView;

public class TabLayout extends LinearLayout {
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.customView = this;
        tab.view = new TabView(getContext(), tab);
        tab.view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }
}
