package com.google.ads;

/**
 * A plain stand-in of the outside ad banner service for running here, with no network.
 * Banner size in dp.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
