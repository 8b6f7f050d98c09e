/*
 * Checks how Configuration turns the stored frame-rate string into targetFPS and
 * targetFrameInterval. Each test writes the fps_setting entry of the wallpaper's preferences file,
 * then passes the change and the app's resources to the config, as the running wallpaper's
 * listener would.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Resources res = context.getResources();
	private final SharedPreferences prefs = context.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME,
			Context.MODE_PRIVATE);
	private final Configuration config = new Configuration();

	/**
	 * Commits first, so the config reads the new value when it is told the key changed.
	 */
	private void store(String key, String value) {
		prefs.edit().putString(key, value).commit();
		config.onSharedPreferenceChanged(prefs, key, res);
	}

	@Test
	public void eachStoredFrameRateGivesItsRateAndInterval() {
		int[] values = { R.string.val_v2_fps_maxed, R.string.val_v2_fps_45, R.string.val_v2_fps_30,
				R.string.val_v2_fps_24, R.string.val_v2_fps_20, R.string.val_v2_fps_15, R.string.val_v2_fps_10 };
		int[] rates = { 60, 45, 30, 24, 20, 15, 10 };
		// Each interval is 1000 divided by the rate, rounded down: 1000 / 45 = 22.2 gives 22, and
		// 1000 / 24 = 41.7 gives 41.
		long[] intervals = { 16, 22, 33, 41, 50, 66, 100 };
		String[] listed = res.getStringArray(R.array.fps_values);
		for (int i = 0; i < values.length; i++) {
			// Ties each value to its place in the list the settings screen offers, so index 6
			// there is the 10 fps value.
			assertEquals(res.getString(values[i]), listed[i]);
			store("fps_setting", res.getString(values[i]));
			assertEquals(rates[i], config.targetFPS);
			assertEquals(intervals[i], config.targetFrameInterval);
		}
	}

	@Test
	public void anUnknownValueKeepsThePreviousRate() {
		store("fps_setting", res.getString(R.string.val_v2_fps_15));
		store("fps_setting", "7");
		assertEquals(15, config.targetFPS);
		assertEquals(66, config.targetFrameInterval);
	}

	@Test
	public void nothingStoredGivesThirtyAndAnotherKeyLeavesTheRate() {
		config.onSharedPreferenceChanged(prefs, null, res);
		assertEquals(30, config.targetFPS);

		prefs.edit().putString("fps_setting", res.getString(R.string.val_v2_fps_10)).commit();
		// A change to another key must not re-read fps_setting, so the 10 stored above stays
		// unapplied.
		config.onSharedPreferenceChanged(prefs, "theme", res);
		assertEquals(30, config.targetFPS);
		assertEquals(33, config.targetFrameInterval);
	}
}
