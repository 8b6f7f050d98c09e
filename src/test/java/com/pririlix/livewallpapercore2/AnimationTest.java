/*
 * Steps an Animation through its states with normalizeState at set times and checks each state and
 * its fraction complete.
 */
package com.pririlix.livewallpapercore2;

import static org.junit.Assert.assertEquals;

import com.pririlix.livewallpapercore2.Animation.AnimationState;

import org.junit.Test;

public class AnimationTest {
	private final Animation animation = new Animation(200, 100, 300);

	private void assertAt(long time, boolean allowSustain, AnimationState state, float percent) {
		animation.normalizeState(time, allowSustain);
		assertEquals(state, animation.getState());
		assertEquals(percent, animation.getStatePercentComplete(), 1e-6);
	}

	@Test
	public void attackHoldsUntilReleasedThenReleasesInTwoStages() {
		// The expected fractions fit a 200 attack, a 100 first release and a 300 second release:
		// 100 into the attack, 50 into the first release and 150 into the second each give 0.5.
		animation.setState(AnimationState.ATTACK, 1000);
		assertAt(1100, true, AnimationState.ATTACK, 0.5f);
		assertAt(1250, true, AnimationState.HOLD, 0.5f);
		assertAt(9000, true, AnimationState.HOLD, 0.5f);

		animation.setState(AnimationState.RELEASE_1, 9000);
		assertAt(9050, true, AnimationState.RELEASE_1, 0.5f);
		assertAt(9100, true, AnimationState.RELEASE_2, 0f);
		assertAt(9250, true, AnimationState.RELEASE_2, 0.5f);
		assertAt(9400, true, AnimationState.NONE, 0.5f);
	}

	@Test
	public void withoutSustainAttackGoesStraightToRelease() {
		animation.setState(AnimationState.ATTACK, 0);
		// Exactly at the attack's end, without sustain, the first release begins at 0.
		assertAt(200, false, AnimationState.RELEASE_1, 0f);
	}
}
