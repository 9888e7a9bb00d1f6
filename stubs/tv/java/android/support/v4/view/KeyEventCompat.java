// Stand-in for the old Android support library (not served), which the daimajia slider calls: these members hand over to the platform and androidx.
package android.support.v4.view;

import android.view.KeyEvent;

public class KeyEventCompat {
    public static boolean hasModifiers(KeyEvent e, int modifiers) { return e.hasModifiers(modifiers); }
    public static boolean hasNoModifiers(KeyEvent e) { return e.hasNoModifiers(); }
}
