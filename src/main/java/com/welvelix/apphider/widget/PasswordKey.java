/*
 * Key type the password keyboards create. Its two package-private flags are set from outside the
 * class and change only how release and hit testing behave.
 */
package com.welvelix.apphider.widget;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

/**
 * A key of the password keyboards. A locked key (the shift key once PasswordKeyboard has found
 * it) toggles its pressed look on each release instead of springing back; a disabled key (blanked
 * non-printable characters) never takes a touch.
 */
public final class PasswordKey extends Keyboard.Key {
	boolean locked;
	boolean enabled = true;

	public PasswordKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
		super(res, parent, x, y, parser);
	}

	@Override
	public void onReleased(boolean inside) {
		if (!locked) {
			super.onReleased(inside);
		} else {
			// Toggling instead of clearing means one tap shows the key pressed and the next tap
			// releases it, so the key shows a held state.
			pressed = !pressed;
		}
	}

	/** The space bar takes the keyboard's vertical correction. */
	@Override
	public boolean isInside(int x, int y) {
		if (!enabled) {
			return false;
		}
		// Code 32 is the space character, so only the space bar's hit test is shifted.
		if (codes[0] == 32) {
			y += PasswordKeyboard.spacebarVerticalCorrection;
		}
		return super.isInside(x, y);
	}
}
