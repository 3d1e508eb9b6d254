/*
 * Sends reply notifications for a talk post by passing form-style parameters to a fixed
 * notification endpoint. Each tagged user id that differs from the writer gets one request flagged
 * 0. Then the writer gets one request flagged 1, unless the writer is empty or equals the user id
 * stored in SharedPreferencesHandler. Each request is built by makeGcmRequestParameter from the
 * Talk fields and runs in its own try block, so a failed request is logged and the others still go
 * out. The context argument is not kept, and nothing is returned to the caller.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Talk;

import java.io.IOException;
import java.util.ArrayList;

public class TalkReplyNoticePushAsyncTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = TalkReplyNoticePushAsyncTask.class.getSimpleName();

	private Talk talk;
	private ArrayList<String> tagIds;
	/**
	 * Must be non-null by the time doInBackground runs, because writer.equals is called on it; an
	 * empty writer still lets tagged users be notified.
	 */
	private String writer = "";
	private String talkNumber = "";
	private String senderId;

	public TalkReplyNoticePushAsyncTask(Context context, String talkNumber, ArrayList<String> tagIds, String writer, Talk talk, String sendId) {
		this.tagIds = tagIds;
		this.writer = writer;
		this.talkNumber = talkNumber;
		this.talk = talk;
		this.senderId = sendId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// tagIds must not be null, and an id listed twice receives one request for each
		// occurrence.
		if (tagIds.size() > 0) {
			for (String tagId : tagIds) {
				if (!writer.equals(tagId)) {
					try {
						StringBuffer stringBuffer = makeGcmRequestParameter(0, tagId);
						String resultJson = requestGcm(stringBuffer);

						BLog.i(TAG, "라인 출력 : " + resultJson);
						BLog.d(TAG, "아이디 사이즈, " + tagIds.size());
						BLog.d(TAG, "글쓴이 아이디 : " + writer);
					} catch (Exception e) {
						BLog.e(TAG, e);
					}
				}
			}
		}
		// The writer gets no request when the writer is the same as the stored user id.
		if (StringUtils.isNotEmptyString(writer) && !SharedPreferencesHandler.getUserId().equals(writer)) {
			try {
				StringBuffer stringBuffer = makeGcmRequestParameter(1, writer);
				String resultJson = requestGcm(stringBuffer);
				BLog.i(TAG, "라인 출력 : " + resultJson);
				BLog.d(TAG, "글쓴이 아이디 : " + writer);
			} catch (Exception e) {
				BLog.e(TAG, e);
			}
		}
		return null;
	}

	private StringBuffer makeGcmRequestParameter(int isWrited, String uid) {
		StringBuffer sb = new StringBuffer();
		// Text fields pass through encode, but talkNumber, num, wr_time, good, badge and fan_rank
		// are appended raw, so they must not contain '&' or '='.
		sb.append("uid=").append(encode(uid));
		sb.append("&talknum=").append(talkNumber);
		sb.append("&writer=").append(encode(writer));
		sb.append("&isWrited=").append(isWrited); // 0이면 태그된 사용자, 1이면 글쓴이
		sb.append("&num=").append(this.talk.getNum());
		sb.append("&title=").append(encode(this.talk.getTitle()));
		sb.append("&contents=").append(encode(this.talk.getContents()));
		sb.append("&category=").append(encode(this.talk.getCategory()));
		sb.append("&wr_time=").append(this.talk.getWr_time());
		sb.append("&u_id=").append(encode(this.talk.getU_id()));
		sb.append("&u_name=").append(encode(this.talk.getU_name()));
		sb.append("&thumb=").append(encode(this.talk.getThumb()));
		sb.append("&good=").append(this.talk.getGood());
		sb.append("&pic1=").append(encode(this.talk.getU_pic1()));
		sb.append("&pic2=").append(encode(this.talk.getU_pic2()));
		sb.append("&pic3=").append(encode(this.talk.getU_pic3()));
		sb.append("&pic4=").append(encode(this.talk.getU_pic4()));
		sb.append("&pic5=").append(encode(this.talk.getU_pic5()));
		sb.append("&sticker=").append(encode(this.talk.getSticker()));

		sb.append("&youtube=").append(encode(this.talk.getYoutube()));
		sb.append("&youtube_thumbnail=").append(encode(this.talk.getYoutube_thumbnail()));
		sb.append("&badge=").append(this.talk.getRank());
		sb.append("&fan_rank=").append(this.talk.getFan_rank()); // 팬
		sb.append("&gif=").append(encode(this.talk.getGif())); // gif 지원
		sb.append("&gif_thumb=").append(encode(this.talk.getGif_thumb())); // 동일

		sb.append("&senderID=").append(encode(senderId));

		return sb;
	}

	private String requestGcm(StringBuffer sb) throws IOException {
		// The parameter string goes to the two-argument HttpConnectionHandler, and the response
		// text returned here is only logged by doInBackground.
		return new HttpConnectionHandler("https://api.service.example/doodle/gcm/sendGcmTalkReplyNotice.php", sb.toString()).doConnection();
	}

	/**
	 * String.valueOf turns null into the text "null" before conversion, so a null Talk field is
	 * sent as that word rather than left out.
	 */
	private static String encode(Object value) {
		return StringUtils.toUTF8String(String.valueOf(value));
	}
}
