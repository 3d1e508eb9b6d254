/*
 * Lists gift items with an image, a title and a content line, using the same weak per-position row
 * cache as the other list adapters in this package. setGiftShows only swaps the list reference,
 * while init empties both the cache and the list in place. Rows already cached keep their old
 * content until init clears the cache.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.GiftItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class GiftShowAdapter extends BaseAdapter {
    private final String TAG = GiftShowAdapter.class.getSimpleName();
    private Activity activity;
    private List<GiftItem> giftItems;
    private ImageLoader imageloader;
    private DisplayImageOptions options;
    private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();


    public GiftShowAdapter(Activity activity) {
        this.imageloader = ImageLoader.getInstance();
        this.options = new LoadImageBuilder().getOptions();
        this.activity = activity;
    }

    /**
     * Does not clear the row cache, so cached positions keep showing the previous items; init
     * before this call clears both.
     */
    public void setGiftShows(List<GiftItem> giftItems) {
        this.giftItems = giftItems;
    }

    public void init() {
        viewArray.clear();
        // Clears the list object itself, so a list the caller still holds is emptied as well.
        if (giftItems != null) giftItems.clear();
    }

    @Override
    public int getCount() {
        int resultCount = 0;
        if (giftItems != null) {
            BLog.d(TAG, "getCount : " + giftItems.size());
            resultCount = giftItems.size();
        } else {
            BLog.d(TAG, "getCount : 0");
        }
        return resultCount;
    }

    @Override
    public GiftItem getItem(int position) {
        // Null when no list is set; a position out of range still throws from List.get.
        return (giftItems != null) ? giftItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (viewArray != null) {
            if (viewArray.get(position) != null) {
                convertView = viewArray.get(position).get();
                if (convertView != null) {
                    // Cached rows are returned without rebinding.
                    return convertView;
                }
            }
        }
        try {
            convertView = View.inflate(activity, R.layout.merge_list_gift_show_item, null);
            CoinShopView holder = new CoinShopView();
            holder.imageImageView = (ImageView) convertView.findViewById(R.id.image_image_view);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
            holder.contentsTextView = (TextView) convertView.findViewById(R.id.contents_text_view);
            FontConfigurationManager.getCustomView(activity, convertView);
            // A TextView scrolls marquee text only while selected, so this lets a long title
            // scroll if the layout enables marquee.
            holder.titleTextView.setSelected(true);

            convertView.setTag(holder);
            BLog.d(TAG, "position : " + position);
            // Binds only positions inside the list; a larger position gets an unbound row.
            if (giftItems.size() > position) {
                GiftItem iconPackTemp = giftItems.get(position);
                if (iconPackTemp != null) {
                    imageloader.displayImage(iconPackTemp.getImage(), holder.imageImageView, options);
                    holder.titleTextView.setText(iconPackTemp.getTitle());
                    holder.contentsTextView.setText(iconPackTemp.getContents());
                }
            }
        } finally {
            // Stores the row even if binding throws.
            viewArray.put(position, new WeakReference<View>(convertView));
        }
        return convertView;
    }

    private class CoinShopView {
        ImageView imageImageView;
        TextView titleTextView;
        TextView contentsTextView;
    }
}
