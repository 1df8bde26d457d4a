/*
 * Lets the user pick apps from one of four lists, chosen through the action bar's list navigation,
 * and then save the picks with SaveHiddenAppsTask. The navigation position doubles as the loader
 * id (0 to 3). It is read from AppSettings on first creation and written back in onDestroy. Each
 * finished load goes into AppListAdapter together with selectedPackages, and onLoadFinished leaves
 * the set unchanged, so the current picks are re-applied to every newly loaded list. List clicks
 * toggle an app and keep the set, the action bar counter and the save item in step. The search
 * text filters the adapter, and the icon loader is paused and resumed with the fragment's
 * lifecycle.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.welvelix.apphider.AppIconLoader;
import com.welvelix.apphider.AppInfo;
import com.welvelix.apphider.AppSettings;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.ListFragment;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class AppSelectFragment extends ListFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, ActionBar.OnNavigationListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    static final Logger logger = new Logger(AppSelectFragment.class.getSimpleName());
    AppIconLoader iconLoader;
    AppListAdapter adapter;
    /**
     * The most recently loaded list. It is set to null when the loader resets.
     */
    List<AppInfo> apps;
    /**
     * Created only if still null. With the retained instance, the picks survive recreation of the
     * activity.
     */
    Set<String> selectedPackages;
    TextView itemCountView;
    SearchView searchView;
    /**
     * Null means no filter. The value is reapplied after each load so a new list stays filtered.
     */
    String query;
    public AppSelectionListener listener;
    /**
     * -1 means no list has been chosen yet, so onActivityCreated falls back to the saved mode.
     */
    int navigationPosition = -1;
    
    /**
     * Invalidating the options menu makes onPrepareOptionsMenu run again, which enables save only
     * while something is picked.
     */
    private void updateCount() {
        this.itemCountView.setText(Integer.toString(this.selectedPackages.size()));
        this.getSupportActivity().supportInvalidateOptionsMenu();
    }
    
    /**
     * Each id matches a navigation position. Any other id gets no loader.
     */
    public final android.support.v4.content.Loader onCreateLoader(final int id, final Bundle args) {
        if (id == 0) {
            return new AllAppsLoader(this.getSupportActivity());
        }
        if (id == 1) {
            return new SystemAppsLoader(this.getSupportActivity());
        }
        if (id == 2) {
            return new LauncherAppsLoader(this.getSupportActivity());
        }
        if (id == 3) {
            return new HiddenAppsLoader(this.getSupportActivity());
        }
        return null;
    }
    
    public final void onLoaderReset(final android.support.v4.content.Loader loader) {
        this.iconLoader.reset();
        this.apps = null;
        this.selectedPackages.clear();
        // Passing null apps is allowed here because setApps reads the package set only for a
        // non-empty list.
        this.adapter.setApps(null, null);
    }
    
    @SuppressWarnings("unchecked")
    public final void onLoadFinished(final android.support.v4.content.Loader loader, final Object data) {
        // The icon loader is reset before the adapter gets the new list.
        this.iconLoader.reset();
        this.apps = (List<AppInfo>)data;
        this.adapter.setApps(this.apps, this.selectedPackages);
        // Once filtered, the adapter shows its filter's result: the search is applied to the new list.
        this.adapter.getFilter().filter(this.query);
        this.updateCount();
        // The list appears with an animation only when the fragment is resumed, and without one
        // otherwise.
        if (this.isResumed()) {
            this.setListShown(true);
            return;
        }
        this.setListShownNoAnimation(true);
    }
    
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        final ListView listView = this.getListView();
        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(true);
        listView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
        listView.setOnScrollListener(new AppListScrollListener(this));
        // With the retained instance, onActivityCreated can run again on an existing fragment. The
        // null check keeps the picks already made.
        if (this.selectedPackages == null) {
            this.selectedPackages = new HashSet<String>();
        }
        // The icon loader and adapter are created before any loader starts, because the load
        // callbacks use both.
        this.iconLoader = new AppIconLoader(this.getSupportActivity());
        this.adapter = new AppListAdapter(this.getSupportActivity(), this.iconLoader);
        this.setListAdapter(this.adapter);
        this.setListShown(false);
        this.setEmptyText(this.getString(R.string.empty_view_no_app_found));
        // Only the first creation reads the saved mode. Later recreations keep the position chosen
        // in this instance.
        if (this.navigationPosition < 0) {
            this.navigationPosition = AppSettings.getAppListMode(this.getSupportActivity());
        }
        // Starts the loader whose id equals the position. A saved value outside 0 to 3 starts
        // none.
        if (this.navigationPosition == 0) {
            this.getLoaderManager().restartLoader(0, null, this);
        }
        else if (this.navigationPosition == 1) {
            this.getLoaderManager().restartLoader(1, null, this);
        }
        else if (this.navigationPosition == 2) {
            this.getLoaderManager().restartLoader(2, null, this);
        }
        else if (this.navigationPosition == 3) {
            this.getLoaderManager().restartLoader(3, null, this);
        }
        this.setHasOptionsMenu(true);
        final ActionBar supportActionBar = this.getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(false);
        final ArrayAdapter<CharSequence> navigationAdapter = ArrayAdapter.createFromResource(supportActionBar.getThemedContext(), R.array.menu_actions_add_app, R.layout.simple_spinner_item);
        navigationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        supportActionBar.setListNavigationCallbacks(navigationAdapter, this);
        // Makes the navigation spinner show the list that was just loaded.
        supportActionBar.setSelectedNavigationItem(this.navigationPosition);
        final View counterView = LayoutInflater.from(this.getSupportActivity()).inflate(R.layout.action_bar_item_counter, null);
        this.itemCountView = (TextView)counterView.findViewById(R.id.action_item_count);
        supportActionBar.setCustomView(counterView);
        supportActionBar.setDisplayShowCustomEnabled(true);
    }
    
    /**
     * Clearing the text changes the query, so the adapter filter drops the search through
     * onQueryTextChange. Returning true tells SearchView the close has been handled.
     */
    public boolean onClose() {
        if (!TextUtils.isEmpty(this.searchView.getQuery())) {
            this.searchView.setQuery(null, true);
        }
        return true;
    }
    
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the fields (picks, query, position, adapter) across configuration changes.
        this.setRetainInstance(true);
    }
    
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Clears the menu before inflating so items already in it are not shown twice next to this
        // fragment's own.
        menu.clear();
        menuInflater.inflate(R.menu.actions_add_app, menu);
        this.searchView = (SearchView)menu.findItem(R.id.mi_search).getActionView();
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setOnCloseListener(this);
    }
    
    public void onDestroy() {
        // Pausing first means getView stops starting loads. The loader thread is then stopped and
        // queued and cached icons are dropped.
        iconLoader.paused = true;
        if (iconLoader.loaderThread != null) {
            iconLoader.loaderThread.quit();
            iconLoader.loaderThread = null;
        }
        iconLoader.pendingRequests.clear();
        iconLoader.cache.clear();
        // Saves the current list so the next creation opens on it.
        AppSettings.setAppListMode(this.getSupportActivity(), this.navigationPosition);
        super.onDestroy();
    }
    
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        AppSelectFragment.logger.debug("==> onListItemClick, position=" + position + ", id=" + id);
        // The position indexes the adapter's current, possibly filtered, contents.
        final AppInfo selectedApp = this.adapter.getItem(position);
        selectedApp.selected = !selectedApp.selected;
        // Redraws the rows so the toggled checkbox shows the new state.
        this.adapter.notifyDataSetChanged();
        if (selectedApp.selected) {
            this.selectedPackages.add(selectedApp.getPackageName());
        }
        else {
            this.selectedPackages.remove(selectedApp.getPackageName());
        }
        this.updateCount();
    }
    
    public boolean onNavigationItemSelected(final int navigationPosition, final long id) {
        AppSelectFragment.logger.debug("==> onNavigationItemSelected, itemPosition=" + navigationPosition);
        // Each position restarts the loader with the same id, which replaces the shown list.
        if (navigationPosition == 0) {
            this.getLoaderManager().restartLoader(0, null, this);
        }
        else if (navigationPosition == 1) {
            this.getLoaderManager().restartLoader(1, null, this);
        }
        else if (navigationPosition == 2) {
            this.getLoaderManager().restartLoader(2, null, this);
        }
        else if (navigationPosition == 3) {
            this.getLoaderManager().restartLoader(3, null, this);
        }
        // Stored so onDestroy saves it and a retained instance reopens on it.
        this.navigationPosition = navigationPosition;
        return true;
    }
    
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            default: {
                handled = super.onOptionsItemSelected(menuItem);
                break;
            }
            case R.id.mi_save: {
                AppSelectFragment.logger.debug("save button clicked");
                // The task receives the fragment's own set object.
                new SaveHiddenAppsTask(this).execute(new Set[] { this.selectedPackages });
                break;
            }
        }
        return handled;
    }
    
    public void onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.mi_save);
        if (item != null) {
            // Save is enabled only when at least one package is picked.
            item.setEnabled(this.selectedPackages.size() > 0);
        }
    }
    
    public boolean onQueryTextChange(final String newText) {
        // Empty text is stored as null so an empty search means no filter.
        this.query = (TextUtils.isEmpty(newText) ? null : newText);
        this.adapter.getFilter().filter(this.query);
        return true;
    }
    
    public boolean onQueryTextSubmit(final String text) {
        // Returning true marks the submit as handled. Filtering already happens on every text
        // change.
        return true;
    }
    
    public void onResume() {
        super.onResume();
        // Queues built up while the fragment was paused are loaded as soon as it resumes.
        iconLoader.paused = false;
        if (!iconLoader.pendingRequests.isEmpty()) {
            iconLoader.requestLoading();
        }
    }
}
