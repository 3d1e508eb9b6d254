/*
 * Renders the detail body of one cast as a LinearLayout. It holds an optional square image pager,
 * the title, a formatted view count, an HTML description, like/report/reply/share actions, a block
 * of recommended casts and optional background music. Nothing is filled until setCast stores the
 * cast and calls setViewValues, and the click handlers read that stored cast, so setCast must come
 * before any click. Background music uses one reused MediaPlayer: startMusic prepares it
 * asynchronously and resumes from lastPlayedPosition, while musicPause records the position and
 * resets the player. The host calls musicPlayerPause and musicPlayerRelease, and
 * setViewPagerCurrent lets another screen move the image pager.
 */
package com.dorvilix.doodledoodle.view.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.ReplyActivity;
import com.dorvilix.doodledoodle.adapter.ImageAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Cast;
import com.dorvilix.doodledoodle.model.Reply;
import com.dorvilix.doodledoodle.model.service.CastService;
import com.dorvilix.doodledoodle.view.component.CommonShareDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelectDialogWithCancel;

import java.io.IOException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CastContentsComponent extends LinearLayout implements View.OnClickListener {
    public static final String TAG = CastContentsComponent.class.getSimpleName();
    private Context context;

    private LinearLayout imageLayout;
    private ViewPager viewPager;
    private TextView titleTextView;
    private ImageView playerImageView;
    private MediaPlayer musicPlayer;
    /**
     * Playback offset in milliseconds saved by musicPause. Zero means start from the beginning,
     * since onPrepared only seeks for positive values.
     */
    private int lastPlayedPosition;
    private TextView viewCountTextView;
    private WebView description;
    private TextView reportTextView;
    private TextView likeTextView;
    private TextView shareTextView;
    private TextView replyTextView;
    private RecommendCastComponent recommendCastComponent;
    private LinearLayout replyEmptyLayout;
    private CastService castService;

    /**
     * Set by setCast; onClick, report and toggleLike all read it.
     */
    private Cast cast;

    public CastContentsComponent(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.component_cast_contents, this);
        FontConfigurationManager.getCustomView(this.context, this);

        castService = ServiceHandler.getHandler(CastService.class, false);
        imageLayout = (LinearLayout) findViewById(R.id.cast_contents_layout);
        viewPager = (ViewPager) findViewById(R.id.cast_contents_media_viewpager);
        titleTextView = (TextView) findViewById(R.id.cast_contents_title_textview);
        playerImageView = (ImageView) findViewById(R.id.cast_contents_player_imageview);
        viewCountTextView = (TextView) findViewById(R.id.cast_contents_view_count_textview);
        description = (WebView) findViewById(R.id.cast_contents_description_web);
        reportTextView = (TextView) findViewById(R.id.cast_contents_report_textview);
        likeTextView = (TextView) findViewById(R.id.cast_contents_like_textview);
        replyTextView = (TextView) findViewById(R.id.cast_contents_reply_textview);
        shareTextView = (TextView) findViewById(R.id.cast_contents_share_textview);
        recommendCastComponent = (RecommendCastComponent) findViewById(R.id.cast_contents_recommend_cast_component);
        replyEmptyLayout = (LinearLayout) findViewById(R.id.reply_empty_layout);


        // The empty-reply image is made square at 1.7 fifths of the screen width, with the integer
        // division done first. A 1080 px width gives 1080 / 5 = 216, times 1.7 = 367.2, truncated
        // to 367 px.
        ImageView view = (ImageView) findViewById(R.id.cast_reply_not_reply_imageview);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (AppContext.getScreenWidth() / 5 * 1.7), (int) (AppContext.getScreenWidth() / 5 * 1.7));
        // A newly built params object carries no rules from the layout, so the BELOW rule has to
        // be added again here.
        param.addRule(RelativeLayout.BELOW, R.id.cast_not_reply_textview);
        view.setLayoutParams(param);
    }

    public void setCast(Cast cast) {
        this.cast = cast;
        setViewValues(cast);
    }

    private void setViewValues(final Cast cast) {
        // Recommendations are shown only when all eight tiles can be filled; fewer, or a failed
        // request, hide the block.
        castService.recommend(cast.getNum(), new Callback<List<Cast>>() {
            @Override
            public void success(List<Cast> recommendCasts, Response response) {
                if (recommendCasts != null && recommendCasts.size() >= 8) {
                    recommendCastComponent.setRecommendCast(recommendCasts);
                    recommendCastComponent.setVisibility(View.VISIBLE);
                } else {
                    recommendCastComponent.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                recommendCastComponent.setVisibility(View.GONE);
            }
        });

        // Only media type "2002" can show the image pager, and any other type hides it. If the
        // type is "2002" but the media list is null or empty, the layout keeps whatever visibility
        // it already has.
        if ("2002".equals(cast.getMediaType())) {
            if (cast.getMediaList() != null && cast.getMediaList().size() > 0) {
                // Height equals the screen width, so the pager area is square.
                imageLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContext.getScreenWidth()));
                imageLayout.setVisibility(View.VISIBLE);

                ImageAdapter imageAdapter = new ImageAdapter(context, cast);
                viewPager.setAdapter(imageAdapter);
            }
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        titleTextView.setText(cast.getTitle());

        // The count is first formatted by StringUtils.toDecimalFormat and then inserted into the
        // localized cast_container_view pattern.
        String viewCount = String.format(context.getString(R.string.cast_container_view), StringUtils.toDecimalFormat(String.valueOf(cast.getViewCount())));
        viewCountTextView.setText(viewCount);

        description.getSettings().setJavaScriptEnabled(true);
        description.getSettings().setDefaultTextEncodingName("UTF-8");
        // A null base URL loads the description as inline HTML data. UTF-8 is given both in the
        // settings and in this call so that non-ASCII text decodes correctly.
        description.loadDataWithBaseURL(null, cast.getDescription(), "text/html", "UTF-8", null);

        reportTextView.setOnClickListener(this);

        setLikeTextView(cast.getIsLike(), cast.getLikeCount());

        likeTextView.setOnClickListener(this);

        replyTextView.setText(context.getString(R.string.cast_reply_label));

        shareTextView.setText(context.getString(R.string.share_string));
        replyTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        // The empty-reply placeholder is hidden again on every setCast.
        replyEmptyLayout.setVisibility(GONE);

        // The play button is shown only when the cast has a background music source, and in that
        // case playback starts at once.
        if (StringUtils.isEmptyString(cast.getBgm())) {
            playerImageView.setVisibility(GONE);
        } else {
            playerImageView.setOnClickListener(this);
            playerImageView.setVisibility(VISIBLE);
            playerImageView.setImageResource(R.drawable.div_song_play_button_play);
            startMusic(cast.getBgm());
        }
    }

    /**
     * Reuses the existing player or creates one, sets the data source and prepares it
     * asynchronously. setDataSource needs the player in the idle state, which holds for a new
     * player and after musicPause's reset. An IOException or IllegalStateException here is logged
     * and no playback starts.
     */
    private void startMusic(String bgm) {
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }

        try {
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            musicPlayer.setDataSource(context, Uri.parse(bgm));
            musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (musicPlayer != null) {
                        if (lastPlayedPosition > 0) {
                            musicPlayer.seekTo(lastPlayedPosition);
                        }

                        musicPlayer.start();
                        playerImageView.setImageResource(R.drawable.div_song_play_button_pause);
                    } else {
                        BLog.i(TAG, "setOnPreparedListener music player is null");
                    }
                }
            });
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Starting again on completion makes the music loop from the beginning; the
                    // saved offset is not used here.
                    if (mp != null) {
                        if (!mp.isPlaying()) {
                            musicPlayer.start();
                            playerImageView.setImageResource(R.drawable.div_song_play_button_pause);
                        }
                    }
                }
            });
            musicPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            BLog.w(TAG, e);
        }
    }

    /**
     * Only the value "F", in any letter case, picks the like01 icon; any other value, including
     * null, picks like02. The label is the fixed cast_like_count_label string.
     */
    private void setLikeTextView(String isLike, int likeCount) {
        if ("F".equalsIgnoreCase(isLike)) {
            likeTextView.setCompoundDrawablesWithIntrinsicBounds(DorviLixUtils.getDrawable(R.drawable.doodledoodle_detail_ico_like01), null, null, null);
        } else {
            likeTextView.setCompoundDrawablesWithIntrinsicBounds(DorviLixUtils.getDrawable(R.drawable.doodledoodle_detail_ico_like02), null, null, null);
        }
        likeTextView.setText(context.getString(R.string.cast_like_count_label));
    }

    public void setReply(List<Reply> replies) {
        replyTextView.setText(context.getString(R.string.cast_reply_label));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cast_contents_player_imageview:
                togglePlay();
                break;
            case R.id.cast_contents_report_textview:
                openReportDialog();
                break;
            case R.id.cast_contents_like_textview:
                toggleLike();
                break;
            case R.id.cast_contents_reply_textview:
                // ReplyActivity receives the cast number as a string along with the theme_category
                // extra "43".
                intent = new Intent(context, ReplyActivity.class);
                intent.putExtra("num", String.valueOf(cast.getNum()));
                intent.putExtra("theme_category", "43");
                context.startActivity(intent);
                break;
            case R.id.cast_contents_share_textview:
                // The share dialog receives the cast number, title and thumbnail of the stored
                // cast.
                CommonShareDialog commonShareDialog = new CommonShareDialog(context, String.valueOf(cast.getNum()), cast.getTitle(), cast.getThumbnail());
                commonShareDialog.show();
                break;
        }
    }

    /**
     * Does nothing until startMusic has created a player, so for casts without background music
     * the toggle has no effect. Resuming goes through startMusic, which sets and prepares the
     * source again and then seeks to the offset saved by the pause.
     */
    private void togglePlay() {
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPause();
                BLog.i(TAG, "play stop , getCurrentPosition : " + lastPlayedPosition);
            } else {
                startMusic(cast.getBgm());

                BLog.i(TAG, "play start , getCurrentPosition : " + lastPlayedPosition);
            }
        }
    }

    /**
     * The caller must ensure musicPlayer is non-null. The position is read before stop and reset,
     * and reset returns the player to idle so that startMusic can set the data source again.
     */
    private void musicPause() {
        lastPlayedPosition = musicPlayer.getCurrentPosition();

        musicPlayer.stop();
        musicPlayer.reset();
        playerImageView.setImageResource(R.drawable.div_song_play_button_play);
    }

    /**
     * Builds a four-choice dialog in which each button sends a report mail whose body starts with
     * that button's label.
     */
    private void openReportDialog() {
        CustomSelectDialogWithCancel reportDialog = new CustomSelectDialogWithCancel(context, true);
        reportDialog.setButtonText1(getResources().getString(R.string.report_type1));
        reportDialog.setButtonText2(getResources().getString(R.string.report_type2));
        reportDialog.setButtonText3(getResources().getString(R.string.report_type3));
        reportDialog.setButtonText4(getResources().getString(R.string.report_type4));
        reportDialog.getButton1().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(getResources().getString(R.string.report_type1), cast);
            }
        });

        reportDialog.getButton2().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(getResources().getString(R.string.report_type2), cast);

            }
        });

        reportDialog.getButton3().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(getResources().getString(R.string.report_type3), cast);

            }
        });

        reportDialog.getButton4().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(getResources().getString(R.string.report_type4), cast);
            }
        });

        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }
    }

    /**
     * Opens the system chooser for an ACTION_SEND mail. Its subject joins the app name, the report
     * title and the cast title, and its body lists the report type, device model, OS version and
     * this app's version name. The version lookup by package name can throw NameNotFoundException,
     * which is logged, and then no chooser opens.
     */
    private void report(String repostType, Cast cast) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "[" + context.getString(R.string.app_name) + getResources().getString(R.string.report_title) + "] " + cast.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, repostType
                            + "\nMODEL : " + Build.MODEL
                            + "\nOS version : " + DorviLixUtils.getOSVerion()
                            + "\nApp version : " + this.getContext().getPackageManager().getPackageInfo("com.dorvilix.doodledoodle", 0).versionName

            );
            this.getContext().startActivity(Intent.createChooser(intent, "Contact Us"));
        } catch (PackageManager.NameNotFoundException e) {
            BLog.e(TAG, e);
        }
    }

    /**
     * The server replies with the cast's new like state. A toast image reflecting that state is
     * shown and the like icon is refreshed from it. A null body or a failed request changes
     * nothing.
     */
    private void toggleLike() {
        castService.like(cast.getNum(), SharedPreferencesHandler.getUserId(), new Callback<Cast>() {
            @Override
            public void success(Cast likeInfo, Response response) {
                if (likeInfo != null) {
                    View view;
                    // Value "F" picks the toast_incur image, and any other value picks
                    // toast_dislike.
                    if ("F".equalsIgnoreCase(likeInfo.getIsLike())) {
                        view = View.inflate(context, R.layout.widget_toast, null);
                        view.findViewById(R.id.widget_toast_image).setBackgroundResource(R.drawable.toast_incur);
                    } else {
                        view = View.inflate(context, R.layout.widget_toast, null);
                        view.findViewById(R.id.widget_toast_image).setBackgroundResource(R.drawable.toast_dislike);
                    }
                    if (view != null) {
                        Toast toast = new Toast(context);
                        toast.setView(view);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    setLikeTextView(likeInfo.getIsLike(), likeInfo.getLikeCount());
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Sets the play icon even when no player exists. isPlaying can throw IllegalStateException in
     * some player states, such as after release, and that exception is caught and logged.
     */
    public void musicPlayerPause() {
        playerImageView.setImageResource(R.drawable.div_song_play_button_play);
        if (musicPlayer != null) {
            try {
                if (musicPlayer.isPlaying()) {
                    musicPause();
                }
            } catch (IllegalStateException ise) {
                BLog.e(TAG, ise);
            }
        }
    }

    /**
     * Stops playback and frees the player's resources; after release the player cannot be prepared
     * again.
     */
    public void musicPlayerRelease() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
        }
    }

    /**
     * Negative positions are ignored. CastMediaDialog calls this on each page change so that this
     * pager follows the full-screen one.
     */
    public void setViewPagerCurrent(int position) {
        if (viewPager != null && position > -1) {
            viewPager.setCurrentItem(position);
        }
    }
}
