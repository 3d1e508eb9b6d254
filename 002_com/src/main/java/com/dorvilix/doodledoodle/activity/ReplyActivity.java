/*
 * Shows the replies to one posted item and lets a signed-in user add a reply made of text, a
 * cropped photo or a sticker, tagging earlier repliers with @name. The item number and category
 * come from the launching Intent. Category "43" loads and reloads replies through CastService and
 * every other category through ReplyInfoAsyncTask; both paths fill the adapter and release the
 * isReplyLoadingComplete send lock. Sending collects the tagged user ids and starts
 * WriteUploadAsyncTask, after which onCompleteReply reloads the list, sends tag notifications and
 * resets the input. An attachment travels in upload_image_addr, which holds either the local
 * cropped file produced by picker, ImageFileLoadAsyncTask and the crop screen in turn, or a server
 * address built from a chosen sticker.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DoodleBaseActivity;
import com.dorvilix.doodledoodle.adapter.ReplyRecyclerAdapter;
import com.dorvilix.doodledoodle.asynctask.ReplyInfoAsyncTask;
import com.dorvilix.doodledoodle.asynctask.ThemePushAsyncTask;
import com.dorvilix.doodledoodle.asynctask.WriteUploadAsyncTask;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.DummyCallback;
import com.dorvilix.doodledoodle.model.Reply;
import com.dorvilix.doodledoodle.model.StickerImageInfo;
import com.dorvilix.doodledoodle.model.Theme;
import com.dorvilix.doodledoodle.model.listener.CompleteReply;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.model.listener.ReplySelectCompleteListener;
import com.dorvilix.doodledoodle.model.service.CastService;
import com.dorvilix.doodledoodle.model.service.CommonService;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_2_Dialog;
import com.dorvilix.doodledoodle.view.component.StickerWindowPicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 댓글 작성 화면을 담당합니다.
 */
public class ReplyActivity extends DoodleBaseActivity implements CompleteReply, GetCoin, ReplySelectCompleteListener {
    /**
     * Used both as the log tag and as the screen name passed to analytics in onStart.
     */
    private static final String TAG = ReplyActivity.class.getSimpleName();


    /**
     * Item number taken from the Intent as a string. For category "43" and in sendReplyGcm it goes
     * through Integer.parseInt, so there it must be a decimal int or a NumberFormatException is
     * thrown.
     */
    private String num;
    private List<Reply> replies;

    /**
     * Written only by onGetCoin. The login checks in the click listeners read it.
     */
    private String name;
    private CastService castService;
    private CommonService commonService;
    /**
     * Chooses the loading path, is handed to the adapter and the upload task, and picks the
     * notification route in onCompleteReply.
     */
    private String mThemeCategory;


    private Button replySendButton;
    private TextView titleTextView;
    private EditText replyEditText;
    private ImageView framewindow_exit;
    private ImageView framewindow_image;
    private RecyclerView recyclerView;
    private FrameLayout framewindow;
    private RelativeLayout replyEditLayout;
    private StickerWindowPicker mStickerWindowPicker;
    private ImageView mStickerWindowTransparencyBackgroundImageView;
    private LinearLayout pictureLayout, stickerLayout;
    private Toolbar toolbar;

    /**
     * Request codes for onActivityResult. CROP is started from ImageFileLoadAsyncTask, not from
     * picker.
     */
    private static final int TAKE_CAMERA = 1;
    private static final int TAKE_GALLERY = 2;
    private static final int CROP = 3;
    /**
     * Set on the UI thread from the gallery result before the loader task starts, then read inside
     * doInBackground.
     */
    private Uri mImageCaptureUri;
    /**
     * Read and cleared by the sticker button.
     */
    private boolean isSelectSticker;

    private ReplyRecyclerAdapter recyclerAdapter;

    /**
     * options is built in init and used only to show the sticker preview.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    /**
     * Filled by the send handler, then copied and cleared by onCompleteReply, so it holds the tags
     * of only the reply in flight.
     */
    private List<String> tagIdList = new ArrayList<String>();

    /**
     * Local file path of the chosen sticker, or "" when none is chosen.
     */
    private String attachStickerAddress = "";
    /**
     * "" means the reply has no image. Otherwise it holds the cropped file path or a sticker
     * server address, and is passed unchanged to WriteUploadAsyncTask.
     */
    private String upload_image_addr = "";


    /**
     * These bitmaps are written by the background loader and read in its onPostExecute or in the
     * crop result.
     */
    private Bitmap photo = null;
    private Bitmap scaledBitmap = null;
    private Bitmap cropBitmap = null;


    /**
     * Send lock. The send handler clears it and a finished reply reload sets it again, so a second
     * tap during a pending send only shows the waiting toast. onResume also sets it to true.
     */
    private boolean isReplyLoadingComplete = false;


    /**
     * Order matters: initIntent must run before initValue because the adapter takes num and
     * mThemeCategory. init must run before initValue because initValue uses the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_activity);
        mAdContainer = (BannerView) findViewById(R.id.ad_container);
        castService = ServiceHandler.getHandler(CastService.class, false);
        commonService = ServiceHandler.getHandler(CommonService.class, false);
        initIntent();
        init();
        initValue();
        initStickerWindowPicker();

        // Only category "43" uses the CastService call. Its callback mirrors onGetReplyComplete.
        if ("43".equals(mThemeCategory)) {
            castService.reply(Integer.parseInt(num), new retrofit.Callback<List<Reply>>() {
                @Override
                public void success(List<Reply> replies, Response response) {
                    BLog.d(TAG, "initList success.");
                    if (replies != null && replies.size() > 0) {
                        ReplyActivity.this.replies = replies;
                        recyclerAdapter.setList(replies);
                        recyclerAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.ToastShow(ReplyActivity.this, R.string.getreplyinfo_fail);
                    }
                    // The lock is released on both success and failure, so a failed load still
                    // allows sending.
                    ReplyActivity.this.isReplyLoadingComplete = true;
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.ToastShow(ReplyActivity.this, R.string.getreplyinfo_fail);
                    ReplyActivity.this.isReplyLoadingComplete = true;
                }
            });
        } else {
            // Other categories fetch the list from the address built by getReplyUrl. The result
            // returns through onGetReplyComplete.
            new ReplyInfoAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getReplyUrl(mThemeCategory, num));
        }

    }

    /**
     * titleTextView exists only after init has inflated its stub, so this override must not be
     * called before init.
     */
    @Override
    public void setTitle(CharSequence paramCharSequence) {
        titleTextView.setText(paramCharSequence);
        titleTextView.setSelected(true);
        titleTextView.setVisibility(View.VISIBLE);
    }


    /**
     * A missing extra leaves the field null. A null category fails the "43" test and takes the
     * ReplyInfoAsyncTask path.
     */
    private void initIntent() {
        num = getIntent().getStringExtra("num");
        mThemeCategory = getIntent().getStringExtra("theme_category");
    }


    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A ViewStub can be inflated only once, so init must run only once per activity.
        titleTextView = (TextView) ((ViewStub) findViewById(R.id.toolbarTitleText)).inflate();
        pictureLayout = (LinearLayout) findViewById(R.id.pictureLayout);
        stickerLayout = (LinearLayout) findViewById(R.id.stickerLayout);
        replyEditLayout = (RelativeLayout) findViewById(R.id.replyEditLayout);
        replyEditText = (EditText) findViewById(R.id.editText);
        replySendButton = (Button) findViewById(R.id.sendButton);
        framewindow = (FrameLayout) findViewById(R.id.framewindow);
        framewindow_exit = (ImageView) findViewById(R.id.framewindow_exit);
        framewindow_image = (ImageView) findViewById(R.id.framewindow_image);
        mStickerWindowTransparencyBackgroundImageView = (ImageView) findViewById(R.id.reply_activity_sticker_window_transperant_background_image_view);

        // inSampleSize 2 decodes stickers at half width and half height, and RGB_565 uses 2 bytes
        // per pixel, which together cut preview memory.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 2;

        options = new DisplayImageOptions.Builder().decodingOptions(option).showImageOnLoading(R.drawable.doodle_loadingbox_small).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    private void initValue() {
        // The built-in title is hidden because titleTextView shows the title instead.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        setTitle(getString(R.string.comment_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created empty here so the later load callbacks only need to call setList.
        recyclerAdapter = new ReplyRecyclerAdapter(this, this, mThemeCategory, num, replyEditText);
        recyclerView.setAdapter(recyclerAdapter);

        pictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name sends the user to login. Until onGetCoin has set it, name is
                // null and the stored user id decides.
                if (name == null ? StringUtils.isEmptyString(SharedPreferencesHandler.getUserId()) : "".equals(name)) {
                    Intent intent = new Intent(ReplyActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    picker();
                }
            }
        });

        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name == null ? StringUtils.isEmptyString(SharedPreferencesHandler.getUserId()) : "".equals(name)) {
                    Intent intent = new Intent(ReplyActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (isSelectSticker && !mStickerWindowPicker.isShownStickerWindow()) {
                    isSelectSticker = false;
                    attachStickerAddress = "";
                } else {
                    // Otherwise the button toggles the window, hiding the keyboard first so the
                    // two do not overlap.
                    if (mStickerWindowPicker.isShownStickerWindow()) {
                        hiddenStickerWIndow();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                        if (!mStickerWindowPicker.isShownStickerWindow()) {
                            showStickerWindow();
                        }
                    }
                }
            }
        });
        replySendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any branch below that does not start an upload sets the lock back to true.
                if(isReplyLoadingComplete) {
                    isReplyLoadingComplete = false;
                    if (AppContext.isOnConnection()) {
                        if (name == null ? StringUtils.isEmptyString(SharedPreferencesHandler.getUserId()) : "".equals(name)) {
                            Intent intent = new Intent(ReplyActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if (getSharedPreferences("block", MODE_PRIVATE).getBoolean("block", false)) {
                            isReplyLoadingComplete = true;
                            ToastUtils.ToastShow(ReplyActivity.this,getString(R.string.block_msg));
                        } else {
                            // With no text and no attachment nothing is sent. Because a sticker
                            // also sets upload_image_addr, a sticker alone is enough to send.
                            if (replyEditText.getText().length() == 0 && upload_image_addr.length() == 0) {
                                isReplyLoadingComplete = true;
                            } else {
                                tagIdList.clear();
                                String str = replyEditText.getText().toString();
                                // Tags are found by name. For example, if the text is "@kim hi"
                                // and a reply is by "kim", then "@kim hi " contains "@kim ", so
                                // that reply's user id is added. The appended space also matches a
                                // tag at the very end of the text.
                                if (replies != null && str.length() > 0) {
                                    for (int i = 0; i < replies.size(); i++) {

                                        if (str.contains(replies.get(i).getU_name())) {
                                            if ((str + " ").contains("@" + replies.get(i).getU_name() + " ")) {
                                                tagIdList.add(replies.get(i).getU_id());
                                            }
                                        }
                                    }
                                }

                                // sort the tagged ids and drop duplicates
                                TreeSet sortedIds = new TreeSet();
                                for (int q = 0; q < tagIdList.size(); q++) {
                                    sortedIds.add(tagIdList.get(q));
                                }
                                tagIdList.clear();
                                for (Iterator x = sortedIds.iterator(); x.hasNext(); ) {
                                    String x_str = (String) x.next();
                                    tagIdList.add(x_str);
                                }

                                // The sender's own id is removed. q-- keeps the loop on the
                                // element that shifted into index q.
                                for (int q = 0; q < tagIdList.size(); q++) {
                                    if (tagIdList.get(q).equals(SharedPreferencesHandler.getUserId())) {
                                        tagIdList.remove(q);
                                        q--;
                                    }
                                }
                                // The keyboard is closed before the upload starts.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(replySendButton.getWindowToken(), 0);
                                // This activity implements CompleteReply, and onCompleteReply is
                                // where the list reloads and the input is reset once the upload
                                // finishes.
                                new WriteUploadAsyncTask(ReplyActivity.this, ReplyActivity.this, num + "", SharedPreferencesHandler.getUserId(), SharedPreferencesHandler.getNickName(), replyEditText.getText().toString(), upload_image_addr, mThemeCategory).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                // The task already holds the attachment string, so clearing the
                                // field here does not change what is sent.
                                upload_image_addr = "";
                            }
                        }
                    } else {
                        ToastUtils.ToastShow(ReplyActivity.this, R.string.network_error);
                    }
                } else {
                    ToastUtils.ToastShow(ReplyActivity.this, R.string.waiting_reply);
                }
            }
        });

        replyEditLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input area closes the sticker window and forces the keyboard open
                // for the focused view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mStickerWindowPicker.isShownStickerWindow()) {
                        hiddenStickerWIndow();
                    }
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                    if(replies != null) {
                        // The scroll to the end of the list is posted 200 ms after the touch
                        // instead of running during it.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(replies.size());
                            }
                        }, 200);
                    }
                }
                // Returning false lets the touch continue to the view's normal handling, such as
                // focus and cursor placement.
                return false;
            }
        });

        replyEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mStickerWindowPicker.isShownStickerWindow()) {
                        hiddenStickerWIndow();
                    }
                    if(replies != null) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(replies.size());
                            }
                        }, 200);
                    }
                }
                return false;
            }
        });

        framewindow_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the preview frees the cropped bitmap and drops the attachment, so the
                // next send carries only text.
                if (framewindow.isShown()) {
                    framewindow.setVisibility(View.GONE);
                    framewindow_image.setBackgroundResource(0);
                    framewindow_image.setImageBitmap(null);
                    if (cropBitmap != null) {
                        cropBitmap.recycle();
                        cropBitmap = null;
                    }
                    upload_image_addr = "";
                }
            }
        });
        // The overlay starts invisible. showStickerWindow and hiddenStickerWIndow switch it
        // together with the window, and tapping it closes the window.
        mStickerWindowTransparencyBackgroundImageView.setVisibility(View.INVISIBLE);
        mStickerWindowTransparencyBackgroundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenStickerWIndow();
            }
        });

    }


    private void initStickerWindowPicker() {
        // gridListener is a field initialised when the activity is constructed, so it is already
        // set when onCreate reaches this line.
        mStickerWindowPicker = new StickerWindowPicker(this, gridListener);
        mStickerWindowPicker.onCreateStickerWindow();
        // The window spans the full screen width and half its height, placed under the toolbar.
        // For example, a 1080x1920 screen gives a 1080x960 window.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(AppContext.getScreenWidth(), AppContext.getScreenHeight() / 2);
        rllp.addRule(RelativeLayout.BELOW, R.id.toolbar);
        mStickerWindowPicker.setStickerWindowMainReapltiveParam(rllp);
    }

    private void hiddenStickerWIndow() {
        mStickerWindowPicker.setVisibilityStickerWindowMainRelativeLayout(View.GONE);
        mStickerWindowTransparencyBackgroundImageView.setVisibility(View.INVISIBLE);
    }

    private void showStickerWindow() {
        mStickerWindowPicker.setVisibilityStickerWindowMainRelativeLayout(View.VISIBLE);
        mStickerWindowTransparencyBackgroundImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reports this screen to analytics each time it starts.
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releasing the lock on every resume also frees it after a trip to the login screen.
        isReplyLoadingComplete = true;
        // The coin check runs only when a connection exists. This activity, a GetCoin, is passed
        // in, and onGetCoin is where name is set.
        if (AppContext.isOnConnection()) {
            new CashState(this, this);
        }
        if (mStickerWindowPicker != null) {
            mStickerWindowPicker.resume();
        }
    }

    @Override
    public void onGetReplyComplete(ArrayList<Reply> result) {
        if (result != null && result.size() > 0) {
            replies = result;
            recyclerAdapter.setList(result);
            recyclerAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.ToastShow(this, R.string.getreplyinfo_fail);
        }
        isReplyLoadingComplete = true;
    }

    private void picker() {
        // The shared temp file is deleted and the attachment cleared before a new pick, so an
        // earlier image cannot be sent by mistake.
        File file1 = new File(Constants.STR_FILEPATH);
        if (file1.isFile()) {
            file1.delete();
            upload_image_addr = "";
        }
        // custom dialog
        final CustomSelect_2_Dialog selectDialog = new CustomSelect_2_Dialog(this);
        // The dialog offers two sources, and both results come back to onActivityResult.
        if (!selectDialog.isShowing()) {
            selectDialog.show();
        }
        selectDialog.setButtonText1(getString(R.string.camera));
        selectDialog.getButton1().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectDialog.dismiss();
                File file = new File(Constants.STR_FILEPATH);
                // The camera writes the full-size photo to the shared temp file given as
                // EXTRA_OUTPUT, so the result Intent carries no image.
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri photoUri = Uri.fromFile(file);
                it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(it, TAKE_CAMERA);
            }
        });
        selectDialog.setButtonText2(getString(R.string.gallery));
        selectDialog.getButton2().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectDialog.dismiss();
                // The gallery returns a content Uri in the result data instead of writing a file.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                startActivityForResult(intent, TAKE_GALLERY);
            }
        });
    }

    @Override
    public void onGetCoin(String thumb, String name, int getCoin) {
        this.name = name;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is checked only for CROP. After a cancelled capture, the file deleted in picker is
        // missing, decodeFile returns null, and no crop screen opens. A gallery result without
        // data does nothing.
        switch (requestCode) {
            case TAKE_GALLERY:
            case TAKE_CAMERA:
                // Gallery results pass "0" to the loader and camera results pass "1". Both write
                // the scaled image back to the shared temp file.
                if (requestCode == TAKE_GALLERY) {
                    if (null != data) {
                        mImageCaptureUri = data.getData();
                        new ImageFileLoadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");
                    }
                }

                if (requestCode == TAKE_CAMERA) {
                    new ImageFileLoadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1");
                }
                break;
            case CROP:
                // A cancelled crop leaves the earlier preview and upload_image_addr as they were.
                if (resultCode != RESULT_OK) {
                    break;
                }
                framewindow_image.setImageBitmap(null);
                framewindow.setVisibility(View.VISIBLE);
                // The cropped result is read from the same shared file path, and that path becomes
                // the attachment.
                cropBitmap = BitmapFactory.decodeFile(Constants.STR_FILEPATH);
                framewindow_image.setImageBitmap(cropBitmap);
                upload_image_addr = Constants.STR_FILEPATH;
                break;
        }
    }

    /**
     * Runs off the UI thread, scales the picked image to 80% of the screen width while keeping its
     * aspect ratio, and saves it as PNG to the shared temp file. When this succeeds, onPostExecute
     * opens the crop screen on that file.
     */
    class ImageFileLoadAsyncTask extends AsyncTask<String, Void, String> {

        CustomCircleProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = new CustomCircleProgressDialog(ReplyActivity.this);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressDialog.setTitleText(getString(R.string.loading));

        }

        @Override
        protected String doInBackground(String... params) {

            // Any exception in this branch, including a null bitmap from the resolver, leaves
            // scaledBitmap null, so onPostExecute opens no crop screen.
            if (params[0].equals("0")) {
                try {

                    photo = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
                    // Worked example: a 1080-wide screen and a 2000x1500 photo give num 0.54,
                    // width 864 and height 1500*0.54*0.8 = 648, the same 4:3 shape.
                    float num = (float) AppContext.getScreenWidth() / photo.getWidth();
                    int width = (int) (AppContext.getScreenWidth() * 0.8f);
                    int height = (int) (photo.getHeight() * num * 0.8f);

                    scaledBitmap = Bitmap.createScaledBitmap(photo, width, height, true);
                    // The full-size original is recycled once the scaled copy exists.
                    photo.recycle();
                    FileOutputStream fos = new FileOutputStream(Constants.STR_FILEPATH);
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    scaledBitmap = null;

                }

            } else {
                // The camera branch reads the photo the camera wrote. If the file is missing,
                // decodeFile returns null and no crop screen opens.
                scaledBitmap = BitmapFactory.decodeFile(Constants.STR_FILEPATH);
                if (scaledBitmap != null) {
                    float num = (float) AppContext.getScreenWidth() / scaledBitmap.getWidth();
                    int width = (int) (AppContext.getScreenWidth() * 0.8f);
                    int height = (int) (scaledBitmap.getHeight() * num * 0.8f);

                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, width, height, true);
                    try {
                        FileOutputStream fos = new FileOutputStream(Constants.STR_FILEPATH);
                        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        // The bitmap is recycled after saving, yet the field stays non-null, and
                        // non-null is what onPostExecute tests.
                        scaledBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (scaledBitmap != null) {
                // Stores "1" under "cropmode" in the "crop_profile" preferences and sets free_crop
                // before opening the crop screen. The result returns with code CROP.
                SharedPreferences sp = getSharedPreferences("crop_profile", MODE_PRIVATE);
                SharedPreferences.Editor se = sp.edit();
                se.putString("cropmode", "1");
                se.commit();
                Intent intent = new Intent(ReplyActivity.this, CropImageActivity.class);
                intent.putExtra("free_crop", true);
                startActivityForResult(intent, CROP);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        }

    }

    /**
     * Handles a tap in the sticker grid: it shows the chosen sticker in the preview frame and sets
     * it as the attachment.
     */
    AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int gridPosition, long arg3) {

            String hdpi = null;
            String xhdpi = null;
            if (mStickerWindowPicker.getImageinfo() != null) {
                List<StickerImageInfo> stickerImageInfos = mStickerWindowPicker.getImageinfo();
                // Grid position p reads list entry p + 1, so entry 0 of the image info list is
                // never used here.
                hdpi = stickerImageInfos.get(gridPosition + 1).getHdpi();
                xhdpi = stickerImageInfos.get(gridPosition + 1).getXhdpi();
                mStickerWindowPicker.saveRecentUseSticker(hdpi, xhdpi);
            }
            attachStickerAddress = xhdpi;
            framewindow.setVisibility(View.VISIBLE);
            // The preview loads the local file through the image loader with the half-size
            // options.
            imageLoader.displayImage("file://" + attachStickerAddress, framewindow_image, options);
            // The app's data folder is dropped from the local sticker path and the rest is
            // appended to the file server base.
            upload_image_addr = "http://files.service.example/owfs/" + attachStickerAddress.substring(DorviLixUtils.getDataDir(ReplyActivity.this).length() + 1);
            hiddenStickerWIndow();
        }
    };

    @Override
    public void onCompleteReply() {
        if("43".equals(mThemeCategory)){
            castService.reply(Integer.parseInt(num), new retrofit.Callback<List<Reply>>() {
                @Override
                public void success(List<Reply> replies, Response response) {
                    BLog.d(TAG, "initList success.");
                    if (replies != null && replies.size() > 0) {
                        ReplyActivity.this.replies = replies;
                        recyclerAdapter.setList(replies);
                        recyclerAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.ToastShow(ReplyActivity.this, R.string.getreplyinfo_fail);
                    }
                    ReplyActivity.this.isReplyLoadingComplete = true;
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.ToastShow(ReplyActivity.this, R.string.getreplyinfo_fail);
                    ReplyActivity.this.isReplyLoadingComplete = true;
                }
            });
        } else {
            new ReplyInfoAsyncTask(ReplyActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getReplyUrl(mThemeCategory, num));
        }
        // The ids are copied before the shared list is cleared, so a new send cannot change the
        // ones being notified. The logged original size is therefore always 0.
        ArrayList<String> tempList = new ArrayList<String>(tagIdList);
        tagIdList.clear();
        BLog.d(TAG, "CATEGORY : " + mThemeCategory + ", ORIGIN SIZE : " + tagIdList.size() + ", COPY SIZE : " + tempList.size());
        // Notifications go out only when someone was tagged. "icon" is sent with code "44", and
        // the other listed names are sent with their own name.
        if (tempList.size() > 0) {
            if ("43".equals(mThemeCategory)) {
                sendReplyGcm("43", tempList);
            } else if ("44".equals(mThemeCategory)) {
                sendReplyGcm("44", tempList);
            } else if ("icon".equals(mThemeCategory)) {
                sendReplyGcm("44", tempList);
            } else if ("iconpack".equals(mThemeCategory)) {
                sendReplyGcm(mThemeCategory, tempList);
            } else if("gif".equals(mThemeCategory)) {
                sendReplyGcm(mThemeCategory, tempList);
            } else if("wallpaper".equals(mThemeCategory)) {
                sendReplyGcm(mThemeCategory, tempList);
            } else if("kakaoprofile".equals(mThemeCategory)) {
                sendReplyGcm(mThemeCategory, tempList);
            } else if("kakaowallpaper".equals(mThemeCategory)) {
                sendReplyGcm(mThemeCategory, tempList);
            } else if("facebookcover".equals(mThemeCategory)) {
                sendReplyGcm(mThemeCategory, tempList);
            } else if("bell".equals(mThemeCategory)) {
                sendReplyGcm(mThemeCategory, tempList);
            } else {
                // Any category not listed goes through ThemePushAsyncTask with a Theme that
                // carries only the item number.
                Theme theme = new Theme();
                theme.setNum(num);
                new ThemePushAsyncTask(this, mThemeCategory, tempList, theme).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // The input is reset: the preview is hidden, the sticker window closed, the text cleared
        // and the attachment dropped. cropBitmap is not recycled here.
        framewindow.setVisibility(View.GONE);
        framewindow_image.setImageBitmap(null);
        hiddenStickerWIndow();
        replyEditText.setText("");
        upload_image_addr = "";
    }


    /**
     * num is parsed as an int here. The DummyCallback handles the server reply.
     */
    private void sendReplyGcm(String menuCode, ArrayList<String> tagedUsers) {
        commonService.sendReplyGcm(menuCode, tagedUsers, Integer.parseInt(num), new DummyCallback());
    }


    /**
     * Builds the list address for the ReplyInfoAsyncTask path from a fixed base, the parent item
     * number and the category code given by ThemeRequestAddressUtils. Both values go into the
     * query string as given.
     */
    private String getReplyUrl(String category, String parent) {
        String categoryCode = ThemeRequestAddressUtils.convertThemeNameToCode(category);
        String url = "/theme/Development/theme_reply_listV4.php?num=" + parent + "&theme_category=" + categoryCode;
        return "https://api.service.example/doodle" + url;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
