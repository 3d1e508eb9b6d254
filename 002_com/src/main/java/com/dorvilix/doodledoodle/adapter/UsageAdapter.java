/*
 * Lists usage records, each showing contents, a date and a change value, which is tinted blue when
 * the category is "0" and red otherwise. Rows are built once per position and cached through weak
 * references. getView reuses a cached row while it is still reachable and otherwise inflates and
 * binds a new one. Callers set the data with setUsages and setCategory, and call init to clear
 * both the cache and the list before loading new data.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.Usage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class UsageAdapter extends BaseAdapter {
    private final String TAG = com.dorvilix.doodledoodle.adapter.UsageAdapter.class.getSimpleName();
    private ImageLoader imageloader = ImageLoader.getInstance();
    private DisplayImageOptions options = new LoadImageBuilder().getOptions();

    /**
     * Rows keyed by position. A weak reference lets the garbage collector drop a row that nothing
     * else holds, after which getView rebuilds it.
     */
    private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();
    private List<Usage> usages;
    /**
     * "0" by default, which selects the blue tint for change values.
     */
    private String category = "0";

    private Activity activity;


    public UsageAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setUsages(List<Usage> usages) {
        this.usages = usages;
    }

    /**
     * Clears the caller's list in place, because setUsages keeps the reference. Clearing the cache
     * stops rows built for old positions from being returned for new data.
     */
    public void init() {
        viewArray.clear();
        if (usages != null) {
            usages.clear();
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (usages != null) {
            count = usages.size();
            BLog.d(TAG, "getCount : " + count);
        } else {
            count = 0;
            BLog.d(TAG, "getCount : " + count);
        }
        return count;
    }

    @Override
    public Usage getItem(int position) {
        return usages != null ? usages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A cached row that is still reachable is returned as is. This ignores convertView and
        // skips the binding below, so changing the category does not recolor rows already built.
        if (viewArray != null) {
            if (viewArray.get(position) != null) {
                convertView = viewArray.get(position).get();
                if (convertView != null) {
                    return convertView;
                }
            }
        }

        try {
            ViewHolder holder = new ViewHolder();

            convertView = View.inflate(activity, R.layout.row_use, null);

            holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textview);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.date_textview);
            holder.changeTextView = (TextView) convertView.findViewById(R.id.changetxv);

            FontConfigurationManager.getCustomView(activity, convertView);

            convertView.setTag(holder);

            holder.titleTextView.setText(usages.get(position).getContents());
            holder.dateTextView.setText(usages.get(position).getDate());
            if ("0".equals(this.category)) {
                holder.changeTextView.setTextColor(Color.parseColor("#2d86c2"));
                holder.changeTextView.setText(usages.get(position).getChange());
            } else {
                holder.changeTextView.setTextColor(Color.parseColor("#ff0000"));
                holder.changeTextView.setText(usages.get(position).getChange());
            }
        } finally {
            // Runs even if inflating or binding throws: it stores whatever convertView holds at
            // that point, and then the exception propagates.
            viewArray.put(position, new WeakReference<>(convertView));
        }
        return convertView;

    }

    private class ViewHolder {
        TextView titleTextView;
        TextView dateTextView;
        TextView changeTextView;
    }

}
