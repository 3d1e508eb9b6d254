package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.shown;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.texts;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.fragment.UseThemeFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void aFollowCountsInTheFollowersTab() throws Exception {
        signIn("joon@example.com");
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MypageFragmentActivity.class).putExtra("id", "mina@example.com");
        MypageFragmentActivity mina = AppTestSupport.start(MypageFragmentActivity.class, other);
        View screen = mina.getWindow().getDecorView();
        waitFor("the tabs", () -> withText(screen, "Followers(0)"));
        withText(screen, "Follow").performClick();
        waitFor("the new follower counted", () -> withText(screen, "Followers(1)"));
    }

    @Test
    public void herThemesAfterTheScreenIsRecreated() throws Exception {
        http("GET", "http://stub.backend.example/theme/Development/theme_down_updateV2.php?num=1&u_id=mina@example.com");
        herTabShowsAgainAfterTheScreenIsRecreated("Themes(1)", "Blue Sky");
    }

    @Test
    public void herThemesOnceWhenTheTabsViewIsRebuilt() throws Exception {
        signIn("joon@example.com");
        http("GET", "http://stub.backend.example/theme/Development/theme_down_updateV2.php?num=1&u_id=mina@example.com");
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MypageFragmentActivity.class).putExtra("id", "mina@example.com");
        MypageFragmentActivity mina = AppTestSupport.start(MypageFragmentActivity.class, other);
        View screen = mina.getWindow().getDecorView();
        waitFor("the tabs", () -> withText(screen, "Themes(1)")).performClick();
        waitFor("her theme", () -> shown(screen, "Blue Sky"));
        AppTestSupport.settle(1500);
        FragmentManager fm = mina.getSupportFragmentManager();
        Fragment themes = null;
        for (Fragment f : fm.getFragments()) if (f instanceof UseThemeFragment) themes = f;
        int count = ((ListView) themes.getView().findViewById(R.id.list_view_use_theme)).getAdapter().getCount();
        fm.beginTransaction().detach(themes).commitNow();
        fm.beginTransaction().attach(themes).commitNow();
        ListView again = themes.getView().findViewById(R.id.list_view_use_theme);
        waitFor("her theme again", () -> shown(again, "Blue Sky"));
        AppTestSupport.settle(1500);
        assertEquals(count, again.getAdapter().getCount());
    }

    /** A new account (the test changes and then deletes it): a taken nickname is refused, another saved; then it withdraws. */
    @Test
    public void editTheProfileThenWithdraw() throws Exception {
        signIn("sora@example.com");
        ModifyProfileActivity edit = Robolectric.buildActivity(ModifyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyProfileActivity.class)).setup().get();
        EditText nick = edit.findViewById(R.id.aModifyProfile_EditText_NickName);
        waitFor("the stored profile", () -> nick.getText().length() > 0);
        nick.setText("Mina");
        edit.findViewById(R.id.common_actionbar_ok).performClick();
        waitFor("the refusal", () -> "This nickname is already taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        nick.setText("Sora");
        ((EditText) edit.findViewById(R.id.aModifyProfile_EditText_Introduce)).setText("New here");
        edit.findViewById(R.id.common_actionbar_ok).performClick();
        waitFor("the update", () -> edit.isFinishing());
        assertEquals("Your profile was updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Sora", SharedPreferencesHandler.getNickName());
        JSONObject user = new JSONObject(http("GET", "http://stub.backend.example/doodle/user/userInfo.php?id=sora@example.com"));
        assertEquals("New here", user.getString("introduce"));

        // the settings screen's "withdraw", confirmed
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_submenubtn_withdraw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_toolbox_qr_dialog_ok).performClick();
        waitFor("the account to go", () -> {
            try {
                return http("GET", "http://stub.backend.example/doodle/user/userInfo.php?id=sora@example.com").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void herPostsAfterTheScreenIsRecreated() throws Exception {
        herTabShowsAgainAfterTheScreenIsRecreated("Posts(", "Hello doodle 6");
    }

    /** Signed in as Joon, opens Mina's page on a tab, sees one of its items, re-creates the screen and sees it again. */
    private static void herTabShowsAgainAfterTheScreenIsRecreated(String tab, String item) {
        signIn("joon@example.com");
        ActivityController<MypageFragmentActivity> page = Robolectric.buildActivity(MypageFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MypageFragmentActivity.class).putExtra("id", "mina@example.com")).setup();
        waitFor("the tabs", () -> shown(page.get().getWindow().getDecorView(), tab)).performClick();
        waitFor("the tab's item", () -> shown(page.get().getWindow().getDecorView(), item));
        page.recreate();
        waitFor("the tab's item again", () -> shown(page.get().getWindow().getDecorView(), item));
    }
}
