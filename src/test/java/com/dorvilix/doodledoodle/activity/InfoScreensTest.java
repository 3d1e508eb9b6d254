package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.shown;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

/** The information screens: request board, for artists, app version, the manual with its terms, then the login to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InfoScreensTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void eachScreenShowsItsContent() throws Exception {
        RequestActivity request = open(RequestActivity.class, new Intent());
        assertEquals("https://api.board.example/gnuboard4/bbs/board.php?bo_table=doodle_request",
                shadowOf((WebView) request.findViewById(R.id.request_board_webview)).getLastLoadedUrl());
        assertNotNull(shown(request.getWindow().getDecorView(), "Request board"));
        request.findViewById(R.id.common_actionbar2_back).performClick();
        assertTrue(request.isFinishing());

        CreatorActivity creator = open(CreatorActivity.class, new Intent());
        assertNotNull(shown(creator.getWindow().getDecorView(), "contact@studio.example"));
        // a tap on the e-mail address offers the apps that send mail
        AppTestSupport.tapAt(creator.findViewById(R.id.content4));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(creator).getNextStartedActivity().getAction());

        // the installed version is the latest known one: no update offered
        InformationActivity info = open(InformationActivity.class, new Intent());
        assertEquals("App version 1.0.0", ((TextView) info.findViewById(R.id.tv_app_version)).getText().toString());
        assertFalse(info.findViewById(R.id.btn_download).isEnabled());

        // the manual: the terms open in their screen from the app's assets; "Next" to the last page logs in
        DoodleManualActivity manual = open(DoodleManualActivity.class, new Intent());
        AppTestSupport.withText(manual.getWindow().getDecorView(), "Terms of service").performClick();
        ClauseActivity terms = open(ClauseActivity.class, started(manual, ClauseActivity.class));
        String page = waitFor("the terms", () -> shadowOf((WebView) terms.findViewById(R.id.content1)).getLastLoadedUrl());
        assertEquals("file:///android_asset/info/service_1.html", page);
        try (InputStream in = terms.getAssets().open("info/service_1.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Terms of service"));
        }
        assertNotNull(shown(terms.getWindow().getDecorView(), "Terms of service"));

        signIn("joon@example.com");
        ViewPager pages = manual.findViewById(R.id.doodle_manual_viewpager);
        for (int i = 0; i < 5; i++) manual.findViewById(R.id.doodle_manual_button).performClick();
        assertEquals(4, pages.getCurrentItem());
        Intent main = waitFor("the main screen", () -> started(manual, DoodleDoodleFragmentActivity.class));
        assertTrue(main.getBooleanExtra("splash", false));
    }
}
