/*
 * The start: plays the launcher's and the wallpaper system's part under Robolectric, the host that
 * stands in for Android here. It launches LiveWallpaperActivity as the launcher does and prints the
 * dialog that shows; then it runs LiveWallpaperService's engine on a 1080x1920 surface for about two
 * seconds and prints what was drawn, from the GL stand-in's record. It asserts nothing and is not a
 * test (the test command leaves it out): mvn -q test -Dtest=WallpaperHost
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService.GLEngine;
import net.rbgrn.android.glwallpaperservice.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
	@Test
	public void run() throws InterruptedException {
		Robolectric.buildActivity(LiveWallpaperActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup layout = dialog.findViewById(R.id.dialog_main);
		System.out.println("Dialog \"" + shadowOf(dialog).getTitle() + "\": "
				+ ((TextView) layout.getChildAt(0)).getText() + " [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
				+ "] [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");

		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		GLEngine engine = (GLEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		Thread.sleep(2000);
		RecordingGL gl = engine.getGL();
		int frames = gl.frames();
		int drawCalls = 0;
		for (RecordingGL.Call call : gl.calls("glDrawElements"))
			if (call.frame == frames - 1)
				drawCalls++;
		System.out.println("Wallpaper on 1080x1920: " + frames + " frames drawn in 2 s, "
				+ gl.calls("glTexImage2D").size() + " textures loaded, " + drawCalls + " draw calls in the last frame");
		engine.onDestroy();
	}
}
