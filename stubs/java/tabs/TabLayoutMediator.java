// Stand-in for Material's TabLayoutMediator: makes one tab per pager page, labelled by the
// configurator, and a tapped tab shows its page.
package tabs;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutMediator {
    private final TabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final TabConfigurator configurator;

    public TabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurator configurator) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.configurator = configurator;
    }

    public void attach() {
        tabLayout.removeAllViews();
        for (int position = 0; position < viewPager.getAdapter().getItemCount(); position++) {
            final int page = position;
            Tab tab = tabLayout.newTab();
            configurator.configure(tab, position);
            tab.view.update();
            tab.view.setOnClickListener(v -> viewPager.setCurrentItem(page));
            tabLayout.addView(tab.view);
        }
    }
}
