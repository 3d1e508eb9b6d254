package com.dorvilix.doodledoodle.activity;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Replies on a theme, opened from the detail's reply button (theme_category = the tab's label, num). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReplyActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    private static ReplyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)
                .putExtra("theme_category", "KakaoTalk").putExtra("num", "1");
        return Robolectric.buildActivity(ReplyActivity.class, intent).setup().visible().get();
    }

    private static JSONArray onServer() throws Exception {
        return new JSONArray(http("GET", "https://api.service.example/doodle/theme/Development/theme_reply_listV4.php?num=1&theme_category=1"));
    }

    @Test
    public void aUserCallsAFriendInAReplyThenDeletesIt() throws Exception {
        AppTestSupport.signIn("mina@example.com");
        int before = onServer().length();
        ReplyActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await("the replies", () -> list.getChildCount() == before);

        // tapping Joon's reply where his name shows calls him in the text
        View joons = row(list, R.id.reply_nickname_textView, "Joon");
        AppTestSupport.tapAt(joons.findViewById(R.id.reply_nickname_textView));
        EditText text = screen.findViewById(R.id.editText);
        assertEquals(" @Joon ", text.getText().toString());
        text.append("nice theme");
        screen.findViewById(R.id.sendButton).performClick();

        await("the reply listed", () -> list.getChildCount() == before + 1);
        assertTrue(onServer().toString().contains("\" @Joon nice theme\""));
        assertTrue(reports("themegcm", 1).getJSONObject(0).toString().contains("joon@example.com"));
        assertEquals("", text.getText().toString());

        // only her own replies carry a delete button
        View mine = row(list, R.id.reply_contents_textView, "nice theme");
        assertEquals(View.GONE, row(list, R.id.reply_nickname_textView, "Joon").findViewById(R.id.reply_delete_button).getVisibility());
        mine.findViewById(R.id.reply_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await("the reply deleted", () -> list.getChildCount() == before);
        await("the reply deleted on the server", () -> onServer().length() == before);
    }

    @Test
    public void signedOutSendingAsksForALogin() throws Exception {
        ReplyActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await("the replies", () -> list.getChildCount() > 0);
        // the screen learns the user's name (none) from its coin lookup, which stores the balance first
        await("the coin lookup", () -> screen.getSharedPreferences("getcoin", 0).contains("coin"));
        ((EditText) screen.findViewById(R.id.editText)).setText("hello");
        screen.findViewById(R.id.sendButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The row whose view holds this text. */
    private static View row(RecyclerView list, int view, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(view)).getText().toString().contains(text)) return row;
        }
        throw new AssertionError("no row shows " + text);
    }
}
