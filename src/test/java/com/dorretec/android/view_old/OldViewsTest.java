package com.dorretec.android.view_old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OldViewsTest {

    private static <T extends android.view.View> T content(android.app.Activity a) {
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (T) root.getChildAt(0);
    }

    @Test
    public void theNoticePageLoadsTheAdUrlAndItsCloseLinkFinishesIt() {
        // As AdView starts it for an ad with click action 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertNotiView_old.class)
                .putExtra("weburl", "http://stub.backend.example/page/dorretec");
        ActivityController<AlertNotiView_old> controller = Robolectric.buildActivity(AlertNotiView_old.class, intent).setup();
        AlertNotiView_old activity = controller.get();
        WebView web = content(activity);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://stub.backend.example/page/dorretec", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://stub.backend.example/page/next");
        assertFalse(activity.isFinishing());
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "closeWeb:");
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void theVideoScreenPlaysTheTrimmedMediaUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultimediaView_old.class)
                .putExtra("mediaURL", " http://stub.backend.example/media/ad.mp4\n");
        VideoView video = content(Robolectric.buildActivity(MultimediaView_old.class, intent).setup().get());
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://stub.backend.example/media/ad.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
