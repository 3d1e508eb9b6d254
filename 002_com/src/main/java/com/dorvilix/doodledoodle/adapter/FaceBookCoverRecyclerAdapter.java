/*
 * Fills a detail screen for one cover image: a header with the cover, its creator, bookmark and
 * share links, then a list of recommended covers. The constructor takes the item number and
 * category and builds image-loading options. The header is filled once, after setHeader has
 * supplied the cover. setList supplies the recommendations; tapping one posts a click count on a
 * background thread and opens a new detail screen in place of the current one. Tapping the creator
 * saves the creator's name as a search keyword. It then opens the list screen if no running task
 * has the main fragment activity as its base, and finishes the current screen.
 */
package com.dorvilix.doodledoodle.adapter;

import android.net.Uri;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.FaceBookCoverDetailActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.FaceBookCover;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.view.component.DetailComponent;
import com.dorvilix.doodledoodle.view.component.DetailFaceBookCoverComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FaceBookCoverRecyclerAdapter extends CommonRecyclerViewAdapter {

	private final String TAG = FaceBookCoverRecyclerAdapter.class
			.getSimpleName();
	private FaceBookCover faceBookCover;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Recommend> recommends = new ArrayList<Recommend>();

	protected DisplayImageOptions options;

	private final Context context;
	private final String themeCategory;
	private final String num;
	private final String category;
	/**
	 * URL-encoded form of the category, used as a query value in the share link; it stays null if
	 * encoding throws.
	 */
	private String encode_category;

	/**
	 * Set once the header has been filled, so later header binds do not rebuild the components or
	 * reattach the listeners.
	 */
	private boolean isHeaderLoad = false;

	/**
	 * The context must be an Activity, because the click handlers cast it to finish the screen.
	 */
	public FaceBookCoverRecyclerAdapter(final Context context,
			final String themeCategory, final String num, final String category) {
		super();
		this.context = context;
		this.themeCategory = themeCategory;
		this.num = num;
		this.category = category;
		try {
			encode_category = URLEncoder.encode(category, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			BLog.e(TAG, e);
		}

		BitmapFactory.Options option = new BitmapFactory.Options();
		// Decodes thumbnails at half width and height (a quarter of the pixels); with RGB_565 at 2
		// bytes per pixel, this keeps list bitmaps small.
		option.inSampleSize = 2;

		options = new DisplayImageOptions.Builder()
				.decodingOptions(option)
				.showImageOnLoading(R.drawable.transparent_top_mask)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setHeader(FaceBookCover faceBookCover) {
		this.faceBookCover = faceBookCover;
	}

	public void setList(List<Recommend> recommends) {
		this.recommends = recommends;
	}

	@Override
	public boolean useHeader() {
		return true;
	}

	@Override
	public ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_detail, parent, false);
		return new DetailHeaderViewHolder(itemView);
	}

	@Override
	public void onBindHeaderView(ViewHolder holder, int position) {
		if (holder instanceof DetailHeaderViewHolder && !isHeaderLoad) {

			// Returns without setting isHeaderLoad, so a header bound before setHeader is called
			// gets filled on a later bind.
			if (faceBookCover == null) {
				return;
			}
			
			isHeaderLoad = true;
			((DetailHeaderViewHolder) holder).mDetailFaceBookCoverComponent
					.initValue(faceBookCover);

			// Title, creator and comment use the Korean fields only when the locale string is
			// exactly "ko", and the English fields for every other locale.
			final String title = ("ko".equals(AppContext.localeInfo())) ? faceBookCover
					.getTitle() : faceBookCover.getTitle_en();
			final String creator = ("ko".equals(AppContext.localeInfo())) ? faceBookCover
					.getCreator_name() : faceBookCover.getCreator_name_en();

			final String comment = ("ko".equals(AppContext.localeInfo())) ? faceBookCover
					.getComment() : faceBookCover.getComment_en();

			// The bookmark link carries the item number and the URI-encoded device account; the
			// share link carries the number and the encoded category.
			final String bookmarkUrl = "https://api.sample.example/doodle/facebookcover/Development/bookmark_update.php?num=" + num
					+ "&u_id=" + Uri.encode(AppContext.getDeviceAccount());

			final String shareUrl = "https://api.sample.example/doodle/facebookcover/doodlefacebookcover.php?num="
					+ num + "&category=" + encode_category;

			((DetailHeaderViewHolder) holder).detailComponent.initValue(
					themeCategory, num, title,
					faceBookCover.getFile_list_image(),
					faceBookCover.getMy_bookmark(), bookmarkUrl, shareUrl,
					faceBookCover.getCreator_image(), creator,
					faceBookCover.getCreator_url(), comment);

			((DetailHeaderViewHolder) holder).listTitleTextView
					.setText(context.getString(R.string.you_may_like_too));

			((DetailHeaderViewHolder) holder).detailComponent.getCreatorImage()
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping either the creator image or the creator name runs the same
							// creator search.
							searchCreator(creator);
						}

					});
			
			
			((DetailHeaderViewHolder) holder).detailComponent.getCreatorName()
			.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					searchCreator(creator);
				}

			});

		}
	}

	@Override
	public boolean useFooter() {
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
	public ViewHolder onCreateBasicItemViewHolder(ViewGroup parent,
			int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_detail_list_item, parent, false);
		return new DetailBasicViewHolder(itemView);
	}

	@Override
	public void onBindBasicItemView(ViewHolder holder, int position) {
		if (holder instanceof DetailBasicViewHolder) {

			ViewGroup.LayoutParams image_params = ((DetailBasicViewHolder) holder).thumbnailImageView
					.getLayoutParams();

			// Scales the thumbnail to full screen width and keeps an 851:315 aspect ratio, e.g.
			// width 1080 gives percent = 1080 / 851 ≈ 1.269 and height (int)(315 × 1.269) = 399.
			float percent = (float) AppContext.getScreenWidth()
					/ (float) 851;
			image_params.width = AppContext.getScreenWidth();
			image_params.height = (int) ((float) 315 * percent);
			((DetailBasicViewHolder) holder).thumbnailImageView
					.setLayoutParams(image_params);

			// Each bind sets the same layout size and loads the recommendation's thumbnail URL
			// with the shared options, showing a placeholder drawable while it loads.
			imageLoader.displayImage(recommends.get(position).thumb,
					(((DetailBasicViewHolder) holder).thumbnailImageView),
					options);

			((DetailBasicViewHolder) holder).thumbnailImageView
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Without a connection, only a toast is shown and the current screen
							// stays open.
							if (!AppContext.isOnConnection()) {
								ToastUtils.ToastShow(context,
										R.string.network_failure);
								return;
							}
							((Activity) context).finish();

							// Records the click for this recommendation's number on a separate
							// thread, so the network call does not block the UI thread; the result
							// is not awaited.
							new Thread(
									new DefaultPostRunnable(
											"https://api.sample.example/doodle/facebookcover/Development/click_list_json.php",
											"num="
													+ recommends.get(position).num))
									.start();

							// Opens the tapped recommendation in a new detail screen, passing its
							// number and the same category, after the current screen was finished
							// above.
							Intent intent = new Intent(context,
									FaceBookCoverDetailActivity.class);
							intent.putExtra("num", recommends.get(position).num);
							intent.putExtra("category", category);
							context.startActivity(intent);
						}

					});

		}

	}

	@Override
	public int getBasicItemCount() {

		// Counts only the recommendations; the header is handled separately through useHeader.
		return (recommends != null) ? recommends.size() : 0;

	}

	@Override
	public int getBasicItemType(int position) {
		return 0;

	}

	public class DetailHeaderViewHolder extends ViewHolder {

		DetailComponent detailComponent;
		DetailFaceBookCoverComponent mDetailFaceBookCoverComponent;
		TextView listTitleTextView;

		public DetailHeaderViewHolder(View itemView) {
			super(itemView);

			mDetailFaceBookCoverComponent = (DetailFaceBookCoverComponent) itemView
					.findViewById(R.id.detailFaceBookCoverComponent);

			detailComponent = (DetailComponent) itemView
					.findViewById(R.id.detailComponent);

			listTitleTextView = (TextView) itemView
					.findViewById(R.id.list_title);
		}
	}

	public class DetailBasicViewHolder extends ViewHolder {
		ImageView thumbnailImageView;

		public DetailBasicViewHolder(View itemView) {
			super(itemView);

			thumbnailImageView = (ImageView) itemView
					.findViewById(2131690403);

		}
	}

	/**
	 * Saves the creator name as the search keyword, may start the list screen, then finishes the
	 * current detail screen.
	 */
	private void searchCreator(String creatorName) {
		SharedPreferencesHandler.setSearchKeyword(creatorName);

		movePreActivity();

		((Activity) context).finish();
	}
	
	/**
	 * Starts the list screen only when none of up to 10 running tasks has the main fragment
	 * activity as its base; if one does, nothing is started.
	 */
	private void movePreActivity(){
		boolean isAlreadyLoaded = true;

		ActivityManager acm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 10 tasks returned are scanned, so a matching task beyond them is not
		// found.
		List<ActivityManager.RunningTaskInfo> Info = acm.getRunningTasks(10);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : Info) {

			if (runningTaskInfo.baseActivity.getClassName().equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")) {

				isAlreadyLoaded = false;
				break;
			}
		}
		
		if(isAlreadyLoaded){
			Intent intent = new Intent(context, WallpaperListFragmentActivity.class);
			// The intent carries a "push_theme" extra naming the theme the list screen should
			// show.
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra("push_theme", "페이스북커버");
			context.startActivity(intent);
		}
	}

}
