/*
 * Starts the MIDlet once in a headless MicroEmulator with in-memory record stores, then drives it
 * through the emulator's key and pointer entry points and checks the canvas's private fields by
 * reflection. All tests share one MIDlet, one display and one game canvas, so state carries over
 * from test to test. For that reason each game test begins with choose or play, which leaves
 * whatever screen is current and picks a speed afresh. Waits poll rather than sleep for a fixed
 * time, because frames and input are handled on the emulator's own threads.
 */
package PellaLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Starts the MIDlet in MicroEmulator once and plays it through the emulator's input path.
 */
public class DanceGameTest {
	/**
	 * Indexes into the speed menu, in its order Slow, Medium, Fast.
	 */
	private static final int SLOW = 0, MEDIUM = 1, FAST = 2;

	private static ApplicationMidlet midlet;
	private static DisplayAccess display;
	private static Displayable firstScreen;
	/**
	 * Collects the text of every emulator message. The ad tests expect an opened link's URL to
	 * appear here.
	 */
	private static Vector<String> messages = new Vector<String>();

	@BeforeClass
	public static void start() {
		// Registered before the emulator starts, so messages raised during startup are caught too.
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		// The tests assume this device gives the canvas the 240x320 layout size; any other size
		// shows the orientation alert and ignores input.
		Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml", "--rms",
				"memory", "--appclassloader", "system", "PellaLor.ApplicationMidlet" });
		midlet = (ApplicationMidlet) MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Kept for the menu test, which may run after other tests have moved the display on.
		waitFor("the first screen", () -> display.getCurrent() != null);
		firstScreen = display.getCurrent();
	}

	@Test
	public void startShowsTheSpeedMenu() {
		List menu = (List) firstScreen;
		assertEquals(3, menu.size());
		assertEquals("Slow", menu.getString(0));
		assertEquals("Medium", menu.getString(1));
		assertEquals("Fast", menu.getString(2));
	}

	@Test
	public void eachSpeedShowsReadyThenPlaysWithMusic() {
		// Field names in menu order, so only flags[speed] should be true.
		String[] flags = { "slowSpeed", "mediumSpeed", "fastSpeed" };
		for (int speed = SLOW; speed <= FAST; speed++) {
			choose(speed);
			waitFor("READY with input off", () -> is("showReady") && !DanceCanvas.inputEnabled);
			waitFor("the game after READY", () -> !is("showReady") && DanceCanvas.inputEnabled);
			assertTrue(is("musicPlaying"));
			for (int flag = 0; flag < 3; flag++)
				assertEquals(flags[flag], flag == speed, is(flags[flag]));
		}
		assertEquals(0, DanceCanvas.score);
		// The bar starts at half the layout width: 240 / 2 = 120 px.
		assertEquals(ScreenSize.width / 2, canvas().barWidth);
	}

	@Test
	public void aHeldKeyScoresWhenItsArrowMeetsTheTarget() {
		play(FAST);
		holdRightUntilAHit();
		assertEquals(ScreenSize.width / 2, canvas().barWidth);
	}

	@Test
	public void anArrowWithItsKeyUpShortensTheBarAndRespawnsBelow() {
		play(FAST);
		// A miss costs 10 px, so the first miss leaves 120 - 10 = 110.
		waitFor("a miss", () -> canvas().barWidth == ScreenSize.width / 2 - 10);
		assertEquals(0, DanceCanvas.score);
		// The right arrow counts as gone once its y passes the 320 px layout height.
		waitFor("the arrow below the screen", () -> (Integer) get(get(canvas(), "arrowTrack"),
				"rightY") > ScreenSize.height);
	}

	@Test
	public void theDancerLoopsTheHeldDirectionAndIdlesOnRelease() {
		play(FAST);
		display.keyPressed(Canvas.KEY_NUM4);
		waitFor("the left frames", () -> (Integer) get(canvas(), "actorFrame") == 2);
		// Holding key 4 should loop the left frames 2 to 5, and releasing it should fall back to
		// the idle frames 0 and 1.
		assertEquals(set(2, 3, 4, 5), framesSeen(1500));
		display.keyReleased(Canvas.KEY_NUM4);
		// Lets the last left frame play out before the idle frames are sampled.
		sleep(300);
		assertEquals(set(0, 1), framesSeen(900));
	}

	@Test
	public void anEmptyBarEndsTheGameAndKeepsTheBest() {
		play(FAST);
		holdRightUntilAHit();
		Device device = DeviceFactory.getDevice();
		int[] vibrations = { 0 };
		// Wraps the real device in a proxy that counts vibrate calls and passes every call on; the
		// finally block puts the original back for later tests.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class<?>[] { Device.class }, (proxy, method, args) -> {
					vibrations[0] += method.getName().equals("vibrate") ? 1 : 0;
					return method.invoke(device, args);
				}));
		try {
			// With 10 px left, the next 10 px miss empties the bar and ends the game.
			canvas().barWidth = 10;
			waitFor("game over", () -> is("gameOver"));
			sleep(600);
		} finally {
			DeviceFactory.setDevice(device);
		}
		assertEquals(1, vibrations[0]);
		assertFalse(DanceCanvas.inputEnabled);
		assertFalse(is("musicPlaying"));
		// Both stores should hold the same best, and MAXscore should match the static highScore
		// field.
		assertEquals(ScoreStore.read("HighScore"), ScoreStore.read("MAXscore"));
		assertEquals(get(null, "highScore") + "", ScoreStore.read("MAXscore"));
	}

	@Test
	public void theBestScoreIsReadEachFrameAndWrittenOnceReached() {
		// A name that was never written reads as "".
		assertEquals("", ScoreStore.read("nothing kept"));
		ScoreStore.write("HighScore", "5");
		play(FAST);
		sleep(300);
		// A score of 0 does not beat the stored 5, so nothing is written; after one hit, 10 beats
		// 5 and is kept.
		assertEquals("5", ScoreStore.read("HighScore"));
		holdRightUntilAHit();
		waitFor("the new best kept", () -> ScoreStore.read("HighScore").equals("10"));
	}

	@Test
	public void backReturnsToTheMenuAndANewChoiceStartsAfresh() {
		play(FAST);
		canvas().barWidth = 0;
		waitFor("game over", () -> is("gameOver"));
		// -7 is the code these tests send for Back.
		key(-7);
		waitFor("the menu", () -> display.getCurrent() instanceof List);
		play(SLOW);
		assertFalse(is("gameOver"));
		assertEquals(ScreenSize.width / 2, canvas().barWidth);
		// Near the bottom-right corner, where the back button (50x25 at this size) is expected.
		tap(ScreenSize.width - 5, ScreenSize.height - 5);
		waitFor("the menu after the back button", () -> display.getCurrent() instanceof List);
	}

	@Test
	public void theSoundKeyAndIconFlipTheMusic() {
		play(SLOW);
		// -6 flips the sound; soundFrame 1 means off.
		key(-6);
		waitFor("sound off", () -> (Integer) get(canvas(), "soundFrame") == 1 && !is("musicPlaying"));
		key(-6);
		waitFor("sound on", () -> (Integer) get(canvas(), "soundFrame") == 0 && is("musicPlaying"));
		tap(5, ScreenSize.height - 5);
		waitFor("sound off by the icon", () -> (Integer) get(canvas(), "soundFrame") == 1);
	}

	@Test
	public void starPausesAndPoundATapOrHidingResumeOrPause() {
		play(SLOW);
		key(Canvas.KEY_STAR);
		assertPaused();
		key(Canvas.KEY_POUND);
		waitFor("resumed by #", () -> !is("showPause") && DanceCanvas.inputEnabled && is("musicPlaying"));
		key(Canvas.KEY_STAR);
		assertPaused();
		tap(ScreenSize.width / 2, ScreenSize.height / 2);
		waitFor("resumed by a tap", () -> !is("showPause") && DanceCanvas.inputEnabled);
		// Putting another screen up hides the canvas, which should pause the game.
		Display.getDisplay(midlet).setCurrent(new Form("call"));
		waitFor("hidden", () -> !canvas().isShown());
		assertPaused();
		// Puts the canvas back so later tests find it on screen.
		Display.getDisplay(midlet).setCurrent(canvas());
		waitFor("the game again", () -> canvas().isShown());
	}

	@Test
	public void theAdBandsPauseAndOpenTheirOwnLinks() {
		play(SLOW);
		// -1 moves from the game row up to the top ad band (row 0), which pauses, and -5 opens
		// that band's link.
		key(-1);
		assertPaused();
		assertEquals(0, get(canvas(), "currentRow"));
		assertOpens(AdLayout.topAdUrl, -5);
		// Two moves down pass the game row and reach the bottom band.
		key(-2);
		key(-2);
		assertPaused();
		assertOpens(AdLayout.bottomAdUrl, -5);
		key(-1);
		waitFor("the game row", () -> DanceCanvas.inputEnabled);
		messages.clear();
		tap(ScreenSize.width / 2, 5);
		waitFor("the top link by a tap", () -> messages.toString().contains(AdLayout.topAdUrl));
		assertPaused();
	}

	@Test
	public void anotherScreenSizeShowsTheAlertAndIgnoresInput() {
		play(SLOW);
		// Swapping the sides gives a 320x240 canvas; the finally block restores the size so later
		// tests can play.
		canvas().sizeChanged(ScreenSize.height, ScreenSize.width);
		try {
			waitFor("input off", () -> !DanceCanvas.inputEnabled);
			key(-6);
			key(Canvas.KEY_STAR);
			sleep(300);
			// Neither the sound key nor star took effect.
			assertEquals(0, get(canvas(), "soundFrame"));
			assertFalse(is("showPause"));
		} finally {
			canvas().sizeChanged(ScreenSize.width, ScreenSize.height);
		}
	}

	private static void choose(int speed) {
		if (display.getCurrent() instanceof DanceCanvas)
			key(-7);
		waitFor("the menu", () -> display.getCurrent() instanceof List);
		List menu = (List) display.getCurrent();
		// Moves one step at a time, with -2 down and -1 up, waiting for each move to land. For
		// example, from Fast (2) to Slow (0) takes two -1 presses.
		while (menu.getSelectedIndex() != speed) {
			int selected = menu.getSelectedIndex();
			key(selected < speed ? -2 : -1);
			waitFor("a move in the menu", () -> menu.getSelectedIndex() != selected);
		}
		// -5 selects the highlighted speed.
		key(-5);
		waitFor("the game", () -> display.getCurrent() instanceof DanceCanvas);
	}

	private static void play(int speed) {
		choose(speed);
		waitFor("the end of READY", () -> !is("showReady") && DanceCanvas.inputEnabled);
	}

	private static void holdRightUntilAHit() {
		display.keyPressed(Canvas.KEY_NUM6);
		// One hit scores 10.
		waitFor("a hit", () -> DanceCanvas.score == 10);
		display.keyReleased(Canvas.KEY_NUM6);
	}

	private static DanceCanvas canvas() {
		return (DanceCanvas) get(midlet, "canvas");
	}

	private static void key(int keyCode) {
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
	}

	private static void tap(int x, int y) {
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
	}

	private static void assertPaused() {
		waitFor("a pause", () -> is("showPause") && !DanceCanvas.inputEnabled && !is("musicPlaying"));
	}

	private static void assertOpens(String url, int keyCode) {
		messages.clear();
		key(keyCode);
		waitFor(url, () -> messages.toString().contains(url));
	}

	private static Set<Integer> framesSeen(int millis) {
		Set<Integer> frames = new HashSet<Integer>();
		// Samples the sprite's frame every 10 ms for the given time.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; sleep(10))
			frames.add(((Sprite) get(null, "actorSprite")).getFrame());
		return frames;
	}

	private static Set<Integer> set(Integer... values) {
		return new HashSet<Integer>(java.util.Arrays.asList(values));
	}

	private static boolean is(String name) {
		return (Boolean) get(canvas(), name);
	}

	/**
	 * Reads a field of the canvas (owner null: a static one) or of the given object.
	 */
	private static Object get(Object owner, String name) {
		try {
			// A null owner reads a static field of DanceCanvas; otherwise only fields declared on
			// the owner's exact class are found.
			Field field = (owner == null ? DanceCanvas.class : owner.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test.
			throw new AssertionError(e);
		}
	}

	private static void waitFor(String what, BooleanSupplier condition) {
		// Polls every 20 ms and fails with "no" plus the description after 15 s.
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); sleep(20))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no " + what);
	}

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
