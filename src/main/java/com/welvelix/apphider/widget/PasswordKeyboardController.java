/*
 * Drives a KeyboardView for password entry and turns its key presses into KeyEvents dispatched to
 * a target view. The constructor builds five PasswordKeyboard layouts and registers itself as the
 * view's action listener. setMode then picks the qwerty or numeric layout, and key presses vibrate
 * only after loadVibrationPattern has found a pattern. Shift is tracked in the controller's own
 * shiftState, which toggleShift advances and mirrors onto the layout it shows. onKey consumes a
 * one-shot shift after each typed character.
 */
package com.welvelix.apphider.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.welvelix.apphidervfdgyrjhtere.R;

public final class PasswordKeyboardController implements KeyboardView.OnKeyboardActionListener {
	private View targetView;

	private int mode = 0;
	/**
	 * Null until loadVibrationPattern finds a pattern; onPress skips vibration while it is null.
	 */
	private long[] vibrationPattern;

	private Vibrator vibrator;

	private Context context;

	/** Keyboard objects for each language and mode. */
	private PasswordKeyboard numericKeyboard;
	private PasswordKeyboard qwertyKeyboard;
	private PasswordKeyboard qwertyShiftedKeyboard;
	private PasswordKeyboard symbolsKeyboard;
	private PasswordKeyboard symbolsShiftKeyboard;

	/** View for all keyboards. */
	private KeyboardView keyboardView;
	/**
	 * Separate from each layout's own shiftState. toggleShift copies it onto the layout it
	 * switches to, while setMode and a mode change reset only this copy.
	 */
	private int shiftState = PasswordKeyboard.SHIFT_OFF;

	public PasswordKeyboardController(Context mainContext, KeyboardView keyboardView, View receiverView) {
		this.context = mainContext;
		this.targetView = receiverView;
		this.keyboardView = keyboardView;

		// Gets no findShiftKey call, so its shiftKey stays null and shifting is left to the base
		// Keyboard.
		numericKeyboard = new PasswordKeyboard(context, R.xml.password_kbd_numeric);
		
		qwertyKeyboard = new PasswordKeyboard(context, R.xml.password_kbd_qwerty, R.id.mode_normal);
		qwertyKeyboard.findShiftKey();

		qwertyShiftedKeyboard = new PasswordKeyboard(context, R.xml.password_kbd_qwerty_shifted, R.id.mode_normal);
		qwertyShiftedKeyboard.findShiftKey();
		// The shifted variants start in SHIFT_ON with the shifted icon, so they already look
		// shifted when toggleShift first shows them.
		qwertyShiftedKeyboard.setShifted(true);

		symbolsKeyboard = new PasswordKeyboard(context, R.xml.password_kbd_symbols);
		symbolsKeyboard.findShiftKey();

		symbolsShiftKeyboard = new PasswordKeyboard(context, R.xml.password_kbd_symbols_shift);
		symbolsShiftKeyboard.findShiftKey();
		symbolsShiftKeyboard.setShifted(true);
		
		this.keyboardView.setOnKeyboardActionListener(this);
		this.vibrator = (Vibrator) mainContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private void toggleShift() {
		if (keyboardView != null) {
			Keyboard currentKeyboard = keyboardView.getKeyboard();
			PasswordKeyboard nextKeyboard = null;

			// Defaulting to Qwerty variants.
			boolean qwerty = currentKeyboard == qwertyKeyboard || currentKeyboard == qwertyShiftedKeyboard;
			// Qwerty cycles OFF, ON, LOCKED, then back to OFF. Any other current layout, numeric
			// included, jumps from OFF straight to LOCKED on the symbol pair. Example: from plain
			// qwerty, two shift presses give ON and then LOCKED on the shifted layout, and a third
			// returns to plain qwerty.
			if (shiftState == PasswordKeyboard.SHIFT_OFF) {
				shiftState = qwerty ? PasswordKeyboard.SHIFT_ON : PasswordKeyboard.SHIFT_LOCKED;
				nextKeyboard = qwerty ?  qwertyShiftedKeyboard : symbolsShiftKeyboard;
			} else if (shiftState == PasswordKeyboard.SHIFT_ON) {
				shiftState = PasswordKeyboard.SHIFT_LOCKED;
				nextKeyboard = qwerty ? qwertyShiftedKeyboard : symbolsShiftKeyboard;
			} else if (shiftState == PasswordKeyboard.SHIFT_LOCKED) {
				shiftState = PasswordKeyboard.SHIFT_OFF;
				nextKeyboard = qwerty ? qwertyKeyboard : symbolsKeyboard;
			}

			if (nextKeyboard != null) {
				if (nextKeyboard != currentKeyboard) {
					keyboardView.setKeyboard(nextKeyboard);
				}
				boolean locked = shiftState == PasswordKeyboard.SHIFT_LOCKED;
				// The layout's state and icon are written directly, bypassing its setShifted
				// transitions. Only the locked state lights the key.
				if (nextKeyboard.shiftKey != null) {
					if (locked) {
						nextKeyboard.shiftKey.on = true;
						nextKeyboard.shiftKey.icon = nextKeyboard.lockedIcon;
						nextKeyboard.shiftState = PasswordKeyboard.SHIFT_LOCKED;
					} else {
						nextKeyboard.shiftKey.on = false;
						nextKeyboard.shiftKey.icon = nextKeyboard.lockedIcon;
						nextKeyboard.shiftState = PasswordKeyboard.SHIFT_ON;
					}
				}
				// KeyboardView passes this on to the layout's setShifted. Since the layout is
				// already non-off here, true leaves the icon just set in place, while false resets
				// the layout to OFF with its normal icon.
				keyboardView.setShifted(shiftState != PasswordKeyboard.SHIFT_OFF);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void sendKeyForChar(int character) {
		KeyEvent[] events = null;
		try {
			char[] chars = new char[]{(char) character};
			// getEvents returns null when the map cannot produce the character. From API 11 the
			// virtual keyboard map is then tried as a second source.
			KeyCharacterMap keyCharMap = KeyCharacterMap.load(KeyCharacterMap.ALPHA);
			events = keyCharMap.getEvents(chars);
			if (events == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				keyCharMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
				events = keyCharMap.getEvents(chars);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A character neither map can produce, or a failed load, sends nothing.
		if (events == null) return;

		for (KeyEvent event : events) {
			// Each event is re-flagged as soft-keyboard input that keeps touch mode, matching the
			// delete events built in onKey.
			KeyEvent ev2 = KeyEvent.changeFlags(event, event.getFlags() | KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			targetView.dispatchKeyEvent(ev2);
		}
	}

	public final void loadVibrationPattern() {
		// Load the key press vibration pattern, if the resource exists.
		int[] pattern = null;
		try {
			pattern = context.getResources().getIntArray(0);
		} catch (Resources.NotFoundException e) {}

		// A missing resource leaves pattern null, which disables vibration. Otherwise the ints are
		// widened to the long[] that Vibrator expects.
		if (pattern == null) {
			vibrationPattern = null;
		} else {
			vibrationPattern = new long[pattern.length];
			for (int i = 0; i < pattern.length; i++) {
				vibrationPattern[i] = pattern[i];
			}
		}
	}

	public final void setMode(int mode) {
		switch (mode) {
		case 0:
			keyboardView.setKeyboard(qwertyKeyboard);
			shiftState = PasswordKeyboard.SHIFT_OFF;
			// Key preview follows the system show-password setting and counts as on when the
			// setting is unset. The numeric layout never shows previews.
			boolean previewEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD, 1) != 0;
			keyboardView.setPreviewEnabled(previewEnabled);
			break;
		case 1:
			keyboardView.setKeyboard(numericKeyboard);
			shiftState = PasswordKeyboard.SHIFT_OFF;
			keyboardView.setPreviewEnabled(false);
			break;
		}
		// Any other mode value switches no layout but is still stored.
		this.mode = mode;
	}

	@Override
	public final void onKey(int primaryCode, int[] keyCodes) {
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			long when = SystemClock.uptimeMillis();
			// Delete is sent as a KEYCODE_DEL down and up pair sharing one timestamp, not through
			// sendKeyForChar.
			targetView.dispatchKeyEvent(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
			targetView.dispatchKeyEvent(new KeyEvent(when, when, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			toggleShift();
		} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
			Keyboard current = keyboardView.getKeyboard();
			PasswordKeyboard newKeyboard = null;
			// Qwerty layouts switch to plain symbols and symbol layouts to qwerty. The numeric
			// layout has no partner and stays as it is.
			if (current == qwertyKeyboard || current == qwertyShiftedKeyboard) {
				newKeyboard = symbolsKeyboard;
			} else if (current == symbolsKeyboard || current == symbolsShiftKeyboard) {
				newKeyboard = qwertyKeyboard; // Always revert to normal qwerty.
			}

			if (newKeyboard != null) {
				keyboardView.setKeyboard(newKeyboard);
				shiftState = PasswordKeyboard.SHIFT_OFF;
			}
		} else if (primaryCode != Keyboard.KEYCODE_CANCEL) {
			// Cancel codes are ignored. Uppercasing works on the code point, so a shifted 'a' (97)
			// is sent as 'A' (65).
			if (keyboardView.isShifted()) {
				// Convert uppercase when shifted, except if we're processing the Space or Enter key.
				if (primaryCode != 32 && primaryCode != 10) {
					primaryCode = Character.toUpperCase(primaryCode);
				}
			}
			sendKeyForChar(primaryCode);
			// One-shot shift: after a character typed in SHIFT_ON, the state is set to LOCKED so
			// that toggleShift's LOCKED branch returns to OFF and the unshifted layout. A real
			// lock stays shifted, and so does the symbol pair, which never enters SHIFT_ON.
			if (shiftState == PasswordKeyboard.SHIFT_ON) {
				shiftState = PasswordKeyboard.SHIFT_LOCKED;
				toggleShift();
			}
		}
	}

	@Override
	public void onPress(int primaryCode) {
		if (this.vibrationPattern != null) {
			// A repeat index of -1 plays the pattern once per key press.
			this.vibrator.vibrate(vibrationPattern, -1);
		}
	}

	@Override
	public void onRelease(int primaryCode) {}

	@Override
	public void onText(CharSequence text) {}

	@Override
	public void swipeDown() {}

	@Override
	public void swipeLeft() {}

	@Override
	public void swipeRight() {}

	@Override
	public void swipeUp() {}
}
