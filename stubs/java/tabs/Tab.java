// Stand-in for Material's TabLayout.Tab: the tab's text and description, the layout it belongs to
// (customView, where its resources come from) and the view that shows it.
package tabs;

import android.view.View;

public final class Tab {
    public View customView;
    public CharSequence contentDescription;
    public CharSequence text;
    public TabView view;
}
