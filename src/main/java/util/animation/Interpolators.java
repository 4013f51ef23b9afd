/*
 * Shared animation interpolator instances and helpers for linear interpolation of floats and ints.
 */
package util.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

public abstract class Interpolators {

  public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
  public static final TimeInterpolator anticipateInterpolator = new AnticipateInterpolator();
  public static final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();
  public static final TimeInterpolator overshootInterpolator = new OvershootInterpolator();
  public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

  public static float lerp(float start, float end, float amount){
    // Example: lerp(10, 20, 0.25) = 10 + 0.25 * 10 = 12.5; an amount outside 0 to 1 extrapolates.
    return start + amount * (end - start);
  }
  // maps amount from [start2, end2] onto [start, end], clamped at both ends
  public static float clampedLerp(float start, float end, float start2, float end2, float amount) {
    if (amount <= start2) return start;
    if (amount >= end2) return end;
    // Example: clampedLerp(0, 100, 2, 4, 3) maps 3 to (3 - 2) / (4 - 2) = 0.5 and returns 50; when
    // start2 equals end2, an earlier check always returns first, so there is no division by zero.
    return lerp (start, end, (amount - start2) / (end2 - start2));
  }
  public static int lerpInt(int start, int end, float amount) {
    // Only the offset is rounded, so lerpInt(0, 10, 0.25) = 0 + round(2.5) = 3.
    return start + Math.round(amount * (end - start));
  }

}
