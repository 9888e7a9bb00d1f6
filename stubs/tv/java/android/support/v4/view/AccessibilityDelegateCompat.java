// Stand-in for the old Android support library (not served), which the daimajia slider calls: these members hand over to the platform and androidx.
package android.support.v4.view;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

public class AccessibilityDelegateCompat {
    private final View.AccessibilityDelegate platform = new View.AccessibilityDelegate();

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        platform.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        platform.onInitializeAccessibilityNodeInfo(host, info.info);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return platform.performAccessibilityAction(host, action, args);
    }
}
