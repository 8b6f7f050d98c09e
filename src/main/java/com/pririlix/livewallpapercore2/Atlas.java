/*
 * One GL texture made from a drawable and cut into the TextureMappings added to it, each found by
 * the order it was added in. Selecting a mapping sets the gl fields to its region of the texture
 * and the draw fields to its size and place on a view, with y growing downward; draw then adds
 * that region to a MySpriteBatcher as a quad.
 */
package com.pririlix.livewallpapercore2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pririlix.livewallpapercore2.TextureMapping.Alignment;
import com.pririlix.livewallpapercore2.TextureMapping.Fit;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class Atlas {
	/**
	 * The selected mapping's region in texture pixels, copied from its TextureMapping.
	 */
	public int glLeft;
	public int glBot;
	public int glWidth;
	public int glHeight;

	/**
	 * The selected mapping's size and place on the view, in view pixels.
	 */
	public float drawWidth;
	public float drawHeight;
	public float drawOffsetX;
	public float drawOffsetY;

	private final ArrayList<TextureMapping> mMappings = new ArrayList<TextureMapping>();
	private final int[] mTexture = new int[1];
	private final int[] mCrop = new int[4];
	private int mResourceID;
	private int mTexWidth;
	private int mTexHeight;
	private ByteBuffer mPixels;
	private boolean mLoaded;
	private boolean mDirty;

	public void addImageMapping(TextureMapping mapping) {
		mMappings.add(mapping);
	}

	/**
	 * Decodes the drawable at its own size and makes it this atlas's texture.
	 */
	public void loadFromContext(GL10 gl, Context context, int resourceID) throws AtlasException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceID, options);
		if (bitmap == null)
			throw new AtlasException("Resource 0x" + Integer.toHexString(resourceID) + " is not an image");

		mResourceID = resourceID;
		mTexWidth = bitmap.getWidth();
		mTexHeight = bitmap.getHeight();
		// ARGB_8888 pixels lie in memory as R, G, B, A bytes, the order GL_RGBA reads.
		mPixels = ByteBuffer.allocateDirect(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(mPixels);
		mPixels.rewind();
		bitmap.recycle();

		upload(gl);
		mLoaded = true;
	}

	public void reloadFromContext(GL10 gl, Context context) throws AtlasException {
		loadFromContext(gl, context, mResourceID);
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/**
	 * The GL context is gone, and the texture with it.
	 */
	public void unload() {
		mLoaded = false;
		mTexture[0] = 0;
	}

	/**
	 * The context may be new, so the texture is made again at the next bind.
	 */
	public void dirty() {
		mDirty = true;
	}

	public void bind(GL10 gl) {
		if (mDirty)
			upload(gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
	}

	public void unbind(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	private void upload(GL10 gl) {
		gl.glGenTextures(1, mTexture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, mTexWidth, mTexHeight, 0, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, mPixels);
		mDirty = false;
	}

	public void selectTextureNoGL(int index, int viewWidth, int viewHeight) {
		selectTextureNoGL(index, viewWidth, viewHeight, 1f);
	}

	/**
	 * Picks mapping index: its region, its size by the fit and scale for the view's orientation
	 * times scale and its scale factors, and its place by its alignments.
	 */
	public void selectTextureNoGL(int index, int viewWidth, int viewHeight, float scale) {
		TextureMapping mapping = mMappings.get(index);
		glLeft = mapping.glLeft;
		glBot = mapping.glBot;
		glWidth = mapping.glWidth;
		glHeight = mapping.glHeight;

		boolean landscape = viewWidth > viewHeight;
		Fit fit = landscape ? mapping.fitLandscape : mapping.fitPortrait;
		float width = mapping.texWidth;
		float height = mapping.texHeight;
		if (fit == Fit.MATCH_HEIGHT) {
			width = width * viewHeight / height;
			height = viewHeight;
		} else if (fit == Fit.MATCH_WIDTH) {
			height = height * viewWidth / width;
			width = viewWidth;
		}
		scale *= landscape ? mapping.scaleLandscape : mapping.scalePortrait;
		drawWidth = width * scale * mapping.scaleFactorX;
		drawHeight = height * scale * mapping.scaleFactorY;

		align(mapping.alignmentHorizontal, mapping.alignmentVertical, viewWidth, viewHeight);
	}

	public void selectTexture(GL10 gl, int index, int viewWidth, int viewHeight) {
		selectTexture(gl, index, viewWidth, viewHeight, 1f);
	}

	/**
	 * As selectTextureNoGL, and makes the region the bound texture's crop rectangle for
	 * glDrawTexfOES.
	 */
	public void selectTexture(GL10 gl, int index, int viewWidth, int viewHeight, float scale) {
		selectTextureNoGL(index, viewWidth, viewHeight, scale);
		mCrop[0] = glLeft;
		mCrop[1] = glBot;
		mCrop[2] = glWidth;
		mCrop[3] = glHeight;
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, mCrop, 0);
	}

	/**
	 * Places the current draw size on the view by other alignments.
	 */
	public void align(Alignment horizontal, Alignment vertical, int viewWidth, int viewHeight) {
		drawOffsetX = place(horizontal, viewWidth, drawWidth);
		drawOffsetY = place(vertical, viewHeight, drawHeight);
	}

	private static float place(Alignment alignment, float view, float size) {
		switch (alignment) {
		case CENTER:
			return (view - size) / 2;
		case RIGHT:
		case BOTTOM:
			return view - size;
		case RIGHT_EDGE_TO_CENTER:
			return view / 2 - size;
		default:
			return 0;
		}
	}

	public void draw(MySpriteBatcher sb, float x, float y) {
		draw(sb, x, y, drawWidth, drawHeight, 0);
	}

	/**
	 * Adds the selected region at (x, y), width by height, turned by angle degrees about its
	 * centre.
	 */
	public void draw(MySpriteBatcher sb, float x, float y, float width, float height, float angle) {
		sb.drawSprite(x, y, x + width, y + height, (float) glLeft / mTexWidth,
				(float) (glBot + glHeight) / mTexHeight, (float) (glLeft + glWidth) / mTexWidth,
				(float) glBot / mTexHeight, angle);
	}

	/**
	 * Draws the texture's region from (x1, y1) to (x2, y2), in texture pixels, into the screen
	 * rectangle from (u1, v1) to (u2, v2), corner to corner.
	 */
	public void drawFromTo(MySpriteBatcher sb, float x1, float y1, float x2, float y2, float u1, float v1,
			float u2, float v2) {
		sb.drawSprite(u1, v1, u2, v2, x1 / mTexWidth, y1 / mTexHeight, x2 / mTexWidth, y2 / mTexHeight, 0);
	}
}
