package com.peldatia.utillity.imageeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/** Swatches of the border colours; each item view carries its ARGB colour as an Integer tag. */
public class ColorPickerAdapter extends BaseAdapter {

    private static final int[] COLORS = {
            0xffB9E4D0, 0xffFFFFFF, 0xffC0C0C0, 0xff808080, 0xff000000,
            0xffFF0000, 0xffFF8C00, 0xffFFD700, 0xff9ACD32, 0xff008000,
            0xff00CED1, 0xff1E90FF, 0xff0000CD, 0xff8A2BE2, 0xffFF69B4,
            0xffFFC0CB, 0xffF5DEB3, 0xff8B4513, 0xff800000, 0xff2F4F4F
    };

    private final Context mContext;
    private final int mSize;

    public ColorPickerAdapter(Context context) {
        mContext = context;
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return COLORS.length;
    }

    @Override
    public Integer getItem(int position) {
        return COLORS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = new View(mContext);
            view.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
        }
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(COLORS[position]);
        swatch.setStroke(2, Color.LTGRAY);
        view.setBackgroundDrawable(swatch);
        view.setTag(COLORS[position]);
        return view;
    }
}
