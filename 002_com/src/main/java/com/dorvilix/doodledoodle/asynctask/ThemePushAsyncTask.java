/*
 * Sends the same theme to a list of user ids, one request per id, from the background thread. Each
 * request carries the id, the theme's fields and the theme category, joined as a `key=value&...`
 * string and passed to `HttpConnectionHandler` with a fixed endpoint. The task returns nothing and
 * has no `onPostExecute`. A network failure for one id is logged and the loop moves on to the next
 * id.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.Theme;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ThemePushAsyncTask extends AsyncTask<Void, Void, Void>{
	private static final String TAG = ThemePushAsyncTask.class.getSimpleName();
	private Context context;
	/**
	 * Each id in this list gets its own request; the theme and category are the same for every
	 * request.
	 */
	private List<String> calledIds;
	private Theme theme;
	private String themeCategory;
	
	public ThemePushAsyncTask(Context context, String themeCategory, ArrayList<String> ids, Theme theme) {
		this.context = context;
		this.calledIds = ids;
		this.theme = theme;
		this.themeCategory = themeCategory;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A null or empty id list sends nothing, and the task simply finishes with a null result.
		if(calledIds!=null && calledIds.size()>0){
			for (String calledId : calledIds) {
				// The try sits inside the loop, so a `MalformedURLException` or `IOException` for
				// one id does not stop the requests for the ids after it.
				try{
			 		BLog.d(TAG, "calledId : "+calledId + "/");
			 		// A new buffer is built for each id, because the `uid` parameter changes while
			 		// all the other values repeat.
			 		StringBuffer sb = new StringBuffer();
			 		// Only `uid`, `title`, `comment`, `creator_name` and `theme_category` are
			 		// URL-encoded with UTF-8; the other getters are appended in their plain string
			 		// form. `String.valueOf` turns a null value into the text "null".
			 		sb.append("uid=" + URLEncoder.encode(String.valueOf(calledId), "UTF-8"));
			 		sb.append("&position=" + theme.getPosition());
					sb.append("&num=" + theme.getNum());
					sb.append("&title=" + URLEncoder.encode(String.valueOf(theme.getTitle()), "UTF-8"));
					sb.append("&comment=" + URLEncoder.encode(String.valueOf(theme.getComment()), "UTF-8"));
					sb.append("&down_count=" + theme.getDown_count());
					sb.append("&click_count=" + theme.getClick_count());
					sb.append("&category=" + theme.getCategory());
					sb.append("&file_apk=" + theme.getFile_apk());
					sb.append("&file_resolution=" + theme.getFile_resolution());
					sb.append("&file_review_zip=" + theme.getFile_review_zip());
					sb.append("&file_size=" + theme.getFile_size());
					sb.append("&creator_image=" + theme.getCreator_image());
					sb.append("&creator_name=" + URLEncoder.encode(String.valueOf(theme.getCreator_name()), "UTF-8"));
					sb.append("&creator_url=" + theme.getCreator_url());
					sb.append("&review_image_count=" + theme.getReview_image_count());
					sb.append("&price_icon=" + theme.getPrice_icon());
					sb.append("&price=" + theme.getPrice());
					sb.append("&price_state=" + theme.getPrice_state());
					sb.append("&bookmark_count=" + theme.getBookmark_count());
					sb.append("&reply_count=" + theme.getReply_count());
					sb.append("&my_bookmark=" + theme.getMy_bookmark());
					sb.append("&my_down=" + theme.getMy_down());
					sb.append("&fullset=" + theme.getFullset());
					sb.append("&theme_category=" + URLEncoder.encode(String.valueOf(themeCategory), "UTF-8"));
					
					// The endpoint and the joined parameter string go to the handler as two
					// separate arguments; any response is ignored.
					new HttpConnectionHandler("https://api.drawapp.example/doodle/gcm/themegcm.php", sb.toString()).doConnection();
			    } catch (MalformedURLException e) {
			    	BLog.e(TAG, e);
			    } catch (IOException e) {
			    	BLog.e(TAG, e);
			    } 
			}
		}
		
		return null;
	}
}
