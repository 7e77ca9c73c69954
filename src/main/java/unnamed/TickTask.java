package unnamed;

import java.util.TimerTask;

/**
 * The ArrowTrack argument is not kept, and run has no effect.
 */
final class TickTask extends TimerTask {
	public TickTask(ArrowTrack arrowTrack) {
	}

	public void run() {
		// each tick does nothing
	}
}
