/*
 * Stages of choosing a lock password or PIN. Each stage bundles three string resource IDs: a
 * header for password mode, a header for PIN mode, and the label for the button.
 */
package com.welvelix.apphider.activities;

import com.welvelix.apphidervfdgyrjhtere.R;

public enum LockPasswordStage
{
	Introduction(R.string.lockpassword_choose_your_password_header, R.string.lockpassword_choose_your_pin_header, R.string.btn_continue),

	NeedToConfirm(R.string.lockpassword_confirm_your_password_header, R.string.lockpassword_confirm_your_pin_header, R.string.ok),

	/**
	 * ConfirmWrong shares the continue button label with Introduction, while NeedToConfirm shows
	 * OK.
	 */
	ConfirmWrong(R.string.lockpassword_confirm_passwords_dont_match, R.string.lockpassword_confirm_pins_dont_match, R.string.btn_continue);

	public final int passwordHeaderResId;
	public final int pinHeaderResId;
	public final int buttonTextResId;

	private LockPasswordStage(final int passwordHeaderResId, final int pinHeaderResId, final int buttonTextResId)
	{
		this.passwordHeaderResId = passwordHeaderResId;
		this.pinHeaderResId = pinHeaderResId;
		this.buttonTextResId = buttonTextResId;
	}
}
