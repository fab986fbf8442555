// Stand-in for TabLayoutMediator's TabConfigurationStrategy: labels the tab of a page.
package tabs;

public interface TabConfigurator {
    void configure(Tab tab, int position);
}
