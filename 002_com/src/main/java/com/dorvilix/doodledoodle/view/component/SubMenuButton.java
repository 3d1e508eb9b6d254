/*
 * Builds a compound list-row view by inflating a fixed layout into this FrameLayout and keeping
 * references to its five children: title, subtitle, mark image, info text and arrow image. Each
 * constructor routes to init, which inflates first and then reads the SubMenuButton styleable
 * attributes, so the children exist before parseAttrs touches them. The attributes set the
 * starting state: an empty string or a missing drawable hides that child. The public setters then
 * change the info text, subtitle, mark visibility or arrow image at run time.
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

public class SubMenuButton extends FrameLayout {

	private static final String TAG = SubMenuButton.class.getSimpleName();
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private ImageView mMarkImageView;
    private TextView mInfoTextView;
    private ImageView mArrowImageView;
    
	/**
	 * Used when the view is inflated with a style; defStyle is passed on as the default style
	 * attribute to obtainStyledAttributes.
	 */
	public SubMenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		BLog.v(TAG, "SubMenuButton 3");
		init(attrs, defStyle);
	}
	
	public SubMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		BLog.v(TAG, "SubMenuButton 2");
		init(attrs, 0);
	}
	
	/**
	 * Created from code with no attributes, so parseAttrs only logs and every child keeps the
	 * visibility its layout file gives it.
	 */
	public SubMenuButton(Context context) {
		super(context);
		BLog.v(TAG, "SubMenuButton 1");
		init(null, 0);
	}
	
	private void init(AttributeSet attrs, int defStyle) {
		
		// Passing this as root attaches the inflated children directly under this FrameLayout,
		// which is why the findViewById calls below, made on this view, find them.
		inflate(getContext(), R.layout.sub_menu_button, this);
		// component
		mTitleTextView = (TextView) findViewById(R.id.textview_submenubutton_title_text);
		mSubTitleTextView = (TextView) findViewById(R.id.textview_submenubutton_subtitle_text);
		mMarkImageView = (ImageView) findViewById(R.id.imageview_submenubutton_mark);
		mInfoTextView = (TextView) findViewById(R.id.textview_submenubutton_info_text);
		mArrowImageView = (ImageView) findViewById(R.id.imageview_submenubutton_arrow);
		
		// Must come after the lookups, because parseAttrs uses the child fields without null
		// checks.
		parseAttrs(attrs, defStyle);
	}
	
	private void parseAttrs(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
        	
        	// Values come from the XML attributes first, then from the defStyle theme attribute;
        	// the final 0 means there is no default style resource.
        	final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SubMenuButton, defStyle, 0);

            final String titleText = a.getString(R.styleable.SubMenuButton_title_text);
            BLog.d(TAG, "============================= title Text : " + titleText);
            // TextUtils.isEmpty is true both for a missing attribute (null) and for an empty
            // string, so either case hides the title instead of leaving a blank line.
            if (TextUtils.isEmpty(titleText)) {
            	mTitleTextView.setVisibility(View.GONE);
            }
            else {
            	mTitleTextView.setText(titleText);
            	mTitleTextView.setVisibility(View.VISIBLE);
            }
            
            final String subTitleText = a.getString(R.styleable.SubMenuButton_subtitle_text);
            BLog.d(TAG, "============================= sub title Text : " + subTitleText);
            if (TextUtils.isEmpty(subTitleText)) {
            	mSubTitleTextView.setVisibility(View.GONE);
            }
            else {
            	mSubTitleTextView.setText(subTitleText);
            	mSubTitleTextView.setVisibility(View.VISIBLE);
            }
            
            final Drawable markDrawable = a.getDrawable(R.styleable.SubMenuButton_mark);
            // Unlike the text branches, the else branch does not set VISIBLE, so a given mark
            // image keeps the visibility from the layout file.
            if (markDrawable == null) {
            	mMarkImageView.setVisibility(View.GONE);
            }
            else {
            	mMarkImageView.setImageDrawable(markDrawable);
            }
            
            final String infoText = a.getString(R.styleable.SubMenuButton_info_text);
            if (TextUtils.isEmpty(infoText)) {
            	mInfoTextView.setVisibility(View.GONE);
            }
            else {
            	mInfoTextView.setText(infoText);
            	mInfoTextView.setVisibility(View.VISIBLE);
            }
            
            final Drawable arrowDrawable = a.getDrawable(R.styleable.SubMenuButton_arrow);
            if (arrowDrawable == null) {
            	mArrowImageView.setVisibility(View.GONE);
            }
            else {
            	mArrowImageView.setImageDrawable(arrowDrawable);
            }
            
           	// Returns the TypedArray to the shared pool; it must not be read after this call.
           	a.recycle();
        }
        else {
        	BLog.d(TAG, "============================= attrs null!!!!!!!!!");
        }
    }
	
	/**
	 * Makes the info text visible even for a null or empty string, unlike parseAttrs, which hides
	 * it when empty.
	 */
	public void setInfo(String infoText) {
		if (mInfoTextView != null) {
			mInfoTextView.setText(infoText);
			mInfoTextView.setVisibility(View.VISIBLE);
		}
		else {
			mInfoTextView.setVisibility(View.GONE);
		}
	}
	
	public void setSubTitle(String text) {
		if (mSubTitleTextView != null) {
			mSubTitleTextView.setText(text);
			mSubTitleTextView.setVisibility(View.VISIBLE);
		}
		else {
			mSubTitleTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * viewVisible is passed straight to setVisibility, so it takes View.VISIBLE, View.INVISIBLE or
	 * View.GONE.
	 */
	public void setMarkImageView(int viewVisible) {
		if (mMarkImageView != null) {
			mMarkImageView.setVisibility(viewVisible);
		}
		else {
			mMarkImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces the arrow image from a drawable resource id and shows it.
	 */
	public void setArrowImageView(int redId) {
		if (mArrowImageView != null) {
			// Replaces any arrow drawable set through the arrow attribute.
			mArrowImageView.setImageResource(redId);
			mArrowImageView.setVisibility(View.VISIBLE);
		}
		else {
			mMarkImageView.setVisibility(View.GONE);
		}
	}
}
