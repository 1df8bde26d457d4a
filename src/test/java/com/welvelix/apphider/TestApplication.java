/*
 * Applies both workarounds before any screen exists: the static block runs when the class is
 * initialised, and the action-bar swap runs in onCreate after the base Application's own setup.
 * Neither changes what the app under test does.
 */
package com.welvelix.apphider;

import android.content.Context;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.internal.ActionBarSherlockNative;

/**
 * Test-only application, named in robolectric.properties. Host glue for two JVM-vs-Dalvik
 * differences, not app behaviour:
 * 1. HoloEverywhere's LayoutInflater reads Package.getPackage(..) of a few packages, which the JVM
 *    knows only once a class of each is loaded.
 * 2. HoloEverywhere registers private action-bar classes that ActionBarSherlock instantiates
 *    without setAccessible: Dalvik allowed that, the JVM does not. A public one is swapped in.
 */
public class TestApplication extends org.holoeverywhere.app.Application {
	static {
		Class<?>[] preload = {
			android.webkit.MimeTypeMap.class,
			android.view.View.class,
			android.widget.TextView.class,
			android.support.v4.view.ViewPager.class,
			org.holoeverywhere.widget.TextView.class,
		};
		for (Class<?> c : preload) {
			// Naming each class literal loads the class, which is what makes its package known to
			// Package.getPackage; getName only uses the value.
			c.getName();
		}
	}

	@ActionBarSherlock.Implementation(api = 14)
	public static class PublicHoloActionBarSherlockNative extends ActionBarSherlockNative {
		public PublicHoloActionBarSherlockNative(android.app.Activity activity, int flags) {
			super(activity, flags);
		}

		@Override
		protected Context getThemedContext() {
			// Holo activities get their own action-bar context for theming, and any other activity
			// falls back to the base behaviour.
			if (mActivity instanceof org.holoeverywhere.app.Activity) {
				return ((org.holoeverywhere.app.Activity) mActivity).getSupportActionBarContext();
			}
			return super.getThemedContext();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate() {
		super.onCreate();
		try {
			// Runs after super.onCreate, so it acts on whatever the library has registered by
			// then.
			ActionBarSherlock.unregisterImplementation((Class<? extends ActionBarSherlock>)
					Class.forName("org.holoeverywhere.addon.AddonSherlock$HoloActionBarSherlockNative"));
		} catch (ClassNotFoundException e) {
			// Failing here stops the tests at startup if the class is missing, instead of leaving
			// the private implementation registered.
			throw new IllegalStateException(e);
		}
		ActionBarSherlock.registerImplementation(PublicHoloActionBarSherlockNative.class);
	}
}
