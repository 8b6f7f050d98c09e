/*
 * Renderer that installs a CustomRendererDelegate on its base class, passing itself to the
 * delegate. The optional GLEngine goes to both the base class and the delegate.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import android.content.Context;

import com.pririlix.livewallpapercore2.AbstractWallpaperRenderer;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class CustomRenderer extends AbstractWallpaperRenderer {
    public CustomRenderer(Context c) {
        super(c);
        super.setRendererDelegate(new CustomRendererDelegate(c, this));
    }

    public CustomRenderer(Context c, GLWallpaperService.GLEngine glEngine) {
        super(c, glEngine);
		super.setRendererDelegate(new CustomRendererDelegate(c, this, glEngine));
    }
}
