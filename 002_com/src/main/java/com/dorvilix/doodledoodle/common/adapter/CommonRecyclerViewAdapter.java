package com.dorvilix.doodledoodle.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Base of the app's list adapters: an optional header at adapter position 0, the "basic" items,
 * then an optional footer. Subclasses work in basic terms only: positions handed to
 * onBindBasicItemView and getBasicItemType have the header already subtracted (basic position 0
 * is the first item), and the view types they return from getBasicItemType come back unchanged
 * in onCreateBasicItemViewHolder. Basic view types must be non-negative.
 */
public abstract class CommonRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Reserved view types; basic types are shifted by BASIC_TYPE_OFFSET so they never collide. */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int BASIC_TYPE_OFFSET = 2;

    public CommonRecyclerViewAdapter() {
        super();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateBasicItemViewHolder(parent, viewType - BASIC_TYPE_OFFSET);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = useHeader() ? 1 : 0;
        if (position < headerCount) {
            onBindHeaderView(holder, position);
        } else if (position - headerCount < getBasicItemCount()) {
            onBindBasicItemView(holder, position - headerCount);
        } else {
            onBindFooterView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int count = getBasicItemCount();
        if (useHeader()) count += 1;
        if (useFooter()) count += 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = useHeader() ? 1 : 0;
        if (position < headerCount) {
            return TYPE_HEADER;
        }
        int basicPosition = position - headerCount;
        if (basicPosition >= getBasicItemCount()) {
            return TYPE_FOOTER;
        }
        int basicType = getBasicItemType(basicPosition);
        if (basicType < 0 || basicType > Integer.MAX_VALUE - BASIC_TYPE_OFFSET) {
            throw new IllegalStateException("basic item type out of range: " + basicType);
        }
        return basicType + BASIC_TYPE_OFFSET;
    }

    public abstract boolean useHeader();

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract boolean useFooter();

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    /** position is the basic position: the header, if any, is already subtracted. */
    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    /** position is the basic position; the result must be 0 or more. */
    public abstract int getBasicItemType(int position);
}
