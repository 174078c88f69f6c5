/*
 * Receives waveform redraw requests and touch start, move and end events, with x positions.
 */
package com.iflytek.control;

public interface WaveformListener {
	public abstract void waveformDraw();

	public abstract void waveformTouchStart(float x);

	public abstract void waveformTouchMove(float x);

	public abstract void waveformTouchEnd();
}
