/*
 * Feeds a RecyclerView with an optional header of twelve menu shortcuts followed by one row per
 * curation, each row showing two or three preview images with localized titles. The header's menu
 * views all share this adapter as their click listener, and onClick picks either a menu dialog or
 * a direct activity launch by view id. Each curation row wires its item views to sendIntent, which
 * chooses a detail screen from the category name, adds the extras that screen reads, starts it,
 * and then reports the click on a background thread. The list, context and image options are
 * shared by every bind.
 */
package com.dorvilix.doodledoodle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.BellDetailActivity;
import com.dorvilix.doodledoodle.activity.FaceBookCoverDetailActivity;
import com.dorvilix.doodledoodle.activity.IconPackDetailActivity;
import com.dorvilix.doodledoodle.activity.KakaoProfileDetailActivity;
import com.dorvilix.doodledoodle.activity.KakaoWallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.LiveWallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.RequestActivity;
import com.dorvilix.doodledoodle.activity.StickerSendActivity;
import com.dorvilix.doodledoodle.activity.StylePackDetailActivity;
import com.dorvilix.doodledoodle.activity.ThemeDetailActivity;
import com.dorvilix.doodledoodle.activity.ThemePackageActivity;
import com.dorvilix.doodledoodle.activity.WallpaperDetailActivity;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.MainCuration;
import com.dorvilix.doodledoodle.view.component.CustomMainMenuDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Relies on the base adapter to place the header and basic rows; this class only supplies the
 * holders, the binding and the item count for each section.
 */
public class DecorRecyclerAdapter extends CommonRecyclerViewAdapter implements View.OnClickListener {
    private final String TAG = DecorRecyclerAdapter.class.getSimpleName();

    /**
     * Shared loader singleton; every displayImage call below uses it together with the options
     * built in the constructor.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and reused for every image, so a change here affects all rows
     * at once.
     */
    protected DisplayImageOptions options;

    private Context context;
    /**
     * Passed to useHeader; when false no menu header row is created.
     */
    private boolean header;

    /**
     * Starts empty so getBasicItemCount returns 0 before setList is called instead of failing.
     */
    private List<MainCuration> mainCurationList = new ArrayList<MainCuration>();

    public DecorRecyclerAdapter(Context context, boolean header) {
        this.context = context;
        this.header = header;

        BitmapFactory.Options option = new BitmapFactory.Options();// inSampleSize 실 이미지의 해상도를 낮추어 줌
        option.inSampleSize = 5;// 이미지 사이즈 줄임
        // RGB_565 stores 2 bytes per pixel instead of 4, and together with the sample size it
        // keeps the decoded thumbnails small; cacheOnDisk keeps downloaded files so rebinding a
        // row does not fetch them again.
        options = new DisplayImageOptions.Builder().decodingOptions(option).showImageOnLoading(2130838285)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Keeps the caller's list by reference rather than a copy, and the method itself does not
     * redraw anything.
     */
    public void setList(List<MainCuration> mainCurationList) {
        this.mainCurationList = mainCurationList;
    }

    @Override
    public boolean useHeader() {
        return header;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2130903175, parent, false);
        return new DecorHeaderViewHoler(view);
    }

    /**
     * Every one of the twelve menu views gets this adapter as its listener, so adding a thirteenth
     * needs both a holder field here and a case in onClick.
     */
    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof DecorHeaderViewHoler) {
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout1.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout2.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout3.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout4.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout5.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout6.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout7.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout8.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout9.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout10.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout11.setOnClickListener(this);
            ((DecorHeaderViewHoler) viewHolder).decorMenuLayout12.setOnClickListener(this);
        }
    }

    /**
     * No footer is used, which is why the footer create method can return null and the bind method
     * does nothing.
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
     * Every basic row uses the same layout, matching the constant type from getBasicItemType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2130903174, parent, false);
        return new DecorBasicViewHoler(view);
    }

    /**
     * The position is used directly as an index into mainCurationList, and rows whose curation has
     * too few items are hidden instead of bound.
     */
    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DecorBasicViewHoler) {
            // The title follows the app's locale string: when it equals Locale.KOREAN's string the
            // Korean title is used, otherwise the English one.
            final MainCuration mainCuration = mainCurationList.get(position);
            ((DecorBasicViewHoler) holder).curationTitle.setText((AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? mainCuration.getTitle() : mainCuration.getTitle_en()));

            // Category "26" needs more than one item and every other category needs more than two,
            // matching how many slots each branch fills. For example, two items in category "26"
            // show a two-image row, but two items in any other category hide the whole row.
            if (mainCuration.getItems() != null && mainCuration.getItems().size() > ("26".equals(mainCuration.getTheme_category()) ? 1 : 2)) {
                ((DecorBasicViewHoler) holder).curationLayout.setVisibility(View.VISIBLE);
                // This branch fills two slots and hides the third, so only indexes 0 and 1 are
                // read.
                if ("26".equals(mainCuration.getTheme_category())) {
                    ((DecorBasicViewHoler) holder).curationItemLayout3.setVisibility(View.GONE);

                    ((DecorBasicViewHoler) holder).curationItemTitle1.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? mainCuration.getItems().get(0).getTitle() : mainCuration.getItems().get(0).getTitle_en());
                    ((DecorBasicViewHoler) holder).curationItemTitle2.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? mainCuration.getItems().get(1).getTitle() : mainCuration.getItems().get(1).getTitle_en());

                    // Sizes both images to half the screen width before loading, so the loader
                    // decodes them at the final size.
                    setWallpaperLayoutParams(((DecorBasicViewHoler) holder).curationItemImage1);
                    setWallpaperLayoutParams(((DecorBasicViewHoler) holder).curationItemImage2);

                    // A failure in either load is only logged; the click listeners below are still
                    // attached.
                    try {
                        imageLoader.displayImage(mainCuration.getItems().get(0).getImage(), ((DecorBasicViewHoler) holder).curationItemImage1, options);
                        imageLoader.displayImage(mainCuration.getItems().get(1).getImage(), ((DecorBasicViewHoler) holder).curationItemImage2, options);
                    } catch (Exception e) {
                        BLog.e(TAG, e);
                    }
                } else {
                    ((DecorBasicViewHoler) holder).curationItemLayout3.setVisibility(View.VISIBLE);

                    ((DecorBasicViewHoler) holder).curationItemTitle1.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? mainCuration.getItems().get(0).getTitle() : mainCuration.getItems().get(0).getTitle_en());
                    ((DecorBasicViewHoler) holder).curationItemTitle2.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? mainCuration.getItems().get(1).getTitle() : mainCuration.getItems().get(1).getTitle_en());
                    ((DecorBasicViewHoler) holder).curationItemTitle3.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? mainCuration.getItems().get(2).getTitle() : mainCuration.getItems().get(2).getTitle_en());
                    // All three slots get the same size rule, picked from the curation's category.
                    setDefaultLayoutParams(((DecorBasicViewHoler) holder).curationItemImage1, mainCuration.getTheme_category());
                    setDefaultLayoutParams(((DecorBasicViewHoler) holder).curationItemImage2, mainCuration.getTheme_category());
                    setDefaultLayoutParams(((DecorBasicViewHoler) holder).curationItemImage3, mainCuration.getTheme_category());

                    // Loading errors are logged and do not stop the row from binding.
                    try {
                        imageLoader.displayImage(mainCuration.getItems().get(0).getImage(), ((DecorBasicViewHoler) holder).curationItemImage1, options);
                        imageLoader.displayImage(mainCuration.getItems().get(1).getImage(), ((DecorBasicViewHoler) holder).curationItemImage2, options);
                        imageLoader.displayImage(mainCuration.getItems().get(2).getImage(), ((DecorBasicViewHoler) holder).curationItemImage3, options);
                    } catch (Exception e) {
                        BLog.e(TAG, e);
                    }
                }
                ((DecorBasicViewHoler) holder).curationLink.setOnClickListener(v -> {
                    // Opens the curation link with ACTION_VIEW, so whichever installed app handles
                    // that URI shows it.
                    Uri uri = Uri.parse(mainCuration.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                });
                ((DecorBasicViewHoler) holder).curationItemLayout1.setOnClickListener(v -> {
                    // The category code is turned into a name before sendIntent; a null name makes
                    // the click do nothing.
                    sendIntent(mainCuration, 0, ThemeRequestAddressUtils.getCategoryName(mainCuration.getTheme_category()));
                });
                ((DecorBasicViewHoler) holder).curationItemLayout2.setOnClickListener(v -> {
                    sendIntent(mainCuration, 1, ThemeRequestAddressUtils.getCategoryName(mainCuration.getTheme_category()));
                });
                ((DecorBasicViewHoler) holder).curationItemLayout3.setOnClickListener(v -> {
                    // This listener is set even when the third slot is hidden; a GONE view cannot
                    // receive clicks, so index 2 is only read in the three-item layout.
                    sendIntent(mainCuration, 2, ThemeRequestAddressUtils.getCategoryName(mainCuration.getTheme_category()));
                });
            } else {
                ((DecorBasicViewHoler) holder).curationLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes a half-screen-wide image at a 0.9 ratio and crops it to fill. With a 1080 px screen, w
     * is 540 and the height is (int)(540 * 0.9f) = 486.
     */
    private void setWallpaperLayoutParams(ImageView imageView) {
        int w = AppContext.getScreenWidth() / 2;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = w;
        params.height = (int) (w * 0.9f);

        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Each image is a third of the screen wide. Category "39" gets a square, others a taller box:
     * with a 1080 px screen w is 360, so "39" gives 360 x 360 and any other gives (int)(360 *
     * 1.6657143f) = 599 in height.
     */
    private void setDefaultLayoutParams(ImageView imageView, String themeCategory) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int w = AppContext.getScreenWidth() / 3;
        float rate = 1.6657142857142857142857142857143f;
        if ("39".equals(themeCategory)) {
            params.width = w;
            params.height = w;
        } else {
            params.width = w;
            params.height = (int) (w * rate);
        }

        imageView.setLayoutParams(params);
    }

    /**
     * Counts only curations; the header row is not included in this number.
     */
    @Override
    public int getBasicItemCount() {
        return mainCurationList.size();
    }

    /**
     * Always 0, so every basic row shares one holder type.
     */
    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    /**
     * Dispatches header taps by view id. Most entries open a menu dialog, while entries 4, 11 and
     * 12 go straight to an activity through goMenuActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.decorMenuLayout1:
                showMenuDialog(CustomMainMenuDialog.MainMenu.WALLPAPER);
                break;
            case R.id.decorMenuLayout2:
                showMenuDialog(CustomMainMenuDialog.MainMenu.DOODLEATYLE);
                break;
            case R.id.decorMenuLayout3:
                showMenuDialog(CustomMainMenuDialog.MainMenu.BELL);
                break;
            case R.id.decorMenuLayout4:
                goMenuActivity(ThemePackageActivity.class);
                break;
            case R.id.decorMenuLayout5:
                showMenuDialog(CustomMainMenuDialog.MainMenu.MESSENGER);
                break;
            case R.id.decorMenuLayout6:
                showMenuDialog(CustomMainMenuDialog.MainMenu.LAUNCHER);
                break;
            case R.id.decorMenuLayout7:
                showMenuDialog(CustomMainMenuDialog.MainMenu.FONT);
                break;
            case R.id.decorMenuLayout8:
                showMenuDialog(CustomMainMenuDialog.MainMenu.TOPBAR);
                break;
            case R.id.decorMenuLayout9:
                showMenuDialog(CustomMainMenuDialog.MainMenu.SOUND);
                break;
            case R.id.decorMenuLayout10:
                showMenuDialog(CustomMainMenuDialog.MainMenu.PRACTICALITY);
                break;
            case R.id.decorMenuLayout11:
                goMenuActivity(StickerSendActivity.class);
                break;
            case R.id.decorMenuLayout12:
                goMenuActivity(RequestActivity.class);
        }
    }

    /**
     * Shows the dialog for the chosen menu with no connectivity check, unlike goMenuActivity.
     */
    private void showMenuDialog(CustomMainMenuDialog.MainMenu mainMenu) {
        CustomMainMenuDialog customMainMenuDialog = new CustomMainMenuDialog(context, mainMenu);
        customMainMenuDialog.show();
    }

    /**
     * Starts the given activity only when AppContext reports a connection; otherwise it shows a
     * toast with a string resource and nothing is launched.
     */
    private void goMenuActivity(Class name) {
        if (AppContext.isOnConnection()) {
            Intent intent = new Intent(context, name);
            context.startActivity(intent);
        } else {
            ToastUtils.ToastShow(context, 2131231071);
        }
    }

    /**
     * The themeCategory argument is the name from ThemeRequestAddressUtils, not the raw category
     * code, and it selects both the target screen and the extras added. The item's "num" is always
     * passed.
     */
    private void sendIntent(MainCuration mainCuration, int position, String themeCategory) {
        if (themeCategory != null) {
            Intent intent = new Intent(context, getSendClass(themeCategory));
            intent.putExtra("num", mainCuration.getItems().get(position).getNum());
            // "icon" and "iconpack" screens get only "num", so this branch adds nothing.
            if("icon".equals(themeCategory) || "iconpack".equals(themeCategory)) {
            } else if("wallpaper".equals(themeCategory) || "gif".equals(themeCategory) || "kakaowallpaper".equals(themeCategory) || "kakaoprofile".equals(themeCategory) || "facebookcover".equals(themeCategory)){
                // The item category is cut at the first semicolon. For example, "nature;city" is
                // sent as "nature", and a value with no semicolon is sent unchanged.
                if(mainCuration.getItems().get(position).getCategory().contains(";")) {
                    intent.putExtra("category", mainCuration.getItems().get(position).getCategory().substring(0, mainCuration.getItems().get(position).getCategory().indexOf(";")));
                } else {
                    intent.putExtra("category", mainCuration.getItems().get(position).getCategory());
                }
            } else {
                // Every name not listed above, including "bell", reaches here and gets the name as
                // "theme_category".
                intent.putExtra("theme_category", themeCategory);
            }
            // The click is reported only after the activity is started, and only when the category
            // name was non-null.
            context.startActivity(intent);
            clickCount(themeCategory, mainCuration.getItems().get(position).getNum());
        }
    }

    /**
     * Maps each known name to its detail screen. Any name not listed, including unknown ones,
     * falls back to ThemeDetailActivity.
     */
    private Class getSendClass(String themeCategory) {
        return "wallpaper".equals(themeCategory) ? WallpaperDetailActivity.class : "gif".equals(themeCategory) ? LiveWallpaperDetailActivity.class
                : "icon".equals(themeCategory) ? StylePackDetailActivity.class : "bell".equals(themeCategory) ? BellDetailActivity.class
                : "iconpack".equals(themeCategory) ? IconPackDetailActivity.class : "kakaowallpaper".equals(themeCategory) ? KakaoWallpaperDetailActivity.class
                : "kakaoprofile".equals(themeCategory) ? KakaoProfileDetailActivity.class: "facebookcover".equals(themeCategory) ? FaceBookCoverDetailActivity.class : ThemeDetailActivity.class;
    }

    /**
     * Reports a click on a new thread for each call, so the UI thread never waits on the network.
     * The seven listed names each have a fixed endpoint and send "num=" plus the number as the
     * body.
     */
    private void clickCount(String themeCategory, String num) {
        String clickCountUrl;
        if ("wallpaper".equals(themeCategory)) {
            clickCountUrl = "https://api.backend.example/app/wallpaper/Development/click_wallpaper_list_json.php";
            // Each thread runs a single DefaultPostRunnable and is not kept or joined, so the
            // result of the post is not seen here.
            Thread thread = new Thread(new DefaultPostRunnable(clickCountUrl, "num=" + num));
            thread.start();
        } else if ("gif".equals(themeCategory)) {
            clickCountUrl = "https://api.backend.example/app/gif_wallpaper/Development/click_wallpaper_list_json.php";
            Thread thread = new Thread(new DefaultPostRunnable(clickCountUrl, "num=" + num));
            thread.start();
        } else if ("kakaowallpaper".equals(themeCategory)) {
            clickCountUrl = "https://api.backend.example/app/kakaoprofile/wallpaper/click_wallpaper_list_json.php";
            Thread thread = new Thread(new DefaultPostRunnable(clickCountUrl, "num=" + num));
            thread.start();
        } else if ("kakaoprofile".equals(themeCategory)) {
            clickCountUrl = "https://api.backend.example/app/kakaoprofile/profile/click_wallpaper_list_json.php";
            Thread thread = new Thread(new DefaultPostRunnable(clickCountUrl, "num=" + num));
            thread.start();
        } else if ("facebookcover".equals(themeCategory)) {
            clickCountUrl = "https://api.backend.example/app/facebookcover/Development/click_list_json.php";
            Thread thread = new Thread(new DefaultPostRunnable(clickCountUrl, "num=" + num));
            thread.start();
        } else if ("icon".equals(themeCategory)) {
            clickCountUrl = "https://api.backend.example/app/icon_wallpaper/Development/click_wallpaper_list_json.php";
            Thread thread = new Thread(new DefaultPostRunnable(clickCountUrl, "num=" + num));
            thread.start();
        } else if ("iconpack".equals(themeCategory)) {
            clickCountUrl = "https://api.backend.example/app/iconpack/Development/click_wallpaper_list_json.php";
            Thread thread = new Thread(new DefaultPostRunnable(clickCountUrl, "num=" + num));
            thread.start();
        } else {
            // Every other category gets a full URL from ThemeRequestAddressUtils and splits it on
            // '?' into address and query. For example, "host/path?num=5" posts "num=5" to
            // "host/path".
            String[] url = ThemeRequestAddressUtils.getClickUrl(themeCategory, num).split("\\?");
            Thread thread = new Thread(new DefaultPostRunnable(url[0], url[1]));
            thread.start();
        }
    }

    /**
     * Looks up the twelve header menu views once per holder, so onBindHeaderView only attaches
     * listeners.
     */
    public class DecorHeaderViewHoler extends RecyclerView.ViewHolder {
        LinearLayout decorMenuLayout1;
        LinearLayout decorMenuLayout2;
        LinearLayout decorMenuLayout3;
        LinearLayout decorMenuLayout4;
        LinearLayout decorMenuLayout5;
        LinearLayout decorMenuLayout6;
        LinearLayout decorMenuLayout7;
        LinearLayout decorMenuLayout8;
        LinearLayout decorMenuLayout9;
        LinearLayout decorMenuLayout10;
        LinearLayout decorMenuLayout11;
        LinearLayout decorMenuLayout12;

        public DecorHeaderViewHoler(View itemView) {
            super(itemView);

            decorMenuLayout1 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout1);
            decorMenuLayout2 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout2);
            decorMenuLayout3 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout3);
            decorMenuLayout4 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout4);
            decorMenuLayout5 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout5);
            decorMenuLayout6 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout6);
            decorMenuLayout7 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout7);
            decorMenuLayout8 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout8);
            decorMenuLayout9 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout9);
            decorMenuLayout10 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout10);
            decorMenuLayout11 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout11);
            decorMenuLayout12 = (LinearLayout) itemView.findViewById(R.id.decorMenuLayout12);
        }
    }

    /**
     * Holds the row container, its title and link, and three image and title slots; the third slot
     * is hidden for category "26".
     */
    public class DecorBasicViewHoler extends RecyclerView.ViewHolder {
        LinearLayout curationLayout;
        TextView curationTitle;
        TextView curationLink;

        LinearLayout curationItemLayout1;
        ImageView curationItemImage1;
        TextView curationItemTitle1;

        LinearLayout curationItemLayout2;
        ImageView curationItemImage2;
        TextView curationItemTitle2;

        LinearLayout curationItemLayout3;
        ImageView curationItemImage3;
        TextView curationItemTitle3;

        public DecorBasicViewHoler(View itemView) {
            super(itemView);

            curationLayout = (LinearLayout) itemView.findViewById(R.id.curationLayout);
            curationTitle = (TextView) itemView.findViewById(R.id.curationTitle);
            curationLink = (TextView) itemView.findViewById(R.id.curationLink);

            curationItemLayout1 = (LinearLayout) itemView.findViewById(R.id.curationItemLayout1);
            curationItemImage1 = (ImageView) itemView.findViewById(R.id.curationItemImage1);
            curationItemTitle1 = (TextView) itemView.findViewById(R.id.curationItemTitle1);

            curationItemLayout2 = (LinearLayout) itemView.findViewById(R.id.curationItemLayout2);
            curationItemImage2 = (ImageView) itemView.findViewById(R.id.curationItemImage2);
            curationItemTitle2 = (TextView) itemView.findViewById(R.id.curationItemTitle2);

            curationItemLayout3 = (LinearLayout) itemView.findViewById(R.id.curationItemLayout3);
            curationItemImage3 = (ImageView) itemView.findViewById(R.id.curationItemImage3);
            curationItemTitle3 = (TextView) itemView.findViewById(R.id.curationItemTitle3);
        }
    }
}
