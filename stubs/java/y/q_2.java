// Stand-in for AndroidX's ResourcesCompat: b() loads a drawable with a theme.
package y;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class q_2 {
    public static Drawable b(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
