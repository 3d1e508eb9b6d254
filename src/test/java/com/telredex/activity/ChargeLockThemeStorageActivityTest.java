package com.telredex.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.showing;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.telredex.lock.LockScreenThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The charge-lock theme storage: built-in tiles, a base theme downloaded and applied, an installed theme applied and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ChargeLockThemeStorageActivityTest {

    @Test
    public void baseThemeDownloadsAndAppliesAndAnInstalledThemeIsAppliedThenDeleted() throws Exception {
        AppTestSupport.freshServer();
        Application app = RuntimeEnvironment.getApplication();
        new LockScreenThemeManager(app).copyDefaultTheme();
        File mine = new File(LockScreenThemeManager.DEFAULT_THEME_PATH, ".mine");
        mine.mkdirs();
        for (File f : new File(LockScreenThemeManager.DEFAULT_BASE_THEME_1_FULL_PATH).listFiles()) {
            Files.copy(f.toPath(), new File(mine, f.getName()).toPath());
        }
        Files.write(new File(mine, "theme.ini").toPath(), "TITLE=Mine\nCLOCK_SIZE=10,10\n".getBytes("UTF-8"));

        // as the lock screen's menu opens it
        ChargeLockThemeStorageActivity a = Robolectric.buildActivity(ChargeLockThemeStorageActivity.class,
                new Intent(app, ChargeLockThemeStorageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        ViewGroup base = (ViewGroup) ((ViewGroup) a.findViewById(R.id.list_theme)).getChildAt(0).findViewById(R.id.item_parent);
        assertEquals(View.VISIBLE, base.getChildAt(0).findViewById(R.id.txt_applied).getVisibility());
        assertEquals(View.VISIBLE, base.getChildAt(1).findViewById(R.id.charge_download).getVisibility());
        View grid = a.findViewById(R.id.list_download_theme);
        assertNotNull(withText(grid, "Mine"));

        // the second built-in theme is downloaded from the server, unpacked and applied
        base.getChildAt(1).findViewById(R.id.charge_thumb).performClick();
        Dialog ask = waitFor("the apply dialog", () -> showing(R.id.lock_preview_ok));
        assertTrue(new File(LockScreenThemeManager.DEFAULT_BASE_THEME_2_FULL_PATH, "theme.ini").isFile());
        assertFalse(new File(LockScreenThemeManager.DOWNLOAD_BASE_THEME_TEMP_PATH).exists());
        assertEquals(".temp2", new LockScreenThemeManager(app).getCurrentApplyThemeName());
        assertEquals(View.GONE, base.getChildAt(1).findViewById(R.id.charge_download).getVisibility());
        assertEquals(View.VISIBLE, base.getChildAt(1).findViewById(R.id.txt_applied).getVisibility());
        ask.findViewById(R.id.lock_preview_ok).performClick();
        assertEquals("com.telredex.app.CHARGE_LOCK_PREVIEW", shadowOf(app).getNextStartedService().getAction());

        // an installed theme: applied by a tap, then picked in delete mode and deleted (the built-in one comes back)
        View mineThumb = ((View) withText(grid, "Mine").getParent()).findViewById(R.id.charge_thumb);
        mineThumb.performClick();
        assertEquals(".mine", new LockScreenThemeManager(app).getCurrentApplyThemeName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.telredex.app.UPDATE_CHARGE_THEME".equals(i.getAction())));
        showing(0).dismiss();
        a.findViewById(R.id.btn_delete).performClick();
        mineThumb.performClick();
        assertEquals(View.VISIBLE, ((View) mineThumb.getParent()).findViewById(R.id.img_check).getVisibility());
        a.findViewById(R.id.btn_delete_ok).performClick();
        waitFor("the theme deleted", () -> a.findViewById(R.id.layout_theme_frame).getVisibility() == View.INVISIBLE);
        assertFalse(mine.exists());
        assertEquals(".temp", new LockScreenThemeManager(app).getCurrentApplyThemeName());
        assertEquals(View.VISIBLE, base.getChildAt(0).findViewById(R.id.txt_applied).getVisibility());
    }
}
