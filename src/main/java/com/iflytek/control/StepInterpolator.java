/*
 * Quantizes progress into equal steps: with 4 steps, input 0.6 gives floor(2.4)/4 = 0.5, and input
 * 1 gives 1.
 */
package com.iflytek.control;

import android.view.animation.Interpolator;

class StepInterpolator implements Interpolator {
    final ProgressView view;
    final int steps;

    StepInterpolator(ProgressView progressView, int stepCount) {
	view = progressView;
	steps = stepCount;
    }

    public float getInterpolation(float input) {
	return (float) Math.floor(steps * input) / steps;
    }
}
