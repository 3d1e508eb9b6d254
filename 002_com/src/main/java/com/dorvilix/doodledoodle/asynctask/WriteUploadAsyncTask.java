package com.dorvilix.doodledoodle.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.helper.ModifyProfileHelperImpl;
import com.dorvilix.doodledoodle.model.listener.CompleteReply;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;

/**
 * Uploads a talk post (TalkWriteActivity) or a reply (ReplyActivity, TalkContentsMainActivity). Local pictures are sent to
 * the file server first and replaced by their URLs. A post answers with its new num; then the
 * points are updated and the new post opens in place of the write screen. A reply answers
 * "R0000"; then the listener reloads the replies.
 */
public class WriteUploadAsyncTask extends AsyncTask<String, Void, String> {

	private static final String TAG = WriteUploadAsyncTask.class.getSimpleName();
	private static final String TALK_UPLOAD_URL = "https://api.service.example/doodle/list/talk_upload.php";
	private static final String REPLY_INSERT_URL = "https://api.service.example/doodle/theme/Development/theme_reply_insertV2.php";
	/** Talk replies (TalkContentsMainActivity) go to the talk board's own endpoint. */
	private static final String TALK_REPLY_INSERT_URL = "https://api.service.example/doodle/list/talk_reply_insert.php";
	/** Uploaded file names are served under this prefix. */
	private static final String PREFIX_FILE_URL = "http://files.service.example/doodletalk/profile/";
	/** Points a new post earns (LevelUpdateAsyncTask). */
	private static final String POST_SCORE = "10";

	private final Activity activity;
	private final boolean isReply;
	private CompleteReply listener;
	private String title, contents, category, id, name, sticker, youtube, youtube_thumbnail;
	private String[] image_path, gif;
	private String num, image_addr, themeCategory;
	private CustomCircleProgressDialog progressDialog;

	/** A talk post; gif holds the GIF path and its still PNG (either may be null). */
	public WriteUploadAsyncTask(Activity activity, String title, String contents, String category, String id, String name,
								String[] image_path, String sticker, String youtube, String youtube_thumbnail, String[] gif) {
		this.activity = activity;
		this.isReply = false;
		this.title = title;
		this.contents = contents;
		this.category = category;
		this.id = id;
		this.name = name;
		this.image_path = image_path;
		this.sticker = sticker;
		this.youtube = youtube;
		this.youtube_thumbnail = youtube_thumbnail;
		this.gif = gif;
	}

	/** A reply to content num of themeCategory; image_addr is a local picture, a sticker URL or "". */
	public WriteUploadAsyncTask(Activity activity, CompleteReply listener, String num, String id, String name,
								String contents, String image_addr, String themeCategory) {
		this.activity = activity;
		this.isReply = true;
		this.listener = listener;
		this.num = num;
		this.id = id;
		this.name = name;
		this.contents = contents;
		this.image_addr = image_addr;
		this.themeCategory = themeCategory;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new CustomCircleProgressDialog(activity);
		progressDialog.setTitleText(activity.getString(R.string.do_circle_progress_upload));
		if (!progressDialog.isShowing()) progressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("u_id=").append(enc(id)).append("&u_name=").append(enc(name)).append("&contents=").append(enc(contents));
			if (isReply) {
				String image = toUrl(image_addr);
				if (image == null) return null;
				if ("talk".equals(themeCategory)) {
					sb.append("&parent=").append(enc(num)).append("&image_addr=").append(enc(image));
					return new HttpConnectionHandler(TALK_REPLY_INSERT_URL, sb.toString()).doConnection();
				}
				sb.append("&num=").append(enc(num));
				sb.append("&theme_category=").append(enc(ThemeRequestAddressUtils.convertThemeNameToCode(themeCategory)));
				sb.append("&image_addr=").append(enc(image));
				return new HttpConnectionHandler(REPLY_INSERT_URL, sb.toString()).doConnection();
			}
			sb.append("&title=").append(enc(title)).append("&category=").append(enc(category));
			for (int i = 0; i < 5; i++) {
				String pic = toUrl(image_path != null && i < image_path.length ? image_path[i] : "");
				if (pic == null) return null;
				sb.append("&u_pic").append(i + 1).append('=').append(enc(pic));
			}
			String gifUrl = toUrl(gif != null && gif.length > 0 && StringUtils.isNotEmptyString(gif[0]) ? gif[0] : "");
			String gifThumb = toUrl(gif != null && gif.length > 1 && StringUtils.isNotEmptyString(gifUrl) ? gif[1] : "");
			if (gifUrl == null || gifThumb == null) return null;
			sb.append("&sticker=").append(enc(sticker)).append("&youtube=").append(enc(youtube));
			sb.append("&youtube_thumbnail=").append(enc(youtube_thumbnail));
			sb.append("&gif=").append(enc(gifUrl)).append("&gif_thumb=").append(enc(gifThumb));
			return new HttpConnectionHandler(TALK_UPLOAD_URL, sb.toString()).doConnection();
		} catch (Exception e) {
			BLog.e(TAG, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		String reply = result == null ? "" : result.trim();
		if (isReply && "R0000".equals(reply)) {
			if (listener != null) listener.onCompleteReply();
		} else if (!isReply && reply.matches("\\d+")) {
			new LevelUpdateAsyncTask(activity, id, POST_SCORE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetContentsIntentAsyncTask(activity, id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			BLog.e(TAG, "upload failed : " + reply);
			ToastUtils.ToastShow(activity, R.string.network_fail);
		}
	}

	/** "" and URLs stay as they are; a local file is uploaded (null when that fails). */
	private String toUrl(String path) {
		if (StringUtils.isEmptyString(path) || path.startsWith("http")) return path == null ? "" : path;
		String file = new ModifyProfileHelperImpl().uploadImageFile(id, path);
		return file == null ? null : PREFIX_FILE_URL + file;
	}

	private static String enc(String value) {
		return value == null ? "" : StringUtils.toUTF8String(value);
	}
}
