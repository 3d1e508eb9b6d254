/*
 * Abstract base for detail screens that show a RecyclerView under a toolbar whose background and
 * title fade in as the list scrolls. onCreate inflates the layout and binds the views in initView.
 * A subclass then calls initValue with its layout manager and adapter, which attaches the scroll
 * listener and sets up the two bottom text views through the abstract hooks. Clicks on those views
 * go to clickLeftTextView and clickRightTextView.
 */
package com.dorvilix.doodledoodle.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DoodleBaseActivity;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;

abstract public class DefaultDetailActivity extends DoodleBaseActivity implements View.OnClickListener{
	public final String TAG= DefaultDetailActivity.class.getSimpleName();
	private Toolbar toolbar;
	private TextView titleTextView;
	private RecyclerView recyclerView;
	private TextView bottomLeftTextView;
	private TextView bottomRightTextView;
	
	/**
	 * scrollY is the running sum of vertical scroll deltas; imageHeight is the distance over which
	 * the toolbar fades in.
	 */
	private int imageHeight, scrollY, titleColor, toolbarColor;
	private FrameLayout containerLayout;
	
	@Override
    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
        titleTextView.setSelected(true);
        titleTextView.setVisibility(View.VISIBLE);
    }
	
	public FrameLayout getContainerLayout(){
		return containerLayout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_detail);
		initView();
	}
	
	private void initView(){
		containerLayout = (FrameLayout)findViewById(R.id.flContainer);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		// The title view comes from a ViewStub that is inflated here, once.
		titleTextView = (TextView)((ViewStub)findViewById(R.id.title_viewstup)).inflate();
		recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		bottomLeftTextView = (TextView)findViewById(R.id.search);
		bottomRightTextView = (TextView)findViewById(R.id.action);
		setSupportActionBar(toolbar);
		if ( getSupportActionBar() != null ) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		// The integer division happens before the multiply: a 1920-pixel screen gives 192 * 3.4 =
		// 652.8, which is stored as 652.
		imageHeight = (int)(AppContext.getScreenHeight()/10 * 3.4f);
		toolbarColor = DorviLixUtils.getColor(this, R.color.color_primary);
		titleColor = DorviLixUtils.getColor(this, R.color.text_color_light);
		// Both colors start with alpha 0, the low end of the range the scroll listener later
		// passes.
		toolbar.setBackgroundColor(DorviLixUtils.getColorWithAlpha(0, toolbarColor));
		titleTextView.setTextColor(DorviLixUtils.getColorWithAlpha(0, titleColor));

		// mAdContainer is not declared in this class; it comes from DoodleBaseActivity.
		mAdContainer = (BannerView)findViewById(R.id.adContainer);

	}
	
	/**
	 * Call this after onCreate. The bottom views have no click listeners until this runs.
	 */
	public void initValue(RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter){
		bottomLeftTextView.setOnClickListener(this);
		bottomRightTextView.setOnClickListener(this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The listener only reports deltas, so they are summed here. With imageHeight 652,
				// a total of 326 gives alpha 0.5.
				scrollY = scrollY+dy;
				if(scrollY < imageHeight){
					float alpha = Math.min(1, (float)scrollY / (float)imageHeight);
					toolbar.setBackgroundColor(DorviLixUtils.getColorWithAlpha(alpha, toolbarColor));
					titleTextView.setTextColor(DorviLixUtils.getColorWithAlpha(alpha, titleColor));
				}else{
					// Past the fade distance the toolbar and the title get their full color.
					toolbar.setBackgroundColor(toolbarColor);
					titleTextView.setTextColor(titleColor);
				}
			}
		});
		if(!isShowLeftTextView()){
			bottomLeftTextView.setVisibility(View.GONE);
		}else{
			// A value of 0 means no string resource, so the text from the layout is kept.
			if(setLeftTextView() != 0){
				bottomLeftTextView.setText(setLeftTextView());
			}
		}
		if(!isShowRightTextView()){
			bottomRightTextView.setVisibility(View.GONE);
		}else{
			if(setRightTextView() != 0){
				bottomRightTextView.setText(setRightTextView());
			}
		}
	}

	/**
	 * Subclasses decide whether each bottom view is shown, which string resource it shows, and
	 * what a click on it does.
	 */
	abstract boolean isShowLeftTextView();
	
	abstract boolean isShowRightTextView();
	
	abstract int setLeftTextView();
	
	abstract int setRightTextView();
	
	abstract void clickLeftTextView();
	
	abstract void clickRightTextView();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			clickLeftTextView();
			break;
		case R.id.action:
			clickRightTextView();
			break;
		default:
			break;
		}
	}
}
