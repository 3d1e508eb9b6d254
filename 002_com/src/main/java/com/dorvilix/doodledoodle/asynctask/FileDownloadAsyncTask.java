package com.dorvilix.doodledoodle.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Streams a URL into download_path/filename behind a progress dialog with a cancel button, then
 * reports to the listener whether it was cancelled.
 */
public class FileDownloadAsyncTask  extends AsyncTask<String, Integer, File> {

    private static final String TAG = FileDownloadAsyncTask.class.getSimpleName();
    private final Context context;
    private final String download_url;
    private final String filename;
    private final String download_path;
    private final OnHttpCompleteListener listener;

    private CustomProgressDialog mCustomPb = null;
    /**
     * Written on the UI thread by the button and read on the worker thread inside the loop; it is
     * volatile so the worker sees the change.
     */
    private volatile boolean cancel = false;

    public FileDownloadAsyncTask(Context context, String download_url, String download_path, String filename, OnHttpCompleteListener listener) {
        this.context = context;
        this.download_url = download_url;
        this.download_path = download_path;
        this.filename = filename;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog must exist before doInBackground starts, because onProgressUpdate uses it
        // without a null check.
        mCustomPb = new CustomProgressDialog(this.context);
        if(!mCustomPb.isShowing()) mCustomPb.show();
        mCustomPb.setButtonText(context.getString(R.string.cancel));
        mCustomPb.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPb.dismiss();
                cancel = true;
            }
        });
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        mCustomPb.setProgress(progress[0]);
    }

    @Override
    protected File doInBackground(String... arg0) {

        // Creates the target directory first so the FileOutputStream below can open.
        File file = new File(download_path);
        if(!file.exists()) file.mkdirs();


        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        boolean completed = false;

        try {
            URL url = new URL(download_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // file is reassigned only after connect succeeds. If the download fails, null is
            // returned instead.
            file = new File(download_path + "/" + filename);
            fileOutput = new FileOutputStream(file);
            inputStream = urlConnection.getInputStream();
            // getContentLength returns -1 when the server sends no length, in which case no
            // progress is published. For example, 512 of 2048 bytes gives 25.
            int totalFileSize = urlConnection.getContentLength();
            int downloadedSize = 0;
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            float per = 0;

            while ((bufferLength = inputStream.read(buffer)) > 0) {
                // Cancel is checked only after a read returns, so it takes effect at most one
                // buffer late, and the partial file stays until onPostExecute.
                if(cancel) break;
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                per = (float) downloadedSize / totalFileSize * 100.0f;
                if (totalFileSize > 0) publishProgress((int) per);
            }

            // These are closed again in finally; a second close on a stream is harmless and its
            // exception is swallowed.
            fileOutput.close();
            inputStream.close();
            urlConnection.disconnect();
            completed = true;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fileOutput != null) try { fileOutput.close();} catch(IOException e){}
            if(inputStream != null) try { inputStream.close(); } catch(IOException e){}
            if(urlConnection != null) urlConnection.disconnect();
        }

        if (!completed) {
            if (file.isFile()) file.delete();
            return null;
        }

        return file;
    }

    @Override
    protected void onPostExecute(File files) {
        super.onPostExecute(files);
        // A partial file is deleted here when the user cancelled. A download that failed with an
        // exception has already removed its partial file and reports cancel as true.
        if(files == null) cancel = true;
        else if(cancel && files.exists()) files.delete();
        if(mCustomPb != null && mCustomPb.isShowing()) mCustomPb.dismiss();
        // The listener receives the cancel flag, not the file.
        listener.onHttpCompleteListener(this, cancel);
    }
}
