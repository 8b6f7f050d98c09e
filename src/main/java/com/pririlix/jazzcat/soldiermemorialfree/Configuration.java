/*
 * Holds the wallpaper's tunable settings: the theme, the frame rate, cloud, mist, sun and moon
 * speeds, cloud offsets and star timing. Other classes in the package read the package-private
 * fields directly. onSharedPreferenceChanged updates only the frame-rate pair from shared
 * preferences, and it resets moveElementsWithOffset on every call.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.pririlix.livewallpapercore2.Scroller;

public class Configuration {
	public static enum Theme
	{
		DAYSKY,
		NIGHTSKY,
		BOMBER,
		FLAG
	}
	
	/**
	 * The other cloud speeds and the mist speed are built from cloud 1's base. For example, cloud
	 * 2 is 90000 + 30000 = 120000.
	 */
	private static final int BASE_CLOUD_1_SPEED = 90000;
	private static final int BASE_CLOUD_2_SPEED = BASE_CLOUD_1_SPEED+30000; 
	private static final int BASE_CLOUD_3_SPEED = BASE_CLOUD_1_SPEED+42000;
	private static final int BASE_CLOUD_4_SPEED = BASE_CLOUD_1_SPEED+72000;
	private static final int BASE_CLOUD_5_SPEED = BASE_CLOUD_1_SPEED+12000;
	
	private static final int BASE_MIST_SPEED = BASE_CLOUD_1_SPEED+65520;
	
	private static final int BASE_MOON_SPEED = 30000;
	private static final int BASE_SUN_SPEED = 60000;
	
	private static final int BASE_ROTATING_STAR_SPEED = 10000;
	private static final int MIN_CYCLE_LENGTH_SHOOTING_STAR = 1000;
	private static final int MAX_CYCLE_LENGTH_SHOOTING_STAR = 4000;

	
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key, Resources res)
	{	
		// A null key also reads the fps setting, so a single call with null loads it without a
		// specific key change.
		if (key==null || key.equals("fps_setting"))
		{
			// If the preference is missing, the default is the 30 fps resource string, which maps
			// to targetFPS = 30.
			String val = prefs.getString("fps_setting", res.getString(R.string.val_v2_fps_30));
			if (res.getString(R.string.val_v2_fps_maxed).equals(val)) {
				targetFPS = 60;
			} else if (res.getString(R.string.val_v2_fps_45).equals(val)) {
				targetFPS = 45;
			} else if (res.getString(R.string.val_v2_fps_30).equals(val)) {
				targetFPS = 30;
			} else if (res.getString(R.string.val_v2_fps_24).equals(val)) {
				targetFPS = 24;
			} else if (res.getString(R.string.val_v2_fps_20).equals(val)) {
				targetFPS = 20;
			} else if (res.getString(R.string.val_v2_fps_15).equals(val)) {
				targetFPS = 15;
			} else if (res.getString(R.string.val_v2_fps_10).equals(val)) {
				targetFPS = 10;
			}
			// This is integer division: 45 fps gives 1000 / 45 = 22. If the stored value matches
			// none of the strings, targetFPS keeps its previous value and the interval is
			// recomputed from it.
			targetFrameInterval = 1000 / targetFPS;
		}
		
		// This is set on every call, whatever the key.
		moveElementsWithOffset = true;
	}
	
	Scroller.Direction cloudDirection = Scroller.Direction.LEFT;
	
	int targetFPS = 30;
	
	int mistSpeed = BASE_MIST_SPEED;
	int cloudSpeed1 = BASE_CLOUD_1_SPEED;
	int cloudSpeed2 = BASE_CLOUD_2_SPEED;
	int cloudSpeed3 = BASE_CLOUD_3_SPEED;
	int cloudSpeed4 = BASE_CLOUD_4_SPEED;
	int cloudSpeed5 = BASE_CLOUD_5_SPEED;
	
	float cloudOffset1 = .5f;
	float cloudOffset2 = .3f;
	float cloudOffset3 = .8f;
	float cloudOffset4 = .4f;
	float cloudOffset5 = 0f;
	
	int moonRotationSpeed = BASE_MOON_SPEED;
	int sunRotationSpeed = BASE_SUN_SPEED;
	Theme theme = Theme.DAYSKY;
	
	boolean moveElementsWithOffset = true;
	
	/**
	 * Field initialisers run in textual order, so targetFPS is already 30 here and this starts at
	 * 33.
	 */
	long targetFrameInterval = 1000 / this.targetFPS;
	
	boolean touchEnabled = false;
	
	boolean doubleTapTheme = false;
	boolean colorChange = false;


	// Theme Flags 
	boolean bomberRotateStars = true;
	boolean bomberShootingStars = true;

	int rotatingStarSpeed = BASE_ROTATING_STAR_SPEED;

	int shootingStarMinCycleLength = MIN_CYCLE_LENGTH_SHOOTING_STAR; 
	int shootingStarMaxCycleLength = MAX_CYCLE_LENGTH_SHOOTING_STAR;

	// Star Field Parameters
	int starFieldMinCycleLength = 1000; 
	int starFieldMaxCycleLength = 4000;

	
}
