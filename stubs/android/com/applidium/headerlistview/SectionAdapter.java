// Stand-in for HeaderListView's SectionAdapter: flattens sections (optional header, then rows) into list positions.
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final int HEADER = -1;
    private static final int ROW_VIEW_TYPE = 0;

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderItemViewType(int section) {
        return 0;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            if (hasSectionHeaderView(section)) {
                count++;
            }
            count += numberOfRows(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] place = locate(position);
        return place[1] == HEADER ? null : getRowItem(place[0], place[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] place = locate(position);
        if (place[1] == HEADER) {
            return getSectionHeaderView(place[0], convertView, parent);
        }
        return getRowView(place[0], place[1], convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 1 + getSectionHeaderViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        if (place[1] == HEADER) {
            return ROW_VIEW_TYPE + 1 + getSectionHeaderItemViewType(place[0]);
        }
        return ROW_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] != HEADER;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] place = locate(position);
        if (place[1] != HEADER) {
            onRowItemClick(parent, view, place[0], place[1], id);
        }
    }

    // Returns {section, row} for a flat position; row is HEADER for a section header.
    private int[] locate(int position) {
        int remaining = position;
        for (int section = 0; section < numberOfSections(); section++) {
            if (hasSectionHeaderView(section)) {
                if (remaining == 0) {
                    return new int[] {section, HEADER};
                }
                remaining--;
            }
            int rows = numberOfRows(section);
            if (remaining < rows) {
                return new int[] {section, remaining};
            }
            remaining -= rows;
        }
        throw new IndexOutOfBoundsException("No item at position " + position);
    }
}
