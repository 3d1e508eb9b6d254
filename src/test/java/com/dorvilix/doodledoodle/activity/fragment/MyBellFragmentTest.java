package com.dorvilix.doodledoodle.activity.fragment;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.BellListFragmentActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** My bells: the mp3 files of the recordings folder, on the bell screen's second tab as the main menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyBellFragmentTest {
    private static final File BELL = new File("stubs/server/data/media/bell.mp3");
    private Application app;
    private File rec;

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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rec = new File(MyBellFragment.filepath);
        rec.mkdirs();   // the splash makes the recordings folder
        for (File f : rec.listFiles()) f.delete();   // the path is fixed when the class loads: one folder for all tests
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        BellListFragmentActivity.setting_ok = false;
    }

    @Test
    public void myBellIsPlayedSetAndDeleted() throws Exception {
        Files.copy(BELL.toPath(), new File(rec, "Morning.mp3").toPath());
        Files.copy(BELL.toPath(), new File(rec, "Night.mp3").toPath());
        Files.write(new File(rec, "notes.txt").toPath(), "not a bell".getBytes());
        BellListFragmentActivity screen = open().get();
        GridView grid = screen.findViewById(R.id.grid);
        await("my bells", () -> grid.getAdapter() != null && grid.getChildCount() == 2);

        // a tap plays the file in a dialog; "ringtone" sets it
        row(grid, "Morning").findViewById(R.id.rl).performClick();
        Dialog play = ShadowDialog.getLatestDialog();
        assertEquals("Morning", ((TextView) play.findViewById(R.id.title)).getText().toString());
        assertTrue(MyBellFragment.mp.isPlaying());
        play.findViewById(R.id.bell).performClick();
        assertFalse(play.isShowing());
        assertFalse(MyBellFragment.mp.isPlaying());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get((int) ContentUris.parseId(ringtone) - 1).getContentValues();
        String path = new File(rec, "Morning.mp3").getAbsolutePath();
        assertEquals(path, row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals(app.getString(R.string.bell_ringtone_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        // the bin asks, then deletes the file and lists the folder again
        row(grid, "Night").findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Night " + app.getString(2131231065) + "|" + app.getString(2131231062) + "|" + app.getString(2131231058) + "|",
                AppTestSupport.texts(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.yesbutton).performClick();
        await("the list without it", () -> grid.getChildCount() == 1);
        assertFalse(new File(rec, "Night.mp3").exists());
        assertEquals("'Night' " + app.getString(R.string.bell_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingABellAddsTheMediaRowOfItsFile() throws Exception {
        Files.copy(BELL.toPath(), new File(rec, "Morning.mp3").toPath());
        GridView grid = open().get().findViewById(R.id.grid);
        await("my bells", () -> grid.getChildCount() == 1);
        row(grid, "Morning").findViewById(R.id.rl).performClick();
        long now = System.currentTimeMillis() / 1000;
        ShadowDialog.getLatestDialog().findViewById(R.id.bell).performClick();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        ContentValues row = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(new File(rec, "Morning.mp3").getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("audio/mpeg", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(Math.abs(row.getAsLong(MediaStore.MediaColumns.DATE_ADDED) - now) < 60);
    }

    @Test
    public void emptyFolderShowsTheMarkUntilABellIsSetElsewhere() throws Exception {
        ActivityController<BellListFragmentActivity> controller = open();
        BellListFragmentActivity screen = controller.get();
        GridView grid = screen.findViewById(R.id.grid);
        await("the empty mark", () -> screen.findViewById(R.id.empty_mark).getVisibility() == View.VISIBLE);

        // the bell detail saves a bell there and reports it; back on this screen the tab lists it
        controller.pause();
        Files.copy(BELL.toPath(), new File(rec, "Set Elsewhere.mp3").toPath());
        BellListFragmentActivity.setting_ok = true;
        controller.resume();
        await("the new bell", () -> grid.getChildCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.empty_mark).getVisibility());
        assertFalse(BellListFragmentActivity.setting_ok);
    }

    @Test
    public void anUnplayableFileCanStillBeSetAsAlarm() throws Exception {
        File broken = new File(rec, "Broken.mp3");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getAbsolutePath()), new java.io.IOException("bad file"));
        GridView grid = open().get().findViewById(R.id.grid);
        await("my bells", () -> grid.getChildCount() == 1);
        row(grid, "Broken").findViewById(R.id.rl).performClick();
        assertEquals(app.getString(2131231389), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.alarm).performClick();
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get((int) ContentUris.parseId(alarm) - 1).getContentValues();
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    /** The bell screen as the main menu's "my bells" entry opens it. */
    private ActivityController<BellListFragmentActivity> open() {
        Intent intent = new Intent(app, BellListFragmentActivity.class).putExtra("push_theme", "마이벨");
        ActivityController<BellListFragmentActivity> c = Robolectric.buildActivity(BellListFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static View row(GridView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if (title.equals(((TextView) v.findViewById(R.id.title)).getText().toString())) return v;
        }
        throw new AssertionError("no row " + title);
    }
}
