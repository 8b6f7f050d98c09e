package com.pririlix.livewallpapercore2;

/**
 * The window that Scroller.scrollToWindow fills, in the caller's screen units.
 */
public class ScrollWindow {
	public float left;
	public float top;
	public float width;
	public float height;
}
