package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the sliding-menu library, which no registry serves: a small ViewGroup of its own
 * holding the content ("above") and a menu ("behind") at its left edge. Opening the menu shifts
 * the content right by the behind width and shows the menu; closing shifts it back and hides the
 * menu. With TOUCHMODE_FULLSCREEN a horizontal drag on the content opens or closes the menu;
 * while the menu shows, a tap on the content closes it.
 */
public class SlidingMenu extends ViewGroup {

	/** Drag from anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Only code opens the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private View above;
	private View behind;
	private int behindWidth;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private boolean slidingEnabled = true;
	private boolean menuShowing;

	/** Current shift of the content, 0 (closed) .. behindWidth (open). */
	private int offset;
	private final int touchSlop;
	private float downX;
	private float downY;
	private int downOffset;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		if (above != null) {
			removeView(above);
		}
		above = view;
		addView(view);
	}

	public void setMenu(View view) {
		if (behind != null) {
			removeView(behind);
		}
		behind = view;
		behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		// The menu lies under the content
		addView(view, 0);
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (menuShowing) {
			offset = width;
		}
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** With sliding disabled the menu is closed and stays closed. */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
		if (!enabled) {
			showContent();
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		if (slidingEnabled && behind != null) {
			setOpen(true);
		}
	}

	public void showContent() {
		setOpen(false);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void setOpen(boolean open) {
		menuShowing = open;
		// The content jumps to its new place in one step. The library's SlidingMenu scrolls it
		// there with an animation unless it is told not to animate.
		setOffset(open ? behindWidth : 0);
	}

	private void setOffset(int value) {
		offset = Math.max(0, Math.min(behindWidth, value));
		if (behind != null) {
			behind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (above != null) {
			above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		}
		if (behind != null) {
			behind.measure(MeasureSpec.makeMeasureSpec(Math.min(behindWidth, width), MeasureSpec.EXACTLY), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		if (behind != null) {
			behind.layout(0, 0, behind.getMeasuredWidth(), height);
		}
		if (above != null) {
			above.layout(offset, 0, offset + (r - l), height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || behind == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downOffset = offset;
				dragging = false;
				// A touch on the shifted content while the menu shows belongs to the menu
				return menuShowing && downX >= offset;
			case MotionEvent.ACTION_MOVE:
				if (touchModeAbove == TOUCHMODE_FULLSCREEN || menuShowing) {
					float dx = ev.getX() - downX;
					dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
				}
				return dragging;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || behind == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging || Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					setOffset(downOffset + (int) (ev.getX() - downX));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					// Settle on the nearer side
					setOpen(offset > behindWidth / 2);
				} else if (menuShowing) {
					showContent();
				}
				dragging = false;
				return true;
			default:
				return false;
		}
	}
}
