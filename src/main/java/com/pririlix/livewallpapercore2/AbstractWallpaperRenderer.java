/*
 * Base renderer that receives GL surface, touch, preference, offset and destroy callbacks and
 * forwards each to an IRendererDelegate, keeping the current view size and an optional debug-log
 * switch itself. A subclass must call setRendererDelegate before the first callback, because every
 * forwarding method dereferences the delegate without a null check. The GLEngine, when supplied,
 * is used both to queue delegate initialization and to mirror the touch-enabled flag.
 */
package com.pririlix.livewallpapercore2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public abstract class AbstractWallpaperRenderer implements IWallpaperRenderer {
	
	 /**
	  * Static, so setTag on any instance changes the tag that every instance logs under.
	  */
	 private static String mTag = "AbstractWallpaperRenderer";
	 
	 private boolean mLoggingEnabled = false;
	 private boolean mTouchEventsEnabled = true;
	 
	 private GLWallpaperService.GLEngine mGLEngine;
	 
	 private int mViewWidth;
	 private int mViewHeight;
	 
	 private IRendererDelegate mRendererDelegate;
	 
	 public AbstractWallpaperRenderer(Context pContext) {
		 super();
		 
		 System.gc();
	 }
	 
	 public AbstractWallpaperRenderer(Context pContext, GLWallpaperService.GLEngine pGLEngine) {
		 super();
		 
		 System.gc();
		 
		 mGLEngine = pGLEngine;
	 }
	 
	 protected void setTag(String pTag) {
		 mTag = pTag;
	 }
	 
	 public void setLoggingEnabled(boolean pLoggingEnabled) {
		 mLoggingEnabled = pLoggingEnabled;
	 }
	 
	 protected void setRendererDelegate(IRendererDelegate pRendererDelegate) {
		 mRendererDelegate = pRendererDelegate;
	 }
	 
	 protected int getViewWidth() {
		 return mViewWidth;
	 }
	 
	 protected int getViewHeight() {
		 return mViewHeight;
	 }
	 
	 protected GLWallpaperService.GLEngine getGLEngine() {
		 return mGLEngine;
	 }
	 	 
	// IWallpaperRenderer implemented methods
	 public void setTouchEventsEnabled(boolean pTouchEventsEnabled) {
		 // The flag is stored even when there is no engine, so handleTouchEvent still honours it.
		 mTouchEventsEnabled = pTouchEventsEnabled;
		 if (mGLEngine != null)
			 mGLEngine.setTouchEventsEnabled(mTouchEventsEnabled);
	 }
	 
	public void onDrawFrame(GL10 pGL) {
		// Passes the last non-zero size recorded by onSurfaceChanged; both values are 0 before the
		// first such call.
		mRendererDelegate.performFrame(pGL, mViewWidth, mViewHeight);
	}
	
	public void onSurfaceChanged(final GL10 pGL, final int pWidth, final int pHeight){
		// A zero width or height is ignored outright: no initialization, no log, and the stored
		// size is kept.
		if (pWidth != 0 && pHeight != 0) {
			// initialize on the GL thread when an engine is available
			if(mGLEngine != null)
				mGLEngine.queueEvent(new Runnable() {
					public void run() {
						mRendererDelegate.initialize(pWidth, pHeight, (GL11) pGL);
					}
				});
			else
				mRendererDelegate.initialize(pWidth, pHeight, (GL11) pGL);
			
			log(mTag, "onSurfaceChanged(): w:" + pWidth + " h:" + pHeight);
			// Queued initialization uses the captured pWidth and pHeight rather than these fields,
			// so it does not depend on when they are written.
			mViewWidth = pWidth;
			mViewHeight = pHeight;
		}
		
	}

	public void onSurfaceCreated(GL10 pGL, EGLConfig pConfig){
		// Fails at surface creation with a RuntimeException if the GL object does not implement
		// GL11Ext.
		if(!(pGL instanceof GL11Ext))
			throw new RuntimeException("GL11Ext not supported");
		
		log(mTag, "onSurfaceCreated()");
	}
	
	public void handleTouchEvent(MotionEvent pEvent) {
		if (mTouchEventsEnabled)
			mRendererDelegate.handleTouchEvent(pEvent);
	}
	
	public void onDestroy() {
		log(mTag, "onDestroy()");
		
		mRendererDelegate.onDestroy();
	}
	
	public void onSharedPreferenceChanged(SharedPreferences pSharedPreferences, String pKey){
		log(mTag, "onSharedPreferenceChanged() key: " + pKey);
		mRendererDelegate.onSharedPreferenceChanged(pSharedPreferences, pKey);
	}
	
	public void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
		mRendererDelegate.onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep, pXPixelOffset, pYPixelOffset);
	 }
	
	protected void log(String pTag, String pMessage){
		// Logging is off by default, so nothing reaches Log.d until setLoggingEnabled(true) is
		// called.
		if(mLoggingEnabled)
			Log.d(pTag, pMessage);
	}

}
