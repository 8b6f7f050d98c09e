/*
 * Registers a fixed list of texture mappings on an Atlas and then has the atlas load its image
 * from a resource, choosing one of two hard-coded layouts by a graphic-file number. load passes
 * 0 to loadBackground and 1 to loadForeground. Each of those builds TextureMapping objects from
 * four integer arguments, sets their alignment, fit and scale fields, and adds them to the atlas
 * one by one. In both methods every add comes first, and loadFromContext is called last with the
 * GL handle, context and resource ID.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import android.content.Context;

import com.pririlix.livewallpapercore2.Atlas;
import com.pririlix.livewallpapercore2.AtlasException;
import com.pririlix.livewallpapercore2.TextureMapping;
import com.pririlix.livewallpapercore2.TextureMapping.Alignment;
import com.pririlix.livewallpapercore2.TextureMapping.Fit;

import javax.microedition.khronos.opengles.GL10;

public class TextureLoader {
	
	/**
	 * Any number other than 0 or 1 falls to the default branch, so nothing is added or loaded and
	 * no exception is thrown; an AtlasException can come only from the chosen loader.
	 */
	public static void load(Atlas pAtlas, int pGraphicFile, int pResourceID, GL10 pGL, Context pContext) throws AtlasException {
		
		switch(pGraphicFile) {
			case 0:
				loadBackground(pAtlas, pResourceID, pGL, pContext);
				break;
			case 1:
				loadForeground(pAtlas, pResourceID, pGL, pContext);
				break;
			default:
				break;
		}		
	}
	
	private static void loadBackground(Atlas pAtlas, int pResourceID, GL10 pGL, Context pContext) throws AtlasException {
		// One variable is reused, but each mapping is fully configured before addImageMapping and
		// a fresh object is created for the next, so no two entries share an instance.
		TextureMapping mapping;
		mapping = new TextureMapping(0, 0, 1023, 1023);
		mapping.alignmentVertical = Alignment.CENTER;
		mapping.alignmentHorizontal = Alignment.LEFT;
		mapping.fitPortrait = Fit.MATCH_HEIGHT;
		mapping.fitLandscape = Fit.MATCH_WIDTH;
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(0, 0, 938, 512);
		mapping.alignmentVertical = Alignment.CENTER;
		mapping.alignmentHorizontal = Alignment.LEFT;
		mapping.fitPortrait = Fit.MATCH_HEIGHT;
		// Unlike the other three mappings here, this one matches height in landscape as well as in
		// portrait.
		mapping.fitLandscape = Fit.MATCH_HEIGHT;
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(0, 0, 1023, 700);
		mapping.alignmentVertical = Alignment.CENTER;
		mapping.alignmentHorizontal = Alignment.LEFT;
		mapping.fitPortrait = Fit.MATCH_HEIGHT;
		mapping.fitLandscape = Fit.MATCH_WIDTH;
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(280, 0, 500, 700);
		mapping.alignmentVertical = Alignment.CENTER;
		mapping.alignmentHorizontal = Alignment.CENTER;
		mapping.fitPortrait = Fit.MATCH_HEIGHT;
		mapping.fitLandscape = Fit.MATCH_WIDTH;
		pAtlas.addImageMapping(mapping);
		pAtlas.loadFromContext(pGL, pContext, pResourceID);
	}
	
	private static void loadForeground(Atlas pAtlas, int pResourceID, GL10 pGL, Context pContext) throws AtlasException {
		TextureMapping mapping;
		mapping = new TextureMapping(0, 0, 372, 1000);
		// Bottom-aligned and drawn at 0.9 scale in both orientations; its horizontal alignment and
		// its fit in either orientation are left at whatever TextureMapping sets by default.
		mapping.alignmentVertical = Alignment.BOTTOM;
		mapping.fitPortrait = Fit.MATCH_HEIGHT;
		mapping.scalePortrait = 0.9f;
		mapping.fitLandscape = Fit.MATCH_HEIGHT;
		mapping.scaleLandscape = 0.9f;
		pAtlas.addImageMapping(mapping);	
		mapping = new TextureMapping(373, 577, 385, 385);
		mapping.alignmentVertical = Alignment.TOP;
		mapping.alignmentHorizontal = Alignment.RIGHT;
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(373, 342, 230, 230);
		mapping.alignmentVertical = Alignment.TOP;
		mapping.alignmentHorizontal = Alignment.RIGHT;
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(378, 11, 608, 108);
		mapping.alignmentVertical = Alignment.TOP;
		mapping.alignmentHorizontal = Alignment.LEFT;
		// This mapping and the next two set only scaleFactorY (1.4, 2 and 1.3), changing the
		// vertical factor while leaving the horizontal one untouched.
		mapping.scaleFactorY = 1.4f;
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(378, 146, 608, 88);
		mapping.alignmentVertical = Alignment.TOP;
		mapping.alignmentHorizontal = Alignment.LEFT;
		mapping.scaleFactorY = 2f;
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(378, 265, 608, 71);
		mapping.alignmentVertical = Alignment.TOP;
		mapping.alignmentHorizontal = Alignment.LEFT;
		mapping.scaleFactorY = 1.3f;
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(407, 585, 322, 322);
		mapping.alignmentVertical = Alignment.TOP;
		mapping.alignmentHorizontal = Alignment.RIGHT;
		pAtlas.addImageMapping(mapping);
		
		// From here on most mappings set no alignment, fit or scale, so they keep the
		// TextureMapping defaults.
		mapping = new TextureMapping(1014, 21, 6, 5);
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(373, 333, 6, 5);
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(375, 331, 244, 244);
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(377, 573, 229, 229);
		pAtlas.addImageMapping(mapping);
		
		mapping = new TextureMapping(996, 2, 26, 26);
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(595, 350, 382, 52);
		// Anchored bottom-left, the only mapping in this method with that pairing.
		mapping.alignmentHorizontal = Alignment.LEFT;
		mapping.alignmentVertical = Alignment.BOTTOM;
		pAtlas.addImageMapping(mapping);
		mapping = new TextureMapping(983, 98, 39, 39);
		pAtlas.addImageMapping(mapping);
		pAtlas.loadFromContext(pGL, pContext, pResourceID);
	}

}
