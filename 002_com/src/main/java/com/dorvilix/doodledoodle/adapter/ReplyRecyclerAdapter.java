/*
 * Binds Reply items into RecyclerView rows showing a profile thumbnail, a level badge, the
 * nickname, the time, the contents with @mentions coloured, and an optional sticker or photo. The
 * rows also act on taps. The profile image opens the author's MypageFragmentActivity, an attached
 * photo opens DetailContentsImageFragmentActivity, and tapping the row appends a mention to the
 * shared EditText. The delete button appears only on the current user's replies; it confirms, then
 * deletes either through a ReplyInfoAsyncTask URL or through CastService depending on
 * themeCategory. Outcomes reach the caller through ReplySelectCompleteListener. setList must
 * supply data before rows bind.
 */
package com.dorvilix.doodledoodle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.DetailContentsImageFragmentActivity;
import com.dorvilix.doodledoodle.activity.MypageFragmentActivity;
import com.dorvilix.doodledoodle.asynctask.ReplyInfoAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Reply;
import com.dorvilix.doodledoodle.model.listener.ReplySelectCompleteListener;
import com.dorvilix.doodledoodle.model.service.CastService;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReplyRecyclerAdapter extends RecyclerView.Adapter<ReplyRecyclerAdapter.ReplyViewHolder> {

    /**
     * Null until setList is called; getItemCount treats null as zero rows, so nothing is bound
     * before then.
     */
    private List<Reply> replies;
    private final String TAG                      = ReplyRecyclerAdapter.class.getSimpleName();
    private final Context context;
    protected ImageLoader imageLoader             = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    private final ReplySelectCompleteListener replySelectCompleteListener;
    private final String themeCategory;
    /**
     * Number of the parent post. getReplyInfo parses it with Integer.parseInt after a CastService
     * delete succeeds, so it must hold a numeric string.
     */
    private final String num;
    private final EditText editText;

    private CastService castService;

    public ReplyRecyclerAdapter(Context context, ReplySelectCompleteListener replySelectCompleteListener, String themeCategory, String num, EditText editText) {
        this.context = context;
        this.replySelectCompleteListener = replySelectCompleteListener;
        this.themeCategory = themeCategory;
        this.num = num;
        this.editText = editText;
        this.castService = ServiceHandler.getHandler(CastService.class, false);

        BitmapFactory.Options option = new BitmapFactory.Options();
        // Halves each decoded dimension. With EXACTLY scaling and RGB_565, profile, sticker and
        // photo images all use these same options.
        option.inSampleSize = 2;
        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.profile_none)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Stores the reference only, without a refresh; the caller must notify the adapter afterwards.
     */
    public void setList(List<Reply> list) {
        this.replies = list;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated against the parent with attachToRoot false, so the parent's layout
        // params apply but the RecyclerView itself adds the view.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reply_list, viewGroup, false);
        return new ReplyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder replyViewHolder, final int position) {
        // Both position and this reply are captured by every listener set below, so those
        // listeners act on the item as it was at bind time.
        final Reply thisPositionReply = replies.get(position);

        // equals is called on the stored user id, which therefore must be non-null. The button
        // shows only when that id matches the reply's author id.
        if(SharedPreferencesHandler.getUserId().equals(thisPositionReply.getU_id()))
            replyViewHolder.replyDeleteButton.setVisibility(View.VISIBLE);
        else
            replyViewHolder.replyDeleteButton.setVisibility(View.GONE);

        // An empty thumbnail skips loading and applies the fixed background resource directly.
        if (StringUtils.isNotEmptyString(thisPositionReply.getThumb())) {
            imageLoader.displayImage(thisPositionReply.getThumb(), replyViewHolder.replyProfileImage, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load falls back to the same fixed background resource used for an
                    // empty thumbnail.
                    view.setBackgroundResource(2130838397);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals(""))
                        view.setBackgroundResource(2130838397);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        else
            replyViewHolder.replyProfileImage.setBackgroundResource(2130838397);

        // The listener is replaced on every bind, so a recycled row always opens the page of its
        // current reply's author under the "id" extra.
        replyViewHolder.replyProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //프로필 이미지 클릭시 해당유저의 마이페이지로 이동
                Intent goIntent = new Intent(context, MypageFragmentActivity.class);
                goIntent.putExtra("id", thisPositionReply.getU_id());
                context.startActivity(goIntent);
            }
        });

        // Only an exact empty string hides both images. A null address reaches the else branch,
        // where startsWith throws, the exception is caught and ssb becomes false, so the photo
        // path runs with that null address.
        if ("".equals(thisPositionReply.getImage_addr())) {
            replyViewHolder.replyImage.setVisibility(View.GONE);
            replyViewHolder.replySticker.setVisibility(View.GONE);
        }
        else {
            boolean ssb;
            try {
                // Stickers are told apart from photos only by this URL prefix.
                ssb = thisPositionReply.getImage_addr().startsWith("http://files.app.example/owfs/sticker/");
            } catch (Exception e) {
                ssb = false;
                e.printStackTrace();
            }

            if(ssb) {
                replyViewHolder.replySticker.setVisibility(View.VISIBLE);
                replyViewHolder.replyImage.setVisibility(View.GONE);
                // The sticker is a square with side screen width / 5 * 1.7. For example, 1080 / 5
                // = 216, and 216 * 1.7 = 367.2, which is cast to 367 pixels. It sits below the
                // contents text.
                RelativeLayout.LayoutParams param =new RelativeLayout.LayoutParams((int)(AppContext.getScreenWidth() / 5 * 1.7), (int)(AppContext.getScreenWidth() / 5 * 1.7));
                param.addRule(RelativeLayout.BELOW, R.id.reply_contents_textView);
                replyViewHolder.replySticker.setLayoutParams(param);
                imageLoader.displayImage(thisPositionReply.getImage_addr(), replyViewHolder.replySticker, options);
            }
            else {
                replyViewHolder.replySticker.setVisibility(View.GONE);
                replyViewHolder.replyImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(thisPositionReply.getImage_addr(), replyViewHolder.replyImage, options);

                // The photo click listener is set only in this branch. In the other branches the
                // photo view is GONE, so a listener left over from recycling cannot be tapped.
                replyViewHolder.replyImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //이미지 클릭시 큰 이미지뷰로 보여줌
                        String[] images = {thisPositionReply.getImage_addr()};
                        Intent intent = new Intent(context, DetailContentsImageFragmentActivity.class);
                        intent.putExtra("image_addr", images);
                        intent.putExtra("start", 0);
                        context.startActivity(intent);
                    }
                });
            }
        }

        // The level defaults to 1 whenever ptr is not an integer. For example, "abc" or null makes
        // parseInt throw, the exception is caught, and lv stays 1.
        int lv = 1;
        try{
            lv = Integer.parseInt(thisPositionReply.getPtr());
        }catch (Exception e){
            e.printStackTrace();
        }

        // The same level value drives the badge background, text colour and label, so the three
        // stay consistent.
        replyViewHolder.replyLevelTextView.setBackgroundResource(LevelUtils.getLevelBackgroundResource(lv));
        replyViewHolder.replyLevelTextView.setTextColor(LevelUtils.getLevelTextColor(lv));
        replyViewHolder.replyLevelTextView.setText(LevelUtils.getLevelText(lv));

        // Html.fromHtml parses the contents inside these wrapping tags.
        String startSpan = "<HTML>";
        String finishSpan = "</HTML>";

        // Longer names go first, so "@Kimberly" is not taken for "@Kim" followed by "berly".
        List<String> names = new ArrayList<>();
        // Every reply's author name is collected, duplicates included; String.valueOf turns a null
        // name into the text "null".
        for(int j=0; j<replies.size(); j++) {
            names.add(String.valueOf(replies.get(j).getU_name()));
        }
        // Sorts names by descending length. Collections.sort is stable, so names of equal length
        // keep their list order.
        Collections.sort(names, (a, b) -> b.length() - a.length());
        for(String name : names) {
            // Each "@name" becomes coloured markup and the "@" is dropped; for example "@Kim hi"
            // becomes "<FONT color='#aa00ff'>Kim</FONT> hi". The result is written back into the
            // Reply, so the stored contents change, not only the display.
            thisPositionReply.setContents(thisPositionReply.getContents().replace("@" + name, peopleSearch(name)));
        }

        // Newlines become <br> because HTML parsing would otherwise collapse them into spaces.
        replyViewHolder.replyContentsTextView.setText(Html.fromHtml(startSpan + thisPositionReply.getContents().replace("\n", "<br>")+finishSpan));
        replyViewHolder.replyNicknameTextView.setText(thisPositionReply.getU_name());
        replyViewHolder.replyTimeTextView.setText(thisPositionReply.getWr_time());

        replyViewHolder.replyDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, so isShowing is false and show always runs
                // before the texts are set.
                final CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(context);
                if(!customQuestionDialog.isShowing())
                    customQuestionDialog.show();
                customQuestionDialog.setButtonText1(context.getString(R.string.ok));
                customQuestionDialog.setButtonText2(context.getString(R.string.no));
                customQuestionDialog.setContent(context.getString(R.string.delete_reply));

                customQuestionDialog.getButton1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customQuestionDialog.dismiss();
                        // Connectivity is checked after dismissing. When offline, only a toast
                        // appears and the row is kept.
                        if (AppContext.isOnConnection()) {
                            // These resource-string categories and the final else branch send the
                            // same delete request; only category "43" goes through CastService
                            // instead.
                            if (themeCategory.equals(context.getString(R.string.hash_news)) ||
                                    themeCategory.equals(context.getString(R.string.hash_challenge_mission)) ||
                                themeCategory.equals(context.getString(R.string.hash_help_ranking)) ||
                                themeCategory.equals(context.getString(R.string.canvas_log)) ||
                                themeCategory.equals(context.getString(R.string.canvas_log_news))||
                                themeCategory.equals(context.getString(R.string.canvas_log_notice))||
                                themeCategory.equals(context.getString(R.string.challenge_teaching_material))||
                                themeCategory.equals(context.getString(R.string.drawing_tip))||
                                themeCategory.equals(context.getString(R.string.good_sharing))||
                                themeCategory.equals(context.getString(R.string.confirm))) {

                                String num = thisPositionReply.getNum();
                                String parent = thisPositionReply.getParent();
                                String u_id = SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount();
                                // Converts the category text into the numeric theme_category
                                // parameter the delete URL expects.
                                int theme_category = ThemeRequestAddressUtils.getCategoryNumber(themeCategory);

                                // THREAD_POOL_EXECUTOR runs this task in parallel instead of
                                // queueing it behind other AsyncTasks; the task reports its result
                                // to replySelectCompleteListener.
                                new ReplyInfoAsyncTask(replySelectCompleteListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "https://api.app.example/doodle/theme/Development/theme_reply_deleteV2.php?" +
                                                "num=" + num + "&" +
                                                "parent=" + parent + "&" +
                                                "u_id=" + u_id + "&" +
                                                "theme_category=" + theme_category
                                );
                            }
                            else if (themeCategory.equals("43")) {
                                // The reply number is parsed to int here, so a non-numeric num
                                // throws NumberFormatException inside this click handler.
                                castService.deleteReply(Integer.parseInt(thisPositionReply.getNum()), SharedPreferencesHandler.getUserId(), new Callback<String>() {
                                    @Override
                                    public void success(String s, Response response) {
                                        // Only the exact reply "R0000" triggers a reload; any
                                        // other string is silently ignored.
                                        if (StringUtils.isNotEmptyString(s) && "R0000".equals(s)) {
                                            // This num is the adapter's post-number field, not the
                                            // reply's number, so the reload fetches all replies
                                            // for the post.
                                            getReplyInfo(Integer.parseInt(num));
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // A network or server error only shows a toast; the row
                                        // was already removed locally below.
                                        ToastUtils.ToastShow(context, context.getString(R.string.selection_reply_fail));
                                    }
                                });
                            }
                            else {
                                String num = thisPositionReply.getNum();
                                String parent = thisPositionReply.getParent();
                                String u_id = SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount();
                                int theme_category = ThemeRequestAddressUtils.getCategoryNumber(themeCategory);

                                new ReplyInfoAsyncTask(replySelectCompleteListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "https://api.app.example/doodle/theme/Development/theme_reply_deleteV2.php?" +
                                                "num=" + num + "&" +
                                                "parent=" + parent + "&" +
                                                "u_id=" + u_id + "&" +
                                                "theme_category=" + theme_category
                                );
                            }

                            // The row is removed at once, without waiting for the server, using
                            // the position captured at bind time, and the whole list is redrawn.
                            replies.remove(position);
                            notifyDataSetChanged();
                        }
                        else
                            ToastUtils.ToastShow(context, R.string.network_impossible);
                    }
                });

                // The second button only closes the dialog; nothing is sent.
                customQuestionDialog.getButton2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customQuestionDialog.dismiss();
                    }
                });
            }
        });

         replyViewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nicknames are compared, not ids, so tapping one's own reply adds no mention;
                // otherwise " @name " is appended to the existing text.
                if (!SharedPreferencesHandler.getNickName ().equals( thisPositionReply.getU_name() ) ) {
                    editText.setText(editText.getText().toString() + " @" + thisPositionReply.getU_name() + " ");
                    // Moves the cursor to the end so typing continues after the new mention.
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });

    }

    /*
   * 닉네임을 강조 색상의 FONT 태그로 감쌈
   */
    private String peopleSearch(String search_name) {

        // Wraps the bare name, without "@", in a FONT tag with a fixed purple colour; the name is
        // inserted as is.
        return "<FONT color='#aa00ff'>" + search_name + "</FONT>";
    }

    @Override
    public int getItemCount() {
        // A null list, present before setList is called, counts as zero rows.
        if(replies == null)
            return 0;
        return replies.size();
    }

    /**
     * Fetches the replies for the given post number and hands them to the listener. On success
     * they are copied into a new ArrayList; on failure the listener receives null and must handle
     * it. When offline, only a toast is shown.
     */
    private void getReplyInfo(int numStr) {
        if (AppContext.isOnConnection()) {

            castService.reply(numStr, new Callback<List<Reply>>() {
                @Override
                public void success(List<Reply> s, Response response) {
                    BLog.d(TAG, "initList success.");
                    // This local list shadows the field, so the adapter's own list is not updated
                    // here; the listener decides what to display.
                    ArrayList<Reply> replies = new ArrayList<Reply>();
                    replies.addAll(s);
                    replySelectCompleteListener.onGetReplyComplete(replies);
                }

                @Override
                public void failure(RetrofitError error) {
                    replySelectCompleteListener.onGetReplyComplete(null);
                }
            });
        }
        else
            ToastUtils.ToastShow(context, R.string.network_impossible);
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    public class ReplyViewHolder  extends RecyclerView.ViewHolder {
        LinearLayout replyLayout;
        RoundedImageView replyProfileImage;
        ImageView replyImage, replySticker;
        TextView replyLevelTextView, replyNicknameTextView, replyContentsTextView, replyTimeTextView;
        Button replyDeleteButton;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.reply_layout);
            replyProfileImage = (RoundedImageView) itemView.findViewById(R.id.reply_profileImage);
            replyLevelTextView = (TextView) itemView.findViewById(R.id.reply_level_textView);
            replyNicknameTextView = (TextView) itemView.findViewById(R.id.reply_nickname_textView);
            replyDeleteButton = (Button) itemView.findViewById(R.id.reply_delete_button);
            replyTimeTextView = (TextView) itemView.findViewById(R.id.reply_time_textView);
            replyContentsTextView = (TextView) itemView.findViewById(R.id.reply_contents_textView);
            replyImage = (ImageView) itemView.findViewById(R.id.reply_photo_image);
            replySticker = (ImageView) itemView.findViewById(R.id.reply_sticker_image);
        }
    }
}
