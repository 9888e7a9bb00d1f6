// Stand-in for the old Android support library (not served), which the daimajia slider calls: these members hand over to the platform and androidx.
package android.support.v4.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

public class ViewCompat {
    public static final int IMPORTANT_FOR_ACCESSIBILITY_AUTO = 0, IMPORTANT_FOR_ACCESSIBILITY_YES = 1,
            OVER_SCROLL_NEVER = 2, LAYER_TYPE_NONE = 0, LAYER_TYPE_HARDWARE = 2;

    public static boolean canScrollHorizontally(View v, int direction) { return v.canScrollHorizontally(direction); }
    public static int getImportantForAccessibility(View v) { return v.getImportantForAccessibility(); }
    public static void setImportantForAccessibility(View v, int mode) { v.setImportantForAccessibility(mode); }
    public static int getOverScrollMode(View v) { return v.getOverScrollMode(); }
    public static void postInvalidateOnAnimation(View v) { v.postInvalidateOnAnimation(); }
    public static void postOnAnimation(View v, Runnable action) { v.postOnAnimation(action); }
    public static void setLayerType(View v, int layerType, Paint paint) { v.setLayerType(layerType, paint); }

    public static void setAccessibilityDelegate(View v, final AccessibilityDelegateCompat delegate) {
        v.setAccessibilityDelegate(delegate == null ? null : new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                delegate.onInitializeAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                delegate.onInitializeAccessibilityNodeInfo(host, new AccessibilityNodeInfoCompat(info));
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                return delegate.performAccessibilityAction(host, action, args);
            }
        });
    }
}
