/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the image_addr extra, opening
 * at the index given in the start extra. onCreate builds the Universal Image Loader display
 * options and a pager adapter over that array. Each page inflates item_pager_image, and the loader
 * fills its ImageView. After each pager update the adapter refreshes a text counter, and the page
 * indicator follows the same pager.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.ViewUnbindHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.PageIndicator;

public class DetailContentsImageFragmentActivity extends FragmentActivity implements View.OnClickListener {
	private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
    private String[] content;
    private TextView tv;
    private int start =0;
	private ImagePagerAdapter mAdapter;
    private ViewPager mPager;
	private PageIndicator mIndicator;
	private Button back_btn;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_contents_image);
		tv = (TextView) findViewById(R.id.image_page);
		back_btn = (Button) findViewById(R.id.back);
		back_btn.setOnClickListener(this);
    	Intent intent = getIntent();
        // Both extras are required: without extras, getExtras() returns null and onCreate throws.
        // A missing start value defaults to 0.
        content = intent.getExtras().getStringArray("image_addr");
		start= intent.getExtras().getInt("start");

		// A placeholder shows while each image loads. Images decode as RGB_565 with power-of-two
		// scaling, and these decoding options are passed to the loader.
		BitmapFactory.Options options_temp = new BitmapFactory.Options();		
		options_temp.inSampleSize = 15;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_image)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.decodingOptions(options_temp)
		.build();

		mAdapter = new ImagePagerAdapter(content);

		mPager = (ViewPager)findViewById(R.id.mImage_Pager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(start);

		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
    }
    
    /**
     * Pages are built on demand and removed when the pager drops them; saveState returns null, so
     * no adapter state is kept.
     */
    private class ImagePagerAdapter extends PagerAdapter{
        private String[] imageUrls;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public void finishUpdate(View container) {
			// getCurrentItem is zero-based, so item 2 of 5 images shows "3 / 5".
			int pos = mPager.getCurrentItem()+1;
			tv.setText(pos+" / "+imageUrls.length);
		}

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);

            ImageView imageview = (ImageView) imageLayout.findViewById(R.id.mImage);

            // content is the same array that the constructor stored as imageUrls, so indexes match
            // getCount.
            imageloader.displayImage(content[position], imageview, options);

            view.addView(imageLayout, 0);
            // The page view itself is returned as the key object, which isViewFromObject compares
            // by equality.
            return imageLayout;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }


		@Override
		public Parcelable saveState() { return null; }
    }
    
    @Override
	public void onDestroy()
	{
		super.onDestroy();

		// These cleanup calls run after super.onDestroy, then the pager's child views are removed.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		ViewUnbindHelper.unbindReferences(this, R.id.mPager);
		
		mPager.removeAllViews();
	}
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// The back button acts like the system back key.
			onBackPressed();
			break;
		}
	}
}
