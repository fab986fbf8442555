// Stand-in for RecyclerView.Adapter: a() counts the items, f() makes a row holder, e() binds an
// item to it, and c() (notifyDataSetChanged) binds the list again.
package b1;

import androidx.recyclerview.widget.RecyclerView;

public abstract class f0_2 {
    private RecyclerView recyclerView;

    public abstract int a();

    public abstract void e(d1_2 holder, int position);

    public abstract d1_2 f(RecyclerView parent);

    public final void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void c() {
        if (recyclerView != null) {
            recyclerView.rebind();
        }
    }
}
