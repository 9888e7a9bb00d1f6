// Stand-in for the old Android support library (not served), which the daimajia slider calls: these members hand over to the platform and androidx.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {
    private final AccessibilityRecord record;

    private AccessibilityRecordCompat(AccessibilityRecord record) {
        this.record = record;
    }

    public static AccessibilityRecordCompat obtain() { return new AccessibilityRecordCompat(AccessibilityRecord.obtain()); }
    public void setFromIndex(int i) { record.setFromIndex(i); }
    public void setToIndex(int i) { record.setToIndex(i); }
    public void setItemCount(int n) { record.setItemCount(n); }
    public void setScrollable(boolean s) { record.setScrollable(s); }
}
