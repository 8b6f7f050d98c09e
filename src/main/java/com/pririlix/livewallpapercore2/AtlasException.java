package com.pririlix.livewallpapercore2;

/**
 * Thrown when an Atlas can't load its image.
 */
public class AtlasException extends Exception {
	public AtlasException(String message) {
		super(message);
	}
}
