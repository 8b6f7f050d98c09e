package com.pririlix.livewallpapercore2;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * What a renderer hands its work to: AbstractWallpaperRenderer forwards each GL, touch, preference,
 * offset and destroy callback to one of these.
 */
public interface IRendererDelegate {
	void initialize(int width, int height, GL10 gl);

	void performFrame(GL10 gl, int width, int height);

	void handleTouchEvent(MotionEvent event);

	void onDestroy();

	void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);

	void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);
}
