// Stand-in for the old Android support library (not served), which the daimajia slider calls: these members hand over to the platform and androidx.
package android.support.v4.view;

import android.view.MotionEvent;

public class MotionEventCompat {
    public static final int ACTION_MASK = 0xff, ACTION_POINTER_DOWN = 5, ACTION_POINTER_UP = 6;

    public static int findPointerIndex(MotionEvent e, int id) { return e.findPointerIndex(id); }
    public static int getActionIndex(MotionEvent e) { return e.getActionIndex(); }
    public static int getPointerId(MotionEvent e, int index) { return e.getPointerId(index); }
    public static float getX(MotionEvent e, int index) { return e.getX(index); }
    public static float getY(MotionEvent e, int index) { return e.getY(index); }
}
