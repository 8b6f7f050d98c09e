/*
 * Opens LiveWallpaperPreferences under Robolectric and checks its three rows. It confirms that a
 * chosen frame rate lands in the wallpaper's own preferences file and that the link rows open
 * their pages. It also checks that the wallpaper's metadata names this screen as its settings.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperPreferencesTest {
	private LiveWallpaperPreferences activity;
	private PreferenceScreen screen;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(LiveWallpaperPreferences.class).setup().get();
		screen = activity.getPreferenceScreen();
	}

	private void tap(int position) {
		// Clicks the row at position in the screen's list, as a user tap would; idling the looper
		// lets the dialog or intent it starts appear.
		shadowOf(activity.getListView()).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsItsRowsAndStoresTheChosenFrameRateInThePreferencesFile() {
		assertEquals(3, screen.getPreferenceCount());
		assertTrue(screen.getPreference(0) instanceof ListPreference);
		assertTrue(screen.getPreference(1) instanceof LinkPreference);
		assertTrue(screen.getPreference(2) instanceof RatePreference);

		tap(0);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// Item 6 is the seventh entry of fps_values, which ConfigurationTest ties to
		// val_v2_fps_10.
		shadowOf(choices).clickOnItem(6);
		shadowOf(Looper.getMainLooper()).idle();
		// Reading from the SHARED_PREFS_NAME file, not the default one, shows the screen writes
		// where the wallpaper listens.
		assertEquals(activity.getString(R.string.val_v2_fps_10),
				activity.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
						.getString("fps_setting", null));
	}

	private void assertRowOpens(int position, int link) {
		tap(position);
		// Each link row is expected to start a plain ACTION_VIEW of its link string.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(activity.getString(link)), started.getData());
	}

	@Test
	public void theWallpapersSettingsEntryNamesThisScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Takes the first service answering the wallpaper interface as this app's; WallpaperInfo
		// reads that service's wallpaper meta-data, where the settings activity is named.
		ResolveInfo service = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		WallpaperInfo info = new WallpaperInfo(context, service);
		assertEquals(LiveWallpaperService.class.getName(), info.getServiceName());
		assertEquals(LiveWallpaperPreferences.class.getName(), info.getSettingsActivity());
	}

	@Test
	public void moreAppsRowOpensThePublishersPage() {
		assertRowOpens(1, R.string.link_market_more);
	}

	@Test
	public void rateRowOpensThisAppsPage() {
		assertRowOpens(2, R.string.link_market_rate);
	}
}
