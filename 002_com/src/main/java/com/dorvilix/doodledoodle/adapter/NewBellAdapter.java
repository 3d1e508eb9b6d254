/*
 * Shows a list of Bell items, each row with a locale-chosen title and formatted bookmark, reply
 * and click counts. Instead of relying on the list view's recycling, it keeps its own cache of one
 * row view per position, held through weak references so the garbage collector can still reclaim
 * them. Because cached rows are returned unchanged, update is what clears them and makes changed
 * data appear.
 */
package com.dorvilix.doodledoodle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Bell;
import com.dorvilix.doodledoodle.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 最新の機能音討論実装用の
 */
public class NewBellAdapter extends BaseAdapter {

    private final String TAG = NewBellAdapter.class.getSimpleName();
    private final Context mContext;

    /**
     * Maps each position to the row built for it; an entry whose view has been collected yields
     * null, and that row is rebuilt.
     */
    private final SparseArray<WeakReference<View>> viewArray = new SparseArray<>();
    private List<Bell> bellList = new ArrayList<>();

    public NewBellAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends without notifying, so new rows appear only after update or notifyDataSetChanged;
     * cached rows for earlier positions keep matching their items.
     */
    public void addList(List<Bell> list){
        this.bellList.addAll(list);
    }

    /**
     * Clears the items and the cached rows together, so no stale row survives for a reused
     * position.
     */
    public void initList(){
        bellList.clear();
        update();
    }

    @Override
    public int getCount() {
        return bellList.size();
    }

    @Override
    public Object getItem( int position ) {
        return position;
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        if(viewArray != null){
            // A cached row is returned as it is, even when the list passes in a different
            // convertView.
            if(viewArray.get(position) != null){
                convertView = viewArray.get(position).get();
                if(convertView != null){
                    return convertView;
                }
            }
        }

        ViewHolder holder;
        try{
            // Every position without a cached row inflates a fresh view; the convertView passed in
            // is never reused.
            convertView = View.inflate( mContext, 2130903152, null );
            holder = new ViewHolder();

            holder.layout = ( FrameLayout ) convertView.findViewById( R.id.layoutlist );
            holder.rl = ( RelativeLayout ) convertView.findViewById( R.id.rl );
            holder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
            holder.title = ( TextView ) convertView.findViewById( R.id.title );
            holder.bookmarkTextView = ( TextView ) convertView.findViewById( R.id.bookmarkTextView );
            holder.reply_tv = ( TextView ) convertView.findViewById( R.id.reply_tv );
            holder.click_tv = ( TextView ) convertView.findViewById( R.id.click_tv );

            holder.title.setSingleLine( true );
            holder.title.setSelected( true );
            holder.title.setEllipsize( TextUtils.TruncateAt.MARQUEE );

            // Only on screens exactly 480 wide, rows are forced to 70dp tall and the icon to 35 by
            // 35dp; other widths keep the layout's sizes.
            if ( AppContext.getScreenWidth() == 480 ) {
                int height = ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 70, mContext.getResources().getDisplayMetrics() );
                AbsListView.LayoutParams layout_params = new AbsListView.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, height );
                holder.layout.setLayoutParams( layout_params );
                int width = ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 35, mContext.getResources().getDisplayMetrics() );
                height = ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 35, mContext.getResources().getDisplayMetrics() );
                RelativeLayout.LayoutParams layout_params2 = new RelativeLayout.LayoutParams( width, height );
                holder.icon.setLayoutParams( layout_params2 );
            }

            FontConfigurationManager.getCustomView( mContext, convertView );

            holder.bookmarkTextView.setText(
                    StringUtils.toDecimalFormat(String.valueOf(bellList.get(position).getBookmark_count())));

            holder.reply_tv.setText(
                    StringUtils.toDecimalFormat(String.valueOf(bellList.get(position).getReplyCount())));

            holder.click_tv.setText(StringUtils.toDecimalFormat(String.valueOf(bellList.get(position).getClickCount())));

            // The Korean title is shown only when the locale is exactly "ko"; any other locale
            // gets the English title.
            if ( "ko".equals( AppContext.localeInfo() ) ) {
                holder.title.setText( "" + bellList.get( position ).getTitle() );
            }
            else {
                holder.title.setText( "" + bellList.get( position ).getTitle_en() );
            }
            convertView.setTag( holder );
            return convertView;
        }finally {
            // Runs on return and on exception alike, so a row is cached as soon as it is built.
            viewArray.put(position, new WeakReference<>(convertView));
        }
    }

    class ViewHolder {
        FrameLayout layout;
        RelativeLayout rl;
        ImageView icon;
        TextView title;
        TextView bookmarkTextView;
        TextView reply_tv;
        TextView click_tv;
    }

    /**
     * Drops every cached row before notifying, so getView rebuilds each row from the current list.
     */
    public void update(){
        viewArray.clear();
        notifyDataSetChanged();
    }
}
