package PellaLor;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad service, which is not rebuilt: both bands show the banner that DanceCanvas
 * loads from /res/add.png, and the two links point at this machine.
 */
public final class AdLayout {
	public static Image topAdImage;
	public static Image bottomAdImage;
	public static int adOffset = 0;
	public static String topAdUrl = "http://localhost/topAd";
	public static String bottomAdUrl = "http://localhost/bottomAd";
}
