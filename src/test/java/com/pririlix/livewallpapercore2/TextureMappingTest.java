/*
 * Checks that flipping a mapping each way swaps its GL edge and negates its extent, and that
 * flipping again restores it.
 */
package com.pririlix.livewallpapercore2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextureMappingTest {
	@Test
	public void flipsAndFlipsBack() {
		TextureMapping mapping = new TextureMapping(10, 10, 20, 30);
		// Before any flip, glBot is 10 + 30 = 40 and the height is negated.
		assertEquals(40, mapping.glBot);
		assertEquals(-30, mapping.glHeight);

		mapping.flipVertical();
		mapping.flipHorizontal();
		assertEquals(10, mapping.glBot);
		assertEquals(30, mapping.glHeight);
		// The horizontal flip moves glLeft to 10 + 20 = 30 and negates glWidth.
		assertEquals(30, mapping.glLeft);
		assertEquals(-20, mapping.glWidth);
		assertTrue(mapping.flippedVertical && mapping.flippedHorizontal);

		mapping.flipVertical();
		mapping.flipHorizontal();
		assertEquals(40, mapping.glBot);
		assertEquals(-30, mapping.glHeight);
		assertEquals(10, mapping.glLeft);
		assertEquals(20, mapping.glWidth);
		assertFalse(mapping.flippedVertical || mapping.flippedHorizontal);
	}
}
