package com.lorvito.arm;

/**
 * Told when the carrier licence check has a result (LGUArmManager's resCode, resMsg, netState).
 */
public interface LGUArmListener {
	public void onArmResult();
}
