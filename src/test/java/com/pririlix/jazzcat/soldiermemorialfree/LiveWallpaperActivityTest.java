/*
 * Drives LiveWallpaperActivity under Robolectric from launch. It covers the dialog shown on start,
 * its Settings and Continue buttons, and the activities they start for a result. It also checks
 * how each result decides whether the activity finishes or shows the dialog again.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperActivityTest {
	private LiveWallpaperActivity activity;
	private AlertDialog dialog;

	@Before
	public void launch() {
		// setup runs create, start and resume, so the dialog shown on start is already the latest
		// one.
		activity = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(int button) {
		dialog.getButton(button).performClick();
		// Running the main looper lets the work a click posts, such as dismissing the dialog and
		// starting the next activity, happen before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheDialogWithItsTextAndTwoButtons() {
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		ViewGroup layout = dialog.findViewById(R.id.dialog_main);
		assertEquals(activity.getString(R.string.dialog_text), ((TextView) layout.getChildAt(0)).getText().toString());
		assertEquals("Settings", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Continue", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void settingsOpensThePreferencesAndItsResultShowsTheDialogAgain() {
		click(DialogInterface.BUTTON_NEGATIVE);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LiveWallpaperPreferences.class.getName(), started.intent.getComponent().getClassName());
		assertFalse(dialog.isShowing());

		// The settings screen's result brings the dialog back, and the activity stays open.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void continueStartsThePickerWithThisWallpaperAndItsResultFinishes() {
		click(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
		assertEquals(new ComponentName(activity, LiveWallpaperService.class),
				started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertFalse(activity.isFinishing());

		// Even a cancelled pick finishes the activity.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void continueWithNoPickerShowsNoChooserAndFinishes() {
		// With checkActivities on, starting an intent that nothing resolves fails, as on a device
		// without a live wallpaper picker, and that failure is what brings up the no_chooser
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.no_chooser), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancellingTheDialogFinishes() {
		// Cancelling the dialog finishes the activity rather than leaving it open with no dialog.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
