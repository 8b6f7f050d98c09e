/*
 * Collects textured, coloured quads between beginBatch and executeBatch and draws them all with
 * one glDrawElements, using whichever texture is bound. Each vertex is x, y, u, v, r, g, b, a;
 * with useVBO the vertices and indices go through GL buffer objects, else they are read from
 * client memory.
 */
package com.pririlix.livewallpapercore2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MySpriteBatcher {
	private static final int VERTEX_SIZE = 8;
	private static final int STRIDE = VERTEX_SIZE * 4;

	private final float[] mVertices;
	private final FloatBuffer mVertexBuffer;
	private final ShortBuffer mIndexBuffer;
	private final boolean mUseVBO;
	/**
	 * Names of the vertex and index buffer objects; 0 until executeBatch makes them.
	 */
	private final int[] mBuffers = new int[2];
	private int mNumSprites;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;

	public MySpriteBatcher(int maxSprites, boolean useVBO) {
		mUseVBO = useVBO;
		mVertices = new float[maxSprites * 4 * VERTEX_SIZE];
		mVertexBuffer = ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		mIndexBuffer = ByteBuffer.allocateDirect(maxSprites * 6 * 2).order(ByteOrder.nativeOrder())
				.asShortBuffer();
		for (int i = 0; i < maxSprites; i++) {
			short first = (short) (i * 4);
			mIndexBuffer.put(new short[] { first, (short) (first + 1), (short) (first + 2),
					(short) (first + 2), (short) (first + 3), first });
		}
		mIndexBuffer.flip();
	}

	public void beginBatch() {
		mNumSprites = 0;
	}

	/**
	 * The colour of the sprites added from now on.
	 */
	public void setColor(float red, float green, float blue, float alpha) {
		mRed = red;
		mGreen = green;
		mBlue = blue;
		mAlpha = alpha;
	}

	/**
	 * Adds the screen rectangle from (x1, y1) to (x2, y2), turned by angle degrees about its centre,
	 * showing the texture from (u1, v1) to (u2, v2) corner to corner.
	 */
	public void drawSprite(float x1, float y1, float x2, float y2, float u1, float v1, float u2, float v2,
			float angle) {
		float centerX = (x1 + x2) / 2;
		float centerY = (y1 + y2) / 2;
		double radians = Math.toRadians(angle);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		int index = mNumSprites * 4 * VERTEX_SIZE;
		float[] corners = { x1, y1, u1, v1, x2, y1, u2, v1, x2, y2, u2, v2, x1, y2, u1, v2 };
		for (int corner = 0; corner < 16; corner += 4) {
			float dx = corners[corner] - centerX;
			float dy = corners[corner + 1] - centerY;
			mVertices[index++] = centerX + dx * cos - dy * sin;
			mVertices[index++] = centerY + dx * sin + dy * cos;
			mVertices[index++] = corners[corner + 2];
			mVertices[index++] = corners[corner + 3];
			mVertices[index++] = mRed;
			mVertices[index++] = mGreen;
			mVertices[index++] = mBlue;
			mVertices[index++] = mAlpha;
		}
		mNumSprites++;
	}

	/**
	 * Draws every sprite added since beginBatch.
	 */
	public void executeBatch(GL10 gl) {
		if (mNumSprites == 0)
			return;
		mVertexBuffer.clear();
		mVertexBuffer.put(mVertices, 0, mNumSprites * 4 * VERTEX_SIZE).flip();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		if (mUseVBO) {
			GL11 gl11 = (GL11) gl;
			if (mBuffers[0] == 0) {
				gl11.glGenBuffers(2, mBuffers, 0);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mBuffers[1]);
				gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexBuffer.capacity() * 2, mIndexBuffer,
						GL11.GL_STATIC_DRAW);
			}
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mBuffers[0]);
			gl11.glBufferData(GL11.GL_ARRAY_BUFFER, mVertexBuffer.limit() * 4, mVertexBuffer,
					GL11.GL_DYNAMIC_DRAW);
			gl11.glVertexPointer(2, GL10.GL_FLOAT, STRIDE, 0);
			gl11.glTexCoordPointer(2, GL10.GL_FLOAT, STRIDE, 2 * 4);
			gl11.glColorPointer(4, GL10.GL_FLOAT, STRIDE, 4 * 4);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mBuffers[1]);
			gl11.glDrawElements(GL10.GL_TRIANGLES, mNumSprites * 6, GL10.GL_UNSIGNED_SHORT, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		} else {
			gl.glVertexPointer(2, GL10.GL_FLOAT, STRIDE, mVertexBuffer.duplicate().position(0));
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, STRIDE, mVertexBuffer.duplicate().position(2));
			gl.glColorPointer(4, GL10.GL_FLOAT, STRIDE, mVertexBuffer.duplicate().position(4));
			gl.glDrawElements(GL10.GL_TRIANGLES, mNumSprites * 6, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		}
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * The GL context is gone: the buffer objects are forgotten, so the next executeBatch makes them
	 * again.
	 */
	public void onDestroy() {
		mBuffers[0] = 0;
		mBuffers[1] = 0;
	}
}
