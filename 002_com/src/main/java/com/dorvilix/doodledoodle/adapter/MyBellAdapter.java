/*
 * Lists an array of audio files, one row per file, each titled by its name without the extension.
 * Tapping a row opens a dialog that plays the file through MyBellFragment.mp, a player shared with
 * that fragment. The dialog offers to make the file the ringtone, notification or alarm sound;
 * setRingtone then rewrites the file's MediaStore row and sets the matching system default. The
 * delete icon asks for confirmation, deletes the file and reloads the folder with MyBellAsyncTask,
 * whose result goes to the listener given at construction.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.activity.fragment.MyBellFragment;
import com.dorvilix.doodledoodle.asynctask.MyBellAsyncTask;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.MediaScanningUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.R;

import java.io.File;

/**
 * 自分の機能音ファイルを管理するために使用される。
 */
public class MyBellAdapter extends BaseAdapter {

    private final String TAG = MyBellAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * Null until setItem is called, so getCount reports zero rows until then.
     */
    private File[] files = null;
    private final OnHttpCompleteListener onHttpCompleteListener;
    /**
     * May be null; both the show and hide helpers check for that before touching it.
     */
    private final ImageView emptyMark;


    public MyBellAdapter(Context context, ImageView emptyMark, OnHttpCompleteListener onHttpCompleteListener) {
        this.mContext = context;
        this.emptyMark = emptyMark;
        this.onHttpCompleteListener = onHttpCompleteListener;
    }

    /**
     * Only swaps the array reference; the list redraws once notifyDataSetChanged is called.
     */
    public void setItem(File[] files){
        this.files = files;
    }

    @Override
    public int getCount() {
        return files != null ? files.length : 0;
    }

    @Override
    public Object getItem( int position ) {
        // Returns the position itself, not the File; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        ViewHolder holder;

        // A new row is inflated only when there is no view to recycle, and its child views are
        // cached in a ViewHolder tag, so the marquee setup and custom fonts are applied once per
        // row view.
        if ( null == convertView ) {
            convertView = View.inflate( mContext, 2130903155, null );
            holder = new ViewHolder();

            holder.rl = ( RelativeLayout ) convertView.findViewById( R.id.rl );
            holder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
            holder.title = ( TextView ) convertView.findViewById( R.id.title );
            holder.delete = ( ImageView ) convertView.findViewById( R.id.delete );

            holder.title.setSingleLine( true );
            // The TextView must be selected for a single-line MARQUEE text to scroll.
            holder.title.setSelected( true );
            holder.title.setEllipsize( TextUtils.TruncateAt.MARQUEE );

            FontConfigurationManager.getCustomView( mContext, convertView );

            convertView.setTag( holder );
        }
        else {
            holder = ( ViewHolder ) convertView.getTag();
        }

        if(files != null && files.length > 0) {
            // Cuts the name at its last dot, so "birds.mp3" becomes "birds"; a name with no dot
            // makes lastIndexOf return -1 and substring throw.
            String str_title = files[position].getName().substring(0, files[position].getName().lastIndexOf("."));
            holder.title.setText(str_title);

            // Listeners are set again on every bind, so a recycled row acts on the file at its
            // current position rather than the one it was first built for.
            holder.rl.setOnClickListener((View v) -> {
                play_dialog(files[position].getName(), files[position].getPath());
            });

            holder.delete.setOnClickListener((View v) -> {
                delete_dialog(files[position].getName(), files[position].getPath());
            });

            // The mark is hidden each time a row is bound, so it disappears as soon as any row is
            // drawn.
            hiddenEmptyMark();
        } else {
            showEmptyMark();
        }

        return convertView;
    }

    /**
     * 空の場合の処理
     */
    private void showEmptyMark(){
        if(emptyMark != null){
            emptyMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 空じゃない場合
     */
    private void hiddenEmptyMark(){
        if(emptyMark != null){
            emptyMark.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's child views so findViewById runs only when that row is inflated.
     */
    class ViewHolder {
        RelativeLayout rl;
        ImageView icon;
        TextView title;
        ImageView delete;
    }

    /**
     * Plays the file at path in a dialog that cannot be cancelled, so only its four buttons close
     * it. str_title is the full file name with its extension; the dialog shows it without the
     * extension, but setRingtone receives it unchanged as the MediaStore title.
     */
    public void play_dialog( final String str_title, final String path ) {
        final Dialog play_dialog = new Dialog( mContext );
        play_dialog .requestWindowFeature( Window.FEATURE_NO_TITLE );
        play_dialog .getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );
        View view = View.inflate( mContext, 2130903139, null );
        play_dialog .setContentView( view );
        play_dialog .setCancelable( false );
        play_dialog .show();
        FontConfigurationManager.getCustomView( mContext, view );

        BLog.d( "LOG4 file", "file: "+path );
        try {
            // Any previous player is released before a new one replaces it. If setDataSource or
            // prepare fails, a toast is shown, but the dialog stays open so the user can still
            // pick a ringtone type.
            if ( MyBellFragment.mp != null ) {
                MyBellFragment.mp.release();
            }
            // Each dialog builds its own player, and setDataSource and prepare run synchronously
            // on the calling thread.
            MyBellFragment.mp = new MediaPlayer();
            MyBellFragment.mp.setDataSource( path );
            MyBellFragment.mp.prepare();
            MyBellFragment.mp.start();
        }
        catch ( Exception e ) {
            e.printStackTrace();
            BLog.d( "LOG4 file", e.toString() );

            ToastUtils.ToastShow( mContext, mContext.getString( 2131231389 ) );
        }
        TextView title = ( TextView ) view.findViewById( R.id.title );
        final FrameLayout bell_tv = ( FrameLayout ) view.findViewById( R.id.bell );
        final FrameLayout notify_tv = ( FrameLayout ) view.findViewById( R.id.notification );
        final FrameLayout alarm_tv = ( FrameLayout ) view.findViewById( R.id.alarm );
        final Button cancel = ( Button ) view.findViewById( R.id.cancel );
        // Strips the extension the same way getView does, and needs a dot in the name for the same
        // reason.
        final String str_title2 = str_title.substring( 0, str_title.lastIndexOf( "." ) );

        title.setText( "" + str_title2 );

        title.setSingleLine( true );
        title.setEllipsize( TextUtils.TruncateAt.MARQUEE );
        title.setSelected( true );

        // The three choices pass 0, 1 or 2, which setRingtone maps to ringtone, notification and
        // alarm; playback keeps running until setRingtone stops it.
        bell_tv.setOnClickListener( (View v) -> {
            play_dialog.dismiss();
            setRingtone( 0, str_title, path );
        });

        notify_tv.setOnClickListener( (View v) ->{
            play_dialog.dismiss();
            setRingtone( 1, str_title, path );
        });

        alarm_tv.setOnClickListener( (View v) -> {
            play_dialog.dismiss();
            setRingtone( 2, str_title, path );
        });

        cancel.setOnClickListener( (View v) -> {
            play_dialog.dismiss();

            // The player is stopped and reset but not released; the next play_dialog releases it.
            // If prepare had failed, stop throws IllegalStateException, which this catch absorbs.
            try {
                MyBellFragment.mp.stop();
                MyBellFragment.mp.reset();
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Asks before deleting the file at path. The text shown is taken from name, which must contain
     * a dot, as in getView.
     */
    public void delete_dialog( final String name, final String path ) {

        final Dialog delete_dialog = new Dialog( mContext );
        delete_dialog .requestWindowFeature( Window.FEATURE_NO_TITLE );
        delete_dialog .getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );
        View view = View.inflate( mContext, 2130903346, null );
        delete_dialog .setContentView( view );
        delete_dialog .setCancelable( true );
        delete_dialog .show();
        FontConfigurationManager.getCustomView( mContext, view );
        // The layout also holds CustomQuestionDialog's text and buttons; this dialog shows only its own.
        view.findViewById( R.id.dialog_content ).setVisibility( View.GONE );
        view.findViewById( R.id.dialog_ok ).setVisibility( View.GONE );
        view.findViewById( R.id.dialog_cancel ).setVisibility( View.GONE );

        final File file = new File( path );
        // Converts 5sp to pixels for the current display, giving 15 at a scaled density of 3.
        // setTextSize then reads that pixel number as sp.
        int fontsize = ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP,  5, mContext.getResources().getDisplayMetrics() );

        TextView content = ( TextView ) view.findViewById( R.id.content );
        String chaged_name = name.substring( 0,  name.lastIndexOf( "." ) );

        // The name without its extension is wrapped in a red font tag and followed by a localized
        // string.
        content.setText( Html.fromHtml( "<font color='#ff0000'>"+chaged_name+"</font> "+ mContext.getString( 2131231065 ) ) );
        content.setTextSize( fontsize );

        final Button button1 = ( Button ) view.findViewById( R.id.yesbutton );
        button1.setText( mContext.getString( 2131231062 ) );

        final Button button2 = ( Button ) view.findViewById( R.id.nobutton );
        button2.setText( mContext.getString( 2131231058 ) );

        button1.setOnClickListener( (View v) -> {
            delete_dialog.dismiss();
            // The list is reloaded from MyBellFragment.filepath either way, and the success toast
            // is shown only when the file was deleted.
            boolean deleted = file.delete();
            new MyBellAsyncTask( onHttpCompleteListener ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, MyBellFragment.filepath );

            String filename = name.substring( 0, name.lastIndexOf( "." ) );
            if ( deleted ) {
                ToastUtils.ToastShow( mContext, "'" + filename + "' " + mContext.getString( 2131230915 ) );
            }
        });

        // Cancelling only closes the dialog; the file and the list stay as they are.
        button2.setOnClickListener( (View v) -> {
            delete_dialog.dismiss();
        });
    }

    /**
     * Registers the file in MediaStore with exactly one of the ringtone, notification or alarm
     * flags, chosen by s, and makes it the system default of that kind. Any failure, including an
     * insert that returns null, leads to the failure toast and an early return. On success it
     * shows a toast, stops playback, inserts a second row through addContent and passes the file
     * to MediaScanningUtils. A value of s other than 0, 1 or 2 writes no row but still takes the
     * success path.
     */
    private void setRingtone( int s, String title, String filepath ) {
        int mFlag = s;
        String path = filepath;
        final File k = new File( path );
        try {
            ContentValues values = new ContentValues();
            values.put( MediaStore.MediaColumns.DATA, k.getAbsolutePath() );
            values.put( MediaStore.MediaColumns.TITLE, title );
            values.put( MediaStore.MediaColumns.MIME_TYPE, "audio/*" );
            values.put( MediaStore.Audio.Media.IS_MUSIC, false );


            // mFlag == 0 : ringtone , mFlag == 1 : notification , mFlag == 2 : alarm
            if ( mFlag == 0 ) {
                values.put( MediaStore.Audio.Media.IS_RINGTONE, true );
                values.put( MediaStore.Audio.Media.IS_NOTIFICATION, false );
                values.put( MediaStore.Audio.Media.IS_ALARM, false );

                Uri uri = MediaStore.Audio.Media.getContentUriForPath( k.getAbsolutePath() );
                // Removes any row already stored for this absolute path before inserting, so the
                // row carrying the new flags is the one whose URI becomes the default.
                mContext.getContentResolver().delete( uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ k.getAbsolutePath() } );
                // insert returns null when the provider does not accept the row, and the throw
                // below sends that case to the catch.
                Uri newUri = mContext.getApplicationContext().getContentResolver().insert( uri, values );
                if ( newUri == null ) {
                    throw new IllegalStateException( "media store did not register " + path );
                }
                RingtoneManager.setActualDefaultRingtoneUri( mContext.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri );

            }
            else if ( mFlag == 1 ) {
                values.put( MediaStore.Audio.Media.IS_RINGTONE, false );
                values.put( MediaStore.Audio.Media.IS_NOTIFICATION, true );
                values.put( MediaStore.Audio.Media.IS_ALARM, false );

                Uri uri = MediaStore.Audio.Media.getContentUriForPath( k.getAbsolutePath() );
                // Same delete-then-insert order as the ringtone branch, here with only the
                // notification flag set.
                mContext.getContentResolver().delete( uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ k.getAbsolutePath() } );
                Uri newUri = mContext.getApplicationContext().getContentResolver().insert( uri, values );
                if ( newUri == null ) {
                    throw new IllegalStateException( "media store did not register " + path );
                }
                RingtoneManager.setActualDefaultRingtoneUri( mContext.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri );
            }
            else if ( mFlag == 2 ) {
                values.put( MediaStore.Audio.Media.IS_RINGTONE, false );
                values.put( MediaStore.Audio.Media.IS_NOTIFICATION, false );
                values.put( MediaStore.Audio.Media.IS_ALARM, true );

                Uri uri = MediaStore.Audio.Media.getContentUriForPath( k.getAbsolutePath() );
                // Same delete-then-insert order, here with only the alarm flag set.
                mContext.getContentResolver().delete( uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ k.getAbsolutePath() } );
                Uri newUri = mContext.getApplicationContext().getContentResolver().insert( uri, values );
                if ( newUri == null ) {
                    throw new IllegalStateException( "media store did not register " + path );
                }
                RingtoneManager.setActualDefaultRingtoneUri( mContext.getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
            ToastUtils.ToastShow( mContext, 2131230916 );
            return;
        }

        ToastUtils.ToastShow( mContext, 2131230914 );

        try {
            // Only a player that is still playing is stopped and reset; a null mp, which occurs
            // when no play dialog has run, is skipped.
            if( MyBellFragment.mp != null && MyBellFragment.mp.isPlaying() ) {
                MyBellFragment.mp.stop();
                MyBellFragment.mp.reset();
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        // db, 미디어스캔
        addContent( title, k );
        new MediaScanningUtils( mContext, k );
    }

    // 음악 insert
    public void addContent( String title, File file ) {
        // The row is the chosen file's: its path, the MIME type of its extension and the date in
        // seconds, as MediaStore keeps it.
        ContentValues audio = new ContentValues();
        audio.put( MediaStore.Audio.Media.TITLE, title );
        // Integer division drops the milliseconds, so 1,234,567 ms is stored as 1,234.
        audio.put( MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000 );
        // The extension is the text after the last dot, so "birds.mp3" gives "mp3", which
        // MimeTypeMap maps to "audio/mpeg". With no dot, lastIndexOf gives -1 and the whole name
        // is looked up; an unknown extension yields null.
        audio.put( MediaStore.Audio.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension( file.getName().substring( file.getName().lastIndexOf( "." ) + 1 ) ) );
        audio.put( MediaStore.Audio.Media.DATA, file.getAbsolutePath() );
        // Inserts into the external audio table without first deleting rows for the same path,
        // unlike the inserts in setRingtone.
        mContext.getContentResolver().insert( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio );
    }
}
