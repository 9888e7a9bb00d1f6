// Stand-in for the old Android support library (not served), which the daimajia slider calls: these members hand over to the platform and androidx.
package android.support.v4.view;

import android.view.ViewConfiguration;

public class ViewConfigurationCompat {
    public static int getScaledPagingTouchSlop(ViewConfiguration config) { return config.getScaledPagingTouchSlop(); }
}
