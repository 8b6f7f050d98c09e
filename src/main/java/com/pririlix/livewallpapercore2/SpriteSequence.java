/*
 * Plays a timed loop of texture IDs. Each frame has a length, cumulative end times locate the
 * frame for a given moment, and the matching texture is selected in the given Atlas and drawn
 * either straight through OpenGL ES glDrawTexfOES or into a sprite batcher. addFrame appends a
 * frame and recomputes the timings, while setFrame writes a slot without doing so, so
 * calculateSequenceTime has to run after setFrame calls and before any draw. A total time of zero
 * makes the long remainder in every lookup throw ArithmeticException.
 */
package com.pririlix.livewallpapercore2;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class SpriteSequence {
    /**
     * Texture ID for a frame that takes up time but draws nothing.
     */
    public static final int REST_FRAME = -1;

    private int[] mTextureIDSequence;
    private long[] mFrameLengths;
    private long[] mFrameTiming; // cumulative end time of each frame
    private long mTotalTime; // time to do one loop
    private int mNumFrames;
    private boolean mIsRandomized = false;
    private Random mRandom = new Random();
    /**
     * Index drawn by the last drawPreScale call. The next call compares against it so that
     * shuffling happens only when the frame changes.
     */
    private int mLastFrameDrawn = -1;

    /**
     * Capacity is fixed at maxFrames; adding or setting a frame past it throws
     * ArrayIndexOutOfBoundsException.
     */
    public SpriteSequence (int maxFrames) {
        mTextureIDSequence = new int[maxFrames];
        mFrameLengths = new long[maxFrames];
        mFrameTiming = new long[maxFrames];
        mNumFrames = 0;
    }
    // getter
    public int getNumFrames() { return mNumFrames; }
    public long getTotalTime() { return mTotalTime; }

    /**
     * Overwrites one slot and raises mNumFrames to frameNumber+1 if needed, so any unset slots
     * below it count as frames with ID 0 and length 0.
     */
    public void setFrame(int frameNumber, int textureID, int frameLength) {
        mTextureIDSequence[frameNumber] = textureID;
        mFrameLengths[frameNumber] = frameLength;
        if (mNumFrames < frameNumber+1) {
            mNumFrames = frameNumber+1;
        }
    }

    public void setRandomized(boolean b ) {
        mIsRandomized = b;

    }

    /**
     * Swaps each slot with a randomly chosen slot. Only texture IDs are shuffled and frame lengths
     * stay in place, so each time slot keeps its length but may show another texture.
     */
    private void randomize() {
        for (int i=0; i<mNumFrames; i++) {
            int temp = mTextureIDSequence[i];
            int random = mRandom.nextInt(mNumFrames);
            mTextureIDSequence[i] = mTextureIDSequence[random];
            mTextureIDSequence[random] = temp;
        }
    }

    public void addFrame(int textureID, int frameLength) {
        mTextureIDSequence[mNumFrames] = textureID;
        mFrameLengths[mNumFrames] = frameLength;
        mNumFrames++;

        calculateSequenceTime();
    }

    /**
     * Example: lengths 100, 200 and 100 give end times 100, 300 and 400, and mTotalTime 400.
     */
    public void calculateSequenceTime() {
        mTotalTime = 0;
        int i;
        for (i=0;i < mNumFrames; i++) {
            if(i == 0) {
                mFrameTiming[i] = mFrameLengths[i];
            }
            else {
                mFrameTiming[i] = mFrameTiming[i-1] + mFrameLengths[i];
            }
            mTotalTime += mFrameLengths[i];
        }
    }

    public int getAbsoluteFrameNum(long startTime, long elapsedTime) {

        // With those timings, 950 elapsed gives baseTime 150 and frame 1. Because the test is
        // strictly greater-than, a baseTime of exactly 100 still maps to frame 0.
        long baseTime = (elapsedTime-startTime) % mTotalTime;
        int frameNum = 0;
        while(baseTime > mFrameTiming[frameNum]) {
            frameNum++;
        }
        return frameNum;
    }

    // ReScale version of draw
    public void drawPreScale(GL10 gl, Atlas tex, int frameOffset, float offsetX, float offsetY, float viewWidth, float viewHeight, long startTime, long elapsedTime, float scale, float alpha) {
        long baseTime = (elapsedTime-startTime)%mTotalTime;
        int frameNum = 0;

        while(baseTime > mFrameTiming[frameNum]) {
            frameNum++;
        }
        // frameOffset shifts the looked-up frame and wraps by the frame count; for example, frame
        // 2 of 3 with offset 2 shows frame 1.
        int actualFrameNum = (frameNum+frameOffset)%mNumFrames;


        // This GL overload passes scale to the texture selection and records the frame, but it
        // never shuffles.
        if (mTextureIDSequence[actualFrameNum] != REST_FRAME) {

            //Select texture with re-scale dimension
            tex.selectTexture(gl, mTextureIDSequence[actualFrameNum], (int)viewWidth, (int)viewHeight, scale);

            //Do the draw
			((GL11Ext) gl).glDrawTexfOES(tex.drawOffsetX+offsetX, tex.drawOffsetY+offsetY, 0.0f, tex.drawWidth, tex.drawHeight);
        }
        mLastFrameDrawn = actualFrameNum;
    }

    public void drawPreScale(MySpriteBatcher sb, Atlas tex, int frameOffset, float offsetX, float offsetY, float viewWidth, float viewHeight, long startTime, long elapsedTime, float scale, float alpha)
    {
        long baseTime = (elapsedTime-startTime)%mTotalTime;
        int frameNum = 0;

        while(baseTime > mFrameTiming[frameNum]) {
            frameNum++;
        }
        int actualFrameNum = (frameNum+frameOffset)%mNumFrames;
        // When randomizing, the IDs are reshuffled once each time the looked-up index changes,
        // before the new frame's ID is read.
        if(mIsRandomized && actualFrameNum != mLastFrameDrawn) {
            randomize();
        }

        if (mTextureIDSequence[actualFrameNum] != REST_FRAME) {

            //Select texture with re-scale dimension
            tex.selectTextureNoGL(mTextureIDSequence[actualFrameNum], (int)viewWidth, (int)viewHeight, scale);
            //Do the draw
            tex.draw(sb, tex.drawOffsetX+offsetX, tex.drawOffsetY+offsetY);
        }
        mLastFrameDrawn = actualFrameNum;
    }

    /**
     * Uses the same lookup and shuffle as the overload above; the draw also passes the frame size
     * and a rotation angle.
     */
    public void drawPreScale(MySpriteBatcher sb, Atlas tex, int frameOffset, float offsetX, float offsetY, float viewWidth, float viewHeight, long startTime, long elapsedTime, float scale, float alpha, float angle)
    {
        long baseTime = (elapsedTime-startTime)%mTotalTime;
        int frameNum = 0;

        while(baseTime > mFrameTiming[frameNum]) {
            frameNum++;
        }
        int actualFrameNum = (frameNum+frameOffset)%mNumFrames;
        if(mIsRandomized && actualFrameNum != mLastFrameDrawn) {
            randomize();
        }

        if (mTextureIDSequence[actualFrameNum] != REST_FRAME) {

            //Select texture with re-scale dimension
            tex.selectTextureNoGL(mTextureIDSequence[actualFrameNum], (int)viewWidth, (int)viewHeight, scale);
            //Do the draw
            tex.draw(sb, tex.drawOffsetX+offsetX, tex.drawOffsetY+offsetY, tex.drawWidth, tex.drawHeight, angle);

        }
        mLastFrameDrawn = actualFrameNum;
    }

    public void draw(GL10 gl, Atlas tex, int frameOffset, float offsetX, float offsetY, float viewWidth, float viewHeight, long startTime, long elapsedTime, float scale, float alpha) {
        long baseTime = (elapsedTime-startTime)%mTotalTime;

        int frameNum = 0;

		while(baseTime > mFrameTiming[frameNum]) {
            frameNum++;
        }
        // This version does no randomizing. Scale is applied to the draw size rather than passed
        // to the selection.
        int actualFrameNum = (frameNum+frameOffset)%mNumFrames;
        // Leaves mLastFrameDrawn unchanged, unlike the drawPreScale overloads.
        if (mTextureIDSequence[actualFrameNum] != REST_FRAME) {
            tex.selectTexture(gl, mTextureIDSequence[actualFrameNum], (int)viewWidth, (int)viewHeight);

		((GL11Ext) gl).glDrawTexfOES(tex.drawOffsetX+offsetX, tex.drawOffsetY+offsetY, 0.0f, tex.drawWidth*scale, tex.drawHeight*scale);
        }
    }
}
