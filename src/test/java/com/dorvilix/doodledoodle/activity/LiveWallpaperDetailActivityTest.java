package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.service.LivesWallpaperService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** A GIF wallpaper's detail as the live tab opens it: download, the live wallpaper picker, and the service drawing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveWallpaperDetailActivityTest {

    @Before
    public void signIn() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
    }

    @Test
    public void setTheGifAsLiveWallpaperAndTheServicePlaysIt() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveWallpaperDetailActivity.class)
                .putExtra("num", "2").putExtra("category", "Illustration");
        LiveWallpaperDetailActivity detail = AppTestSupport.start(LiveWallpaperDetailActivity.class, open);
        waitFor("the detail", () -> AppTestSupport.withText(detail.getWindow().getDecorView(), "Red Rose"));
        detail.findViewById(R.id.action).performClick(); // set as wallpaper
        Intent picker = waitFor("the live wallpaper picker", () -> pickerIntent(detail));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(detail, LivesWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        SharedPreferences url = detail.getSharedPreferences("url", Context.MODE_PRIVATE);
        File gif = new File(url.getString("url", ""));
        assertEquals(new File(detail.getFilesDir(), "doodlestyle/temp.gif"), gif);
        assertEquals("GIF8", new String(Files.readAllBytes(gif.toPath()), 0, 4, "US-ASCII"));
        waitFor("the download count", () -> downloads("2") == 52);

        // the wallpaper service: its engine reads the stored path when shown
        LivesWallpaperService service = Robolectric.setupService(LivesWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(ReflectionHelpers.getField(engine, "mSurfaceHolder"));
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 720, 1280);
        engine.onVisibilityChanged(true);
        assertEquals(gif.getPath(), ReflectionHelpers.getField(engine, "mLoadedPath"));
        // Robolectric has no GIF decoder behind android.graphics.Movie: the engine holds no movie, draws
        // no frame (no surface to lock here) and schedules none
        assertNull(ReflectionHelpers.getField(engine, "mMovie"));
        android.os.Handler frames = ReflectionHelpers.getField(engine, "mHandler");
        assertFalse(frames.hasCallbacks(ReflectionHelpers.getField(engine, "mDrawRunnable")));
        // a new path is read at once; a missing file leaves nothing loaded
        url.edit().putString("url", new File(detail.getFilesDir(), "gone.gif").getPath()).commit();
        assertNull(ReflectionHelpers.getField(engine, "mLoadedPath"));
        url.edit().putString("url", gif.getPath()).commit();
        assertEquals(gif.getPath(), ReflectionHelpers.getField(engine, "mLoadedPath"));
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    @Test
    public void aRecommendedGifOpensWhereItsPictureShows() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveWallpaperDetailActivity.class)
                .putExtra("num", "2").putExtra("category", "Illustration");
        LiveWallpaperDetailActivity detail = AppTestSupport.start(LiveWallpaperDetailActivity.class, open);
        android.support.v7.widget.RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor("the detail and its recommendations", () -> list.getAdapter().getItemCount() > 1 && AppTestSupport.withText(detail.getWindow().getDecorView(), "Red Rose") != null);
        list.scrollBy(0, 900);
        AppTestSupport.tapAt(((android.view.View) AppTestSupport.withText(list, "Night City").getParent()).findViewById(R.id.recycler_basic_thumb_image));
        Intent opened = AppTestSupport.started(detail, LiveWallpaperDetailActivity.class);
        org.junit.Assert.assertNotNull("the tapped recommendation opens", opened);
        assertEquals("4", opened.getStringExtra("num"));
    }

    private static Intent pickerIntent(LiveWallpaperDetailActivity detail) {
        for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) {
            if (WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(i.getAction())) return i;
        }
        return null;
    }

    private static int downloads(String num) {
        try {
            return new JSONArray(http("GET", "https://api.wallpaper.example/doodle/gif_wallpaper/Development/detail.php?num=" + num))
                    .getJSONObject(0).getInt("download");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
