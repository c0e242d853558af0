/*
 * Under Robolectric with no carrier licence app installed, ARM_Plugin_ExecuteARM must return
 * false, call the listener exactly once, and leave netState at 3 and a message ending in "(14)".
 */
package com.lorvito.arm;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without the carrier's licence app the licence check refuses. */
@RunWith(RobolectricTestRunner.class)
public class LGUArmManagerTest {

	@Test
	public void withoutTheCarrierAppTheLicenceIsRefused() {
		LGUArmManager arm = new LGUArmManager(RuntimeEnvironment.getApplication());
		// A one-element array lets the lambda increment a count it cannot reassign.
		final int[] told = { 0 };
		arm.setArmListener(() -> told[0]++);
		assertFalse(arm.ARM_Plugin_ExecuteARM("AID"));
		arm.setArmListener(null);
		assertEquals(1, told[0]);
		assertEquals(3, arm.netState);
		assertTrue(arm.resMsg.endsWith("(14)"));
	}
}
