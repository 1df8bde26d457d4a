/*
 * A Keyboard whose keys are built as PasswordKey objects. While the layout is parsed, it blanks
 * and disables keys whose codes fall outside printable ASCII, and it keeps the space, enter and
 * code -103 keys. Once findShiftKey has located a shift key, shifting is tracked in the
 * three-state shiftState and shown by swapping that key's icon. Without a shift key, isShifted and
 * setShifted defer to the base Keyboard. The locked state and lock icon are set from outside,
 * through package-visible fields, by PasswordKeyboardController.
 */
package com.welvelix.apphider.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import com.welvelix.apphidervfdgyrjhtere.R;

public final class PasswordKeyboard extends Keyboard {
	/**
	 * Static, so all instances share the value last read by whichever constructor ran most
	 * recently.
	 */
	static int spacebarVerticalCorrection;

	Key shiftKey;
	private Key enterKey;
	private Key deleteKey;
	private Key spaceKey; // Key for ' '
	private Drawable spaceIcon; // Drawable for ' '

	/** Keyboard label for shift key. */
	private Drawable shiftedIcon;
	/** Keyboard label for shift lock key. */
	Drawable lockedIcon;
	private Drawable lockedFeedbackIcon;
	/** Keyboard label for key returns to normal (unshifted) state. */
	private Drawable normalIcon;
	private Drawable normalIconPreview;

	private Resources resources;

	/** Shift states. */
	public final static int SHIFT_OFF = 0;
	public final static int SHIFT_ON = 1;
	public final static int SHIFT_LOCKED = 2;

	/** Current shift state. */
	int shiftState = SHIFT_OFF;
	
	public PasswordKeyboard(Context context, int xmlLayoutResId) {
		this(context, xmlLayoutResId, 0);
	}

	public PasswordKeyboard(Context context, int xmlLayoutResId, int modeId) {
		super(context, xmlLayoutResId, modeId);
		resources = context.getResources();

		shiftedIcon = resources.getDrawable(R.drawable.sym_keyboard_shift);
		lockedIcon = resources.getDrawable(R.drawable.sym_keyboard_shift_locked);
		lockedFeedbackIcon = resources.getDrawable(R.drawable.sym_keyboard_feedback_shift_locked);
		lockedFeedbackIcon.setBounds(0, 0, lockedFeedbackIcon.getIntrinsicWidth(), lockedFeedbackIcon.getIntrinsicHeight());
		spaceIcon = resources.getDrawable(R.drawable.sym_keyboard_space);

		spacebarVerticalCorrection = resources.getDimensionPixelOffset(R.dimen.password_keyboard_spacebar_vertical_correction);
	}

	/**
	 * Finds the shift key of the layout, marks it locked and remembers its
	 * normal icons.
	 */
	final void findShiftKey() {
		// getShiftKeyIndex is negative when the layout has no shift key. shiftKey then stays null
		// and the shift methods fall back to the base class. The icons saved here are what
		// setShifted(false) restores.
		int shiftKeyIndex = getShiftKeyIndex();
		if (shiftKeyIndex >= 0) {
			shiftKey = getKeys().get(shiftKeyIndex);
			if (shiftKey instanceof PasswordKey) {
				((PasswordKey) shiftKey).locked = true;
			}
			normalIcon = shiftKey.icon;
			normalIconPreview = shiftKey.iconPreview;
		}
	}

	/**
	 * Runs from the Keyboard superclass constructor while it parses the layout, before this
	 * class's field initializers run. spaceKey, enterKey and deleteKey have no initializers;
	 * giving them one would erase the keys stored here.
	 */
	@Override
	protected final Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		PasswordKey key = new PasswordKey(res, parent, x, y, parser);

		int code = key.codes[0];
		// Blank out and disable keys for non-printable characters.
		if (code >= 0 && code != 10 && (code < 32 || code > 127)) {
			// Example: code 9 is blanked, while 10 (enter) and negative function codes keep their
			// keys.
			key.label = " ";
			key.enabled = false;
		}

		switch (key.codes[0]) {
		case 32: // space
			spaceKey = key;
			break;
		case 10: // enter
			enterKey = key;
			break;
		case -103:
			deleteKey = key;
			break;
		}
		return key;
	}

	// #### Extra Shift behavior ####

	@Override
	public final boolean isShifted() {
		// Any state other than SHIFT_OFF, locked included, counts as shifted.
		return shiftKey != null ? shiftState != SHIFT_OFF : super.isShifted();
	}

	/**
	 * With a shift key, false always returns to OFF with the saved normal icon and reports whether
	 * the state was non-off. True from OFF moves to ON with the shifted icon and reports a change;
	 * true in ON or LOCKED changes nothing and returns false. The key's on flag stays false here;
	 * only the controller lights it for the lock.
	 */
	@Override
	public final boolean setShifted(boolean shiftState) {
		boolean shiftChanged;
		if (shiftKey != null) {
			if (!shiftState) {
				shiftChanged = this.shiftState != SHIFT_OFF;
				this.shiftState = SHIFT_OFF;
				shiftKey.on = false;
				shiftKey.icon = normalIcon;
			} else {
				if (this.shiftState == SHIFT_OFF) {
					shiftChanged = this.shiftState == SHIFT_OFF;
					this.shiftState = SHIFT_ON;
					shiftKey.on = false;
					shiftKey.icon = shiftedIcon;
				} else {
					shiftChanged = false;
				}
			}
		} else {
			shiftChanged = super.setShifted(shiftState);
		}
		return shiftChanged;
	}
}
