package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.freshServer;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.fragment.DoodleStyleMadePackFragment;
import com.peldatia.punchpangpang.ImageCropActivity;
import com.peldatia.punchpangpang.ImageIconDecorateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The made pack's wallpaper picker: a wallpaper from the server becomes the icon image, or the background. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommonWallpaperActivityTest {

    @Before
    public void setUp() throws Exception {
        freshServer();
        signIn("mina@example.com");
        handOffCleared();
    }

    /** The picker hands its result to the made-pack tab through static fields; none is left over for later tests. */
    @After
    public void handOffCleared() {
        CommonWallpaperActivity.outputImagePath = null;
        CommonWallpaperActivity.outputImagePath_back = null;
        DoodleDoodleFragmentActivity.init = false;
    }

    /** The made-pack tab's intent; taps the first wallpaper once the list is in. */
    private static CommonWallpaperActivity pickFirst(String state) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWallpaperActivity.class)
                .putExtra("background_state", state).putExtra("artist", false);
        CommonWallpaperActivity picker = Robolectric.buildActivity(CommonWallpaperActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.wallpaper_GridV);
        waitFor("the wallpapers", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.thum_img).performClick();
        return picker;
    }

    @Test
    public void aWallpaperBecomesTheIconImage() {
        CommonWallpaperActivity picker = pickFirst("true");
        IntentForResult crop = waitFor("the crop screen", () -> shadowOf(picker).getNextStartedActivityForResult());
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertTrue(new File(crop.intent.getStringExtra("selectedImagePath")).length() > 0);
        // the crop screen's answer (its cropping runs in DoodleStyleMadePackFragmentTest; the server's 24 px
        // placeholder is too small for the cropper library's rounding)
        String output = crop.intent.getStringExtra("outputImagePath");
        new File(crop.intent.getStringExtra("selectedImagePath")).renameTo(new File(output));
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("selectedImagePath", output));

        IntentForResult decorate = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImageIconDecorateActivity.class.getName(), decorate.intent.getComponent().getClassName());
        assertEquals(1003, decorate.requestCode);
        ImageIconDecorateActivity decorator = Robolectric.buildActivity(ImageIconDecorateActivity.class, decorate.intent).setup().get();
        decorator.findViewById(R.id.decorate_confirm).performClick();
        shadowOf(picker).receiveResult(decorate.intent, shadowOf(decorator).getResultCode(), shadowOf(decorator).getResultIntent());

        assertTrue(picker.isFinishing());
        assertTrue(DoodleDoodleFragmentActivity.init);
        assertTrue(new File(CommonWallpaperActivity.outputImagePath).isFile());
    }

    @Test
    public void aWallpaperBecomesTheBackgroundAfterTheSystemCrop() {
        CommonWallpaperActivity picker = pickFirst("false");
        IntentForResult crop = waitFor("the system crop", () -> shadowOf(picker).getNextStartedActivityForResult());
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertTrue(new File(DoodleStyleMadePackFragment.MADEPACK_PATH, "temp.jpg").length() > 0);
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        assertEquals(new File(DoodleStyleMadePackFragment.MADEPACK_PATH, "temp.jpg").getPath(), CommonWallpaperActivity.outputImagePath_back);
    }

    @Test
    public void scrollingDownShowsTheSecondPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWallpaperActivity.class)
                .putExtra("background_state", "true").putExtra("artist", false);
        CommonWallpaperActivity picker = Robolectric.buildActivity(CommonWallpaperActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.wallpaper_GridV);
        waitFor("the first page", () -> grid.getCount() == 30);
        grid.setSelection(19);
        waitFor("the second page", () -> grid.getCount() == 35);
        AppTestSupport.settle(1000);
        assertEquals(35, grid.getCount());
    }
}
