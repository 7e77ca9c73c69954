package PellaLor;

import java.util.TimerTask;

/**
 * Each frame counts down the READY intro, then redraws the canvas.
 */
final class FrameTask extends TimerTask {
	private DanceCanvas canvas;

	public FrameTask(DanceCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.tickIntro();
		canvas.requestRedraw();
	}
}
