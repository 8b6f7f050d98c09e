/*
 * Renders an animated, themed live wallpaper with OpenGL ES 1.x. Each frame draws a background
 * atlas, then a foreground atlas holding rotating sky sprites, drifting cloud layers, a main
 * foreground image and scrolling mist, depending on the current theme. The renderer calls
 * initialize when the surface is sized and then performFrame for every frame. Three flags
 * (mInitialized, mAllTexturesLoaded, mReInit) decide whether a frame draws, reloads textures or
 * re-initializes. A double tap or a preference change selects a theme; a double tap also forces
 * the next frame to swap atlases and saves the choice in the background.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLU;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pririlix.jazzcat.soldiermemorialfree.Configuration.Theme;
import com.pririlix.livewallpapercore2.Atlas;
import com.pririlix.livewallpapercore2.AtlasException;
import com.pririlix.livewallpapercore2.FPSCounter;
import com.pririlix.livewallpapercore2.IRendererDelegate;
import com.pririlix.livewallpapercore2.IWallpaperRenderer;
import com.pririlix.livewallpapercore2.MySpriteBatcher;
import com.pririlix.livewallpapercore2.Scroller;
import com.pririlix.livewallpapercore2.Scroller.Direction;
import com.pririlix.livewallpapercore2.TextureMapping.Alignment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * Delegate the wallpaper renderer calls for setup, per-frame drawing, teardown, touches, offsets
 * and preference changes. initialize, onDestroy and reloadTextures synchronize on this instance,
 * and performFrame takes the same lock before it re-initializes.
 */
public class CustomRendererDelegate implements IRendererDelegate {

    private static final String TAG = "RendererDelegate";
    /**
     * Passed to the renderer's setLoggingEnabled in the constructor.
     */
    public static final boolean DEBUG_FLAG = false;

    private Context mContext;
    private IWallpaperRenderer mRenderer;

    /**
     * Background image atlas for the current theme; created in initialize and set to null by
     * onDestroy on a theme change.
     */
    private Atlas mBGMap;
    /**
     * Every foreground sprite in a frame is chosen by index from this one atlas while it is bound.
     */
    private Atlas mFGMap;

    private MySpriteBatcher mSB;

    /**
     * Milliseconds since mStartTime as a float; recomputed at the top of every drawn frame and
     * used to phase all animations.
     */
    private float elapsed;
    private float pctComplete;
    /**
     * Ratio of the on-screen height of foreground texture 0 to its atlas height, used to scale
     * other sprites alike. It is computed partway through the frame, so the sky sprites drawn
     * earlier use the previous frame's value (zero on the first frame).
     */
    private float rScale;
    private float framePos;
    /**
     * Scratch pixel offsets, overwritten before each sprite is drawn; they carry no meaning
     * between draws.
     */
    private float xOff;
    private float yOff;

    private FPSCounter mFPSCounter;
    /**
     * True only when every atlas in mTexList loaded; while false, performFrame reloads instead of
     * drawing.
     */
    private boolean mAllTexturesLoaded;
    /**
     * Set by a double-tap theme change; while mInitialized is false, only this flag lets
     * performFrame call initialize itself.
     */
    private boolean mReInit;
    /**
     * False from the start of initialize until it completes, after onDestroy and after a
     * double-tap theme change; performFrame draws nothing while it is false.
     */
    private boolean mInitialized;
    /**
     * Whether width exceeded height at the last initialize; picks the flag background and the
     * foreground's vertical shift.
     */
    private boolean mOrientationLand;

    /**
     * Indexed by mBackgroundSelection and mForegroundSelection, wrapped to their length, when
     * initialize creates the atlases.
     */
    private static final int[] sBGTextures = { R.drawable.bg_daysky };
    private static final int[] sFGTextures = { R.drawable.map_daysky };

    /**
     * Animation time origin in milliseconds taken from System.nanoTime, so it is only meaningful
     * against other nanoTime readings.
     */
    private long mStartTime;
    private long mFrameStartTime;
    private long mFrameEndTime;
    private long mFrameTimeDelta;
    /**
     * Horizontal wallpaper offset from onOffsetsChanged; 0.5 centers the background.
     */
    private float mXOffset;

    /**
     * Atlas resource indices 0 to 3, set by applyTheme from the theme.
     */
    private int mBackgroundSelection;
    private int mForegroundSelection;

    /**
     * Cleared and resized each frame, then used to draw the scrolling mist.
     */
    private Scroller mScroller;

    // user configurable parameters
    private Configuration mConfig;

    // list of textures
    private ArrayList<Atlas> mTexList;

    private GestureDetector mGestureDetector;

    public CustomRendererDelegate(Context context, IWallpaperRenderer renderer
            ) {
        // Delegates with a null engine.
        this(context,renderer, null);
    }
    
    /**
     * The renderer must be a CustomRenderer, because it is cast to one to set logging. The gesture
     * detector is built last, through init.
     */
    public CustomRendererDelegate(Context context, IWallpaperRenderer renderer , GLWallpaperService.GLEngine engine) {
        mAllTexturesLoaded = false;
        mTexList = new ArrayList<Atlas>();
        mSB = new MySpriteBatcher(350, true);
        mXOffset = 0.5f;
        mReInit = false;
        framePos = 0;
        mBackgroundSelection = 0;
        mForegroundSelection = 0;
        mScroller = new Scroller();
        mConfig = new Configuration();

        mContext = context;
        mRenderer = renderer;
        mFPSCounter = new FPSCounter(TAG);
        ((CustomRenderer) mRenderer).setLoggingEnabled(DEBUG_FLAG);
        // Converting nanoseconds to milliseconds truncates, so all frame timing below works in
        // whole milliseconds.
        mStartTime = TimeUnit.MILLISECONDS.convert(System.nanoTime(),
                TimeUnit.NANOSECONDS);

        init();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.pririlix.livewallpapercore2.IRendererDelegate#initialize(int, int,
     * javax.microedition.khronos.opengles.GL10)
     */
    @Override
    synchronized public void initialize(int width, int height, GL10 gl) {
        // Runs on the GL thread when the surface is created or resized, and from performFrame
        // after a theme change. The flag stays false until the GL state below is set.
        mInitialized = false;
        mOrientationLand = width > height;

        // A pending theme change makes onDestroy unload the old atlases and empty mTexList, so the
        // branch below loads atlases for the new selection.
        if (mConfig.colorChange) {
            log("initialize(): theme change detected, clearing all textures...");
            onDestroy();
            mConfig.colorChange = false;
        }
        // An empty list means first start or a theme change, so fresh atlases are built. A failed
        // load still adds the atlas to the list, so reloadTextures can retry it on later frames.
        if (mTexList.size() == 0) {
            mAllTexturesLoaded = true;
            mBGMap = new Atlas();
            try {
                log("loading background: " + mBackgroundSelection);
                TextureLoader.load(mBGMap, 0, sBGTextures[mBackgroundSelection % sBGTextures.length],
                        gl, mContext);
            } catch (AtlasException e) {
                mAllTexturesLoaded = false;
                e.printStackTrace();
            }
            mTexList.add(mBGMap);

            mFGMap = new Atlas();
            try {
                log("loading foreground:");
                TextureLoader.load(mFGMap, 1, sFGTextures[mForegroundSelection % sFGTextures.length],
                        gl, mContext);
            } catch (AtlasException e) {
                mAllTexturesLoaded = false;
                e.printStackTrace();
            }
            mTexList.add(mFGMap);

            log("initialize(): finished loading textures");
        } else {
            log("Calling MySpriteBatcher.onDestroy()");
            mSB.onDestroy();
            reloadTextures(gl);
        }

        gl.glViewport(0, 0, width, height); // viewport dimensions
        gl.glMatrixMode(GL10.GL_PROJECTION); // select projection matrix
        gl.glLoadIdentity(); // reset the matrix
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Standard alpha blending; performFrame switches to additive blending for the sky sprites
        // and back.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glClearColor(0, 0, 0, 1);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        // Pixel-space projection with the origin at the top-left and y growing downward, because
        // bottom is height and top is 0; every draw offset below is in screen pixels.
        GLU.gluOrtho2D(gl, 0, width, height, 0);
        gl.glMatrixMode(GL10.GL_MODELVIEW); // select modelview matrix

        mReInit = false;
        mInitialized = true;
        log("initialize(): complete.");
    }

    /*
     * (non-Javadoc)
     * @see com.pririlix.livewallpapercore2.IRendererDelegate#performFrame(javax.
     * microedition.khronos.opengles.GL10, int, int)
     */
    @Override
    public void performFrame(GL10 gl, int width, int height) {

        // Three states: not initialized, textures missing, or ready; only the last one draws.
        if (!mInitialized) {
            log("performFrame(): Not initialized yet, not drawing...");
            // Without mReInit the frame is just skipped. initialize locks this object too, and the
            // lock is reentrant, so mReInit is cleared while the lock is still held.
            if (mReInit) {
                synchronized (this) {
                    initialize(width, height, gl);
                    mReInit = false;
                }
            }
        } else if (!mAllTexturesLoaded) {
            log("performFrame(): All textures not initialized, reloading, not drawing...");
            // If the reload fails again the flag stays false and the next frame retries.
            reloadTextures(gl);
        } else {

            mFrameStartTime = TimeUnit.MILLISECONDS.convert(System.nanoTime(),
                    TimeUnit.NANOSECONDS);
            elapsed = mFrameStartTime - mStartTime;

            // A start time later than the frame time resets the clock instead of producing
            // negative phases.
            if (elapsed < 0) {
                mStartTime = mFrameStartTime;
                elapsed = 0;
            }

            mScroller.clearOffsets().setDimensions(width, height);

            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            // Alpha blending is restored at the start of each frame, because the sky pass changes
            // the blend function.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            // background (center)
            mBGMap.bind(gl);
            // The background gets its own batch, executed before the atlas is unbound, because a
            // batch draws with whichever atlas is bound.
            mSB.beginBatch();
            mSB.setColor(1, 1, 1, 1);

            // select our background
            if (mConfig.theme == Theme.BOMBER) {
                mBGMap.selectTextureNoGL(1, width, height, 1f);
            } else if (mConfig.theme == Theme.FLAG) {
                // If landscape view is selected => use a landscape image
                // If portrait view is selected => use a portrait image
                if (mOrientationLand) {
                    mBGMap.selectTextureNoGL(2, width, height, 1f);
                } else {
                    mBGMap.selectTextureNoGL(3, width, height, 1f);
                }
            } else {
                mBGMap.selectTextureNoGL(0, width, height, 1f);
            }

            framePos = elapsed % mConfig.moonRotationSpeed;
            pctComplete = framePos / mConfig.moonRotationSpeed;

            // With parallax on, mXOffset 0 shows the background's left edge and 1 its right edge.
            // For example, drawWidth 1440, width 720 and mXOffset 0.5 give xOff = -0.5 * 720 =
            // -360, the middle. FLAG, or parallax off, keeps xOff at 0 and recenters mXOffset.
            if (mConfig.moveElementsWithOffset
                    && mConfig.theme != Theme.FLAG) { // flag
                                                      // doesn't
                                                      // move
                xOff = -mXOffset * (mBGMap.drawWidth - width);
            } else {
                mXOffset = 0.5f; // center the background
                xOff = 0;
            }
            
            

            // drawOffsetX/Y come from the selectTextureNoGL call above; xOff adds the parallax
            // shift.
            mBGMap.draw(mSB, mBGMap.drawOffsetX + xOff, mBGMap.drawOffsetY);
            mSB.executeBatch(gl);
            mBGMap.unbind(gl);

            // Foreground (bottom)
            mFGMap.bind(gl);
            mSB.beginBatch();
            mSB.setColor(1, 1, 1, 1);

            // Scale and animate objects based on their original sizes
            int texture;

            // Sky themes draw their rotating sprites and halo in an additive pass before the
            // clouds.
            if (mConfig.theme == Theme.DAYSKY || mConfig.theme == Theme.NIGHTSKY) {

                // Draw 2 counter-rotating suns or moons with additive blending
                mSB.executeBatch(gl);
                mSB.beginBatch();
                // Sprites take the blend function in effect when their batch runs, so the batch is
                // executed and restarted before switching to additive ONE, ONE blending.
                gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);

                if (mConfig.theme == Theme.DAYSKY) {
                    // Foreground sprite index 6 for the day sky, 1 for the night sky.
                    texture = 6;
                } else {
                    texture = 1;
                }

                mFGMap.selectTextureNoGL(texture, width, height, 1.0f * rScale);
                // Centers the sprite on the point at 20% of width and 10% of height; for example,
                // width 720 and drawWidth 200 give xOff = 144 - 100 = 44.
                xOff = 0.2f * width - (0.5f * mFGMap.drawWidth);
                yOff = 0.1f * height - (0.5f * mFGMap.drawHeight);

                // Fraction of the current rotation period, from 0 up to just under 1; for example,
                // period 60000 and elapsed 90000 give 30000 / 60000 = 0.5, a 180 degree turn.
                if (mConfig.theme == Theme.DAYSKY) {
                    pctComplete = (elapsed % mConfig.sunRotationSpeed)
                            / mConfig.sunRotationSpeed;
                } else {
                    pctComplete = (elapsed % mConfig.moonRotationSpeed)
                            / mConfig.moonRotationSpeed;
                }

                // Under ONE, ONE blending this 0.1 alpha does not affect the result; with
                // GL_MODULATE the 0.5 colour halves the brightness the sprite adds.
                mSB.setColor(0.5f, 0.5f, 0.5f, 0.1f);

                if (mConfig.theme == Theme.DAYSKY
                        || mConfig.theme == Theme.NIGHTSKY) {
                    // The same sprite is drawn twice at the same spot with opposite angles, so the
                    // two copies turn in opposite directions.
                    mFGMap.draw(mSB, xOff, yOff, mFGMap.drawWidth,
                            mFGMap.drawHeight, 360 * pctComplete);
                }

                if (mConfig.theme == Theme.DAYSKY
                        || mConfig.theme == Theme.NIGHTSKY) {
                    mFGMap.draw(mSB, xOff, yOff, mFGMap.drawWidth,
                            mFGMap.drawHeight, -360 * pctComplete);
                }
                
                // Draw moon halo per frame
                mFGMap.selectTextureNoGL(2, width, height, rScale);
                // Halo texture 2 is centered on the same point as the rotating sprites.
                xOff = 0.2f * width - (0.5f * mFGMap.drawWidth);
                yOff = 0.1f * height - (0.5f * mFGMap.drawHeight);
                mFGMap.draw(mSB, xOff, yOff);

                // The additive sprites are flushed before alpha blending returns for everything
                // drawn after.
                mSB.executeBatch(gl);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                mSB.beginBatch();

            }

            mSB.setColor(1, 1, 1, 1);
            
            // In the night theme the halo is drawn a second time, now with alpha blending at full
            // colour, over the additive copy.
            if (mConfig.theme == Theme.NIGHTSKY) {
                // Draw moon halo per frame
                mFGMap.selectTextureNoGL(2, width, height, rScale);
                xOff = 0.2f * width - (0.5f * mFGMap.drawWidth);
                yOff = 0.1f * height - (0.5f * mFGMap.drawHeight);
                mFGMap.draw(mSB, xOff, yOff);
                
            }

            // Texture 0 sized for the screen is the reference; its height ratio becomes rScale for
            // the sprites below and for the next frame's sky pass.
            mFGMap.selectTextureNoGL(0, width, height);
            // abs keeps the scale positive whatever the sign of either height.
            rScale = Math.abs(mFGMap.drawHeight / mFGMap.glHeight);

            // clouds sprites
            if (mConfig.theme == Theme.DAYSKY
                    || mConfig.theme == Theme.NIGHTSKY) {
                
                // Five cloud layers follow the same scheme and differ only in alpha, texture,
                // scale, period, phase offset and height; all share one direction.
                mSB.setColor(1, 1, 1, 0.5f);
                mFGMap.selectTextureNoGL(3, width, height,
                        2.0f * rScale);
                mFGMap.align(Alignment.LEFT, Alignment.TOP, width, height);
                pctComplete = (elapsed % mConfig.cloudSpeed1)
                        / mConfig.cloudSpeed1;
                // The configured phase offset is added and wrapped by 1 to stagger the layers; for
                // example, 0.8 plus offset 0.3 gives 1.1 % 1 = 0.1.
                pctComplete = (pctComplete + mConfig.cloudOffset1) % 1.0f;
                
                // The path spans width plus two sprite widths. Moving right, xOff runs from -2 *
                // drawWidth at fraction 0 to width at 1. Moving left, the expression reduces to
                // width - (width + 2 * drawWidth) * fraction, the same path reversed. With width
                // 720, drawWidth 100 and fraction 0.5, both give 260.
                if (mConfig.cloudDirection == Direction.LEFT) {
                    xOff = width + mFGMap.drawWidth * 2f - ((width + mFGMap.drawWidth * 2)
                            * (pctComplete))
                            - mFGMap.drawWidth * 2;
                } else {
                    xOff = ((width + mFGMap.drawWidth * 2f) * (pctComplete))
                            - mFGMap.drawWidth * 2;
                }
                // Each layer's height is a fixed fraction of screen height; this first one sits
                // above its aligned position.
                yOff = -0.13f * height;
                mFGMap.draw(mSB, mFGMap.drawOffsetX + xOff,
                        mFGMap.drawOffsetY + yOff);

                mSB.setColor(1, 1, 1, 0.4f);
                mFGMap.selectTextureNoGL(4, width, height, rScale);
                mFGMap.align(Alignment.LEFT, Alignment.TOP, width, height);

                pctComplete = (elapsed % mConfig.cloudSpeed2)
                        / mConfig.cloudSpeed2;
                pctComplete = (pctComplete + mConfig.cloudOffset2) % 1.0f;
                if (mConfig.cloudDirection == Direction.LEFT) {
                    xOff = width + mFGMap.drawWidth * 2f - ((width + mFGMap.drawWidth * 2)
                            * (pctComplete))
                            - mFGMap.drawWidth * 2;
                } else {
                    xOff = ((width + mFGMap.drawWidth * 2f) * (pctComplete))
                            - mFGMap.drawWidth * 2;
                }
                yOff = 0.12f * height;
                mFGMap.draw(mSB, mFGMap.drawOffsetX + xOff,
                        mFGMap.drawOffsetY + yOff);

                mSB.setColor(1, 1, 1, 0.8f);
                mFGMap.selectTextureNoGL(4, width, height, 1.2f * rScale);
                mFGMap.align(Alignment.LEFT, Alignment.TOP, width, height);
                pctComplete = (elapsed % mConfig.cloudSpeed3)
                        / mConfig.cloudSpeed3;
                pctComplete = (pctComplete + mConfig.cloudOffset3) % 1.0f;
                if (mConfig.cloudDirection == Direction.LEFT) {
                    xOff = width + mFGMap.drawWidth * 2f - ((width + mFGMap.drawWidth * 2)
                            * (pctComplete))
                            - mFGMap.drawWidth * 2;
                } else {
                    xOff = ((width + mFGMap.drawWidth * 2f) * (pctComplete))
                            - mFGMap.drawWidth * 2;
                }
                yOff = 0.2f * height;
                mFGMap.draw(mSB, mFGMap.drawOffsetX + xOff,
                        mFGMap.drawOffsetY + yOff);

                mSB.setColor(1, 1, 1, 0.8f);
                mFGMap.selectTextureNoGL(5, width, height, 1.3f * rScale);
                mFGMap.align(Alignment.LEFT, Alignment.TOP, width, height);
                pctComplete = (elapsed % mConfig.cloudSpeed4)
                        / mConfig.cloudSpeed4;
                pctComplete = (pctComplete + mConfig.cloudOffset4) % 1.0f;
                if (mConfig.cloudDirection == Direction.LEFT) {
                    xOff = width + mFGMap.drawWidth * 2f - ((width + mFGMap.drawWidth * 2)
                            * (pctComplete))
                            - mFGMap.drawWidth * 2;
                } else {
                    xOff = ((width + mFGMap.drawWidth * 2f) * (pctComplete))
                            - mFGMap.drawWidth * 2;
                }
                yOff = 0.26f * height;
                mFGMap.draw(mSB, mFGMap.drawOffsetX + xOff,
                        mFGMap.drawOffsetY + yOff);

                mSB.setColor(1, 1, 1, 0.6f);
                mFGMap.selectTextureNoGL(5, width, height, 1.0f * rScale);
                mFGMap.align(Alignment.LEFT, Alignment.TOP, width, height);
                pctComplete = (elapsed % mConfig.cloudSpeed5)
                        / mConfig.cloudSpeed5;
                pctComplete = (pctComplete + mConfig.cloudOffset5) % 1.0f;
                if (mConfig.cloudDirection == Direction.LEFT) {
                    xOff = width + mFGMap.drawWidth * 2f - ((width + mFGMap.drawWidth * 2)
                            * (pctComplete))
                            - mFGMap.drawWidth * 2;
                } else {
                    xOff = ((width + mFGMap.drawWidth * 2f) * (pctComplete))
                            - mFGMap.drawWidth * 2;
                }
                yOff = 0.32f * height;
                mFGMap.draw(mSB, mFGMap.drawOffsetX + xOff,
                        mFGMap.drawOffsetY + yOff);
            } 
            
            mSB.setColor(1, 1, 1, 1);
            // Re-selecting texture 0 at screen size restores the drawing size that the cloud
            // selections replaced, so the main foreground draws at its own size.
            mFGMap.selectTextureNoGL(0, width, height);
            rScale = Math.abs(mFGMap.drawHeight / mFGMap.glHeight);

            mSB.setColor(1, 1, 1, 1);

            // In portrait the main foreground is raised by 6% of height; in landscape it stays at
            // its computed offset.
            if (mOrientationLand) {
                 yOff = 0;
            } else {
                 yOff = -0.06f * height;
            }            

            mFGMap.selectTextureNoGL(0, width, height);
            // The main foreground is shifted right by 5% of width.
            xOff = 0.05f * width;
            mFGMap.draw(mSB, mFGMap.drawOffsetX + xOff, mFGMap.drawOffsetY
                    + yOff);
            
            // Mist appears only in the day theme: texture 12 at 6 times rScale and half alpha,
            // moved left by the Scroller using mistSpeed, the animation start time and this
            // frame's time.
            if ( mConfig.theme == Theme.DAYSKY ) {
                mFGMap.selectTextureNoGL(12, width, height, rScale * 6.0f);
                mSB.setColor(1, 1, 1, 0.5f);
                pctComplete = (elapsed % mConfig.mistSpeed) / mConfig.mistSpeed;
                mScroller.scroll(mSB, mFGMap, Direction.LEFT, mConfig.mistSpeed, mStartTime, mFrameStartTime);
                                
            } 

            // Flush batch
            mSB.executeBatch(gl);
            mFGMap.unbind(gl);

            // cap frame rate if necessary
            if (mConfig.targetFPS != 60) {
                mFrameEndTime = TimeUnit.MILLISECONDS.convert(
                        System.nanoTime(), TimeUnit.NANOSECONDS);
                mFrameTimeDelta = mFrameEndTime - mFrameStartTime;

                if (mFrameTimeDelta < mConfig.targetFrameInterval) {
                    try {
                        Thread.sleep(mConfig.targetFrameInterval
                                - mFrameTimeDelta);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Advances DAYSKY, NIGHTSKY, BOMBER, FLAG and back to DAYSKY; called from the double-tap
     * listener.
     */
    private void cycleTheme() {
        switch (mConfig.theme) {
        case DAYSKY:
            mConfig.theme = Theme.NIGHTSKY;
            break;
        case NIGHTSKY:
            mConfig.theme = Theme.BOMBER;
            break;
        case BOMBER:
            mConfig.theme = Theme.FLAG;
            break;
        case FLAG:
            mConfig.theme = Theme.DAYSKY;
            break;
        }
        // Flags a reload for the next frame, then saves the new theme.
        applyTheme(false);
        commitPreferenceChanges(); // store new prefs
    }

    private void applyTheme(boolean fromPrefs) {
        // Both layers get the same atlas index, 0 to 3, for the theme.
        switch (mConfig.theme) {
        case DAYSKY:
            mBackgroundSelection = 0;
            mForegroundSelection = 0;
            break;
        case NIGHTSKY:
            mBackgroundSelection = 1;
            mForegroundSelection = 1;
            break;
        case BOMBER:
            mBackgroundSelection = 2;
            mForegroundSelection = 2;
            break;
        case FLAG:
            mBackgroundSelection = 3;
            mForegroundSelection = 3;
            break;
        }

        // Only a call with fromPrefs false marks colorChange and resets the flags, so the next
        // performFrame calls initialize, which drops the old atlases. From preferences, only the
        // indices change here.
        if (!fromPrefs) {
            mConfig.colorChange = true;
        }

        // if user is currently choosing, we can potentially reload textures
        if (!fromPrefs && mConfig.colorChange) {
            mAllTexturesLoaded = false;
            mInitialized = false;
            mReInit = true;
        }

    }

    /*
     * (non-Javadoc)
     * @see com.pririlix.livewallpapercore2.IRendererDelegate#onDestroy()
     */
    @Override
    synchronized public void onDestroy() {
        // Unloads every atlas but normally keeps them in mTexList, so the next initialize takes
        // its reload branch. Only a pending theme change empties the list, so initialize builds
        // new atlases from the new selection.
        log("onDestroy() called.");
        mAllTexturesLoaded = false;
        mInitialized = false;

        for (Atlas mt : mTexList) {
            mt.unload();
        }

        // clear if theme changed
        if (mConfig.colorChange) {
            log("onDestroy(): color change detected, destroying textures.");
            mTexList.clear();
            mBGMap = null;
            mConfig.colorChange = false;
        }
        // Releases the batcher's resources; initialize's reload branch does the same before
        // reloading.
        mSB.onDestroy();
    }

    public synchronized void reloadTextures(GL10 gl) {
        log("reloadTextures() called... ");
        // Starts true and any failed reload clears it, so performFrame keeps retrying; an empty
        // list leaves it true. Atlases still loaded are only marked dirty.
        mAllTexturesLoaded = true;
        for (Atlas mt : mTexList) {
            try {
                if (!mt.isLoaded()) {
                    log("reloadTextures(): reloading texture... ");
                    mt.reloadFromContext(gl, mContext);
                } else {
                    mt.dirty();
                }
            } catch (AtlasException e) {
                log("reloadTextures(): FAILED reloading texture... ");
                mAllTexturesLoaded = false;
            }
        }
        log("reloadTextures() all loaded? " + mAllTexturesLoaded);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.pririlix.livewallpapercore2.IRendererDelegate#onSharedPreferenceChanged
     * (android.content.SharedPreferences, java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Configuration reads the changed key. applyTheme(true) then updates the atlas indices
        // without forcing a reload.
        mConfig.onSharedPreferenceChanged(sharedPreferences, key,
                mContext.getResources());

        applyTheme(true);

        // Touch forwarding in the renderer follows the preference.
        mRenderer.setTouchEventsEnabled(mConfig.touchEnabled);

        log("fps: " + mConfig.targetFPS + " interval: "
                + mConfig.targetFrameInterval);
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        // Events reach the detector only once initialized and while double-tap theme switching is
        // on.
        if (mInitialized && mConfig.doubleTapTheme)
            mGestureDetector.onTouchEvent(event);
    }

    /**
     * Commits the user's theme choice in the background. Called after the
     * theme has been cycled by a double tap on the wallpaper.
     */
    private void commitPreferenceChanges() {
        // The write runs on an AsyncTask, so the blocking commit stays off the calling thread.
        new PreferenceUpdateTask().execute();
    }

    /**
     * Writes the theme string matching mBackgroundSelection to the private "preferences" file. It
     * reads the selection when it runs, not when it is queued; a selection outside 0 to 3 writes
     * no theme, but the commit still happens.
     */
    private class PreferenceUpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SharedPreferences sp = mContext.getSharedPreferences("preferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();

            switch (mBackgroundSelection) {
            case 0:
                e.putString("theme", mContext
                        .getResources().getString(R.string.val_theme_day));
                break;
            case 1:
                e.putString("theme", mContext
                        .getResources().getString(R.string.val_theme_night));
                break;
            case 2:
                e.putString("theme", mContext
                        .getResources().getString(R.string.val_theme_bomber));
                break;
            case 3:
                e.putString("theme", mContext
                        .getResources().getString(R.string.val_theme_flag));
                break;
            }

            // commit reports whether the write succeeded; the result is only logged.
            boolean committed = e.commit();
            log("Preferences committed: " + committed);
            return null;
        }
    }

    private void init() {
        // The plain gesture listener acts on nothing; only the double-tap listener below does
        // anything.
        mGestureDetector = new GestureDetector(
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                        return false;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }
                });

        mGestureDetector
                .setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // The preference is checked again here, not only in handleTouchEvent.
                        if (mConfig.doubleTapTheme)
                            cycleTheme();
                        return false;
                    }
                });
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
            float xOffsetStep, float yOffsetStep, int xPixelOffset,
            int yPixelOffset) {
        // The launcher's scroll position, 0 to 1, is kept only with parallax on; performFrame
        // recenters mXOffset to 0.5 when parallax is off.
        if (mConfig.moveElementsWithOffset) {
            mXOffset = xOffset;
        }
    }

    /**
     * Debug logging hook; does nothing.
     * 
     * @param msg message to log
     */
    private static void log(String msg) {
    }
}
