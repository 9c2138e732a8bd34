/*
 * Checks JuegoView's and MainActivity's rule methods by setting ang, ang1, horario and levelmejor
 * directly. The @Before launches at level 1 without createSurface, so no render loop moves these
 * fields during the test.
 */
package com.telvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.game.free.plus.R;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the rounds rest on, through JuegoView's and MainActivity's own methods.
 */
public class RulesTest extends GameHost {

	@Before
	public void startGame() {
		savedProgress(1, 1, 1);
		launch();
	}

	private void assertContact(boolean contact, double angle, double target) {
		view.ang = angle;
		view.ang1 = target;
		assertEquals(angle + " to " + target, contact, view.detectContact());
	}

	private void assertPassed(boolean falling, boolean passed, double angle, double target) {
		view.horario = falling;
		view.ang = angle;
		view.ang1 = target;
		assertEquals(angle + " to " + target, passed, view.verificarCuadrantes());
	}

	@Test
	public void targetStepAlternatesDirectionWithinItsRange() {
		// The step range comes from the R.string.ang resource.
		int range = Integer.parseInt(activity.getString(R.string.ang));
		for (int i = 0; i < 200; i++) {
			boolean falling = view.horario;
			view.ang = 30;
			view.direccion_palito();
			assertNotEquals(falling, view.horario);
			// The step is measured from the pointer at 30 in the new direction. When horario turns
			// true the target lies back across 0, so ang1 = 340 gives 30 + 360 - 340 = 50.
			// Otherwise ang1 = 80 gives 50. Every step lies in 50..49+range, and ang1 always stays
			// within 0..359.
			double step = view.horario ? 30 + 360 - view.ang1 : view.ang1 - 30;
			assertTrue(step + " degrees", step >= 50 && step <= 49 + range);
			assertTrue(view.ang1 >= 0 && view.ang1 < 360);
		}
	}

	@Test
	public void contactIsWithinElevenDegreesAlsoAcrossTheSeam() {
		// Contact allows up to 11 degrees either side, 11 included and 11.5 not. 355 to 5 is 10
		// degrees across the 0/360 seam.
		assertContact(true, 100, 111);
		assertContact(true, 100, 89);
		assertContact(false, 100, 111.5);
		assertContact(true, 355, 5);
	}

	@Test
	public void pointerPassingTheTargetEndsTheRound() {
		// Falling angle: the target is passed once it lies more than 11 degrees above the pointer.
		assertPassed(true, true, 50, 62);
		// Falling: 50 to 61 is 11 degrees, still in reach. 355 to 10 is 15 across the seam, which
		// counts as passed. 359 to 5 is only 6. A target at 350 below 5 is not passed.
		assertPassed(true, false, 50, 61);
		assertPassed(true, true, 85, 97);
		assertPassed(true, true, 355, 10);
		assertPassed(true, false, 359, 5);
		assertPassed(true, false, 5, 350);
		// Rising angle: the target is passed once it lies more than 11 degrees below the pointer.
		assertPassed(false, true, 62, 50);
		// Rising mirrors this: 61 over 50 is 11, still in reach. 10 over 350 is 20 across the
		// seam, which counts as passed. 5 over 359 is 6. A target at 10 above 350 is not passed.
		assertPassed(false, false, 61, 50);
		assertPassed(false, true, 97, 85);
		assertPassed(false, true, 10, 350);
		assertPassed(false, false, 5, 359);
		assertPassed(false, false, 350, 10);
	}

	@Test
	public void bestLevelGivesTheAchievementTier() {
		// Pairs of best level and the tier desblokeado returns: 4 gives -1, 5 gives 1, 12 gives 2,
		// 25 gives 5.
		int[][] tiers = {{4, -1}, {5, 1}, {12, 2}, {25, 5}};
		for (int[] tier : tiers) {
			view.levelmejor = tier[0];
			assertEquals(tier[1], activity.desblokeado());
		}
	}
}
