package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.tapAt;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.view.component.CommonLimitShareDialog;
import com.dorvilix.doodledoodle.view.component.CommonShareDialog;
import com.dorvilix.doodledoodle.view.component.VipThemeDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** A theme's detail screen as ThemeFragment opens it (num, theme_category = the tab's label), against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
        // themes of the KakaoTalk tab need KakaoTalk on the phone
        PackageInfo kakao = new PackageInfo();
        kakao.packageName = "com.kakao.talk";
        kakao.applicationInfo = new ApplicationInfo();
        kakao.applicationInfo.packageName = "com.kakao.talk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kakao);
    }

    @Test
    public void aThemeBoughtWithCoinsIsPaidCountedDownloadedAndInstalled() throws Exception {
        AppTestSupport.signIn("mina@example.com");
        int downloads = detail("3").getInt("down_count"), coins = coins("mina@example.com");
        ThemeDetailActivity screen = open("3", "Green Leaf");

        screen.findViewById(R.id.action).performClick();
        Dialog ask = dialogSaying("Buy this theme for 30 coins?");
        ask.findViewById(R.id.dialog_ok).performClick();

        IntentForResult install = startedForResult(screen, "android.intent.action.VIEW");
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertTrue(install.intent.getData().getPath().endsWith("/theme3.apk"));
        assertEquals("30", reports("coin_spend", 1).getJSONObject(0).getString("pay"));
        assertEquals(coins - 30, coins("mina@example.com"));
        JSONObject theme = detail("3");
        assertEquals(downloads + 1, theme.getInt("down_count"));
        assertEquals("1", theme.getString("my_down"));
    }

    @Test
    public void withoutALoginOrEnoughCoinsNothingIsBought() throws Exception {
        int downloads = detail("3").getInt("down_count");
        ThemeDetailActivity signedOut = open("3", "Green Leaf");
        signedOut.findViewById(R.id.action).performClick();
        dialogSaying("Please log in first.").findViewById(R.id.dialog_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.signIn("joon@example.com");
        ThemeDetailActivity shortOfCoins = open("3", "Green Leaf");
        shortOfCoins.findViewById(R.id.action).performClick();
        dialogSaying("You do not have enough coins.").findViewById(R.id.dialog_ok).performClick();
        assertEquals(CoinShopFragmentActivity.class.getName(), shadowOf(shortOfCoins).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, reports("coin_spend", 0).length());
        assertEquals(5, coins("joon@example.com"));
        assertEquals(downloads, detail("3").getInt("down_count"));

        // a free theme past its download limit offers the share that lifts it, and downloads nothing
        ThemeDetailActivity limited = open("13", "Last Copy");
        limited.findViewById(R.id.action).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonLimitShareDialog);
        assertEquals(4, detail("13").getInt("limit_down_count"));
    }

    @Test
    public void aVipThemeAsksForVipThenOffersItsTwoVersions() throws Exception {
        AppTestSupport.signIn("mina@example.com");
        int downloads = detail("2").getInt("down_count");
        ThemeDetailActivity screen = open("2", "Red Rose");
        screen.findViewById(R.id.action).performClick();
        assertEquals(999, startedForResult(screen, VipJoinActivity.class.getName()).requestCode);

        // VipJoinActivity grants the VIP time; back on the detail the user taps apply again
        VipUtils.setVipServiceTime(screen, true);
        screen.findViewById(R.id.action).performClick();
        VipThemeDialog pick = (VipThemeDialog) ShadowDialog.getLatestDialog();
        await("the two versions", () -> pick.findViewById(R.id.textview_vip_theme_dialog_install_button).isEnabled());
        pick.findViewById(R.id.imageview_vip_theme_dialog_right_image).performClick();
        pick.findViewById(R.id.textview_vip_theme_dialog_install_button).performClick();

        IntentForResult install = startedForResult(screen, "android.intent.action.VIEW");
        assertTrue(install.intent.getData().getPath().endsWith("/vip2_second.apk"));
        await("the download counted", () -> detail("2").getInt("down_count") == downloads + 1);
    }

    @Test
    public void bookmarkShareRecommendationsAndFullSet() throws Exception {
        AppTestSupport.signIn("mina@example.com");
        ThemeDetailActivity screen = open("1", "Blue Sky");

        screen.findViewById(R.id.detail_profile_bookmark_layout).performClick();
        await("the bookmark stored", () -> "1".equals(detail("1").getString("my_bookmark")));

        screen.findViewById(R.id.detail_profile_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof CommonShareDialog);
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : new int[] {R.id.layout_share_kakaotalk, R.id.layout_share_kakaostory, R.id.layout_share_facebook, R.id.layout_share_etc}) {
            assertTrue(share.findViewById(row).getHeight() > 0);
        }
        // a tap on the KakaoTalk label shares to KakaoTalk and closes the dialog
        tapAt(withText(share.getWindow().getDecorView(), "KakaoTalk"));
        assertTrue(shadowOf(screen).getNextStartedActivity().toUri(0).contains("com.kakao.talk"));
        assertFalse(share.isShowing());

        screen.findViewById(R.id.search).performClick();
        Intent fullset = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullsetListActivity.class.getName(), fullset.getComponent().getClassName());
        assertEquals("1", fullset.getStringExtra("num"));
    }

    @Test
    public void aRecommendedThemeOpensWhereItsPictureShows() {
        ThemeDetailActivity screen = open("1", "Blue Sky");
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor("the recommendations", () -> list.getAdapter().getItemCount() > 1);
        list.scrollBy(0, 900);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) > 0 && list.getChildAt(i).findViewById(R.id.theme_recommend_imageview) != null) {
                assertTrue("each recommendation takes one column", list.getChildAt(i).getWidth() < list.getWidth() / 2);
            }
        }
        AppTestSupport.tapAt(((View) AppTestSupport.withText(list, "Green Leaf").getParent()).findViewById(R.id.theme_recommend_imageview));
        Intent opened = AppTestSupport.started(screen, ThemeDetailActivity.class);
        assertNotNull("the tapped recommendation opens", opened);
        assertEquals("3", opened.getStringExtra("num"));
    }

    public static int coins(String user) throws Exception {
        return Integer.parseInt(http("GET", "https://api.app-service.example/doodle/list/getCoin.php?id=" + user).trim());
    }

    public static JSONObject detail(String num) throws Exception {
        return new org.json.JSONArray(http("GET", "https://api.theme-server.example/theme-app/theme/Development/theme_detail_json_v3.php?num="
                + num + "&u_id=mina@example.com&theme_category=1")).getJSONObject(0);
    }

    private static ThemeDetailActivity open(String num, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class)
                .putExtra("num", num).putExtra("theme_category", "KakaoTalk");
        ThemeDetailActivity screen = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().visible().get();
        await("the detail of " + title, () -> shows(screen.getWindow().getDecorView(), title)
                && shows(screen.getWindow().getDecorView(), "About " + title));
        return screen;
    }

    private static Dialog dialogSaying(String text) {
        await("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        return ShadowDialog.getLatestDialog();
    }

    /** The next screen started for a result with this action or class, skipping others. */
    static IntentForResult startedForResult(Activity from, String what) {
        final IntentForResult[] found = new IntentForResult[1];
        await("a screen started for result", () -> {
            for (IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; )
                if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && what.equals(r.intent.getComponent().getClassName())) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.isShown();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
