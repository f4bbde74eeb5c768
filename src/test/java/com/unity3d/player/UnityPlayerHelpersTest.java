/*
 * Exercises the Unity player's Android helpers under Robolectric: camera lookup, preview buffers
 * and parameters, game-controller axis mapping, mouse-button choice, rebuilding queued touch
 * events, system UI timers, player readiness flags and log filtering. Input devices are registered
 * through add on the shadow InputManager, joystick events are built by event, and time moves only
 * when idle advances the main looper, so delayed runnables fire at exact millisecond counts.
 * Capture records which dispatch method each rebuilt event reached, as a kind letter followed by
 * the action number.
 */
package com.unity3d.player;

import static android.view.InputDevice.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerHelpersTest {
	// Window.Callback of the decor view, so it sees which dispatch path each event took
	public static class Capture extends NativeActivity {
		/**
		 * Entries read like t2: t for touch, b for trackball, g for generic motion, then
		 * getAction, so ACTION_MOVE gives 2 and ACTION_HOVER_MOVE gives 7.
		 */
		List<String> got = new ArrayList<>();
		/**
		 * A copy made with obtain, so later changes to or recycling of the dispatched event do not
		 * affect it.
		 */
		MotionEvent last;

		@Override public boolean dispatchTouchEvent(MotionEvent e) { return log("t", e); }
		@Override public boolean dispatchTrackballEvent(MotionEvent e) { return log("b", e); }
		@Override public boolean dispatchGenericMotionEvent(MotionEvent e) { return log("g", e); }

		boolean log(String kind, MotionEvent e) {
			last = MotionEvent.obtain(e);
			// List.add always returns true, so every event is reported as handled.
			return got.add(kind + e.getAction());
		}
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms and runs what falls due, so a 500 ms timer has
		// not fired after idle(499) and fires on the following idle(1).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void add(int id, int sources, int... ranges) {
		// Each group of four in ranges is axis, source, min and max; flat, fuzz and resolution
		// stay 0.
		InputDeviceBuilder b = InputDeviceBuilder.newBuilder().setId(id).setSources(sources);
		for (int i = 0; i < ranges.length; i += 4)
			b.addMotionRange(ranges[i], ranges[i + 1], ranges[i + 2], ranges[i + 3], 0, 0, 0);
		// Registering with the shadow InputManager makes later InputDevice lookups by this id find
		// the device.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(b.build());
	}

	static MotionEvent event(int deviceId, float x) {
		// Pointer 0 stays all zeros; pointer 1 carries x on AXIS_X and -x on AXIS_RZ, so x 0.5
		// gives 0.5 and -0.5.
		PointerCoords[] pc = {new PointerCoords(), new PointerCoords()};
		pc[1].x = x;
		pc[1].setAxisValue(AXIS_RZ, -x);
		// A joystick-source ACTION_MOVE with pointer ids 0 and 1, meta state 0, both precisions 1
		// and the given device id.
		return obtain(0, 0, ACTION_MOVE, 2, new int[] {0, 1}, pc, 0, 1, 1, deviceId, 0, SOURCE_JOYSTICK, 0);
	}

	static void assertCoords(float from, MotionEvent e, int pointer, int pos) {
		PointerCoords c = new PointerCoords();
		e.getHistoricalPointerCoords(pointer, pos, c);
		// The test expects these nine fields to hold consecutive values, from through from+8, in
		// exactly this order.
		float[] got = {c.orientation, c.pressure, c.size, c.toolMajor, c.toolMinor, c.touchMajor, c.touchMinor, c.x, c.y};
		for (int i = 0; i < 9; i++)
			assertEquals(from + i, got[i], 0);
	}

	static void send(TouchEventQueue q, int action, int source) {
		// One pointer with nine zero floats and no history, so only action and source differ
		// between calls.
		q.queueMotionEvent(0, 0, action, 1, new int[] {0}, new float[9], 0, 1, 1, 0, 0, source, 0, 0, null, null);
	}

	@Test
	public void cameraFacingAndTwoPreviewBuffers() {
		Camera.CameraInfo front = new Camera.CameraInfo();
		// Facing 1 marks the front camera; camera 0 keeps the default facing.
		front.facing = 1;
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, front);
		assertFalse(CameraDeviceUtils.isFrontFacing(0));
		assertTrue(CameraDeviceUtils.isFrontFacing(1));
		Camera cam = CameraDeviceUtils.openCamera(1);
		// 640x480 at NV21's 12 bits plus 4096 bytes, in two separate buffers
		List<byte[]> got = new ArrayList<>();
		CameraBufferUtils.setPreviewBufferCallback(cam, cam.getParameters().getPreviewSize(), CameraBufferUtils.getImageBitsPerPixel(0), (d, c) -> got.add(d));
		List<byte[]> b = shadowOf(cam).getAddedCallbackBuffers();
		assertEquals(2, b.size());
		// 640 times 480 pixels at 12 bits is 460800 bytes, and adding 4096 gives 464896.
		assertEquals(464896, b.get(0).length);
		assertEquals(464896, b.get(1).length);
		// Checks that two separate arrays were added, not one array twice.
		assertNotSame(b.get(0), b.get(1));
		// Hands buffer 0 to the registered callback, which should add it to got exactly once.
		shadowOf(cam).invokePreviewCallback(b.get(0));
		assertEquals(1, got.size());
	}

	@Test
	public void cameraParametersScaleRatesAndSkipUnsupportedModes() {
		Camera.Parameters p = Camera.open().getParameters();
		// Robolectric's defaults: two fps ranges, frame rates 10,15,30, focus mode "auto" only, no effects
		assertEquals(2, CameraDeviceUtils.getSupportedFpsRanges(p).size());
		List<int[]> rates = CameraPreviewUtils.getSupportedFrameRates(p);
		assertEquals(3, rates.size());
		// Each supported rate r becomes the pair {r*1000, r*1000}, so the second rate, 15, gives
		// {15000, 15000}.
		assertArrayEquals(new int[] {15000, 15000}, rates.get(1));
		CameraPreviewUtils.setPreviewFrameRate(p, new int[] {15000, 30000});
		// The first value, 15000, divided by 1000 gives 15.
		assertEquals(15, p.getPreviewFrameRate());
		CameraDeviceUtils.setContinuousVideoFocus(p);
		CameraPreviewUtils.disableColorEffect(p);
		// Neither call changed anything, because the defaults offer no continuous-video focus and
		// no effects.
		assertEquals("auto", p.getFocusMode());
		assertNull(p.getColorEffect());
		// Listing both modes as supported lets the same two calls take effect.
		p.set("focus-mode-values", "auto,continuous-video");
		p.set("effect-values", "mono,none");
		CameraDeviceUtils.setContinuousVideoFocus(p);
		CameraPreviewUtils.disableColorEffect(p);
		assertEquals("continuous-video", p.getFocusMode());
		assertEquals("none", p.getColorEffect());
		// With every parameter cleared, the missing lists must give empty results rather than null
		// or an exception.
		p.unflatten("");
		assertTrue(CameraDeviceUtils.getSupportedFpsRanges(p).isEmpty());
		assertTrue(CameraPreviewUtils.getSupportedFrameRates(p).isEmpty());
	}

	@Test
	public void controllersMapSortedJoystickAxesAndDropOtherDevices() {
		InputDeviceHelper helper = new InputDeviceHelper();
		// Device 7 is unknown here; the helper must not throw and returns no samples.
		assertEquals(0, helper.getPointerSamples(event(7, 1)).length);
		assertNull(InputDeviceHelper.getGameControllerAxes(7));
		assertNull(InputDeviceHelper.getDeviceName(7));
		// Device 7 has three ranges, but AXIS_Y belongs to the touchpad source, so only X and RZ
		// count as joystick axes.
		add(7, SOURCE_JOYSTICK, AXIS_RZ, SOURCE_JOYSTICK, -1, 1, AXIS_Y, SOURCE_TOUCHPAD, 0, 1, AXIS_X, SOURCE_JOYSTICK, -1, 1);
		// Device 3 is a joystick with no ranges, and device 5 is a touchscreen, which yields no
		// samples below.
		add(3, SOURCE_JOYSTICK);
		add(5, SOURCE_TOUCHSCREEN);
		// Sorted ascending: AXIS_X is 0 and AXIS_RZ is 14, so X comes first although RZ was
		// registered first.
		assertArrayEquals(new int[] {AXIS_X, AXIS_RZ}, InputDeviceHelper.getGameControllerAxes(7));
		// the earlier miss is rescanned; device 7 takes the slot after 3
		InputDeviceHelper.PointerSample[] s = helper.getPointerSamples(event(7, 0.5f));
		// One sample per pointer of the event.
		assertEquals(2, s.length);
		assertEquals(1, s[1].id);
		// Pointer 1's values follow the axis order, X then RZ: 0.5 and -0.5.
		assertArrayEquals(new float[] {0.5f, -0.5f}, s[1].values, 0);
		assertEquals(0, helper.getPointerSamples(event(5, 1)).length);
	}

	@Test
	public void primaryButtonIndexPrefersLowestHeldButton() {
		// A single-pointer ACTION_DOWN whose button state each case overwrites.
		MotionEvent e = obtain(0, 0, ACTION_DOWN, 0, 0, 0);
		// The lowest held button wins: secondary with tertiary gives 1, not 2, and with no button
		// held the index is 0.
		int[][] cases = {{0, 0}, {BUTTON_TERTIARY, 2}, {BUTTON_SECONDARY | BUTTON_TERTIARY, 1}, {BUTTON_PRIMARY | BUTTON_SECONDARY, 0}};
		for (int[] c : cases) {
			e.setButtonState(c[0]);
			assertEquals(c[1], MouseButtonHelper.getPrimaryButtonIndex(e));
		}
	}

	@Test
	public void touchQueueRebuildsPointersAndHistoryAndRoutesBySource() {
		Capture a = Robolectric.buildActivity(Capture.class).get();
		// The queue rebuilds events and dispatches them to Capture, which acts as the window's
		// callback.
		TouchEventQueue q = new TouchEventQueue(a);
		// 54 floats are three 18-float samples of two pointers with nine values each, numbered 0
		// to 53 so every position can be traced.
		float[] h = new float[54];
		for (int i = 0; i < 54; i++)
			h[i] = i;
		// Passes h[36..53] as the current coordinates, a history size of 3 with times 2, 3 and 4,
		// and all of h as history data.
		q.queueMotionEvent(1, 5, ACTION_MOVE, 2, new int[] {3, 4}, Arrays.copyOfRange(h, 36, 54), 0, 1, 1, 0, 0, SOURCE_TOUCHSCREEN, 0, 3, new long[] {2, 3, 4}, h);
		MotionEvent e = a.last;
		assertEquals(3, e.getHistorySize());
		// History position 2 gets time 3, the second entry of the times array.
		assertEquals(3, e.getHistoricalEventTime(2));
		// the first sample is the oldest, then history samples follow 18 floats apart
		assertCoords(45, e, 1, 0);
		// Traced: position 0 pointer 1 starts at 45, offset 9 in the current array h[36..53];
		// position 1 pointer 0 reads h[0..8]; position 2 pointer 1 reads h[27..35].
		assertCoords(0, e, 0, 1);
		assertCoords(27, e, 1, 2);
		send(q, ACTION_HOVER_MOVE, SOURCE_TOUCHSCREEN);
		send(q, ACTION_MOVE, SOURCE_TRACKBALL);
		send(q, ACTION_MOVE, SOURCE_JOYSTICK);
		// t2 is the touchscreen move, g7 the touchscreen hover, b2 the trackball move and g2 the
		// joystick move.
		assertEquals(Arrays.asList("t2", "g7", "b2", "g2"), a.got);
		// the first touchpad with both X and Y gives the range
		assertNull(q.getTouchRange());
		// Device 1 has X only and is passed over; device 2 gives width 1010-10=1000 and height
		// 500-0=500, with the rectangle placed at the origin.
		add(1, SOURCE_TOUCHPAD, AXIS_X, SOURCE_TOUCHPAD, 0, 50);
		add(2, SOURCE_TOUCHPAD, AXIS_X, SOURCE_TOUCHPAD, 10, 1010, AXIS_Y, SOURCE_TOUCHPAD, 0, 500);
		assertEquals(new RectF(0, 0, 1000, 500), q.getTouchRange());
	}

	@Test
	public void systemUiRestoresLowProfileAfterDelays() {
		Activity a = Robolectric.setupActivity(Activity.class);
		View v = new View(a);
		a.setContentView(v);
		// SdkFeatures.systemUi is a static field, so every caller shares this one object.
		SystemFeatures ui = SdkFeatures.systemUi;
		// A call for a different, unattached view comes first; the assertions measure v's own
		// timer below.
		ui.hideSystemUiTemporarily(new View(a));
		ui.setFullscreen(v, true);
		// Hiding clears fullscreen for now and restores it 500 ms later, so it reads false at 499
		// ms and true at 500.
		ui.hideSystemUiTemporarily(v);
		idle(499);
		assertFalse(ui.isFullscreen(v));
		idle(1);
		assertTrue(ui.isFullscreen(v));
		ui.listenSystemUiVisibility(v);
		// only low profile being switched off is answered, 1000 ms later
		v.dispatchSystemUiVisibilityChanged(0x100);
		// 0x100 and 0x300 have the low-profile bit 0x1 clear, while 0x301 has it set.
		v.dispatchSystemUiVisibilityChanged(0x300);
		v.dispatchSystemUiVisibilityChanged(0x301);
		idle(999);
		assertEquals(1, v.getSystemUiVisibility());
		idle(1);
		assertEquals(0x101, v.getSystemUiVisibility());
	}

	@Test
	public void playerIsReadyOnlyWhenInitializedWithWindowSurfaceUnpausedAndAlive() {
		// The two flag sets share the static initialized state, which markInitialized below sets
		// once for both.
		PlayerFlags f = new PlayerFlags(), g = new PlayerFlags();
		f.setHasWindow(true);
		f.setSurfaceReady();
		g.setHasWindow(true);
		g.setPaused(false);
		PlayerFlags.markInitialized();
		// f starts paused, g has no surface
		assertFalse(f.isReadyToRun() || g.isReadyToRun());
		// Unpausing gives f every condition at once: initialized, window, ready surface, not
		// paused and not destroyed.
		f.setPaused(false);
		assertTrue(f.isReadyToRun());
		f.setDestroyed(true);
		assertFalse(f.isReadyToRun());
		// Each later step restores one condition before breaking the next, so every single
		// condition is shown to matter.
		f.setDestroyed(false);
		f.setHasWindow(false);
		assertFalse(f.isReadyToRun());
		f.setHasWindow(true);
		// initialized is static, so it is reset through reflection; that alone makes f not ready.
		ReflectionHelpers.setStaticField(PlayerFlags.class, "initialized", false);
		assertFalse(f.isReadyToRun());
	}

	@Test
	public void logKeepsOnlyWarningsAndErrorsAtTheirLevel() {
		// Priorities 2 to 7 run from Log.VERBOSE to Log.ASSERT; each message is its own priority
		// as text.
		for (int priority = 2; priority <= 7; priority++)
			LogUtil.Log(priority, "" + priority);
		String got = "";
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Unity"))
			got += l.type + l.msg;
		// Each kept line adds its level and then its message, and only 5 and 6 are kept, giving
		// 5566.
		assertEquals("5566", got);
	}
}
