package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The Kakao profile and chat background lists as another app opens them to pick an image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KakaoPickerTest {

    @Before
    public void signIn() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void anotherAppPicksAnImageAndGetsItsFileBack() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        List<String> pickers = new ArrayList<>();
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(pick, 0)) {
            pickers.add(r.activityInfo.name);
        }
        Object[][] screens = {{KakaoProfileActivity.class, R.id.gridview, "kakaoprofile"},
                {KakaoWallpaperActivity.class, R.id.theme_grid, "kakaowallpaper"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked") Class<Activity> screen = (Class<Activity>) s[0];
            assertTrue(pickers.toString(), pickers.contains(screen.getName()));
            Activity picker = AppTestSupport.start(screen, new Intent(pick).setClass(RuntimeEnvironment.getApplication(), screen));
            GridView grid = picker.findViewById((Integer) s[1]);
            waitFor("the list of " + s[2], () -> grid.getCount() == 6 && grid.getChildCount() > 0);
            grid.getChildAt(0).findViewById(s[0] == KakaoProfileActivity.class
                    ? R.id.activity_kakaoprofile_row_imageview : R.id.theme_preview).performClick();
            waitFor("the picked image", picker::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            Uri picked = shadowOf(picker).getResultIntent().getData();
            assertEquals("file", picked.getScheme());
            File file = new File(picked.getPath());
            assertEquals(s[2], file.getParentFile().getName());
            assertTrue(file.length() > 0);
        }
    }

    @Test
    public void aTabTappedOfflineWorksOnceTheNetworkIsBack() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").setClass(RuntimeEnvironment.getApplication(), KakaoWallpaperActivity.class);
        Activity picker = AppTestSupport.start(KakaoWallpaperActivity.class, pick);
        GridView grid = picker.findViewById(R.id.theme_grid);
        waitFor("the list", () -> grid.getCount() == 6);
        network(NetworkInfo.State.DISCONNECTED);
        picker.findViewById(R.id.bottom_menu_child1).performClick();
        assertEquals(picker.getString(R.string.min_network_error), ShadowToast.getTextOfLatestToast());
        network(NetworkInfo.State.CONNECTED);
        // "My box": no bookmarks yet
        picker.findViewById(R.id.bottom_menu_child4).performClick();
        waitFor("the empty box", () -> grid.getCount() == 0);
    }

    private static void network(NetworkInfo.State state) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                    ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
        }
    }

    @Test
    public void theBackgroundPickersBackArrowShowsAndCloses() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").setClass(RuntimeEnvironment.getApplication(), KakaoWallpaperActivity.class);
        Activity picker = AppTestSupport.start(KakaoWallpaperActivity.class, pick);
        android.widget.ImageView back = picker.findViewById(R.id.left_text);
        assertTrue("the back arrow shows", back.getDrawable() != null);
        AppTestSupport.tapAt(back);
        assertTrue(picker.isFinishing());
    }
}
