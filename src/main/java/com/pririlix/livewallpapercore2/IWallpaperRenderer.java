package com.pririlix.livewallpapercore2;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * A wallpaper renderer as its delegate sees it: the GL engine draws through it, and the delegate
 * switches its touch forwarding.
 */
public interface IWallpaperRenderer extends GLWallpaperService.Renderer {
	void setTouchEventsEnabled(boolean touchEventsEnabled);
}
