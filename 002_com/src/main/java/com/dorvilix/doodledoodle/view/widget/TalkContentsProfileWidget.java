/*
 * Header strip of a talk post: author avatar, nickname, level badge, write time and a delete
 * button. initWidgetValue binds a Talk, loading the avatar with memory-saving image options and
 * falling back to a fixed drawable when loading fails or throws. It then sets the level badge,
 * nickname and time, and wires the avatar click that opens MypageFragmentActivity for the author.
 * The host decides whether the delete button shows and what it does.
 */
package com.dorvilix.doodledoodle.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.MypageFragmentActivity;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.dorvilix.doodledoodle.model.Talk;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class TalkContentsProfileWidget extends LinearLayout {

	private static final String TAG = TalkContentsProfileWidget.class.getSimpleName();
	
	protected DoodledoodleApplication mApplication = DoodledoodleApplication.getInstance();
	
	private RoundedImageView profile_iv;
	private TextView nickNameTextView;
	private TextView levelTextView;
	private TextView writeTimeTextView;
	private Button delete_btn;
	
	private Talk talk;
	private DisplayImageOptions options;
	/**
	 * Final and assigned only in the two-argument constructor, which the one-argument constructor
	 * delegates to.
	 */
	private final Context context;
	
	public TalkContentsProfileWidget(Context context) {
		// Delegating means inflation and view lookup happen exactly once, in the two-argument
		// constructor.
		this(context, null);
		BLog.i(TAG, "TalkContentsProfile constructor 1");
	}

	public TalkContentsProfileWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWidget();
		BLog.i(TAG, "TalkContentsProfile constructor 2");
	}
	
	private void initWidget() {
		inflate(getContext(), R.layout.talk_contents_profile_widget, this);
		profile_iv = (RoundedImageView)findViewById(R.id.talk_contents_user_profile_iv);
		nickNameTextView = (TextView) findViewById(R.id.talk_contents_nick_name_tv);
		levelTextView = (TextView) findViewById(R.id.talk_comment_write_level_tv);
		writeTimeTextView = (TextView) findViewById(R.id.talk_contents_wr_time_tv);
		delete_btn = (Button) findViewById(R.id.talk_contents_delete_btn);
	}

	
	/**
	 * Must run before the avatar can be clicked, since the click handler reads the stored talk.
	 */
	public void initWidgetValue(Talk talk) {
		this.talk = talk;
		
		BitmapFactory.Options decodeOptions=new BitmapFactory.Options();
		decodeOptions.inSampleSize=15;
		// Options are rebuilt on each bind: a placeholder while loading, disk caching, and
		// RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
		options =  new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.doodle_dropzone)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.decodingOptions(decodeOptions)
			.cacheOnDisk(true)
			.build();
		
		String imgAddr = talk.getThumb();
		try {
			ImageLoader.getInstance().displayImage(imgAddr, profile_iv, options, new ImageLoadingListener() {
				ProgressBar progressBar;
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if("".equals(imageUri)) {
						profile_iv.setBackgroundResource(R.drawable.bp_certify_img_add);
					}
					progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// On a failed load the fallback drawable is set as the avatar's background.
					profile_iv.setBackgroundResource(R.drawable.bp_certify_img_add);
					progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
				}
			});
		} catch (OutOfMemoryError oom) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; both
			// paths end with the same fallback background.
			BLog.e(TAG, oom);
	    	profile_iv.setBackgroundResource(R.drawable.bp_certify_img_add);
	    } catch (Exception ee) {
	    	BLog.e(TAG, ee);
	    	profile_iv.setBackgroundResource(R.drawable.bp_certify_img_add);
	    }
		
		// Defaults to 1 when the level is missing or not numeric: "abc" or null throw
		// NumberFormatException and keep 1, while "12" gives 12.
		int level = 1;
		try {
			level = Integer.parseInt(talk.getLevel());
		} catch (Exception e) {
			BLog.e(TAG, e.toString());
		}
		setMyLevel(level);
		
		nickNameTextView.setText(talk.getU_name());
		writeTimeTextView.setText(talk.getWr_time());
		
		// The click handler reads the talk field when clicked, so rebinding to another Talk makes
		// clicks open the newest author.
		initWidgetListener();
	}
	
	private void initWidgetListener() {
		profile_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goIntent = new Intent(context, MypageFragmentActivity.class);
				// The profile screen receives the author's user id under the key "id".
				goIntent.putExtra("id", talk.getU_id());
				context.startActivity(goIntent);
			}
		});
	}
	
	
	/**
	 * The widget assigns no delete action itself; the host supplies it and toggles visibility with
	 * the two methods below.
	 */
	public void setTalkContentsDeleteButtonOnClickListener(OnClickListener listener) {
		delete_btn.setOnClickListener(listener);
	}

	public void visibleDeleteButton() {
		delete_btn.setVisibility(View.VISIBLE);
	}
	
	public void goneDeleteButton() {
		delete_btn.setVisibility(View.GONE);
	}
	
	/**
	 * Badge background, text color and label all come from LevelUtils for the same level, so they
	 * stay consistent.
	 */
	public void setMyLevel(int level) {
		levelTextView.setBackgroundResource(LevelUtils.getLevelBackgroundResource(level));
		levelTextView.setTextColor(LevelUtils.getLevelTextColor(level));
		levelTextView.setText(LevelUtils.getLevelText(level));
	}
}
