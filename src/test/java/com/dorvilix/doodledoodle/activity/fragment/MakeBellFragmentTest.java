package com.dorvilix.doodledoodle.activity.fragment;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.BellListFragmentActivity;
import com.dorvilix.doodledoodle.view.component.CustomRecordDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_2_Dialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** The ringtone maker, the bell screen's third tab as the main menu opens it, on audio files the test writes. */
@RunWith(RobolectricTestRunner.class)
public class MakeBellFragmentTest {
    private Application app;
    private File music, download, rec;
    private BellListFragmentActivity screen;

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
        music = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        rec = new File(MyBellFragment.filepath);
        for (File dir : new File[]{music, download, rec}) {
            dir.mkdirs();
            for (File f : dir.listFiles()) f.delete();   // the recordings path is fixed when the class loads
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @Test
    public void aCutOfAWavIsPlayedAndSavedAsRingtone() throws Exception {
        wav(new File(music, "Tune.wav"), 4);   // 32000 samples: 32 frames of 1024
        Files.copy(new File("stubs/server/data/media/bell.mp3").toPath(), new File(download, "Bell Song.mp3").toPath());
        Files.write(new File(music, "readme.txt").toPath(), "not audio".getBytes());
        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());

        // the search field filters as the user types
        EditText search = screen.findViewById(R.id.make_bell_search_edit);
        search.setText("tune");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_E));
        assertEquals(1, list.getAdapter().getCount());

        // a tap opens the file in the editor: all of it selected (it is shorter than 30 s)
        View editor = openRow(list, 0);
        assertEquals("Tune.wav", text(R.id.make_bell_file_title));
        assertTrue(text(R.id.make_bell_info).endsWith(app.getString(R.string.make_bell_length) + " 4.10"));

        // the markers are dragged 10 frames (40 px at this zoom) inwards each
        drag(screen.findViewById(R.id.make_bell_start_marker), 40);
        drag(screen.findViewById(R.id.make_bell_end_marker), -40);
        assertTrue(text(R.id.make_bell_info).endsWith(app.getString(R.string.make_bell_length) + " 1.54"));

        // play the selection, then pause
        screen.findViewById(R.id.make_bell_play).performClick();
        ImageButton play = editor.findViewById(R.id.make_bell_play);
        assertEquals(R.drawable.div_song_play_button_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.div_song_play_button_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // save: an empty title is refused, then the cut is saved under its title as the ringtone
        screen.findViewById(R.id.make_bell_save).performClick();
        CustomRecordDialog title = (CustomRecordDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tune", title.getEditText().getText().toString());
        title.getEditText().setText(" ");
        title.getSearchButton().performClick();
        assertEquals(app.getString(R.string.make_bell_title_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(title.isShowing());
        title.getEditText().setText("My Cut");
        title.getSearchButton().performClick();
        ((CustomSelect_4_Dialog) ShadowDialog.getLatestDialog()).getButton1().performClick();
        await("the ringtone", () -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);

        File cut = new File(rec, "My Cut.wav");
        byte[] bytes = Files.readAllBytes(cut.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals(12 * 1024 * 2, ByteBuffer.wrap(bytes, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        ContentValues row = inserted(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(cut.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("My Cut", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals(Integer.valueOf(1536), row.getAsInteger(MediaStore.Audio.Media.DURATION));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(BellListFragmentActivity.setting_ok);
        assertEquals(app.getString(R.string.bell_change_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anMp3IsSavedAsMusicAndTheRowMenuDeletesIt() throws Exception {
        Files.copy(new File("stubs/server/data/media/bell.mp3").toPath(), new File(download, "Bell Song.mp3").toPath());
        ListView list = open();
        openRow(list, 0);
        screen.findViewById(R.id.make_bell_save).performClick();
        ((CustomRecordDialog) ShadowDialog.getLatestDialog()).getSearchButton().performClick();
        ((CustomSelect_4_Dialog) ShadowDialog.getLatestDialog()).getButton4().performClick();
        File saved = new File(rec, "Bell Song.mp3");
        await("saved", () -> app.getString(R.string.make_bell_saved).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(saved.length() > 0);
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_MUSIC));
        assertFalse(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // back to the list (confirmed); the row menu deletes the source file
        screen.findViewById(R.id.make_bell_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.make_bell_list_layout).getVisibility());
        int rows = list.getAdapter().getCount();
        File source = new File(download, "Bell Song.mp3");
        list.showContextMenuForChild(rowView(list, source.getAbsolutePath()));
        ((CustomSelect_2_Dialog) ShadowDialog.getLatestDialog()).getButton2().performClick();
        assertFalse(source.exists());
        assertEquals(app.getString(R.string.make_bell_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(rows - 1, list.getAdapter().getCount());
    }

    @Test
    public void anUnreadableFileIsReportedAndTheListStays() throws Exception {
        Files.write(new File(music, "Broken.mp3").toPath(), "this is no audio".getBytes());
        ListView list = open();
        shadowOf(list).performItemClick(0);
        AlertDialog alert = await2("the alert");
        assertEquals(app.getString(R.string.make_bell_read_error), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.make_bell_list_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.make_bell_edit_layout).getVisibility());
    }

    /** The bell screen as the main menu's "make a bell" entry opens it; the file list. */
    private ListView open() {
        Intent intent = new Intent(app, BellListFragmentActivity.class).putExtra("push_theme", "벨만들기");
        screen = Robolectric.buildActivity(BellListFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.make_bell_list);
    }

    private View openRow(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        View editor = screen.findViewById(R.id.make_bell_edit_layout);
        await("the editor", () -> editor.getVisibility() == View.VISIBLE);
        return editor;
    }

    private View rowView(ListView list, String path) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.database.Cursor c = (android.database.Cursor) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (path.equals(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)))) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + path);
    }

    private static AlertDialog await2(String what) {
        AlertDialog[] found = new AlertDialog[1];
        await(what, () -> (found[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && found[0].isShowing());
        return found[0];
    }

    /** A finger on the marker, moved dx pixels, lifted. */
    private static void drag(View marker, float dx) {
        long t = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ContentValues inserted(Uri uri) {
        return shadowOf(app.getContentResolver()).getInsertStatements().get((int) ContentUris.parseId(uri) - 1).getContentValues();
    }

    /** A mono 16-bit PCM WAV of the given seconds at 8000 Hz: a 440 Hz tone. */
    private static void wav(File file, int seconds) throws Exception {
        int samples = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples * 2).put("WAVEfmt ".getBytes("US-ASCII")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes("US-ASCII")).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        Files.write(file.toPath(), b.array());
    }
}
