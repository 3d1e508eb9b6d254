/*
 * Downloads a sticker zip from the constructor URL into the external storage root as filename +
 * ".zip", reporting percent progress to an optional ProgressBar. On the main thread, when neither
 * cancel nor failed is set, the zip is unpacked into a folder named after filename under the
 * sticker path from DorviLixUtils, and then the zip is deleted. On failure the partial zip is
 * deleted and a network failure toast is shown. The GetSticker callback receives the constructor
 * index whenever the download did not fail. The execute arguments are not read; every input comes
 * from the constructor.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.UnzipUtils;
import com.dorvilix.doodledoodle.model.listener.GetSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StickerDownloadAsyncTask extends AsyncTask<String, Integer, String> {

    String filename, url, sdcard;
    ProgressBar pb;
    FileOutputStream fos;
    /**
     * Checked after each buffer read and again in onPostExecute; when it is true, the copy stops
     * early and unpacking is skipped.
     */
    boolean cancel;
    Context context;
    InputStream is;
    int index;
    private GetSticker complete;
    /**
     * Set by any exception in doInBackground. It is the only outcome onPostExecute can check,
     * since doInBackground always returns null.
     */
    private boolean failed;

    public StickerDownloadAsyncTask(Context context, String Url, String FileName, ProgressBar Pb, int Index, GetSticker complete) {
        this.context = context;
        this.filename = FileName;
        this.url = Url;
        this.pb = Pb;
        this.index = Index;
        this.complete = complete;
    }

    @Override
    protected void onPreExecute() {
        if (pb != null) {
            pb.setProgress(0);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs only through publishProgress, which doInBackground calls only when pb is non-null,
        // so pb is not null here.
        pb.setProgress(values[0]);
    }

    @Override
    protected String doInBackground(String... f_url) {

        sdcard = Environment.getExternalStorageDirectory().toString();

        File unmediaFile = new File(sdcard);
        if (!unmediaFile.isDirectory()) {
            unmediaFile.mkdir();
        }

        try {

            URL url = new URL(this.url);

            HttpURLConnection conection = (HttpURLConnection)url.openConnection();
            conection.connect();
            // A non-200 status is turned into an IOException so that it takes the same failed path
            // as a network error.
            if (conection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conection.getResponseCode());
            }

            File outputFile = new File(sdcard, filename + ".zip");
            fos = new FileOutputStream(outputFile);
            is = conection.getInputStream();

            // For example, a 2048-byte body read in two 1024-byte chunks publishes 50 and then
            // 100.
            int total = conection.getContentLength();
            long totalRead = 0;
            byte[] buffer = new byte[1024];
            int len1 = 0;

            // The loop ends at end of stream, when read returns -1, or when cancel is set.
            while ((len1 = is.read(buffer)) > 0 && !cancel) {
                fos.write(buffer, 0, len1);
                totalRead += len1;
                float per = ((float)totalRead / total) * 100;
                if (pb != null) {
                    publishProgress((int)per);
                }
            }

        } catch (MalformedURLException e) {
            failed = true;
            e.printStackTrace();
        } catch (IOException e) {
            failed = true;
            e.printStackTrace();
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        } finally {
            // Both streams are closed and nulled in finally, so the fields hold no open handles
            // after either success or failure.
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        if (!cancel && !failed) {
            File sdCard = Environment.getExternalStorageDirectory();
            File downLocation = new File(DorviLixUtils.getStickerPath(context));
            // When the sticker folder is missing, only that folder is created; the per-set
            // subfolder is created only in the else branch, which runs when the sticker folder
            // already existed.
            if (!downLocation.isDirectory()) {
                downLocation.mkdir();
            } else {

                downLocation = new File(DorviLixUtils.getStickerPath(context) + "/" + filename);
                if (!downLocation.isDirectory()) {
                    downLocation.mkdir();
                }
            }
            UnzipUtils zipLocation = new UnzipUtils();
            // For example, filename "cat" reads <storage>/cat.zip and unpacks it into
            // <stickerPath>/cat.
            zipLocation.unZip(sdCard.toString() + "/" + filename + ".zip", DorviLixUtils.getStickerPath(context) + "/" + filename);
            sdCard.delete();
            File dFile = new File(Environment.getExternalStorageDirectory() + "/" + filename + ".zip");
            dFile.delete();
        }
        if (failed) {
            new File(Environment.getExternalStorageDirectory() + "/" + filename + ".zip").delete();
            ToastUtils.ToastShow(context, R.string.network_fail);
        }
        // cancel does not block this call, so a cancelled download still reports its index as
        // complete.
        if (complete != null && !failed) {
            complete.stickerDownloadComplete(index);
        }
    }
}
