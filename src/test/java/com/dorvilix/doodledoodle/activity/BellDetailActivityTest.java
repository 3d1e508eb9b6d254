package com.dorvilix.doodledoodle.activity;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.view.component.CustomSelect_3_Dialog;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The store bell's detail (BellDetailActivity), opened as the bell list opens it, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class BellDetailActivityTest {
    private Application app;

    @BeforeClass
    public static void media() {
        AppTestSupport.legacyMediaStore(true);
    }

    @AfterClass
    public static void noMedia() {
        AppTestSupport.legacyMediaStore(false);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.freshServer();
        AppTestSupport.signIn("bell.user@example.com");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Constants.BELL_DOWNLOAD_FILEPATH).mkdirs();   // the splash makes the recordings folder
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void bellIsPlayedBookmarkedDownloadedAndSetAsRingtone() throws Exception {
        BellDetailActivity detail = open("3");
        View screen = detail.getWindow().getDecorView();
        assertTrue(shows(screen, "Green Leaf"));
        assertEquals("2", text(detail, R.id.detail_bell_bookmark_count_textview));
        assertEquals("15", text(detail, R.id.detail_bell_click_count_textview));
        assertEquals(1 + 5, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());   // the other bells

        // preview: the play button streams the bell
        detail.findViewById(R.id.detail_bell_play_imageview).performClick();
        await("the preview plays", () -> text(detail, R.id.detail_bell_time_textview).endsWith("/ 00:03"));

        // bookmark: the server counts it for the user
        detail.findViewById(R.id.detail_profile_bookmark_layout).performClick();
        await("the bookmark", () -> bell("3").getInt("bookmark_count") == 3);

        // download: the file under doodledoodle/bell
        detail.findViewById(R.id.search).performClick();
        File downloaded = new File(Environment.getExternalStorageDirectory(), "doodledoodle/bell/bell.mp3");
        await("the download", () -> app.getString(R.string.bell_download_ok).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(new File("stubs/server/data/media/bell.mp3").length(), downloaded.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(downloaded.getAbsolutePath()));

        // set as ringtone: the file in the recordings folder, its MediaStore row, the default ringtone, the server's count
        detail.findViewById(R.id.action).performClick();
        ((CustomSelect_3_Dialog) ShadowDialog.getLatestDialog()).getButton1().performClick();
        await("the ringtone", () -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
        File rec = new File(Constants.BELL_DOWNLOAD_FILEPATH, "Green Leaf.mp3");
        assertEquals(downloaded.length(), rec.length());
        ContentValues row = inserted(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(rec.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(BellListFragmentActivity.setting_ok);
        assertEquals(app.getString(R.string.bell_change_ok), ShadowToast.getTextOfLatestToast());
        await("the download count", () -> bell("3").getInt("download") == 43);
    }

    @Test
    public void notificationAndAlarmEachSetTheirOwnDefault() throws Exception {
        BellDetailActivity detail = open("4");
        int[] types = {RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] flags = {MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        for (int i = 0; i < 2; i++) {
            int type = types[i];
            detail.findViewById(R.id.action).performClick();
            CustomSelect_3_Dialog select = (CustomSelect_3_Dialog) ShadowDialog.getLatestDialog();
            (i == 0 ? select.getButton2() : select.getButton3()).performClick();
            await("the default", () -> RingtoneManager.getActualDefaultRingtoneUri(app, type) != null);
            ContentValues row = inserted(RingtoneManager.getActualDefaultRingtoneUri(app, type));
            assertTrue(row.getAsBoolean(flags[i]));
            assertFalse(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        }
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        await("two downloads counted", () -> bell("4").getInt("download") == 35);
    }

    @Test
    public void withoutNetworkNothingLoadsAndTheButtonsDoNothing() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        }
        BellDetailActivity detail = Robolectric.buildActivity(BellDetailActivity.class,
                new Intent(app, BellDetailActivity.class).putExtra("num", "3")).setup().get();
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.action).performClick();
        detail.findViewById(R.id.search).performClick();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    private BellDetailActivity open(String num) {
        BellDetailActivity detail = Robolectric.buildActivity(BellDetailActivity.class,
                new Intent(app, BellDetailActivity.class).putExtra("num", num)).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        await("the detail and its related bells", () -> list.getAdapter().getItemCount() > 1);
        return detail;
    }

    private JSONObject bell(String num) throws Exception {
        return new JSONObject(http("GET", "http://stub.backend.example/app/bell/Development/wallpaper_detail_json_v2.php?num=" + num)
                .replaceAll("^\\[|\\]$", ""));
    }

    /** The values of the MediaStore row the app inserted as uri (the shadow numbers its inserts from 1). */
    private ContentValues inserted(Uri uri) {
        return shadowOf(app.getContentResolver()).getInsertStatements().get((int) ContentUris.parseId(uri) - 1).getContentValues();
    }

    private static String text(BellDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
