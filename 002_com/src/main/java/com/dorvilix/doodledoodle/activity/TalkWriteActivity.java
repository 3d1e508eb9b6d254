/*
 * Builds and sends a text post that can carry up to five pictures, one sticker, one GIF and one
 * YouTube link. A picture taken with the camera or picked from the gallery goes through
 * BackendAsyncTask in mode "1" or "0", which scales it into outFilePath. It then goes to the crop
 * screen, and after the CROP result mode "2" saves it under a new name and appends that path to
 * imageArr, which drives the five attachment slots. A TextWatcher on the editor detects a YouTube
 * link and starts YoutubeInfoAsyncTask, which fills getMap with the title, description and
 * thumbnail. The OK button gathers the text, imageArr, the sticker path, the link, the thumbnail
 * and the gif array into WriteUploadAsyncTask. These fields are shared between the UI callbacks
 * and the background tasks, and no locking is used.
 */
package com.dorvilix.doodledoodle.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionabarYoutubeActivityBase;
import com.dorvilix.doodledoodle.asynctask.WriteUploadAsyncTask;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.ViewUnbindHelper;
import com.dorvilix.doodledoodle.model.StickerImageInfo;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_2_Dialog;
import com.dorvilix.doodledoodle.view.component.StickerWindowPicker;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick switch serves as the click handler for the action bar buttons, the picture,
 * sticker and GIF buttons, and each attachment slot; slot and container clicks not named in the
 * switch fall through with no effect.
 */
public class TalkWriteActivity extends ActionabarYoutubeActivityBase implements OnClickListener {
	
	/**
	 * LOG
	 */
	private final String TAG = getClass().getSimpleName();	
	
	/**
	 * ImageLoader
	 */
	private ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * local variable
	 */
	private Uri mImageCaptureUri;
	/**
	 * These are loaded from the "account" preferences in onCreate and reloaded in onResume;
	 * onResume uses an empty name to decide whether the login screen is needed.
	 */
	private String id, name;
	/**
	 * These display options are built once and passed to most displayImage calls for attachment
	 * and YouTube thumbnails.
	 */
	private DisplayImageOptions options;
	private EditText mContentsEditText;
	
	/**
	 * Dialog
	 */
	CustomQuestionDialog mCustomQd = null;
	/**
	 * Both dialogs are created once in onCreate and reused. Each caller sets its own texts and
	 * button listeners before showing, so the most recent caller's listeners replace the earlier
	 * ones.
	 */
	CustomSelect_2_Dialog mCustomSelectTwoDialog = null;
	
	/**
	 * sticker variable
	 */
	private StickerWindowPicker mStickerWindowPicker;
	
	
	/**
	 * ImageView
	 */
	private ImageView	 
		mPictureUploadButtonImageView,
		mStickerButtonImageView,
		mGifUploadButtonImageView,
		mAttachePicture1ImageView,
		mAttachePicture2ImageView,
		mAttachePicture3ImageView,
		mAttachePicture4ImageView,
		mAttachePicture5ImageView,
		mAttachStickerImageView,
		mAttachGifImageView,
		mStickerWindowTransparencyBackgroundImageView;
	
	/**
	 * LinearLayout
	 */
	private LinearLayout
		mPictureAttachLinearLayout,
		mAttachPicturesLinearLayout,
		mStickerAttachLinearLayout,
		mGifAttachLinearLayout;
	
	/**
	 * TextView
	 */
	private TextView
		mGifImageAttachInfoTextView,
		mStickerAttachInfoTextView,
		mPictureAttachInfoTextView;


	/**
	 * RequestType
	 */
	private final int	TAKE_CAMERA = 1;
	/**
	 * These are request codes for startActivityForResult, and onActivityResult dispatches on them.
	 * CROP is requested by BackendAsyncTask.onPostExecute once a picture has been prepared, not by
	 * a button.
	 */
	private final int	TAKE_GALLERY = 2;
	private final int	CROP	= 3;    
	private final int TAKE_GIF = 4;
	
	/**
	 * FILEPATH
	 */
	private String outFilePath = Constants.STR_FILEPATH;
	/**
	 * outFilePath is a scratch file shared by the picture pipeline: the camera writes into it,
	 * mode "0" overwrites it with the scaled gallery image, and mode "2" reads it back.
	 * gif_outFilePath receives a PNG copy of the chosen GIF.
	 */
	private String gif_outFilePath = Constants.GIF_FILEPATH;
	
	/**
	 * This holds the local xhdpi path of the chosen sticker and is empty when none is attached.
	 * The OK handler only sends it when it is longer than 36 characters.
	 */
	private String attachStickerAddress = "";	
	/**
	 * This is the real file path of the picked GIF, resolved through getRealPathFromURI. Tapping
	 * the GIF thumbnail sets it back to empty.
	 */
	private String gif_addr = "";


	/**
	 * isSelectSticker lets the sticker button act as a remove toggle. isWriteEnable becomes true
	 * when an upload starts and nothing in this class sets it back, so the OK button starts at
	 * most one upload.
	 */
	private boolean isSelectSticker, isWriteEnable;
	
	/**
	 * ShareIntent Variable
	 */
	private ArrayList<String> imageArr = new ArrayList<String>();
	/**
	 * This flag gates the YouTube link detection in afterTextChanged. It is set to true only
	 * inside YoutubeInfoAsyncTask and is never cleared here, so after the first lookup starts,
	 * later edits trigger no new lookup.
	 */
	private boolean isWatcher = false;
	
	/**
	 * YOU-TUBE->Activity 
	 */
	private String youtube_realpath = "";
	/**
	 * youtube_addr is the part of the link after the host, and YoutubeInfoAsyncTask narrows it to
	 * a video id. youtube_realpath is the full link text to the end of the editor text; it is sent
	 * with the post and opened when the preview is tapped.
	 */
	private String youtube_addr = "";
	/**
	 * This map is replaced by YoutubeInfoAsyncTask.onPostExecute and read at upload for
	 * "thumbnail"; the preview's cancel button clears it.
	 */
	private HashMap<String, String> getMap = new HashMap<String, String>();
	/**
	 * gif[0] is the original GIF path and gif[1] is its PNG copy. Both stay null until a GIF is
	 * picked, and the array is passed to the upload as it stands.
	 */
	private String[] gif = new String[2];
	
	/**
	 * This records that the login screen was already launched once, so the next onResume can
	 * finish instead of launching it again.
	 */
	private boolean islogin=false;
	
	boolean write_state = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_write);
        
        mCustomQd = new CustomQuestionDialog(this);
        mCustomSelectTwoDialog = new CustomSelect_2_Dialog(this);
    	FontConfigurationManager.getCustomView(this, this.getWindow().getDecorView());
    	
    	getBackButton().setOnClickListener(this);
    	setTitle("글쓰기");
    	// This returns the action bar OK view, which shares this activity's click handler; onClick
    	// identifies it by R.id.common_actionbar_ok.
    	setOk("완료").setOnClickListener(this);
    	
    	// TouchListener 적용
    	setOk("완료").setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any event other than ACTION_UP turns the label gray and lifting the finger
				// restores white. Returning false leaves the event unconsumed, so the click still
				// fires.
				if(event.getAction() == MotionEvent.ACTION_UP){
					((TextView)v).setTextColor(Color.WHITE);
				}else {
					((TextView)v).setTextColor(Color.parseColor("#8C8C8C"));
				}
				return false;
			}
		});
    	
		// These are read from the private "account" preferences here, while onResume reads the
		// same keys through SharedPreferencesHandler.getAppPref("account").
		SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
		id = sp.getString("id", "");
		name = sp.getString("name", "");
		
    	// This full-screen overlay sits behind the sticker window while it is open; a tap on it
    	// closes the window, and showStickerWindow and hiddenStickerWIndow switch it between
    	// VISIBLE and INVISIBLE.
    	mStickerWindowTransparencyBackgroundImageView = (ImageView) findViewById(R.id.talk_write_sticker_window_tranparency_background_imageview);
    	// 투명도 배경 INVISIBLE 
    	mStickerWindowTransparencyBackgroundImageView.setVisibility(View.INVISIBLE);
    	// 투명도 배경 클릭시 StickerWindow Hidden한다.
    	mStickerWindowTransparencyBackgroundImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 스티커윈도우 -> 숨김
				hiddenStickerWIndow();
				
			}
		});
    	
    	options = new LoadImageBuilder().getOptions();
    	
    	mContentsEditText = (EditText) findViewById(R.id.writeactivity_content_edittext);
    	
    	mStickerAttachInfoTextView = (TextView) findViewById(R.id.writeactivity_sticker_attach_info_textview);
    	mGifImageAttachInfoTextView = (TextView) findViewById(R.id.writeactivity_gif_attach_info_textview);
    	mPictureAttachInfoTextView = (TextView)findViewById(R.id.writeactivity_picture_attach_info_textview);
    	
    	mPictureUploadButtonImageView = (ImageView)findViewById(R.id.writeactivity_picture_upload_imageview);
    	mStickerButtonImageView = (ImageView)findViewById(R.id.writeactivity_sticker_imageview);
    	mGifUploadButtonImageView = (ImageView)findViewById(R.id.writeactivity_gif_upload_imageview);
    	
    	mStickerButtonImageView.setOnClickListener(this);
    	mGifUploadButtonImageView.setOnClickListener(this);
    	
    	// 에디트텍스트 터치시 오픈되어있는 창을 닫는다.
    	mContentsEditText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the editor closes an open sticker window on ACTION_DOWN. Returning
				// false lets the EditText still take focus and open the keyboard.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(mStickerWindowPicker.isShownStickerWindow()){
						hiddenStickerWIndow();
					}
				}
				return false;
			}
		});
    	
    	mPictureUploadButtonImageView.setOnClickListener(this);
    	
    	mAttachePicture1ImageView = (ImageView)findViewById(R.id.writeactivity_attach_picture1_imageview);
    	mAttachePicture2ImageView = (ImageView)findViewById(R.id.writeactivity_attach_picture2_imageview);
    	mAttachePicture3ImageView = (ImageView)findViewById(R.id.writeactivity_attach_picture3_imageview);
    	mAttachePicture4ImageView = (ImageView)findViewById(R.id.writeactivity_attach_picture4_imageview);
    	mAttachePicture5ImageView = (ImageView)findViewById(R.id.writeactivity_attach_picture5_imageview);
    	
    	mAttachePicture1ImageView.setOnClickListener(this);
    	mAttachePicture2ImageView.setOnClickListener(this);
    	mAttachePicture3ImageView.setOnClickListener(this);
    	mAttachePicture4ImageView.setOnClickListener(this);
    	mAttachePicture5ImageView.setOnClickListener(this);
    	
    	mStickerAttachLinearLayout = (LinearLayout)findViewById(R.id.writeactivity_sticker_attach_linearlayout);
    	mAttachStickerImageView = (ImageView)findViewById(R.id.writeactivity_attach_sticker_imageview);
    	
    	mStickerAttachLinearLayout.setOnClickListener(this);
    	
    	mGifAttachLinearLayout = (LinearLayout)findViewById(R.id.writeactivity_gif_attach_linearlayout);
		mAttachGifImageView = (ImageView)findViewById(R.id.writeactivity_attach_gif_imageview);
    	
    	mGifAttachLinearLayout.setOnClickListener(this);

    	mAttachPicturesLinearLayout = (LinearLayout)findViewById(R.id.writeactivity_attach_pictures_linearlayout);
    	mPictureAttachLinearLayout = (LinearLayout)findViewById(R.id.writeactivity_picture_attach_linearlayout);
    	
    	mPictureAttachLinearLayout.setOnClickListener(this);
    	
    	// 에디트 텍스트 Watcher
    	mContentsEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				
				if(!isWatcher){
					
					int youtuIndexOf = edit.toString().indexOf("http://youtu.be/");
					if(youtuIndexOf != -1){
						
						if(AppContext.isOnConnection()){
							youtube_addr = edit.toString().substring(youtuIndexOf + 16).trim();
							youtube_realpath = edit.toString().substring(youtuIndexOf).trim();
							new YoutubeInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  youtube_realpath);
						}else{
							ToastUtils.ToastShow(TalkWriteActivity.this, R.string.network_fail);
						}
					}else{
						youtuIndexOf = edit.toString().indexOf("https://youtu.be/");
						if(youtuIndexOf != -1){
							
							if(AppContext.isOnConnection()){
								youtube_addr = edit.toString().substring(youtuIndexOf + 17).trim();
								youtube_realpath = edit.toString().substring(youtuIndexOf).trim();
								new YoutubeInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  youtube_realpath);
							}else{
								ToastUtils.ToastShow(TalkWriteActivity.this, R.string.network_fail);
							}
						}else{
							int youtubeIndexOf = edit.toString().indexOf("http://www.youtube.com/");
							if(youtubeIndexOf == -1){
								youtubeIndexOf = edit.toString().indexOf("https://www.youtube.com/");
								if(youtubeIndexOf != -1){
									if(AppContext.isOnConnection()){
										youtube_addr = edit.toString().substring(youtubeIndexOf + 23).trim();
										youtube_realpath = edit.toString().substring(youtubeIndexOf).trim();
										// Like the other branches, this one passes the link
										// as the task parameter. The task only checks
										// that parameter for null and later opens it as the link
										// target.
										new YoutubeInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  youtube_realpath);
									}else{
										ToastUtils.ToastShow(TalkWriteActivity.this, R.string.network_fail);
									}
								}
							}else{
								
								if(AppContext.isOnConnection()){
									// The offset 22 on the 23-character http host also keeps the
									// leading slash, giving "/watch?v=...", the same form as the
									// https branch.
									youtube_addr = edit.toString().substring(youtubeIndexOf + 22).trim();
									youtube_realpath = edit.toString().substring(youtubeIndexOf).trim();
									new YoutubeInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  youtube_realpath);
								}else{
									ToastUtils.ToastShow(TalkWriteActivity.this, R.string.network_fail);
								}
								
							}
						}
						
					}
				
				}
				
			}
		});
    	
		try{
			Intent intent = getIntent();
			
			if (intent != null) {
				
				// Text shared into this activity is kept as youtube_realpath and also placed in
				// the editor. setText fires the watcher above, so a YouTube link inside the shared
				// text starts a lookup that overwrites both YouTube fields.
				youtube_realpath = intent.getStringExtra(Intent.EXTRA_TEXT);
				mContentsEditText.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
				
			}
			
			// A shared image arrives as EXTRA_STREAM. When there is none, this line or getBitmap
			// throws, the generic catch logs it, and the shared text stays in place.
			Uri ur = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);

			Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), ur);
			mAttachePicture1ImageView.setVisibility(View.VISIBLE);
			// The shared bitmap is re-encoded as PNG into SHARE_FILEPATH, and that path becomes
			// the first entry of imageArr.
			FileOutputStream fos = new FileOutputStream(Constants.SHARE_FILEPATH);
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			
			mPictureAttachLinearLayout.setVisibility(View.VISIBLE);
			mAttachPicturesLinearLayout.setVisibility(View.VISIBLE);
			imageArr.add(Constants.SHARE_FILEPATH);
			imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView);
			
		}catch(FileNotFoundException fnfe){
			BLog.w(TAG, fnfe);
		}catch(IOException ioe){
			BLog.w(TAG, ioe);
		}
		catch(Exception e){
			BLog.w(TAG, e);
		}
		
		// The picker is built last. The editor touch listener and onClick use it only after the
		// view is on screen, by which time this line has run.
		initStickerWindowPicker();
    }
    private void initStickerWindowPicker() {
 		// StickerWindow 생성 및 초기화.
		mStickerWindowPicker = new StickerWindowPicker(this, gridListener);
		mStickerWindowPicker.onCreateStickerWindow();
		
		/**
		 * StickerWindow LayoutParam 세팅.
		 */
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(AppContext.getScreenWidth(), AppContext.getScreenHeight()/2);
		// The sticker window is as wide as the screen and half as tall; on a 1080x1920 screen, for
		// example, it is 1080x960.
		mStickerWindowPicker.setStickerWindowMainReapltiveParam(rllp);
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	AppContext.sendAnalytics(TAG);
    }
    
    @Override
	public void onResume(){
    	super.onResume();
    	SharedPreferences sp = SharedPreferencesHandler.getAppPref("account");
		id = sp.getString("id", "");
		name = sp.getString("name", "");
		
		// With an empty name, the first resume opens LoginActivity and sets islogin. Later resumes
		// finish this screen if the id is still empty; a non-empty id with an empty name keeps the
		// screen open.
		if("".equals(name)){
		    
			if(islogin){
				if("".equals(id)){
				    finish();
				}
			}else{
				Intent intent = new Intent(this,LoginActivity.class );
				startActivity(intent);
				islogin = true;
				
			}
		}
		/**
		 * Resume StickerWindow.
		 */
		if(mStickerWindowPicker != null){
			// The picker is null only before onCreate finishes, so this guard matters only for an
			// early resume.
			mStickerWindowPicker.resume();
		}
	}
    
    @Override
	public void onDestroy(){ 
    	/**
		 * Detach all views from the layout.
		 */
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		// Bitmaps and view references are released before super.onDestroy.
		ViewUnbindHelper.unbindReferences(this, R.id.talk_write_main_layout_relativelayout);
        
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.common_actionbar2_back:
			onBackPressed();
			break;
		case R.id.common_actionbar_ok:
			
			// Users flagged in the "block" preferences get a toast instead of an upload, and the
			// network check comes after this one.
			if(isNotBlockUser()){
				
				if (AppContext.isOnConnection()) {
					// checkResource shows its own toast for blank text. isWriteEnable blocks a
					// second tap while the first upload has been started.
					if (checkResource() && !isWriteEnable) {
						String str_sticker = "";
						// Only the part of the sticker address after the app's data folder is
						// sent. Addresses of 36 characters or fewer send an empty sticker string.
						if(attachStickerAddress.length() > 36){
							// The data folder path and its separator are cut off. If getDataDir
							// returned "/d", for example, "/d/st/a.png" would be sent as
							// "st/a.png".
							str_sticker = attachStickerAddress.substring(DorviLixUtils.getDataDir(this).length() + 1);
						}
						
						// The paths are copied into an array in slot order, so index 0 is the
						// first visible picture.
						String image_path[] = new String[imageArr.size()];
						String st = "";
						
						for(int j=0;j<imageArr.size();j++){ 
							st += imageArr.get(j)+"\n";
							image_path[j] = imageArr.get(j);
						}
						
						SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
						String id = sp.getString("id", "");
						String name = sp.getString("name", "");
						String youtube_thumbnail = "";
						
						// The thumbnail is taken only when a YouTube lookup has filled the map;
						// otherwise an empty string is sent.
						if(getMap.size()>0){
							youtube_thumbnail = getMap.get("thumbnail");
						}
						
						boolean isHasImage = false;
						if(image_path.length > 0){
							String fileExtension;
							for(int i = 0 ; i<image_path.length ; i++){
								fileExtension = image_path[i].substring(image_path[i].length()-8, image_path[i].length()-4);
								if( fileExtension.equals(".jpg") || fileExtension.equals(".png")){
									isHasImage = true;
									break;
								}
							}
						}
						if(isHasImage){
							ToastUtils.ToastShow(this, R.string.max_20mb_fail);
						}else{
							// This is set before the task starts so that a second OK tap during
							// the upload is ignored.
							isWriteEnable = true;
							new WriteUploadAsyncTask(this, "", mContentsEditText.getText()
									.toString(), "", id, name, image_path,
									str_sticker, youtube_realpath,	youtube_thumbnail,gif).executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
						}
					}
				}else {
					ToastUtils.ToastShow(this, R.string.network_fail);
    			}
			}else{
				ToastUtils.ToastShow(this, getString(R.string.toast_blocking_user_string));
			}
			break;
			
		// Each slot opens the shared delete dialog for its own ImageView, and delete() maps the
		// view id back to a list index.
		case R.id.writeactivity_attach_picture1_imageview :
			
			delete(mAttachePicture1ImageView);
			break;
			
		case R.id.writeactivity_attach_picture2_imageview : 
			
			delete(mAttachePicture2ImageView);
			break;
			
		case R.id.writeactivity_attach_picture3_imageview :

			delete(mAttachePicture3ImageView);
			break;
			
		case R.id.writeactivity_attach_picture4_imageview :

			delete(mAttachePicture4ImageView);
			
			break;
		case R.id.writeactivity_attach_picture5_imageview :
			
			delete(mAttachePicture5ImageView);
			
			break;
			
		case R.id.writeactivity_picture_upload_imageview: //사진업로드 버튼
			
			showPictureTypeSelectDialog();

			break;
			
		case R.id.writeactivity_sticker_imageview: //스티커버튼
			
			// With a sticker attached and the window closed, the button removes the sticker.
			// Otherwise it hides an open window, or hides the keyboard and then opens the window.
			if(isSelectSticker && ! mStickerWindowPicker.isShownStickerWindow()){
				deleteSticker(mAttachStickerImageView);
				
				isSelectSticker = false;
				attachStickerAddress = "";
				
			}else{
				if(mStickerWindowPicker.isShownStickerWindow()){
					// 스티커윈도우 -> 숨김
					hiddenStickerWIndow();
				}else{
					/**
					 * StickerWindow Show.
					 */
					InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is closed first so that it does not cover the sticker window,
					// which takes the lower half of the screen.
					inputMethodManager.hideSoftInputFromWindow(mContentsEditText.getWindowToken(), 0);
					
					if(!mStickerWindowPicker.isShownStickerWindow()){
						showStickerWindow();
					}
					
				}
			}
			
			break;
			
		case R.id.writeactivity_gif_upload_imageview :
			
			// The previous GIF copy is deleted so that a cancelled pick leaves no old PNG behind;
			// gif[] itself is left unchanged.
			File gif = new File(gif_outFilePath);
			if(gif.isFile()){
				gif.delete();
			}
			
			Intent gif_intent = new Intent(Intent.ACTION_PICK);
			gif_intent.setType("vnd.android.cursor.dir/image");
			startActivityForResult(gif_intent, TAKE_GIF);
			
			break;
		
		}
	}
	private void showPictureTypeSelectDialog() {
		
		// The chooser opens only while fewer than five pictures are attached, which matches the
		// five slots; at five, a toast is shown instead.
		if(imageArr.size() < 5){ 
			
			mCustomSelectTwoDialog.setButtonText1(getString(R.string.Camera)); //사진촬영
			mCustomSelectTwoDialog.getButton1().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					mCustomSelectTwoDialog.dismiss();
					
					// The scratch file is removed before each capture or pick so that the pipeline
					// never reads an earlier image from it.
					File file = new File(outFilePath);			    
					if(file.isFile()){file.delete();}
				
					Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri photoUri = Uri.fromFile(file);
					// The camera writes its full-size image straight into outFilePath, which is
					// why the TAKE_CAMERA result needs no data intent.
					it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				    startActivityForResult(it, TAKE_CAMERA);
	
				}
			});
			
			mCustomSelectTwoDialog.setButtonText2(getString(R.string.Gallery)); //앨범에서 사진선택
			mCustomSelectTwoDialog.getButton2().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					mCustomSelectTwoDialog.dismiss();
					
					File file = new File(outFilePath);			    
					if(file.isFile()){file.delete();}
					
				    Intent intent = new Intent(Intent.ACTION_PICK);
				    intent.setType("vnd.android.cursor.dir/image");
				    startActivityForResult(intent, TAKE_GALLERY);
				}
			});
			
			if(!mCustomSelectTwoDialog.isShowing()){
				mCustomSelectTwoDialog.show();
			}
			
		}else{			
			ToastUtils.ToastShow(this, getString(R.string.picture_count_item));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled or failed picks fall through without any change.
		if (-1 == resultCode) {
			switch (requestCode) {
			case TAKE_CAMERA:
			case TAKE_GALLERY:
				BLog.i(TAG, "TAKE_GALLERY or TAKE_CAMERA");
				
				// A gallery pick is resolved to a file path only to reject GIFs; the image itself
				// is read back through mImageCaptureUri in mode "0".
				if(requestCode == TAKE_GALLERY && data != null){
					mImageCaptureUri = data.getData();
				
					String gif_path = getRealPathFromURI(mImageCaptureUri);
					if(!DorviLixUtils.isGifImage(gif_path)){
						new BackendAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {  "0" });
					}else{
						ToastUtils.ToastShow(this, "이미지를 선택해 주세요");
					}
				}
				// Camera results go to mode "1", which reads the image from outFilePath rather
				// than from the intent.
				if(requestCode == TAKE_CAMERA){
					new BackendAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {  "1" });
				}
				
				break;
			case CROP :
				BLog.i(TAG, "CROP");
					// The crop screen leaves its result in outFilePath, and mode "2" turns it into
					// a permanent attachment.
					new BackendAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {  "2" });
					break;
				 
			case TAKE_GIF:
				BLog.i(TAG, "TAKE_GIF");
				
				if(data != null){
					mImageCaptureUri = data.getData();
					gif_addr = getRealPathFromURI(mImageCaptureUri);
					// Only files that pass isGifImage are accepted here; any other image gets a
					// toast and leaves the GIF state unchanged.
					if(DorviLixUtils.isGifImage(gif_addr)){
					    try{
					    	Canvas c = new Canvas();
					        c.save();
					        
					        // BitmapFactory decodes a single frame of the GIF, and that frame is
					        // what gets written as a PNG to gif_outFilePath. The canvas steps
					        // around it do not affect the saved file.
					        Bitmap bitmap = BitmapFactory.decodeFile(gif_addr);
					        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
					        c.drawBitmap(bitmap, 0, 0, null);
					        c.restore();
					        
					        FileOutputStream fos = new FileOutputStream(gif_outFilePath);
					        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					        fos.flush();
					        fos.close();
					        bitmap.recycle();
					        
					    }catch(OutOfMemoryError ne){
					    	ne.printStackTrace();
					    }catch(Exception e){
					    	e.printStackTrace();
					    }
					    
					    // The preview and the "1 / 1" counter are shown even if the PNG copy
					    // failed, because the catch blocks above only print.
					    mGifAttachLinearLayout.setVisibility(View.VISIBLE);
						mGifImageAttachInfoTextView.setText(Html.fromHtml("<FONT COLOR=#FF0000>1</FONT>" + " / " + "1"));
						mGifImageAttachInfoTextView.setVisibility(View.VISIBLE);
					    imageloader.displayImage("file://"+gif_addr,mAttachGifImageView,options);
					    mAttachGifImageView.setVisibility(View.VISIBLE);
						mAttachGifImageView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mAttachGifImageView.setImageBitmap(null);
								mGifAttachLinearLayout.setVisibility(View.GONE);
								mAttachGifImageView.setVisibility(View.GONE);
								gif_addr = "";
							}
						});
						
						// Both paths are recorded only after a successful type check; the upload
						// reads this array directly.
						gif[0] = gif_addr;
						gif[1] = gif_outFilePath;
					    
					}else{
						ToastUtils.ToastShow(this, "GIF를 선택해 주세요");
					}
					      
				}					
				
					
				break;
				
			}
		}
	}
	
	@TargetApi(11)
	private void delete(final ImageView iv){
		
		mCustomQd.setButtonText1(getString(R.string.delete_file)); //삭제
		mCustomQd.setButtonText2(getString(R.string.close)); //닫기
		mCustomQd.setContent(getString(R.string.delete_file_question));
				
		mCustomQd.getButton1().setOnClickListener(new OnClickListener() { //삭제버튼

			@Override
			public void onClick(View v) {
				// The slot position maps directly to the list index, which works because slots are
				// always filled from the front. Deleting slot 2 of [a,b,c], for example, leaves
				// [a,c].
				if(iv.getId() == R.id.writeactivity_attach_picture1_imageview){
					imageArr.remove(0);				
				}else if(iv.getId() == R.id.writeactivity_attach_picture2_imageview){
					imageArr.remove(1);
				}else if(iv.getId() == R.id.writeactivity_attach_picture3_imageview){
					imageArr.remove(2);
				}else if(iv.getId() == R.id.writeactivity_attach_picture4_imageview){
					imageArr.remove(3);
				}else if(iv.getId() == R.id.writeactivity_attach_picture5_imageview){
					imageArr.remove(4);
				}
				
				// All five slots are cleared and then refilled from the list, so the remaining
				// pictures shift left. With [a,c] left, slot 1 shows a, slot 2 shows c, and slots
				// 3 to 5 are hidden.
				mAttachePicture1ImageView.setImageBitmap(null);
				mAttachePicture2ImageView.setImageBitmap(null);
				mAttachePicture3ImageView.setImageBitmap(null);
				mAttachePicture4ImageView.setImageBitmap(null);
				mAttachePicture5ImageView.setImageBitmap(null);
				
				if(imageArr.size() == 0){
					
					mAttachePicture1ImageView.setVisibility(View.GONE);
					mAttachePicture2ImageView.setVisibility(View.GONE);
					mAttachePicture3ImageView.setVisibility(View.GONE);
					mAttachePicture4ImageView.setVisibility(View.GONE);
					mAttachePicture5ImageView.setVisibility(View.GONE);
					
				}else if(imageArr.size() == 1){
					
					imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);
					mAttachePicture1ImageView.setVisibility(View.VISIBLE);
					mAttachePicture2ImageView.setVisibility(View.GONE);
					mAttachePicture3ImageView.setVisibility(View.GONE);
					mAttachePicture4ImageView.setVisibility(View.GONE);
					mAttachePicture5ImageView.setVisibility(View.GONE);

				}else if(imageArr.size() == 2){
	  	    		
					imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(1), mAttachePicture2ImageView, options);
					mAttachePicture1ImageView.setVisibility(View.VISIBLE);
					mAttachePicture2ImageView.setVisibility(View.VISIBLE);
					mAttachePicture3ImageView.setVisibility(View.GONE);
					mAttachePicture4ImageView.setVisibility(View.GONE);
					mAttachePicture5ImageView.setVisibility(View.GONE);

				}else if(imageArr.size() == 3){
	  	    		
					imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(1), mAttachePicture2ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(2), mAttachePicture3ImageView, options);
					mAttachePicture1ImageView.setVisibility(View.VISIBLE);
					mAttachePicture2ImageView.setVisibility(View.VISIBLE);
					mAttachePicture3ImageView.setVisibility(View.VISIBLE);
					mAttachePicture4ImageView.setVisibility(View.GONE);
					mAttachePicture5ImageView.setVisibility(View.GONE);

				}else if(imageArr.size() == 4){
	  	    		
					imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(1), mAttachePicture2ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(2), mAttachePicture3ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(3), mAttachePicture4ImageView, options);
					mAttachePicture1ImageView.setVisibility(View.VISIBLE);
					mAttachePicture2ImageView.setVisibility(View.VISIBLE);
					mAttachePicture3ImageView.setVisibility(View.VISIBLE);
					mAttachePicture4ImageView.setVisibility(View.VISIBLE);
					mAttachePicture5ImageView.setVisibility(View.GONE);
	      
				}else if(imageArr.size() == 5){
					
					imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(1), mAttachePicture2ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(2), mAttachePicture3ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(3), mAttachePicture4ImageView, options);
					imageloader.displayImage("file://"+imageArr.get(4), mAttachePicture5ImageView, options);
					mAttachePicture1ImageView.setVisibility(View.VISIBLE);
					mAttachePicture2ImageView.setVisibility(View.VISIBLE);
					mAttachePicture3ImageView.setVisibility(View.VISIBLE);
					mAttachePicture4ImageView.setVisibility(View.VISIBLE);
					mAttachePicture5ImageView.setVisibility(View.VISIBLE);
	      
				}
				
				// The current count is shown in red against a fixed maximum of five, for example
				// "2 / 5".
				mPictureAttachInfoTextView.setText(Html.fromHtml("<FONT COLOR=#FF0000>"+imageArr.size()+"</FONT>" + " / " + "5"));

				// When the last picture is removed, both picture containers are hidden along with
				// the counter row.
				if(imageArr.size() < 1){
					mPictureAttachLinearLayout.setVisibility(View.GONE);
					mAttachPicturesLinearLayout.setVisibility(View.GONE);
				}
		
				mCustomQd.dismiss();
			
			}
		});
		mCustomQd.getButton2().setOnClickListener(new OnClickListener() {//닫기버튼
			
			@Override
			public void onClick(View v) {
				mCustomQd.dismiss();
			}
		});
		
		if(!mCustomQd.isShowing()){
			mCustomQd.show();
		}
	}
	/**
	 * 스티커윈도우 -> 숨김 메소드
	 */
	private void hiddenStickerWIndow(){
		// The sticker window and its overlay change together, so the overlay is only tappable
		// while the window is visible.
		mStickerWindowPicker.setVisibilityStickerWindowMainRelativeLayout(View.GONE);
		mStickerWindowTransparencyBackgroundImageView.setVisibility(View.INVISIBLE);
	}
	/**
	 * 스티커윈도우 -> 보여줌.
	 */
	private void showStickerWindow(){
		mStickerWindowPicker.setVisibilityStickerWindowMainRelativeLayout(View.VISIBLE);
		mStickerWindowTransparencyBackgroundImageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sticker ImageView 초기화 합니다.
	 * @param imageView
	 */
	private void deleteSticker(ImageView imageView){
		// This resets the image and background and clears isSelectSticker. The caller must clear
		// attachStickerAddress, as onClick does.
		imageView.setImageBitmap(null);
		imageView.setBackgroundResource(R.drawable.btn_note_sticker);
		
		isSelectSticker = false;
	}
	
	// 내용 입력 여부 검사
	private boolean checkResource() {
		boolean retVal = true;
		
		// StringUtils.isNotBlank is expected to reject empty text; its rule for whitespace-only
		// text is not visible in this code.
		if (!StringUtils.isNotBlank(mContentsEditText.getText().toString())) {
			ToastUtils.ToastShow(this,
					R.string.please_input_text_contents);

			retVal = false;
		}

		return retVal;
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {

		// Returning true for BACK means the default back handling never runs; this method either
		// hides the sticker window or leaves through checkRunningMainActivity.
		boolean retVal = true;
		
		if (KeyCode == KeyEvent.KEYCODE_BACK) { // 백버튼 눌렀을때

			if (mStickerWindowPicker != null) {

				if (mStickerWindowPicker.isShownStickerWindow()) {

					// 스티커 윈도우를 감춤
					hiddenStickerWIndow();
				}else {

					checkRunningMainActivity();
				}
			}else {

				checkRunningMainActivity();
			}
		}else {
			retVal = super.onKeyDown(KeyCode, event);
		}

		return retVal;
	}
	/**
	 * Activity Back button 누를 경우 MainActivity 검사 하는 메소드 
	 * 
	 */
	private void checkRunningMainActivity(){
		
		boolean isRunningMainActivity = false;
		ActivityManager actMagr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Up to 250 running tasks are scanned for one whose base activity is the main fragment
		// activity.
		List<RunningTaskInfo> info = actMagr.getRunningTasks(250);
		
		for(RunningTaskInfo i : info){
			if("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(i.baseActivity.getClassName()) ){
				isRunningMainActivity = true;
				break;
			}
		}
		
		if(! isRunningMainActivity){
			finish();
		}else {
			// When the main screen is running, it is brought back with from_position 3 before this
			// screen closes. Otherwise the screen just finishes.
			startActivity(new Intent(this, DoodleDoodleFragmentActivity.class).putExtra("from_position", 3));
			finish();
		}
	}
	
	OnItemClickListener gridListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int gridPosition,
				long rowId) {
			
			String hdpi = null;
			String xhdpi = null;

			// 온라인 스티커 목록에서 선택.
			if(mStickerWindowPicker.getImageinfo() != null){
				List<StickerImageInfo> stickerImageInfos = mStickerWindowPicker.getImageinfo();
				// Grid positions are one behind the sticker list, so entry 0 of the list is never
				// chosen here. If no online list is loaded, hdpi and xhdpi stay null and the
				// sticker address becomes empty.
				hdpi = stickerImageInfos.get(gridPosition+1).getHdpi();
				xhdpi = stickerImageInfos.get(gridPosition+1).getXhdpi();
				
				//sticker histroy save
				mStickerWindowPicker.saveRecentUseSticker(hdpi , xhdpi);
			}
			 
			// Only the xhdpi path is kept, while the hdpi path is used only for the recent-sticker
			// history.
			attachStickerAddress = xhdpi != null ? xhdpi : "";

			imageloader.displayImage("file://"+attachStickerAddress,mAttachStickerImageView,options);
			//sticker use info 1/1
			mStickerAttachInfoTextView.setText(Html.fromHtml("<FONT COLOR=#FF0000>1</FONT>" + " / " + "1"));
			
			isSelectSticker = true;
			
			mStickerAttachLinearLayout.setVisibility(View.VISIBLE);
			mStickerAttachInfoTextView.setVisibility(View.VISIBLE);
			mAttachStickerImageView.setVisibility(View.VISIBLE);
			
			// The picture container's visibility is recomputed from imageArr so that it matches
			// the current picture count after a sticker is picked.
			if(imageArr.size() > 0){
				mPictureAttachLinearLayout.setVisibility(View.VISIBLE);
			}else{
				mPictureAttachLinearLayout.setVisibility(View.GONE);
			}
			
			// Tapping the attached sticker removes it without reopening the window; the sticker
			// button's toggle does the same through deleteSticker.
			mAttachStickerImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isSelectSticker = false;
					mAttachStickerImageView.setImageBitmap(null);
					mStickerAttachLinearLayout.setVisibility(View.GONE);
					mAttachStickerImageView.setVisibility(View.GONE);
					attachStickerAddress = "";
					
				}
			});
			
			// 스티커윈도우 -> 숨김
			hiddenStickerWIndow();
		}
	}; 
	
	private boolean isNotBlockUser(){
    	boolean retVal = true;
    	SharedPreferences blockSp = SharedPreferencesHandler.getAppPref("block");
    	// A stored true for "hasDoodleDoodleToken" in the "block" preferences marks the user as
    	// blocked; a missing key counts as not blocked.
    	if(blockSp.getBoolean("hasDoodleDoodleToken", false)){
    		retVal = false;
    	}
    	
    	return retVal;
    }
	private String getRealPathFromURI(Uri contentUri) {

	    // Only the MediaStore DATA column is requested, and its first row is returned as the file
	    // path.
	    String[] proj = { MediaStore.Images.Media.DATA };

	    Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
	    try {
	    	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    	// A content URI returns a single row here, so the first row is taken without a loop.
	    	cursor.moveToFirst();

	    	return cursor.getString(column_index);
	    } finally {
	    	cursor.close();
	    }
	
	}
	
	@Override public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {
		if (!wasRestored) {
			// youtube_addr holds whatever the link watcher and YoutubeInfoAsyncTask left in it,
			// and a restored player keeps its current video.
			player.cueVideo(youtube_addr);
	    }
	}
	@Override protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		// The YouTube base class obtains its player provider from here, the youtube_view in this
		// layout.
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}

private	class YoutubeInfoAsyncTask extends AsyncTask<String, Void, HashMap<String, String> > {
	/**
	 * This keeps the full link passed in, which the preview's click handler opens later.
	 */
	String test;
	    @Override 
	    protected HashMap<String,String> doInBackground(String... params) {
	    	
	    	// This is set before any parsing, so even a failed lookup stops the watcher from
	    	// starting another one.
	    	isWatcher = true;
			String type = "http://gdata.youtube.com/feeds/api/videos/";
    		String version = "?v=2&alt=json&prettyprint=true";
    		

    		HashMap<String, String> map = new HashMap<String,String>();
    		test = params[0];
    		
    		try{    			
    			URL embededURL;
    			InputStreamReader isr = null;
    			BufferedReader br = null;
    			StringBuffer sBuffer = new StringBuffer(); 
    			HttpURLConnection conn ;
    			
    			// The "m/watch?v=" prefix keeps everything after it, while the "/watch?v=" prefix
    			// keeps 11 characters. For example, "/watch?v=abcdefghijk&t=5" becomes
    			// "abcdefghijk".
    			if(youtube_addr.substring(0, 10).equals("m/watch?v=")){
    				youtube_addr = youtube_addr.substring(10);
    			}else if(youtube_addr.substring(0, 9).equals("/watch?v=")){
    				youtube_addr = youtube_addr.substring(9, 20);
    			}
    			
    			if(params[0] != null ){

    				// The request URL is the feed base plus the id plus the JSON query string.
    				embededURL = new URL(type+youtube_addr+version);
    				conn = (HttpURLConnection) embededURL.openConnection();
    				if(conn != null) {
    					try {
    						// A 30-second connect timeout is set, while reads use the connection's
    						// default timeout.
    						conn.setConnectTimeout(30000);
    						conn.setUseCaches(false);
    						// The body is read only on HTTP 200. Any other status leaves the
    						// buffer empty, so the JSON parse below fails, a toast is shown and an
    						// empty map is returned.
    						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
    							isr = new InputStreamReader(conn.getInputStream(), "utf-8");
    							br = new BufferedReader(isr);
    							while(true){
    								String line = br.readLine();
    								if(line == null ) break;
    									sBuffer.append(line+"\n");
    							}
    						}
    					} finally {
    						if(br != null) br.close();
    						else if(isr != null) isr.close();
    						conn.disconnect();
    					}
    				}
    			}	
    			// The readers may already be closed by the inner finally; these calls repeat the
    			// close on the same objects.
    			if(br != null ) br.close();
    			if(isr != null) isr.close();
    			
    			// The fields are read as entry, then media$group, then the description, thumbnail
    			// list and title, each as its "$t" text or a "url".
    			JSONObject root = new JSONObject(sBuffer.toString());
    			JSONObject entry = new JSONObject(root.getString("entry"));
				JSONObject mediaGroup = new JSONObject(entry.getString("media$group")); 	    			       				
				JSONObject description = new JSONObject(mediaGroup.getString("media$description"));
				// The video description text is stored under the key "author", and onPostExecute
				// shows it in the author TextView.
				map.put("author", description.getString("$t"));
				
				JSONArray thumbnails = new JSONArray(mediaGroup.getString("media$thumbnail"));
				for (int i=0;i<thumbnails.length();i++){
					// Only the fourth thumbnail (index 3) is used. If the list has three or fewer,
					// no "thumbnail" key is set and the upload sends null from getMap.
					if(i==3){
						JSONObject thumbnail = thumbnails.getJSONObject(i);
						map.put("thumbnail", thumbnail.getString("url"));
					}
				}
				
				JSONObject titleObject = new JSONObject(mediaGroup.getString("media$title"));
				map.put("title", titleObject.getString("$t"));
				

    		}catch(JSONException json){  
    			ToastUtils.ToastShow(TalkWriteActivity.this, R.string.worng_youtube);   				
    		}catch(IOException ir){
    			ToastUtils.ToastShow(TalkWriteActivity.this, R.string.worng_youtube);   
    		}
    		// The map can be partly filled if parsing stopped midway, since each put happens
    		// before the next lookup.
    		return map;
	    }
	    
	    protected void onPostExecute(HashMap<String, String> result) {
	    	// This map is shared with the upload; replacing it here means the most recent lookup's
	    	// thumbnail is the one sent.
	    	getMap = result;
	    	
	    	final ImageView youtube_thumb = (ImageView) findViewById(R.id.youtube_imageview);
	    	TextView youtube_title = (TextView) findViewById(R.id.youtube_title_textview);
	    	TextView youtube_author = (TextView) findViewById(R.id.youtube_author_textview);
	    	
	    	// The preview height is the screen width divided by 1.7; a 1080-pixel-wide screen
	    	// gives 635.
	    	android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, (int)(AppContext.getScreenWidth()/1.7));
			
	    	youtube_thumb.setLayoutParams(llp);
			
	    	imageloader.displayImage(getMap.get("thumbnail"), youtube_thumb, options);
	    	youtube_title.setText(getMap.get("title"));
	    	youtube_author.setText(getMap.get("author"));
	    	
	    	// The editor text is set back to the shared text when this screen was started with
	    	// some; for a link typed by hand the text is left unchanged.
	    	if(getIntent().getStringExtra(Intent.EXTRA_TEXT) != null) mContentsEditText.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
	    	final FrameLayout youtube_layout = (FrameLayout) findViewById(R.id.youtube_imageview_framelayout);
	    	youtube_layout.setVisibility(View.VISIBLE);
	    	youtube_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This opens the full link kept in test in whatever app handles ACTION_VIEW
					// for it.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(test));
					startActivity(intent);
				}
			});
	    	
	    	Button imagebtn = (Button)findViewById(R.id.youtube_imageview_cancel);
	    	imagebtn.setOnClickListener(new OnClickListener() {
				@TargetApi(11)
				@Override
				public void onClick(View view) {
					
					// The shared question dialog is shown first and then given new texts and
					// listeners, which replace any set earlier by delete().
					if(!mCustomQd.isShowing()){
						mCustomQd.show();
					}
					
					mCustomQd.setButtonText1(getString(R.string.delete_ok)); //삭제
					mCustomQd.setButtonText2(getString(R.string.delete_cancel)); //닫기
					mCustomQd.setContent(getString(R.string.delete_youtube_question));
					mCustomQd.getButton1().setOnClickListener(new OnClickListener() { //youtube삭제버튼

						@Override
						public void onClick(View v) {
				    			// Clearing these fields and the map removes the link and thumbnail
				    			// from the next upload and hides the preview.
				    			youtube_realpath = "";
				    			youtube_addr = "";
				    			getMap.clear();
				    			youtube_layout.setVisibility(View.GONE);
				    			mCustomQd.dismiss();
						}
					});
					
					mCustomQd.getButton2().setOnClickListener(new OnClickListener() {//youtube 닫기버튼
						
						@Override
						public void onClick(View v) {
							mCustomQd.dismiss();
						}
					});
				}
			});
	    	
	    	
	    	
	    }

}


private class BackendAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Each run creates its own dialog in onPreExecute and dismisses it in onPostExecute.
		 */
		private CustomCircleProgressDialog circleDialog;
		
		@Override
		public void onPreExecute(){
			
			circleDialog = new CustomCircleProgressDialog(TalkWriteActivity.this);
			
			circleDialog.setTitleText(getString(R.string.loading));
			
			if(!circleDialog.isShowing())
			{
				circleDialog.show();
			}
			
		}
		
		protected String doInBackground(String... params) {
			
				// Mode "0" rescales a gallery image to 80% of the screen width, keeping its aspect
				// ratio, and writes it to outFilePath.
				if("0".equals(params[0])){
				
					try{
				        Bitmap c = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
				        
				        // num is screen width over image width. With a 1080-pixel screen and a
				        // 2000x1500 image, num is 0.54, so the image becomes 864x648.
				        float num = AppContext.getScreenWidth()/(float)c.getWidth();
				       
				        int width = (int) (AppContext.getScreenWidth() * 0.8f);
				        int height = (int) (c.getHeight() *num * 0.8f);
				        
				        c = Bitmap.createScaledBitmap(c, width, height, true);
				        
				        FileOutputStream fos = new FileOutputStream(outFilePath);
				        c.compress(Bitmap.CompressFormat.PNG, 100, fos);
				        fos.flush();
				        fos.close();
				        c.recycle();
			        
				    }catch(OutOfMemoryError ne){
				    	BLog.e(TAG, ne);
				    	return "0";
				    }catch(Exception e){
				    	e.printStackTrace();
				    	return "0";
				    }
				}else if("1".equals(params[0])){
					Bitmap b = null;
					Bitmap c = null;
				    try {
				        // Mode "1" halves the camera image in each dimension and writes it back
				        // over itself; for example, 4000x3000 becomes 2000x1500.
				        b = BitmapFactory.decodeFile(outFilePath);
				        
				        BLog.i(TAG, String.format("b.getWidth() : %d, b.getHeight() %d", b.getWidth(), b.getHeight()) );
			            c = Bitmap.createScaledBitmap(b, b.getWidth()/2, b.getHeight()/2, true);
				        b.recycle();
				        
				        FileOutputStream fos = new FileOutputStream(outFilePath);
				        c.compress(Bitmap.CompressFormat.PNG, 100, fos);
				        fos.flush();
				        fos.close();
				        c.recycle();
				       
				    }catch(OutOfMemoryError ne){
				    	BLog.e(TAG, ne);
				    	return "0";
				    }catch(Exception e){
				    	
				    	BLog.w(TAG, "here : " + e);
				    	return "0";
				    }finally {
				    	
				    	if(b != null){
				    		b.recycle();
				    	}
				    	if(c != null){
				    		c.recycle();
				    	}
				    }	
				} else if ("2".equals(params[0])) {
					
						Bitmap b = null;
						FileOutputStream fos = null;
						// Mode "2" reads the cropped result from outFilePath and saves it as a PNG
						// named by the current time in milliseconds on external storage, so each
						// attachment gets its own file.
						b = BitmapFactory.decodeFile(outFilePath);
						Date now = new Date();
						File file = new File(
								Environment.getExternalStorageDirectory() + "/" + now.getTime()
										+ ".png");
						try {
							fos = new FileOutputStream(file);
							b.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
							b.recycle();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							
						} finally {
							try {
								fos.flush();
								fos.close();
							} catch (Exception ee) {
								ee.printStackTrace();
							}
						}
						// The path is added even if writing failed, because the catches above only
						// print; it then takes the next free slot.
						imageArr.add(file.toString());

						return "2";
				}
			
			// Unless they fail, modes "0" and "1" return null, and onPostExecute reads null as the signal to open
			// the crop screen.
			return null;
		}

		@Override
		protected void onPostExecute(String result){
			  
			// A null result means a picture was just prepared, so the free crop screen is opened
			// in crop mode "1". A non-null result means a crop finished or a picture failed to load, so the attachment slots
			// are refreshed.
			if(result == null){ //갤러리 및 카메라 사진 촬영
			
				// The crop screen reads its mode from the "crop_profile" preferences, so "1" is
				// written before it starts.
				SharedPreferences sp = getSharedPreferences("crop_profile", MODE_PRIVATE);
	    		Editor se = sp.edit();
	    		se.putString("cropmode","1");
				se.commit();
								  					
	    	    Intent intent = new Intent(TalkWriteActivity.this, CropImageActivity.class);		    	    
	    	    intent.putExtra("free_crop", true);
	    	    startActivityForResult(intent,CROP);
	    	    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);		
	     
			}else{
				
				// The slots are refilled from the front to match imageArr's size. A size above
				// five, for example from a share plus five picks, matches no branch.
				if(imageArr.size() == 1){
					mAttachePicture1ImageView.setVisibility(View.VISIBLE);
					mAttachePicture2ImageView.setVisibility(View.GONE);
					mAttachePicture3ImageView.setVisibility(View.GONE);
					mAttachePicture4ImageView.setVisibility(View.GONE);
					mAttachePicture5ImageView.setVisibility(View.GONE);
					imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);	    	    			
				}
		      	else if(imageArr.size() == 2){
				    mAttachePicture1ImageView.setVisibility(View.VISIBLE);
				    mAttachePicture2ImageView.setVisibility(View.VISIBLE);
				    mAttachePicture3ImageView.setVisibility(View.GONE);
		      	    mAttachePicture4ImageView.setVisibility(View.GONE);
		      	    mAttachePicture5ImageView.setVisibility(View.GONE);
		      			    
		      	    imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(1), mAttachePicture2ImageView, options);
		      	    
		      	    
		      	}else if(imageArr.size() == 3){
		      	    
				    mAttachePicture1ImageView.setVisibility(View.VISIBLE);
				    mAttachePicture2ImageView.setVisibility(View.VISIBLE);
				    mAttachePicture3ImageView.setVisibility(View.VISIBLE);
		      	    mAttachePicture4ImageView.setVisibility(View.GONE);
		      	    mAttachePicture5ImageView.setVisibility(View.GONE);
		      	    
		      	  	imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(1), mAttachePicture2ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(2), mAttachePicture3ImageView, options);
		      	    
		      	}else if(imageArr.size() == 4){
		      	    
				    mAttachePicture1ImageView.setVisibility(View.VISIBLE);
				    mAttachePicture2ImageView.setVisibility(View.VISIBLE);
				    mAttachePicture3ImageView.setVisibility(View.VISIBLE);
		      	    mAttachePicture4ImageView.setVisibility(View.VISIBLE);
		      	    mAttachePicture5ImageView.setVisibility(View.GONE);
		      	    
		      	  	imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(1), mAttachePicture2ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(2), mAttachePicture3ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(3), mAttachePicture4ImageView, options);
		      	    
		      	}else if(imageArr.size() == 5){
		      	    
				    mAttachePicture1ImageView.setVisibility(View.VISIBLE);
				    mAttachePicture2ImageView.setVisibility(View.VISIBLE);
				    mAttachePicture3ImageView.setVisibility(View.VISIBLE);
		      	    mAttachePicture4ImageView.setVisibility(View.VISIBLE);
		      	    mAttachePicture5ImageView.setVisibility(View.VISIBLE);
		      	    
		      	  	imageloader.displayImage("file://"+imageArr.get(0), mAttachePicture1ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(1), mAttachePicture2ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(2), mAttachePicture3ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(3), mAttachePicture4ImageView, options);
		      	    imageloader.displayImage("file://"+imageArr.get(4), mAttachePicture5ImageView, options);
		      	    
		      	}
				// The counter is set here and in delete(), in the same "n / 5" form.
				if(imageArr.size() > 0){
					mPictureAttachInfoTextView.setText(Html.fromHtml("<FONT COLOR=#FF0000>"+imageArr.size()+"</FONT>" + " / " + "5"));
					mPictureAttachLinearLayout.setVisibility(View.VISIBLE);
					mAttachPicturesLinearLayout.setVisibility(View.VISIBLE);
				}else{
					mPictureAttachLinearLayout.setVisibility(View.GONE);
					mAttachPicturesLinearLayout.setVisibility(View.GONE);
				}
				
			}
			
			// Any exception from a dismiss after the window has gone is ignored.
			try{
				if(circleDialog.isShowing())
				{
					circleDialog.dismiss();
				}
			}catch(Exception e){}
		}
		
	}
}
