/*
 * Loads the background and foreground atlases through TextureLoader against a RecordingGL. It then
 * checks the draw sizes and offsets for portrait and landscape views and for alignments, the error
 * on a non-image resource, when textures are uploaded again, and the quad a rotated region writes
 * to a batch.
 */
package com.pririlix.livewallpapercore2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pririlix.jazzcat.soldiermemorialfree.R;
import com.pririlix.jazzcat.soldiermemorialfree.TextureLoader;
import com.pririlix.livewallpapercore2.TextureMapping.Alignment;

import net.rbgrn.android.glwallpaperservice.RecordingGL;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The atlases as TextureLoader maps them, on a 1080x1920 view and turned to 1920x1080.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final RecordingGL recorder = new RecordingGL();

	/**
	 * The tolerance is a thousandth, since the sizes come out of float scaling.
	 */
	static void assertDrawn(Atlas atlas, float width, float height, float offsetX, float offsetY) {
		assertEquals(width, atlas.drawWidth, 1e-3);
		assertEquals(height, atlas.drawHeight, 1e-3);
		assertEquals(offsetX, atlas.drawOffsetX, 1e-3);
		assertEquals(offsetY, atlas.drawOffsetY, 1e-3);
	}

	/**
	 * The uploads land in the given recorder's log; these tests pass 0 with the background
	 * drawable and 1 with the foreground one.
	 */
	static Atlas load(int graphicFile, int drawable, RecordingGL recorder) throws AtlasException {
		Atlas atlas = new Atlas();
		TextureLoader.load(atlas, graphicFile, drawable, recorder.gl, RuntimeEnvironment.getApplication());
		return atlas;
	}

	@Test
	public void theBackgroundMatchesTheHeightInPortraitAndTheWidthInLandscape() throws AtlasException {
		Atlas background = load(0, R.drawable.bg_daysky, recorder);
		assertTrue(background.isLoaded());
		background.selectTextureNoGL(0, 1080, 1920, 1f);
		assertDrawn(background, 1920, 1920, 0, 0);
		assertEquals(1023, background.glBot);
		// Same rule as TextureMappingTest: glBot is the top plus the height, and glHeight is the
		// height negated.
		assertEquals(-1023, background.glHeight);
		background.selectTextureNoGL(0, 1920, 1080, 1f);
		// Landscape keeps the square and centres it in height: (1080 - 1920) / 2 = -420.
		assertDrawn(background, 1920, 1920, 0, -420);
	}

	@Test
	public void foregroundSpritesTakeTheirScaleAndAlignments() throws AtlasException {
		Atlas foreground = load(1, R.drawable.map_daysky, recorder);
		// Matches the height at 0.9, centred across and standing on the bottom.
		foreground.selectTextureNoGL(0, 1080, 1920);
		// The sprite is 1920 * 0.9 = 1728 high with 192 left below; its 642.816 width is centred
		// at (1080 - 642.816) / 2.
		assertDrawn(foreground, 372 * 1.92f * 0.9f, 1728, (1080 - 372 * 1.92f * 0.9f) / 2, 192);
		// A cloud at its own size times 2, stretched 1.4 times in height, at the top left.
		foreground.selectTextureNoGL(3, 1080, 1920, 2f);
		// 1216 = 608 * 2 and 302.4 = 108 * 2 * 1.4.
		assertDrawn(foreground, 1216, 302.4f, 0, 0);
		// A sun at the top right, then placed by other alignments.
		foreground.selectTextureNoGL(1, 1080, 1920);
		assertDrawn(foreground, 385, 385, 695, 0);
		foreground.align(Alignment.CENTER, Alignment.BOTTOM, 1080, 1920);
		// (1080 - 385) / 2 = 347.5 across and 1920 - 385 = 1535 down.
		assertDrawn(foreground, 385, 385, 347.5f, 1535);
		foreground.align(Alignment.RIGHT_EDGE_TO_CENTER, Alignment.CENTER, 1080, 1920);
		// The right edge sits at the centre, 540 - 385 = 155, and the height is centred, (1920 -
		// 385) / 2 = 767.5.
		assertDrawn(foreground, 385, 385, 155, 767.5f);
	}

	@Test(expected = AtlasException.class)
	public void aResourceThatIsNotAnImageThrows() throws AtlasException {
		// With invalid data refused, decoding the layout resource fails, so loading must throw.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		new Atlas().loadFromContext(recorder.gl, context, R.layout.dialog_main);
	}

	@Test
	public void anUnloadedAtlasReloadsAndADirtyOneIsMadeAgainAtItsNextBind() throws AtlasException {
		Atlas background = load(0, R.drawable.bg_daysky, recorder);
		background.unload();
		assertFalse(background.isLoaded());
		background.reloadFromContext(recorder.gl, context);
		assertTrue(background.isLoaded());
		background.dirty();
		background.bind(recorder.gl);
		background.bind(recorder.gl);
		// Three uploads: the load, the reload, and the first bind after dirty(); the second bind
		// adds none.
		assertEquals(3, recorder.calls("glTexImage2D").size());
		assertEquals(3, recorder.calls("glGenTextures").size());
	}

	@Test
	public void aRegionDrawnThroughTheBatcherGivesItsTurnedQuad() throws AtlasException {
		Atlas background = load(0, R.drawable.bg_daysky, recorder);
		background.selectTextureNoGL(0, 1080, 1920);
		MySpriteBatcher batcher = new MySpriteBatcher(2, true);
		batcher.beginBatch();
		batcher.setColor(1, 0.5f, 0.25f, 0.1f);
		// 100 by 50 at (10, 20), turned a quarter about its centre (60, 45).
		background.draw(batcher, 10, 20, 100, 50, 90);
		batcher.executeBatch(recorder.gl);

		float[] vertices = (float[]) recorder.calls("glBufferData").get(1).args[2];
		float t = 1023f / 1024;
		// Turned a quarter about (60, 45), the extents swap: x = 60 ± 25 gives 35..85 and y = 45 ±
		// 50 gives -5..95. After u and v come the four setColor channels.
		assertArrayEquals(new float[] {
				85, -5, 0, 0, 1, 0.5f, 0.25f, 0.1f,
				85, 95, t, 0, 1, 0.5f, 0.25f, 0.1f,
				35, 95, t, t, 1, 0.5f, 0.25f, 0.1f,
				35, -5, 0, t, 1, 0.5f, 0.25f, 0.1f }, vertices, 1e-4f);
		assertEquals(GL11.GL_ELEMENT_ARRAY_BUFFER, recorder.calls("glBufferData").get(0).args[0]);
		// The second glBufferData held the vertices; six indices draw the one quad as two
		// triangles.
		assertEquals(6, recorder.calls("glDrawElements").get(0).args[1]);
	}
}
