package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.view.component.TouchImageView;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The Kakao profile, Kakao chat background and Facebook cover details (download, save, send on), and the HD preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KakaoAndCoverDetailTest {

    @Before
    public void signIn() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void eachDetailSavesTheImageCountsItAndOffersTheApp() {
        Object[][] details = {
                {KakaoProfileDetailActivity.class, "kakaoprofile", "com.kakao.talk",
                        "https://api.doodle.example/doodle/kakaoprofile/profile/wallpaper_detail_json.php?num=2"},
                {KakaoWallpaperDetailActivity.class, "kakaowallpaper", "com.kakao.talk",
                        "https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/wallpaper_detail_json_v2.php?num=2"},
                {FaceBookCoverDetailActivity.class, "facebookcover", "com.facebook.katana",
                        "https://api.wallpaper.example/doodle/facebookcover/Development/detail_json.php?num=2"}};
        for (Object[] d : details) {
            @SuppressWarnings("unchecked") Class<Activity> screen = (Class<Activity>) d[0];
            Intent open = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("num", "2").putExtra("category", "Simple");
            Activity detail = AppTestSupport.start(screen, open);
            waitFor("the detail of " + d[1], () -> AppTestSupport.withText(detail.getWindow().getDecorView(), "Red Rose"));
            detail.findViewById(R.id.action).performClick();
            File saved = new File(Environment.getExternalStorageDirectory(), "doodledoodle/" + d[1] + "/green.png");
            Dialog send = waitFor("the saved " + d[1], () -> {
                Dialog latest = ShadowDialog.getLatestDialog();
                return saved.length() > 0 && latest != null && latest.isShowing() && latest.findViewById(R.id.dialog_ok) != null ? latest : null;
            });
            assertNotNull(ShadowToast.getTextOfLatestToast());
            waitFor("the download count of " + d[1], () -> downloads((String) d[3]) == 52);
            // "send on": the app is not installed, so its store page opens
            send.findViewById(R.id.dialog_ok).performClick();
            Intent store = shadowOf(detail).getNextStartedActivity();
            assertEquals("market://details?id=" + d[2], store.getDataString());
        }
    }

    @Test
    public void aRecommendedKakaoBackgroundOpensWhereItsPictureShows() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), KakaoWallpaperDetailActivity.class).putExtra("num", "2").putExtra("category", "Simple");
        KakaoWallpaperDetailActivity detail = AppTestSupport.start(KakaoWallpaperDetailActivity.class, open);
        android.support.v7.widget.RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor("the detail and its recommendations", () -> list.getAdapter().getItemCount() > 1 && AppTestSupport.withText(detail.getWindow().getDecorView(), "Red Rose") != null);
        list.scrollBy(0, 900);
        AppTestSupport.tapAt(((android.view.View) AppTestSupport.withText(list, "Night City").getParent()).findViewById(R.id.thumbnail_imageView));
        Intent opened = AppTestSupport.started(detail, KakaoWallpaperDetailActivity.class);
        assertNotNull("the tapped recommendation opens", opened);
        assertEquals("4", opened.getStringExtra("num"));
    }

    @Test
    public void theHdPreviewShowsTheDownloadedImage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WallpaperDetailActivity.class).putExtra("num", "2").putExtra("category", "Horizontal");
        WallpaperDetailActivity detail = AppTestSupport.start(WallpaperDetailActivity.class, open);
        waitFor("the detail", () -> AppTestSupport.withText(detail.getWindow().getDecorView(), "Red Rose"));
        detail.findViewById(R.id.detail_wallpaper_review_image).performClick();
        Intent preview = waitFor("the preview", () -> AppTestSupport.started(detail, WallpaperPreviewActivity.class));
        WallpaperPreviewActivity screen = AppTestSupport.start(WallpaperPreviewActivity.class, preview);
        TouchImageView image = screen.findViewById(R.id.wallpaper_imageview);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > 0 && shown.getHeight() > 0);
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
        screen.finish();
    }

    private static int downloads(String url) {
        try {
            Object o = new JSONTokener(http("GET", url)).nextValue();
            return (o instanceof JSONArray ? ((JSONArray) o).getJSONObject(0) : (org.json.JSONObject) o).getInt("download");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
