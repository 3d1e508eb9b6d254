package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.settle;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** An HD wallpaper's detail as a tap in the HD tab opens it: download, then crop and set it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperDetailActivityTest {
    private static final String DETAIL = "https://api.wallpaper-service.example/doodle/wallpaper/Development/wallpaper_detail_json_v3.php?num=";

    @Before
    public void signIn() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");
        // the phone's home screen app
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    @Test
    public void downloadThenCropAndSetAsWallpaper() throws Exception {
        WallpaperDetailActivity detail = open("2", "Horizontal");
        detail.findViewById(R.id.search).performClick(); // download
        File saved = new File(Environment.getExternalStorageDirectory(), "doodledoodle/wallpaper/green.png");
        waitFor("the download", () -> saved.length() > 0 && downloads("2") == 52 ? saved : null);

        detail.findViewById(R.id.action).performClick(); // apply
        Intent crop = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("720x1280", crop.getStringExtra("resolution"));
        WallpaperCropActivity cropper = AppTestSupport.start(WallpaperCropActivity.class, crop);
        settle(2000);
        View picture = cropper.findViewById(R.id.cropImageView);
        assertEquals(((View) picture.getParent()).getWidth(), picture.getWidth());
        cropper.findViewById(R.id.crop2).performClick(); // the screen's ratio
        cropper.findViewById(R.id.confirm_button).performClick();
        waitFor("the wallpaper", () -> cropper.isFinishing() ? cropper : null);
        assertNotNull(shadowOf(WallpaperManager.getInstance(cropper)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(SharedPreferencesHandler.getAppPref("Wallpaper").getBoolean("wallpaper_beauty", false));
        waitFor("the download count", () -> downloads("2") == 53 ? cropper : null);
    }

    @Test
    public void aVipWallpaperSendsANonVipUserToTheVipOffer() throws Exception {
        WallpaperDetailActivity detail = open("6", "Horizontal");
        detail.findViewById(R.id.search).performClick();
        assertEquals(VipJoinActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.action).performClick();
        assertEquals(VipJoinActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        settle(1000);
        assertEquals(15, downloads("6"));
    }

    @Test
    public void aRecommendedWallpaperOpensWhereItsPictureShows() {
        WallpaperDetailActivity detail = open("2", "Horizontal");
        android.support.v7.widget.RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor("the recommendations", () -> list.getAdapter().getItemCount() > 1);
        list.scrollBy(0, 900);
        AppTestSupport.tapAt(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_image_thumbnail)); // the first: same category
        Intent opened = AppTestSupport.started(detail, WallpaperDetailActivity.class);
        assertNotNull("the tapped recommendation opens", opened);
        assertEquals("4", opened.getStringExtra("num"));
    }

    private static WallpaperDetailActivity open(String num, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperDetailActivity.class)
                .putExtra("num", num).putExtra("category", category);
        WallpaperDetailActivity detail = AppTestSupport.start(WallpaperDetailActivity.class, intent);
        waitFor("the detail", () -> withText(detail.getWindow().getDecorView(), "2".equals(num) ? "Red Rose" : "Snow Hill") != null ? detail : null);
        return detail;
    }


    private static int downloads(String num) {
        try {
            return new JSONArray(http("GET", DETAIL + num)).getJSONObject(0).getInt("download");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }


}
