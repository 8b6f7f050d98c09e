package com.pririlix.livewallpapercore2;

/**
 * Frame counter of a renderer, named by the tag it logs under.
 */
public class FPSCounter {
	private final String mTag;

	public FPSCounter(String tag) {
		mTag = tag;
	}
}
