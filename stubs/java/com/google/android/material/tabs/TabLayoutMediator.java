// Stand-in for Material's TabLayoutMediator: makes one tab per pager page, labelled by the
// configuration strategy, and a tapped tab shows its page.
package com.google.android.material.tabs;

import androidx.viewpager2.widget.ViewPager2;

public final class TabLayoutMediator {
    private final TabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final TabConfigurationStrategy configurator;

    public TabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy configurator) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.configurator = configurator;
    }

    /**
     * Unlike Material's mediator, tabs never follow later adapter or page changes.
     */
    public void attach() {
        tabLayout.removeAllViews();
        for (int position = 0; position < viewPager.getAdapter().getItemCount(); position++) {
            final int page = position;
            TabLayout.Tab tab = tabLayout.newTab();
            configurator.onConfigureTab(tab, position);
            tab.view.update();
            tab.view.setOnClickListener(v -> viewPager.setCurrentItem(page));
            tabLayout.addView(tab.view);
        }
    }

    /** Labels the tab of a page. */
    public interface TabConfigurationStrategy {
        void onConfigureTab(TabLayout.Tab tab, int position);
    }
}
