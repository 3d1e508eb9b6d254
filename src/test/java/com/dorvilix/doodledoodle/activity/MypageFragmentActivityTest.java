package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.shown;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.texts;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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

/** My page: another user's page (profile, posts, follow) and one's own (following, edit profile). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MypageFragmentActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    @Test
    public void followAnotherUserThenSeeThemOnOnesOwnPage() throws Exception {
        signIn("joon@example.com");
        // a post's writer or replier opens their page with their id
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MypageFragmentActivity.class).putExtra("id", "mina@example.com");
        MypageFragmentActivity mina = AppTestSupport.start(MypageFragmentActivity.class, other);
        View screen = mina.getWindow().getDecorView();
        waitFor("Mina's profile", () -> shown(screen, "Hi, I am Mina"));
        assertNull(shown(screen, "Edit profile"));
        waitFor("the tabs", () -> shown(screen, "Posts("));
        ((ViewGroup) ((ViewGroup) mina.findViewById(R.id.scroll_tab)).getChildAt(0)).getChildAt(2).performClick();
        waitFor("her newest post", () -> shown(screen, "Hello doodle 6"));

        withText(screen, "Follow").performClick();
        waitFor("the follow", () -> withText(screen, "Unfollow"));
        JSONObject profile = new JSONObject(http("GET", "http://stub.backend.example/doodle/mypage/profile.php?id=mina@example.com&myid=joon@example.com"));
        assertEquals("1", profile.getString("isfan"));

        // one's own page from the drawer: Mina under "Following", and the profile editor
        Intent own = new Intent(RuntimeEnvironment.getApplication(), MypageFragmentActivity.class).putExtra("id", "joon@example.com").putExtra("slide", true);
        MypageFragmentActivity mine = AppTestSupport.start(MypageFragmentActivity.class, own);
        View page = mine.getWindow().getDecorView();
        waitFor("the following tab", () -> withText(page, "Following(1)")).performClick();
        waitFor("Mina among the followed", () -> shown(page, "Hi, I am Mina"));
        assertNotNull(texts(page), shown(page, "5 coins"));
        shown(page, "Edit profile").performClick();
        assertNotNull(started(mine, ModifyProfileActivity.class));
    }
}
