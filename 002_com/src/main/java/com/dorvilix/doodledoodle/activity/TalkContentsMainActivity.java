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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionabarYoutubeActivityBase;
import com.dorvilix.doodledoodle.asynctask.DeleteTalkAsyncTask;
import com.dorvilix.doodledoodle.asynctask.LikeCheckAsyncTask;
import com.dorvilix.doodledoodle.asynctask.LikeUpdateAsyncTask;
import com.dorvilix.doodledoodle.asynctask.ReplyInfoAsyncTask;
import com.dorvilix.doodledoodle.asynctask.TalkReplyNoticePushAsyncTask;
import com.dorvilix.doodledoodle.asynctask.WriteUploadAsyncTask;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Reply;
import com.dorvilix.doodledoodle.model.StickerImageInfo;
import com.dorvilix.doodledoodle.model.Talk;
import com.dorvilix.doodledoodle.model.listener.AfterDeleteBoard;
import com.dorvilix.doodledoodle.model.listener.CompleteGood;
import com.dorvilix.doodledoodle.model.listener.CompleteReply;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.model.listener.ReplySelectCompleteListener;
import com.dorvilix.doodledoodle.view.component.CommonShareDialog;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_2_Dialog;
import com.dorvilix.doodledoodle.view.component.ReplyComponent;
import com.dorvilix.doodledoodle.view.component.StickerWindowPicker;
import com.dorvilix.doodledoodle.view.widget.TalkContentsProfileWidget;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Detail screen of one doodle-talk post: the writer's header, text, pictures, sticker, GIF and
 * YouTube video, the like button, sharing, a fan summon for the writer, and the reply list with a
 * composer (text, picture or sticker). The post arrives as String extras (see the launchers).
 */
public class TalkContentsMainActivity extends ActionabarYoutubeActivityBase implements ReplySelectCompleteListener,
        CompleteReply, CompleteGood, AfterDeleteBoard, OnHttpCompleteListener, GetCoin {
    private static final String TAG = TalkContentsMainActivity.class.getSimpleName();

    private static final int TAKE_CAMERA = 1;
    private static final int TAKE_GALLERY = 2;
    private static final int CROP = 3;

    private Talk talk;
    private ArrayList<Reply> replies;
    private final ArrayList<String> tagIdList = new ArrayList<String>();

    private ScrollView scrollView;
    private TalkContentsProfileWidget profileWidget;
    private TextView contentsTextView;
    private LinearLayout pictureContainer;
    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayer youTubePlayer;
    private LinearLayout goodLayout;
    private ImageView goodImageView;
    private TextView goodCountTextView;
    private LinearLayout shareLayout;
    private TextView replyCountTextView;
    private LinearLayout replyContainer;
    private RelativeLayout replyEditLayout;
    private EditText replyEditText;
    private Button replySendButton;
    private LinearLayout pictureLayout, stickerLayout;
    private FrameLayout framewindow;
    private ImageView framewindow_exit;
    private ImageView framewindow_image;
    private ImageView mStickerWindowTransparencyBackgroundImageView;
    private StickerWindowPicker mStickerWindowPicker;

    private CustomQuestionDialog mQuestionDialog;
    private CustomSelect_2_Dialog mSelectDialog;

    private String name;
    private boolean isLike;
    private boolean isLikeUpdating;
    private boolean isFullscreen;
    private boolean isFirstLoad = true;
    private boolean isReplyLoadingComplete = false;
    private String upload_image_addr = "";
    private Uri mImageCaptureUri;
    private Bitmap cropBitmap;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_contents_main);
        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
        getBackButton().setOnClickListener(v -> onBackPressed());
        setTitle(getString(R.string.home_category_talk));

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 2;
        options = new DisplayImageOptions.Builder().decodingOptions(option).showImageOnLoading(R.drawable.doodle_loadingbox_small)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        initIntent();
        initView();
        initStickerWindowPicker();
        loadReplies();
        // the like state is asked for the device account, the same u_id the like update sends
        new LikeCheckAsyncTask(this, talk.getNum()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initIntent() {
        Intent in = getIntent();
        talk = new Talk();
        talk.setNum(in.getStringExtra("num"));
        talk.setTitle(in.getStringExtra("title"));
        talk.setContents(in.getStringExtra("contents"));
        talk.setCategory(in.getStringExtra("category"));
        talk.setWr_time(in.getStringExtra("wr_time"));
        talk.setU_id(in.getStringExtra("u_id"));
        talk.setU_name(in.getStringExtra("u_name"));
        talk.setThumb(in.getStringExtra("thumb"));
        talk.setGood(in.getStringExtra("good"));
        talk.setU_pic1(in.getStringExtra("pic1"));
        talk.setU_pic2(in.getStringExtra("pic2"));
        talk.setU_pic3(in.getStringExtra("pic3"));
        talk.setU_pic4(in.getStringExtra("pic4"));
        talk.setU_pic5(in.getStringExtra("pic5"));
        talk.setSticker(in.getStringExtra("sticker"));
        talk.setYoutube(in.getStringExtra("youtube"));
        talk.setYoutube_thumbnail(in.getStringExtra("youtube_thumbnail"));
        talk.setLevel(in.getStringExtra("level"));
        talk.setRank(in.getStringExtra("badge"));
        talk.setFan_rank(in.getStringExtra("fan_rank"));
        talk.setGif(in.getStringExtra("gif"));
        talk.setGif_thumb(in.getStringExtra("gif_thumb"));
    }

    private boolean isMyTalk() {
        String userId = SharedPreferencesHandler.getUserId();
        return StringUtils.isNotEmptyString(userId) && userId.equals(talk.getU_id());
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.talk_contents_scrollview);
        profileWidget = (TalkContentsProfileWidget) findViewById(R.id.talk_contents_profile_widget);
        contentsTextView = (TextView) findViewById(R.id.talk_contents_textview);
        pictureContainer = (LinearLayout) findViewById(R.id.talk_contents_picture_layout);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        goodLayout = (LinearLayout) findViewById(R.id.talk_contents_good_layout);
        goodImageView = (ImageView) findViewById(R.id.talk_contents_good_imageview);
        goodCountTextView = (TextView) findViewById(R.id.talk_contents_good_count_textview);
        shareLayout = (LinearLayout) findViewById(R.id.talk_contents_share_layout);
        replyCountTextView = (TextView) findViewById(R.id.talk_contents_reply_count_textview);
        replyContainer = (LinearLayout) findViewById(R.id.talk_contents_reply_layout);
        replyEditLayout = (RelativeLayout) findViewById(R.id.replyEditLayout);
        replyEditText = (EditText) findViewById(R.id.editText);
        replySendButton = (Button) findViewById(R.id.sendButton);
        pictureLayout = (LinearLayout) findViewById(R.id.pictureLayout);
        stickerLayout = (LinearLayout) findViewById(R.id.stickerLayout);
        framewindow = (FrameLayout) findViewById(R.id.framewindow);
        framewindow_exit = (ImageView) findViewById(R.id.framewindow_exit);
        framewindow_image = (ImageView) findViewById(R.id.framewindow_image);
        mStickerWindowTransparencyBackgroundImageView = (ImageView) findViewById(R.id.talk_contents_sticker_window_transparency_background_imageview);

        profileWidget.initWidgetValue(talk);
        if (isMyTalk()) {
            profileWidget.visibleDeleteButton();
            profileWidget.setTalkContentsDeleteButtonOnClickListener(TalkContentsMainActivity$$Lambda$1.lambdaFactory$(this));
            // only the writer summons fans to the post
            getFanListButton().setOnClickListener(v -> {
                Intent intent = new Intent(TalkContentsMainActivity.this, FanListActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
            });
        } else {
            profileWidget.goneDeleteButton();
        }

        contentsTextView.setText(talk.getContents());
        initPictures();
        if (StringUtils.isNotEmptyString(talk.getYoutube())) {
            youTubePlayerView.setVisibility(View.VISIBLE);
            youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        } else {
            youTubePlayerView.setVisibility(View.GONE);
        }

        goodCountTextView.setText(talk.getGood());
        goodLayout.setOnClickListener(TalkContentsMainActivity$$Lambda$2.lambdaFactory$(this));
        shareLayout.setOnClickListener(v -> {
            if (AppContext.isOnConnection()) {
                String image = StringUtils.isNotEmptyString(talk.getU_pic1()) ? talk.getU_pic1() : talk.getThumb();
                new CommonShareDialog(this, "https://api.service.example/doodle/common/doodleRedirectApp.php?category=talk&num=" + talk.getNum(),
                        talk.getTitle(), image).show();
            } else {
                ToastUtils.ToastShow(this, R.string.share_offline);
            }
        });

        pictureLayout.setOnClickListener(v -> {
            if (name == null ? StringUtils.isEmptyString(SharedPreferencesHandler.getUserId()) : "".equals(name)) {
                startActivity(new Intent(TalkContentsMainActivity.this, LoginActivity.class));
            } else {
                picker();
            }
        });
        stickerLayout.setOnClickListener(v -> {
            if (name == null ? StringUtils.isEmptyString(SharedPreferencesHandler.getUserId()) : "".equals(name)) {
                startActivity(new Intent(TalkContentsMainActivity.this, LoginActivity.class));
            } else if (mStickerWindowPicker.isShownStickerWindow()) {
                hiddenStickerWindow();
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                showStickerWindow();
            }
        });
        replyEditLayout.setOnTouchListener(TalkContentsMainActivity$$Lambda$3.lambdaFactory$(this));
        replyEditText.setOnTouchListener(TalkContentsMainActivity$$Lambda$4.lambdaFactory$(this));
        replySendButton.setOnClickListener(TalkContentsMainActivity$$Lambda$5.lambdaFactory$(this));
        framewindow_exit.setOnClickListener(v -> clearAttachment());
        mStickerWindowTransparencyBackgroundImageView.setVisibility(View.INVISIBLE);
        mStickerWindowTransparencyBackgroundImageView.setOnClickListener(v -> hiddenStickerWindow());
    }

    /**
     * The five pictures, then the sticker, then the GIF's still; a tap opens the pictures in the
     * image viewer at the tapped one (the GIF opens itself).
     */
    private void initPictures() {
        final ArrayList<String> pictures = new ArrayList<String>();
        for (String pic : new String[]{talk.getU_pic1(), talk.getU_pic2(), talk.getU_pic3(), talk.getU_pic4(), talk.getU_pic5()}) {
            if (StringUtils.isNotEmptyString(pic)) {
                pictures.add(pic);
            }
        }
        pictureContainer.removeAllViews();
        for (int i = 0; i < pictures.size(); i++) {
            final int start = i;
            ImageView imageView = addPictureView(pictures.get(i));
            imageView.setOnClickListener(v -> openImages(pictures.toArray(new String[pictures.size()]), start));
        }
        if (StringUtils.isNotEmptyString(talk.getSticker())) {
            addPictureView(talk.getSticker());
        }
        if (StringUtils.isNotEmptyString(talk.getGif())) {
            ImageView gifView = addPictureView(StringUtils.isNotEmptyString(talk.getGif_thumb()) ? talk.getGif_thumb() : talk.getGif());
            gifView.setOnClickListener(v -> openImages(new String[]{talk.getGif()}, 0));
        }
    }

    private ImageView addPictureView(String url) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 10;
        pictureContainer.addView(imageView, lp);
        imageLoader.displayImage(url, imageView, options);
        return imageView;
    }

    private void openImages(String[] images, int start) {
        Intent intent = new Intent(this, DetailContentsImageFragmentActivity.class);
        intent.putExtra("image_addr", images);
        intent.putExtra("start", start);
        startActivity(intent);
    }

    private void initStickerWindowPicker() {
        mStickerWindowPicker = new StickerWindowPicker(this, gridListener);
        mStickerWindowPicker.onCreateStickerWindow();
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(AppContext.getScreenWidth(), AppContext.getScreenHeight() / 2);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mStickerWindowPicker.setStickerWindowMainReapltiveParam(rllp);
    }

    private void hiddenStickerWindow() {
        mStickerWindowPicker.setVisibilityStickerWindowMainRelativeLayout(View.GONE);
        mStickerWindowTransparencyBackgroundImageView.setVisibility(View.INVISIBLE);
    }

    private void showStickerWindow() {
        mStickerWindowPicker.setVisibilityStickerWindowMainRelativeLayout(View.VISIBLE);
        mStickerWindowTransparencyBackgroundImageView.setVisibility(View.VISIBLE);
    }

    private void clearAttachment() {
        framewindow.setVisibility(View.GONE);
        framewindow_image.setImageBitmap(null);
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        upload_image_addr = "";
    }

    private void loadReplies() {
        if (AppContext.isOnConnection()) {
            new ReplyInfoAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://api.service.example/doodle/list/talk_reply_list.php?parent=" + talk.getNum());
        } else {
            isReplyLoadingComplete = true;
            ToastUtils.ToastShow(this, R.string.toast_error_msg_on_connection);
        }
    }

    // ---- post header: delete, like, composer touches, send

    /** The writer's delete button: asks first, then deletes the post and its pictures. */
    void _lambda$initView$2(View view) {
        ArrayList<String> picarr = new ArrayList<String>();
        for (String pic : new String[]{talk.getU_pic1(), talk.getU_pic2(), talk.getU_pic3(), talk.getU_pic4(), talk.getU_pic5()}) {
            if (StringUtils.isNotEmptyString(pic)) {
                picarr.add(pic.substring(pic.lastIndexOf('/') + 1));
            }
        }
        mQuestionDialog = new CustomQuestionDialog(this);
        mQuestionDialog.show();
        mQuestionDialog.setContent(getString(R.string.message_delete_talk));
        mQuestionDialog.setButtonText1(getString(R.string.btn_ok));
        mQuestionDialog.getButton1().setOnClickListener(TalkContentsMainActivity$$Lambda$18.lambdaFactory$(this, picarr));
        mQuestionDialog.setButtonText2(getString(R.string.btn_no));
        mQuestionDialog.getButton2().setOnClickListener(TalkContentsMainActivity$$Lambda$19.lambdaFactory$(this));
    }

    void _lambda$null$0(ArrayList picarr, View view) {
        mQuestionDialog.dismiss();
        if (AppContext.isOnConnection()) {
            new DeleteTalkAsyncTask(this, talk.getNum(), (ArrayList<String>) picarr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(this, R.string.toast_error_msg_on_connection);
        }
    }

    void _lambda$null$1(View view) {
        mQuestionDialog.dismiss();
    }

    /** Like button: needs a login; one update at a time. */
    void _lambda$initView$3(View view) {
        if (StringUtils.isEmptyString(SharedPreferencesHandler.getUserId())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(this, R.string.toast_error_msg_on_connection);
        } else if (!isLikeUpdating) {
            isLikeUpdating = true;
            new LikeUpdateAsyncTask(this, AppContext.getDeviceAccount(), talk.getNum()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** Touch on the composer row: closes the sticker window, opens the keyboard, scrolls down. */
    boolean _lambda$initView$5(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mStickerWindowPicker.isShownStickerWindow()) {
                hiddenStickerWindow();
            }
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            scrollView.postDelayed(TalkContentsMainActivity$$Lambda$17.lambdaFactory$(this), 200);
        }
        return false;
    }

    void _lambda$null$4() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /** Touch on the text box: closes the sticker window and scrolls to the last reply. */
    boolean _lambda$initView$7(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mStickerWindowPicker.isShownStickerWindow()) {
                hiddenStickerWindow();
            }
            scrollView.postDelayed(TalkContentsMainActivity$$Lambda$16.lambdaFactory$(this), 200);
        }
        return false;
    }

    void _lambda$null$6() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /** Send: login and block checks, "@name" tags collected, then the reply upload. */
    void _lambda$initView$8(View view) {
        if (!isReplyLoadingComplete) {
            ToastUtils.ToastShow(this, R.string.waiting_reply);
            return;
        }
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(this, R.string.network_error);
            return;
        }
        if (name == null ? StringUtils.isEmptyString(SharedPreferencesHandler.getUserId()) : "".equals(name)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (getSharedPreferences("block", MODE_PRIVATE).getBoolean("block", false)) {
            ToastUtils.ToastShow(this, getString(R.string.block_msg));
        } else if (replyEditText.getText().length() > 0 || upload_image_addr.length() > 0) {
            isReplyLoadingComplete = false;
            String str = replyEditText.getText().toString();
            TreeSet<String> ids = new TreeSet<String>();
            if (replies != null) {
                for (Reply reply : replies) {
                    if ((str + " ").contains("@" + reply.getU_name() + " ")) {
                        ids.add(reply.getU_id());
                    }
                }
            }
            ids.remove(SharedPreferencesHandler.getUserId());
            tagIdList.clear();
            tagIdList.addAll(ids);
            new WriteUploadAsyncTask(this, this, talk.getNum(), SharedPreferencesHandler.getUserId(), SharedPreferencesHandler.getNickName(),
                    str, upload_image_addr, "talk").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            upload_image_addr = "";
        }
    }

    // ---- replies

    @Override
    public void onGetReplyComplete(ArrayList<Reply> result) {
        replies = result != null ? result : new ArrayList<Reply>();
        replyContainer.removeAllViews();
        for (int i = 0; i < replies.size(); i++) {
            ReplyComponent itemView = new ReplyComponent(this);
            itemView.initValue(replies, i);
            itemView.getDeleteButton().setOnClickListener(TalkContentsMainActivity$$Lambda$6.lambdaFactory$(this, itemView, replies, i));
            itemView.findViewById(R.id.reply_nickname_textview).setOnClickListener(TalkContentsMainActivity$$Lambda$7.lambdaFactory$(this, replies, i));
            itemView.setOnClickListener(TalkContentsMainActivity$$Lambda$8.lambdaFactory$(this, replies, i));
            itemView.findViewById(R.id.reply_sticker_imageview).setOnClickListener(TalkContentsMainActivity$$Lambda$9.lambdaFactory$(this, replies, i));
            replyContainer.addView(itemView);
        }
        replyCountTextView.setText(String.valueOf(replies.size()));
        // the first load keeps the post in view; later loads (after a send) show the last reply
        if (isFirstLoad) {
            isFirstLoad = false;
        } else {
            scrollView.post(TalkContentsMainActivity$$Lambda$10.lambdaFactory$(this));
        }
        isReplyLoadingComplete = true;
    }

    /** A reply's delete button (own replies only): asks, then deletes it. */
    void _lambda$onGetReplyComplete$11(View itemView, ArrayList list, int index, View view) {
        mQuestionDialog = new CustomQuestionDialog(this);
        mQuestionDialog.show();
        mQuestionDialog.setContent(getString(R.string.message_delete_reply));
        mQuestionDialog.setButtonText1(getString(R.string.btn_ok));
        mQuestionDialog.getButton1().setOnClickListener(TalkContentsMainActivity$$Lambda$14.lambdaFactory$(this, itemView, list, index));
        mQuestionDialog.setButtonText2(getString(R.string.btn_no));
        mQuestionDialog.getButton2().setOnClickListener(TalkContentsMainActivity$$Lambda$15.lambdaFactory$(this));
    }

    void _lambda$null$9(View itemView, ArrayList list, int index, View view) {
        mQuestionDialog.dismiss();
        if (AppContext.isOnConnection()) {
            new DeleteReplyAsyncTask(itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((Reply) list.get(index)).getNum());
        } else {
            ToastUtils.ToastShow(this, R.string.toast_error_msg_on_connection);
        }
    }

    void _lambda$null$10(View view) {
        mQuestionDialog.dismiss();
    }

    /** The nickname opens the replier's page. */
    void _lambda$onGetReplyComplete$12(ArrayList list, int index, View view) {
        Intent intent = new Intent(this, MypageFragmentActivity.class);
        intent.putExtra("id", ((Reply) list.get(index)).getU_id());
        startActivity(intent);
    }

    /** A tap on the reply adds "@name " to the text box, which tags the replier when sent. */
    void _lambda$onGetReplyComplete$13(ArrayList list, int index, View view) {
        String mention = "@" + ((Reply) list.get(index)).getU_name() + " ";
        replyEditText.append(mention);
        replyEditText.requestFocus();
        replyEditText.setSelection(replyEditText.getText().length());
    }

    /** A reply's sticker opens in the image viewer. */
    void _lambda$onGetReplyComplete$14(ArrayList list, int index, View view) {
        openImages(new String[]{((Reply) list.get(index)).getImage_addr()}, 0);
    }

    void _lambda$onGetReplyComplete$15() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onCompleteReply() {
        loadReplies();
        ArrayList<String> tempList = new ArrayList<String>(tagIdList);
        tagIdList.clear();
        // tagged repliers and the writer are told about the new reply
        new TalkReplyNoticePushAsyncTask(this, talk.getNum(), tempList, talk.getU_id(), talk, SharedPreferencesHandler.getUserId())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        clearAttachment();
        hiddenStickerWindow();
        replyEditText.setText("");
    }

    /** Deletes one reply of the user's own; "R0000" removes its row and reloads the list. */
    private class DeleteReplyAsyncTask extends AsyncTask<String, Void, String> {
        private final View itemView;

        DeleteReplyAsyncTask(View itemView) {
            this.itemView = itemView;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return new HttpConnectionHandler("https://api.service.example/doodle/list/talk_reply_delete.php?num=" + params[0]
                        + "&u_id=" + SharedPreferencesHandler.getUserId()).doConnection();
            } catch (IOException e) {
                BLog.e(TAG, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && result.trim().equals("R0000")) {
                replyContainer.removeView(itemView);
                loadReplies();
            } else {
                ToastUtils.ToastShow(TalkContentsMainActivity.this, getString(R.string.toast_error_msg));
            }
        }
    }

    // ---- like and delete results

    @Override
    public void onHttpCompleteListener(AsyncTask task, Object obj) {
        if (task instanceof LikeCheckAsyncTask) {
            isLike = obj != null && "1".equals(obj.toString().trim());
            goodImageView.setSelected(isLike);
        }
    }

    @Override
    public void onCompleteGood(String good_count) {
        isLikeUpdating = false;
        if (StringUtils.isNotEmptyString(good_count)) {
            isLike = !isLike;
            talk.setGood(good_count.trim());
            goodCountTextView.setText(talk.getGood());
            goodImageView.setSelected(isLike);
        } else {
            ToastUtils.ToastShow(this, getString(R.string.toast_error_msg));
        }
    }

    @Override
    public void onAfterComplete(String result) {
        ToastUtils.ToastShow(this, R.string.message_delete_talk_complete);
        finish();
    }

    @Override
    public void onGetCoin(String thumb, String name, int getCoin) {
        this.name = name;
    }

    // ---- picture attachment

    private void picker() {
        File file = new File(Constants.STR_FILEPATH);
        if (file.isFile()) {
            file.delete();
            upload_image_addr = "";
        }
        mSelectDialog = new CustomSelect_2_Dialog(this);
        if (!mSelectDialog.isShowing()) {
            mSelectDialog.show();
        }
        mSelectDialog.setButtonText1(getString(R.string.camera));
        mSelectDialog.getButton1().setOnClickListener(TalkContentsMainActivity$$Lambda$11.lambdaFactory$(this));
        mSelectDialog.setButtonText2(getString(R.string.gallery));
        mSelectDialog.getButton2().setOnClickListener(TalkContentsMainActivity$$Lambda$12.lambdaFactory$(this));
    }

    void _lambda$picker$16(View view) {
        mSelectDialog.dismiss();
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.STR_FILEPATH)));
        startActivityForResult(it, TAKE_CAMERA);
    }

    void _lambda$picker$17(View view) {
        mSelectDialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, TAKE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_GALLERY:
                if (data != null) {
                    mImageCaptureUri = data.getData();
                    new ImageFileLoadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");
                }
                break;
            case TAKE_CAMERA:
                if (resultCode == RESULT_OK) {
                    new ImageFileLoadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1");
                }
                break;
            case CROP:
                if (resultCode != RESULT_OK) {
                    break;
                }
                cropBitmap = BitmapFactory.decodeFile(Constants.STR_FILEPATH);
                if (cropBitmap != null) {
                    framewindow.setVisibility(View.VISIBLE);
                    framewindow_image.setImageBitmap(cropBitmap);
                    upload_image_addr = Constants.STR_FILEPATH;
                }
                break;
        }
    }

    /**
     * Scales the picked picture to 80% of the screen width as a PNG at STR_FILEPATH ("0" gallery
     * Uri, "1" camera file), then opens the crop screen, as ReplyActivity does.
     */
    private class ImageFileLoadAsyncTask extends AsyncTask<String, Void, Boolean> {
        private CustomCircleProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomCircleProgressDialog(TalkContentsMainActivity.this);
            progressDialog.show();
            progressDialog.setTitleText(getString(R.string.loading));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Bitmap photo = "0".equals(params[0]) ? MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri)
                        : BitmapFactory.decodeFile(Constants.STR_FILEPATH);
                if (photo == null) {
                    return false;
                }
                float scale = (float) AppContext.getScreenWidth() / photo.getWidth();
                int width = (int) (AppContext.getScreenWidth() * 0.8f);
                int height = (int) (photo.getHeight() * scale * 0.8f);
                Bitmap scaled = Bitmap.createScaledBitmap(photo, width, height, true);
                FileOutputStream fos = new FileOutputStream(Constants.STR_FILEPATH);
                scaled.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                return true;
            } catch (Exception e) {
                BLog.e(TAG, e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (ok) {
                SharedPreferences.Editor se = getSharedPreferences("crop_profile", MODE_PRIVATE).edit();
                se.putString("cropmode", "1");
                se.commit();
                Intent intent = new Intent(TalkContentsMainActivity.this, CropImageActivity.class);
                intent.putExtra("free_crop", true);
                startActivityForResult(intent, CROP);
            }
        }
    }

    private final AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {
            List<StickerImageInfo> infos = mStickerWindowPicker.getImageinfo();
            if (infos == null) {
                return;
            }
            String hdpi = infos.get(gridPosition + 1).getHdpi();
            String xhdpi = infos.get(gridPosition + 1).getXhdpi();
            mStickerWindowPicker.saveRecentUseSticker(hdpi, xhdpi);
            framewindow.setVisibility(View.VISIBLE);
            imageLoader.displayImage("file://" + xhdpi, framewindow_image, options);
            // the app's data folder dropped as ReplyActivity drops it before the sticker server base
            upload_image_addr = "http://files.service.example/owfs/" + xhdpi.substring(DorviLixUtils.getDataDir(TalkContentsMainActivity.this).length() + 1);
            hiddenStickerWindow();
        }
    };

    // ---- YouTube

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        player.setOnFullscreenListener(TalkContentsMainActivity$$Lambda$13.lambdaFactory$(this));
        if (!wasRestored) {
            player.cueVideo(youtubeId(talk.getYoutube()));
        }
    }

    void _lambda$onInitializationSuccess$18(boolean fullscreen) {
        isFullscreen = fullscreen;
        // the composer stays out of the way while the video fills the screen
        replyEditLayout.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }

    /** The video id of a youtu.be/ID or youtube.com/watch?v=ID address (an id stays as is). */
    static String youtubeId(String url) {
        String id = url.trim();
        int v = id.indexOf("v=");
        if (v != -1) {
            id = id.substring(v + 2);
        } else if (id.lastIndexOf('/') != -1) {
            id = id.substring(id.lastIndexOf('/') + 1);
        }
        int end = id.indexOf('&') != -1 ? id.indexOf('&') : id.indexOf('?');
        return end != -1 ? id.substring(0, end) : id;
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubePlayerView;
    }

    // ---- life cycle

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // as in ReplyActivity, every resume (after login or the crop screen) releases the send lock
        isReplyLoadingComplete = true;
        if (AppContext.isOnConnection()) {
            new CashState(this, this);
        }
        if (mStickerWindowPicker != null) {
            mStickerWindowPicker.resume();
        }
    }

    @Override
    public void onBackPressed() {
        if (isFullscreen && youTubePlayer != null) {
            youTubePlayer.setFullscreen(false);
        } else if (mStickerWindowPicker != null && mStickerWindowPicker.isShownStickerWindow()) {
            hiddenStickerWindow();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        super.onDestroy();
    }
}
