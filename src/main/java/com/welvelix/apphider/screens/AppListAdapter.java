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

/**
 * Adapter for the app list that also builds fast-scroll sections from runs of equal first
 * characters in sort names. The list must arrive sorted by sort name; otherwise the same letter
 * forms several sections.
 */
public final class AppListAdapter extends ArrayAdapter implements SectionIndexer
{
    private final AppIconLoader iconLoader;
    private final LayoutInflater inflater;
    private List sectionCounts;
    private List sections;
    
    public AppListAdapter(final Context context, final AppIconLoader iconLoader) {
        super(context, android.R.layout.simple_list_item_2);
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.iconLoader = iconLoader;
        this.sectionCounts = new LinkedList();
        this.sections = new ArrayList();
    }
    
    @SuppressWarnings("unchecked")
    public final void setApps(final List list, final Set set) {
        this.clear();
        // A null list leaves the adapter, sections and counts empty.
        if (list != null) {
            this.addAll(list);
        }
        this.sectionCounts.clear();
        this.sections.clear();
        if (list != null && list.size() > 0) {
            // Group consecutive apps into sections by the first character of their sort name
            char char1 = ((AppInfo) list.get(0)).getSortName().charAt(0);
            int count = 0;
            for (final AppInfo appInfo : (List<AppInfo>) list) {
                final char titleChar = appInfo.getSortName().charAt(0);
                if (char1 == titleChar) {
                    ++count;
                }
                else {
                    this.sectionCounts.add(count);
                    this.sections.add(new AlphabetSection(char1));
                    char1 = titleChar;
                    count = 1;
                }
                // The flag is reset from the package set on every call, overwriting whatever an
                // earlier list left on the AppInfo.
                if (set.contains(appInfo.getPackageName())) {
                    appInfo.selected = true;
                    continue;
                }
                appInfo.selected = false;
            }
            // The loop closes a run only when the character changes, so the last run is added
            // here. For example, sort names "Alpha", "Apex", "Beta" give sections A and B with
            // counts 2 and 1.
            this.sectionCounts.add(count);
            this.sections.add(new AlphabetSection(char1));
        }
    }
    
    /**
     * Sums the counts of the sections before n. With counts [2, 1], section 1 starts at position
     * 2, and any n past the end gives the total, 3.
     */
    public final int getPositionForSection(final int n) {
        int n2 = 0;
        for (int i = 0; i < n && i < this.sectionCounts.size(); ++i) {
            n2 += (Integer)this.sectionCounts.get(i);
        }
        return n2;
    }
    
    /**
     * With counts [2, 1], positions 0–1 map to section 0 and position 2 to section 1. Position 3
     * or more returns -1.
     */
    public final int getSectionForPosition(final int n) {
        int n2 = 0;
        int i = 0;
        while (i < this.sectionCounts.size()) {
            final int n3 = n2 + (Integer)this.sectionCounts.get(i);
            if (n3 > n) {
                return i;
            }
            ++i;
            n2 = n3;
        }
        return -1;
    }
    
    @SuppressWarnings("unchecked")
    public final Object[] getSections() {
        return this.sections.toArray(new AlphabetSection[this.sections.size()]);
    }
    
    public final View getView(int n, View inflate, final ViewGroup viewGroup) {
        if (inflate == null) {
            inflate = this.inflater.inflate(R.layout.list_item_app, viewGroup, false);
            final AppViewHolder tag = new AppViewHolder();
            tag.icon = (ImageView)inflate.findViewById(R.id.iv_app_icon);
            tag.nameView = (TextView)inflate.findViewById(R.id.tv_app_name);
            tag.checkBox = (CheckBox)inflate.findViewById(R.id.cb_app_select);
            inflate.setTag(tag);
        }
        final AppViewHolder tag2 = (AppViewHolder)inflate.getTag();
        final AppInfo item = (AppInfo)this.getItem(n);
        final AppIconLoader iconLoader = this.iconLoader;
        final ImageView icon = tag2.icon;
        // Views are recycled, so any queued request still keyed to this ImageView is dropped or
        // replaced. Otherwise an old app's icon could land on the new row.
        if (item == null) {
        	icon.setImageResource(iconLoader.defaultIconRes);
        	iconLoader.pendingRequests.remove(icon);
        } 
        else if (iconLoader.loadCachedIcon(icon, item)) {
            iconLoader.pendingRequests.remove(icon);
        }
        else{
	        iconLoader.pendingRequests.put(icon, item);
	        if (!iconLoader.paused) {
	            iconLoader.requestLoading();
	        }
        }
        tag2.nameView.setText(item.getName());
        tag2.checkBox.setChecked(item.selected);
        return inflate;
    }
}
