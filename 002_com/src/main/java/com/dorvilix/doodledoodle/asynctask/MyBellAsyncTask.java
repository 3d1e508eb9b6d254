/*
 * Lists ".mp3" files on a background thread: the folder given as the first execute argument is
 * scanned, and its matches become the task result, which is passed with this task to the listener
 * on the main thread. Alongside this, six fixed folders under external storage are scanned in
 * turn, and each match is added to filelist as a GetFilesInfo that pairs its path with a bracketed
 * folder label.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;
import android.os.Environment;

import com.dorvilix.doodledoodle.model.GetFilesInfo;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class MyBellAsyncTask extends AsyncTask<String, Integer, File[]> {
	private final String TAG = MyBellAsyncTask.class.getSimpleName();

	private OnHttpCompleteListener onHttpCompleteListener;

	/**
	 * path and folder are overwritten on every pass of the loop in doInBackground, so afterwards
	 * they hold only the values of the last folder scanned.
	 */
	private String path = null;
	private String folder = null;
	private File mp3Folder = null;
	private ArrayList<GetFilesInfo> filelist = new ArrayList<>();

	public MyBellAsyncTask(OnHttpCompleteListener onHttpCompleteListener) {
		this.onHttpCompleteListener = onHttpCompleteListener;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected File[] doInBackground(final String... params) {
		File f = new File(params[0]);
		File file[] = searchByFilefilter(f);
		// Each pass j picks one folder and one label; for example, j = 5 reads the hidden
		// .dtemp/bell folder under external storage and tags its matches "<default>". The exists()
		// check below skips any folder that is missing.
		for (int j = 0; j < 6; j++) {
			switch (j) {
			case 0:
				this.folder = "<mp3>";
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mp3/";
				break;
			case 1:
				this.folder = "<music>";
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/music/";
				break;
			case 2:
				this.folder = "<download>";
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
				break;
			case 3:
				this.folder = "<bell>";
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bell/";
				break;
			case 4:
				this.folder = "<media>";
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/";
				break;
			case 5:
				this.folder = "<default>";
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dtemp/bell/";
				break;
			default:
				break;
			}

			mp3Folder = new File(path);
			if (mp3Folder.exists()) {
				// listFiles runs twice, once to test the count and once to iterate, so the
				// directory is read again between the two calls.
				if (mp3Folder.listFiles(new MP3Filter()).length > 0) {
					for (File mp3File : mp3Folder.listFiles(new MP3Filter())) {
						GetFilesInfo gfi = new GetFilesInfo(mp3File.getPath(), folder);
						filelist.add(gfi);
					}
				}
			}

		}
		return file;
	}

	@Override
	protected void onPostExecute(File[] result) {
		super.onPostExecute(result);
		onHttpCompleteListener.onHttpCompleteListener(MyBellAsyncTask.this, result);
	}

	class MP3Filter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			// The match is case sensitive, so "song.MP3" is rejected.
			return (filename.endsWith(".mp3"));
		}
	}

	/**
	 * File.listFiles returns null when folder is not a readable directory, and that null reaches
	 * the listener unchanged as the task result.
	 */
	private File[] searchByFilefilter(File folder) {
		File[] list = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".mp3");
			}
		});
		return list;
	}
}
