/*
 * List adapter for the main activity's navigation pages; clicking a row switches to that page. The
 * current index lives in the shared MainActivity.currentPage field, which MainPageItem reads to
 * mark the selected row. Switching pops the fragment back stack and replaces the content area with
 * a new instance of the page's fragment. It then posts a MainPageSwitchRunnable on the activity's
 * handler with a 100 ms delay.
 */
package com.welvelix.apphider.activities;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.welvelix.apphider.widget.SelectableListAdapter;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Fragment;

final class MainPageAdapter extends SelectableListAdapter implements AdapterView.OnItemClickListener
{
	final MainActivity activity;

	public MainPageAdapter(final MainActivity activity)
	{
		super(activity);
		this.activity = activity;
	}

	public void setCurrentPage(int index, boolean forceActivate)
	{
		// Negative indexes are clamped to the first page.
		if (index < 0)
		{
			index = 0;
		}
		// Re-selecting the current page still rebuilds it in tablet layout when the back stack
		// holds entries, so fragments pushed on top get cleared.
		if (this.activity.currentPage != index || (this.activity.isTabletLayout && this.activity.getSupportFragmentManager().getBackStackEntryCount() > 0))
		{
			this.activity.currentPage = index;
			if (forceActivate)
			{
				final MainPageItem item = (MainPageItem)this.getItem(index);
				final FragmentManager fm = item.activity.getSupportFragmentManager();
				// Pops every back-stack entry before the replace, so the new page starts with an
				// empty stack.
				while (fm.popBackStackImmediate())
				{
					fm.executePendingTransactions();
				}
				final Fragment fragment = Fragment.instantiate(item.fragmentClass, item.arguments);
				final FragmentTransaction transaction = item.activity.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.content, fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.commit();
				fm.executePendingTransactions();
				final MainPageSwitchRunnable runnable = new MainPageSwitchRunnable(item);
				// The handler is created once on the main looper and then kept on the activity for
				// later posts.
				if (item.activity.handler == null)
				{
					item.activity.handler = new Handler(item.activity.getMainLooper());
				}
				item.activity.handler.postDelayed(runnable, 100L);
			}
			// Invalidating redraws the rows so the selection marker moves to the new currentPage.
			this.notifyDataSetInvalidated();
		}
	}

	public void addPage(final Class<? extends org.holoeverywhere.app.Fragment> cls, final int labelResId)
	{
		this.add(new MainPageItem(this.activity, cls, labelResId));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		this.setCurrentPage(position, true);
	}
}
