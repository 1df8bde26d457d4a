/*
 * Two static fields carry the lock just chosen from ChooseLockPasswordActivity, which sets both,
 * to the screen that started it.
 */
package com.welvelix.apphider;

/**
 * The lock chosen on ChooseLockPasswordActivity, left here for the screen that started it
 * (MainActivity saves it when the PIN lock is switched on).
 */
public final class PinSetupResult {
	public static String password;
	public static String hintQuestion;

	private PinSetupResult() {
	}
}
