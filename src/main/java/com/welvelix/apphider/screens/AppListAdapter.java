/*
 * Shows installed apps as list rows with a checkbox and an icon, and gives the list's fast
 * scroller a section index. setApps loads the list, copies each app's selection state from a
 * package-name set and builds two parallel lists: sections, with one entry per run of consecutive
 * apps whose sort names share a first character, and sectionCounts, with the length of each run.
 * getPositionForSection and getSectionForPosition convert between list positions and section
 * indexes by summing those run lengths. getView gets icons from the shared AppIconLoader, either
 * from its cache or by queuing the row's ImageView in its pendingRequests map.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.welvelix.apphider.AppIconLoader;
import com.welvelix.apphider.AppInfo;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public final class AppListAdapter extends ArrayAdapter<AppInfo> implements SectionIndexer
{
    /**
     * Shared with the owning fragment, which pauses, resumes and tears down the same loader.
     */
    private final AppIconLoader iconLoader;
    private final LayoutInflater inflater;
    /**
     * Entry i is the number of consecutive apps in sections entry i, so both lists always have the
     * same length.
     */
    private List<Integer> sectionCounts;
    private List<AlphabetSection> sections;
    
    public AppListAdapter(final Context context, final AppIconLoader iconLoader) {
        super(context, android.R.layout.simple_list_item_2);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.iconLoader = iconLoader;
        this.sectionCounts = new LinkedList<Integer>();
        this.sections = new ArrayList<AlphabetSection>();
    }
    
    /**
     * Sections follow runs in input order, so a character appearing in two separate runs gets two
     * sections. selectedPackages must be non-null whenever apps is non-empty, and every sort name
     * must be non-empty because charAt(0) is read. Example: sort names "Alpha", "Apex", "Beta"
     * give sections A and B with counts 2 and 1.
     */
    public final void setApps(final List<AppInfo> apps, final Set<String> selectedPackages) {
        // Clearing before addAll replaces the list. A null list leaves the adapter empty with no
        // sections.
        this.clear();
        if (apps != null) {
            this.addAll(apps);
        }
        this.sectionCounts.clear();
        this.sections.clear();
        if (apps != null && apps.size() > 0) {
            // Group consecutive apps into sections by the first character of their sort name
            char sectionChar = apps.get(0).getSortName().charAt(0);
            int count = 0;
            for (final AppInfo appInfo : apps) {
                final char titleChar = appInfo.getSortName().charAt(0);
                if (sectionChar == titleChar) {
                    ++count;
                }
                else {
                    // A new first character closes the current run and records its length and
                    // character. The new run starts with this app, so count starts at 1.
                    this.sectionCounts.add(count);
                    this.sections.add(new AlphabetSection(sectionChar));
                    sectionChar = titleChar;
                    count = 1;
                }
                if (selectedPackages.contains(appInfo.getPackageName())) {
                    // The flag is written on the AppInfo objects themselves, which the adapter and
                    // getView then read.
                    appInfo.selected = true;
                    continue;
                }
                appInfo.selected = false;
            }
            // The last run is never closed inside the loop, so it is recorded here.
            this.sectionCounts.add(count);
            this.sections.add(new AlphabetSection(sectionChar));
        }
    }
    
    /**
     * Adds up the lengths of all sections before the requested one. Example: with counts 2 and 1,
     * section 1 gives position 2. An index past the last section gives the total number of apps.
     */
    public final int getPositionForSection(final int section) {
        int position = 0;
        for (int i = 0; i < section && i < this.sectionCounts.size(); ++i) {
            position += this.sectionCounts.get(i);
        }
        return position;
    }
    
    /**
     * Walks the running end of each section and returns the first section whose end is greater
     * than the position. Example: with counts 2 and 1, position 2 gives end 2 (not greater) and
     * then end 3, so the result is 1. A position at or past the total gives -1.
     */
    public final int getSectionForPosition(final int position) {
        int sectionStart = 0;
        int i = 0;
        while (i < this.sectionCounts.size()) {
            final int sectionEnd = sectionStart + this.sectionCounts.get(i);
            if (sectionEnd > position) {
                return i;
            }
            ++i;
            sectionStart = sectionEnd;
        }
        return -1;
    }
    
    public final Object[] getSections() {
        return this.sections.toArray(new AlphabetSection[this.sections.size()]);
    }
    
    public final View getView(int position, View convertView, final ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. Its holder is stored in the
        // tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_app, parent, false);
            final AppViewHolder holder = new AppViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_app_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_app_name);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_app_select);
            convertView.setTag(holder);
        }
        final AppViewHolder holder = (AppViewHolder)convertView.getTag();
        final AppInfo item = this.getItem(position);
        final ImageView icon = holder.iconView;
        if (item == null) {
        	icon.setImageResource(iconLoader.defaultIconRes);
        	// The recycled ImageView is also a key in pendingRequests, so removing it drops any
        	// request queued for it while it showed another row.
        	iconLoader.pendingRequests.remove(icon);
        } 
        else if (iconLoader.loadCachedIcon(icon, item)) {
            iconLoader.pendingRequests.remove(icon);
        }
        else{
	        // The map is keyed by view, so a reused view keeps only its newest app and the earlier
	        // request is replaced.
	        iconLoader.pendingRequests.put(icon, item);
	        // While the loader is paused, the request stays queued. The fragment's onResume starts
	        // loading when the map is not empty.
	        if (!iconLoader.paused) {
	            iconLoader.requestLoading();
	        }
        }
        holder.nameView.setText(item.getName());
        holder.checkBox.setChecked(item.selected);
        return convertView;
    }
}
