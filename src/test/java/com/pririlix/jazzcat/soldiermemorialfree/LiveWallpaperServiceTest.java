/*
 * Runs LiveWallpaperService's GL engine through the calls the wallpaper system makes and reads
 * what was drawn from RecordingGL, whose calls carry their frame number. Tests wait for frames
 * drawn off the test thread, then check batches, uploads, blending, offsets, the frame-rate cap,
 * touch, surface loss and destroy.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService.GLEngine;
import net.rbgrn.android.glwallpaperservice.RecordingGL;
import net.rbgrn.android.glwallpaperservice.RecordingGL.Call;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The service as the wallpaper system drives it, on a 1080x1920 surface.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
	private LiveWallpaperService service;
	private GLEngine engine;
	private SurfaceHolder holder;

	@Before
	public void startEngine() {
		service = Robolectric.setupService(LiveWallpaperService.class);
		engine = (GLEngine) service.onCreateEngine();
		holder = engine.getSurfaceHolder();
		giveSurface();
	}

	@After
	public void destroyEngine() {
		engine.onDestroy();
	}

	/**
	 * Creates, sizes and then shows the surface, in the order the system uses. It returns the
	 * recorder now in use, which is a new one for each surface, so the lost-surface test can count
	 * two uploads on it.
	 */
	private RecordingGL giveSurface() {
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		return engine.getGL();
	}

	/** Waits for count more frames, and gives the given calls of the last whole one. */
	private List<Call> afterFrames(int count, String name) throws InterruptedException {
		RecordingGL gl = engine.getGL();
		int target = gl.frames() + count;
		// Polls every 10 ms and fails once 20 s of waiting pass without the frames.
		for (int waited = 0; gl.frames() < target; waited += 10) {
			assertTrue("no frame drawn", waited < 20000);
			Thread.sleep(10);
		}
		List<Call> calls = new ArrayList<Call>();
		// Frame target - 1 is the last of the awaited frames, and it is complete even if drawing
		// has moved on.
		for (Call call : gl.calls(name))
			if (call.frame == target - 1)
				calls.add(call);
		return calls;
	}

	private float backgroundLeft() throws InterruptedException {
		// The first vertex buffer of a frame holds the background quad; element 0 is its first
		// vertex's x, which with no rotation is the quad's left edge.
		for (Call call : afterFrames(2, "glBufferData"))
			if ((Integer) call.args[0] == GL11.GL_ARRAY_BUFFER)
				return ((float[]) call.args[2])[0];
		throw new AssertionError("no quad drawn");
	}

	@Test
	public void loadsBothAtlasesAndDrawsEachFrameInThreeBatches() throws InterruptedException {
		List<Call> draws = afterFrames(3, "glDrawElements");
		List<Call> textures = engine.getGL().calls("glTexImage2D");
		assertEquals(2, textures.size());
		// Argument 3 of glTexImage2D is the width, so both atlases are 1024 wide.
		for (Call texture : textures)
			assertEquals(1024, texture.args[3]);
		// The background, then the two suns and the halo added, then five clouds, the foreground and
		// the mist's tiles.
		assertEquals(3, draws.size());
		// The second argument of glDrawElements counts indices, six per quad: one quad, then
		// three, then at least seven.
		assertEquals(6, draws.get(0).args[1]);
		assertEquals(3 * 6, draws.get(1).args[1]);
		assertTrue((Integer) draws.get(2).args[1] >= 7 * 6);
		boolean additive = false;
		for (Call blend : afterFrames(1, "glBlendFunc"))
			additive |= blend.args[0].equals(GL10.GL_ONE) && blend.args[1].equals(GL10.GL_ONE);
		assertTrue(additive);
	}

	@Test
	public void offsetsMoveTheBackground() throws InterruptedException {
		// The expected lefts lie on one line: 0 at xOffset 0, -840 at xOffset 1, and the starting
		// -420 halfway between.
		assertEquals(-420f, backgroundLeft(), 0);
		engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
		assertEquals(0f, backgroundLeft(), 0);
		engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, -1080, 0);
		assertEquals(-840f, backgroundLeft(), 0);
	}

	@Test
	public void aFrameRateStoredWhileRunningCapsTheFrames() throws InterruptedException {
		afterFrames(3, "glClear");
		SharedPreferences prefs = service.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		prefs.edit().putString("fps_setting", service.getString(R.string.val_v2_fps_10)).commit();
		// Two frames let the new rate take hold before timing starts.
		afterFrames(2, "glClear");
		long start = System.nanoTime();
		afterFrames(5, "glClear");
		// At 10 fps frames are 100 ms apart, so five frames span at least four whole intervals,
		// 400 ms, wherever timing begins in the first.
		assertTrue(System.nanoTime() - start >= 400_000_000L);
	}

	@Test
	public void aDoubleTapChangesNothingWhileTouchIsOff() throws InterruptedException {
		afterFrames(3, "glClear");
		long now = SystemClock.uptimeMillis();
		for (int tap = 0; tap < 2; tap++) {
			// Two taps 100 ms apart at one point, each lifting 50 ms after it lands.
			engine.onTouchEvent(MotionEvent.obtain(now, now + tap * 100, MotionEvent.ACTION_DOWN, 500, 500, 0));
			engine.onTouchEvent(MotionEvent.obtain(now, now + tap * 100 + 50, MotionEvent.ACTION_UP, 500, 500, 0));
		}
		// With touch off, the taps must leave the three batches, the two uploads and the stored
		// theme as they were.
		assertEquals(3, afterFrames(3, "glDrawElements").size());
		assertEquals(2, engine.getGL().calls("glTexImage2D").size());
		assertFalse(service.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.contains("theme"));
	}

	@Test
	public void everyThemeDrawsFromTheShippedAtlases() throws Exception {
		Field config = CustomRendererDelegate.class.getDeclaredField("mConfig");
		config.setAccessible(true);
		for (Configuration.Theme theme : Configuration.Theme.values()) {
			// A new delegate and recorder for each theme keep the counts apart; mConfig is
			// private, so the theme is set through reflection.
			CustomRendererDelegate delegate = new CustomRendererDelegate(service, new CustomRenderer(service));
			((Configuration) config.get(delegate)).theme = theme;
			delegate.onSharedPreferenceChanged(
					service.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE), null);
			RecordingGL recorder = new RecordingGL();
			delegate.initialize(1080, 1920, recorder.gl);
			delegate.performFrame(recorder.gl, 1080, 1920);
			assertEquals(theme.name(), 2, recorder.calls("glTexImage2D").size());
			assertFalse(theme.name(), recorder.calls("glDrawElements").isEmpty());
		}
	}

	@Test
	public void aLostSurfaceStopsDrawingANewOneReloadsAndDestroyEndsIt() throws InterruptedException {
		afterFrames(3, "glClear");
		RecordingGL lost = engine.getGL();
		engine.onSurfaceDestroyed(holder);
		int frames = lost.frames();
		Thread.sleep(200);
		// No frame may be drawn in the 200 ms after the surface goes.
		assertEquals(frames, lost.frames());

		RecordingGL regained = giveSurface();
		assertEquals(3, afterFrames(3, "glDrawElements").size());
		assertEquals(2, regained.calls("glTexImage2D").size());

		engine.onDestroy();
		frames = regained.frames();
		Thread.sleep(200);
		assertEquals(frames, regained.frames());
	}
}
