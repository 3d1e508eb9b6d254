/*
 * Shows the detail page for one sticker set and lets the user download it, buying it first when it
 * has a price. onCreate fills mStickerSet from intent extras, or fetches the set by its number
 * when no download address was passed, and init then fills the views and prepares the purchase
 * helper. A button click starts StickerDownloadAsyncTask either directly or after a purchase,
 * which returns through onActivityResult. When the download finishes, stickerDownloadComplete
 * restores the button, marks the set as downloaded and reports the download to the server. The
 * init method must run before anything that reads filename or mInApp.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.asynctask.StickerDownloadAsyncTask;
import com.dorvilix.doodledoodle.asynctask.StickerSetListAsyncTask;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.InAppHelper;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.StickerSet;
import com.dorvilix.doodledoodle.model.listener.GetInApp;
import com.dorvilix.doodledoodle.model.listener.GetSticker;
import com.dorvilix.doodledoodle.model.listener.StickerSetListCompleteListener;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class StickerShopContentActivity extends ActionbarActivityBase implements View.OnClickListener, GetInApp, GetSticker, StickerSetListCompleteListener{
    private final String TAG = this.getClass().getSimpleName();
    private ImageView mThumbnailImageView;
    private ProgressBar mProgressBar;
    private ImageView mScreenshotScaleView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView mMakerTextView;
    private TextView mPayTextView;
    private Button mDownloadButton;
    /**
     * Folder name taken from the last path segment of the download address; set in init and read
     * by setDownloadedDownloadButton and stickerDownLoad.
     */
    private String filename;
    private StickerSet mStickerSet;
    /**
     * Created in init only for paid sets, so it stays null for free ones; onClick reaches it only
     * when pay is not zero, and onDestroy checks it for null.
     */
    private InAppHelper mInApp;
    private DisplayImageOptions options;
    private ImageLoader imageloader = ImageLoader.getInstance();
    /**
     * Shown while the in-app helper sets up, and dismissed in getInAppComplete.
     */
    private CustomCircleProgressDialog mLoading;
    /**
     * Decoded preview image, kept in a field so onDestroy can recycle it.
     */
    private Bitmap bitmap;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickershopcontent);
        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
        options =new LoadImageBuilder().getOptions();
        setTitle(getString(R.string.sticker_shop));
        getBackButton().setOnClickListener(this);
        mThumbnailImageView = (ImageView)findViewById(R.id.sticker_shop_thumbnail_image_view);
        mMakerTextView = (TextView)findViewById(R.id.sticker_shop_content_maker_text_view);
        mTitleTextView = (TextView)findViewById(R.id.sticker_shop_content_text_view);
        mPayTextView = (TextView)findViewById(R.id.sticker_shop_content_pay_text_view);
        mDownloadButton = (Button)findViewById(R.id.sticker_shop_content_download_button);
        mContentTextView = (TextView)findViewById(R.id.sticker_shop_content_content_text_view);
        mScreenshotScaleView = (ImageView)findViewById(R.id.sticker_shop_content_scale_image_view);
        mProgressBar = (ProgressBar)findViewById(R.id.sticker_shop_content_progressbar);
        // Starts empty; if the intent has no extras, neither branch runs and init is never called.
        mStickerSet = new StickerSet();
        
        Intent intent = getIntent();
        if(intent.getExtras() != null){
            mStickerSet.setNum(intent.getExtras().getString("num"));
            // A non-empty download address means the intent carries the whole set; otherwise only
            // num is used and the set is fetched from the server.
            if(StringUtils.isNotEmptyString(intent.getExtras().getString("down_addr"))){
                mStickerSet.setIcon(intent.getExtras().getString("icon"));
                mStickerSet.setDown_addr(intent.getExtras().getString("down_addr"));
                mStickerSet.setPreview_addr(intent.getExtras().getString("preview"));
                mStickerSet.setOrigin(intent.getExtras().getString("origin"));
                mStickerSet.setOrigin_en(intent.getExtras().getString("origin_en"));
                mStickerSet.setTitle(intent.getExtras().getString("title"));
                mStickerSet.setTitle_en(intent.getExtras().getString("title_en"));
                mStickerSet.setContent(intent.getExtras().getString("content"));
                mStickerSet.setContent_en(intent.getExtras().getString("content_en"));
                mStickerSet.setPay(intent.getExtras().getString("pay"));
                mStickerSet.setInapp_product_id(intent.getExtras().getString("inapp_product_id"));
                mStickerSet.setThumbnail_addr(intent.getExtras().getString("thumbnail_addr"));
                
                init();
                
            }else{
                BLog.i(TAG, "is Link???");
                // The reply arrives in onStickerSetListCompleteListener, which swaps in the
                // fetched set and then calls init.
                new StickerSetListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "https://api.stickershop.example/doodle/sticker/stickershop_list.php?divi=3&num=" + intent.getExtras().getString("num"));
            }
            
        }
    }
    
    private void init(){
        imageloader.displayImage(mStickerSet.getThumbnail_addr(), mThumbnailImageView, options);
        // A Korean locale shows the base fields with a formatted price and a currency prefix; any
        // other language shows the _en fields and the raw pay string.
        if(getResources().getConfiguration().locale.getLanguage().equals("ko")){
            mMakerTextView.setText(mStickerSet.getOrigin());
            mTitleTextView.setText(mStickerSet.getTitle());
            mPayTextView.setText("\uFFE6 " + StringUtils.toDecimalFormat(mStickerSet.getPay()));
            mContentTextView.setText(mStickerSet.getContent());
        }else{
            mMakerTextView.setText(mStickerSet.getOrigin_en());
            mTitleTextView.setText(mStickerSet.getTitle_en());
            mPayTextView.setText(mStickerSet.getPay());
            mContentTextView.setText(mStickerSet.getContent_en());
        }

        String[] temp = mStickerSet.getDown_addr().split("/"); 
        String temps = temp[temp.length-1]; 
        filename = temps.substring(0, temps.length() - 4); 
        
        // Pay must parse as an integer, and any value above zero means paid; the loading dialog
        // stays up until the helper calls getInAppComplete.
        if(Integer.parseInt(mStickerSet.getPay()) > 0){
            mDownloadButton.setText(getString(R.string.pay));
            mInApp = new InAppHelper(this,mStickerSet.getInapp_product_id(), this);
            mLoading = new CustomCircleProgressDialog(this);
            mLoading.setTitleText(getString(R.string.inapp_loading));
            mLoading.show();
        } else{
            mPayTextView.setText(getString(R.string.free));
            mDownloadButton.setText(getString(R.string.download));
        }
        // Runs after the free or paid label is set, so an existing sticker folder replaces it with
        // a disabled Downloaded label.
        setDownloadedDownloadButton();
        mDownloadButton.setOnClickListener(this);
        
        // The empty argument is ignored, because the task reads the address given to its
        // constructor.
        new ImageDownloadAsyncTask(mStickerSet.getPreview_addr()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }
    
    private void setDownloadedDownloadButton(){
        // if file is exist, set deactivated Downloaded state on download button
        File mFile = new File(DorviLixUtils.getStickerPath(this) + "/" + filename);
        if(mFile.isDirectory()){
            mDownloadButton.setText(getString(R.string.downloaded));
            mDownloadButton.setEnabled(false);
        }
    }
    
    @Override
    public void stickerDownloadComplete(int num) {
        showDownloadButton();
        setDownloadedDownloadButton();
        increaseDownloadCount(num);
    }
    
    private void showDownloadButton(){
        mProgressBar.setVisibility(View.GONE);
        mDownloadButton.setVisibility(View.VISIBLE);
    }
    
    // increase the number of downloads to server db counting
    private void increaseDownloadCount(int num){
        // The raw id is encoded for the request inside the task's constructor.
        String userId = SharedPreferencesHandler.getUserId();
        
        new CollectDownloadCountingAsyncTask(num, userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.actionbar_back_button:
                onBackPressed();
                break;
            case R.id.sticker_shop_content_download_button:
                // Disabled at once so repeated taps cannot start a second download or purchase;
                // onActivityResult and getInAppComplete enable it again on failure.
                mDownloadButton.setEnabled(false);
                if(Integer.parseInt(mStickerSet.getPay()) == 0){
                    stickerDownLoad();
                }else{
                    // A set that is already bought downloads straight away; otherwise the purchase
                    // flow starts and its result comes back through onActivityResult.
                    if(mInApp.IsPurchase()){
                        stickerDownLoad();
                    }else{
                        mInApp.InAppClick();
                    }
                }
                break;
        }
    }
    
    private void showProgressBar(){
        // Ten dp converts to 10 px at density 1.0 and to 20 px at density 2.0; the bar takes the
        // button's current height so the layout keeps its size when the two are swapped.
        int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this
                .getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDownloadButton.getHeight());
        lp.setMargins(dp10, dp10, dp10, dp10);
        mProgressBar.setLayoutParams(lp);
        mProgressBar.setVisibility(View.VISIBLE);
        mDownloadButton.setVisibility(View.GONE);
    }

    private void stickerDownLoad(){
        showProgressBar();
        // Num must parse as an integer; the progress bar is handed to the task so it can update
        // it.
        new StickerDownloadAsyncTask(this, mStickerSet.getDown_addr(), filename, mProgressBar, Integer.parseInt(mStickerSet.getNum()), this).
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code 10001 go to the helper; if handleActivityResult returns false,
        // nothing else happens.
        if (requestCode == 10001) {
            if (mInApp.getHelper() != null) {
                if(mInApp.getHelper().handleActivityResult(requestCode, resultCode, data)){
                    if(mInApp.IsPurchaseComplete()) stickerDownLoad(); 
                    else {
                        ToastUtils.ToastShow(this, R.string.sticker_download_failed);
                        mDownloadButton.setEnabled(true);
                    }
                }
            }
        }
    }
    
    @Override
    public void onStickerSetListCompleteListener(List<StickerSet> contents) {
        // Only the first entry is used; an empty list throws here.
        mStickerSet = contents.get(0);
        init();
    }
    
    @Override
    public void getInAppComplete(boolean isComplete) {
        // On success the label changes to Download, and the folder check can still turn it into
        // Downloaded; on failure the button is enabled again with the Pay label.
        if(isComplete){
            mDownloadButton.setText(getString(R.string.download));
            setDownloadedDownloadButton();
        }else{
            mDownloadButton.setEnabled(true);
            mDownloadButton.setText(getString(R.string.pay));
        }
        if(mLoading != null && mLoading.isShowing()) mLoading.dismiss();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mInApp != null) mInApp.dispose();
        if(bitmap != null) bitmap.recycle();
        // RecycleUtils walks the whole view tree from the decor view.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }
    
    private class ImageDownloadAsyncTask extends AsyncTask<String, Integer, String>{
        /**
         * Shared by doInBackground, which writes the file, and onPostExecute, which decodes it.
         */
        String temp_path = Environment.getExternalStorageDirectory() + "/doodledoodle/iconshare";
        URL url = null;
        String filename;
        String image_path;
        File file = null;
        FileOutputStream fos = null;
        InputStream is = null;
        boolean cancel = false;
        
        public ImageDownloadAsyncTask(String image) {
            filename = "temp." + image.substring(image.lastIndexOf(".") + 1, image.length());
            image_path = image;
        }

        @Override
        protected String doInBackground(String... arg0) {
            File path = new File(temp_path);
            if(!path.exists()) path.mkdirs();
            
            try{
                url = new URL(image_path);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                file = new File(path + "/" + filename);
                fos = new FileOutputStream(file);
                is = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // Copies the stream in 1 KB chunks until read returns -1; the cancel flag is
                // checked before each write.
                while((bufferLength = is.read(buffer)) > 0) {
                    if(cancel) break;
                    fos.write(buffer, 0, bufferLength);
                }
                // The finally block still runs after this return and closes both streams; any
                // exception ends in the null return below.
                return image_path;
            }catch (MalformedURLException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }finally{
                try{
                    if(fos != null){
                        fos.close();
                        fos = null;
                    }
                    if(is != null){
                        is.close();
                        is = null;
                    }
                }
                catch(IOException e){
                    e.printStackTrace();
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the copy failed, so decoding is skipped and the preview stays
            // empty.
            if(result == null) return;
            
            // Decodes the file just written, on the UI thread, and keeps it in the activity field
            // so onDestroy can recycle it.
            bitmap = BitmapFactory.decodeFile(temp_path + "/" + filename);
            mScreenshotScaleView.setImageBitmap(bitmap);
        }
    }
    
    private class CollectDownloadCountingAsyncTask extends AsyncTask<Void, Void, Void> {

        private String postParameter;

        /**
         * @param num
         *            sticker set number
         * @param userId
         *            user id
         */
        public CollectDownloadCountingAsyncTask(int num, String userId) {
            // For set 12 this builds "num=12&user_id=" followed by the encoded id.
            postParameter = new StringBuffer().append("num=").append(num).append("&user_id=").append(StringUtils.toUTF8String(userId)).toString();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Failures are only logged, so a lost count is never shown to the user.
                new HttpConnectionHandler("https://api.stickershop.example/doodle/sticker/stickerCollectCounting.php", postParameter).doConnection();
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return null;
        }
    }
}
