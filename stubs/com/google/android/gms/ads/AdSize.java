package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad size (no ad service is reachable here). It holds what it is given.
 * The rule of its three questions: a width of -1 is full width, a height of -2 is auto height, and
 * a width of -3 with a height of -4 is fluid.
 */
public class AdSize {

	private final int width;
	private final int height;
	private final String sizeString;
	private boolean adaptive;
	private int adaptiveHeight;
	private boolean inline;
	private int inlineHeight;

	/**
	 * Takes any width and height; the real AdSize rejects other negative values.
	 */
	public AdSize(int width, int height, String sizeString) {
		this.width = width;
		this.height = height;
		this.sizeString = sizeString;
	}

	public AdSize(int width, int height) {
		this(width, height, null);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setAdaptive(boolean adaptive) {
		this.adaptive = adaptive;
	}

	public void setAdaptiveHeight(int adaptiveHeight) {
		this.adaptiveHeight = adaptiveHeight;
	}

	public void setInline(boolean inline) {
		this.inline = inline;
	}

	public void setInlineHeight(int inlineHeight) {
		this.inlineHeight = inlineHeight;
	}

	public boolean isFullWidth() {
		return width == -1;
	}

	public boolean isFluid() {
		return width == -3 && height == -4;
	}

	public boolean isAutoHeight() {
		return height == -2;
	}
}
