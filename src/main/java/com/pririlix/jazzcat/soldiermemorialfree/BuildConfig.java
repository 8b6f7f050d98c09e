package com.pririlix.jazzcat.soldiermemorialfree;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
