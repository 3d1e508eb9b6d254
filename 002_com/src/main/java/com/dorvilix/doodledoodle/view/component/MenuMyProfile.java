/*
 * Shows the signed-in user's profile summary in a side menu and routes taps on it to other
 * screens. init inflates menu_my_profile, caches the image and text views and registers this view
 * as the click listener for three of them. The constructors do not call initViewValues, so the
 * owner must call it to fill the views from the "account" preferences. onClick matches the tapped
 * view's id and starts the corresponding activity.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.AttendanceActivity;
import com.dorvilix.doodledoodle.activity.ModifyProfileActivity;
import com.dorvilix.doodledoodle.activity.MypageFragmentActivity;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MenuMyProfile extends LinearLayout implements View.OnClickListener{

    /**
     * Universal Image Loader needs this singleton initialized with a configuration before
     * displayImage can be used.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private RoundedImageView mSlidingProfileImage;
    private TextView mSlidingProfileLevel;
    private TextView mSlidingProfileNickname;
    private TextView mSlidingProfileMyPage;
    private TextView mSlidingProfileAttendance;



    public MenuMyProfile(Context context) {
        this(context, null);
    }
    /**
     * The two- and three-argument constructors each call init themselves, and the one-argument
     * constructor goes through the two-argument one, so init runs exactly once per construction.
     */
    public MenuMyProfile(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }
    public MenuMyProfile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.menu_my_profile, this);

        mSlidingProfileImage = (RoundedImageView) findViewById(R.id.sliding_profile_image);
        mSlidingProfileLevel = (TextView) findViewById(R.id.sliding_profile_level);
        mSlidingProfileNickname = (TextView) findViewById(R.id.sliding_profile_nickname);
        mSlidingProfileMyPage = (TextView) findViewById(R.id.sliding_profile_my_page_text_view);
        mSlidingProfileAttendance = (TextView) findViewById(R.id.sliding_profile_attendance_text_view);

        //프로필 설정화면으로 이동
        mSlidingProfileImage.setOnClickListener(this);
        // The level and nickname views get no listener, so only these three ids reach onClick.
        mSlidingProfileMyPage.setOnClickListener(this);
        mSlidingProfileAttendance.setOnClickListener(this);

    }

    /**
     * Reads thumb, name and ptr from the "account" preferences. An absent or empty thumb leaves
     * the image unchanged, and an absent ptr defaults to "1". The level string is passed to
     * LevelUtils as is, then parsed with Integer.parseInt, which throws NumberFormatException if
     * the stored value is not a decimal integer.
     */
    public void initViewValues(){
        SharedPreferences spAccount = SharedPreferencesHandler.getAppPref("account");
        String profileImg = spAccount.getString("thumb","");
        if(null != profileImg && !profileImg.isEmpty()){
            imageLoader.displayImage(profileImg, mSlidingProfileImage);
        }
        mSlidingProfileNickname.setText(spAccount.getString("name",""));
        String level = spAccount.getString("ptr","1");
        mSlidingProfileLevel.setBackgroundResource(LevelUtils.getLevelBackgroundResource(level));
        mSlidingProfileLevel.setTextColor(LevelUtils.getLevelTextColor(level));
        mSlidingProfileLevel.setText(LevelUtils.getLevelText(level));
        // This overrides the background set two lines above, this time looked up by the int level
        // through DorviLixUtils.
        DorviLixUtils.setBackground(mSlidingProfileLevel, DorviLixUtils.getDrawable(LevelUtils.getLevelBackgroundResource(Integer.parseInt(level))));

    }



    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.sliding_profile_image:
                intent = new Intent(getContext(),ModifyProfileActivity.class);
                // With CLEAR_TOP and SINGLE_TOP together, if the target activity is already in the
                // task, the activities above it are finished and the existing instance receives
                // the intent through onNewIntent instead of a new instance being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(intent);
                break;
            case R.id.sliding_profile_my_page_text_view:
                intent = new Intent(getContext(),MypageFragmentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Only the my-page target gets extras: the current user's id under "id" and a
                // "slide" flag set to true.
                intent.putExtra("id",SharedPreferencesHandler.getUserId());
                intent.putExtra("slide",true);
                getContext().startActivity(intent);
                break;
            case R.id.sliding_profile_attendance_text_view:
                intent = new Intent(getContext(),AttendanceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }

    }
}
