/*
 * Reads isTabletLayout from the MainPageItem's activity when it runs. Only on the phone layout
 * does it tell the sliding menu to show its content pane.
 */
package com.welvelix.apphider.activities;

/**
 * Runs shortly after a page switch: on phones it closes the sliding menu, so the chosen page
 * shows. Tablets show the navigation inline and have nothing to close.
 */
final class MainPageSwitchRunnable implements Runnable
{
	private final MainPageItem item;

	MainPageSwitchRunnable(final MainPageItem item)
	{
		this.item = item;
	}

	@Override
	public void run()
	{
		if (!this.item.activity.isTabletLayout)
		{
			this.item.activity.getSlidingMenuAddon().getSlidingMenu().showContent();
		}
	}
}
