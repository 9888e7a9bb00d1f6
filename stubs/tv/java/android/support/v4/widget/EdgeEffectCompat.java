// Stand-in for the old Android support library (not served), which the daimajia slider calls: these members hand over to the platform and androidx.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

public class EdgeEffectCompat {
    private final EdgeEffect effect;

    public EdgeEffectCompat(Context context) { effect = new EdgeEffect(context); }
    public boolean draw(Canvas canvas) { return effect.draw(canvas); }
    public void finish() { effect.finish(); }
    public boolean isFinished() { return effect.isFinished(); }
    public boolean onPull(float deltaDistance) { effect.onPull(deltaDistance); return true; }
    public boolean onRelease() { effect.onRelease(); return effect.isFinished(); }
    public void setSize(int width, int height) { effect.setSize(width, height); }
}
