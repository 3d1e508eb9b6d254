package com.dorvilix.doodledoodle.asynctask;

import static org.junit.Assert.assertEquals;

import com.dorvilix.doodledoodle.model.Wallpaper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListAsyncTaskTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.ensureStarted();
    }

    @Test
    public void listsTheWallpapersOfOneCategoryFromTheBackend() throws Exception {
        List<Wallpaper> got = new ArrayList<>();
        WallpaperListAsyncTask task = new WallpaperListAsyncTask(got::addAll);
        task.execute("https://api.example/doodle/wallpaper/Development/category_list_json_V2.php?length_count=0&category=Horizontal&u_id=&email=");
        task.get(30, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();

        assertEquals(3, got.size());
        for (Wallpaper w : got) assertEquals("Horizontal;horizontal,doodle", w.getCategory());
        assertEquals("http://stub.backend.example/images/gray.png", got.get(0).getFileListImage());
    }
}
