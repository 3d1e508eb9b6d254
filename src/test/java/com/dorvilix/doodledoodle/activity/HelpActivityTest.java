package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.shown;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Help: the list, its search and an article; notices: the same screens on the notice endpoints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HelpActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    @Test
    public void searchHelpAndOpenAnArticleThenANotice() throws Exception {
        signIn("joon@example.com");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
        View screen = help.getWindow().getDecorView();
        waitFor("the help list", () -> shown(screen, "Help topic 6"));
        ((EditText) help.findViewById(R.id.search)).setText("topic 3");
        waitFor("the found topic", () -> shown(screen, "Help topic 3"));
        assertNull(shown(screen, "Help topic 6"));
        ListView list = help.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = started(help, HelpDetailActivity.class);
        assertEquals("3", open.getStringExtra("num"));
        assertArticle(Robolectric.buildActivity(HelpDetailActivity.class, open).setup().get(), "Help topic 3", "Answer 3");
        // the clear button beside the search box brings the whole list back
        AppTestSupport.tapAt(help.findViewById(R.id.eraser_icon));
        waitFor("the whole list again", () -> shown(screen, "Help topic 6"));

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)).setup().get();
        waitFor("the notices", () -> shown(notices.getWindow().getDecorView(), "Notice 6"));
        ListView rows = notices.findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent notice = started(notices, NoticeDetailActivity.class);
        assertArticle(Robolectric.buildActivity(NoticeDetailActivity.class, notice).setup().get(), "Notice 6", "new themes are here");
    }

    private static void assertArticle(HelpDetailActivity article, String title, String text) {
        waitFor("the article's title", () -> shown(article.getWindow().getDecorView(), title));
        WebView content = article.findViewById(R.id.notice_detail_content);
        waitFor("the article", () -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains(text));
    }
}
