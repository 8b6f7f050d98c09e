/*
 * Stand-in for the outside library GLWallpaperService, which no registry serves: a WallpaperService
 * whose engines draw through a Renderer on a render thread of their own. The GL that the renderer
 * gets is RecordingGL, the stand-in for the OpenGL ES driver.
 */
package net.rbgrn.android.glwallpaperservice;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {
	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	/**
	 * Once its surface is created and sized, its render thread runs the queued events, tells the
	 * renderer of the new surface and its size (again when the size changes), and then has it draw
	 * frame after frame while render mode 1 (continuously) is set, until the surface is destroyed.
	 */
	public class GLEngine extends Engine {
		private Renderer mRenderer;
		private int mRenderMode = 1;
		private final ArrayList<Runnable> mEvents = new ArrayList<Runnable>();
		private Thread mThread;
		private RecordingGL mGL;
		private int mWidth;
		private int mHeight;
		private boolean mSizeChanged;

		public void setRenderer(Renderer renderer) {
			mRenderer = renderer;
		}

		public synchronized void setRenderMode(int renderMode) {
			mRenderMode = renderMode;
			notifyAll();
		}

		public synchronized void queueEvent(Runnable event) {
			mEvents.add(event);
			notifyAll();
		}

		/**
		 * The GL of the current or last surface, whose record tells what was drawn.
		 */
		public synchronized RecordingGL getGL() {
			return mGL;
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			final RecordingGL gl = new RecordingGL();
			synchronized (this) {
				mGL = gl;
				mWidth = 0;
				mThread = new Thread("GLThread") {
					@Override
					public void run() {
						render(this, gl);
					}
				};
				mThread.start();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			synchronized (this) {
				mWidth = width;
				mHeight = height;
				mSizeChanged = true;
				notifyAll();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			endThread();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			endThread();
			super.onDestroy();
		}

		private void endThread() {
			Thread thread;
			synchronized (this) {
				thread = mThread;
				mThread = null;
				notifyAll();
			}
			if (thread != null) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		private void render(Thread self, RecordingGL recorder) {
			boolean created = false;
			while (true) {
				ArrayList<Runnable> events;
				boolean sizeChanged;
				int width, height, renderMode;
				synchronized (this) {
					while (mThread == self && mEvents.isEmpty()
							&& (mWidth == 0 || !mSizeChanged && mRenderMode != 1)) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					if (mThread != self)
						return;
					events = new ArrayList<Runnable>(mEvents);
					mEvents.clear();
					sizeChanged = mSizeChanged;
					mSizeChanged = false;
					width = mWidth;
					height = mHeight;
					renderMode = mRenderMode;
				}
				for (Runnable event : events)
					event.run();
				if (width == 0)
					continue;
				if (!created) {
					mRenderer.onSurfaceCreated(recorder.gl, null);
					created = true;
				}
				if (sizeChanged)
					mRenderer.onSurfaceChanged(recorder.gl, width, height);
				if (renderMode == 1) {
					mRenderer.onDrawFrame(recorder.gl);
					recorder.endFrame();
				}
			}
		}
	}
}
