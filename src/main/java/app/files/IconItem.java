/*
 * Holds a drawable icon and four strings, each empty by default, with no behaviour.
 */
package app.files;

import android.graphics.drawable.Drawable;

public final class IconItem {
    public Drawable icon = null;
    public String label = "";
    public String subtitle = "";
    public String tag = "";
    public String hint = "";
}
