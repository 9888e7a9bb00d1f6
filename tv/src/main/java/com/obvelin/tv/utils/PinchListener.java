/*
 * Switches a view between normal size and 1.2x scale when a pinch gesture ends, flashing an
 * overlay during the switch. onScale multiplies a running scale factor. onScaleEnd treats a net
 * factor above 1 as zooming in, passes that to setWebViewRatio, and resets the factor to 1 for the
 * next gesture.
 */
package com.obvelin.tv.utils;

import android.view.ScaleGestureDetector;
import android.view.View;

public class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private View view;
	private View overlay;
	/**
	 * True while the view is scaled to 1.2, false while it is at 1.
	 */
	private boolean isNormal = false;
	private float startScale = 1;

	public PinchListener(final View view, final View overlay) {
		super();
		this.overlay = overlay;
		this.view = view;
	}

	@Override
	public void onScaleEnd(final ScaleGestureDetector detector) {
		setWebViewRatio(startScale > 1);
		startScale = 1;
	}

	@Override
	public boolean onScale(final ScaleGestureDetector detector) {
		startScale *= detector.getScaleFactor();
		return true;
	}

	void setWebViewRatio(final boolean isZoomingIn) {
		// A pinch that asks for the current state does nothing, such as zooming in while already
		// at 1.2.
		if (isZoomingIn == isNormal) {
			return;
		}
		overlay.animate().alpha(1.0f).setDuration(100);
		overlay.animate().alpha(0.0f).setDuration(400);
		view.animate().scaleX(isNormal ? 1 : 1.2f).setDuration(400);
		view.animate().scaleY(isNormal ? 1 : 1.2f).setDuration(400);
		isNormal = !isNormal;
	}
}
