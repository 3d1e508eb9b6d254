package com.dorvilix.doodledoodle.activity.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.BellListFragmentActivity;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.CustomRecordDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_2_Dialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;
import com.dorvilix.doodledoodle.view.component.MarkerView;
import com.dorvilix.doodledoodle.view.component.WaveformView;
import com.ringdroid.soundfile.CheapSoundFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Ringtone maker tab of BellListFragmentActivity. Lists the audio files of the device (MediaStore,
 * plus the audio files of the app's and the usual music folders that MediaStore does not list),
 * filtered by the search field; opens the chosen one with CheapSoundFile, shows its waveform with
 * a start and an end marker, plays the selection, and saves the cut under a title into
 * MyBellFragment.filepath as ringtone, notification, alarm or music.
 */
public class MakeBellFragment extends Fragment implements WaveformView.WaveformListener, MarkerView.MarkerListener {
    public static final String TAG = MakeBellFragment.class.getSimpleName();

    // Kinds of a saved cut, in the order of the save dialog (the first three as BellDetailActivity).
    private static final int KIND_RINGTONE = 0;
    private static final int KIND_NOTIFICATION = 1;
    private static final int KIND_ALARM = 2;
    private static final int KIND_MUSIC = 3;

    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_MUSIC};

    /** Folders under external storage searched for audio files that MediaStore does not list. */
    private static final String[] FOLDERS = {"doodledoodle/rec", "doodledoodle/bell", Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_DOWNLOADS, "mp3", "music", "download", "bell", "media", ".dtemp/bell"};

    private Handler mHandler;
    private View mListLayout;
    private View mEditLayout;
    private EditText mFilter;
    private ListView mListView;
    private SimpleCursorAdapter mAdapter;
    private WaveformView mWaveformView;
    private MarkerView mStartMarker;
    private MarkerView mEndMarker;
    private TextView mFileTitle;
    private TextView mInfo;
    private ImageButton mPlayButton;
    private volatile CustomProgressDialog mProgressDialog;
    private CustomRecordDialog mRecordDialog;
    private CustomQuestionDialog mQuestionDialog;
    private Runnable mPlaybackTick;

    private String mFilename;
    private CheapSoundFile mSoundFile;
    private Exception mLoadError;
    private volatile boolean mLoadingKeepGoing;
    private MediaPlayer mPlayer;
    private boolean mIsPlaying;
    private int mPlayEndMsec;

    // Waveform pixels at the current zoom level.
    private int mStartPos;
    private int mEndPos;
    private int mMaxPos;
    private int mOffset;
    private int mWidth;
    private boolean mFocusStart = true;

    private float mTouchStart;
    private int mTouchInitialOffset;
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;
    private boolean mTouchMoved;
    private int mContextPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_make_bell, container, false);
        mHandler = new Handler();
        mPlaybackTick = MakeBellFragmentUpdateDisplayRunnable17.lambdaFactory$(this);

        mListLayout = mainView.findViewById(R.id.make_bell_list_layout);
        mEditLayout = mainView.findViewById(R.id.make_bell_edit_layout);

        mFilter = (EditText) mainView.findViewById(R.id.make_bell_search_edit);
        mFilter.setOnKeyListener(MakeBellFragmentKeyListener.lambdaFactory$(this));

        mListView = (ListView) mainView.findViewById(R.id.make_bell_list);
        mListView.setEmptyView(mainView.findViewById(R.id.make_bell_empty));
        mListView.setOnItemClickListener(MakeBellFragmentItemClickListener.lambdaFactory$(this));
        // Long press (or the row icon) opens the edit / delete choice.
        registerForContextMenu(mListView);

        mWaveformView = (WaveformView) mainView.findViewById(R.id.make_bell_waveform);
        mWaveformView.setListener(this);
        mStartMarker = (MarkerView) mainView.findViewById(R.id.make_bell_start_marker);
        mStartMarker.setListener(this);
        mEndMarker = (MarkerView) mainView.findViewById(R.id.make_bell_end_marker);
        mEndMarker.setListener(this);
        mFileTitle = (TextView) mainView.findViewById(R.id.make_bell_file_title);
        mInfo = (TextView) mainView.findViewById(R.id.make_bell_info);

        mPlayButton = (ImageButton) mainView.findViewById(R.id.make_bell_play);
        mPlayButton.setOnClickListener(MakeBellFragmentOnCreateViewClick2.lambdaFactory$(this));
        mainView.findViewById(R.id.make_bell_rew).setOnClickListener(MakeBellFragmentOnCreateViewClick3.lambdaFactory$(this));
        mainView.findViewById(R.id.make_bell_save).setOnClickListener(MakeBellFragmentOnCreateViewClick6.lambdaFactory$(this));
        mainView.findViewById(R.id.make_bell_back).setOnClickListener(MakeBellFragmentOnCreateViewClick9.lambdaFactory$(this));

        FontConfigurationManager.getCustomView(getActivity(), mainView);

        showList();
        adapterRefreshing();
        return mainView;
    }

    /** Search field: every key released refreshes the list; Enter also closes the keyboard. */
    boolean _lambda$onCreateView$0(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        adapterRefreshing();
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }

    /** A tapped row opens its file in the editor. */
    void _lambda$onCreateView$1(AdapterView adapterView, View view, int position, long id) {
        String path = pathAt(position);
        if (path != null) {
            loadFromFile(path);
        }
    }

    /** Play button: plays the selection, or pauses. */
    void _lambda$onCreateView$2(View view) {
        onPlay(mStartPos);
    }

    /** Rewind: back five seconds while playing (not before the start marker), else back to the start marker. */
    void _lambda$onCreateView$3(View view) {
        if (mSoundFile == null) {
            return;
        }
        if (mIsPlaying) {
            int pos = Math.max(mStartPos, mWaveformView.millisecsToPixels(mPlayer.getCurrentPosition() - 5000));
            mPlayer.seekTo(mWaveformView.pixelsToMillisecs(pos));
        } else {
            mOffset = mStartPos - mWidth / 2;
        }
        updateDisplay();
    }

    /** Title dialog OK: an empty title is refused, otherwise the kind is asked next. */
    void _lambda$null$4(View view) {
        String title = mRecordDialog.getEditText().getText().toString().trim();
        if (title.length() == 0) {
            ToastUtils.ToastShow(getActivity(), R.string.make_bell_title_empty);
            return;
        }
        mRecordDialog.dismiss();
        onSave(title);
    }

    void _lambda$null$5(View view) {
        mRecordDialog.dismiss();
    }

    /** Save button: asks for the title, proposing the name of the opened file. */
    void _lambda$onCreateView$6(View view) {
        if (mSoundFile == null) {
            return;
        }
        handlePause();
        String name = new File(mFilename).getName();
        int dot = name.lastIndexOf('.');
        mRecordDialog = new CustomRecordDialog(getActivity());
        mRecordDialog.getEditText().setText(dot > 0 ? name.substring(0, dot) : name);
        mRecordDialog.getSearchButton().setOnClickListener(MakeBellFragmentNestedClick4.lambdaFactory$(this));
        mRecordDialog.getCancelButton().setOnClickListener(MakeBellFragmentNestedClick5.lambdaFactory$(this));
        mRecordDialog.show();
    }

    void _lambda$null$7(View view) {
        mQuestionDialog.dismiss();
        showList();
    }

    void _lambda$null$8(View view) {
        mQuestionDialog.dismiss();
    }

    /** Back button of the editor: asks before the cut is dropped and the list shown again. */
    void _lambda$onCreateView$9(View view) {
        handlePause();
        updateDisplay();
        mQuestionDialog = new CustomQuestionDialog(getActivity());
        mQuestionDialog.setContent(getString(R.string.make_bell_quit_question));
        mQuestionDialog.setButtonText1(getString(R.string.ok));
        mQuestionDialog.setButtonText2(getString(R.string.cancel));
        mQuestionDialog.getButton1().setOnClickListener(MakeBellFragmentNestedClick7.lambdaFactory$(this));
        mQuestionDialog.getButton2().setOnClickListener(MakeBellFragmentNestedClick8.lambdaFactory$(this));
        mQuestionDialog.show();
    }

    /**
     * Opens the file on a worker thread with a cancellable progress dialog; the result is taken
     * over on the UI thread by _lambda$loadFromFile$14.
     */
    private void loadFromFile(String path) {
        handlePause();
        mFilename = path;
        mSoundFile = null;
        mLoadError = null;
        mLoadingKeepGoing = true;

        mProgressDialog = new CustomProgressDialog(getActivity());
        mProgressDialog.setButtonText(getString(R.string.cancel));
        mProgressDialog.getButton().setOnClickListener(MakeBellFragmentOnLoadFromFileClick11.lambdaFactory$(this));
        mProgressDialog.show();

        // Zoom acts on the file being opened.
        getView().findViewById(R.id.make_bell_zoom_in).setOnClickListener(MakeBellFragmentOnLoadFromFileClick12.lambdaFactory$(this));
        getView().findViewById(R.id.make_bell_zoom_out).setOnClickListener(MakeBellFragmentOnLoadFromFileClick13.lambdaFactory$(this));

        final String filename = path;
        final CustomProgressDialog dialog = mProgressDialog;
        final CheapSoundFile.ProgressListener listener = MakeBellFragmentProgressListener.lambdaFactory$(this);
        new Thread() {
            @Override
            public void run() {
                CheapSoundFile soundFile = null;
                Exception error = null;
                try {
                    soundFile = CheapSoundFile.create(filename, listener);
                    if (soundFile == null || soundFile.getNumFrames() == 0) {
                        throw new IOException("no audio frames in " + filename);
                    }
                } catch (Exception e) {
                    BLog.e(TAG, e);
                    soundFile = null;
                    error = e;
                }
                if (dialog != mProgressDialog) {
                    // A later file was chosen after this one was cancelled.
                    return;
                }
                mSoundFile = soundFile;
                mLoadError = error;
                mHandler.post(MakeBellFragmentLoadFromFileRunnable14.lambdaFactory$(MakeBellFragment.this));
            }
        }.start();
    }

    /** Reading progress; false stops the reading once the user cancelled. */
    boolean _lambda$loadFromFile$10(double fractionComplete) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress((int) (fractionComplete * 100));
        }
        return mLoadingKeepGoing;
    }

    /** Cancel of the progress dialog. */
    void _lambda$loadFromFile$11(View view) {
        mLoadingKeepGoing = false;
        mProgressDialog.dismiss();
    }

    void _lambda$loadFromFile$12(View view) {
        zoom(true);
    }

    void _lambda$loadFromFile$13(View view) {
        zoom(false);
    }

    /** Reading is over: a cancelled read is dropped, an unreadable file is reported, else the editor opens. */
    void _lambda$loadFromFile$14() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (!mLoadingKeepGoing || !isAdded()) {
            mSoundFile = null;
            return;
        }
        if (mSoundFile == null) {
            showFinalAlert(mLoadError, R.string.make_bell_read_error, true);
            return;
        }
        mWaveformView.setSoundFile(mSoundFile);
        mMaxPos = mWaveformView.maxPos();
        mOffset = 0;
        mStartPos = 0;
        // The first 30 seconds are selected (or all of a shorter file).
        mEndPos = Math.min(mMaxPos, mWaveformView.secondsToPixels(30.0));
        mFileTitle.setText(new File(mFilename).getName());
        mListLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        updateDisplay();
    }

    /** Alert for a failure; its button leaves the editor (closeEditor) or only closes the alert. */
    private void showFinalAlert(Exception e, int messageResId, boolean closeEditor) {
        if (getActivity() == null) {
            return;
        }
        if (e != null) {
            BLog.w(TAG, e);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.make_bell_error_title)
                .setMessage(messageResId)
                .setPositiveButton(R.string.ok, closeEditor
                        ? MakeBellFragmentShowFinalAlertClick19.lambdaFactory$(this)
                        : MakeBellFragmentShowFinalAlertClick15.lambdaFactory$())
                .setCancelable(false)
                .show();
    }

    static void _lambda$showFinalAlert$15(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    void _lambda$showFinalAlert$19(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        showList();
    }

    /** The focused marker is scrolled into view once the focus change has settled. */
    void _lambda$markerFocus$16() {
        int pos = mFocusStart ? mStartPos : mEndPos;
        if (pos < mOffset || pos > mOffset + mWidth) {
            mOffset = pos - mWidth / 2;
        }
        updateDisplay();
    }

    /** Playback tick. */
    void _lambda$updateDisplay$17() {
        if (mIsPlaying) {
            updateDisplay();
        }
    }

    /** Playback reached the end of what was to be played. */
    void _lambda$updateDisplay$18() {
        handlePause();
        updateDisplay();
    }

    /** Places the markers, the waveform range and the playback line; while playing, it runs again shortly. */
    private void updateDisplay() {
        if (mSoundFile == null || mWaveformView == null) {
            return;
        }
        mWidth = mWaveformView.getWidth() > 0 ? mWaveformView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (mIsPlaying) {
            int now = mPlayer.getCurrentPosition();
            int pos = mWaveformView.millisecsToPixels(now);
            mWaveformView.setPlayback(pos);
            if (pos < mOffset || pos >= mOffset + mWidth) {
                mOffset = pos - mWidth / 2;
            }
            mHandler.removeCallbacks(mPlaybackTick);
            if (now >= mPlayEndMsec) {
                mHandler.post(MakeBellFragmentUpdateDisplayRunnable18.lambdaFactory$(this));
            } else {
                mHandler.postDelayed(mPlaybackTick, 30);
            }
        } else {
            mWaveformView.setPlayback(-1);
        }
        mOffset = Math.max(0, Math.min(mOffset, mMaxPos - mWidth));
        mWaveformView.setParameters(mStartPos, mEndPos, mOffset);
        mWaveformView.invalidate();
        placeMarker(mStartMarker, mStartPos);
        placeMarker(mEndMarker, mEndPos);
        mInfo.setText(getString(R.string.make_bell_start) + " " + formatTime(mStartPos) + "  "
                + getString(R.string.make_bell_end) + " " + formatTime(mEndPos) + "  "
                + getString(R.string.make_bell_length) + " "
                + String.format(Locale.US, "%.2f", mWaveformView.pixelsToSeconds(mEndPos) - mWaveformView.pixelsToSeconds(mStartPos)));
    }

    /** Markers lie over the waveform's left edge and are moved by translation. */
    private void placeMarker(MarkerView marker, int pos) {
        int x = pos - mOffset;
        marker.setVisibility(x < 0 || x > mWidth ? View.INVISIBLE : View.VISIBLE);
        marker.setTranslationX(mWaveformView.getLeft() + x - marker.getWidth() / 2f);
    }

    private String formatTime(int pixels) {
        return String.format(Locale.US, "%.2f", mWaveformView.pixelsToSeconds(pixels));
    }

    private void zoom(boolean in) {
        if (mSoundFile == null || (in ? !mWaveformView.canZoomIn() : !mWaveformView.canZoomOut())) {
            return;
        }
        double start = mWaveformView.pixelsToSeconds(mStartPos);
        double end = mWaveformView.pixelsToSeconds(mEndPos);
        double center = mWaveformView.pixelsToSeconds(mOffset + mWidth / 2);
        if (in) {
            mWaveformView.zoomIn();
        } else {
            mWaveformView.zoomOut();
        }
        mMaxPos = mWaveformView.maxPos();
        mStartPos = Math.min(mMaxPos, mWaveformView.secondsToPixels(start));
        mEndPos = Math.min(mMaxPos, mWaveformView.secondsToPixels(end));
        mOffset = mWaveformView.secondsToPixels(center) - mWidth / 2;
        updateDisplay();
    }

    /** Plays from startPosition to the end marker (to the end of the file when started outside the selection). */
    private void onPlay(int startPosition) {
        if (mIsPlaying) {
            handlePause();
            updateDisplay();
            return;
        }
        if (mSoundFile == null) {
            return;
        }
        try {
            mPlayEndMsec = mWaveformView.pixelsToMillisecs(startPosition >= mStartPos && startPosition < mEndPos ? mEndPos : mMaxPos);
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        handlePause();
                        updateDisplay();
                    }
                });
            } else {
                mPlayer.reset();
            }
            mPlayer.setDataSource(mFilename);
            mPlayer.prepare();
            mPlayer.seekTo(mWaveformView.pixelsToMillisecs(startPosition));
            mPlayer.start();
            mIsPlaying = true;
            mPlayButton.setImageResource(R.drawable.div_song_play_button_pause);
            updateDisplay();
        } catch (Exception e) {
            showFinalAlert(e, R.string.make_bell_play_error, false);
        }
    }

    private void handlePause() {
        if (mPlayer != null && mIsPlaying) {
            try {
                mPlayer.pause();
            } catch (IllegalStateException e) {
                BLog.w(TAG, e);
            }
        }
        mIsPlaying = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mPlaybackTick);
        }
        if (mWaveformView != null) {
            mWaveformView.setPlayback(-1);
        }
        if (mPlayButton != null) {
            mPlayButton.setImageResource(R.drawable.div_song_play_button_play);
        }
    }

    /** Back from the editor to the file list; the opened file is dropped. */
    private void showList() {
        handlePause();
        mSoundFile = null;
        mFilename = null;
        mEditLayout.setVisibility(View.GONE);
        mListLayout.setVisibility(View.VISIBLE);
    }

    /** Asks which kind the cut of the given title is saved as. */
    private void onSave(String title) {
        CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(getActivity());
        dialog.setButtonText1(getString(R.string.make_bell_save_ringtone));
        dialog.setButtonText2(getString(R.string.make_bell_save_notification));
        dialog.setButtonText3(getString(R.string.make_bell_save_alarm));
        dialog.setButtonText4(getString(R.string.make_bell_save_music));
        dialog.getButton1().setOnClickListener(MakeBellFragmentOnSaveClick20.lambdaFactory$(this, dialog, title));
        dialog.getButton2().setOnClickListener(MakeBellFragmentOnSaveClick21.lambdaFactory$(this, dialog, title));
        dialog.getButton3().setOnClickListener(MakeBellFragmentOnSaveClick22.lambdaFactory$(this, dialog, title));
        dialog.getButton4().setOnClickListener(MakeBellFragmentOnSaveClick23.lambdaFactory$(this, dialog, title));
        dialog.show();
    }

    void _lambda$onSave$20(CustomSelect_4_Dialog dialog, String title, View view) {
        dialog.dismiss();
        saveRingtone(title, KIND_RINGTONE);
    }

    void _lambda$onSave$21(CustomSelect_4_Dialog dialog, String title, View view) {
        dialog.dismiss();
        saveRingtone(title, KIND_NOTIFICATION);
    }

    void _lambda$onSave$22(CustomSelect_4_Dialog dialog, String title, View view) {
        dialog.dismiss();
        saveRingtone(title, KIND_ALARM);
    }

    void _lambda$onSave$23(CustomSelect_4_Dialog dialog, String title, View view) {
        dialog.dismiss();
        saveRingtone(title, KIND_MUSIC);
    }

    /** Writes the frames between the markers to a new file in MyBellFragment.filepath, off the UI thread. */
    private void saveRingtone(final String title, final int kind) {
        final CheapSoundFile soundFile = mSoundFile;
        final int startFrame = mWaveformView.secondsToFrames(mWaveformView.pixelsToSeconds(mStartPos));
        final int endFrame = Math.min(soundFile.getNumFrames(), mWaveformView.secondsToFrames(mWaveformView.pixelsToSeconds(mEndPos)));
        final int duration = mWaveformView.pixelsToMillisecs(mEndPos) - mWaveformView.pixelsToMillisecs(mStartPos);
        final String extension = mFilename.toLowerCase(Locale.US).endsWith(".wav") ? ".wav" : ".mp3";
        new Thread() {
            @Override
            public void run() {
                final File outFile = makeOutputFile(title, extension);
                Exception error = null;
                try {
                    soundFile.WriteFile(outFile, startFrame, Math.max(0, endFrame - startFrame));
                } catch (Exception e) {
                    BLog.e(TAG, e);
                    error = e;
                    outFile.delete();
                }
                final Exception writeError = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        afterSavingRingtone(title, kind, outFile, duration, writeError);
                    }
                });
            }
        }.start();
    }

    /** The title as a file name in the recordings folder; a number is added while the name is taken. */
    private static File makeOutputFile(String title, String extension) {
        File dir = new File(MyBellFragment.filepath);
        dir.mkdirs();
        String name = title.replaceAll("[\\\\/:*?\"<>|]", "_");
        File file = new File(dir, name + extension);
        for (int i = 2; file.exists(); i++) {
            file = new File(dir, name + i + extension);
        }
        return file;
    }

    /** Registers the written file with MediaStore and makes it the default sound of its kind. */
    private void afterSavingRingtone(String title, int kind, File outFile, int duration, Exception error) {
        if (getActivity() == null) {
            return;
        }
        if (error != null) {
            showFinalAlert(error, R.string.make_bell_save_error, false);
            return;
        }
        String path = outFile.getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.SIZE, outFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, path.endsWith(".wav") ? "audio/wav" : "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, kind == KIND_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, kind == KIND_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, kind == KIND_ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, kind == KIND_MUSIC);
        Context context = getActivity().getApplicationContext();
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            Uri newUri = resolver.insert(uri, values);
            if (newUri == null && kind != KIND_MUSIC) {
                throw new IOException("media store did not register " + path);
            }
            if (kind == KIND_RINGTONE) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            } else if (kind == KIND_NOTIFICATION) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
            } else if (kind == KIND_ALARM) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
            }
        } catch (Exception e) {
            BLog.e(TAG, e);
            // The file is written; only registering it or setting it failed.
            BellListFragmentActivity.setting_ok = false;
            ToastUtils.ToastShow(context, R.string.bell_change_fail);
            adapterRefreshing();
            return;
        }
        BellListFragmentActivity.setting_ok = true;
        ToastUtils.ToastShow(context, kind == KIND_MUSIC ? R.string.make_bell_saved : R.string.bell_change_ok);
        adapterRefreshing();
    }

    /** Builds the list cursor for the search text and hands it to the adapter (made on first use). */
    private void adapterRefreshing() {
        if (getActivity() == null || mListView == null) {
            return;
        }
        Cursor cursor = createCursor(mFilter.getText().toString().trim());
        if (mAdapter == null) {
            mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.item_make_bell, cursor,
                    new String[]{MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_RINGTONE},
                    new int[]{R.id.make_bell_row_artist, R.id.make_bell_row_title, R.id.make_bell_row_icon}, 0);
            mAdapter.setViewBinder(MakeBellFragmentAdapterRefreshingViewBinder.lambdaFactory$(this));
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.changeCursor(cursor);
            if (mListView.getAdapter() != mAdapter) {
                mListView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * The audio rows of MediaStore (internal and external) whose title, artist or path contain the
     * filter, then the audio files of FOLDERS that MediaStore does not list and whose name does.
     */
    private Cursor createCursor(String filter) {
        String selection = null;
        String[] selectionArgs = null;
        if (filter.length() > 0) {
            String like = "%" + filter + "%";
            selection = "(" + MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST + " LIKE ? OR "
                    + MediaStore.Audio.Media.DATA + " LIKE ?)";
            selectionArgs = new String[]{like, like, like};
        }
        List<Cursor> cursors = new ArrayList<>();
        Set<String> listed = new HashSet<>();
        ContentResolver resolver = getActivity().getContentResolver();
        for (Uri uri : new Uri[]{MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}) {
            Cursor c = null;
            try {
                c = resolver.query(uri, COLUMNS, selection, selectionArgs, MediaStore.Audio.Media.TITLE + " ASC");
            } catch (Exception e) {
                BLog.w(TAG, e);
            }
            if (c == null) {
                continue;
            }
            while (c.moveToNext()) {
                listed.add(c.getString(1));
            }
            c.moveToPosition(-1);
            cursors.add(c);
        }

        MatrixCursor files = new MatrixCursor(COLUMNS);
        String key = filter.toUpperCase(Locale.US);
        long id = -1;
        File root = Environment.getExternalStorageDirectory();
        for (String folder : FOLDERS) {
            File[] found = searchByFilefilter(new File(root, folder));
            if (found == null) {
                continue;
            }
            Arrays.sort(found);
            for (File f : found) {
                String name = f.getName();
                if (!f.isFile() || !listed.add(f.getAbsolutePath())
                        || (key.length() > 0 && !name.toUpperCase(Locale.US).contains(key))) {
                    continue;
                }
                files.addRow(new Object[]{id--, f.getAbsolutePath(), name.substring(0, name.lastIndexOf('.')),
                        MediaStore.UNKNOWN_STRING, 0, 0, 0, 1});
            }
        }
        cursors.add(files);
        return new MergeCursor(cursors.toArray(new Cursor[cursors.size()]));
    }

    /** The files CheapSoundFile can open (mp3, wav) in dir; null when dir cannot be listed. */
    public File[] searchByFilefilter(File dir) {
        return dir.listFiles(MakeBellFragmentSearchByFilefilterFilter.lambdaFactory$());
    }

    static boolean _lambda$searchByFilefilter$26(File dir, String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".mp3") || lower.endsWith(".wav");
    }

    /**
     * Row binding: the type column shows the kind's icon (which also opens the row menu), an
     * unknown artist shows empty; the rest is bound by SimpleCursorAdapter.
     */
    boolean _lambda$adapterRefreshing$25(View view, Cursor cursor, int columnIndex) {
        if (columnIndex == cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)) {
            String artist = cursor.getString(columnIndex);
            ((TextView) view).setText(artist == null || MediaStore.UNKNOWN_STRING.equals(artist) ? "" : artist);
            return true;
        }
        if (columnIndex != cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)) {
            return false;
        }
        ImageView icon = (ImageView) view;
        if (cursor.getInt(columnIndex) != 0) {
            icon.setImageResource(R.drawable.make_bell_type_ringtone);
        } else if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
            icon.setImageResource(R.drawable.make_bell_type_notification);
        } else if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM)) != 0) {
            icon.setImageResource(R.drawable.make_bell_type_alarm);
        } else {
            icon.setImageResource(R.drawable.make_bell_type_music);
        }
        icon.setOnClickListener(MakeBellFragmentNestedClick24.lambdaFactory$(this));
        return true;
    }

    /** Row icon: opens the row's edit / delete choice, as a long press does. */
    void _lambda$null$24(View view) {
        mListView.showContextMenuForChild(view);
    }

    private String pathAt(int position) {
        Cursor cursor = mAdapter == null ? null : mAdapter.getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
    }

    /** The row's choices show in the app's own dialog; the platform menu stays empty and is not shown. */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo)) {
            return;
        }
        mContextPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        CustomSelect_2_Dialog dialog = new CustomSelect_2_Dialog(getActivity());
        dialog.setButtonText1(getString(R.string.make_bell_edit));
        dialog.setButtonText2(getString(R.string.make_bell_delete));
        dialog.getButton1().setOnClickListener(MakeBellFragmentOnCreateContextMenuClick27.lambdaFactory$(this, dialog));
        dialog.getButton2().setOnClickListener(MakeBellFragmentOnCreateContextMenuClick28.lambdaFactory$(this, dialog));
        dialog.show();
    }

    /** Edit: opens the row's file. */
    void _lambda$onCreateContextMenu$27(CustomSelect_2_Dialog dialog, View view) {
        dialog.dismiss();
        String path = pathAt(mContextPosition);
        if (path != null) {
            loadFromFile(path);
        }
    }

    /** Delete: removes the row's file and its MediaStore row. */
    void _lambda$onCreateContextMenu$28(CustomSelect_2_Dialog dialog, View view) {
        dialog.dismiss();
        String path = pathAt(mContextPosition);
        if (path == null) {
            return;
        }
        if (new File(path).delete()) {
            try {
                getActivity().getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(path),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            } catch (Exception e) {
                BLog.w(TAG, e);
            }
            ToastUtils.ToastShow(getActivity(), R.string.make_bell_deleted);
        } else {
            ToastUtils.ToastShow(getActivity(), R.string.make_bell_delete_fail);
        }
        adapterRefreshing();
    }

    // --- waveform: drag scrolls, a tap plays from there (or, while playing, jumps there)

    @Override
    public void waveformTouchStart(float x) {
        mTouchStart = x;
        mTouchInitialOffset = mOffset;
        mTouchMoved = false;
    }

    @Override
    public void waveformTouchMove(float x) {
        int delta = (int) (mTouchStart - x);
        if (Math.abs(delta) > 10) {
            mTouchMoved = true;
        }
        if (mTouchMoved) {
            mOffset = mTouchInitialOffset + delta;
            updateDisplay();
        }
    }

    @Override
    public void waveformTouchEnd() {
        if (mTouchMoved || mSoundFile == null) {
            return;
        }
        int pos = Math.min(mMaxPos, mTouchInitialOffset + (int) mTouchStart);
        if (mIsPlaying) {
            mPlayer.seekTo(mWaveformView.pixelsToMillisecs(pos));
            updateDisplay();
        } else {
            onPlay(pos);
        }
    }

    // --- markers: the start stays at or before the end

    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        mTouchStart = x;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
    }

    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        int delta = (int) (x - mTouchStart);
        if (marker == mStartMarker) {
            mStartPos = Math.max(0, Math.min(mEndPos, mTouchInitialStartPos + delta));
        } else {
            mEndPos = Math.max(mStartPos, Math.min(mMaxPos, mTouchInitialEndPos + delta));
        }
        updateDisplay();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        updateDisplay();
    }

    @Override
    public void markerFocus(MarkerView marker) {
        mFocusStart = marker == mStartMarker;
        mHandler.postDelayed(MakeBellFragmentMarkerFocusRunnable16.lambdaFactory$(this), 100);
    }

    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        if (marker == mStartMarker) {
            mStartPos = Math.max(0, mStartPos - velocity);
        } else {
            mEndPos = Math.max(mStartPos, mEndPos - velocity);
        }
        markerFocus(marker);
    }

    @Override
    public void markerRight(MarkerView marker, int velocity) {
        if (marker == mStartMarker) {
            mStartPos = Math.min(mEndPos, mStartPos + velocity);
        } else {
            mEndPos = Math.min(mMaxPos, mEndPos + velocity);
        }
        markerFocus(marker);
    }

    @Override
    public void onPause() {
        super.onPause();
        handlePause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoadingKeepGoing = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mAdapter != null && mAdapter.getCursor() != null) {
            mAdapter.getCursor().close();
        }
    }
}
