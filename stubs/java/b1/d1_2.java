// Stand-in for RecyclerView.ViewHolder: holds one row's view.
package b1;

import android.view.View;

public abstract class d1_2 {
    public final View itemView;

    public d1_2(View itemView) {
        this.itemView = itemView;
    }
}
