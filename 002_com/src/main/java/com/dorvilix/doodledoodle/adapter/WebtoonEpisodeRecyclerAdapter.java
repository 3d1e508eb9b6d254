/*
 * Backs a RecyclerView for one webtoon: a header row with the title image, author picture and
 * name, homepage links, a bookmark toggle, a first-episode button and a serialisation-day line,
 * followed by one row per episode. setWebtoonInfo must run before the header binds, because
 * onBindHeaderView reads webtoonInfo without a null check. Episode rows either open the viewer
 * directly or first ask the server through checkAvailableEpisode. Depending on the result code,
 * that check opens the viewer, shows a purchase dialog that leads to purchaseEpisode, or shows a
 * dialog pointing to the coin shop. Every service callback ignores failures, so a network error
 * leaves the screen unchanged.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.CoinShopFragmentActivity;
import com.dorvilix.doodledoodle.activity.DoodleDoodleWebViewActivity;
import com.dorvilix.doodledoodle.activity.DoodleWebtoonEpisodeViewActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.WebtoonEpisode;
import com.dorvilix.doodledoodle.model.WebtoonInfo;
import com.dorvilix.doodledoodle.model.service.WebtoonService;
import com.dorvilix.doodledoodle.view.component.DialogConfirm;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebtoonEpisodeRecyclerAdapter extends CommonRecyclerViewAdapter {

    /**
     * Log tag passed to every BLog call in this adapter.
     */
    public static final String TAG = WebtoonEpisodeRecyclerAdapter.class.getSimpleName();

    /**
     * The loader is a shared singleton, and the one options object below is reused for the header
     * images and for every episode row.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    /**
     * May be null, and getBasicItemCount then reports zero rows; onBindBasicItemView indexes it
     * directly.
     */
    private List<WebtoonEpisode> webtoonEpisodeList;
    private WebtoonInfo webtoonInfo;

    /**
     * Obtained once in the constructor; the bookmark, availability and purchase calls all go
     * through it.
     */
    private WebtoonService webtoonService;

    /**
     * Used as the Context for intents, strings, toasts and dialogs, and finished when the user
     * heads to the coin shop.
     */
    private Activity activity;

    /**
     * Builds the shared image options once, so binding rows only has to hand them to the loader.
     */
    public WebtoonEpisodeRecyclerAdapter(Activity activity) {
        this.activity = activity;
        this.webtoonService = ServiceHandler.getHandler(WebtoonService.class, false);

        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size above 1 makes the decoder subsample the image, trading resolution for
        // memory; RGB_565 below stores 2 bytes per pixel instead of the 4 of ARGB_8888.
        option.inSampleSize = 5;

        // While a download runs, the preview drawable is shown, results are cached on disk, and
        // images are scaled exactly to the view bounds set during binding.
        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.icon_incon_list_preview)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * info must be non-null; its episode list replaces the current one. No notify call is made
     * here, so redrawing is left to the caller.
     */
    public void setWebtoonInfo(WebtoonInfo info) {
        this.webtoonInfo = info;
        setWebtoonEpisodeList(webtoonInfo.getWebtoonEpisodeList());
    }

    /**
     * A null list is allowed here and gives zero items. The header's first-episode click then
     * does nothing.
     */
    public void setWebtoonEpisodeList(List<WebtoonEpisode> webtoonEpisodeList) {
        this.webtoonEpisodeList = webtoonEpisodeList;
    }

    /**
     * Turns on the header row, whose views come from onCreateHeaderViewHolder and
     * onBindHeaderView.
     */
    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_webtoon_title_info, parent, false);
        return new HeaderViewHolder(itemView);
    }

    @Override
    public void onBindHeaderView(final RecyclerView.ViewHolder holder, int position) {

        // The header image is sized to the full screen width and half that height, e.g. 1080 px
        // wide gives 1080 x 540.
        ViewGroup.LayoutParams image_params = ((HeaderViewHolder)holder).webtoonTitleImage.getLayoutParams();
        image_params.width = AppContext.getScreenWidth();
        image_params.height = (int)(AppContext.getScreenWidth() * 0.5f);
        ((HeaderViewHolder)holder).webtoonTitleImage.setLayoutParams(image_params);

        // The title image uses the same subsampled RGB_565 options as the episode images.
        imageLoader.displayImage(webtoonInfo.getWtTitleImage(), ((HeaderViewHolder)holder).webtoonTitleImage, options);

        // The listener puts a placeholder background behind the author picture when loading starts
        // or fails.
        imageLoader.displayImage(webtoonInfo.getWtAuthorImage(), ((HeaderViewHolder)holder).webtoonAuthorPicture, options
                , new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                view.setBackgroundResource(R.drawable.icon_profile_loading);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                view.setBackgroundResource(R.drawable.icon_profile_loading);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // On success the background is reset only for an empty URI; otherwise the
                // background set in onLoadingStarted stays behind the loaded image.
                if ("".equals(imageUri)) {
                    view.setBackgroundResource(R.drawable.icon_profile_loading);
                }
            }

            // A cancelled load leaves whatever background onLoadingStarted set.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        ((HeaderViewHolder)holder).webtoonTitle.setText(webtoonInfo.getWtTitle());
        ((HeaderViewHolder)holder).webtoonTitle.setSelected(true);

        ((HeaderViewHolder)holder).webtoonAuthor.setText(webtoonInfo.getWtAuthorName());
        ((HeaderViewHolder)holder).webtoonAuthor.setSelected(true);

        ((HeaderViewHolder)holder).webtoonHomepageLayout.setOnClickListener(
                (View v) -> openHomeUrl(webtoonInfo.getWtHomepage())
        );

        ((HeaderViewHolder)holder).webtoonAuthorHomepageLayout.setOnClickListener(
                (View v) -> openHomeUrl(webtoonInfo.getWtAuthorHomepage())
        );

        ((HeaderViewHolder)holder).webtoonBookmark.setImageResource(
                "0".equals(webtoonInfo.getIsBookmark()) ? R.drawable.icon_bookmark_off : R.drawable.icon_bookmark_on
        );
        ((HeaderViewHolder)holder).webtoonBookmarkLinerLayout.setOnClickListener(
                (View v) -> webtoonService.setBookmarkWebToons(webtoonInfo.getWtLinkNum(), SharedPreferencesHandler.getUserId(),
                        new Callback<String>() {
                            // The icon and the toast follow the server reply, not the cached
                            // isBookmark value: a reply of "0" shows the off icon and the removed
                            // message, and any other reply shows the on icon and the added
                            // message.
                            @Override
                            public void success(String result, Response response) {
                                ((HeaderViewHolder)holder).webtoonBookmark.setImageResource(
                                        "0".equals(result) ? R.drawable.icon_bookmark_off : R.drawable.icon_bookmark_on
                                );
                                // Both bookmark strings take the webtoon title as their format
                                // argument.
                                ToastUtils.ToastShow(activity, activity.getString(
                                        "0".equals(result) ? R.string.bookmark_removed
                                                : R.string.bookmark_added, webtoonInfo.getWtTitle()));
                            }

                            // On failure the icon keeps its previous state and no message appears.
                            @Override
                            public void failure(RetrofitError error) {
                                // Do Nothing;
                            }
                        })
        );

        ((HeaderViewHolder)holder).webtoonFirstEpisode.setOnClickListener(
                (View v) -> {
                    // The null and empty guard makes the tap do nothing when no list is set.
                    // Otherwise the last element is opened; for example, with three episodes that
                    // is index 2.
                    if (webtoonEpisodeList != null && !webtoonEpisodeList.isEmpty()) {
                        openEpisodeViewActivity(webtoonInfo.getWtNum(), webtoonEpisodeList.get(webtoonEpisodeList.size()-1).getEpisode());
                    }
                }
        );

        ((HeaderViewHolder)holder).webtoonListTitle.setText(getListTitleText(webtoonInfo.getWtDayOfWeek()));
    }

    /**
     * Opens the URL in the in-app web view only when it is non-null and contains "http" anywhere;
     * any other value, including null, shows the no-homepage toast.
     */
    private void openHomeUrl(String homepageUrl) {
        if (homepageUrl != null && homepageUrl.contains("http")) {
            Intent intent = new Intent(activity, DoodleDoodleWebViewActivity.class);
            intent.putExtra("loadurl", homepageUrl);
            activity.startActivity(intent);
        } else {
            ToastUtils.ToastShow(activity, activity.getString(R.string.error_no_homepage));
        }
    }

    /**
     * The extra keys must match what the episode viewer reads; the log line runs after the
     * activity has been started.
     */
    private void openEpisodeViewActivity(int webtoonCode, int episode) {
        Intent intent = new Intent(activity, DoodleWebtoonEpisodeViewActivity.class);
        intent.putExtra("WEBTOON_CODE", webtoonCode);
        intent.putExtra("WEBTOON_EPISODE_NUM", episode);
        activity.startActivity(intent);
        BLog.d(TAG, "webtoon code : " + webtoonCode + ", episode : " + episode);
    }

    /**
     * todayWeek must be non-null. It is a semicolon-separated list of day codes, each mapped to a
     * one-character day label and joined with ", ". For example, "2;4" gives the labels for codes
     * 2 and 4 separated by ", ".
     */
    private String getListTitleText(String todayWeek) {
        BLog.d(TAG, "todayWeek : " + todayWeek);
        StringBuffer dayOfWeekText = new StringBuffer();
        String[] days = todayWeek.split(";");
        for(String day : days) {

            // Skips empty pieces, such as the one produced by a leading semicolon.
            if (day == null || "".equals(day)) {
                continue;
            }

            // A non-numeric piece throws NumberFormatException from parseInt; numbers outside 1 to
            // 7 match no case and add nothing.
            switch (Integer.parseInt(day)) {
                case 1 :
                    dayOfWeekText = appendString(dayOfWeekText, "일");
                    break;

                case 2 :
                    dayOfWeekText = appendString(dayOfWeekText, "월");
                    break;

                case 3 :
                    dayOfWeekText = appendString(dayOfWeekText, "화");
                    break;

                case 4 :
                    dayOfWeekText = appendString(dayOfWeekText, "수");
                    break;

                case 5 :
                    dayOfWeekText = appendString(dayOfWeekText, "목");
                    break;

                case 6 :
                    dayOfWeekText = appendString(dayOfWeekText, "금");
                    break;

                case 7 :
                    dayOfWeekText = appendString(dayOfWeekText, "토");
                    break;
            }
        }

        // The joined labels are wrapped in a fixed prefix and suffix, so input with no valid codes
        // still returns the prefix and suffix with nothing between them.
        return "매주 " + dayOfWeekText.toString() + "요일 연재";
    }

    /**
     * Adds ", " only when the buffer already holds text, e.g. an empty buffer plus A gives "A",
     * then plus B gives "A, B". The same buffer is returned, so reassigning it at call sites
     * changes nothing.
     */
    private StringBuffer appendString(StringBuffer dayOfWeekText, String text) {
        return (dayOfWeekText.length() > 0 ? dayOfWeekText.append(", ") : dayOfWeekText).append(text);
    }

    /**
     * A null list counts as zero episode rows, leaving only the header.
     */
    @Override
    public int getBasicItemCount() {
        return webtoonEpisodeList != null ? webtoonEpisodeList.size() : 0;
    }

    /**
     * All episode rows share view type 0, so every one uses the same layout.
     */
    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_webtoon_episode, parent, false);
        return new EpisodeViewHolder(itemView);
    }

    /**
     * Each branch below sets the notice visibility, the image click listener and all three texts,
     * so a recycled holder keeps no state from its previous episode.
     */
    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, int position) {
        final WebtoonEpisode webtoonEpisode = webtoonEpisodeList.get(position);

        // Episode images span the screen width at 0.4 of it in height, e.g. 1080 px wide gives
        // 1080 x 432.
        ViewGroup.LayoutParams image_params = ((EpisodeViewHolder)holder).epTitleImage.getLayoutParams();
        image_params.width = AppContext.getScreenWidth();
        image_params.height = (int)(AppContext.getScreenWidth() * 0.4f);
        ((EpisodeViewHolder)holder).epTitleImage.setLayoutParams(image_params);

        imageLoader.displayImage(webtoonEpisode.getEpTitleImage(), ((EpisodeViewHolder) holder).epTitleImage, options);

        // Episodes of this type always show the publish-volume notice, clear the open date and
        // route taps through the server availability check.
        if ("5602".equals(webtoonEpisode.getEpType())) {
            ((EpisodeViewHolder)holder).epNotice.setText(activity.getString(R.string.publish_vol));
            ((EpisodeViewHolder)holder).epNoticeLinearLayout.setVisibility(View.VISIBLE);
            ((EpisodeViewHolder)holder).epTitleImage.setOnClickListener(
                    (View v) -> checkAvailableEpisode(webtoonInfo.getWtNum(), webtoonEpisode.getEpisode())
            );
            ((EpisodeViewHolder)holder).epOpenDate.setText("");
            ((EpisodeViewHolder)holder).epEpisode.setText(String.valueOf(webtoonEpisode.getEpisode()));
            ((EpisodeViewHolder)holder).epPreviewFee.setText(activity.getString(R.string.ep_preview_free, webtoonEpisode.getEpPreviewFee()));
        } else {
            // A positive open-date difference shows that count in the notice, routes the tap
            // through the availability check and shows the fee with the coin suffix; zero or less
            // hides the notice, opens the episode directly and shows the read label.
            if (webtoonEpisode.getEpOpenDateDiff() > 0) {
                ((EpisodeViewHolder) holder).epNotice.setText(activity.getString(R.string.publish_notice, webtoonEpisode.getEpOpenDateDiff()));
                ((EpisodeViewHolder) holder).epNoticeLinearLayout.setVisibility(View.VISIBLE);
                ((EpisodeViewHolder) holder).epTitleImage.setOnClickListener(
                        (View v) -> checkAvailableEpisode(webtoonInfo.getWtNum(), webtoonEpisode.getEpisode())
                );
            } else {
                ((EpisodeViewHolder) holder).epNoticeLinearLayout.setVisibility(View.GONE);
                ((EpisodeViewHolder) holder).epTitleImage.setOnClickListener(
                        (View v) -> openEpisodeViewActivity(webtoonInfo.getWtNum(), webtoonEpisode.getEpisode())
                );
            }

            ((EpisodeViewHolder) holder).epOpenDate.setText(webtoonEpisode.getEpOpenDate());
            ((EpisodeViewHolder) holder).epEpisode.setText(String.valueOf(webtoonEpisode.getEpisode()));
            ((EpisodeViewHolder) holder).epPreviewFee.setText(
                    webtoonEpisode.getEpOpenDateDiff() > 0 ? webtoonEpisode.getEpPreviewFee() + activity.getString(R.string.coin)
                            : activity.getString(R.string.read)
            );
        }
    }

    /**
     * Asks the server whether the user may open this episode and branches on the returned result
     * code; an unlisted code shows a generic error toast.
     */
    private void checkAvailableEpisode(final int wtCode, final int episode) {
        webtoonService.checkAvailableEpisode(wtCode, episode, SharedPreferencesHandler.getUserId(), new Callback<WebtoonEpisode>() {
            @Override
            public void success(WebtoonEpisode episodeInfo, Response response) {
                // On the opening branch the viewer gets the episode number from the server reply,
                // not the number that was tapped.
                String resultCode = episodeInfo.getResultCode();
                if ("R5501".equals(resultCode)) {
                    openEpisodeViewActivity(wtCode, episodeInfo.getEpisode());
                } else if ("R5502".equals(resultCode)) {
                    showPurchaseDialog(episodeInfo);
                } else if ("R5503".equals(resultCode)) {
                    showNotEnoughCoinDialog();
                } else {
                    ToastUtils.ToastShow(activity, activity.getResources().getString(R.string.error));
                }
            }

            // A failed check shows nothing, so the tap seems to have no effect.
            @Override
            public void failure(RetrofitError error) {
                // Do Nothing;
            }
        });
    }

    /**
     * Fills the purchase popup with the episode number and preview fee. Purchase starts the
     * asynchronous purchaseEpisode call and then closes the dialog at once, without waiting for
     * the reply.
     */
    private void showPurchaseDialog(final WebtoonEpisode epInfo) {
        BLog.i(TAG, "showPurchaseDialog..");
        final DialogConfirm confirm = new DialogConfirm(activity);
        confirm.setContentView(R.layout.popup_author_purchase);

        TextView title = (TextView) confirm.findViewById(R.id.popup_title1);
        title.setText(activity.getResources().getString(R.string.ep_purchase, epInfo.getEpisode()));

        TextView desc = (TextView) confirm.findViewById(R.id.popup_desc);
        desc.setText(activity.getResources().getString(R.string.ep_preview_fee, epInfo.getEpPreviewFee() ));

        confirm.setButtonText1(activity.getString(R.string.purchase));
        confirm.setButtonText2(activity.getString(R.string.cancel));

        confirm.getButton1().setOnClickListener(
                (View v) -> {
                    purchaseEpisode(epInfo.getEpNum(), epInfo.getEpisode());
                    confirm.dismiss();
                }
        );

        confirm.getButton2().setOnClickListener(
                (View v) -> confirm.dismiss()
        );

        confirm.show();
    }

    /**
     * The first button opens the coin shop and finishes the current activity; the second button
     * only closes the dialog.
     */
    private void showNotEnoughCoinDialog() {
        BLog.i(TAG, "showPurchaseDialog..");
        final DialogConfirm confirm = new DialogConfirm(activity);
        confirm.setContentView(R.layout.popup_ticket_cash_confirm);

        confirm.setButtonText1(activity.getString(R.string.ticket_shop));
        confirm.setButtonText2(activity.getString(R.string.cancel));
        confirm.getButton1().setOnClickListener(
                (View v) -> {
                    // CLEAR_TOP is set and the "coinshop" extra is passed to the shop activity;
                    // finishing this activity means Back does not return to this list.
                    Intent i = new Intent(activity, CoinShopFragmentActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("coinshop", "2");
                    activity.startActivity(i);
                    activity.finish();
                    confirm.dismiss();
                }
        );
        confirm.getButton2().setOnClickListener(
                (View v) -> confirm.dismiss()
        );
        confirm.show();
    }

    /**
     * Buys the episode with the user id, episode key and device id, then acts on the reply string.
     */
    private void purchaseEpisode(int epNum, final int episode) {
        BLog.d(TAG, "purchaseEpisode = epNum : " + epNum + ", episode : " + episode);
        webtoonService.purchaseEpisode(SharedPreferencesHandler.getUserId(), epNum,
                AppContext.getDeviceId(),
                new Callback<String>() {
                    @Override
                    public void success(String result, Response response) {

                        // Codes are matched with contains, so they count anywhere in the reply.
                        // R5501 is tested before R5510, and either one opens the viewer with the
                        // episode number captured when the purchase started.
                        if (result.contains("R5501") || result.contains("R5510")) {
                            openEpisodeViewActivity(webtoonInfo.getWtNum(), episode);
                        } else if (result.contains("R5503")) {
                            showNotEnoughCoinDialog();
                        } else {
                            ToastUtils.ToastShow(activity, activity.getResources().getString(R.string.error));
                        }
                    }

                    // A failed purchase call shows nothing, and the dialog has already been
                    // dismissed.
                    @Override
                    public void failure(RetrofitError error) {
                        // Do Nothing;
                    }
                });
    }

    /**
     * No footer is used, which is why the footer create method can return null and the footer bind
     * method can be empty.
     */
    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Looks up the header views by ID once per holder, so binding works only with these cached
     * references.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView webtoonTitleImage;
        RoundedImageView webtoonAuthorPicture;

        TextView webtoonTitle;
        TextView webtoonAuthor;

        LinearLayout webtoonHomepageLayout;
        LinearLayout webtoonAuthorHomepageLayout;
        LinearLayout webtoonBookmarkLinerLayout;
        ImageView webtoonBookmark;

        TextView webtoonFirstEpisode;

        TextView webtoonListTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            webtoonTitleImage = (ImageView) itemView.findViewById(R.id.webtoon_title_image);
            webtoonAuthorPicture = (RoundedImageView) itemView.findViewById(R.id.webtoon_author_picture);
            webtoonTitle = (TextView) itemView.findViewById(R.id.webtoon_title);
            webtoonAuthor = (TextView) itemView.findViewById(R.id.webtoon_author);
            webtoonHomepageLayout = (LinearLayout) itemView.findViewById(R.id.webtoon_homepage_layout);
            webtoonAuthorHomepageLayout = (LinearLayout) itemView.findViewById(R.id.webtoon_author_homepage_layout);
            // The resource ID is used as spelled in the layout.
            webtoonBookmarkLinerLayout = (LinearLayout) itemView.findViewById(R.id.webtoon_bookamark_layout);
            webtoonBookmark = (ImageView) itemView.findViewById(R.id.webtoon_bookmark);
            webtoonFirstEpisode = (TextView) itemView.findViewById(R.id.webtoon_first_episode);
            webtoonListTitle = (TextView) itemView.findViewById(R.id.webtoon_list_title);
        }
    }

    /**
     * Caches the views of one episode row; the adapter rewrites all of them on each bind.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {

        ImageView epTitleImage;
        LinearLayout epNoticeLinearLayout;
        TextView epNotice;
        TextView epOpenDate;
        TextView epEpisode;
        TextView epPreviewFee;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            epTitleImage = (ImageView) itemView.findViewById(R.id.item_ep_title_image);
            epNoticeLinearLayout = (LinearLayout) itemView.findViewById(R.id.item_ep_notice_linear_layout);
            epNotice = (TextView) itemView.findViewById(R.id.item_ep_notice);
            epOpenDate = (TextView) itemView.findViewById(R.id.item_ep_open_date);
            epEpisode = (TextView) itemView.findViewById(R.id.item_ep_episode);
            epPreviewFee = (TextView) itemView.findViewById(R.id.item_ep_preview_fee);
        }
    }
}
