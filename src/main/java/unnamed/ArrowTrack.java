/*
 * Scrolls four arrow sprites (down, left, right, up) upward in fixed columns and checks each one
 * against the matching target sprite held by DanceCanvas. A step method (advanceFast,
 * advanceMedium or advanceSlow) moves the arrows, and paint then draws them, scores hits or
 * misses, and sends finished arrows back below the screen. The wrapped flags carry state between
 * the two: a step method sets a flag once its arrow has left the top, and respawnWrapped clears it
 * when it picks a new start. The scaled images are static, so every instance shares those from the
 * most recent construction.
 */
package unnamed;

import PellaLor.DanceCanvas;
import PellaLor.ImageScaler;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ArrowTrack {
	private Sprite downSprite;
	private Sprite leftSprite;
	private Sprite upSprite;
	private Sprite rightSprite;
	
	/**
	 * Scaled once per construction to fractions of the screen, so arrow size follows the display
	 * size.
	 */
	private static Image downImage, leftImage, rightImage, upImage;
	
	private int downY, leftY, rightY, upY;
	/**
	 * Set by a step method when an arrow has fully left the top, and cleared by respawnWrapped
	 * after it picks a new Y.
	 */
	private boolean downWrapped = false, leftWrapped = false, rightWrapped = false, upWrapped = false;
	private int downX, leftX, rightX, upX;
	
	private DanceCanvas game;
	private boolean scrolling = true;
	private Timer timer;
	
	public ArrowTrack(DanceCanvas game) {
		this.game = game;
		try {
			downImage = ImageScaler.scale(Image.createImage("/res/down_1.png"),
					(int) (.175 * DanceCanvas.screenWidth),
					(int) (.09375 * DanceCanvas.screenHeight));
			leftImage = ImageScaler.scale(Image.createImage("/res/left.png"),
					(int) (.125 * DanceCanvas.screenWidth),
					(int) (.13125 * DanceCanvas.screenHeight));
			rightImage = ImageScaler.scale(Image.createImage("/res/right.png"),
					(int) (.125 * DanceCanvas.screenWidth),
					(int) (.13125 * DanceCanvas.screenHeight));
			upImage = ImageScaler.scale(Image.createImage("/res/up_1.png"),
					(int) (.175 * DanceCanvas.screenWidth),
					(int) (.09375 * DanceCanvas.screenHeight));
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		downSprite = new Sprite(downImage);
		leftSprite = new Sprite(leftImage);
		upSprite = new Sprite(upImage);
		rightSprite = new Sprite(rightImage);
		
		reset();
	}
	
	public void reset() {
		downWrapped = false;
		leftWrapped = false;
		rightWrapped = false;
		upWrapped = false;
		
		// Every column offset uses the left image's width, so the columns line up with each other
		// and not with each arrow's own width.
		downX = DanceCanvas.screenWidth/3 + DanceCanvas.scoreFont.getHeight() - leftImage.getWidth()/3 - 3;
		leftX = 3;
		rightX = DanceCanvas.screenWidth/2 + DanceCanvas.scoreFont.getHeight() - leftImage.getWidth()/3;
		upX = DanceCanvas.screenWidth/6 + DanceCanvas.scoreFont.getHeight() - leftImage.getWidth()/3 - 3;
		
		scrolling = true;
		
		respawnWrapped();
		
		// Starts are staggered by whole screen heights so the arrows arrive one at a time; with a
		// height of 320 they start at right 320, left 640, up 960 and down 1280.
		downY = 4 * DanceCanvas.screenHeight;
		leftY = 2 * DanceCanvas.screenHeight;
		rightY = DanceCanvas.screenHeight;
		upY = 3 * DanceCanvas.screenHeight;
	}
	
	public void paint(Graphics g) {
		downSprite.setPosition(downX, downY);
		downSprite.paint(g);
		
		leftSprite.setPosition(leftX, leftY);
		leftSprite.paint(g);
		
		rightSprite.setPosition(rightX, rightY);
		rightSprite.paint(g);
		
		upSprite.setPosition(upX, upY);
		upSprite.paint(g);
		
		// A pixel-level hit test: a hit with the key held adds 10 to the score and clears that
		// key's flag, so one press scores only once. A pass without the key held takes 10 from
		// barWidth. Either way the arrow moves to -1.5 screen heights (-480 when the height is
		// 320), so the next step marks it wrapped.
		if (DanceCanvas.downSprite.collidesWith(downSprite, true)) {
			if (game.downDown) {
				downY = game.downY;
				DanceCanvas.score += 10;
				DanceCanvas.drawPerfect(g);
				game.downDown = false;
				downY = -DanceCanvas.screenHeight*3/2;
			} else {
				game.barWidth -= 10;
				DanceCanvas.drawMissed(g);
				downY = -DanceCanvas.screenHeight*3/2;
			}
		}
		
		if (DanceCanvas.upSprite.collidesWith(upSprite, true)) {
			if (game.upDown) {
				upY = game.upY;
				DanceCanvas.score += 10;
				DanceCanvas.drawPerfect(g);
				game.upDown = false;
				upY = -DanceCanvas.screenHeight*3/2;
			} else {
				game.barWidth -= 10;
				DanceCanvas.drawMissed(g);
				upY = -DanceCanvas.screenHeight*3/2;
			}
		}
		
		if (DanceCanvas.leftSprite.collidesWith(leftSprite, true)) {
			if (game.leftDown) {
				leftY = game.leftY;
				DanceCanvas.score += 10;
				DanceCanvas.drawPerfect(g);
				game.leftDown = false;
				leftY = -DanceCanvas.screenHeight*3/2;
			} else {
				game.barWidth -= 10;
				DanceCanvas.drawMissed(g);
				leftY = -DanceCanvas.screenHeight*3/2;
			}
		}
		
		if (DanceCanvas.rightSprite.collidesWith(rightSprite, true)) {
			if (game.rightDown) {
				rightY = game.rightY;
				DanceCanvas.score += 10;
				DanceCanvas.drawPerfect(g);
				game.rightDown = false;
				rightY = -DanceCanvas.screenHeight*3/2;
			} else {
				game.barWidth -= 10;
				DanceCanvas.drawMissed(g);
				rightY = -DanceCanvas.screenHeight*3/2;
			}
		}
		
		respawnWrapped();
	}
	
	private void respawnWrapped() {
		// While input is disabled the flags stay set, so those arrows wait above the screen until
		// input returns.
		if(!DanceCanvas.inputEnabled) return;
		
		int min = 2;
		int max = 1;
		
		if (downWrapped) {
			// Passes 2 and 1 screen heights to DanceCanvas.randomBetween as the bounds for the new
			// start below the screen.
			downY = DanceCanvas.randomBetween(DanceCanvas.screenHeight*min, DanceCanvas.screenHeight*max);
			System.out.println("aaaaaaaaaaaaaaaaaaaa:" + downY);
			downWrapped = false;
		}
		
		if (leftWrapped) {
			leftY = DanceCanvas.randomBetween(DanceCanvas.screenHeight*min, DanceCanvas.screenHeight*max);
			System.out.println("bbbbbbbbbbbbb:" + leftY);
			leftWrapped = false;
		}
		
		if (rightWrapped) {
			rightY = DanceCanvas.randomBetween(DanceCanvas.screenHeight*min, DanceCanvas.screenHeight*max);
			System.out.println("cccccccccccccc:" + rightY);
			rightWrapped = false;
		}
		
		if (upWrapped) {
			upY = DanceCanvas.randomBetween(DanceCanvas.screenHeight*min, DanceCanvas.screenHeight*max);
			System.out.println("dddddddddddddddd:" + upY);
			upWrapped = false;
		}
	}
	
	/**
	 * Moves each arrow up 10 pixels while its Y is still above minus its image height. The down
	 * arrow moves only while scrolling is true, and reset sets scrolling to true.
	 */
	public void advanceFast() {
		if (scrolling) {
			if (downY > -downImage.getHeight())
				downY -= 10;
			else
				downWrapped = true;
		}
		
		if (leftY > -leftImage.getHeight())
			leftY -= 10;
		else
			leftWrapped = true;
			
		if (rightY > -rightImage.getHeight())
			rightY -= 10;
		else
			rightWrapped = true;
			
		if (upY > -upImage.getHeight())
			upY -= 10;
		else
			upWrapped = true;
	}
	
	/**
	 * Same rule as advanceFast, but at 6 pixels per call.
	 */
	public void advanceMedium() {
		if (scrolling) {
			if (downY > -downImage.getHeight())
				downY -= 6;
			else
				downWrapped = true;
		}
		
		if (leftY > -leftImage.getHeight())
			leftY -= 6;
		else
			leftWrapped = true;
			
		if (rightY > -rightImage.getHeight())
			rightY -= 6;
		else
			rightWrapped = true;
			
		if (upY > -upImage.getHeight())
			upY -= 6;
		else
			upWrapped = true;
	}
	
	/**
	 * Same rule at 3 pixels per call; an arrow starting at 320 with a 42-pixel image needs 121
	 * calls to pass the top.
	 */
	public void advanceSlow() {
		if (scrolling) {
			if (downY > -downImage.getHeight())
				downY -= 3;
			else
				downWrapped = true;
		}
		
		if (leftY > -leftImage.getHeight())
			leftY -= 3;
		else
			leftWrapped = true;
			
		if (rightY > -rightImage.getHeight())
			rightY -= 3;
		else
			rightWrapped = true;
			
		if (upY > -upImage.getHeight())
			upY -= 3;
		else
			upWrapped = true;
	}
	
	public void startTimer() {
		// The null check keeps repeated calls from starting a second timer; the task starts after
		// 100 ms and then runs every 50 ms.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TickTask(this), 100, 50);
		}
	}
}
