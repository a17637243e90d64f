// Stand-in for the Google Mobile Ads SDK's AdSize: a banner size in dp, -1 width meaning the full
// width of the screen.
package com.google.android.gms.ads;

public class AdSize {
	/** Full width, 50 dp tall: a smart banner on a phone in portrait */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
