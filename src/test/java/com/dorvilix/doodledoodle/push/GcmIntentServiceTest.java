package com.dorvilix.doodledoodle.push;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.activity.HelpDetailActivity;
import com.dorvilix.doodledoodle.activity.NoticeDetailActivity;
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.activity.TalkContentsMainActivity;
import com.dorvilix.doodledoodle.asynctask.TalkReplyNoticePushAsyncTask;
import com.dorvilix.doodledoodle.model.Talk;

import org.json.JSONArray;
import com.dorvilix.doodledoodle.activity.MessengerThemeListFragmentActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;

/** Push messages handed to GcmIntentService as the system hands them (an Intent with the message's extras). */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    private void deliver(String... keyValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        assertEquals(GcmIntentService.class.getName(),
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
    }

    private Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void aTalkReplyPushOpensThePost() {
        deliver("doodle", "두들톡", "msg_1", "w", "msg", "mina replied to your post", "num", "12",
                "title", "My cat", "u_id", "mina@example.com");
        Notification n = notifications.getNotification(1);
        assertEquals("mina replied to your post", n.extras.getString(Notification.EXTRA_TEXT));
        Intent post = opened(n);
        assertEquals(TalkContentsMainActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("12", post.getStringExtra("num"));
        assertEquals("mina@example.com", post.getStringExtra("u_id"));
    }

    @Test
    public void eachOptOutSilencesItsKindOfPush() {
        app.getSharedPreferences("push", 0).edit().putString("msg_1", "0").putString("msg_2", "0").commit();
        deliver("doodle", "두들톡", "msg_1", "w", "msg", "reply", "num", "12");
        deliver("notice", "공지사항", "title", "Notice", "content", "New rules", "num", "3");
        deliver("doodle_gcm_code", "7", "title", "Hi", "msg", "Sale", "uri", "http://example.com/");
        assertEquals(0, notifications.size());

        deliver("doodle", "두들톡", "msg_1", "m", "msg", "you were tagged", "num", "12");
        assertEquals("you were tagged", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        app.getSharedPreferences("push", 0).edit().putString("msg_1", "1").commit();
        deliver("notice", "공지사항", "title", "Notice", "content", "New rules", "num", "3");
        Intent notice = opened(notifications.getNotification(1));
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("3", notice.getStringExtra("num"));
    }

    @Test
    public void aHelpPushWithoutANumberIsSkippedAndOneWithANumberOpensTheArticle() {
        deliver("notice", "도움말", "title", "Help", "content", "How to set a theme");
        assertEquals(0, notifications.size());
        deliver("notice", "도움말", "title", "Help", "content", "How to set a theme", "num", "4");
        Intent help = opened(notifications.getNotification(1));
        assertEquals(HelpDetailActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(4, help.getIntExtra("num", 0));
    }

    @Test
    public void aPopupMainPushShowsTheDialogThatOpensTheApp() {
        deliver("notice", "메인푸시", "title", "Event", "content", "Free coins today", "sec_content", "Coins",
                "isurl", "0", "url", "", "state", "1", "image", "");
        assertEquals(SplashActivity.class.getName(), opened(notifications.getNotification(1)).getComponent().getClassName());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(GCMActivity.class.getName(), popup.getComponent().getClassName());

        GCMActivity activity = Robolectric.buildActivity(GCMActivity.class, popup).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Free coins today", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        popup.putExtra("isurl", "1").putExtra("url", "event.example.com/today");
        activity = Robolectric.buildActivity(GCMActivity.class, popup).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://event.example.com/today", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aReplyNotifiesTheTaggedUsersAndTheWriterButNotTheSender() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("joon@example.com");
        Talk talk = new Talk();
        talk.setNum("12");
        talk.setTitle("My cat");
        talk.setU_id("mina@example.com");
        new TalkReplyNoticePushAsyncTask(app, "12", new ArrayList<>(Arrays.asList("vip@example.com", "mina@example.com")),
                "mina@example.com", talk, "joon@example.com").execute();
        JSONArray sent = reports("sendGcmTalkReplyNotice", 2);
        assertEquals("vip@example.com", sent.getJSONObject(0).getString("uid"));
        assertEquals("0", sent.getJSONObject(0).getString("isWrited"));
        assertEquals("mina@example.com", sent.getJSONObject(1).getString("uid"));
        assertEquals("1", sent.getJSONObject(1).getString("isWrited"));
        assertEquals("joon@example.com", sent.getJSONObject(1).getString("senderID"));
    }

    @Test
    public void listPushesOpenTheirListAndOneForAListThisVersionLacksPostsNothing() {
        deliver("theme_list", "테마리스트", "l_push_theme", "카카오톡", "l_msg", "New KakaoTalk themes", "title", "Themes");
        Intent list = opened(notifications.getNotification(1));
        assertEquals(MessengerThemeListFragmentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("카카오톡", list.getStringExtra("push_theme"));
        app.getSystemService(NotificationManager.class).cancelAll();

        // a theme or wallpaper kind the server added after this version: nothing to open, so no notification
        deliver("theme_list", "테마리스트", "l_push_theme", "새 앱", "l_msg", "New themes", "title", "Themes");
        deliver("background_list", "배경화면리스트", "b_push_theme", "HD배경화면_우주", "b_msg", "Space", "title", "Wallpapers");
        assertEquals(0, notifications.size());
    }
}
