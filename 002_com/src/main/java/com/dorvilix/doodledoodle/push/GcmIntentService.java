/*
 * Turns incoming push-message extras into system notifications whose tap opens a matching screen
 * or link. onHandleIntent reads the extras and takes one of two paths: a payload with
 * doodle_gcm_code goes straight to a view-a-URI notification, and any other payload is scanned key
 * by key, with recognised key/value pairs handing the whole bundle to a handler. Each handler
 * rescans the bundle for its own keys, builds the target Intent, checks a per-category switch in
 * the "push" preferences (an unset switch counts as "1", meaning on), and calls sendNotification.
 * mainPush is the exception: it builds its own notification and can also start a popup activity.
 * The talk and theme fields are the only state kept between calls, and each handler that uses one
 * resets it before filling it.
 */
package com.dorvilix.doodledoodle.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.BellListFragmentActivity;
import com.dorvilix.doodledoodle.activity.CoinShopFragmentActivity;
import com.dorvilix.doodledoodle.activity.DoodleStyleFragmentActivity;
import com.dorvilix.doodledoodle.activity.FullsetListActivity;
import com.dorvilix.doodledoodle.activity.HelpActivity;
import com.dorvilix.doodledoodle.activity.HelpDetailActivity;
import com.dorvilix.doodledoodle.activity.IconPackDetailActivity;
import com.dorvilix.doodledoodle.activity.KeyboardThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.LauncherThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.MessengerThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.NoticeActivity;
import com.dorvilix.doodledoodle.activity.NoticeDetailActivity;
import com.dorvilix.doodledoodle.activity.PracticalityThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.SoundThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.activity.StylePackDetailActivity;
import com.dorvilix.doodledoodle.activity.TalkContentsMainActivity;
import com.dorvilix.doodledoodle.activity.ThemeDetailActivity;
import com.dorvilix.doodledoodle.activity.TopbarThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.Talk;
import com.dorvilix.doodledoodle.model.Theme;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;

/**
 * IntentService delivers each intent to onHandleIntent on one worker thread, one at a time, so the
 * talk and theme fields are never touched by two pushes at once. Blocking work such as the
 * synchronous image load in mainPush runs off the main thread.
 */
public class GcmIntentService extends IntentService {
	private static final String TAG = GcmIntentService.class.getSimpleName();

	/**
	 * The string passed to super is the name IntentService gives its worker thread; it has no
	 * effect on which messages arrive.
	 */
	public GcmIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		BLog.i(TAG, "onHandleIntent......");
		// getExtras returns null for an intent with no extras, so every path below assumes the
		// delivering intent carries a bundle.
		Bundle bundle = intent.getExtras();
		
		// The presence of doodle_gcm_code alone picks this path, whatever its value. title, msg
		// and uri are cast to String, so each must be stored as a String in the bundle.
		if(null != bundle.get("doodle_gcm_code")){
			BLog.i(TAG, "doodle_gcm_code is not null : " + bundle.get("doodle_gcm_code"));
			commonGcm((String) bundle.get("title"), (String) bundle.get("msg"), (String) bundle.get("uri"));
		}
		else{
			BLog.i(TAG, "doodle_gcm_code is null");		
			
			// Keys are visited in the bundle's own iteration order. Every recognised pair
			// dispatches, so a payload holding both "doodle" and "notice" runs two handlers, and
			// because both post notification id 1, the later one replaces the earlier.
			Iterator<String> iter = bundle.keySet().iterator();
			BLog.d(TAG, iter.toString());
	
			while (iter.hasNext()) {
				String key = iter.next();
				// toString is called on every value, so each extra in the payload must be
				// non-null.
				String value = bundle.get(key).toString();
	
				// A handler runs only when both the key and its exact value match. A known key
				// with any other value, such as "doodle" with an unlisted value, is skipped
				// without a notification.
				if ("doodle".equals(key)) {
					if ("두들톡".equals(value)) {
						doodletalk(this, bundle);
					}
					else if ("두들스타일".equals(value)) {
						doodleStyle(this, bundle);
					}
					else if ("소환".equals(value)) {
						welcomeTalk(this, bundle);
					}
	
				}
				else if ("doodle_theme".equals(key)) {
					if ("테마".equals(value)) {
						theme(this, bundle);
					}
	
				}
				else if ("theme_list".equals(key)) {
					if ("테마리스트".equals(value)) {
						themelist(this, bundle);
					}
	
				}
				else if ("background_list".equals(key)) {
					if ("배경화면리스트".equals(value)) {
						backgroundlist(this, bundle);
					}
	
				}
				else if ("notice".equals(key)) {
					if ("메인푸시".equals(value)) {
						mainPush(this, bundle);
					}
					else if ("공지사항".equals(value)) {
						noticePush(this, bundle);
					}
					else if ("도움말".equals(value)) {
						helpPush(this, bundle);
					}
					else if("풀셋".equals(value)) {
						fullsetPush(this, bundle);
					}
				}
				else if ("coinshop".equals(key)) {
					// Unlike the keys above, "coinshop" and "doodle_scheme" dispatch whatever
					// their value is.
					coinshopPush(this, bundle);
				}
				else if ("doodle_scheme".equals(key)) {
					linkSchemePush(this, bundle);
				}
			}
		}

		
	}

	/**
	 * Used as the notification title by the talk, style and theme handlers, whose payloads carry
	 * no title of their own.
	 */
	public String defaultTitle = "두들두들";
	/**
	 * This path is gated by SharedPreferencesHandler.isAgreeNoticeAlert rather than by the
	 * msg_1/msg_2/msg_3 switches the other handlers read. The tap opens whatever activity handles
	 * ACTION_VIEW for the parsed uri.
	 */
	private void commonGcm(String title, String msg, String uri) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		if (SharedPreferencesHandler.isAgreeNoticeAlert()) {
			sendNotification(intent, msg, title);
		}

	}
	
	/**
	 * Holds the post being assembled by doodletalk or welcomeTalk; its values only feed the tap
	 * intent built at the end of the same call.
	 */
	private Talk talk;
	/**
	 * Collects the post fields into talk, copies them into a TalkContentsMainActivity intent, and
	 * lets the msg_1 payload value pick which preference switch decides whether to notify.
	 */
	private void doodletalk(Context context, Bundle bundle) {
		talk = null;

		String msg = "";
		Iterator<String> iter = bundle.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);

			if (	"msg".equals(key)
					|| "num".equals(key)
					|| "title".equals(key)
					|| "contents".equals(key)
					|| "category".equals(key)
					|| "wr_time".equals(key)
					|| "u_id".equals(key)
					|| "u_name".equals(key)
					|| "thumb".equals(key)
					|| "good".equals(key)
					|| "pic1".equals(key)
					|| "pic2".equals(key)
					|| "pic3".equals(key)
					|| "pic4".equals(key)
					|| "pic5".equals(key)
					|| "sticker".equals(key)
					|| "youtube".equals(key)
					|| "youtube_thumbnail".equals(key)
					|| "msg_1".equals(key)
					|| "level".equals(key)
					|| "badge".equals(key)
					|| "fan_rank".equals(key)
					|| "gif".equals(key)
					|| "gif_thumb".equals(key)) {
				// The talk field lives on the service instance, not on this call. It is cleared when
				// each call starts, so no values carry over from an earlier push handled by the same
				// instance. It is created only when one of the listed keys is present, so a
				// payload without any of them sends no notification.
				if (talk == null) {
					talk = new Talk();
				}

				// "msg" is kept out of talk and becomes both the ticker and the body text of the
				// notification.
				if ("msg".equals(key)) {
					msg = value;
				}
				else if ("num".equals(key)) {
					talk.setNum(value);
				}
				else if ("title".equals(key)) {
					talk.setTitle(value);
				}
				else if ("contents".equals(key)) {
					talk.setContents(value);
				}
				else if ("category".equals(key)) {
					talk.setCategory(value);
				}
				else if ("wr_time".equals(key)) {
					talk.setWr_time(value);
				}
				else if ("u_id".equals(key)) {
					talk.setU_id(value);
				}
				else if ("u_name".equals(key)) {
					talk.setU_name(value);
				}
				else if ("thumb".equals(key)) {
					talk.setThumb(value);
				}
				else if ("good".equals(key)) {
					talk.setGood(value);
				}
				else if ("pic1".equals(key)) {
					talk.setU_pic1(value);
				}
				else if ("pic2".equals(key)) {
					talk.setU_pic2(value);
				}
				else if ("pic3".equals(key)) {
					talk.setU_pic3(value);
				}
				else if ("pic4".equals(key)) {
					talk.setU_pic4(value);
				}
				else if ("pic5".equals(key)) {
					talk.setU_pic5(value);
				}
				else if ("sticker".equals(key)) {
					talk.setSticker(value);
				}
				else if ("youtube".equals(key)) {
					talk.setYoutube(value);
				}
				else if ("youtube_thumbnail".equals(key)) {
					talk.setYoutube_thumbnail(value);
				}
				else if ("msg_1".equals(key)) {
					// The payload key msg_1 fills the post's push type, which the end of this
					// method maps to one of the three preference switches. It is not the same
					// thing as the preference key of the same name.
					talk.setPush(value);
				}
				else if ("level".equals(key)) {
					talk.setLevel(value);
				}
				else if ("badge".equals(key)) {
					// The payload key "badge" is stored through setRank and read back with getRank
					// under the extra name "badge", so the name is the same on both ends.
					talk.setRank(value);
				}
				else if ("fan_rank".equals(key)) {
					talk.setFan_rank(value);
				}
				else if ("gif".equals(key)) {
					talk.setGif(value);
				}
				else if ("gif_thumb".equals(key)) {
					talk.setGif_thumb(value);
				}
			}
		}

		if (talk != null) {
			// Fields missing from the payload are passed as whatever the Talk getters return for
			// an unset field.
			Intent tIntent = new Intent(context, TalkContentsMainActivity.class);
			tIntent.putExtra("num", talk.getNum());
			tIntent.putExtra("title", talk.getTitle());
			tIntent.putExtra("contents", talk.getContents());
			tIntent.putExtra("category", talk.getCategory());
			tIntent.putExtra("wr_time", talk.getWr_time());
			tIntent.putExtra("u_id", talk.getU_id());
			tIntent.putExtra("u_name", talk.getU_name());
			tIntent.putExtra("thumb", talk.getThumb());
			tIntent.putExtra("good", talk.getGood());
			tIntent.putExtra("pic1", talk.getU_pic1());
			tIntent.putExtra("pic2", talk.getU_pic2());
			tIntent.putExtra("pic3", talk.getU_pic3());
			tIntent.putExtra("pic4", talk.getU_pic4());
			tIntent.putExtra("pic5", talk.getU_pic5());
			tIntent.putExtra("sticker", talk.getSticker());
			tIntent.putExtra("youtube", talk.getYoutube());
			tIntent.putExtra("youtube_thumbnail", talk.getYoutube_thumbnail());
			tIntent.putExtra("level", talk.getLevel());
			tIntent.putExtra("badge", talk.getRank());
			tIntent.putExtra("fan_rank", talk.getFan_rank());
			tIntent.putExtra("gif", talk.getGif());
			tIntent.putExtra("gif_thumb", talk.getGif_thumb());

			// The push type selects the switch: "n" reads msg_1, "w" reads msg_2 and "m" reads
			// msg_3. For example, a payload with msg_1="w" while the stored msg_2 is "0" posts
			// nothing. Any other type, or no msg_1 key, also posts nothing.
			if ("n".equals(talk.getPush())) {
				SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
				String receivePushMsg = pref.getString("msg_1", "1");
				if ("1".equals(receivePushMsg)) {
					sendNotification(tIntent, msg, defaultTitle);
				}
			}
			else if ("w".equals(talk.getPush())) {
				SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
				String receivePushMsg = pref.getString("msg_2", "1");
				if ("1".equals(receivePushMsg)) {
					sendNotification(tIntent, msg, defaultTitle);
				}
			}
			else if ("m".equals(talk.getPush())) {
				SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
				String receivePushMsg = pref.getString("msg_3", "1");
				if ("1".equals(receivePushMsg)) {
					sendNotification(tIntent, msg, defaultTitle);
				}
			}
		}

	}

	/**
	 * Works like doodletalk but creates talk up front, so a notification can go out even when the
	 * payload has none of the post keys. The post's extras are then whatever the Talk getters
	 * return when unset.
	 */
	private void welcomeTalk(Context context, Bundle bundle) {
		String msg = "";
		Iterator<String> iter = bundle.keySet().iterator();
		talk = new Talk();

		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);

			if ("msg".equals(key)) {
				msg = value;
			}
			else if ("num".equals(key)) {
				talk.setNum(value);
			}
			else if ("title".equals(key)) {
				talk.setTitle(value);
			}
			else if ("contents".equals(key)) {
				talk.setContents(value);
			}
			else if ("category".equals(key)) {
				talk.setCategory(value);
			}
			else if ("wr_time".equals(key)) {
				talk.setWr_time(value);
			}
			else if ("u_id".equals(key)) {
				talk.setU_id(value);
			}
			else if ("u_name".equals(key)) {
				talk.setU_name(value);
			}
			else if ("thumb".equals(key)) {
				talk.setThumb(value);
			}
			else if ("good".equals(key)) {
				talk.setGood(value);
			}
			else if ("pic1".equals(key)) {
				talk.setU_pic1(value);
			}
			else if ("pic2".equals(key)) {
				talk.setU_pic2(value);
			}
			else if ("pic3".equals(key)) {
				talk.setU_pic3(value);
			}
			else if ("pic4".equals(key)) {
				talk.setU_pic4(value);
			}
			else if ("pic5".equals(key)) {
				talk.setU_pic5(value);
			}
			else if ("sticker".equals(key)) {
				talk.setSticker(value);
			}
			else if ("youtube".equals(key)) {
				talk.setYoutube(value);
			}
			else if ("youtube_thumbnail".equals(key)) {
				talk.setYoutube_thumbnail(value);
			}
			else if ("msg_1".equals(key)) {
				talk.setPush(value);
			}
			else if ("level".equals(key)) {
				talk.setLevel(value);
			}
			else if ("badge".equals(key)) {
				talk.setRank(value);
			}
			else if ("fan_rank".equals(key)) {
				talk.setFan_rank(value);
			}
			else if ("gif".equals(key)) {
				talk.setGif(value);
			}
			else if ("gif_thumb".equals(key)) {
				talk.setGif_thumb(value);
			}
		}

		Intent tIntent = new Intent(context, TalkContentsMainActivity.class);
		tIntent.putExtra("num", talk.getNum());
		tIntent.putExtra("title", talk.getTitle());
		tIntent.putExtra("contents", talk.getContents());
		tIntent.putExtra("category", talk.getCategory());
		tIntent.putExtra("wr_time", talk.getWr_time());
		tIntent.putExtra("u_id", talk.getU_id());
		tIntent.putExtra("u_name", talk.getU_name());
		tIntent.putExtra("thumb", talk.getThumb());
		tIntent.putExtra("good", talk.getGood());
		tIntent.putExtra("pic1", talk.getU_pic1());
		tIntent.putExtra("pic2", talk.getU_pic2());
		tIntent.putExtra("pic3", talk.getU_pic3());
		tIntent.putExtra("pic4", talk.getU_pic4());
		tIntent.putExtra("pic5", talk.getU_pic5());
		tIntent.putExtra("sticker", talk.getSticker());
		tIntent.putExtra("youtube", talk.getYoutube());
		tIntent.putExtra("youtube_thumbnail", talk.getYoutube_thumbnail());
		tIntent.putExtra("level", talk.getLevel());
		tIntent.putExtra("badge", talk.getRank());
		tIntent.putExtra("fan_rank", talk.getFan_rank());
		tIntent.putExtra("gif", talk.getGif());
		tIntent.putExtra("gif_thumb", talk.getGif_thumb());

		// Gating here ignores the push type read from msg_1 and uses only the msg_3 switch. The
		// literal title below is the same text as defaultTitle.
		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_3", "1");
		BLog.d(TAG, receivePushMsg);

		if ("1".equals(receivePushMsg)) {
			sendNotification(tIntent, msg, "두들두들");
		}
	}

	/**
	 * Opens a style or icon-pack detail screen. position and num are passed as Strings and stay
	 * empty when the payload lacks them.
	 */
	private void doodleStyle(Context context, Bundle bundle) {
		String msg = "";
		String position = "";
		String num = "";
		String category = "";
		Iterator<String> iter = bundle.keySet().iterator();

		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);

			// The four checks are separate ifs rather than an else-if chain; bundle keys are
			// unique, so at most one of them matches per key.
			if ("msg".equals(key)) {
				msg = value;
			}
			if ("position".equals(key)) {
				position = value;
			}
			if ("num".equals(key)) {
				num = value;
			}
			if ("category".equals(key)) {
				category = value;
			}
		}

		Intent tIntent = null;
		// Only an exact category match sends the tap to IconPackDetailActivity. Any other
		// category, including a missing one (empty string), goes to StylePackDetailActivity.
		if ("아이콘팩".equals(category)) {
			tIntent = new Intent(context, IconPackDetailActivity.class);
		}
		else {
			tIntent = new Intent(context, StylePackDetailActivity.class);
		}
		tIntent.putExtra("position", position);
		tIntent.putExtra("num", num);

		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_3", "1");
		BLog.d(TAG, receivePushMsg);

		if ("1".equals(receivePushMsg)) {
			sendNotification(tIntent, msg, defaultTitle);
		}
	}

	/**
	 * Holds the theme being assembled by theme(); it is reset to null at the start of each call.
	 */
	private Theme theme;

	/**
	 * Copies the t_-prefixed payload keys into a Theme, turns it into ThemeDetailActivity extras
	 * without the prefix (t_num becomes "num"), and notifies under the msg_3 switch. The
	 * notification text comes from t_msg.
	 */
	private void theme(Context context, Bundle bundle) {
		theme = null;
		String msg = "";

		Iterator<String> iter = bundle.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);

			// Any key in this list creates the Theme. "level" creates it but has no setter below,
			// so a payload whose only listed key is level still yields a notification, with every
			// field left unset.
			if (	"t_position".equals(key)
					|| "t_num".equals(key)
					|| "t_title".equals(key)
					|| "t_comment".equals(key)
					|| "t_down_count".equals(key)
					|| "t_click_count".equals(key)
					|| "t_file_apk".equals(key)
					|| "t_file_resolution".equals(key)
					|| "t_file_review_zip".equals(key)
					|| "t_file_size".equals(key)
					|| "t_creator_image".equals(key)
					|| "t_creator_name".equals(key)
					|| "t_creator_url".equals(key)
					|| "t_review_image_count".equals(key)
					|| "t_price_icon".equals(key)
					|| "t_price".equals(key)
					|| "t_price_state".equals(key)
					|| "t_bookmark_count".equals(key)
					|| "t_reply_count".equals(key)
					|| "t_my_bookmark".equals(key)
					|| "t_my_down".equals(key)
					|| "t_fullset".equals(key)
					|| "t_theme_category".equals(key)
					|| "level".equals(key)) {
				if (theme == null) {
					theme = new Theme();
				}
			}

			// Every key tested in this chain appears in the creation list above, so theme is
			// already non-null whenever a setter runs. t_msg is not in that list and only sets
			// msg.
			if ("t_position".equals(key)) {
				theme.setPosition(value);
			}
			else if ("t_num".equals(key)) {
				theme.setNum(value);
			}
			else if ("t_title".equals(key)) {
				theme.setTitle(value);
			}
			else if ("t_comment".equals(key)) {
				theme.setComment(value);
			}
			else if ("t_down_count".equals(key)) {
				theme.setDown_count(value);
			}
			else if ("t_click_count".equals(key)) {
				theme.setClick_count(value);
			}
			else if ("t_file_apk".equals(key)) {
				theme.setFile_apk(value);
			}
			else if ("t_file_resolution".equals(key)) {
				theme.setFile_resolution(value);
			}
			else if ("t_file_review_zip".equals(key)) {
				theme.setFile_review_zip(value);
			}
			else if ("t_file_size".equals(key)) {
				theme.setFile_size(value);
			}
			else if ("t_creator_image".equals(key)) {
				theme.setCreator_image(value);
			}
			else if ("t_creator_name".equals(key)) {
				theme.setCreator_name(value);
			}
			else if ("t_creator_url".equals(key)) {
				theme.setCreator_url(value);
			}
			else if ("t_review_image_count".equals(key)) {
				theme.setReview_image_count(value);
			}
			else if ("t_price_icon".equals(key)) {
				theme.setPrice_icon(value);
			}
			else if ("t_price".equals(key)) {
				theme.setPrice(value);
			}
			else if ("t_price_state".equals(key)) {
				theme.setPrice_state(value);
			}
			else if ("t_bookmark_count".equals(key)) {
				theme.setBookmark_count(value);
			}
			else if ("t_reply_count".equals(key)) {
				theme.setReply_count(value);
			}
			else if ("t_my_bookmark".equals(key)) {
				theme.setMy_bookmark(value);
			}
			else if ("t_my_down".equals(key)) {
				theme.setMy_down(value);
			}
			else if ("t_fullset".equals(key)) {
				theme.setFullset(value);
			}
			else if ("t_theme_category".equals(key)) {
				theme.setTheme_category(value);
			}
			else if ("t_msg".equals(key)) {
				msg = value;
			}

		}

		if (theme != null) {
			Intent gIntent = new Intent(context, ThemeDetailActivity.class);
			gIntent.putExtra("position", theme.getPosition());
			gIntent.putExtra("num", theme.getNum());
			gIntent.putExtra("title", theme.getTitle());
			gIntent.putExtra("comment", theme.getComment());
			gIntent.putExtra("down_count", theme.getDown_count());
			gIntent.putExtra("click_count", theme.getClick_count());
			// No payload key fills category, so the extra is whatever a new Theme holds. A null
			// value is replaced by an empty string on both the extra and the object.
			if (theme.getCategory() == null) {
				gIntent.putExtra("category", "");
				theme.setCategory("");
			}
			else {
				gIntent.putExtra("category", theme.getCategory());
			}
			gIntent.putExtra("file_apk", theme.getFile_apk());
			gIntent.putExtra("file_resolution", theme.getFile_resolution());
			gIntent.putExtra("file_review_zip", theme.getFile_review_zip());
			gIntent.putExtra("file_size", theme.getFile_size());
			gIntent.putExtra("creator_image", theme.getCreator_image());
			gIntent.putExtra("creator_name", theme.getCreator_name());
			gIntent.putExtra("creator_url", theme.getCreator_url());
			gIntent.putExtra("review_image_count", theme.getReview_image_count());
			gIntent.putExtra("price_icon", theme.getPrice_icon());
			gIntent.putExtra("price", theme.getPrice());
			gIntent.putExtra("price_state", theme.getPrice_state());
			gIntent.putExtra("bookmark_count", theme.getBookmark_count());
			gIntent.putExtra("reply_count", theme.getReply_count());
			gIntent.putExtra("my_bookmark", theme.getMy_bookmark());
			gIntent.putExtra("my_down", theme.getMy_down());
			gIntent.putExtra("fullset", theme.getFullset());
			gIntent.putExtra("theme_category", theme.getTheme_category());

			// The msg_3 switch is read only when a Theme was built. A payload with none of the
			// listed keys returns before reaching the preferences.
			SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
			String receivePushMsg = pref.getString("msg_3", "1");
			BLog.d(TAG, "쉐어드 : " + receivePushMsg);

			if ("1".equals(receivePushMsg)) {
				sendNotification(gIntent, msg, defaultTitle);
			}
		}

	}

	/**
	 * Maps the l_push_theme name to one of six theme-list activities. The title comes from the
	 * unprefixed "title" key and the body text from l_msg.
	 */
	private void themelist(Context context, Bundle bundle) {
		String msg = "";
		String title = "";
		String push_theme = "";
		
		Iterator<String> iter = bundle.keySet().iterator();

		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);

			if ("title".equals(key)) {
				title = value;
			}
			else if ("l_msg".equals(key)) {
				msg = value;
			}
			else if ("l_push_theme".equals(key)) {
				push_theme = value;
			}
		}

		// The if blocks below are independent, so a later group would win if a name were listed
		// twice. A push_theme that matches no group leaves gIntent null, and sendNotification then
		// posts nothing. The push_theme extra is attached only when an activity was chosen.
		Intent gIntent = null;
		
		// 메신저테마
		if ("카카오스토리".equals(push_theme) || "카카오톡".equals(push_theme) || "텔레그램".equals(push_theme) || "마이피플".equals(push_theme) || "고문자".equals(push_theme)
			|| "고연락처".equals(push_theme)) {
			gIntent = new Intent(context, MessengerThemeListFragmentActivity.class);
		}
		
		// 키보드테마
		if ("도돌키보드".equals(push_theme) || "폰트".equals(push_theme)) {
			gIntent = new Intent(context, KeyboardThemeListFragmentActivity.class);
		}

		// 런처테마
		if ("런처플래닛".equals(push_theme) || "고런처".equals(push_theme) || "도돌런처".equals(push_theme) 
			|| "도돌락커".equals(push_theme) || "고락커".equals(push_theme) || "모두의락커".equals(push_theme) ) {
			gIntent = new Intent(context, LauncherThemeListFragmentActivity.class);
		}
		
		//탑바테마
		if ("배터리".equals(push_theme) || "데이웅바".equals(push_theme)
			|| "파워세이브".equals(push_theme) || "태스크킬러".equals(push_theme)) {
			gIntent = new Intent(context, TopbarThemeListFragmentActivity.class);
		}
		
		//사운드
		if ("매너컨트롤러".equals(push_theme) || "알송".equals(push_theme)) {
			gIntent = new Intent(context, SoundThemeListFragmentActivity.class);
		}

		//실용테마
		if ("스피드킬러".equals(push_theme) || "슈퍼노트".equals(push_theme) || "플래시맨".equals(push_theme) || "시계위젯".equals(push_theme)
			|| "오늘할일".equals(push_theme) || "도돌캘린더".equals(push_theme) || "스타일위젯".equals(push_theme)) {
			gIntent = new Intent(context, PracticalityThemeListFragmentActivity.class);
		}
		
		if(gIntent != null){
			gIntent.putExtra("push_theme", push_theme);
		}
		

		// The msg_1 switch gates this handler. gIntent can still be null here and is passed on as
		// is.
		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_1", "1");
		if ("1".equals(receivePushMsg)) {
			sendNotification(gIntent, msg, title);
		}
	}

	/**
	 * Resolves b_push_theme to a screen through an else-if chain. The first three groups open list
	 * activities that receive the name as the push_theme extra. The HD category names instead
	 * become ACTION_VIEW intents on the doodle_background scheme.
	 */
	private void backgroundlist(Context context, Bundle bundle) {
		String msg = "";
		String push_theme = "";
		String title = "";
		Iterator<String> iter = bundle.keySet().iterator();

		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);

			if ("b_msg".equals(key)) {
				msg = value;
			}
			else if ("b_push_theme".equals(key)) {
				push_theme = value;
			}
			else if ("title".equals(key)) {
				title = value;
			}
		}

		// Matching is exact, so "HD배경화면" alone opens WallpaperListFragmentActivity, while
		// "HD배경화면_고양이" reaches the scheme branch and yields the query wallpaper_category=Cat. A
		// name found in none of the branches leaves gIntent null.
		Intent gIntent = null;
		// 움짤배경 - 배경화면
		if ("움짤배경".equals(push_theme) 
			|| "HD배경화면".equals(push_theme)
			|| "플로콘".equals(push_theme)) {
			// The three list branches attach push_theme right after creating the intent. The
			// scheme branches carry their category only in the URI query and add no extras.
			gIntent = new Intent(context, WallpaperListFragmentActivity.class);
			gIntent.putExtra("push_theme", push_theme);
		}
		// 아이콘팩 - 스타일스토어
		else if ("아이콘팩".equals(push_theme)
			||"스타일팩".equals(push_theme)
			||"만들기팩".equals(push_theme)) {
			gIntent = new Intent(context, DoodleStyleFragmentActivity.class);
			gIntent.putExtra("push_theme", push_theme);
		}
		// 벨만들기 - 벨리스트
		else if ("벨만들기".equals(push_theme)
				||"최신벨".equals(push_theme)
				||"마이벨".equals(push_theme)) {
			gIntent = new Intent(context, BellListFragmentActivity.class);
			gIntent.putExtra("push_theme", push_theme);
		}
		
		// 배경화면 전용 카테고리 매핑 
		else if("HD배경화면_달력".equals(push_theme))  // 달력
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Calendar"));
		else if("HD배경화면_가로배경".equals(push_theme))  // 가로배경
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Horizontal"));
		else if("HD배경화면_감성".equals(push_theme))  // 감성
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Emotion"));
		else if("HD배경화면_강아지".equals(push_theme))  // 강아지
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Dog"));
		else if("HD배경화면_고양이".equals(push_theme))  // 고양이
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Cat"));
		else if("HD배경화면_건물".equals(push_theme))  // 건물
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Building"));
		else if("HD배경화면_과일".equals(push_theme))  // 과일
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Fruit"));
		else if("HD배경화면_꽃".equals(push_theme))  // 꽃
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Flower"));
		else if("HD배경화면_남자전용".equals(push_theme))  // 남자전용
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Manonly"));
		else if("HD배경화면_남자연예인".equals(push_theme))  // 남자연예인
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"ManArtists"));
		else if("HD배경화면_도시".equals(push_theme))  // 도시
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"City"));
		else if("HD배경화면_동물".equals(push_theme))  // 동물
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Animal"));
		else if("HD배경화면_문장".equals(push_theme))  // 문장
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Sentence"));
		else if("HD배경화면_명화".equals(push_theme))  // 명화
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Masterpiece"));
		else if("HD배경화면_페인팅".equals(push_theme))  // 페인팅
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Painting"));
		else if("HD배경화면_바다".equals(push_theme))  // 바다
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Sea"));
		else if("HD배경화면_사물".equals(push_theme))  // 사물
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Objects"));
		else if("HD배경화면_사람".equals(push_theme))  // 사람
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Person"));
		else if("HD배경화면_세로배경".equals(push_theme))  // 세로배경
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Vertical"));
		else if("HD배경화면_식물".equals(push_theme))  // 식물
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Plant"));
		else if("HD배경화면_여자연예인".equals(push_theme))  // 여자연예인
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"WomenArtists"));
		else if("HD배경화면_인형".equals(push_theme))  // 인형
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Doll"));
		else if("HD배경화면_일러스트".equals(push_theme))  // 일러스트
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Illustration"));
		else if("HD배경화면_그래픽".equals(push_theme))  // 그래픽
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Graphics"));
		else if("HD배경화면_음식".equals(push_theme))  // 음식
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Food"));
		else if("HD배경화면_컬러".equals(push_theme))  // 컬러
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Color"));
		else if("HD배경화면_패턴".equals(push_theme))  // 패턴
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Patterns"));
		else if("HD배경화면_질감".equals(push_theme))  // 질감
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Texture"));
		else if("HD배경화면_캐릭터".equals(push_theme))  // 캐릭터
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Characters"));
		else if("HD배경화면_풍경".equals(push_theme))  // 풍경
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Scenery"));
		else if("HD배경화면_하늘".equals(push_theme))  // 하늘
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Sky"));
		else if("HD배경화면_흑백".equals(push_theme))  // 흑백
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"Blackandwhite"));
		else if("HD배경화면_두들패밀리".equals(push_theme))  // 두들패밀리
			gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("doodle_background://doodle_wallpaper?wallpaper_category="+"DoodleFamily"));
		

		// Gated by msg_1, as are the notice, help, fullset, coin-shop and link handlers.
		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_1", "1");
		BLog.d(TAG, "쉐어드 : " + receivePushMsg);

		if ("1".equals(receivePushMsg)) {
			sendNotification(gIntent, msg, title);
		}
	}

	// 도돌 전체 공지사항
	private void mainPush(Context context, Bundle bundle) {
		// Builds its own notification, unlike the other handlers, so it can attach a large picture
		// and optionally open a popup. Every field defaults to an empty string except isurl.
		String image = "";
		String title = "";
		String content = "";
		String sec_content = "";
		// With isurl defaulting to "0", a payload without isurl opens SplashActivity and may show
		// a large picture.
		String isurl = "0";
		String url = "";
		String state = "";
		Iterator<String> iter = bundle.keySet().iterator();

		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);

			if ("image".equals(key)) {
				image = value;
			}
			else if ("title".equals(key)) {
				title = value;
			}
			else if ("content".equals(key)) {
				content = value;
			}
			else if ("sec_content".equals(key)) {
				sec_content = value;
			}
			else if ("isurl".equals(key)) {
				isurl = value;
			}
			else if ("url".equals(key)) {
				url = value;
			}
			else if ("state".equals(key)) {
				state = value;
			}
		}

		// ImageLoader.getInstance returns the library's shared loader, which the app is expected
		// to have configured before loadImageSync is called.
		ImageLoader imageLoader = ImageLoader.getInstance();
		Intent intent = null;

		if ("1".equals(isurl)) {// web main
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url));
		}
		else {
			intent = new Intent(context, SplashActivity.class);
		}

		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_1", "1");
		BLog.d(TAG, "쉐어드 : " + receivePushMsg);

		// state picks the presentation: "0" posts a plain or picture notification, "1" posts the
		// same notification and also opens the popup activity. Any other state, including a
		// missing one, posts nothing.
		if ("1".equals(receivePushMsg)) {
			if ("0".equals(state)) {// 기본(텍스트,웹)
				// Request code 0 with FLAG_UPDATE_CURRENT means a pending intent that matches one
				// already held by the system is reused, and its extras are replaced with the new
				// ones.
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.push_ic_notification).setTicker(sec_content)
					.setContentTitle(title).setContentText(content).setAutoCancel(true);
				// The large picture is used only for in-app pushes that carry an image. It is
				// loaded synchronously, so posting waits for the download; the summary line is set
				// only in this state-"0" branch.
				if (!isurl.equals("1") && !image.equals("")) { // big image
					NotificationCompat.BigPictureStyle bigstyle = new NotificationCompat.BigPictureStyle();
					bigstyle.bigPicture(imageLoader.loadImageSync(image));
					bigstyle.setSummaryText(sec_content);
					builder.setStyle(bigstyle);
				}

				builder.setContentIntent(pIntent);
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Id 1 is the same id sendNotification uses, so a main push replaces any earlier
				// notification from this service, and any later one replaces it.
				notificationManager.notify(1, builder.build());
			}
			else if ("1".equals(state)) {// 팝업
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.push_ic_notification).setTicker(sec_content)
					.setContentTitle(title).setContentText(content).setAutoCancel(true);
				if (!isurl.equals("1") && !image.equals("")) { // big image
					NotificationCompat.BigPictureStyle bigstyle = new NotificationCompat.BigPictureStyle();
					bigstyle.bigPicture(imageLoader.loadImageSync(image));
					builder.setStyle(bigstyle);
				}
				builder.setContentIntent(pIntent);
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(1, builder.build());

				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
				// The popup receives the texts and link fields directly, plus push=true.
				Intent tIntent = new Intent(context, GCMActivity.class);
				tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tIntent.putExtra("push", true);
				tIntent.putExtra("title", title);
				tIntent.putExtra("content", content);
				tIntent.putExtra("isurl", isurl);
				tIntent.putExtra("url", url);
				startActivity(tIntent);
			}

		}

	}

	/**
	 * Opens the coin shop with the b_push_theme value as the "coinshop" extra. The payload uses
	 * the same key names as the wallpaper lists.
	 */
	private void coinshopPush(Context context, Bundle bundle) {
		String msg = "";
		String push_theme = "";
		String title = "";

		Iterator<String> iter = bundle.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);
			if ("b_msg".equals(key)) {
				msg = value;
			}
			if ("b_push_theme".equals(key)) {
				push_theme = value;
			}
			if ("title".equals(key)) {
				title = value;
			}
		}
		
		// The target is fixed, so a notification is built even when b_push_theme is absent; the
		// extra is then an empty string.
		Intent gIntent = new Intent(context, CoinShopFragmentActivity.class);
		gIntent.putExtra("coinshop", push_theme);

		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_1", "1");
		BLog.d(TAG, "쉐어드 : " + receivePushMsg);

		if ("1".equals(receivePushMsg)) {
			sendNotification(gIntent, msg, title);
		}
	}

	/**
	 * Shows a notice. The body text comes from "content" and the title from "title".
	 */
	private void noticePush(Context context, Bundle bundle) {
		String msg = "";
		String title = "";
		String num = "";
		Iterator<String> iter = bundle.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);
			if ("content".equals(key)) {
				msg = value;
			}
			if ("title".equals(key)) {
				title = value;
			}
			if ("num".equals(key)) {
				num = value;
			}
		}

		Intent gIntent = null;
		// num "0" opens the notice list. Any other value, including an empty one from a payload
		// without num, opens NoticeDetailActivity with that num as a String.
		if ("0".equals(num)) {
			gIntent = new Intent(context, NoticeActivity.class);
		}
		else {
			gIntent = new Intent(context, NoticeDetailActivity.class);
		}

		gIntent.putExtra("num", num);

		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_1", "1");
		BLog.d(TAG, "쉐어드 : " + receivePushMsg);

		if ("1".equals(receivePushMsg)) {
			sendNotification(gIntent, msg, title);
		}
	}

	/**
	 * Same key layout as noticePush but targets the help screens, and num is sent as an int.
	 */
	private void helpPush(Context context, Bundle bundle) {
		String msg = "";
		String title = "";
		String num = "";
		Iterator<String> iter = bundle.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);
			if ("content".equals(key)) {
				msg = value;
			}
			if ("title".equals(key)) {
				title = value;
			}
			if ("num".equals(key)) {
				num = value;
			}
		}

		Intent gIntent = null;
		if ("0".equals(num)) {
			// this is used instead of the context argument; handleIntent always passes this, so
			// the two are the same object.
			gIntent = new Intent(this, HelpActivity.class);
		}
		else {
			gIntent = new Intent(this, HelpDetailActivity.class);
		}

		// The num extra is sent as an int here, while noticePush and fullsetPush send it as a
		// String. The payload's num must be a decimal integer string. A missing (empty) or
		// non-numeric value is logged and the push is skipped without a notification.
		try {
			gIntent.putExtra("num", Integer.parseInt(num));
		}
		catch (NumberFormatException e) {
			BLog.d(TAG, "num : " + num);
			return;
		}

		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_1", "1");
		BLog.d(TAG, "쉐어드 : " + receivePushMsg);

		if ("1".equals(receivePushMsg)) {
			sendNotification(gIntent, msg, title);
		}
	}
	
	/**
	 * Opens FullsetListActivity unconditionally and passes num as a String, empty when absent. The
	 * body and title come from "content" and "title".
	 */
	private void fullsetPush(Context context, Bundle bundle) {
		String msg = "";
		String title = "";
		String num = "";
		Iterator<String> iter = bundle.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);
			if ("content".equals(key)) {
				msg = value;
			}
			if ("title".equals(key)) {
				title = value;
			}
			if ("num".equals(key)) {
				num = value;
			}
		}

		Intent gIntent = new Intent(context, FullsetListActivity.class);
		gIntent.putExtra("num", num);
		
		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_1", "1");
		BLog.d(TAG, "쉐어드 : " + receivePushMsg);

		if ("1".equals(receivePushMsg)) {
			sendNotification(gIntent, msg, title);
		}
	}

	/**
	 * Sends a notification whose tap views a URI assembled from two payload parts. Any app that
	 * handles that URI can answer it.
	 */
	private void linkSchemePush(Context context, Bundle bundle) {
		String msg = "";
		String title = "";
		String b_push_scheme = "";
		String b_push_parameter = "";
		Iterator<String> iter = bundle.keySet().iterator();
		
		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.get(key).toString();
			BLog.d(TAG, "key : " + key + ", value : " + value);
			if ("b_msg".equals(key)) {
				msg = value;
			}
			if ("b_push_scheme".equals(key)) {
				b_push_scheme = value;
			}
			if ("b_push_parameter".equals(key)) {
				b_push_parameter = value;
			}
			if ("title".equals(key)) {
				title = value;
			}
		}
		
		Uri uri = Uri.parse(b_push_scheme + b_push_parameter);
		Intent gIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		
		SharedPreferences pref = SharedPreferencesHandler.getAppPref("push");
		String receivePushMsg = pref.getString("msg_1", "1");
		BLog.d(TAG, "쉐어드 : " + receivePushMsg);

		if ("1".equals(receivePushMsg)) {
			sendNotification(gIntent, msg, title);
		}
	}

	/**
	 * Common poster for every handler except mainPush. msg is both the ticker and the body text,
	 * and the tap fires intent as an activity start.
	 */
	private void sendNotification(Intent intent, String msg, String title) {
		if (intent == null) return; // a list this version does not know: no screen to open (getActivity throws on null)
		// Request code 0 with FLAG_UPDATE_CURRENT lets a pending intent equal to an earlier one be
		// reused with its extras refreshed. Without the flag, a repeat tap target could keep stale
		// extras such as an old num.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notification).setTicker(msg).setContentTitle(title).setContentText(msg).setAutoCancel(true)
			.setContentIntent(pIntent).setDefaults(Notification.DEFAULT_VIBRATE).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 means the service shows at most one notification at a time; each new push
		// replaces the previous one rather than stacking.
		notificationManager.notify(1, builder.build());
	}
}
