package PellaLor;

/**
 * The layout size that the game is drawn for; any other canvas size shows the orientation alert.
 */
public final class ScreenSize {
	public static final int width = 240;
	public static final int height = 320;
}
