/*
 * Builds a drawer menu row as a compound view: it inflates the menu_btn_drawer_title layout into
 * itself, caches the icon, title, subtitle, toggle image, slide container and numbered slide text
 * views, then fills them from the XML attributes of the MenuButtonSlide styleable. Every
 * constructor funnels into the three-argument one, which must run init before parseAttrs because
 * parsing writes into the cached fields. After construction, callers change content through the
 * setters and reach the live child views through the getters. Besides those view references it
 * keeps no state, and the subtitle starts hidden until non-empty XML text or setSubTitle reveals
 * it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.BLog;

/**
 * Extends FrameLayout so that inflate with this as root can attach the row layout directly under
 * this view.
 */
public class ListMenuButton extends FrameLayout {
	/**
	 * Log tag built from the class name, used only by the constructors' BLog.i trace calls.
	 */
	private final static String TAG = ListMenuButton.class.getSimpleName();

	/**
	 * Child views are cached once in init, and every setter and getter reads these references, so
	 * they stay null until init has run.
	 */
	private ImageView mIconImageView, mSlideImageView;
	private TextView mTitleTextView, mSubTitleTextView;
	/**
	 * The numbered slide views follow the layout ids one to seventeen and then twenty to
	 * forty-one. The numbering jumps from seventeen to twenty, so eighteen and nineteen have no
	 * field, setter or getter.
	 */
	private TextView mSlideTextView1; 
	private TextView mSlideTextView2;
	private TextView mSlideTextView3;
	private TextView mSlideTextView4;
	private TextView mSlideTextView5;
	private TextView mSlideTextView6;
	private TextView mSlideTextView7;
	private TextView mSlideTextView8;
	private TextView mSlideTextView9;
	private TextView mSlideTextView10;
	private TextView mSlideTextView11;
	private TextView mSlideTextView12;
	private TextView mSlideTextView13;
	private TextView mSlideTextView14;
	private TextView mSlideTextView15;
	private TextView mSlideTextView16;
	private TextView mSlideTextView17;
	private TextView mSlideTextView20;
	private TextView mSlideTextView21; 
	private TextView mSlideTextView22;
	private TextView mSlideTextView23;
	private TextView mSlideTextView24;
	private TextView mSlideTextView25;
	private TextView mSlideTextView26;
	private TextView mSlideTextView27;
	private TextView mSlideTextView28;
	private TextView mSlideTextView29;
	private TextView mSlideTextView30;
	private TextView mSlideTextView31;
	private TextView mSlideTextView32;
	private TextView mSlideTextView33;
	private TextView mSlideTextView34;
	private TextView mSlideTextView35;
	private TextView mSlideTextView36;
	private TextView mSlideTextView37;
	private TextView mSlideTextView38;
	private TextView mSlideTextView39;
	private TextView mSlideTextView40;
	private TextView mSlideTextView41;	
	/**
	 * Container that holds the slide text views, handed out by getSlideLayout.
	 */
	private LinearLayout mSlideLayout;
	
	/**
	 * Constructor for creating the view in code: it chains with null attributes, so parseAttrs
	 * does nothing and the views keep whatever the layout gives them. Because the chained
	 * constructors finish first, this path logs "3", then "2", then "1".
	 */
	public ListMenuButton(Context context) {
		this(context, null);
		BLog.i(TAG, "1");
	}

	/**
	 * Constructor used when the view is inflated from XML. It chains with defStyleAttr 0, so no
	 * theme attribute supplies a default style, and it logs "3" before "2".
	 */
	public ListMenuButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		BLog.i(TAG, "2");
	}

	public ListMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Must precede parseAttrs, which calls setText and setImageDrawable on the fields that
		// init assigns; in the other order those fields would still be null.
		init();

		parseAttrs(attrs, defStyleAttr);
		// Set after parsing on every construction path, so it replaces any background the layout
		// gives the toggle image. The image drawable read from the attributes is a separate layer
		// and stays in place.
		mSlideImageView.setBackgroundResource(R.drawable.menu_btn_drawer_title_bg_selector);

		BLog.i(TAG, "3");
	}

	/**
	 * Inflating with this as root makes the layout's views children of this FrameLayout, which is
	 * what lets findViewById find them. A cast throws ClassCastException if an id belongs to a
	 * view of another type.
	 */
	private void init() {
		inflate(getContext(), R.layout.menu_btn_drawer_title, this);

		mIconImageView = (ImageView) findViewById(R.id.slide_title_text_icon);

		mTitleTextView = (TextView) findViewById(R.id.slide_title_text_title);

		mSubTitleTextView = (TextView) findViewById(R.id.slide_title_text_subtitle);

		mSlideImageView = (ImageView) findViewById(R.id.slide_title_toggle_button);

		mSlideTextView1 = (TextView) findViewById(R.id.slide_title_text_one);
		mSlideTextView2 = (TextView) findViewById(R.id.slide_title_text_two);
		mSlideTextView3 = (TextView) findViewById(R.id.slide_title_text_three);
		mSlideTextView4 = (TextView) findViewById(R.id.slide_title_text_four);
		mSlideTextView5 = (TextView) findViewById(R.id.slide_title_text_five);
		mSlideTextView6 = (TextView) findViewById(R.id.slide_title_text_six);
		mSlideTextView7 = (TextView) findViewById(R.id.slide_title_text_seven);
		mSlideTextView8 = (TextView) findViewById(R.id.slide_title_text_eight);
		mSlideTextView9 = (TextView) findViewById(R.id.slide_title_text_nine);		
		mSlideTextView10 = (TextView) findViewById(R.id.slide_title_text_ten);
		mSlideTextView11 = (TextView) findViewById(R.id.slide_title_text_eleven);
		mSlideTextView12 = (TextView) findViewById(R.id.slide_title_text_twelve);
		mSlideTextView13 = (TextView) findViewById(R.id.slide_title_text_thirteen);
		mSlideTextView14 = (TextView) findViewById(R.id.slide_title_text_fourteen);
		mSlideTextView15 = (TextView) findViewById(R.id.slide_title_text_fifteen);
		mSlideTextView16 = (TextView) findViewById(R.id.slide_title_text_sixteen);
		mSlideTextView17 = (TextView) findViewById(R.id.slide_title_text_seventeen);
		
		mSlideTextView20 = (TextView) findViewById(R.id.slide_title_text_twenty);
		mSlideTextView21 = (TextView) findViewById(R.id.slide_title_text_twenty_one);
		mSlideTextView22 = (TextView) findViewById(R.id.slide_title_text_twenty_two);
		mSlideTextView23 = (TextView) findViewById(R.id.slide_title_text_twenty_three);
		mSlideTextView24 = (TextView) findViewById(R.id.slide_title_text_twenty_four);
		mSlideTextView25 = (TextView) findViewById(R.id.slide_title_text_twenty_five);
		mSlideTextView26 = (TextView) findViewById(R.id.slide_title_text_twenty_six);
		mSlideTextView27 = (TextView) findViewById(R.id.slide_title_text_twenty_seven);
		mSlideTextView28 = (TextView) findViewById(R.id.slide_title_text_twenty_eight);
		mSlideTextView29 = (TextView) findViewById(R.id.slide_title_text_twenty_nine);		
		mSlideTextView30 = (TextView) findViewById(R.id.slide_title_text_thirty);
		mSlideTextView31 = (TextView) findViewById(R.id.slide_title_text_thirty_one);
		mSlideTextView32 = (TextView) findViewById(R.id.slide_title_text_thirty_two);
		mSlideTextView33 = (TextView) findViewById(R.id.slide_title_text_thirty_three);
		mSlideTextView34 = (TextView) findViewById(R.id.slide_title_text_thirty_four);
		mSlideTextView35 = (TextView) findViewById(R.id.slide_title_text_thirty_five);
		mSlideTextView36 = (TextView) findViewById(R.id.slide_title_text_thirty_six);
		mSlideTextView37 = (TextView) findViewById(R.id.slide_title_text_thirty_seven);
		mSlideTextView38 = (TextView) findViewById(R.id.slide_title_text_thirty_eight);
		mSlideTextView39 = (TextView) findViewById(R.id.slide_title_text_thirty_nine);
		mSlideTextView40 = (TextView) findViewById(R.id.slide_title_text_forty);
		mSlideTextView41 = (TextView) findViewById(R.id.slide_title_text_forty_one);
		mSlideLayout = (LinearLayout) findViewById(R.id.slide_title_slide_container);

		// GONE removes the subtitle from the layout entirely, so an unset subtitle takes no space
		// until parseAttrs or setSubTitle shows it.
		mSubTitleTextView.setVisibility(View.GONE);
	}

	/**
	 * Reads attribute values by position: the numbers passed to getString and getDrawable are
	 * positions in the R.styleable.MenuButtonSlide array rather than its named index constants, so
	 * each one must match that array's order. With null attrs nothing is read or changed.
	 */
	private void parseAttrs(AttributeSet attrs, int defStyleAttr) {

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.MenuButtonSlide, defStyleAttr, 0);

			// Index 0 is the title, 1 the icon, 2 the toggle image and 3 the subtitle. getString
			// and getDrawable return null for any attribute not set in the XML.
			String title = a.getString(0);
			Drawable drawableIcon = a.getDrawable(1);
			Drawable drawableSlideIcon = a.getDrawable(2);
			String subTitle = a.getString(3);
			// Slide titles start at index 4, so slide N reads index N + 3: slide 1 reads 4 and
			// slide 17 reads 20.
			String title1 = a.getString(4);
			String title2 = a.getString(5);
			String title3 = a.getString(6);
			String title4 = a.getString(7);
			String title5 = a.getString(8);
			String title6 = a.getString(9);
			String title7 = a.getString(10);	
			String title8 = a.getString(11);
			String title9 = a.getString(12);
			String title10 = a.getString(13);
			String title11 = a.getString(14);
			String title12 = a.getString(15);
			String title13 = a.getString(16);	
			String title14 = a.getString(17);
			String title15 = a.getString(18);
			String title16 = a.getString(19);
			String title17 = a.getString(20);
			
			// The same offset holds after the jump in numbering: slide 20 reads 23 and slide 41
			// reads 44, so indices 21 and 22 are not read here.
			String title20 = a.getString(23);
			String title21 = a.getString(24);
			String title22 = a.getString(25);
			String title23 = a.getString(26);
			String title24 = a.getString(27);
			String title25 = a.getString(28);
			String title26 = a.getString(29);	
			String title27 = a.getString(30);
			String title28 = a.getString(31);
			String title29 = a.getString(32);
			String title30 = a.getString(33);
			String title31 = a.getString(34);
			String title32 = a.getString(35);	
			String title33 = a.getString(36);
			String title34 = a.getString(37);
			String title35 = a.getString(38);
			String title36 = a.getString(39);
			String title37 = a.getString(40);		
			String title38 = a.getString(41);
			String title39 = a.getString(42);
			String title40 = a.getString(43);
			String title41 = a.getString(44);
			
			// Recycled only after every value has been copied into locals, since a recycled
			// TypedArray must not be read again.
			a.recycle();

			// A null from an unset attribute clears the image, and for TextView.setText it shows
			// empty text.
			mIconImageView.setImageDrawable(drawableIcon);
			mTitleTextView.setText(title);
			mSlideImageView.setImageDrawable(drawableSlideIcon);
			mSubTitleTextView.setText(subTitle);

			// Checks the text read back from the view rather than the attribute string, so a null
			// subtitle, stored by setText as empty text, leaves the subtitle GONE.
			if (!TextUtils.isEmpty(mSubTitleTextView.getText().toString())) {
				mSubTitleTextView.setVisibility(View.VISIBLE);
			}

			// These run whenever attrs is non-null, so an unset slide attribute gives null and
			// replaces any text the layout itself assigned to that view with empty text.
			mSlideTextView1.setText(title1);
			mSlideTextView2.setText(title2);
			mSlideTextView3.setText(title3);
			mSlideTextView4.setText(title4);
			mSlideTextView5.setText(title5);
			mSlideTextView6.setText(title6);
			mSlideTextView7.setText(title7);
			mSlideTextView8.setText(title8);
			mSlideTextView9.setText(title9);
			mSlideTextView10.setText(title10);
			mSlideTextView11.setText(title11);
			mSlideTextView12.setText(title12);
			mSlideTextView13.setText(title13);
			mSlideTextView14.setText(title14);
			mSlideTextView15.setText(title15);
			mSlideTextView16.setText(title16);
			mSlideTextView17.setText(title17);
			
			mSlideTextView20.setText(title20);
			mSlideTextView21.setText(title21);
			mSlideTextView22.setText(title22);
			mSlideTextView23.setText(title23);
			mSlideTextView24.setText(title24);
			mSlideTextView25.setText(title25);
			mSlideTextView26.setText(title26);
			mSlideTextView27.setText(title27);
			mSlideTextView28.setText(title28);
			mSlideTextView29.setText(title29);
			mSlideTextView30.setText(title30);
			mSlideTextView31.setText(title31);
			mSlideTextView32.setText(title32);
			mSlideTextView33.setText(title33);
			mSlideTextView34.setText(title34);
			mSlideTextView35.setText(title35);
			mSlideTextView36.setText(title36);
			mSlideTextView37.setText(title37);
			mSlideTextView38.setText(title38);
			mSlideTextView39.setText(title39);
			mSlideTextView40.setText(title40);
			mSlideTextView41.setText(title41);
		}
	}

	/**
	 * Both setSlide overloads change the toggle image's drawable, not any slide text, and the
	 * selector background set in the constructor stays underneath.
	 */
	public void setSlide(int resId) {
		mSlideImageView.setImageResource(resId);

	}

	public void setSlide(Drawable drawable) {
		mSlideImageView.setImageDrawable(drawable);
	}
	
	public void setIcon(int resId) {
		mIconImageView.setImageResource(resId);
	}

	public void setIcon(Drawable drawable) {
		mIconImageView.setImageDrawable(drawable);
	}

	/**
	 * Replaces only the title text; unlike setSubTitle it does not touch visibility.
	 */
	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}

	/**
	 * Always makes the subtitle visible, even for a null or empty string, whereas the XML path
	 * shows it only for non-empty text. An empty subtitle set here therefore still takes up its
	 * layout space.
	 */
	public void setSubTitle(String title) {
		mSubTitleTextView.setText(title);
		mSubTitleTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each setSlideTitleN writes only the text of slide view N, which is how a row built in code
	 * without attributes can get its slide texts.
	 */
	public void setSlideTitle1(String title) {
		mSlideTextView1.setText(title);
	}
	
	public void setSlideTitle2(String title) {
		mSlideTextView2.setText(title);
	}
	
	public void setSlideTitle3(String title) {
		mSlideTextView3.setText(title);
	}
	
	public void setSlideTitle4(String title) {
		mSlideTextView4.setText(title);
	}
	
	public void setSlideTitle5(String title) {
		mSlideTextView5.setText(title);
	}
	
	public void setSlideTitle6(String title) {
		mSlideTextView6.setText(title);
	}
	
	public void setSlideTitle7(String title) {
		mSlideTextView7.setText(title);
	}	
	
	public void setSlideTitle8(String title) {
		mSlideTextView8.setText(title);
	}
	
	public void setSlideTitle9(String title) {
		mSlideTextView9.setText(title);
	}
	
	public void setSlideTitle10(String title) {
		mSlideTextView10.setText(title);
	}
	
	public void setSlideTitle11(String title) {
		mSlideTextView11.setText(title);
	}
	
	public void setSlideTitle12(String title) {
		mSlideTextView12.setText(title);
	}
	
	public void setSlideTitle13(String title) {
		mSlideTextView13.setText(title);
	}	
	
	
	public void setSlideTitle14(String title) {
		mSlideTextView14.setText(title);
	}
	
	public void setSlideTitle15(String title) {
		mSlideTextView15.setText(title);
	}
	
	public void setSlideTitle16(String title) {
		mSlideTextView16.setText(title);
	}
	
	public void setSlideTitle17(String title) {
		mSlideTextView17.setText(title);
	}	
	

	/**
	 * Setters resume at twenty to match the fields, so slides eighteen and nineteen cannot be set.
	 */
	public void setSlideTitle20(String title) {
		mSlideTextView20.setText(title);
	}
	
	public void setSlideTitle21(String title) {
		mSlideTextView21.setText(title);
	}
	
	public void setSlideTitle22(String title) {
		mSlideTextView22.setText(title);
	}
	
	public void setSlideTitle23(String title) {
		mSlideTextView23.setText(title);
	}
	
	public void setSlideTitle24(String title) {
		mSlideTextView24.setText(title);
	}
	
	public void setSlideTitle25(String title) {
		mSlideTextView25.setText(title);
	}	
	
	
	public void setSlideTitle26(String title) {
		mSlideTextView26.setText(title);
	}
	
	public void setSlideTitle27(String title) {
		mSlideTextView27.setText(title);
	}
	
	public void setSlideTitle28(String title) {
		mSlideTextView28.setText(title);
	}
	
	public void setSlideTitle29(String title) {
		mSlideTextView29.setText(title);
	}	
	
	
	public void setSlideTitle30(String title) {
		mSlideTextView30.setText(title);
	}

	public void setSlideTitle31(String title) {
		mSlideTextView31.setText(title);
	}
	
	public void setSlideTitle32(String title) {
		mSlideTextView32.setText(title);
	}
	
	public void setSlideTitle33(String title) {
		mSlideTextView33.setText(title);
	}
	
	public void setSlideTitle34(String title) {
		mSlideTextView34.setText(title);
	}
	
	public void setSlideTitle35(String title) {
		mSlideTextView35.setText(title);
	}	
	
	public void setSlideTitle36(String title) {
		mSlideTextView36.setText(title);
	}

	public void setSlideTitle37(String title) {
		mSlideTextView37.setText(title);
	}
	
	public void setSlideTitle38(String title) {
		mSlideTextView38.setText(title);
	}
	
	public void setSlideTitle39(String title) {
		mSlideTextView39.setText(title);
	}
	
	public void setSlideTitle40(String title) {
		mSlideTextView40.setText(title);
	}
	
	public void setSlideTitle41(String title) {
		mSlideTextView41.setText(title);
	}		
	
	/**
	 * Returns the live container rather than a copy, so any visibility or child changes made by
	 * the caller act on this component directly.
	 */
	public LinearLayout getSlideLayout(){
		return mSlideLayout;
	}

	/**
	 * Returns the same toggle image instance that the setSlide methods update, so listeners or
	 * state the caller sets on it apply to what the row shows.
	 */
	public ImageView getSlideButton() {
		return mSlideImageView;
	}
	
	/**
	 * Each getSlideN returns the live slide text view N, whose text came from attribute index N +
	 * 3 in parseAttrs or from setSlideTitleN.
	 */
	public TextView getSlide1(){
		return mSlideTextView1;
	}
	
	public TextView getSlide2(){
		return mSlideTextView2;
	}
	
	public TextView getSlide3(){
		return mSlideTextView3;
	}
	
	public TextView getSlide4(){
		return mSlideTextView4;
	}
	
	public TextView getSlide5(){
		return mSlideTextView5;
	}
	
	public TextView getSlide6(){
		return mSlideTextView6;
	}
	
	public TextView getSlide7(){
		return mSlideTextView7;
	}
	
	public TextView getSlide8(){
		return mSlideTextView8;
	}
	
	public TextView getSlide9(){
		return mSlideTextView9;
	}
	
	public TextView getSlide10(){
		return mSlideTextView10;
	}
	
	public TextView getSlide11(){
		return mSlideTextView11;
	}
	
	public TextView getSlide12(){
		return mSlideTextView12;
	}
	
	public TextView getSlide13(){
		return mSlideTextView13;
	}
	
	public TextView getSlide14(){
		return mSlideTextView14;
	}
	
	public TextView getSlide15(){
		return mSlideTextView15;
	}
	
	public TextView getSlide16(){
		return mSlideTextView16;
	}	
	
	public TextView getSlide17(){
		return mSlideTextView17;
	}
	
	public TextView getSlide20(){
		return mSlideTextView20;
	}
	
	public TextView getSlide21(){
		return mSlideTextView21;
	}
	
	public TextView getSlide22(){
		return mSlideTextView22;
	}
	
	public TextView getSlide23(){
		return mSlideTextView23;
	}
	
	public TextView getSlide24(){
		return mSlideTextView24;
	}
	
	public TextView getSlide25(){
		return mSlideTextView25;
	}
	
	public TextView getSlide26(){
		return mSlideTextView26;
	}
	
	public TextView getSlide27(){
		return mSlideTextView27;
	}
	
	public TextView getSlide28(){
		return mSlideTextView28;
	}
	
	public TextView getSlide29(){
		return mSlideTextView29;
	}
	
	public TextView getSlide30(){
		return mSlideTextView30;
	}
	
	public TextView getSlide31(){
		return mSlideTextView31;
	}
	
	public TextView getSlide32(){
		return mSlideTextView32;
	}

	public TextView getSlide33(){
		return mSlideTextView33;
	}
	
	public TextView getSlide34(){
		return mSlideTextView34;
	}
	
	public TextView getSlide35(){
		return mSlideTextView35;
	}
	
	public TextView getSlide36(){
		return mSlideTextView36;
	}
	
	public TextView getSlide37(){
		return mSlideTextView37;
	}
	
	public TextView getSlide38(){
		return mSlideTextView38;
	}
	
	public TextView getSlide39(){
		return mSlideTextView39;
	}
	
	public TextView getSlide40(){
		return mSlideTextView40;
	}
	
	/**
	 * The last getter: slide 41 is filled from attribute index 44, the highest index parseAttrs
	 * reads.
	 */
	public TextView getSlide41(){
		return mSlideTextView41;
	}
	
}
