// Stand-in for Material's TabLayout: a row of tab views, with its Tab and TabView.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        tab.view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    /** The tab's text and description, the layout it belongs to and the view that shows it. */
    public static final class Tab {
        public TabLayout parent;
        public CharSequence contentDescription;
        public CharSequence text;
        public TabView view;
    }

    /** Shows its tab's text. */
    public static final class TabView extends TextView {
        private final Tab tab;

        public TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        }

        /**
         * Unlike Material's Tab.setText, changed text shows only after update().
         */
        public void update() {
            setText(tab.text);
        }
    }
}
