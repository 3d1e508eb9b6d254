package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorvilix.doodledoodle.model.StickerImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Grid of the stickers of one set (or of the recently used ones) in the sticker window. Element 0
 * of the list is the set's count header, so grid position p shows element p + 1, the same offset
 * the owner reads when a cell is tapped. Each cell is a square image of the sticker's hdpi file.
 * The picker empties the grid by setting count to 0 and notifying.
 */
public class StickerAdapter extends BaseAdapter {

    public int count;

    private final Activity activity;
    private final ArrayList<StickerImageInfo> imageinfo;
    private final FrameLayout bodyLayout;
    private final GridView gridView;

    private final ImageLoader imageloader = ImageLoader.getInstance();
    private final DisplayImageOptions options;

    public StickerAdapter(Activity activity, int count, ArrayList<StickerImageInfo> imageinfo,
                          FrameLayout bodyLayout, GridView gridView) {
        this.activity = activity;
        // A set whose file holds only the header gives -1 here.
        this.count = Math.max(count, 0);
        this.imageinfo = imageinfo;
        this.bodyLayout = bodyLayout;
        this.gridView = gridView;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)    // stickers are transparent PNGs
                .build();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public StickerImageInfo getItem(int position) {
        return imageinfo.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = (int) (4 * activity.getResources().getDisplayMetrics().density);
            imageView.setPadding(padding, padding, padding, padding);
        }
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize()));

        imageloader.displayImage("file://" + getItem(position).getHdpi(), imageView, options);
        return imageView;
    }

    /**
     * Square cells: the grid's column width, or, before the grid has laid out its columns, the
     * sticker body's width split into the grid's column count.
     */
    private int cellSize() {
        int size = gridView.getColumnWidth();
        if (size <= 0) {
            int columns = Math.max(gridView.getNumColumns(), 1);
            size = bodyLayout.getWidth() / columns;
        }
        return (size > 0) ? size : AbsListView.LayoutParams.WRAP_CONTENT;
    }
}
