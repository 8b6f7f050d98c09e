/*
 * Live wallpaper service whose engine hands drawing, offsets, touches and settings to a
 * CustomRenderer. Each engine builds its renderer and sets it to render continuously. It then
 * subscribes to the "preferences" shared-preferences file and pushes the current values once by
 * hand, so the renderer starts from stored settings and then receives each later change. Losing
 * the surface and tearing down the engine both call the renderer's onDestroy.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class LiveWallpaperService extends GLWallpaperService {
    public final static String SHARED_PREFS_NAME = "preferences";
	@Override
	public Engine onCreateEngine() {
		// Each engine gets the application context rather than the service itself.
		return new CustomEngine(this.getApplicationContext());
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
    private class CustomEngine extends GLEngine
        implements OnSharedPreferenceChangeListener {
        private CustomRenderer mRenderer;
        public CustomEngine(Context c) {
            super();
            mRenderer = new CustomRenderer(c, this);
            setRenderer(mRenderer);
            // render continuously
            setRenderMode(1);
            // The name must match the file the settings screen writes for changes to reach the
            // renderer.
            SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // The null key marks this call as the initial load rather than a change to one named
            // key.
            onSharedPreferenceChanged(prefs, null);
        }
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The renderer is released before the superclass tears the surface down. onDestroy
            // below also calls it, so it can run twice for one engine.
            mRenderer.onDestroy();
            super.onSurfaceDestroyed(holder);
        }
        @Override
        public void onDestroy() {
            getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
            mRenderer.onDestroy();
        }
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep, int xPixelOffset,
                int yPixelOffset) {
            mRenderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep,
                    yOffsetStep, xPixelOffset, yPixelOffset);
        }
        @Override
        public void onTouchEvent(MotionEvent event) {
            // The superclass handles the event first; the renderer then gets the same event
            // object.
            super.onTouchEvent(event);
            mRenderer.handleTouchEvent(event);
        }
    
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			mRenderer.onSharedPreferenceChanged(sharedPreferences, key);
		}
    }
}
