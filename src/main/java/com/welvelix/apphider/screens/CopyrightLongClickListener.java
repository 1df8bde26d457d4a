/*
 * Copies the long-clicked view's text to the clipboard using the old android.text
 * ClipboardManager, then confirms with a short toast.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.apphidervfdgyrjhtere.R;

/**
 * Long click on the About page's copyright text: copies the text to the clipboard.
 */
class CopyrightLongClickListener implements View.OnLongClickListener {
	private final AboutFragment fragment;

	CopyrightLongClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onLongClick(View v) {
		Context context = fragment.getSupportActivity();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The cast requires this listener to be set on a TextView.
		clipboard.setText(((TextView) v).getText());
		Toast.makeText(context, R.string.toast_copyright_copied, Toast.LENGTH_SHORT).show();
		// Returning true consumes the long click, so no ordinary click follows it.
		return true;
	}
}
