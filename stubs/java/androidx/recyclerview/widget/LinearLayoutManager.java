// Stand-in for AndroidX's LinearLayoutManager: the direction the list lays out its rows in.
package androidx.recyclerview.widget;

public class LinearLayoutManager {
    int orientation;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
