/*
 * Tracks an attack, hold and two-stage release envelope against times supplied by the caller. The
 * caller sets a state with a start time, then calls normalizeState each tick with the current
 * time. That call advances at most one state and refreshes the fraction of the current state
 * already elapsed, which is read back through getStatePercentComplete. HOLD is left only by an
 * explicit setState.
 */
package com.pririlix.livewallpapercore2;

public class Animation {
	
	public enum AnimationState
	{
		ATTACK, HOLD, RELEASE_1, RELEASE_2, NONE
	}
	
	private AnimationState mState = AnimationState.NONE;
	private int mAttackTime = 0;
	private int mReleaseTime1 = 0;
	private int mReleaseTime2 = 0;
	private long mStateStartTime = 0;
	private float mStatePercentComplete = 0;
	
	public Animation(int attackTime, int releaseTime1, int releaseTime2)
	{
		mAttackTime = attackTime;
		mReleaseTime1 = releaseTime1;
		mReleaseTime2 = releaseTime2;
	}
	
	/**
	 * Excludes any time spent in HOLD, which has no fixed length.
	 */
	public int getTotalTime()
	{
		return mAttackTime + mReleaseTime1 + mReleaseTime2;
	}
	
	public AnimationState getState() {
		return mState;
	}

	/**
	 * Unlike setState(s, currentTime), this leaves the start time unchanged, so elapsed time keeps
	 * counting from the previous state's start.
	 */
	public void setState(AnimationState state) {
		this.mState = state;
	}

	public int getAttackTime() {
		return mAttackTime;
	}

	public void setAttackTime(int attackTime) {
		this.mAttackTime = attackTime;
	}

	public int getReleaseTime1() {
		return mReleaseTime1;
	}

	public void setReleaseTime1(int releaseTime1) {
		this.mReleaseTime1 = releaseTime1;
	}

	public int getReleaseTime2() {
		return mReleaseTime2;
	}

	public void setReleaseTime2(int releaseTime2) {
		this.mReleaseTime2 = releaseTime2;
	}

	public long getStateStartTime() {
		return mStateStartTime;
	}

	public void setStateStartTime(long stateStartTime) {
		this.mStateStartTime = stateStartTime;
	}

	public float getStatePercentComplete() {
		return mStatePercentComplete;
	}

	public void setStatePercentComplete(float statePercentComplete) {
		this.mStatePercentComplete = statePercentComplete;
	}
	
	public void setState(AnimationState s, long currentTime)
	{
		this.mStateStartTime = currentTime;
		this.mState = s;
	}
	
	/**
	 * Example: attack 200, started at 1000 and called at 1250, gives 250/200 = 1.25, so the state
	 * becomes RELEASE_1 (or HOLD) starting at 1250. A zero stage time with positive elapsed time
	 * gives an infinite ratio and advances; with zero elapsed it gives NaN and does not advance.
	 */
	public void normalizeState(long currentTime, boolean allowSustain)
	{
		// advance to the next state once the current one has run its full time
		switch (this.mState)
		{
			case ATTACK:
			{
				float attackTimeCovered = (float)(currentTime - this.mStateStartTime) / this.mAttackTime;
				if (attackTimeCovered >= 1.0f)
				{
					this.setState((allowSustain) ? AnimationState.HOLD : AnimationState.RELEASE_1, currentTime);
				}
				break;
			}
			case RELEASE_1:
			{
				float releaseTimeCovered = (float)(currentTime - this.mStateStartTime) / this.mReleaseTime1;
				if (releaseTimeCovered >= 1.0f)
				{
					this.setState(AnimationState.RELEASE_2, currentTime);
				}		
				break;
			}
			case RELEASE_2:
			{
				float releaseTimeCovered = (float)(currentTime - this.mStateStartTime) / this.mReleaseTime2;
				if (releaseTimeCovered >= 1.0f)
				{
					// The start time is reset to 0 here, and since NONE is not handled below, the
					// percent keeps its last value.
					this.setState(AnimationState.NONE, 0);
				}		
				break;
			}
			default:
				break;
		}
		
		// Runs after any transition, so a state just entered records 0; HOLD and NONE fall to
		// default and their percent is not refreshed.
		switch (this.mState)
		{
			case ATTACK:
				this.mStatePercentComplete = (float)(currentTime - this.mStateStartTime) / this.mAttackTime;
				break;
			case RELEASE_1:
				this.mStatePercentComplete = (float)(currentTime - this.mStateStartTime) / this.mReleaseTime1;
				break;
			case RELEASE_2:
				this.mStatePercentComplete = (float)(currentTime - this.mStateStartTime) / this.mReleaseTime2;
				break;
			default:
				break;
		}
	}
}
