/*
 * Ease-out curve 1 + (x - 1)^5: input 0.5 already gives 0.96875, and 1 gives 1.
 */
package com.iflytek.control;

import android.view.animation.Interpolator;

final class QuinticInterpolator implements Interpolator {
    public float getInterpolation(float input) {
	float f = input - 1.0F;
	return 1.0F + f * (f * f * f * f);
    }
}
