/*
 * Shows the hidden apps in a grid backed by a cursor adapter, and also shows a separate add-app
 * button. LoadHiddenAppsTask fills the grid: it starts in onStart and is cancelled in onStop, and
 * reloadHiddenApps cancels the running load, detaches the cursor, calls AppHelper.refresh and
 * starts a fresh load. loadTask holds the single load in progress. Tapping the last grid cell or
 * the add button leads to the activity's add-app handler. Tapping any other cell opens
 * AppActionsDialogFragment for that row, with this fragment as its target, and unhideApp runs
 * UnhideAppTask.
 */
package com.welvelix.apphider.screens;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welvelix.apphider.AppHelper;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Logger;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.app.GridFragment;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.GridView;

public class HiddenAppsFragment extends GridFragment {
    static final Logger logger = new Logger(HiddenAppsFragment.class.getSimpleName());
    AppHelper hiddenAppStore;
    AppGridAdapter adapter;
    private LoadHiddenAppsTask loadTask;
    
    /**
     * Does nothing when the host activity does not implement HiddenAppsListener.
     */
    final void notifyActivity() {
        final Activity supportActivity = this.getSupportActivity();
        if (supportActivity instanceof HiddenAppsListener) {
            ((HiddenAppsListener)supportActivity).onAddAppClicked();
        }
    }
    
    public final void reloadHiddenApps() {
        HiddenAppsFragment.logger.debug("==> reloadHiddenApps");
        if (this.loadTask != null) {
            // cancel(false) does not interrupt a running background step. Clearing the field lets
            // a new task take its place.
            this.loadTask.cancel(false);
            this.loadTask = null;
        }
        if (this.adapter != null) {
            // Detaches the current cursor so the grid shows nothing until the new load finishes.
            this.adapter.changeCursor(null);
        }
        AppHelper.refresh(this.getSupportActivity());
        this.loadTask = new LoadHiddenAppsTask(this);
        this.loadTask.execute();
    }
    
    /**
     * The work runs in UnhideAppTask, which gets this fragment together with the package, activity
     * and start flag.
     */
    public final void unhideApp(final String packageName, final String activityName, final boolean startAfterUnhide) {
        HiddenAppsFragment.logger.debug("==> unhideApp");
        new UnhideAppTask(this, packageName, activityName, startAfterUnhide).execute();
    }
    
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.hiddenAppStore = new AppHelper();
        ((Button)this.getView().findViewById(R.id.btn_add_app)).setOnClickListener(new AddAppClickListener(this));
        this.adapter = new AppGridAdapter(this.getSupportActivity());
        this.setGridAdapter(this.adapter);
        this.getSupportActionBar().setTitle(this.getString(R.string.navigation_hidden_apps));
    }
    
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_hidden_apps);
    }
    
    public void onDestroyView() {
        // Detaching the cursor before the view is destroyed leaves the adapter holding no cursor
        // for a view that is gone.
        if (this.adapter != null) {
            this.adapter.changeCursor(null);
        }
        super.onDestroyView();
    }
    
    public void onGridItemClick(final GridView gridView, final View view, final int position, final long id) {
        HiddenAppsFragment.logger.debug("==> onGridItemClick, position=" + position);
        // The last grid item is the "add app" entry
        if (position == this.adapter.getCount() - 1) {
            this.notifyActivity();
            return;
        }
        final Cursor cursor = this.adapter.getCursor();
        cursor.moveToPosition(position);
        // Label, package and activity are read through the adapter's column indexes from the row
        // the cursor was just moved to.
        final DialogFragment fragment = AppActionsDialogFragment.newInstance(cursor.getString(this.adapter.columns.labelIndex), cursor.getString(this.adapter.columns.packageIndex), cursor.getString(this.adapter.columns.activityIndex));
        // Lets the dialog reach this fragment as its target.
        fragment.setTargetFragment(this, 0);
        fragment.show(this.getFragmentManager());
    }
    
    public void onStart() {
        super.onStart();
        // Each start begins a fresh load, so the grid reflects changes made while the fragment was
        // stopped.
        this.loadTask = new LoadHiddenAppsTask(this);
        this.loadTask.execute();
    }
    
    public void onStop() {
        if (this.loadTask != null) {
            // Cancelling on stop means no load outlives the visible fragment.
            this.loadTask.cancel(false);
            this.loadTask = null;
        }
        super.onStop();
    }
}
