/*
 * Shows a horizontally scrolling row of app icons taken from two parallel resource arrays named by
 * styled attributes: one of drawable references and one of package names. The constructor inflates
 * the row container and reads the icon size and margin. It then adds one ImageView per usable
 * icon, each with a click listener that carries its package name. On each layout pass, onLayout
 * recomputes the side margins so that either all icons fit at the base margin or whole icons are
 * spread evenly across the width. The listener passed to setOnAppClickListener is kept in a
 * package-visible field.
 */
package com.welvelix.apphider.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.welvelix.apphider.Styleables;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Logger;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;

public class MoreAppsGallery extends HorizontalScrollView {
	private static final Logger logger = new Logger(MoreAppsGallery.class.getSimpleName());

	private LinearLayout mContentLayout;

	private int mIconWidth;
	private int mIconHeight;
	private int mIconsArrayId;
	private int mPkgNamesArrayId;
	private int mIconMargin;
	private int mHorizontalIconMargin;

	/**
	 * Package-visible and null until setOnAppClickListener runs. Each icon's click listener is
	 * built with this gallery, not with this field.
	 */
	OnAppClickListener appClickListener;

	public MoreAppsGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public MoreAppsGallery(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.more_apps_layout, this);
		mContentLayout = (LinearLayout) view.findViewById(R.id.ll_content);

		// setOverScrollMode only exists from API 9 (Gingerbread), hence the check and @TargetApi.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		}
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		// Attributes are read by index in Styleables.MoreAppsWidget order: width, height, margin,
		// icon array, package array. Dimensions default to 0 and resource ids to -1, so both array
		// attributes must be set for obtainTypedArray below to find anything.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.MoreAppsWidget, style, 0);
		mIconWidth = (int) a.getDimension(0, 0);
		mIconHeight = (int) a.getDimension(1, 0);
		mIconMargin = (int) a.getDimension(2, 0);
		mIconsArrayId = a.getResourceId(3, -1);
		mPkgNamesArrayId = a.getResourceId(4, -1);
		a.recycle();

		
		// One LayoutParams instance is shared by every icon, so margins changed through any child
		// in onLayout apply to all of them.
		android.widget.LinearLayout.LayoutParams iconLp = new android.widget.LinearLayout.LayoutParams(mIconWidth, mIconHeight);
		iconLp.setMargins(mIconMargin, mIconMargin, mIconMargin, mIconMargin);

		TypedArray iconRefs = getResources().obtainTypedArray(mIconsArrayId);
		TypedArray pkgNames = getResources().obtainTypedArray(mPkgNamesArrayId);
		// The two arrays are paired by index, so differing lengths are rejected before any icon is
		// added.
		if (iconRefs.length() != pkgNames.length()) {
			throw new IllegalArgumentException("length of icons does not match length of pkgNames!");
		}
		for (int i = 0; i < iconRefs.length(); i++) {
			int iconId = iconRefs.getResourceId(i, -1);
			String pkgName = pkgNames.getString(i);
			// An entry with no resource reference is skipped together with its package name, which
			// keeps the remaining pairs aligned.
			if (iconId >= 0) {
				ImageView iv = new ImageView(getContext());
				iv.setLayoutParams(iconLp);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageResource(iconId);
				iv.setOnClickListener(new AppIconClickListener(this, pkgName));
				mContentLayout.addView(iv);
			}
		}
		iconRefs.recycle();
		pkgNames.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int componentWidth = getWidth();
		final int itemWidth = mIconWidth + 2 * mIconMargin;
		// Counts only icons actually added, so skipped array entries take no space in the margin
		// calculation.
		final int childCount = mContentLayout.getChildCount();

		// If we can fully layout all the images with a margin of at least
		// mIconMargin, use that. Otherwise calculate the optimal margin in
		// order to place the images symmetrically.
		if (itemWidth * childCount < componentWidth) {
			mHorizontalIconMargin = mIconMargin;
		} else {
			// Example: width 300 with icon 48 and margin 8 gives itemWidth 64 and count 4. The
			// leftover 44 split over 8 sides adds 5 (integer division), so each horizontal margin
			// is 13.
			// Narrower than one icon still counts one, centred.
			final int count = Math.max(1, componentWidth / itemWidth);
			mHorizontalIconMargin = (componentWidth - count * itemWidth) / count / 2 + mIconMargin;
			logger.debug("count=" + count + ", mHorizontalIconMargin=" + mHorizontalIconMargin);
		}
		for (int i = 0; i < childCount; i++) {
			View iconView = mContentLayout.getChildAt(i);
			android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) iconView.getLayoutParams();
			lp.setMargins(mHorizontalIconMargin, mIconMargin, mHorizontalIconMargin, mIconMargin);
			iconView.setLayoutParams(lp);
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnAppClickListener(OnAppClickListener listener) {
		appClickListener = listener;
	}
}
