package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.shown;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.tapAt;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Talk: a link shared from another app becomes a post with its video preview and a camera photo; it opens after the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TalkWriteActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    @Test
    public void aSharedVideoLinkAndAPhotoArePostedAndTheNewPostOpens() throws Exception {
        signIn("joon@example.com");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Watch https://youtu.be/vidDoodle01")
                .setClass(RuntimeEnvironment.getApplication(), TalkWriteActivity.class);
        TalkWriteActivity write = Robolectric.buildActivity(TalkWriteActivity.class, share).setup().get();
        View screen = write.getWindow().getDecorView();
        waitFor("the video preview", () -> shown(screen, "Doodle clip 1"));

        // the tool bar's GIF, sticker and photo buttons show their icons and answer a tap where they show
        ImageView gif = write.findViewById(R.id.writeactivity_gif_upload_imageview);
        ImageView sticker = write.findViewById(R.id.writeactivity_sticker_imageview);
        ImageView photos = write.findViewById(R.id.writeactivity_picture_upload_imageview);
        assertNotNull(gif.getDrawable());
        assertNotNull(sticker.getDrawable());
        assertNotNull(photos.getDrawable());
        tapAt(gif);
        assertEquals(Intent.ACTION_PICK, shadowOf(write).getNextStartedActivity().getAction());
        tapAt(sticker);
        View stickers = write.findViewById(R.id.sticker_window_main_rl);
        assertTrue(stickers.isShown());
        tapAt(write.findViewById(R.id.talk_write_sticker_window_tranparency_background_imageview));
        assertFalse(stickers.isShown());

        // a photo from the camera, then the crop screen
        tapAt(photos);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_button1).performClick();
        Intent camera = shadowOf(write).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = waitFor("the crop screen", () -> started(write, CropImageActivity.class));
        shadowOf(write).receiveResult(crop, Activity.RESULT_OK, null);
        TextView count = write.findViewById(R.id.writeactivity_picture_attach_info_textview);
        waitFor("the attached photo", () -> "1 / 5".equals(count.getText().toString()));

        write.findViewById(R.id.common_actionbar_ok).performClick();
        Intent open = waitFor("the new post", () -> started(write, TalkContentsMainActivity.class));
        assertTrue(write.isFinishing());
        JSONObject post = new JSONObject(http("GET", "http://stub.backend.example/doodle/list/talk_afterupload_task.php?id=joon@example.com")
                .replaceAll("^\\[|\\]$", ""));
        assertEquals(post.getString("num"), open.getStringExtra("num"));
        assertEquals("Watch https://youtu.be/vidDoodle01", post.getString("contents"));
        assertEquals("https://youtu.be/vidDoodle01", post.getString("youtube"));
        assertTrue(post.toString(), post.getString("u_pic1").startsWith("http://files.service.example/doodletalk/profile/"));
        TalkContentsMainActivity shown = Robolectric.buildActivity(TalkContentsMainActivity.class, open).setup().get();
        waitFor("the post", () -> shown(shown.getWindow().getDecorView(), "Watch https://youtu.be/vidDoodle01"));
    }
}
