/*
 * Feeds a RecyclerView one of two lists, chosen by the selectTalk code given to the constructor:
 * with "01" it shows talk posts from the talks list, and with any other code it shows web links
 * from the webLinks list. An optional header holds two tabs. Their colors and weight mark the
 * active feed, and their clicks go to the listener passed in. Each talk row fills in the author,
 * level, badges, up to five thumbnails, a sticker and video or GIF previews, and it opens a
 * profile or a detail screen on click. Rows flagged as partner ads show one image instead. The
 * overrides supply CommonRecyclerViewAdapter's header, footer and body hooks, and the list setters
 * feed the data they read.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.DoodleDoodleWebViewActivity;
import com.dorvilix.doodledoodle.activity.MypageFragmentActivity;
import com.dorvilix.doodledoodle.activity.TalkContentsMainActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.BadgeUtils;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Talk;
import com.dorvilix.doodledoodle.model.WebLink;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

public class CommunityRecyclerAdapter extends CommonRecyclerViewAdapter{

	private final String TAG = CommunityRecyclerAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Feed code: "01" means talk posts and anything else means web links. The header and
	 * view-holder creation call equals on it directly, so it must not be null.
	 */
	private String mSelectTalk;

	private boolean isHeader;
	private View.OnClickListener headerClickListener;

	/**
	 * One shared loader instance, used for every image in every row.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in the constructor and reused for all image loads, so a change here affects every
	 * thumbnail, sticker, preview and partner image.
	 */
	protected DisplayImageOptions options;


	/**
	 * Starts as an empty list so counting and binding work before any setter is called.
	 */
	private List<Talk> talks = new ArrayList<>();
	private List<WebLink> webLinks = new ArrayList<>();

	/**
	 * Sent as the uid parameter and the user argument of partner ad clicks.
	 */
	private String userid = "";
	/**
	 * Partner id, read once in the constructor and appended to every partner ad click.
	 */
	private String puid;

	/**
	 * Swaps the list reference only and triggers no refresh, so the caller must notify the adapter
	 * after calling it.
	 */
	public void setTalkList(List<Talk> talks){
		this.talks = talks;
	}

	/**
	 * Same contract as setTalkList, for the community feed.
	 */
	public void setCommunityList(List<WebLink> webLinks){
		this.webLinks = webLinks;
	}

	/**
	 * The context must be an Activity when the community feed is shown, because link clicks cast
	 * it to start an activity for a result.
	 */
	public CommunityRecyclerAdapter(Context context, String selectTalk, boolean isHeader, View.OnClickListener headerClickListener){

		this.context = context;

		mSelectTalk = selectTalk;

		this.isHeader = isHeader;

		this.headerClickListener = headerClickListener;

		BitmapFactory.Options option = new BitmapFactory.Options();
		// Asks the decoder to subsample images, which cuts the memory each row holds.
		option.inSampleSize = 5;

		// RGB_565 stores 2 bytes per pixel instead of 4, so a 200x200 thumbnail takes 80,000 bytes
		// rather than 160,000. Disk caching lets recycled rows reload without fetching again.
		options = new DisplayImageOptions.Builder()
		.decodingOptions(option)
		.showImageOnLoading(2130838285)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		//FOCUSM PARTNERS INIT
		puid = FocusMPartner.GetPuid(context);

	}

	@Override
	public boolean useHeader() {
		// Returns the flag given to the constructor, so whether a header exists is fixed for the
		// adapter's lifetime.
		return isHeader;

	}

	@Override
	public ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		// Inflated without attaching, so RecyclerView can add the view itself.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.talk_header_view_item, parent, false);

		return new TalkHeaderViewHolder(itemView);
	}

	@Override
	public void onBindHeaderView(ViewHolder holder, int position) {
		if(holder instanceof TalkHeaderViewHolder){


			// For "01", the talk tab gets the color_08 background, color_01 text and bold type,
			// and the community tab gets the plain look. The else branch swaps the two styles.
			// Both tabs are restyled every bind, so a recycled header never keeps the old
			// highlight.
			if(mSelectTalk.equals("01")){
				((TalkHeaderViewHolder) holder).doodleTalkTextView.setBackgroundColor(DorviLixUtils.getColor(context, R.color.background_color_08));
				((TalkHeaderViewHolder) holder).doodleTalkTextView.setTextColor(DorviLixUtils.getColor(context, R.color.background_color_01));
				((TalkHeaderViewHolder) holder).doodleTalkTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.BOLD);

				((TalkHeaderViewHolder) holder).communityTextView.setBackgroundColor(DorviLixUtils.getColor(context, R.color.background_color_01));
				((TalkHeaderViewHolder) holder).communityTextView.setTextColor(DorviLixUtils.getColor(context, R.color.background_color_04));
				((TalkHeaderViewHolder) holder).communityTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.NORMAL);

			}else{

				((TalkHeaderViewHolder) holder).doodleTalkTextView.setBackgroundColor(DorviLixUtils.getColor(context, R.color.background_color_01));
				((TalkHeaderViewHolder) holder).doodleTalkTextView.setTextColor(DorviLixUtils.getColor(context, R.color.background_color_04));
				((TalkHeaderViewHolder) holder).doodleTalkTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.NORMAL);

				((TalkHeaderViewHolder) holder).communityTextView.setBackgroundColor(DorviLixUtils.getColor(context, R.color.background_color_08));
				((TalkHeaderViewHolder) holder).communityTextView.setTextColor(DorviLixUtils.getColor(context, R.color.background_color_01));
				((TalkHeaderViewHolder) holder).communityTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.BOLD);

			}

			((TalkHeaderViewHolder) holder).doodleTalkTextView.setOnClickListener(headerClickListener);
			((TalkHeaderViewHolder) holder).communityTextView.setOnClickListener(headerClickListener);

		}

	}

	@Override
	public boolean useFooter() {
		// No footer, so onCreateFooterViewHolder returning null and the empty onBindFooterView are
		// consistent with this.
		return false;
	}

	@Override
	public ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindFooterView(ViewHolder holder, int position) {

	}



	@Override
	public ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {

		// The holder kind depends only on mSelectTalk and not on viewType, so every body row in
		// one adapter is the same kind.
		ViewHolder holder = null;

		if(mSelectTalk.equals("01")){
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.talk_contents_main_item, parent, false);
			holder = new DoodleTalkViewHolder(itemView);
		}else{
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_view_item, parent, false);
			holder = new CommunityViewHolder(itemView);
		}


		return holder;
	}

	@Override
	public void onBindBasicItemView(ViewHolder holder, int pos) {
		// Positions map one to one to list indexes: this list has no ad cell to skip.
		int rePos = pos;
		// Copied into a local so the click lambdas below can capture it. Each listener keeps the
		// index from this bind until the row is bound again.
		int position = rePos;

		if(holder instanceof DoodleTalkViewHolder){
			// A string compare on "true" works even when the flag is null. Partner rows skip all
			// the talk fields below and only swap in the ad image.
			if ("true".equals(talks.get(position).getFocusm())) {
				setFocusMContents((DoodleTalkViewHolder) holder, talks.get(position));
			}else{
				((DoodleTalkViewHolder) holder).talkLayout.setVisibility(View.VISIBLE);
				((DoodleTalkViewHolder) holder).focusmImageView.setVisibility(View.GONE);
				((DoodleTalkViewHolder) holder).nicknameTextView.setText(talks.get(position).getU_name());

				// The level comes from the points string through LevelUtils and is written back
				// into the Talk, so the detail screen later receives it as the "level" extra.
				try{
					talks.get(position).setLevel(LevelUtils.getLevel(Integer.parseInt(talks.get(position).getPtr())));
					int lv = Integer.parseInt(talks.get(position).getLevel());

					((DoodleTalkViewHolder) holder).levelTextView.setBackgroundResource(LevelUtils.getLevelBackgroundResource(lv));
					((DoodleTalkViewHolder) holder).levelTextView.setTextColor(LevelUtils.getLevelTextColor(lv));
					((DoodleTalkViewHolder) holder).levelTextView.setText(LevelUtils.getLevelText(lv));

				} catch (Exception e) {

					// Any failure, such as a null or non-numeric points value, falls back to level
					// "1", so the badge always gets a valid style.
					BLog.e("exception.", e);

					talks.get(position).setLevel("1");
					int lv = Integer.parseInt(talks.get(position).getLevel());

					((DoodleTalkViewHolder) holder).levelTextView.setBackgroundResource(LevelUtils.getLevelBackgroundResource(lv));
					((DoodleTalkViewHolder) holder).levelTextView.setTextColor(LevelUtils.getLevelTextColor(lv));
					((DoodleTalkViewHolder) holder).levelTextView.setText(LevelUtils.getLevelText(lv));
				}

				((DoodleTalkViewHolder) holder).timeTextView.setText(talks.get(position).getWr_time());

				//Profile thumbnail
				imageLoader.displayImage(talks.get(position).getThumb(), ((DoodleTalkViewHolder) holder).profileRoundedImageView, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						view.setBackgroundResource(R.drawable.profile_defult_image);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						view.setBackgroundResource(R.drawable.profile_defult_image);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if("".equals(imageUri)){
							view.setBackgroundResource(R.drawable.profile_defult_image);
						}
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				((DoodleTalkViewHolder) holder).profileRoundedImageView.setOnClickListener(v -> {

					// Opens the author's page, passing the post's u_id under the key "id".
					Intent intent = new Intent(context, MypageFragmentActivity.class);
					intent.putExtra("id", talks.get(position).getU_id());
					context.startActivity(intent);
				});

				((DoodleTalkViewHolder) holder).talkLayout.setOnClickListener(v -> moveToTalkContantsDetail(position));
				((DoodleTalkViewHolder) holder).thumbnail1ImageView.setOnClickListener(v -> moveToTalkContantsDetail(position));
				((DoodleTalkViewHolder) holder).thumbnail2ImageView.setOnClickListener(v -> moveToTalkContantsDetail(position));
				((DoodleTalkViewHolder) holder).thumbnail3ImageView.setOnClickListener(v -> moveToTalkContantsDetail(position));
				((DoodleTalkViewHolder) holder).thumbnail4ImageView.setOnClickListener(v -> moveToTalkContantsDetail(position));
				((DoodleTalkViewHolder) holder).thumbnail5ImageView.setOnClickListener(v -> moveToTalkContantsDetail(position));

				((DoodleTalkViewHolder) holder).contentsTextView.setText(talks.get(position).getContents());
				((DoodleTalkViewHolder) holder).goodTextView.setText(talks.get(position).getGood());
				((DoodleTalkViewHolder) holder).replyTextView.setText(talks.get(position).getReply_cnt());

				// The sticker slot is hidden for an empty value and sized from the screen
				// otherwise. With a 720x1280 screen the slot is 144*1.7 = 244 px wide and 256*1.3
				// = 332 px tall, with equal margins on all four sides.
				if(StringUtils.isEmptyString(talks.get(position).getSticker())){
					((DoodleTalkViewHolder) holder).stickerImageView.setVisibility(View.GONE);
				}else{
					// Converts 5 dp to pixels, which gives 10 px at a density of 2.0.
					int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)((AppContext.getScreenWidth()/5) * 1.7), (int)((AppContext.getScreenHeight()/5) * 1.3));
					params.setMargins(margin, margin, margin, margin);
					((DoodleTalkViewHolder) holder).stickerImageView.setLayoutParams(params);

					((DoodleTalkViewHolder) holder).stickerImageView.setVisibility(View.VISIBLE);
				}

				((DoodleTalkViewHolder) holder).goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.talk_good_icon, 0, 0, 0);
				((DoodleTalkViewHolder) holder).replyTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.talk_reply_icon, 0, 0, 0);


				//Thumbnail 1 ~ 5
				if(StringUtils.isEmptyString(talks.get(position).getU_pic1())){
					((DoodleTalkViewHolder) holder).thumbnail1ImageView.setVisibility(View.GONE);
				}else{
					// Each of the five slots sets visibility both ways. A recycled holder may
					// still show a picture from another post, so an empty URL must hide the slot
					// explicitly.
					String url = talks.get(position).getU_pic1();
					imageLoader.displayImage(url, ((DoodleTalkViewHolder) holder).thumbnail1ImageView, options);
					((DoodleTalkViewHolder) holder).thumbnail1ImageView.setVisibility(View.VISIBLE);
				}

				// Same rule as slot 1, for the second picture.
				if(StringUtils.isEmptyString(talks.get(position).getU_pic2())){
					((DoodleTalkViewHolder) holder).thumbnail2ImageView.setVisibility(View.GONE);
				}else{
					String url = talks.get(position).getU_pic2();
					imageLoader.displayImage(url, ((DoodleTalkViewHolder) holder).thumbnail2ImageView, options);
					((DoodleTalkViewHolder) holder).thumbnail2ImageView.setVisibility(View.VISIBLE);
				}
				if(StringUtils.isEmptyString(talks.get(position).getU_pic3())){
					((DoodleTalkViewHolder) holder).thumbnail3ImageView.setVisibility(View.GONE);
				}else{
					String url = talks.get(position).getU_pic3();
					imageLoader.displayImage(url, ((DoodleTalkViewHolder) holder).thumbnail3ImageView, options);
					((DoodleTalkViewHolder) holder).thumbnail3ImageView.setVisibility(View.VISIBLE);
				}
				if(StringUtils.isEmptyString(talks.get(position).getU_pic4())){
					((DoodleTalkViewHolder) holder).thumbnail4ImageView.setVisibility(View.GONE);
				}else{
					String url = talks.get(position).getU_pic4();
					imageLoader.displayImage(url, ((DoodleTalkViewHolder) holder).thumbnail4ImageView, options);
					((DoodleTalkViewHolder) holder).thumbnail4ImageView.setVisibility(View.VISIBLE);
				}
				if(StringUtils.isEmptyString(talks.get(position).getU_pic5())){
					((DoodleTalkViewHolder) holder).thumbnail5ImageView.setVisibility(View.GONE);
				}else{
					String url = talks.get(position).getU_pic5();
					imageLoader.displayImage(url, ((DoodleTalkViewHolder) holder).thumbnail5ImageView, options);
					((DoodleTalkViewHolder) holder).thumbnail5ImageView.setVisibility(View.VISIBLE);
				}

				//Sticker
				String stickerurl = talks.get(position).getSticker();
				// Loaded after the visibility choice above. For an empty sticker the view is
				// already gone, so nothing shows.
				imageLoader.displayImage(stickerurl, ((DoodleTalkViewHolder) holder).stickerImageView, options);

				((DoodleTalkViewHolder) holder).nicknameTextView.setSelected(true);

				// The badge strip appears if either rank is set. Each badge then takes its
				// visibility and drawable from BadgeUtils using the trimmed value. When both ranks
				// are empty, the strip and both images are hidden.
				if(StringUtils.isNotEmptyString(talks.get(position).getRank()) || StringUtils.isNotEmptyString(talks.get(position).getFan_rank())){

					if(StringUtils.isNotEmptyString(talks.get(position).getRank())){

						((DoodleTalkViewHolder) holder).badgeLayout.setVisibility(View.VISIBLE);
						((DoodleTalkViewHolder) holder).badgeRankImageView.setVisibility(BadgeUtils.getVisibilityTalkRankingBadge(talks.get(position).getRank().trim()));
						((DoodleTalkViewHolder) holder).badgeRankImageView.setBackgroundResource(BadgeUtils.getBackgroundResourceTalkRankingBadge(talks.get(position).getRank().trim()));
					}else{
						((DoodleTalkViewHolder) holder).badgeRankImageView.setVisibility(View.GONE);
					}

					// Handled on its own so that a post with only a fan rank still shows that
					// badge while the rank badge stays gone.
					if(StringUtils.isNotEmptyString(talks.get(position).getFan_rank())){
						((DoodleTalkViewHolder) holder).badgeLayout.setVisibility(View.VISIBLE);
						((DoodleTalkViewHolder) holder).badgeFanImageView.setVisibility(BadgeUtils.getVisibilityFanRankingBadge(talks.get(position).getFan_rank().trim()));
						((DoodleTalkViewHolder) holder).badgeFanImageView.setBackgroundResource(BadgeUtils.getBackgroundResourceFanRankingBadge(talks.get(position).getFan_rank().trim()));
					}else{
						((DoodleTalkViewHolder) holder).badgeFanImageView.setVisibility(View.GONE);
					}

				}else{
					((DoodleTalkViewHolder) holder).badgeLayout.setVisibility(View.GONE);
					((DoodleTalkViewHolder) holder).badgeRankImageView.setVisibility(View.GONE);
					((DoodleTalkViewHolder) holder).badgeFanImageView.setVisibility(View.GONE);
				}


				//Youtube
				if(StringUtils.isNotEmptyString(talks.get(position).getYoutube_thumbnail())){

					((DoodleTalkViewHolder) holder).youtubeLayout.setVisibility(View.VISIBLE);
					((DoodleTalkViewHolder) holder).youtubeImageView.setVisibility(View.VISIBLE);
					((DoodleTalkViewHolder) holder).youtubeBackgroundImageView.setVisibility(View.VISIBLE);

					// The video thumbnail fills the background, and the play icon is drawn over it
					// with 30 px padding on each side.
					String youtubeurl = talks.get(position).getYoutube_thumbnail();
					imageLoader.displayImage(youtubeurl, ((DoodleTalkViewHolder) holder).youtubeBackgroundImageView, options);

					((DoodleTalkViewHolder) holder).youtubeImageView.setImageResource(R.drawable.maxresdefault);
					((DoodleTalkViewHolder) holder).youtubeImageView.setPadding(30, 30, 30, 30);

					// The icon is resized only for exact screen widths: 480 gives 110 px, 720
					// gives 120 px and 800 gives 130 px. Any other width keeps the size from the
					// layout.
					if(AppContext.getScreenWidth() == 480){
						LayoutParams params = ((DoodleTalkViewHolder) holder).youtubeImageView.getLayoutParams();
						params.height = 110;
						params.width = 110;
						((DoodleTalkViewHolder) holder).youtubeImageView.setLayoutParams(params);
					}else if(AppContext.getScreenWidth() == 720){
						LayoutParams params = ((DoodleTalkViewHolder) holder).youtubeImageView.getLayoutParams();
						params.height = 120;
						params.width = 120;
						((DoodleTalkViewHolder) holder).youtubeImageView.setLayoutParams(params);
					}else if(AppContext.getScreenWidth() == 800){
						LayoutParams params = ((DoodleTalkViewHolder) holder).youtubeImageView.getLayoutParams();
						params.height = 130;
						params.width = 130;
						((DoodleTalkViewHolder) holder).youtubeImageView.setLayoutParams(params);
					}

				}else{

					((DoodleTalkViewHolder) holder).youtubeLayout.setVisibility(View.GONE);
					((DoodleTalkViewHolder) holder).youtubeBackgroundImageView.setVisibility(View.GONE);
					((DoodleTalkViewHolder) holder).youtubeImageView.setVisibility(View.GONE);
				}

				//GIF
				if(StringUtils.isNotEmptyString(talks.get(position).getGif_thumb())){

					((DoodleTalkViewHolder) holder).gifLayout.setVisibility(View.VISIBLE);
					((DoodleTalkViewHolder) holder).gifImageView.setVisibility(View.VISIBLE);
					((DoodleTalkViewHolder) holder).gifBackgroundImageView.setVisibility(View.VISIBLE);

					// Same scheme as the video preview, with the GIF icon drawn over the GIF
					// thumbnail.
					String gifurl = talks.get(position).getGif_thumb();
					imageLoader.displayImage(gifurl, ((DoodleTalkViewHolder) holder).gifBackgroundImageView, options);

					((DoodleTalkViewHolder) holder).gifImageView.setImageResource(R.drawable.maxresdefault_gif);
					((DoodleTalkViewHolder) holder).gifImageView.setPadding(30, 30, 30, 30);


					// Uses the same width-to-size table as the video icon: 480 gives 110, 720
					// gives 120 and 800 gives 130. Other widths keep the layout's size.
					if(AppContext.getScreenWidth() == 480){
						LayoutParams params = ((DoodleTalkViewHolder) holder).gifImageView.getLayoutParams();
						params.height = 110;
						params.width = 110;
						((DoodleTalkViewHolder) holder).gifImageView.setLayoutParams(params);
					}else if(AppContext.getScreenWidth() == 720){
						LayoutParams params = ((DoodleTalkViewHolder) holder).gifImageView.getLayoutParams();
						params.height = 120;
						params.width = 120;
						((DoodleTalkViewHolder) holder).gifImageView.setLayoutParams(params);
					}else if(AppContext.getScreenWidth() == 800){
						LayoutParams params = ((DoodleTalkViewHolder) holder).gifImageView.getLayoutParams();
						params.height = 130;
						params.width = 130;
						((DoodleTalkViewHolder) holder).gifImageView.setLayoutParams(params);
					}

				}else{

					((DoodleTalkViewHolder) holder).gifLayout.setVisibility(View.GONE);
					((DoodleTalkViewHolder) holder).gifImageView.setVisibility(View.GONE);
					((DoodleTalkViewHolder) holder).gifBackgroundImageView.setVisibility(View.GONE);
				}
			}

		}else if(!(holder instanceof FacebookViewHolder)){

			// The preview is a third of the screen wide and 0.37 of that tall. On a 720 px wide
			// screen that is 240 by 88 px.
			LayoutParams params = ((CommunityViewHolder) holder).linkPreviewImageView.getLayoutParams();
			params.width = (AppContext.getScreenWidth()/3);
			params.height = (int)((AppContext.getScreenWidth()/3.0f) * 0.37f);
			((CommunityViewHolder) holder).linkPreviewImageView.setLayoutParams(params);

			// Read from webLinks at the same index as the row. Under the Korean locale the title
			// shown next is the plain title, and under any other locale it is title_en.
			imageLoader.displayImage(webLinks.get(position).getThumbnail(), ((CommunityViewHolder) holder).linkPreviewImageView, options);

			((CommunityViewHolder) holder).linkTitleTextView.setText("ko".equals(AppContext.localeInfo()) ? webLinks.get(position).getTitle() : webLinks.get(position).getTitle_en());

			((CommunityViewHolder) holder).linkLayout.setOnClickListener(v -> {

				// Opens the link in the in-app web view. The "loadurl" extra carries the address,
				// and request code 111 comes back to the hosting Activity.
				Intent intent = new Intent(context, DoodleDoodleWebViewActivity.class);
				intent.putExtra("loadurl", webLinks.get(position).getLink());
				((Activity)context).startActivityForResult(intent, 111);

			});

		}

	}

	/********************
	 *
	 * FOCUS M PARTNERS
	 *
	 */
	private void setFocusMContents(DoodleTalkViewHolder viewHolder, Talk talk){

		// Partner rows show only the ad image. Normal binds undo this swap, which keeps recycled
		// holders consistent.
		viewHolder.focusmImageView.setVisibility(View.VISIBLE);
		viewHolder.talkLayout.setVisibility(View.GONE);

		// A failed load is only printed, and the row keeps the ad image view visible.
		try{
			String url = talk.getU_pic1();
			imageLoader.displayImage(url, viewHolder.focusmImageView, options, new Animations.AnimateFirstDisplayListener());
		}catch(Exception e){

			e.printStackTrace();
		}

		// The tap URL carries the post's title as the aid value, plus userid and puid. When the
		// post's contents equal "install", the click is also reported to FocusMPartner with the
		// title and category before the page opens.
		viewHolder.focusmImageView.setOnClickListener(v ->{
			String URL = "http://ad.focusm.kr/service/freeGoto.php?mid=YOUR_FOCUSM_MEDIA_ID&aid=" + talk.getTitle() + "&uid=" + userid + "&puid=" + puid;

			if("install".equals(talk.getContents())){
				FocusMPartner.SetClick(context, talk.getTitle(), "YOUR_FOCUSM_MEDIA_ID", talk.getCategory(), userid);
			}

			// ACTION_VIEW hands the URL to whatever app on the device handles it, outside this
			// app.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
			context.startActivity(intent);
		});
	}

	/**
	 * With no connection, only a toast is shown and nothing opens.
	 */
	private void moveToTalkContantsDetail(int position){

		if(AppContext.isOnConnection()){

			Intent intent = new Intent(context, TalkContentsMainActivity.class);
			// The adapter index is passed along so the detail screen can refer back to this row.
			intent.putExtra("position", position);
			intent.putExtra("num", talks.get(position).getNum());
			intent.putExtra("title", talks.get(position).getTitle());
			intent.putExtra("contents", talks.get(position).getContents());
			intent.putExtra("category", talks.get(position).getCategory());
			intent.putExtra("wr_time", talks.get(position).getWr_time());
			intent.putExtra("u_id", talks.get(position).getU_id());
			intent.putExtra("u_name", talks.get(position).getU_name());
			intent.putExtra("thumb", talks.get(position).getThumb());
			intent.putExtra("good", talks.get(position).getGood());
			intent.putExtra("pic1", talks.get(position).getU_pic1());
			intent.putExtra("pic2", talks.get(position).getU_pic2());
			intent.putExtra("pic3", talks.get(position).getU_pic3());
			intent.putExtra("pic4", talks.get(position).getU_pic4());
			intent.putExtra("pic5", talks.get(position).getU_pic5());
			intent.putExtra("sticker", talks.get(position).getSticker());
			intent.putExtra("youtube", talks.get(position).getYoutube());
			intent.putExtra("youtube_thumbnail", talks.get(position).getYoutube_thumbnail());
			// Holds the level computed during the last bind, or level 1 if the points value could
			// not be parsed.
			intent.putExtra("level", talks.get(position).getLevel());
			intent.putExtra("badge", talks.get(position).getRank());
			intent.putExtra("fan_rank", talks.get(position).getFan_rank());
			intent.putExtra("gif", talks.get(position).getGif());
			intent.putExtra("gif_thumb", talks.get(position).getGif_thumb());

			context.startActivity(intent);
		}else{
			ToastUtils.ToastShow(context, R.string.no_network);
		}
	}

	@Override
	public int getBasicItemCount() {
		// The list is picked by the same feed code as the rows. The null check runs here because a
		// setter may have been given null.
		int count = 0;
		// A literal-first compare, so this count does not fail when mSelectTalk is null.
		if("01".equals(mSelectTalk)){
			if(talks != null){
				count = talks.size();
			}
		}else if(webLinks != null){
			count = webLinks.size();
		}
		return count;
	}

	@Override
	public int getBasicItemType(int position) {
		// Position 5 gets type 0 and every other position type 1, so for rows 0 to 7 the types are
		// 1,1,1,1,1,0,1,1. Holder creation does not read the type.
		return position == 5 ? 0 : 1;
	}

	/**
	 * Holds the two header tabs that onBindHeaderView restyles and wires to the header listener.
	 */
	class TalkHeaderViewHolder extends ViewHolder {
		TextView doodleTalkTextView;
		TextView communityTextView;

		public TalkHeaderViewHolder(final View itemView){
			super(itemView);

			doodleTalkTextView = (TextView) itemView.findViewById(R.id.talk_header_doodle_textview);
			communityTextView = (TextView) itemView.findViewById(R.id.talk_header_community_textview);

		}
	}

	/**
	 * Row for one web link: a clickable container, a preview image sized at bind time and a title.
	 */
	class CommunityViewHolder extends ViewHolder{

		LinearLayout linkLayout;
		ImageView linkPreviewImageView;
		TextView linkTitleTextView;

		public CommunityViewHolder(View itemView) {
			super(itemView);

			linkLayout = (LinearLayout)itemView.findViewById(R.id.community_View_Layout);
			linkPreviewImageView = (ImageView)itemView.findViewById(R.id.community_View_ImageView);
			linkTitleTextView = (TextView)itemView.findViewById(R.id.community_View_Title_Textview);

		}

	}

	/**
	 * Built without a view. Community binding checks for it and skips it, so it never reaches the
	 * link-row cast.
	 */
	public class FacebookViewHolder extends ViewHolder{

		protected FacebookViewHolder(){
			super(null);
		}
	}

	/**
	 * Caches every view of a talk row so binding avoids lookups. talkLayout and focusmImageView
	 * are alternates, and only one of them is visible at a time.
	 */
	class DoodleTalkViewHolder extends ViewHolder {

		LinearLayout talkLayout;
		RoundedImageView profileRoundedImageView;
		TextView levelTextView;
		TextView nicknameTextView;
		TextView timeTextView;
		TextView contentsTextView;
		ImageView stickerImageView;
		TextView goodTextView;
		TextView replyTextView;

		LinearLayout badgeLayout;
		ImageView badgeRankImageView;
		ImageView badgeFanImageView;
		FrameLayout gifLayout;
		ImageView gifBackgroundImageView;
		ImageView gifImageView;
		FrameLayout youtubeLayout;
		ImageView youtubeBackgroundImageView;
		ImageView youtubeImageView;
		HorizontalScrollView thumbnailHorizontalScrollView;
		ImageView thumbnail1ImageView;
		ImageView thumbnail2ImageView;
		ImageView thumbnail3ImageView;
		ImageView thumbnail4ImageView;
		ImageView thumbnail5ImageView;

		//FOCUS M PARTNERS
		ImageView focusmImageView;

		public DoodleTalkViewHolder(final View itemView) {
			super(itemView);

			// Wraps all normal post content. Partner rows hide it and show the ad image looked up
			// at the end of this constructor.
			talkLayout = (LinearLayout) itemView.findViewById(R.id.talk_item);


			profileRoundedImageView = (RoundedImageView) itemView.findViewById(R.id.row_of_talk_user_thumbnail_image);
			levelTextView = (TextView) itemView.findViewById(R.id.row_of_talk_user_level_textView);
			nicknameTextView = (TextView) itemView.findViewById(R.id.talk_user_name_textView);
			timeTextView = (TextView) itemView.findViewById(R.id.talk_user_time_textView);
			contentsTextView = (TextView) itemView.findViewById(R.id.talk_contetns_textView);
			stickerImageView = (ImageView) itemView.findViewById(R.id.talk_sticker_imageView);
			goodTextView = (TextView) itemView.findViewById(R.id.talk_good_textView);
			replyTextView = (TextView) itemView.findViewById(R.id.talk_reply_textView);


			// The badge strip and its two images, shown or hidden together by the rank checks
			// during binding.
			badgeLayout = (LinearLayout) itemView.findViewById(R.id.talk_badge_layout);
			badgeRankImageView = (ImageView) itemView.findViewById(R.id.talk_user_rank_badge_imageview);
			badgeFanImageView = (ImageView) itemView.findViewById(R.id.talk_user_fan_rank_badge_imageview);

			//GIF
			gifLayout = (FrameLayout) itemView.findViewById(R.id.talk_contents_gif_layout);
			gifBackgroundImageView = (ImageView) itemView.findViewById(R.id.talk_contents_gif_background_imagview);
			gifImageView = (ImageView) itemView.findViewById(R.id.talk_contents_gif_imagview);

			//YOUTUBE
			youtubeLayout = (FrameLayout) itemView.findViewById(R.id.talk_contents_youtube_layout);
			// The background shows the video thumbnail and the icon view shows the play image over
			// it.
			youtubeBackgroundImageView = (ImageView) itemView.findViewById(R.id.talk_contents_youtube_background_imagview);
			youtubeImageView = (ImageView) itemView.findViewById(R.id.talk_contents_youtube_imagview);


			thumbnailHorizontalScrollView = (HorizontalScrollView) itemView.findViewById(R.id.talk_thumbnail_horizontal_scrollview);

			//IMAGES
			thumbnail1ImageView = (ImageView) itemView.findViewById(R.id.talk_thumbnail_1_imageview);
			// Slots 1 to 5 follow the post's pic1 to pic5 fields in order, and each opens the
			// post's detail screen when tapped.
			thumbnail2ImageView = (ImageView) itemView.findViewById(R.id.talk_thumbnail_2_imageview);
			thumbnail3ImageView = (ImageView) itemView.findViewById(R.id.talk_thumbnail_3_imageview);
			thumbnail4ImageView = (ImageView) itemView.findViewById(R.id.talk_thumbnail_4_imageview);
			thumbnail5ImageView = (ImageView) itemView.findViewById(R.id.talk_thumbnail_5_imageview);

			//FOCUS M PARTNERS
			focusmImageView = (ImageView) itemView.findViewById(R.id.talk_contents_focus_m_image);
		}

	}
}
