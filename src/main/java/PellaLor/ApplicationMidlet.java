package PellaLor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The start: a speed menu whose choice resets the game, sets its speed and shows the canvas. Back
 * on the canvas returns to the menu.
 */
public final class ApplicationMidlet extends MIDlet implements CommandListener {
	private DanceCanvas canvas;
	private List speedMenu;

	public ApplicationMidlet() {
		canvas = new DanceCanvas(this);
		speedMenu = new List("Speed", List.IMPLICIT, new String[] { "Slow", "Medium", "Fast" },
				null);
		speedMenu.setCommandListener(this);
	}

	protected void startApp() {
		if (Display.getDisplay(this).getCurrent() == null)
			goBack();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command command, Displayable displayable) {
		canvas.resetGame();
		// Slow, Medium and Fast move the arrows 3, 6 and 10 px a frame.
		switch (speedMenu.getSelectedIndex()) {
		case 0:
			DanceCanvas.startSlowSpeed();
			break;
		case 1:
			DanceCanvas.startMediumSpeed();
			break;
		default:
			DanceCanvas.startFastSpeed();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void goBack() {
		Display.getDisplay(this).setCurrent(speedMenu);
	}
}
