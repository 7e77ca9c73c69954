/*
 * Runs a full-screen dance game on one canvas. The constructor loads and scales every image and
 * prepares a looping background track. resetGame then lays out the arrows, platform, actor and
 * progress bar, and starts a 150 ms FrameTask timer and the ArrowTrack timer. Key and pointer
 * handlers only set flags such as inputEnabled, showPause, musicPlaying and the four direction
 * flags; paint reads those flags on the next frame, draws the matching screen and starts or stops
 * the music. Touches are turned into presses and releases of keys 2, 4, 6 and 8, so they share one
 * code path with the keypad.
 */
package PellaLor;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import unnamed.ArrowTrack;

public final class DanceCanvas extends Canvas {

	/**
	 * Built with this canvas. paint draws it and advances it at the chosen speed, and resetGame
	 * resets it and starts its timer.
	 */
	private ArrowTrack arrowTrack;
	/**
	 * Besides drawing the score, its height shifts the x positions of three arrows in resetGame.
	 */
	public static Font scoreFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Timer frameTimer;
	/**
	 * Copied once from ScreenSize when the class loads; every layout fraction below uses these
	 * values, not the current canvas size.
	 */
	public static int screenHeight = ScreenSize.height;
	public static int screenWidth = ScreenSize.width;

	/**
	 * Rows are 0 for the top ad bar, centerRow (1) for the game and centerRow + 1 for the bottom
	 * ad bar. With both entries true, minRow is 0 and maxRow is 2, and up/down keys move
	 * currentRow between them.
	 */
	private boolean rowEnabled[] = { true, true };
	private int centerRow = 1;
	private int currentRow = 1;
	private int minRow;
	private int maxRow;

	private static final int STATE_PLAYING = 1;
	private static final int STATE_SCORE = 2;
	private static final int STATE_OVER = 3;
	/**
	 * resetGame is the only place here that sets the state, and it sets STATE_PLAYING; paint draws
	 * content only in that state.
	 */
	private static int gameState = STATE_PLAYING;

	private ApplicationMidlet midlet;

	/**
	 * 15 on screens up to 240 px high, otherwise 0; it raises the arrow row and narrows the touch
	 * zones.
	 */
	private static int topAdOffset;

	private static Image soundIcon;
	private static Image missedImage;
	private static Image perfectImage;
	private static Image downArrowImage;
	private static Image leftArrowImage;
	private static Image rightArrowImage;
	private static Image upArrowImage;
	private static Image actorSheet;
	private static Image platformImage;
	private static Image backgroundImage;
	private static Image gameOverImage;
	private static Image readyImage;
	private static Image pauseImage;

	private static Sprite soundSprite;
	public static Sprite downSprite;
	public static Sprite leftSprite;
	public static Sprite rightSprite;
	public static Sprite upSprite;
	private static Sprite actorSprite;
	private static Sprite platformSprite;

	/**
	 * Looping player; paint calls start or stop on it every frame according to musicPlaying.
	 */
	private Player bgMusic;

	/**
	 * Global gate: false during the ready image, pause, game over or a wrong orientation. paint
	 * draws the playfield, runs the actor animation and checks the bar only while it is true.
	 */
	public static boolean inputEnabled = true;

	public static int score;
	private static int highScore;
	/**
	 * Requested music state; handlers only set it, and paint applies it.
	 */
	private boolean musicPlaying;

	private static boolean slowSpeed;
	private static boolean mediumSpeed;
	private static boolean fastSpeed;

	private boolean orientationOk;

	/**
	 * Sets only the slow flag and clears neither of the others. If medium or fast is still set,
	 * paint advances the track more than once per frame.
	 */
	public static void startSlowSpeed() {
		slowSpeed = true;
	}

	/**
	 * Starting medium clears slow, and starting fast clears slow and medium. Paint runs advanceSlow,
	 * advanceMedium and advanceFast for slow, medium and fast.
	 */
	public static void startMediumSpeed() {
		mediumSpeed = true;
		slowSpeed = false;

	}

	public static void startFastSpeed() {

		fastSpeed = true;
		mediumSpeed = false;
		slowSpeed = false;

	}

	/**
	 * Remaining life shown as a red bar. It starts at half the screen width, and once it reaches
	 * zero or below, drawProgressBar ends the game.
	 */
	public int barWidth;
	private int barMaxWidth;
	private int barStep;

	/**
	 * Set in resetGame from the scaled image sizes; paint only reads them.
	 */
	private int platformX;
	private int platformY;
	private int actorX;
	private int actorY;

	/**
	 * Play continues only at the exact size recorded in ScreenSize. Any other size makes paint
	 * show an alert and makes the key handlers ignore input until the original size returns.
	 */
	protected final void sizeChanged(int width, int height) {

		if (width == ScreenSize.width && height == ScreenSize.height)

			orientationOk = true;
		else
			orientationOk = false;

	}

	DanceCanvas(ApplicationMidlet midlet) {

		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		musicPlaying = false;
		orientationOk = true;
		soundFrame = 0;
		introTicks = 0;
		actorFrame = 0;

		setFullScreenMode(true);

		this.midlet = midlet;

		// Small screens get a 15 px offset that moves the arrow row and the touch zones.
		if (screenHeight <= 240) {
			topAdOffset = 15;
		} else {
			topAdOffset = 0;
		}

		// Rows whose ad bar is disabled are left out of the up/down cycle.
		if (rowEnabled[0]) {
			minRow = 0; // default Row Value
		} else
			minRow = 1;

		if (rowEnabled[1]) {
			maxRow = centerRow + 1;
		} else
			maxRow = centerRow;

		this.midlet = midlet;

		arrowTrack = new ArrowTrack(this);

		// Actor frame size as fractions of the screen; on 240x320 a frame is 90x80.
		int frameWidth = (int) (screenWidth * .375);
		int frameHeight = (int) (screenHeight * .25);
		int sheetWidth = frameWidth * 18;

		// One scaled image serves as both ad bars, and its height (50) sets the top and bottom
		// strips used by layout and touch zones. A load failure is ignored.
		try {
			Image img = Image
					.createImage("/res/add.png");
			img = ImageScaler.scale(img, screenWidth, 50);
			AdLayout.topAdImage = img;
			AdLayout.bottomAdImage = img;

		} catch (Exception e) {
		}

		// All images share one try block, so the first failure leaves the images after it
		// unloaded. On 240x320 the up/down arrows become 42x30 and left/right 30x42.
		try {

			downArrowImage = Image
					.createImage("/res/item/down_11.png");
			downArrowImage = ImageScaler.scale(downArrowImage,
					(int) (screenWidth * .175), (int) (screenHeight * .09375));
			downSprite = new Sprite(downArrowImage);

			leftArrowImage = Image
					.createImage("/res/item/left1.png");
			leftArrowImage = ImageScaler.scale(leftArrowImage,
					(int) (screenWidth * .125), (int) (screenHeight * .13125));
			leftSprite = new Sprite(leftArrowImage);

			rightArrowImage = Image
					.createImage("/res/item/right1.png");
			rightArrowImage = ImageScaler.scale(rightArrowImage,
					(int) (screenWidth * .125), (int) (screenHeight * .13125));
			rightSprite = new Sprite(rightArrowImage);

			upArrowImage = Image
					.createImage("/res/item/up_11.png");
			upArrowImage = ImageScaler.scale(upArrowImage,
					(int) (screenWidth * .175), (int) (screenHeight * .09375));
			upSprite = new Sprite(upArrowImage);

			platformImage = Image
					.createImage("/res/platform1.png");
			platformImage = ImageScaler.scale(platformImage,
					(int) (screenWidth * .2), (int) (screenHeight * .1875));
			platformSprite = new Sprite(platformImage);

			backgroundImage = Image
					.createImage("/res/item/background.png");
			backgroundImage = ImageScaler.scale(backgroundImage, screenWidth, screenHeight);

			actorSheet = Image
					.createImage("/res/actor1.png"); // 18 frames
			actorSheet = ImageScaler.scale(actorSheet, sheetWidth, frameHeight);
			// The sheet is scaled to 18 frame widths, so each frame is frameWidth wide. With a 240 px
			// screen, frameWidth is 90, the sheet is 1620 px and each frame is 90 px.
			actorSprite = new Sprite(actorSheet, actorSheet.getWidth() / 18,
					actorSheet.getHeight());

			missedImage = Image
					.createImage("/res/missed.png");
			missedImage = ImageScaler.scale(missedImage,
					(int) (screenWidth * .8333333333333334), (int) (screenHeight * .25));

			perfectImage = Image
					.createImage("/res/perfect.png");
			perfectImage = ImageScaler.scale(perfectImage,
					(int) (screenWidth * .8333333333333334), (int) (screenHeight * .25));

			gameOverImage = Image
					.createImage("/res/item/gameover.png");
			gameOverImage = ImageScaler.scale(gameOverImage,
					(int) (screenWidth * .8333333), (int) (screenHeight * .3125));

			readyImage = Image
					.createImage("/res/item/ready.png");
			readyImage = ImageScaler.scale(readyImage,
					(int) (screenWidth * .8333333), (int) (screenHeight * .3125));

			pauseImage = Image
					.createImage("/res/item/pause.png");
			pauseImage = ImageScaler.scale(pauseImage,
					(int) (screenWidth * .8333333), (int) (screenHeight * .3125));

		} catch (Exception e) {
			System.out.println("Block Exception Exception");
		}

		initSoundIcon();

		try {

			bgMusic = Manager.createPlayer(getClass().getResourceAsStream(
					"/sound/bgMusic.wav"), "audio/x-wav");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		// A loop count of -1 makes the track repeat without end.
		bgMusic.setLoopCount(-1);

		try {
			// realize and then prefetch follow the Player lifecycle order, so the first start in
			// paint has less to load.
			bgMusic.realize();
		} catch (MediaException e) {
			e.printStackTrace();
		}

		try {
			bgMusic.prefetch();
		} catch (MediaException e) {
			e.printStackTrace();
		}

		orientationOk = true; // default orientation value
	}

	/**
	 * Must run before normal play: it gives barStep a non-zero value and sets the positions paint
	 * draws at. The frame timer is created only on the first call, so a restart does not add a
	 * second 150 ms task, but the track is reset and restarted on every call. showReady is set
	 * again, so the ready image returns until tickIntro clears it.
	 */
	final void resetGame() {

		keyHeld = false;

		// Top of the arrow row: 50 on large screens, 35 when topAdOffset is 15.
		int y = 50 - topAdOffset;
		soundFrame = 0;

		leftDown = false;
		rightDown = false;
		upDown = false;
		downDown = false;

		score = 0;

		highScore = 0;
		gameOver = false;
		showReady = true;
		showPause = false;

		score = 0;

		actorFrame = 0;

		// On 240x320 with a 30 px wide left arrow and font height h, this gives left 3, up 27+h,
		// down 67+h and right 110+h, so the arrows run left, up, down, right across the screen.
		downX = screenWidth / 3 - leftArrowImage.getWidth() / 3 - 3
				+ scoreFont.getHeight();
		downY = y + downArrowImage.getHeight();
		rightX = screenWidth / 2 - leftArrowImage.getWidth() / 3
				+ scoreFont.getHeight();
		rightY = y + downArrowImage.getHeight();
		upX = screenWidth / 6 - leftArrowImage.getWidth() / 3 - 3
				+ scoreFont.getHeight();
		upY = y + downArrowImage.getHeight();
		leftX = 3;
		leftY = y + downArrowImage.getHeight();

		barWidth = 0;
		// On a 240 px screen the bar starts at 120, barMaxWidth is 120 and barStep is 24, so the
		// bar holds five steps.
		barWidth = 2 * screenWidth / 4;
		barStep = barWidth / 5;
		barMaxWidth = 2 * screenWidth / 4;

		currentRow = 1;
		gameState = STATE_PLAYING;

		// On 240x320 the platform is 48x60 and the ad bar is 50 high, so platformX = 240-48-10 =
		// 182 and platformY = 320-50+0-60 = 210.
		platformX = screenWidth - platformImage.getWidth()
				- leftArrowImage.getWidth() / 3;
		platformY = screenHeight - AdLayout.topAdImage.getHeight() + topAdOffset
				- platformImage.getHeight();

		// The actor is right-aligned and overlaps the platform by a third of an arrow height; with
		// a 90x80 frame, actorX is 150 and actorY = 210-80+10 = 140.
		actorX = screenWidth - actorSprite.getWidth();
		actorY = platformY - actorSprite.getHeight() + downArrowImage.getHeight()
				/ 3;

		slowSpeed = false;
		mediumSpeed = false;
		fastSpeed = false;

		score = 0;

		if (frameTimer == null) {
			frameTimer = new Timer();
			frameTimer.schedule(new FrameTask(this), 150,
					150);
		}

		arrowTrack.reset();
		arrowTrack.startTimer();

		musicPlaying = true;

	}

	private int introTicks;

	/**
	 * Counts a tick on each call while the ready image shows. The fifth tick hides it and turns
	 * input and music back on.
	 */
	public final void tickIntro() {
		if (showReady) {
			introTicks++;
		}
		if (introTicks == 5) {
			showReady = false;
			introTicks = 0;
			inputEnabled = true;
			musicPlaying = true;
		}
	}

	private static boolean showReady = true;
	private static boolean showPause = false;
	private static boolean gameOver = false;

	private int soundFrame;

	/**
	 * The icon sheet holds two frames side by side, so the width is doubled before scaling and the
	 * sprite frame is half of it. On 240x320 the sheet is 100x25 with 50 px frames, and frame 0
	 * means sound on.
	 */
	private static void initSoundIcon() {
		try {
			int width = (int) (screenWidth * .20833333333333337);
			int h = (int) (screenHeight * .078125);

			Image img = Image
					.createImage("/res/item/sound.png");

			width = width << 1;

			soundIcon = ImageScaler.scale(img, width, h);

			soundSprite = new Sprite(soundIcon, soundIcon.getWidth() / 2,
					soundIcon.getHeight()); // sound on / off frames

		} catch (Exception e) {

		}
	}

	/**
	 * Pauses the game before handing the ad link to the platform. A failed request is ignored, and
	 * the game stays paused.
	 */
	private void openBottomAd() {
		showPause = true;
		inputEnabled = false;
		musicPlaying = false;

		try {
			midlet.platformRequest(AdLayout.bottomAdUrl);
		} catch (Exception e) {
		}
	}

	private void openTopAd() {
		showPause = true;
		inputEnabled = false;
		musicPlaying = false;
		try {
			midlet.platformRequest(AdLayout.topAdUrl);

		} catch (Exception e) {

		}
	}

	/**
	 * Order matters here. The ready image turns input off before the playfield check, so no arrows
	 * show during it. Music is applied after input handling, and the ad bars, back button and
	 * sound icon are drawn last so they sit on top of the pause and game-over overlays.
	 */
	protected final void paint(Graphics graphics) {

		if (!orientationOk) {

			inputEnabled = false;

			drawScreenOrientationAlert(graphics, getWidth(), getHeight());

			return;
		}

		graphics.setColor(25, 25, 25);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);

		if (gameState == STATE_PLAYING) {
			graphics.drawImage(backgroundImage, 0, 0, Graphics.LEFT
					| Graphics.TOP);

			if (showReady) {
				graphics.drawImage(readyImage, screenWidth / 2,
						screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				inputEnabled = false;
				musicPlaying = false;

			}

			if (inputEnabled) {

				downSprite.setPosition(downX, downY);
				downSprite.paint(graphics);
				leftSprite.setPosition(leftX, leftY);
				leftSprite.paint(graphics);
				rightSprite.setPosition(rightX, rightY);
				rightSprite.paint(graphics);
				upSprite.setPosition(upX, upY);
				upSprite.paint(graphics);
				arrowTrack.paint(graphics);

				// The three checks are independent, so each set flag advances the track once in
				// this frame.
				if (slowSpeed) {

					arrowTrack.advanceSlow();
				}

				if (mediumSpeed) {

					arrowTrack.advanceMedium();
				}

				if (fastSpeed) {

					arrowTrack.advanceFast();
				}

				platformSprite.setFrame(0);
				platformSprite.setPosition(platformX, platformY);
				platformSprite.paint(graphics);

				actorSprite.setPosition(actorX, actorY);
				actorSprite.paint(graphics);

				System.out.print("value of frame....." + actorFrame);

				drawProgressBar(graphics);

				graphics.setFont(scoreFont);
				graphics.setColor(255, 255, 255);

				graphics.drawString("SCORE :" + score, 0,
						AdLayout.topAdImage.getHeight()
								+ leftArrowImage.getHeight() / 3, Graphics.TOP
								| Graphics.LEFT);

				// Runs every frame while playing, so the stored "HighScore" value keeps pace with
				// the current score.
				loadHighScore();

				// Each direction loops through its own four frames: left 2-5, right 6-9, up 10-13,
				// down 14-17. For example, left held from frame 2 shows 3, 4 and 5, then returns
				// to 2.
				if (leftDown) {

					if (actorSprite.getFrame() < 5) {

						actorSprite.nextFrame();

					} else if (actorSprite.getFrame() == 5) {
						actorFrame = 2;
						actorSprite.setFrame(actorFrame);
					}

				}

				if (rightDown) {

					if (actorSprite.getFrame() < 9) {

						actorSprite.nextFrame();

					} else if (actorSprite.getFrame() == 9) {
						actorFrame = 6;
						actorSprite.setFrame(actorFrame);
					}

				}

				if (upDown) {

					if (actorSprite.getFrame() < 13) {
						actorSprite.nextFrame();
					} else if (actorSprite.getFrame() == 13) {
						actorFrame = 10;
						actorSprite.setFrame(actorFrame);
					}

				}

				if (downDown) {

					if (actorSprite.getFrame() < 17) {
						actorSprite.nextFrame();
					} else if (actorSprite.getFrame() == 17) {
						actorFrame = 14;
						actorSprite.setFrame(actorFrame);
					}

				}

				// With no direction key held, the actor alternates between frames 0 and 1. Any
				// other frame stays put until a key release sets frame 0.
				if (!keyHeld) {

					if (actorSprite.getFrame() <= 0) {
						actorSprite.nextFrame();
					} else if (actorSprite.getFrame() == 1) {
						actorFrame = 0;
						actorSprite.setFrame(actorFrame);
					}

				}

			}

			if (musicPlaying) {
				startMusic();
			} else {
				stopMusic();
			}

			// The pause image is not drawn after game over, so the result screen shows alone.
			if (showPause) {

				inputEnabled = false;
				if (!gameOver) {
					graphics.drawImage(
							pauseImage,
							screenWidth / 2,
							screenHeight / 2 - pauseImage.getHeight() / 2,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}

			// Clears all direction flags and stops music and input. The best score saved under
			// "MAXscore" and the current score are drawn around the centre, with the game-over
			// image above them.
			if (gameOver) {
				inputEnabled = false;
				showPause = false;

				// loadHighScore has already raised highScore to a new best, so an equal score is it.
				if (score >= highScore) {
					highScore = score;
					ScoreStore.write("MAXscore", highScore + "");
				}

				inputEnabled = false;
				musicPlaying = false;
				showPause = false;

				downDown = false;
				rightDown = false;
				leftDown = false;
				upDown = false;

				if (score > highScore) {
					highScore = score;
					ScoreStore.write("MAXscore", highScore + "");
				}

				graphics.setFont(scoreFont);
				graphics.setColor(255, 0, 0);
				graphics.drawString("Your Best Score is :", screenWidth / 2,
						screenHeight / 2 - scoreFont.getHeight(), Graphics.HCENTER
								| Graphics.TOP);
				graphics.drawString(highScore + "", screenWidth / 2,
						screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("Your Current Score is :", screenWidth / 2,
						screenHeight / 2 + scoreFont.getHeight(), Graphics.HCENTER
								| Graphics.TOP);

				graphics.drawString(score + "", screenWidth / 2, screenHeight / 2
						+ 2 * scoreFont.getHeight(), Graphics.HCENTER | Graphics.TOP);

				graphics.drawImage(gameOverImage, screenWidth / 2,
						screenHeight / 3, Graphics.HCENTER | Graphics.VCENTER);

				graphics.drawString("Press Back to Play Again",
						screenWidth / 2, screenHeight - AdLayout.topAdImage.getHeight()
								- scoreFont.getHeight(), Graphics.HCENTER
								| Graphics.TOP);

			}

			drawAdBars(graphics);

			graphics.drawImage(ImageScaler.backButton, screenWidth
					- ImageScaler.backButton.getWidth(), screenHeight
					- ImageScaler.backButton.getHeight(), Graphics.LEFT | Graphics.TOP);

			// Frame 0 is the sound-on picture and frame 1 the sound-off picture, matching how
			// soundFrame drives musicPlaying in handleKey.
			soundSprite.setFrame(soundFrame);

			soundSprite.setPosition(0, screenHeight - soundSprite.getHeight());
			soundSprite.paint(graphics);

		}

	}

	/**
	 * Takes the real canvas size as parameters because the static width and height still hold the
	 * original orientation; the text lines sit at fixed y values from 55 to 115.
	 */
	private void drawScreenOrientationAlert(Graphics g, int screenWidth,
			int screenHeight) {

		// drawing the background rect
		g.setColor(25, 25, 25);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setColor(255, 255, 255);
		g.drawString("screen orientation change", screenWidth / 2, 55,
				Graphics.HCENTER | Graphics.TOP);

		g.drawString("is not supported", screenWidth / 2, 75, Graphics.HCENTER
				| Graphics.TOP);
		g.drawString("Please switch back to", screenWidth / 2, 95,
				Graphics.HCENTER | Graphics.TOP);
		g.drawString("previous screen orientation", screenWidth / 2, 115,
				Graphics.HCENTER | Graphics.TOP);
	}

	private void startMusic() {
		try {
			bgMusic.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	private void stopMusic() {
		try {
			bgMusic.stop();

		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the canvas is hidden, play pauses with music off; a resume key or a tap in the middle
	 * area restarts it.
	 */
	protected final void hideNotify() {
		super.hideNotify();
		musicPlaying = false;
		inputEnabled = false;
		showPause = true;
	}

	/**
	 * Draws the red remaining width inside a black outline of barMaxWidth, with dividers every
	 * barStep. For 120 and 24, the loop runs for indices 1 to 4 and draws zero-width rectangles,
	 * which show as vertical lines at 24, 48, 72 and 96.
	 */
	private void drawProgressBar(Graphics g) {
		int y = AdLayout.topAdImage.getHeight();
		g.setColor(255, 0, 0);
		g.fillRect(0, y, barWidth, (int) (screenHeight * .04));
		g.setColor(0, 0, 0);
		g.drawRect(0, y, barMaxWidth, (int) (screenHeight * .04));
		for (int index = 1; index < barMaxWidth / barStep; index++) {
			g.setColor(0, 0, 0);
			g.drawRect(barStep * index, y, 0, (int) (screenHeight * .04));
		}

		// The game ends once the bar is empty, with one vibration. Paint checks this flag later in
		// the same call.
		if (barWidth <= 0) {
			if (!gameOver) {
				Display.getDisplay(midlet).vibrate(1000);
			}
			gameOver = true;
			return;
		}

	}

	/**
	 * An empty stored value counts as 0, and an unparsable one keeps the previous highScore. When
	 * the stored value is zero or not above the score, the score replaces it and is written back;
	 * for example, stored 30 and score 45 store 45.
	 */
	private static void loadHighScore() {
		String string = ScoreStore.read("HighScore");
		if (string.length() == 0) {
			highScore = 0;
		} else {
			try {
				highScore = Integer.parseInt(string);
			} catch (NumberFormatException nFE) {
			}
		}
		if (highScore <= score || highScore == 0) {
			highScore = score;

			ScoreStore.write("HighScore", highScore + "");
		}
	}

	/**
	 * Centred half an image height above the screen middle.
	 */
	public static void drawMissed(Graphics g) {
		g.drawImage(missedImage, screenWidth / 2, screenHeight / 2
				- missedImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Both result images are scaled to the same size, so the missed image's height places this one
	 * at the same spot.
	 */
	public static void drawPerfect(Graphics g) {
		g.drawImage(perfectImage, screenWidth / 2, screenHeight / 2
				- missedImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Returns a value from min up to max - 1 and needs max > min. For example, randomBetween(2, 5)
	 * takes a remainder 0..2 and returns 2..4.
	 */
	public static int randomBetween(int min, int max) {
		return min
				+ Math.abs(new Random().nextInt()) % (max - min);
	}

	/**
	 * serviceRepaints blocks until the queued paint has finished, so callers get a completed frame
	 * before they go on.
	 */
	public final void requestRedraw() {
		repaint();
		serviceRepaints();
	}

	/**
	 * Only STATE_PLAYING reaches handleKey; other states ignore keys.
	 */
	protected final void keyPressed(int keyCode) {

		if (orientationOk) {
			switch (gameState) {

			case STATE_PLAYING:
				handleKey(keyCode);
				break;

			}
			repaint();

		}

	}

	/**
	 * Control keys are checked first, and each returns. The number keys at the end do not look at
	 * inputEnabled; they set the direction flags even while paused.
	 */
	private void handleKey(int keyCode) {

		// sound on / off

		if (keyCode == -6) {

			// Toggles between frame 0 (music on) and frame 1 (music off).
			if (soundFrame == 0) {
				soundFrame = 1;
				musicPlaying = false;
			} else if (soundFrame == 1) {
				soundFrame = 0;
				musicPlaying = true;
			}

			return;
		}

		// clear //Right Soft Button

		if (keyCode == -7) {
			musicPlaying = false;
			inputEnabled = false;

			return;
		}

		// resume
		if (keyCode == Canvas.KEY_POUND) {
			showPause = false;
			inputEnabled = true;

			if (soundFrame == 0)
				musicPlaying = true;
			else
				musicPlaying = false;

			return;

		}

		// pause

		if (keyCode == Canvas.KEY_STAR) {
			showPause = true;
			inputEnabled = false;
			musicPlaying = false;

			return;
		}

		// select
		if (keyCode == -5) {

			// On the top or bottom row, select opens that ad; on the game row it restores music
			// according to the sound setting.
			if (currentRow == 0) {
				musicPlaying = false;
				openTopAd();
			}

			if (currentRow == centerRow + 1) {

				musicPlaying = false;

				openBottomAd();

			}

			if (currentRow == centerRow) {

				if (soundFrame == 0) {
					musicPlaying = true;
				} else {
					musicPlaying = false;
				}
			}

			return;
		}

		// up
		if (keyCode == -1) {

			// Leaving the game row pauses play, and returning to it resumes unless the game is
			// over. Going past the top wraps to maxRow: from row 0 the value -1 becomes 2, which
			// stays paused.
			currentRow--;

			if (currentRow != centerRow) {
				showPause = true;
				inputEnabled = false;
				musicPlaying = false;
			}

			if (currentRow == centerRow) {
				showPause = false;
				if (!gameOver) {
					inputEnabled = true;
				}

				if (soundFrame == 0) {
					if (!gameOver)
						musicPlaying = true;
				} else
					musicPlaying = false;
			}
			if (currentRow < minRow) {
				showPause = true;
				inputEnabled = false;
				musicPlaying = false;
				currentRow = maxRow;
			}
			return;
		}

		// down
		if (keyCode == -2) {
			// Mirror of the up key: from row 2 the value 3 wraps to minRow 0, paused.
			currentRow++;
			if (currentRow != centerRow) {
				showPause = true;
				inputEnabled = false;
				musicPlaying = false;
			}

			if (currentRow == centerRow) {
				showPause = false;

				if (!gameOver) {
					inputEnabled = true;
				}

				if (soundFrame == 0) {
					if (!gameOver)
						musicPlaying = true;
				} else
					musicPlaying = false;
			}
			if (currentRow > maxRow) {
				showPause = true;
				inputEnabled = false;
				musicPlaying = false;
				currentRow = minRow;
			}

			return;
		}

		// Each press starts its animation at the first frame of its range, and keyHeld stops the
		// idle animation in paint.
		switch (keyCode) {
		case Canvas.KEY_NUM4:

			keyHeld = true;

			leftDown = true;

			actorFrame = 2;

			actorSprite.setFrame(actorFrame);

			break;

		case Canvas.KEY_NUM6:

			keyHeld = true;

			rightDown = true;

			actorFrame = 6;

			actorSprite.setFrame(actorFrame);

			break;

		case Canvas.KEY_NUM2:

			upDown = true;

			keyHeld = true;

			actorFrame = 10;

			actorSprite.setFrame(actorFrame);

			break;

		case Canvas.KEY_NUM8:

			keyHeld = true;

			downDown = true;

			actorFrame = 14;

			actorSprite.setFrame(actorFrame);

			break;

		default:
		}

	}

	/**
	 * handlePress clears the other three after each touch, so at most one direction animates at a
	 * time from touch input.
	 */
	public boolean leftDown;
	public boolean rightDown;
	public boolean upDown;
	public boolean downDown;
	private boolean keyHeld;

	/**
	 * A direction release resets the actor to frame 0 and returns. The -7 release falls through to
	 * goBack, so it works even while input is off, as long as the orientation is right.
	 */
	protected final void keyReleased(int keyCode) {

		if (orientationOk) {

			if (inputEnabled) {

				switch (keyCode) {
				case Canvas.KEY_NUM4:

					leftDown = false;
					keyHeld = false;
					actorFrame = 0;
					actorSprite.setFrame(actorFrame);
					return;

				case Canvas.KEY_NUM6:
					rightDown = false;
					keyHeld = false;
					actorFrame = 0;
					actorSprite.setFrame(actorFrame);
					return;
				case Canvas.KEY_NUM2:
					upDown = false;
					keyHeld = false;
					actorFrame = 0;
					actorSprite.setFrame(actorFrame);
					return;
				case Canvas.KEY_NUM8:
					downDown = false;
					keyHeld = false;
					actorFrame = 0;
					actorSprite.setFrame(actorFrame);
					return;
				}

			}

			// clear

			if (keyCode == -7) {

				midlet.goBack();

			}

		}

	}

	/**
	 * Checks run in order: back button, sound icon, top ad strip, bottom ad strip, then gameplay
	 * only if input is on. The back button press only pauses through handleKey(-7); leaving
	 * happens on release in pointerReleased.
	 */
	protected final void pointerPressed(int x, int y) {

		if (x > screenWidth - ImageScaler.backButton.getWidth()
				&& y > screenHeight - ImageScaler.backButton.getHeight()) {

			handleKey(-7);
			return;
		}

		// sound
		if (x > 0 && x < soundIcon.getWidth() / 2
				&& y > screenHeight - soundIcon.getHeight()) {
			// This goes through keyPressed, so the orientation and state checks apply. The back
			// button above calls handleKey directly.
			keyPressed(-6);
			return;
		}
		// top ads

		if (y < AdLayout.topAdImage.getHeight()) {
			System.out.println("Top ADS");

			openTopAd();

			return;
		}

		if (y >= screenHeight - AdLayout.topAdImage.getHeight()) {
			System.out.println("Bottum ADS");

			openBottomAd();

			return;

		}

		if (!inputEnabled)
			return;

		// GamePlay Key

		handlePress(x, y);

	}

	/**
	 * Screen quarters act as keys: top is 2, bottom is 8, left is 4, right is 6. Top and bottom
	 * are tested first, so corners count as up or down. On 240x320 with offset 0: y < 80 is up, y
	 * > 241 is down, x < 60 is left and x > 181 is right; the centre does nothing.
	 */
	private void handlePress(int x, int y) {

		int gameTouchY = 50 - topAdOffset;

		if (x > 0 && x < screenWidth && y > gameTouchY) {

			if (y < AdLayout.topAdImage.getHeight()) {

				System.out.println("Top ADS");

				openTopAd();

			}

			else if (y >= screenHeight - AdLayout.topAdImage.getHeight()) {

				System.out.println("Bottum ADS");

				openBottomAd();
			}

		}

		if (x > 0 && x < screenWidth) {

			if (y > topAdOffset && y < screenHeight / 4) {
				keyPressed(Canvas.KEY_NUM2);
				downDown = false;
				rightDown = false;
				leftDown = false;
				return;

			}

			if (y > screenHeight * 3 / 4 + 1 && y < screenHeight - topAdOffset) {
				keyPressed(Canvas.KEY_NUM8);
				upDown = false;
				rightDown = false;
				leftDown = false;
				return;

			}

		}

		if (x > 0 && x < screenWidth / 4) {

			if (y > topAdOffset && y < screenHeight - topAdOffset) {
				keyPressed(Canvas.KEY_NUM4);
				downDown = false;
				rightDown = false;
				upDown = false;
				return;

			}

		}

		if (x > screenWidth * 3 / 4 + 1 && x < screenWidth) {

			if (y > topAdOffset && y < screenHeight - topAdOffset) {

				keyPressed(Canvas.KEY_NUM6);

				downDown = false;
				leftDown = false;
				upDown = false;

			}

		}

	}

	/**
	 * While paused, a release in the middle area resumes play (music follows the sound setting) or
	 * keeps everything off after game over. The same release then goes to handleKeyRelease if
	 * input is now on. A release on the back button turns into keyReleased(-7), which goes back.
	 */
	protected final void pointerReleased(int x, int y) {

		if (orientationOk) {

			switch (gameState) {

			case STATE_PLAYING:
			case STATE_SCORE:

				// PAUSE-UNPAUSE
				if (x > 0 && x < screenWidth && y > 50 && y < screenHeight - 50
						&& showPause) {
					showPause = false;

					if (gameOver) {
						inputEnabled = false;
						musicPlaying = false;
					} else {
						inputEnabled = true;

						if (soundFrame == 0)
							musicPlaying = true;
						else
							musicPlaying = false;
					}

				}

				if (inputEnabled)
					handleKeyRelease(x, y);
				break;

			}

		}

		// back button
		if (x > screenWidth - ImageScaler.backButton.getWidth()
				&& y > screenHeight - ImageScaler.backButton.getHeight()) {

			keyReleased(-7);

			return;

		}
	}

	/**
	 * Uses the same zones and priority as handlePress, so a touch is released on the key it
	 * pressed, unless it moved into another zone.
	 */
	private void handleKeyRelease(int x, int y) {

		if (x > 0 && x < screenWidth) {

			if (y > topAdOffset && y < screenHeight / 4) {

				keyReleased(Canvas.KEY_NUM2);
				return;
			}

			if (y > screenHeight * 3 / 4 + 1 && y < screenHeight - topAdOffset) {

				keyReleased(Canvas.KEY_NUM8);
				return;

			}
		}

		if (x > 0 && x < screenWidth / 4) {

			if (y > topAdOffset && y < screenHeight - topAdOffset) {

				keyReleased(Canvas.KEY_NUM4);
				return;

			}

		}

		if (x > screenWidth * 3 / 4 + 1 && x < screenWidth) {

			if (y > topAdOffset && y < screenHeight - topAdOffset) {
				keyReleased(Canvas.KEY_NUM6);
				return;

			}

		}

	}

	protected final void pointerDragged(int x, int y) {

	}

	private int downX;
	private int rightX;
	public int downY;
	public int rightY;
	public int upY;
	public int leftY;
	private int upX;
	private int leftX;

	/**
	 * Start frame of the current direction range, or 0 when idle; paint and the key handlers set
	 * it together with the sprite frame.
	 */
	private int actorFrame;

	/**
	 * The selected ad row gets a yellow rectangle behind its image, and adOffset shifts both
	 * images outward. Any exception, such as a missing image, skips the rest of the drawing.
	 */
	private void drawAdBars(Graphics g) {
		try {
			if (currentRow == 0) {
				// drawing the top Ad bar
				g.setColor(246, 234, 46);

				g.fillRect(0, 0 - AdLayout.adOffset, AdLayout.topAdImage.getWidth(),
						AdLayout.topAdImage.getHeight() + 2);
			}

			if (currentRow == centerRow + 1) {

				g.setColor(246, 234, 46);
				g.fillRect(0,
						screenHeight - AdLayout.bottomAdImage.getHeight() - 2 + AdLayout.adOffset,
						AdLayout.bottomAdImage.getWidth(), AdLayout.bottomAdImage.getHeight());

			}

			// drawing the bottom Ad image
			g.drawImage(AdLayout.bottomAdImage, 0,
					screenHeight - AdLayout.bottomAdImage.getHeight() + AdLayout.adOffset, 0);

			// drawing the top Ad image
			g.drawImage(AdLayout.topAdImage, 0, 0 - AdLayout.adOffset, 0);

		} catch (Exception e) {

		}
	}

}
