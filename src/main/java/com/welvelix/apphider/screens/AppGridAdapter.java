/*
 * Binds a cursor with package, activity, label and icon columns to grid tiles, and appends one
 * add-app tile after the last row. Column indices are cached whenever a cursor arrives through
 * changeCursor or swapCursor, and bindView reads through them; getCount reports one more position
 * than the cursor has, and getView intercepts that last position.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

final class AppGridAdapter extends android.support.v4.widget.CursorAdapter {

	boolean hasAddButton;
	AppColumnIndices columns;
	LayoutInflater inflater;
	Drawable defaultIcon;

	public AppGridAdapter(Context context) {
		// Starts with no cursor and no flags; columns stays null until a cursor arrives through
		// changeCursor or swapCursor, so one must be set before bindView runs.
		super(context, null, 0);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultIcon = context.getResources().getDrawable(
				android.R.drawable.sym_def_app_icon);
		hasAddButton = true;
		cacheColumnIndices(null);
	}

	private void cacheColumnIndices(Cursor c) {
		// A null cursor keeps the previous indices; the new set is assigned only after all four
		// lookups succeed, so a missing column throws and leaves columns unchanged.
		if (c != null) {
			AppColumnIndices newColumns = new AppColumnIndices();
			newColumns.packageIndex = c.getColumnIndexOrThrow("package");
			newColumns.activityIndex = c.getColumnIndexOrThrow("activity");
			newColumns.labelIndex = c.getColumnIndexOrThrow("label");
			newColumns.iconIndex = c.getColumnIndexOrThrow("icon");

			columns = newColumns;
		}
	}

	// create a new view
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.grid_item_app, parent, false);

		AppGridViewHolder holder = new AppGridViewHolder();
		holder.iconView = (ImageView) view.findViewById(R.id.iv_app_icon);
		holder.nameView = (TextView) view.findViewById(R.id.tv_app_name);
		// Reused on every bind; copyStringToBuffer grows it when a label exceeds 20 characters.
		holder.nameBuffer = new CharArrayBuffer(20);

		view.setTag(holder);

		return view;
	}

	// this is a lookup of the columns on the cursor
	@Override
	public final void changeCursor(Cursor newCursor) {
		cacheColumnIndices(newCursor);
		super.changeCursor(newCursor);
	}

	// populate view
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		AppGridViewHolder holder = (AppGridViewHolder) view.getTag();
		byte[] bmp = cursor.getBlob(columns.iconIndex);
		if (bmp != null && bmp.length > 0) {
			Bitmap appIcon = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
			holder.iconView.setImageBitmap(appIcon);
		} else {
			holder.iconView.setImageDrawable(defaultIcon);
		}
		cursor.copyStringToBuffer(columns.labelIndex, holder.nameBuffer);
		// Only sizeCopied characters belong to this label, since the buffer may be longer.
		holder.nameView.setText(holder.nameBuffer.data, 0,
				holder.nameBuffer.sizeCopied);
	}

	// when swap to a new cursor, refresh column indices before returning the
	// cursor
	@Override
	public final Cursor swapCursor(Cursor newCursor) {
		cacheColumnIndices(newCursor);
		return super.swapCursor(newCursor);
	}

	@Override
	public final int getCount() {
		int count = super.getCount();
		// For example, 5 cursor rows give 6 positions with the add tile at position 5; an empty
		// cursor gives 0, so no add tile is shown.
		return count == 0 ? 0 : count + 1;
	}

	@Override
	public final View getView(final int position, View convertView,
	                          ViewGroup parent) {
		if (position == getCount() - 1) {
			View view;
			if (convertView == null) {
				// newView reads neither its context nor its cursor argument; a recycled app tile
				// has its icon and name overwritten below.
				view = newView(null, mCursor, parent);
			} else {
				view = convertView;
			}
			AppGridViewHolder holder = (AppGridViewHolder) view.getTag();

			holder.iconView.setImageResource(R.drawable.btn_add_app);
			holder.nameView.setText(R.string.btn_add_app);
			return view;
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public final boolean isEmpty() {
		return hasAddButton ? false : super.isEmpty();
	}

}
