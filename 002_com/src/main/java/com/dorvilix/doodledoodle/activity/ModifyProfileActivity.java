/*
 * Lets the user edit their nickname, self-introduction, profile picture and cover picture, then
 * sends the changes to the server. On start it loads the current user through GetUserInfo, and the
 * shared onHttpCompleteListener callback fills the views from the result. A picture goes camera or
 * gallery, then CreateScaledImageFile, then CropImageActivity, then a PNG written on a background
 * thread, with request codes 1 to 6 marking each step. Saving first runs CheckDupId on the
 * nickname, and only a matching result code goes on to ModifyProfileAsyncTask. When that task
 * returns, the returned user is saved to preferences and the screen closes.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.asynctask.CheckDupId;
import com.dorvilix.doodledoodle.asynctask.CreateScaledImageFile;
import com.dorvilix.doodledoodle.asynctask.GetUserInfo;
import com.dorvilix.doodledoodle.asynctask.ModifyProfileAsyncTask;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.User;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_2_Dialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 설     명 : 닉네임, 커버사진, 자기소개 다 설정 할 수 있다. 프로필 사진도 추가/변경 가능.
 */

public class ModifyProfileActivity extends ActionbarActivityBase implements OnHttpCompleteListener {
    /**
     * Log tag, also sent as the screen name to analytics in onStart.
     */
    private static final String TAG = ModifyProfileActivity.class.getSimpleName();
    private ImageView mProfileImageView;
    private ImageView mCoverImageView;
    private EditText mNickNameEditText;
    private EditText mIntroduceEditText;

    //사진
    private volatile String filePathProfile, filePathCover;

    /**
     * User loaded from the server. It stays null until GetUserInfo returns, and while null, saving
     * shows a server error and back closes without asking.
     */
    private User mOriginalUserInfo;

    /**
     * Shared Universal Image Loader instance, used with the options below to show remote profile
     * and cover URLs.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new LoadImageBuilder().getOptions();

    /**
     * Set once a cropped picture comes back (request code 3 or 6). It makes saving send the
     * picture paths and makes back treat the form as changed.
     */
    private boolean isChangedPicture = false;

    /**
     * Called when the activity is first created.
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views are found before listeners are attached in initViewValues, and the
        // server load starts last so its callback finds the views ready.
        BLog.i(TAG, "start onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);
        FontConfigurationManager.getCustomView(ModifyProfileActivity.this, getWindow().getDecorView());
        getBackButton().setOnClickListener(view -> onBackPressed());
        setTitle(getString(R.string.modify_profile));
        //확인 버튼 onClick
        setOk(getString(R.string.ok)).setOnClickListener(view -> modifyProfile());
        initView();
        initViewValues();
        getUserInfo();
        BLog.i(TAG, "finish onCreate");
    }

    /**
     * Description : 프로필 수정 수행
     * Comment : Name 이나 자기소개(Introduce), 프사(thumb) 수정
     *
     * @return void
     **/
    private void modifyProfile() {
        // The regex matches any run of two spaces anywhere, so "ab  c" is rejected while "a b c"
        // passes. The checks run in order, so a bad nickname is reported even when no user was
        // loaded.
        if (mNickNameEditText.getText().toString().matches(".*  .*")) {
            ToastUtils.ToastShow(this, "닉네임에 두칸이상 띄울수 없습니다");
        } else if (mOriginalUserInfo == null) {
            ToastUtils.ToastShow(this, getResources().getString(R.string.alert_server_error));
        } else if (AppContext.isOnConnection()) {
            // Saving does not start here. It continues in onHttpCompleteListener once the
            // duplicate check answers.
            checkDupId();
        } else {
            ToastUtils.ToastShow(ModifyProfileActivity.this, R.string.alert_network_error);
        }
    }

    /**
     * Description : View의 초기화
     *
     * @return void
     **/
    private void initView() {
        // All four views must exist before initViewValues and setViewValuesByUserInfo use them.
        mProfileImageView = (ImageView) findViewById(R.id.aModifyProfile_ImageView_ProfileImage);
        mCoverImageView = (ImageView) findViewById(R.id.aModifyProfile_ImageView_CoverImage);
        mNickNameEditText = (EditText) findViewById(R.id.aModifyProfile_EditText_NickName);
        mIntroduceEditText = (EditText) findViewById(R.id.aModifyProfile_EditText_Introduce);
    }

    /**
     * Description : View의 초기화
     *
     * @return void
     **/
    private void initViewValues() {
        // Each picture passes its own pair of camera and gallery request codes, and
        // onActivityResult and gotoCropActivity use them to tell profile from cover.
        mProfileImageView.setOnClickListener(view -> {
            openChangeImageDialog(1, 2);
        });
        mCoverImageView.setOnClickListener(view -> {
            openChangeImageDialog(4, 5);
        });
    }

    /**
     * Description : 사용자 정보를 서버로부터 다시 읽어오는 메소드
     *
     * @return void
     **/
    private void getUserInfo() {
        // Offline, only a toast is shown, so mOriginalUserInfo stays null and the screen can't
        // save.
        if (AppContext.isOnConnection()) {
            new GetUserInfo(ModifyProfileActivity.this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(ModifyProfileActivity.this, R.string.alert_network_error);
        }
    }

    /**
     * Description : 프로필 또는 커버사진 변경 Dialog를 오픈
     *
     * @param cameraCode
     * @param galleryCode
     * @return void
     **/
    private void openChangeImageDialog(final int cameraCode, final int galleryCode) {
        // The dialog is shown before its buttons are set up. The buttons get their text and
        // listeners afterwards, while it is already on screen.
        final CustomSelect_2_Dialog dialog = new CustomSelect_2_Dialog(this);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.setButtonText1(getString(R.string.camera));
        dialog.getButton1().setOnClickListener(view -> {
            dialog.dismiss();
            // The camera is told to write its photo to the shared temp path, so any old file there
            // is deleted first.
            File file = isFileThenDeleteFile();
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(it, cameraCode);
        });

        dialog.setButtonText2(getString(R.string.gallery));
        dialog.getButton2().setOnClickListener(view -> {
            dialog.dismiss();
            // Clears the shared temp file for a gallery pick too. The File returned is not needed
            // here.
            isFileThenDeleteFile();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            startActivityForResult(intent, galleryCode);

        });
    }

    /**
     * Description : 기존 임시 이미지 파일이 있으면 삭제하고 해당 경로의 File을 반환
     *
     * @return File
     **/
    private File isFileThenDeleteFile() {
        // Works the same whether or not a file exists: the File object for Constants.STR_FILEPATH
        // is always returned, and deletion is only tried when it is a regular file.
        File file = new File(Constants.STR_FILEPATH);
        if (file.isFile() && file.delete()) {
            BLog.d(TAG, "파일 삭제");
        }
        return file;
    }

    /**
     * Description : 갤러리로 부터 사진을 선택하여 오는 경우
     * 카메라로 사진 찍은 경우
     * resultCode - RESULT_OK 기본값 : -1
     * requestCode - 1 : 프로필 카메라, 2 : 프로필 앨범, 3 : 프로필 크롭, 4 : 커버 카메라, 5 : 커버 앨범, 6 : 커버 크롭
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return void
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.d(TAG, "start onActivityResult");
        //1. 카메라로 직접 찍기, 갤러리에서 선택하는경우 RESULT_OK는 -1. 기본값
        if (resultCode == RESULT_OK) {

            // Cancelled or failed results skip this switch and are only logged. Camera results
            // pass a null Uri because the photo was written to the temp path, while gallery
            // results pass the picked Uri. Crop results (3 and 6) mark the picture as changed and
            // build the upload file.
            switch (requestCode) {
                case 1: //1. 카메라로 직접 찍기 - 프로필
                    createImageFile(1, null);
                    break;
                case 2: //2. 앨범에서 선택하기 - 프로필
                    createImageFile(2, data.getData());
                    break;
                case 3: // 크롭한 프로필 이미지
                    isChangedPicture = true;
                    createUploadFile(3);
                    break;
                case 4: //1. 카메라로 직접 찍기 - 커버
                    createImageFile(4, null);
                    break;
                case 5: //2. 앨범에서 선택하기 - 커버
                    createImageFile(5, data.getData());
                    break;
                case 6: // 크롭한 커버 이미지
                    isChangedPicture = true;
                    createUploadFile(6);
                    break;
            }
        } else {
            BLog.i(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);
        }
        BLog.d(TAG, "finish onActivityResult");
    }

    /**
     * Description :
     * 프로필 사진 데이터 생성 (파일생성)
     *
     * @param requestCode the request code
     * @return void
     */
    private void createUploadFile(final int requestCode) {

        // The cropped image at Constants.STR_FILEPATH is decoded on the UI thread for immediate
        // preview, and decoded again inside the worker thread for the PNG.
        if (3 == requestCode)
            mProfileImageView.setImageBitmap(BitmapFactory.decodeFile(Constants.STR_FILEPATH));
        else if (6 == requestCode)
            mCoverImageView.setImageBitmap(BitmapFactory.decodeFile(Constants.STR_FILEPATH));


        // Writing the PNG runs on a plain thread and nothing waits for it. The path stays null
        // until the file has been written completely.
        if (3 == requestCode)
            filePathProfile = null;
        else if (6 == requestCode)
            filePathCover = null;
        // The worker writes filePathProfile or filePathCover when it finishes, and the UI thread
        // reads them when saving. The volatile fields let the UI thread see that write.
        Thread thread = new Thread(() -> {
            // Any request code other than 3 or 6 leaves tempFilePath null, and nothing is written.
            Bitmap b = BitmapFactory.decodeFile(Constants.STR_FILEPATH);
            FileOutputStream out = null;
            String tempFilePath = null;
            if (3 == requestCode) {
                tempFilePath = Constants.PROFILE_TEMP_FILEPATH;
            } else if (6 == requestCode) {
                tempFilePath = Constants.COVER_TEMP_FILEPATH;
            }

            // The path field is set only after compress, flush and close succeed. On an
            // IOException it stays null. The finally block closes the stream again whether or not
            // the write failed.
            if (tempFilePath != null) {
                File tempFile = new File(tempFilePath);
                try {
                    out = new FileOutputStream(tempFile);
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    b.recycle();
                    if (3 == requestCode) {
                        filePathProfile = tempFilePath;
                    } else {
                        filePathCover = tempFilePath;
                    }
                } catch (IOException e) {
                    BLog.e(TAG, e);
                } finally {
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            BLog.e(TAG, e);
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Description : 선택하거나 촬영한 이미지를 스케일링한 파일로 생성
     *
     * @param requestCode the request code
     * @return void
     **/
    private void createImageFile(final int requestCode, final Uri data) {
        // Even scaling a local image needs a connection here. Offline, the pick is dropped with a
        // network error toast.
        if (AppContext.isOnConnection()) {
            CreateScaledImageFile task = new CreateScaledImageFile(ModifyProfileActivity.this, this, requestCode, data);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(ModifyProfileActivity.this, R.string.alert_network_error);
        }
    }

    /**
     * Description : 비동기 작업이 끝난 뒤 작업 종류별로 결과를 처리한다.
     *
     * @param asyncTask
     * @param result
     * @return void
     **/
    @Override
    public void onHttpCompleteListener(AsyncTask asyncTask, Object result) {
        // A single callback serves every task this screen starts, so the branch is chosen by the
        // runtime type of the finished task. For CreateScaledImageFile the result is the original
        // request code: 1, 2, 4 or 5.
        if (asyncTask instanceof CreateScaledImageFile) {
            // 1,2 : 프로필 작업 , 4,5 : 커버 작업
            gotoCropActivity((int) result);
        } else if (asyncTask instanceof GetUserInfo) {
            setViewValuesByUserInfo((User) result);
        } else if (asyncTask instanceof CheckDupId) {
            // Only "R0000" continues to the update, with picture paths if a crop was done. "R9002"
            // shows the duplicate alert, and any other value, null included, shows a server error.
            if ("R0000".equals(result)) {
                if (isChangedPicture) {
                    updateProfileWithPicture();
                } else {
                    updateProfile();
                }
            } else if ("R9002".equals(result)) {
                ToastUtils.ToastShow(this, R.string.alert_duplication_patient_id);
            } else {
                ToastUtils.ToastShow(this, getResources().getString(R.string.alert_server_error));
            }
        } else if (asyncTask instanceof ModifyProfileAsyncTask) {
            // On a non-empty JSON reply the returned User is stored as the current account. The
            // screen finishes in both branches, so a failed update still closes it after the
            // toast.
            String info = (String) result;
            if (StringUtils.isNotEmptyString(info)) {
                ToastUtils.ToastShow(this, getResources().getString(R.string.success_update_profile));
                User resultUserInfo = new Gson().fromJson(info, User.class);
                SharedPreferencesHandler.saveUserInfo(resultUserInfo);
            } else {
                ToastUtils.ToastShow(this, getResources().getString(R.string.alert_server_error));
            }
            finish();
        }
    }

    /**
     * Puts cropmode "1" in the "crop_profile" preferences before opening the crop screen, then
     * maps the pick code to the crop code: 1 or 2 gives 3, and 4 or 5 gives 6. Any other value
     * keeps 0, which no case in onActivityResult handles.
     */
    private void gotoCropActivity(int requestCode) {
        SharedPreferences crop_pref = getSharedPreferences("crop_profile", MODE_PRIVATE);
        SharedPreferences.Editor crop_editor = crop_pref.edit();
        crop_editor.putString("cropmode", "1");
        crop_editor.commit();
        int requestCode2 = 0;
        Intent intent = new Intent(ModifyProfileActivity.this, CropImageActivity.class);
        if (1 == requestCode || 2 == requestCode) {
            requestCode2 = 3;
        } else if (4 == requestCode || 5 == requestCode) {
            requestCode2 = 6;
        }
        startActivityForResult(intent, requestCode2);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The user is stored before the null check, so a failed load leaves mOriginalUserInfo null on
     * purpose, and saving and back behave as if nothing was loaded.
     */
    private void setViewValuesByUserInfo(User user) {
        mOriginalUserInfo = user;
        if (user == null)
            return;

        // The profile image comes from the stored account thumb, not from the loaded user. An
        // empty string means no image, and the default drawable is shown stretched.
        String url = SharedPreferencesHandler.getAppPref("account").
                getString("thumb", "");
        // MARK : 사용자 프로필 일반 사진
        if (!"".equals(url)) {
            imageLoader.displayImage(url, mProfileImageView, options);
        } else {
            mProfileImageView.setImageResource(R.drawable.img_default02);
            mProfileImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // The cover comes from the loaded user, and a null or empty URL falls back to the default
        // image.
        if (StringUtils.isNotEmptyString(mOriginalUserInfo.getCover_image()))
            imageLoader.displayImage(mOriginalUserInfo.getCover_image(), mCoverImageView, options);
        else {
            mCoverImageView.setImageResource(R.drawable.default_image);
            mCoverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // The nickname field is filled from stored preferences, and onBackPressed compares against
        // that same value.
        mNickNameEditText.setText(SharedPreferencesHandler.getNickName());
        mIntroduceEditText.setText(mOriginalUserInfo.getIntroduce());
    }

    /**
     * Description : Back 버튼을 눌렀을 때 원래 정보와 비교하여 변경된 내용이 있으면 저장 여부를 묻는다
     *
     * @return void
     **/
    @Override
    public void onBackPressed() {
        // With no loaded user there is nothing to compare, so back acts normally. A null
        // introduction counts as "", matching an empty text field. A cropped picture always counts
        // as a change.
        if (mOriginalUserInfo != null) {
            // The nickname is compared with the stored nickname the field was filled from.
            if (mNickNameEditText.getText().toString().equals(SharedPreferencesHandler.getNickName())
                    && mIntroduceEditText.getText().toString().equals(mOriginalUserInfo.getIntroduce() == null ? "" : mOriginalUserInfo.getIntroduce())
                    && !isChangedPicture) {
                super.onBackPressed();
            } else {
                BLog.d(TAG, String.format("mNickNameEditText : %s, mOriginalUserInfo : %s", mNickNameEditText.getText().toString(), mOriginalUserInfo.getName()));
                BLog.d(TAG, String.format("mNickNameEditText : %s, mOriginalUserInfo : %s", mIntroduceEditText.getText().toString(), mOriginalUserInfo.getIntroduce()));
                CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(this);
                customQuestionDialog.setContent(getString(R.string.q_want_to_modify_without_save_profile));
                customQuestionDialog.setButtonText1(getString(R.string.save));
                // Save runs the same checks as the OK button, so the screen closes only when the
                // update task returns. The second button discards the edits and finishes at once.
                customQuestionDialog.getButton1().setOnClickListener(view -> {
                    customQuestionDialog.dismiss();
                    modifyProfile();
                });
                customQuestionDialog.setButtonText2(getString(R.string.before));
                customQuestionDialog.getButton2().setOnClickListener(view -> {
                    customQuestionDialog.dismiss();
                    finish();
                });
                customQuestionDialog.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    // Check If Duplicate
    private void checkDupId() {
        // Sends the edited nickname as typed, spaces included. The reply goes to
        // onHttpCompleteListener.
        if (AppContext.isOnConnection()) {
            CheckDupId checkDupId = new CheckDupId(ModifyProfileActivity.this, this, mNickNameEditText.getText().toString());
            checkDupId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(ModifyProfileActivity.this, R.string.alert_network_error);
        }
    }

    /**
     * Copies the id from the loaded user and the text from the fields, plus both temp PNG paths. A
     * path is null for a picture that was not cropped, or whose PNG write has not finished.
     */
    private void updateProfileWithPicture() {
        User user = new User();
        user.setId(mOriginalUserInfo.getId());
        user.setName(mNickNameEditText.getText().toString());
        user.setIntroduce(mIntroduceEditText.getText().toString());
        user.setThumb(filePathProfile);
        user.setCover_image(filePathCover);
        BLog.i(TAG, "updateProfileWithPicture UPDATE INFO : " + user.toString());
        doUpdateUserProfile(user);
    }

    /**
     * Text-only update: thumb and cover are left unset on the new User.
     */
    private void updateProfile() {
        User user = new User();
        user.setId(mOriginalUserInfo.getId());
        user.setName(mNickNameEditText.getText().toString());
        user.setIntroduce(mIntroduceEditText.getText().toString());
        BLog.i(TAG, "updateProfile UPDATE INFO : " + user.toString());
        doUpdateUserProfile(user);
    }

    /**
     * The User is passed as the task's execute argument, and the reply comes back to
     * onHttpCompleteListener.
     */
    private void doUpdateUserProfile(User user) {
        if (AppContext.isOnConnection()) {
            new ModifyProfileAsyncTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user);
        } else {
            ToastUtils.ToastShow(this, R.string.alert_network_error);
        }
    }

    /**
     * Each time the screen starts, the tag is sent to analytics.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //구글 Analytics 전송
        AppContext.sendAnalytics(TAG);
    }

}
