/*
 * Checks how a sequence of timed frames with a blank rest among them maps elapsed time to a frame,
 * and how it draws through the batcher or straight to GL.
 */
package com.pririlix.livewallpapercore2;

import static org.junit.Assert.assertEquals;

import com.pririlix.jazzcat.soldiermemorialfree.R;

import net.rbgrn.android.glwallpaperservice.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteSequenceTest {
	@Test
	public void picksTheFrameForATimeAndDrawsNothingForARest() throws AtlasException {
		SpriteSequence sequence = new SpriteSequence(3);
		sequence.addFrame(0, 100);
		sequence.addFrame(SpriteSequence.REST_FRAME, 50);
		sequence.addFrame(1, 200);
		assertEquals(350, sequence.getTotalTime());
		// Elapsed 100 still counts as frame 0, 101 is in the rest from 100 to 150, and 360 wraps
		// past 350 to 10, which is frame 0 again.
		assertEquals(0, sequence.getAbsoluteFrameNum(1000, 1100));
		assertEquals(1, sequence.getAbsoluteFrameNum(1000, 1101));
		assertEquals(2, sequence.getAbsoluteFrameNum(1000, 1200));
		assertEquals(0, sequence.getAbsoluteFrameNum(1000, 1360));

		RecordingGL recorder = new RecordingGL();
		Atlas background = AtlasTest.load(0, R.drawable.bg_daysky, recorder);
		MySpriteBatcher batcher = new MySpriteBatcher(2, true);
		batcher.beginBatch();
		// Elapsed 120 falls in the rest, so nothing is batched and no glDrawElements follows.
		sequence.drawPreScale(batcher, background, 0, 0, 0, 1080, 1920, 1000, 1120, 1f, 1f);
		batcher.executeBatch(recorder.gl);
		assertEquals(0, recorder.calls("glDrawElements").size());

		// Frame 2 draws mapping 1, 938 by 512 matched to the view's height.
		sequence.drawPreScale(batcher, background, 0, 0, 0, 1080, 1920, 1000, 1200, 1f, 1f);
		batcher.executeBatch(recorder.gl);
		assertEquals(1, recorder.calls("glDrawElements").size());
		// The frame is scaled by 1920 / 512 = 3.75, so 938 * 3.75 = 3517.5 wide.
		AtlasTest.assertDrawn(background, 938 * 3.75f, 1920, 0, 0);

		// Straight to GL, a rest is blank too.
		sequence.draw(recorder.gl, background, 0, 0, 0, 1080, 1920, 1000, 1120, 1f, 1f);
		assertEquals(0, recorder.calls("glDrawTexfOES").size());
		sequence.draw(recorder.gl, background, 0, 0, 0, 1080, 1920, 1000, 1200, 1f, 1f);
		// Straight drawing goes through glDrawTexfOES instead of the batcher.
		assertEquals(1, recorder.calls("glDrawTexfOES").size());
	}
}
