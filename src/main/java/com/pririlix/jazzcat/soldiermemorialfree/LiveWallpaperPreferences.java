/*
 * Settings screen, opened from the launcher dialog and as the wallpaper's own settings. It shows
 * R.xml.preferences stored in the wallpaper's "preferences" file, so each change reaches the running
 * wallpaper's listener.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class LiveWallpaperPreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getPreferenceManager().setSharedPreferencesName(LiveWallpaperService.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.preferences);
	}
}
