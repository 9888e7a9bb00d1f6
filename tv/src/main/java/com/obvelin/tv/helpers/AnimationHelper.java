/*
 * Static helpers that run one-shot or repeating animations on views, using View property
 * animators, ObjectAnimator and view Animation objects. Some pair an animation with a delayed post
 * on a main-thread Handler, to change visibility or start a second phase timed against the first
 * one's duration. slideDownView and slideUpView act as a pair, and so do rotateAndShrinkView and
 * rotateAndExpandView: the second of each restores what the first changed.
 */
package com.obvelin.tv.helpers;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.obvelin.tv.R;
import com.obvelin.tv.widgets.MyBounceInterpolator;

public class AnimationHelper {

    public static void slideDownView(View view)
    {
    
        // Moves the view down by twice its height, so a 60px view ends 120px lower. The view stays
        // VISIBLE, and a view not yet laid out has height 0 and does not move.
        view.animate()
                 .translationY(view.getHeight() * 2)
                 .setInterpolator(new AccelerateInterpolator(2))
                 .start();
        
        
    }
    
    /**
     * Returns null for a null view. Otherwise it loads R.anim.bounce, overrides its duration with
     * 500 ms and its interpolator with the bounce one, starts it and returns the running
     * animation.
     */
    public static Animation bounceView(Context context, View view)
    {
        if (view == null) {
            return null;
        }

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bounce);
        anim.setDuration(500);

        //custom interpolator: amplitude=0.2, frequency=5
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 5.0);
        anim.setInterpolator(interpolator);

        //finally, apply the animation to the target view
        view.startAnimation(anim);
        
        return anim;
    }

    public static void slideUpView(View view)
    {
        // Makes the view visible before animating so it can be seen sliding back to its laid-out
        // position.
        view.setVisibility(View.VISIBLE);
        // start your animation here
        view.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    /**
     * Spins the view around its centre forever at 200 ms per turn, shrinks it to 20% over 400 ms,
     * and hides it once the shrink is done.
     */
    public static void rotateAndShrinkView(View view)
    {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE); // Infinite repetition

        rotateAnimation.setDuration(200); // Animation duration in milliseconds

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f);
        scaleDownX.setDuration(400);
        scaleDownY.setDuration(400);

        view.startAnimation(rotateAnimation);
        scaleDownX.start();
        scaleDownY.start();

        // The 500 ms delay lets the 400 ms shrink finish before the view is hidden.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            view.setVisibility(View.GONE);

        }, 500);
    }
    /**
     * Shows the view, then turns it 360 to 0 degrees with one repeat, two turns of 200 ms or 400
     * ms in all, matching the 400 ms scale back to full size.
     */
    public static void rotateAndExpandView(View view) 
    {
        view.setVisibility(View.VISIBLE);
        
        RotateAnimation rotateAnimation = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(1); // Repeats once

        rotateAnimation.setDuration(200); // Animation duration in milliseconds

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX",  1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY",  1f);
        scaleDownX.setDuration(400);
        scaleDownY.setDuration(400); 

        view.startAnimation(rotateAnimation);
        
        scaleDownX.start();
        scaleDownY.start();
        
    }

    public static void flipView(View view) 
    {
        // Goes from 360 to 0 degrees, so the view ends where it started after one 100 ms flip.
        ObjectAnimator flipAnimation = ObjectAnimator.ofFloat(view, "rotationY", 360, 0);
        flipAnimation.setDuration(100);
        flipAnimation.setRepeatCount(0);
        flipAnimation.start();
    }

    public static void shakeView(View view)
    {
        // The keyframes swing ±5, then ±3, then ±2 pixels and end at 0, a shake that dies down
        // over 150 ms.
        ObjectAnimator shakeAnimation = ObjectAnimator.ofFloat(view, "translationX",
                0f, 5f, -5f, 5f, -5f, 3f, -3f, 2f, -2f, 0f);
        shakeAnimation.setDuration(150);
        shakeAnimation.start();
    }

    public static void fadeView(View view)
    {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.1f);
        fadeOut.setDuration(200);
        
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1.0f);
        fadeIn.setDuration(200);

        fadeOut.start();

        // Starts the fade-in after 199 ms, 1 ms before the 200 ms fade-out ends, so the fade-in
        // takes over alpha and finishes at fully opaque.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            fadeIn.start();

        }, 199);
    }

    public static void pulseHeart(View view)
    {
        // Defaults to 1.3× scale, 310 ms per half cycle and endless repetition.
        pulseHeart(view, 1.3f, 310, ObjectAnimator.INFINITE);
    }

    /**
     * Scales from the current size to scale and, in REVERSE mode, back again. The repeat count
     * counts extra runs, so repeat 1 grows once and shrinks once.
     */
    public static void pulseHeart(View view, float scale, int duration, int repeat)
    {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", scale);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        objectAnimator.setDuration(duration); // Adjust the duration as needed
        objectAnimator.setRepeatCount(repeat);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE); // Repeat in reverse mode (grows back)
        objectAnimator.start();
    }

    /**
     * Loads the animation resource animId and starts it on the view.
     */
    public static void animateView(Context context, int animId, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, animId);

        view.startAnimation(animation);
    }
}
