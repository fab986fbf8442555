/*
 * Labels the tabs of a TabLayoutMediator: positions 0, 1 and 2 get the lan, account and about
 * strings, and any other position is left unlabelled.
 */
package app.ui;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import me.selreno.langenius.R;

public final class TabTextBinder implements TabLayoutMediator.TabConfigurationStrategy {
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        int resId = 0;
        switch (i) {
            case 0:
                resId = R.string.lan;
                break;
            case 1:
                resId = R.string.account;
                break;
            case 2:
                resId = R.string.about;
                break;
        }
        // resId stays 0 for any position past 2, and that returns before the parent check, so
        // extra tabs never throw.
        if (resId == 0) {
            return;
        }
        View view = tab.parent;
        // Resources are taken from the parent layout, so a tab without one cannot be labelled and
        // fails loudly.
        if (view == null) {
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        } else {
            Resources resources = view.getResources();
            CharSequence text = resources.getText(resId);
            // The content description is filled from the label only when the tab has none of its
            // own, the label is not empty and the tab has a view.
            if (TextUtils.isEmpty(tab.contentDescription) && !TextUtils.isEmpty(text) && tab.view != null) {
                tab.view.setContentDescription(text);
            }

            tab.text = text;
            TabLayout.TabView tabView = tab.view;
            if (tabView != null) {
                tabView.update();
            }
        }
    }
}
