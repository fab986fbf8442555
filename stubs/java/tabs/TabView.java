// Stand-in for Material's TabLayout.TabView: shows its tab's text.
package tabs;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public final class TabView extends TextView {
    private final Tab tab;

    public TabView(Context context, Tab tab) {
        super(context);
        this.tab = tab;
        setGravity(Gravity.CENTER);
        setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void update() {
        setText(tab.text);
    }
}
