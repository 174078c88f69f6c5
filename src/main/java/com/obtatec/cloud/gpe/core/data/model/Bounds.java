/*
 * Four immutable int edges; the copy constructor passes another instance's fields through the main
 * constructor.
 */
package com.obtatec.cloud.gpe.core.data.model;

/**
 * The on-screen bounds an operation's intent comes from.
 */
public class Bounds {

	private final int left, right, top, bottom;

	/**
	 * Arguments go left, right, top, bottom, not the left, top, right, bottom order of
	 * android.graphics.Rect.
	 */
	public Bounds(int left, int right, int top, int bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public Bounds(Bounds other) {
		this(other.left, other.right, other.top, other.bottom);
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}

}
