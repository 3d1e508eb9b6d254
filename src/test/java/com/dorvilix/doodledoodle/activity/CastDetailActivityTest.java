package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.shown;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.fragment.CastFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Casts: the main screen's cast tab opens an article; the reader likes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CastDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    @Test
    public void castTabOpensAnArticleThatTheReaderLikes() throws Exception {
        signIn("joon@example.com");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CastFragment()).commitNow();
        // the newest cast comes first
        waitFor("the casts", () -> shown(host.getWindow().getDecorView(), "Snow Hill"));
        host.findViewById(R.id.itemLayout).performClick();
        Intent open = waitFor("the article", () -> started(host, CastDetailActivity.class));
        assertEquals(6, open.getIntExtra("num", 0));

        CastDetailActivity cast = Robolectric.buildActivity(CastDetailActivity.class, open).setup().get();
        waitFor("the article's title", () -> shown(cast.getWindow().getDecorView(), "Snow Hill"));
        cast.findViewById(R.id.cast_contents_like_textview).performClick();
        waitFor("the like", () -> {
            try {
                JSONObject c = new JSONObject(http("GET", "http://stub.backend.example/app/cast/detail.php?num=6"));
                return c.getInt("like_count") == 1 ? c : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the tap on the list counted a view
        assertEquals(7, new JSONObject(http("GET", "http://stub.backend.example/app/cast/detail.php?num=6")).getInt("view_count"));

        // scrolling to the end asks for the next page (num counts from 1): the six casts come once (header, ad cell)
        RecyclerView list = host.findViewById(R.id.list_cast_castfragment);
        list.smoothScrollBy(0, 5000);
        AppTestSupport.settle(1500);
        assertEquals(8, list.getAdapter().getItemCount());

        // the sixth cell is the Facebook native ad block: the network has no ad, so the block stays hidden and empty
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View ad = waitFor("the ad cell", () -> {
            for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).getClass() == RelativeLayout.class) return list.getChildAt(i);
            return null;
        });
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ((ViewGroup) ad).getChildCount());
    }

    @Test
    public void anArticleShowsItsRepliesAndHandsBackTheirCount() throws Exception {
        signIn("joon@example.com");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CastDetailActivity.class).putExtra("num", 1);
        CastDetailActivity cast = Robolectric.buildActivity(CastDetailActivity.class, open).setup().get();
        waitFor("the reply", () -> shown(cast.getWindow().getDecorView(), "Reply 4"));
        cast.finish();
        assertEquals(1, shadowOf(cast).getResultIntent().getIntExtra("reply_count", -1));
    }
}
