package PellaLor;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageScaler {
	/**
	 * Sized like one frame of the sound icon: 50x25 on a 240x320 screen.
	 */
	public static Image backButton;

	static {
		try {
			backButton = scale(Image.createImage("/res/item/back.png"),
					(int) (DanceCanvas.screenWidth * .20833333333333337),
					(int) (DanceCanvas.screenHeight * .078125));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nearest-neighbour resampling to exactly width x height; the alpha of each pixel is kept.
	 */
	public static Image scale(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = sourcePixels[y * sourceHeight / height * sourceWidth
						+ x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
}
