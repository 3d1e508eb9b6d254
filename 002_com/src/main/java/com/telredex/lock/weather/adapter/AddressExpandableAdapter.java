package com.telredex.lock.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Two-level place list of the lock-screen weather box: regions (시/도), each opening its
 * districts. A tap on a district reports "<region> <district>"; one region is open at a time.
 */
public class AddressExpandableAdapter extends BaseExpandableListAdapter {

    public interface onSelectedLocation {
        void onSelected(String locationName);
    }

    private final ExpandableListView mListView;
    private final LayoutInflater mInflater;
    private final ArrayList<String> mGroups;
    private final LinkedHashMap<String, ArrayList<String>> mItems;
    private final onSelectedLocation mListener;

    public AddressExpandableAdapter(ExpandableListView listView, Context context,
                                    LinkedHashMap<String, ArrayList<String>> items, onSelectedLocation listener) {
        mListView = listView;
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mGroups = new ArrayList<String>(items.keySet());
        mListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mItems.get(mGroups.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mItems.get(mGroups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelected(getGroup(groupPosition) + " " + getChild(groupPosition, childPosition));
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        for (int i = 0; i < getGroupCount(); i++) {
            if (i != groupPosition && mListView.isGroupExpanded(i)) {
                mListView.collapseGroup(i);
            }
        }
    }
}
