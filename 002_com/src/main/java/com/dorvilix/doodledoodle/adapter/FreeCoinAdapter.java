/*
 * Shows a list of Advertisement offers, each with an image, a localized title and text, and a coin
 * amount. setFreeCoins hands over the list and empties the row cache. getView then serves rows
 * from a per-position cache of weakly held views, and it inflates and binds a new row only when
 * the cached one is missing or collected. Korean text is picked when AppContext.localeInfo()
 * equals the Korean language code, and the English fields otherwise.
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
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.Advertisement;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class FreeCoinAdapter extends BaseAdapter {
    private final String TAG = FreeCoinAdapter.class.getSimpleName();
    private Activity activity;
    private List<Advertisement> advertisements;

    private ImageLoader imageloader;
    private DisplayImageOptions options;

    /**
     * Position-to-row cache; entries are rebuilt after the garbage collector clears them or after
     * setFreeCoins clears the array.
     */
    private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();

    public FreeCoinAdapter(Activity activity) {
        this.imageloader = ImageLoader.getInstance();
        // Display options come from LoadImageBuilder instead of being built here.
        this.options = new LoadImageBuilder().getOptions();
        this.activity = activity;
    }

    /**
     * The list is kept by reference and the row cache is cleared, so positions that were
     * already drawn are rebuilt from the new list.
     */
    public void setFreeCoins(List<Advertisement> advertisement) {
        this.advertisements = advertisement;
        viewArray.clear();
    }

    @Override
    public int getCount() {
        // Zero when no list is set, which keeps the list view from asking getView for rows before
        // setFreeCoins runs.
        int resultCount = 0;
        if (advertisements != null) {
            BLog.d(TAG, "getCount : " + advertisements.size());
            resultCount = advertisements.size();
        } else {
            BLog.d(TAG, "getCount : 0");
        }
        return resultCount;
    }

    @Override
    public Advertisement getItem(int position) {
        // Null only when no list is set; a position out of range still throws from List.get.
        return (advertisements != null) ? advertisements.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an advertisement when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (viewArray != null) {
            if (viewArray.get(position) != null) {
                convertView = viewArray.get(position).get();
                if (convertView != null) {
                    // A live cached row is returned without rebinding, so new data at that
                    // position shows only after setFreeCoins clears the cache.
                    return convertView;
                }
            }
        }
        try {
            convertView = View.inflate(activity, R.layout.merge_list_coin_shop_item, null);
            CoinShopView holder;
            holder = new CoinShopView();
            holder.imageImageView = (ImageView) convertView.findViewById(R.id.image_image_view);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
            holder.contentsTextView = (TextView) convertView.findViewById(R.id.contents_text_view);
            holder.coinTextView = (TextView) convertView.findViewById(R.id.coin_text_view);
            FontConfigurationManager.getCustomView(activity, convertView);

            convertView.setTag(holder);
            BLog.d(TAG, "position : " + position);
            // Guards against a position past the end of the list, leaving the freshly inflated row
            // unbound in that case.
            if (advertisements.size() > position) {
                Advertisement adTemp = advertisements.get(position);
                if (adTemp != null) {
                    imageloader.displayImage(adTemp.getImage(), holder.imageImageView, options);
                    // Locale.KOREAN.toString() is "ko", so a device reporting "ko" gets getName
                    // and any other value gets getName_en; the contents line below follows the
                    // same rule.
                    holder.titleTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? adTemp.getName() : adTemp.getName_en());
                    holder.contentsTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? adTemp.getContent() : adTemp.getContent_en());
                    // The coin count is followed directly by the token string, with no separator
                    // unless the resource holds one.
                    holder.coinTextView.setText(adTemp.getCoin() + activity.getString(R.string.token));
                }
            }
        } finally {
            // Caches the row even when binding throws.
            viewArray.put(position, new WeakReference<View>(convertView));
        }
        return convertView;
    }

    /**
     * Holder for the row's views, stored as the view tag; getView reads these views only while
     * building the row.
     */
    private class CoinShopView {
        ImageView imageImageView;
        TextView titleTextView;
        TextView contentsTextView;
        TextView coinTextView;
    }
}
