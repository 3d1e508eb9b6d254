package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.settle;
import static com.dorvilix.doodledoodle.AppTestSupport.shown;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.tapAt;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Talk: the feed's search, a post (like, reply with the writer's notice, the writer deletes it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TalkContentsMainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    @Test
    public void theTalkTabShowsItsPostsAndATapOnOneOpensIt() throws Exception {
        DoodleDoodleFragmentActivity main = AppTestSupport.start(DoodleDoodleFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoodleDoodleFragmentActivity.class).putExtra("from_position", 3));
        View feed = main.findViewById(R.id.list_talk_talkfragment);
        TextView post = waitFor("a post laid out in the talk tab", () -> {
            TextView t = shown(feed, "Hello doodle");
            return t != null && t.getHeight() > 0 ? t : null;
        });
        tapAt(post);
        Intent open = started(main, TalkContentsMainActivity.class);
        assertEquals(post.getText().toString(), open.getStringExtra("contents"));
    }

    @Test
    public void searchOpenLikeAndReply() throws Exception {
        signIn("joon@example.com");
        // the talk tab's search box sends category 0 and the typed words
        Intent search = new Intent(RuntimeEnvironment.getApplication(), TalkListActivity.class).putExtra("category", 0).putExtra("search", "Post 2");
        TalkListActivity list = Robolectric.buildActivity(TalkListActivity.class, search).setup().get();
        TextView row = waitFor("the found post", () -> shown(list.getWindow().getDecorView(), "Hello doodle 2"));
        list.findViewById(R.id.talk_item).performClick();
        Intent open = started(list, TalkContentsMainActivity.class);
        assertEquals("2", open.getStringExtra("num"));

        TalkContentsMainActivity post = Robolectric.buildActivity(TalkContentsMainActivity.class, open).setup().get();
        View screen = post.getWindow().getDecorView();
        assertNotNull(shown(screen, "Mina"));
        TextView likes = post.findViewById(R.id.talk_contents_good_count_textview);
        assertEquals("2", likes.getText().toString());
        post.findViewById(R.id.talk_contents_good_layout).performClick();
        waitFor("the new like count", () -> "3".equals(likes.getText().toString()) ? likes : null);

        ((EditText) post.findViewById(R.id.editText)).setText("Nice one");
        post.findViewById(R.id.sendButton).performClick();
        waitFor("the reply", () -> shown(screen, "Nice one"));
        // it went to the talk board's endpoint (the theme endpoint refuses a non-numeric category)
        assertTrue(http("GET", "http://stub.backend.example/doodle/list/talk_reply_list.php?parent=2").contains("Nice one"));
        // the writer is told of the reply
        JSONObject notice = reports("sendGcmTalkReplyNotice", 1).getJSONObject(0);
        assertEquals("mina@example.com", notice.getString("uid"));
        assertEquals("1", notice.getString("isWrited"));
    }

    @Test
    public void aReplyKeepsItsLineBreaks() throws Exception {
        signIn("mina@example.com");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TalkContentsMainActivity.class).putExtra("num", "1")
                .putExtra("u_id", "joon@example.com").putExtra("u_name", "Joon").putExtra("good", "1");
        TalkContentsMainActivity post = Robolectric.buildActivity(TalkContentsMainActivity.class, open).setup().get();
        settle(500);
        ((EditText) post.findViewById(R.id.editText)).setText("First line\nSecond line");
        post.findViewById(R.id.sendButton).performClick();
        TextView reply = waitFor("the reply", () -> shown(post.findViewById(R.id.talk_contents_reply_layout), "First line"));
        assertEquals("First line\nSecond line", reply.getText().toString());
    }

    @Test
    public void theSearchListAsksForMoreWithoutRepeatingPosts() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), TalkListActivity.class).putExtra("category", 0).putExtra("search", "Post");
        TalkListActivity list = Robolectric.buildActivity(TalkListActivity.class, search).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        waitFor("the found posts", () -> shown(rows, "Hello doodle 6"));
        int found = rows.getAdapter().getItemCount();
        // a swipe at the list's end asks for the next page: the answer holds the posts already shown
        rows.smoothScrollBy(0, 200);
        waitFor("the next page", () -> list.progressBar.getVisibility() == View.GONE ? rows : null);
        settle(1000);
        assertEquals(found, rows.getAdapter().getItemCount());
    }

    /** The server keeps posts for its lifetime: this deletes a post no other test opens. */
    @Test
    public void theWriterDeletesTheirPost() throws Exception {
        signIn("mina@example.com");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TalkContentsMainActivity.class).putExtra("num", "4")
                .putExtra("u_id", "mina@example.com").putExtra("u_name", "Mina").putExtra("contents", "Hello doodle 4")
                .putExtra("good", "2").putExtra("pic1", "http://stub.backend.example/images/green.png");
        TalkContentsMainActivity post = Robolectric.buildActivity(TalkContentsMainActivity.class, open).setup().get();
        settle(500);
        post.findViewById(R.id.talk_contents_delete_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(post.getString(R.string.message_delete_talk) + "|" + post.getString(R.string.btn_ok) + "|" + post.getString(R.string.btn_no) + "|",
                AppTestSupport.texts(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.dialog_ok).performClick();
        waitFor("the screen to close", () -> post.isFinishing() ? post : null);
        assertFalse(http("GET", "http://stub.backend.example/doodle/list/selectTalk.php?category=0&limit=30").contains("Hello doodle 4"));
    }

    @Test
    public void withoutAUserLikeAsksForALogin() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TalkContentsMainActivity.class).putExtra("num", "1")
                .putExtra("u_id", "joon@example.com").putExtra("u_name", "Joon").putExtra("good", "1");
        TalkContentsMainActivity post = Robolectric.buildActivity(TalkContentsMainActivity.class, open).setup().get();
        settle(500);
        post.findViewById(R.id.talk_contents_good_layout).performClick();
        assertNotNull(started(post, LoginActivity.class));
        assertEquals("1", ((TextView) post.findViewById(R.id.talk_contents_good_count_textview)).getText().toString());
    }

    @Test
    public void withoutAUserTheNoticesListIsEmpty() {
        TalkNotifyActivity notices = Robolectric.buildActivity(TalkNotifyActivity.class).setup().get();
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        ListView list = notices.findViewById(R.id.list_notify);
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
    }
}
