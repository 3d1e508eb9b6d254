/*
 * A frame holding an icon, a title, an optional subtitle and a mark image. It is filled from
 * MenuButtonImage XML attributes at construction and can be changed later through setters. Every
 * constructor runs init, which inflates the layout and finds the four views before parseAttrs
 * reads attributes, so the setters work right after construction.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.BLog;

public class ImageMenuButton extends FrameLayout {

    private static final String TAG = ImageMenuButton.class.getSimpleName();

    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;

    private ImageView mMarkImageView;

    public ImageMenuButton(Context context) {
        super(context);
        BLog.v(TAG, "ImageMenuButton 1");
        init(null, 0);
    }

    public ImageMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        BLog.v(TAG, "ImageMenuButton 2");
        init(attrs, 0);
    }

    public ImageMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BLog.v(TAG, "ImageMenuButton 3");
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.ui_imagemenubutton_component, this);
        mIconImageView = (ImageView) findViewById(R.id.image_menu_button_icon);
        mTitleTextView = (TextView) findViewById(R.id.image_menu_button_title);
        mSubTitleTextView = (TextView) findViewById(R.id.image_menu_button_subtitle);

        mMarkImageView = (ImageView) findViewById(R.id.image_menu_button_mark);

        // The subtitle starts hidden and is shown only when the attributes give it non-empty text.
        mSubTitleTextView.setVisibility(View.GONE);

        parseAttrs(attrs, defStyle);
    }

    private void parseAttrs(AttributeSet attrs, int defStyle) {
        // Buttons created in code have no attributes. They keep the layout's defaults, with the
        // subtitle hidden.
        if (attrs == null)
            return;

        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.MenuButtonImage, defStyle, 0);

        // attribute indices: 0 title, 1 icon, 2 mark, 3 subtitle
        String title = typedArray.getString(0);
        Drawable iconDrawable = typedArray.getDrawable(1);
        Drawable markDrawable = typedArray.getDrawable(2);
        String subtitle = typedArray.getString(3);

        // Recycled only after all four values have been read, since the array must not be used
        // after recycle.
        typedArray.recycle();

        mTitleTextView.setText(title);
        // A missing icon attribute hides the icon view. Either setIcon overload makes it visible
        // again.
        if (iconDrawable == null) {
            mIconImageView.setVisibility(View.GONE);
        } else {
            mIconImageView.setImageDrawable(iconDrawable);
        }
        mMarkImageView.setImageDrawable(markDrawable);
        mSubTitleTextView.setText(subtitle);
        if(!TextUtils.isEmpty(mSubTitleTextView.getText().toString())){
            mSubTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both setIcon overloads force the icon visible, which undoes a hide from parseAttrs.
     */
    public void setIcon(int resId) {
        mIconImageView.setImageResource(resId);
        mIconImageView.setVisibility(View.VISIBLE);
    }

    public void setIcon(Drawable drawable) {
        mIconImageView.setImageDrawable(drawable);
        mIconImageView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String text) {
        mTitleTextView.setText(text);
    }

    public void setMarkImage(Drawable imageDrawable) {
        mMarkImageView.setImageDrawable(imageDrawable);
    }

    public ImageView getMarkImage() {
        return mMarkImageView;
    }
}
