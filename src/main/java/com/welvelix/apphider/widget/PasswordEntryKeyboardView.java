/*
 * Keyboard view whose setKeyboard, setShifted and onTouchEvent overrides each run the base
 * behaviour and then add one step, so callers use it exactly like a KeyboardView.
 */
package com.welvelix.apphider.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The on-screen keyboard of the lock screens. While disabled (a lockout) it ignores touches, and
 * it redraws the shift key whenever the shift state is set, as PasswordKeyboardController changes
 * that key's icon even when the shifted flag stays the same. Each keyboard it is given is fitted to
 * its width, as KeyboardView itself fits only the one it holds when its size changes.
 */
public class PasswordEntryKeyboardView extends KeyboardView {

	public PasswordEntryKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setKeyboard(Keyboard keyboard) {
		super.setKeyboard(keyboard);
		// Before the first layout getWidth() is 0, and the real size change that follows does the
		// fitting, so nothing is done here.
		if (getWidth() > 0) {
			// Passing the current size as both new and old re-runs the base class's fitting for
			// the keyboard just set, without any real size change.
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		}
	}

	@Override
	public boolean setShifted(boolean shifted) {
		boolean changed = super.setShifted(shifted);
		Keyboard keyboard = getKeyboard();
		// A negative index means the keyboard has no shift key, so there is nothing to redraw.
		if (keyboard != null && keyboard.getShiftKeyIndex() >= 0) {
			invalidateKey(keyboard.getShiftKeyIndex());
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// Returning true consumes the touch, so no key is pressed and nothing passes on to
			// views behind.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
