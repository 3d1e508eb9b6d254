package com.dorvilix.doodledoodle.view.component;

import static com.dorvilix.doodledoodle.AppTestSupport.texts;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The heads-up banner over everything: its icon through ImageManager3, one at a time, tap, swipe and time-out. */
@RunWith(RobolectricTestRunner.class)
public class HeadsUpViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private static final String ICON = "http://stub.backend.example/images/blue.png?headsup";

    private void show(String pkg, String title) {
        HeadsUpView.show(pkg, ICON, title, "A new theme is out", "open", new HeadsUpView.Listener() {
            public void onCancel() { calls.add(pkg + " cancel"); }
            public void onClick() { calls.add(pkg + " click"); }
            public void onClose() { calls.add(pkg + " close"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews())
            if (v.findViewById(R.id.ui_head_frame) != null) shown.add(v);
        return shown;
    }

    private void touch(View v, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void oneBannerAtATimeWithItsIconClosedByTapSwipeOrTimeOut() throws Exception {
        AppTestSupport.freshServer();
        show("com.example.a", "Theme A");
        show("com.example.b", "Theme B");
        assertEquals("[com.example.a close]", calls.toString());
        assertEquals(1, windows().size());
        View b = windows().get(0);
        assertTrue(texts(b).contains("Theme B|A new theme is out|"));
        // the icon comes from the server through ImageManager3 (the image loader's disk cache)
        waitFor("the icon cached", () -> {
            File f = ImageLoader.getInstance().getDiskCache().get(ICON);
            return f != null && f.length() == new File(System.getProperty("user.dir"), "stubs/server/data/images/blue.png").length();
        });

        touch(b, 10);
        assertEquals("[com.example.a close, com.example.b click, com.example.b close]", calls.toString());
        assertEquals(0, windows().size());

        show("com.example.c", "Theme C");
        touch(windows().get(0), 400);
        assertTrue(calls.contains("com.example.c cancel"));
        assertEquals(0, windows().size());

        show("com.example.d", "Theme D");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(calls.contains("com.example.d close"));
        assertEquals(0, windows().size());
    }

    @Test
    public void aBannerShownWithoutAListenerClosesOnTimeOut() throws Exception {
        AppTestSupport.freshServer();
        HeadsUpView.show("com.example.e", ICON, "Theme E", "A new theme is out", "open", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(0, windows().size());
    }
}
