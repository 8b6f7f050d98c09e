/*
 * Draws the foreground atlas's mist strip with Scroller into a batch and reads back each quad's
 * corners to check where tiles fall across the view and inside a window.
 */
package com.pririlix.livewallpapercore2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.pririlix.jazzcat.soldiermemorialfree.R;
import com.pririlix.livewallpapercore2.Scroller.Direction;

import net.rbgrn.android.glwallpaperservice.RecordingGL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mist's strip of the foreground atlas: 382 by 52 from (595, 350), on a 1080x1920 view.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollerTest {
	private final RecordingGL recorder = new RecordingGL();
	private final MySpriteBatcher batcher = new MySpriteBatcher(10, false);
	private final Scroller scroller = new Scroller().setDimensions(1080, 1920);
	private Atlas mist;

	@Before
	public void selectTheMist() throws AtlasException {
		mist = AtlasTest.load(1, R.drawable.map_daysky, recorder);
		mist.selectTextureNoGL(12, 1080, 1920);
		batcher.beginBatch();
	}

	/** The x, y, u and v of each quad's first and third corners. */
	private float[] drawnCorners() {
		// Executing flushes the batch; vertices come from the first glVertexPointer call, so each
		// test executes only once.
		batcher.executeBatch(recorder.gl);
		float[] vertices = (float[]) recorder.calls("glVertexPointer").get(0).args[3];
		// Each quad is 32 floats, four corners of eight with x, y, u, v first, so the third corner
		// starts at 16.
		float[] corners = new float[vertices.length / 32 * 8];
		for (int quad = 0; quad < corners.length / 8; quad++) {
			System.arraycopy(vertices, quad * 32, corners, quad * 8, 4);
			System.arraycopy(vertices, quad * 32 + 16, corners, quad * 8 + 4, 4);
		}
		return corners;
	}

	@Test
	public void scrollTilesTheStripAcrossTheViewFromHalfwayLeft() {
		scroller.scroll(batcher, mist, Direction.LEFT, 1000, 0, 1500);
		float[] corners = drawnCorners();
		assertEquals(4 * 8, corners.length);
		for (int tile = 0; tile < 4; tile++) {
			// At 1500 of 1000 the strip is half a strip along, so tiles start at -382 / 2 = -191
			// and step 382 past 1080.
			assertEquals(-191 + tile * 382, corners[tile * 8], 0);
			assertEquals(1868, corners[tile * 8 + 1], 0);
		}
	}

	@Test
	public void scrollToWindowWrapsThePartPastTheStripsEdge() {
		ScrollWindow window = new ScrollWindow();
		window.width = 382;
		window.height = 52;
		// A quarter of the way: the window shows the strip's last three quarters, then its first.
		scroller.scrollToWindow(window, batcher, mist, Direction.LEFT, 1000, 0, 250);
		float s = 1f / 1024;
		// A quarter of 382 is 95.5, so the first tile spans 0..286.5 with u 690.5..977 (595 +
		// 382), and the second spans 286.5..382 with u 595..690.5. In both, v runs 350..402 as y
		// runs 52..0.
		assertArrayEquals(new float[] {
				0, 52, 690.5f * s, 350 * s, 286.5f, 0, 977 * s, 402 * s,
				286.5f, 52, 595 * s, 350 * s, 382, 0, 690.5f * s, 402 * s }, drawnCorners(), 1e-4f);
	}
}
