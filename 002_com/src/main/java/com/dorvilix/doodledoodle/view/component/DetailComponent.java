/*
 * Shows a creator's profile block on a detail screen and wires its bookmark, reply and share
 * buttons. The constructors inflate the layout and look up the child views. initValue then stores
 * the item's identifiers and URLs in fields, paints the bookmark icon, profile and comment, and
 * attaches the click listeners only as its last step, so the buttons do nothing until initValue
 * has run. The bookmark listener flips the stored flag and posts to the bookmark URL on a new
 * thread. The reply listener opens ReplyActivity with the category and number, and the share
 * listener opens a share dialog.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.ReplyActivity;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DetailComponent extends FrameLayout {

	private static final String TAG = DetailComponent.class.getSimpleName();

	private final ImageLoader imageloader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private ImageView profile_image;

	private TextView nickname_tv, url_tv;

	private CustomTextView comment_ll;

	private LinearLayout mBookmarkLayout;
	private ImageView mBookmarkImageView;
	private LinearLayout mReplyLayout;
	private LinearLayout mShareLayout;
	private String nickName;
	private String myBookmarkFlag;
	private String mbookmarkUrl;
	private String mShareUrl;
	private String themeCategory, num;
	private String mTitle, mThumbnail;

	public DetailComponent(Context context) {
		super(context);
		init();
	}

	public DetailComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageView getCreatorImage() {
		return profile_image;
	}

	public TextView getCreatorName() {
		return nickname_tv;
	}

	private void init() {
		inflate(getContext(), R.layout.detail_component, this);

		mBookmarkImageView = (ImageView) findViewById(R.id.detail_profile_bookmark);
		mBookmarkLayout = (LinearLayout) findViewById(R.id.detail_profile_bookmark_layout);
		mReplyLayout = (LinearLayout) findViewById(R.id.detail_profile_reply);
		mShareLayout = (LinearLayout) findViewById(R.id.detail_profile_share);

		profile_image = (ImageView) findViewById(R.id.detail_profile_image);
		nickname_tv = (TextView) findViewById(R.id.detail_profile_nickname);
		url_tv = (TextView) findViewById(R.id.detail_profile_url);
		comment_ll = (CustomTextView) findViewById(R.id.detail_profile_comment);
		// A TextView has to be in the selected state for marquee ellipsizing to scroll its text,
		// if the layout turns marquee on.
		nickname_tv.setSelected(true);

		options = new LoadImageBuilder().getOptions();
	}

	/**
	 * Every field set here is read later by the click listeners, so a second call retargets the
	 * next bookmark, reply or share click. A null bookmarkFlag leaves the icon untouched and the
	 * flag null, and later bookmark clicks then only show the network error toast.
	 */
	public void initValue(
							String theme_category, 
							String num,
							String title,
							String thumbnail,
							String bookmarkFlag, 
							String bookmarkUrl, 
							String shareUrl, 
							String profile,
							String nickName, 
							String url, 
							String comment) {

		this.themeCategory = theme_category;
		this.num = num;
		this.mTitle = title;
		this.mThumbnail = thumbnail;
		this.nickName = nickName;
		this.myBookmarkFlag = bookmarkFlag;
		this.mbookmarkUrl = bookmarkUrl;
		this.mShareUrl = shareUrl;
		
		setBookmark(bookmarkFlag);
		setCreatorProfile(profile, this.nickName, url);
		// An empty or missing comment hides the comment view instead of showing blank text;
		// nothing here sets it back to VISIBLE on a later call.
		if (StringUtils.isNotEmptyString(comment)) {
			comment_ll.setText(comment);
		} else {
			comment_ll.setVisibility(View.GONE);
		}
		setListener();

	}
	
	/**
	 * Reduces the flag to "0" or "1". "0" keeps the unbookmarked icon; any other non-null value,
	 * for example "2", counts as bookmarked and is stored as "1".
	 */
	private void setBookmark(String bookmarkFlag) {
		if (bookmarkFlag != null) {
			// 북마크 체크안했을때
			if ("0".equals(bookmarkFlag)) {
				myBookmarkFlag = "0";
				mBookmarkImageView.setBackgroundResource(R.drawable.icon_copy_bookmark);
			} else {
				myBookmarkFlag = "1";
				mBookmarkImageView.setBackgroundResource(R.drawable.icon_copy_like);
			}
		}
	}
	
	private void setCreatorProfile(String profile, String nickName, String url) {
		// A non-empty profile URL is loaded asynchronously as the view's image. Otherwise the
		// default writer icon is set as the view's background rather than its image.
		if (StringUtils.isNotEmptyString(profile)) {
			// 크리에이터 사진 에러처리 안함(기본이미지설정안함)
			imageloader.displayImage(profile, profile_image, options);
		} else {
			profile_image.setBackgroundResource(R.drawable.icon_writer);
		}
		nickname_tv.setText(nickName);
		url_tv.setText(url);
	}

	private void setListener() {
		mBookmarkLayout.setOnClickListener(mBookmarkClickListener);
		mReplyLayout.setOnClickListener(mReplyClickListener);
		mShareLayout.setOnClickListener(mShareClickListener);

	}

	/* 북마크 버튼 */
	View.OnClickListener mBookmarkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The click needs both a known flag and a live connection. If either is missing, it
			// only shows the network error toast and touches neither the icon nor the server.
			if (myBookmarkFlag != null && AppContext.isOnConnection()) {
				// 처음에 즐겨찾기안되어있을시
				if ("0".equals(myBookmarkFlag)) {
					myBookmarkFlag = "1";
					mBookmarkImageView.setBackgroundResource(R.drawable.icon_copy_like);

					Toast toast = new Toast(getContext());
					View view = View.inflate(getContext(), R.layout.toast_custom_blue, null);
					ImageView iv = (ImageView) view.findViewById(R.id.toast_custom_iv_mbackground);

					iv.setBackgroundResource(R.drawable.icon_toast_like);
					toast.setView(view);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();

				}
				// 처음에 즐겨찾기되어있을시
				else {
					myBookmarkFlag = "0";
					mBookmarkImageView.setBackgroundResource(R.drawable.icon_copy_bookmark);

					Toast toast = new Toast(getContext());
					View view = View.inflate(getContext(), R.layout.toast_custom_blue, null);
					ImageView iv = (ImageView) view.findViewById(R.id.toast_custom_iv_mbackground);

					iv.setBackgroundResource(R.drawable.icon_toast_bookmark);
					toast.setView(view);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();

				}
				// The bookmark URL is split at '?' into endpoint and query: "path/bookmark?id=7"
				// gives url[0] "path/bookmark" and url[1] "id=7". The URL must contain a '?',
				// because url[1] is read unconditionally.
				String url[] = mbookmarkUrl.split("\\?");

				Thread bookmark_thread = new Thread(new DefaultPostRunnable(url[0], url[1]));
				bookmark_thread.start();

			} else {
				ToastUtils.ToastShow(getContext(), R.string.text_network_error);
			}
		}
	};
	
	/* 댓글 버튼 */
	View.OnClickListener mReplyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The category and number come from the latest initValue call and are sent as the
			// "theme_category" and "num" extras, possibly null.
			Intent intent = new Intent(getContext(), ReplyActivity.class);
			intent.putExtra("theme_category", themeCategory);
			intent.putExtra("num", num);
			getContext().startActivity(intent);
		}
	};
	/* 공유 버튼 */
	View.OnClickListener mShareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sharing has the same gate as bookmarking: it needs a non-null share URL and a
			// connection, and otherwise falls back to the same network error toast.
			if (mShareUrl != null && AppContext.isOnConnection()) {
				CommonShareDialog dialog = new CommonShareDialog(getContext(), mShareUrl, mTitle, mThumbnail);
				dialog.show();
				
			} else {
				ToastUtils.ToastShow(getContext(), R.string.text_network_error);
			}
			
		}
	};
	
}
