/*
 * Renders one reply row in a comment list: author avatar, level badge, nickname, time, text, and
 * an optional attached image or sticker. initValue takes the whole reply list plus this row's
 * index. The other entries supply author names so that "@name" mentions in this reply's text can
 * be highlighted. The delete button's visibility is set here, and getDeleteButton hands the button
 * to the caller to attach the delete action. Avatar and image taps start the my-page and image
 * viewer screens through the view's context.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.DetailContentsImageFragmentActivity;
import com.dorvilix.doodledoodle.activity.MypageFragmentActivity;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Reply;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReplyComponent extends LinearLayout {
	TextView reply_nickname_textview;
	Button reply_delete_button; //내가 쓴 댓글일경우만 보여야함
	TextView reply_level_textview;
	TextView reply_contents_textview;
	TextView reply_time_textview;
	RoundedImageView reply_profile_image;
	ImageView reply_image;
	ImageView reply_sticker;

    private final ImageLoader imageloader = ImageLoader.getInstance();
	/**
	 * Built once in init and reused for avatar, sticker and attached image loads. inSampleSize 15
	 * together with power-of-two scaling decodes images at a greatly reduced size.
	 */
	private DisplayImageOptions options;
	public ReplyComponent(Context context) {
		this(context, null);
	}

	public ReplyComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		inflate(getContext(), R.layout.fragment_reply_component, this);

		reply_profile_image = (RoundedImageView)findViewById(R.id.reply_profile_image);
		reply_level_textview=(TextView)findViewById(R.id.reply_level_textview);
		reply_nickname_textview=(TextView)findViewById(R.id.reply_nickname_textview);
		reply_delete_button=(Button)findViewById(R.id.reply_delete_button);
		reply_time_textview=(TextView)findViewById(R.id.reply_time_textview);
		reply_contents_textview=(TextView)findViewById(R.id.reply_contents_textview);
		reply_image=(ImageView)findViewById(R.id.reply_imageview);
		reply_sticker=(ImageView)findViewById(R.id.reply_sticker_imageview);

		
		FontConfigurationManager.getCustomView(getContext(), this);
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 15;
		options = new DisplayImageOptions.Builder().decodingOptions(option).showImageOnLoading(R.drawable.image_loading)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * position must be a valid index into reply, and the entry at that index is the one drawn. The
	 * rest of the list is read only for author names.
	 */
	public void initValue(final List<Reply> reply,final int position){

		
		// The delete button shows only when the stored user id equals this reply's author id.
		if(SharedPreferencesHandler.getUserId().equals(reply.get(position).getU_id())){
			reply_delete_button.setVisibility(View.VISIBLE);
		}else{
			reply_delete_button.setVisibility(View.GONE);
		}
		
		if (StringUtils.isNotEmptyString(reply.get(position).getThumb())) {

		imageloader.displayImage(reply.get(position).getThumb(), reply_profile_image, options,
				new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// A failed avatar load falls back to the default profile drawable as background.
				view.setBackgroundResource(R.drawable.ic_profile);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				if (imageUri.equals("")) {
					view.setBackgroundResource(R.drawable.ic_profile);
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		} else {
			reply_profile_image.setBackgroundResource(R.drawable.ic_profile);
		}
		
		reply_profile_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the avatar opens the author's my-page, passing the author id in the "id"
				// extra.
				Intent goIntent = new Intent(getContext(),
                        MypageFragmentActivity.class);
				goIntent.putExtra("id", reply.get(position).getU_id());
				getContext().startActivity(goIntent);
			}
		});

		// Only an exact empty string hides both image views. A null address reaches the else
		// branch, where the prefix check throws and is caught, so the address is treated as a
		// normal image.
		if("".equals(reply.get(position).getImage_addr())){
			reply_image.setVisibility(View.GONE);
			reply_sticker.setVisibility(View.GONE);
		}else{
			boolean mIsSticker;
			// Stickers are recognised only by the fixed address prefix. They get a fixed square
			// size and no tap action, while other images open in the viewer.
			try{if (reply.get(position).getImage_addr().startsWith("http://files.doodle.example/owfs/sticker/")) {
				mIsSticker = true;
			} else {
				mIsSticker = false;
			}}catch(Exception e){
				mIsSticker = false;
				e.printStackTrace();
			}
			if(mIsSticker){
				reply_sticker.setVisibility(View.VISIBLE);
				reply_image.setVisibility(View.GONE);
				// The sticker side is 1.7 fifths of the screen width. On a 1080 px screen, 1080 /
				// 5 = 216 and 216 × 1.7 = 367.2, cast to a 367 px square placed below the reply
				// text.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						(int)((AppContext.getScreenWidth() / 5) * 1.7),
						(int)((AppContext.getScreenWidth() / 5) * 1.7));
				param.addRule(RelativeLayout.BELOW, R.id.reply_contents_textview);
		
				reply_sticker.setLayoutParams(param);
				imageloader.displayImage(reply.get(position).getImage_addr(), reply_sticker, options);
				
			}else{
				reply_sticker.setVisibility(View.GONE);
				reply_image.setVisibility(View.VISIBLE);
				imageloader.displayImage(reply.get(position).getImage_addr(), reply_image,
						options);
				reply_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] items = new String[1];
						items[0] = reply.get(position).getImage_addr();
						
						Intent intent = new Intent(getContext(), DetailContentsImageFragmentActivity.class);
						intent.putExtra("image_addr", items);
						// The viewer receives a one-element address array and start index 0.
						intent.putExtra("start", 0);					
						getContext().startActivity(intent);
					}
				});
			}
		}
		// The level falls back to 1 when ptr is missing or not an integer, so the badge still
		// renders.
		int lv = 1;
		try {
			lv = Integer.parseInt(reply.get(position).getPtr());
		} catch (Exception e) {
			e.printStackTrace();
		}

		reply_level_textview.setBackgroundResource(LevelUtils
				.getLevelBackgroundResource(lv));
		reply_level_textview.setTextColor(LevelUtils.getLevelTextColor(lv));
		reply_level_textview.setText(LevelUtils.getLevelText(lv));

		String tempContents;
		String u_name;
		boolean hasMatch=false;
		String myRe;
		String sharpRe; //정규식
		boolean hasMention=false;
		for(int i = 0; i< reply.size();i++){
			tempContents = URLEncoder.encode(reply.get(position).getContents());
			u_name = URLEncoder.encode(reply.get(i).getU_name());
			sharpRe = ".*@"+u_name+".*";
			tempContents.matches(sharpRe);
			hasMention=true;
			break;
		}
		if(hasMention){			
			// hasMatch becomes true as soon as any author in the list, including this reply's own
			// author, appears in the text as "@" followed by the name.
			for(int y= 0; y< reply.size();y++){			
				myRe = "@"+reply.get(y).getU_name();
			int su = reply.get(position).getContents().indexOf(myRe);
			if(su!=-1){
				hasMatch=true;				
				break;
			}
		}
		}
		// Only replies containing a mention go through HTML rendering; all others are set as plain
		// text unchanged.
		if(hasMatch){
			String startSpan = "<HTML>";
			String finishSpan = "</HTML>";
			// The text is HTML-escaped before any tags are inserted. Names are escaped the same
			// way so that "@name" still matches inside the escaped text.
			String htmlContents = TextUtils.htmlEncode(reply.get(position).getContents());
			List<String> encodedNames = new ArrayList<String>();
			for(int j = 0;j< reply.size(); j++){
			// String.valueOf turns a null name into "null", so escaping does not throw on it.
			encodedNames.add(TextUtils.htmlEncode(String.valueOf(reply.get(j).getU_name())));
			}
			// Each replacement drops the "@", so a name that is already wrapped cannot match
			// again. Take authors "ab" and "abc": with the longer name first, "@abc" becomes one
			// highlighted "abc", not a highlighted "ab" followed by a plain "c".
			Collections.sort(encodedNames, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return b.length() - a.length();
				}
			});
			for(String encodedName : encodedNames){
			// Every "@name" that matches any author in the list is wrapped in a purple font tag.
			// Longer names are applied first.
			htmlContents = htmlContents.replace("@"+encodedName, peopleSearch(encodedName));
			}
			// Newlines are converted after escaping so the inserted br tags are not escaped, since
			// HTML rendering would otherwise collapse the line breaks.
			htmlContents = htmlContents.replace("\n", "<br>");
			// fromHtml renders only the inserted font and line break tags as markup; the escaped
			// user text stays plain.
			reply_contents_textview.setText(Html.fromHtml(startSpan + htmlContents + finishSpan));
		}else{
			reply_contents_textview.setText(reply.get(position).getContents());
		}

		reply_nickname_textview.setText(reply.get(position).getU_name());
		reply_time_textview.setText(reply.get(position).getWr_time());
		
	}
	/**
	 * The component only sets this button's visibility; the caller attaches what a tap does.
	 */
	public Button getDeleteButton() {
		return reply_delete_button;
	}

    /**
     * Takes an already escaped name and returns it inside the colour tag, without its leading "@".
     */
    private String peopleSearch(String str){
    	
		String startSpan2 = "<FONT color='#aa00ff'>";
		String finishSpan = "</FONT>";
		return startSpan2 + str + finishSpan;
    	
    }


}
