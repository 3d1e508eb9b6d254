/*
 * Shows a theme's detail page as a list: one header row with the theme's details, then rows of
 * recommended themes, with a native ad row at basic-item position 4 when there are more than three
 * recommendations. The owner passes data in through setHeader and setList. The base adapter then
 * asks useHeader, getBasicItemCount and getBasicItemType for the layout and calls the matching
 * create and bind methods. The constructor's themeCategory and num feed the header's bookmark and
 * share URLs and the intents built on clicks. Tapping a recommendation replaces the current
 * activity with a new detail activity; tapping the creator stores the creator name as a search
 * keyword, runs movePreActivity and finishes the activity.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.KeyboardThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.LauncherThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.MessengerThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.PracticalityThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.SoundThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.ThemeDetailActivity;
import com.dorvilix.doodledoodle.activity.TopbarThemeListFragmentActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.ThemeDetailInfo;
import com.dorvilix.doodledoodle.view.component.DetailComponent;
import com.dorvilix.doodledoodle.view.component.DetailThemeComponent;
import com.telredex.ad.FacebookNativeExpress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ThemeDetailRecyclerAdapter extends CommonRecyclerViewAdapter {
    private final String TAG = com.dorvilix.doodledoodle.adapter.ThemeDetailRecyclerAdapter.class.getSimpleName();

    /**
     * Category key of the shown theme. movePreActivity compares it against category string
     * resources, and every detail intent started from a recommendation carries it.
     */
    private final String themeCategory;

    /**
     * Identifier of the shown theme, used only to build the header's bookmark and share URLs;
     * recommendation clicks use each Recommend's own num instead.
     */
    private final String num;

    /**
     * Passed on unchanged as the "isSpecial" extra when a recommendation opens another detail
     * screen.
     */
    private final boolean isSpecial;

    /**
     * Shared image loader instance; the options built in the constructor control how
     * recommendation thumbnails are decoded, shown while loading and cached on disk.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected DisplayImageOptions options;

    /**
     * Has to be an Activity: the click handlers cast it to finish the current screen, and it also
     * starts the next activities and supplies resources.
     */
    private final Context context;

    /**
     * Header data; it stays null until setHeader is called, and the header row is left unfilled
     * while it is null.
     */
    private ThemeDetailInfo themeDetailInfo;

    /**
     * Recommendations behind the basic rows, indexed after the ad slot has been subtracted.
     * setList replaces this reference without copying, so the caller's list is read directly.
     */
    private List<Recommend> recommends = new ArrayList<>();

    /**
     * Set once the header has been filled, so later binds skip the fill. It is never reset, so
     * later binds, including binds of a newly created header holder, leave the header untouched.
     */
    private boolean isHeaderLoad = false;

    public ThemeDetailRecyclerAdapter(Context context, String themeCategory, String num, boolean isSpecial) {
        this.context = context;
        this.themeCategory = themeCategory;
        this.num = num;
        this.isSpecial = isSpecial;

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 2;
        /*
         * inSampleSize is now a power of 2 definition: sample size 1 / 2 ^
		 * sample size 0 is automatically changed to 1, 3 -> 2, 4 -> 4, 5 -> 4,
		 * 8 -> 8, 9 -> 8, 17 -> 16...
		 */
        this.options = new DisplayImageOptions.Builder().decodingOptions(option)
                .showImageOnLoading(R.drawable.bg_image_empty_126).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Only stores the data. It is drawn the next time the header is bound, and only if the header
     * has not already been filled.
     */
    public void setHeader(ThemeDetailInfo themeDetailInfo) {
        this.themeDetailInfo = themeDetailInfo;
    }

    /**
     * Stores the reference as given. Null is allowed and yields zero basic items, but the new size
     * is only used once the adapter is told that its data changed.
     */
    public void setList(List<Recommend> themeRecommends) {
        this.recommends = themeRecommends;
    }

    /**
     * Always reserves a header row, so the header holder is created even before setHeader supplies
     * data.
     */
    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_theme_detail, parent, false);
        return new DetailHeaderViewHolder(rowView);
    }

    /**
     * Holds the header's two detail components and the title above the recommendation list, looked
     * up once per inflated header view.
     */
    public class DetailHeaderViewHolder extends RecyclerView.ViewHolder {
        DetailThemeComponent mDetailThemeComponent;
        DetailComponent detailComponent;
        TextView listTitleTextView;

        public DetailHeaderViewHolder(View itemView) {
            super(itemView);
            mDetailThemeComponent = (DetailThemeComponent) itemView.findViewById(R.id.detailThemeComponent);
            detailComponent = (DetailComponent) itemView.findViewById(R.id.detailComponent);
            listTitleTextView = (TextView) itemView.findViewById(R.id.list_title_textview);
        }
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailHeaderViewHolder) {
            // Both conditions guard a one-time fill. With null data the flag stays false, so a
            // later bind after setHeader still fills the header.
            if (!isHeaderLoad && themeDetailInfo != null) {
                isHeaderLoad = true;

                ((DetailHeaderViewHolder) holder).mDetailThemeComponent.initValue(themeDetailInfo, themeCategory);

                // A Korean device locale selects the plain fields and any other locale selects the
                // _en fields. The same rule picks creator and comment below and the recommendation
                // titles.
                String title = "ko".equals(AppContext.localeInfo()) ? themeDetailInfo.getTitle() : themeDetailInfo.getTitle_en();

                String creator = "ko".equals(AppContext.localeInfo()) ? themeDetailInfo.getCreator_name() : themeDetailInfo.getCreator_name_en();

                String comment = "ko".equals(AppContext.localeInfo()) ? themeDetailInfo.getComment() : themeDetailInfo.getComment_en();

                // The bookmark URL is built from the category, the theme number and the device
                // account; the share URL uses only the category and the number.
                String bookmarkUrl = ThemeRequestAddressUtils.getBookmarkUrl(themeCategory, num, AppContext.getDeviceAccount());
                String shareUrl = ThemeRequestAddressUtils.getShareUrl(themeCategory, num);

                ((DetailHeaderViewHolder) holder).detailComponent.initValue(themeCategory, num, title, themeDetailInfo.getFile_list_image(), themeDetailInfo.getMy_bookmark(), bookmarkUrl, shareUrl, themeDetailInfo.getCreator_image(), creator, themeDetailInfo.getCreator_url(), comment);

                ((DetailHeaderViewHolder) holder).listTitleTextView.setText(context.getString(R.string.theme_of_similar_style));

                ((DetailHeaderViewHolder) holder).detailComponent.getCreatorImage().setOnClickListener(v -> searchCreator(creator));
                ((DetailHeaderViewHolder) holder).detailComponent.getCreatorName().setOnClickListener(v -> searchCreator(creator));
            }
        }
    }

    /**
     * No footer row, so the footer create and bind methods below hold no behaviour; the create
     * method returns null.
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
     * View type 1 comes from getBasicItemType for position 4. It gets a bare RelativeLayout that
     * serves as the ad container; every other type inflates the recommendation row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            RelativeLayout rowView = new RelativeLayout(parent.getContext());
            return new FacebookViewHolder(rowView);
        } else {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_theme_detail, parent, false);
            return new DetailBasicViewHolder(rowView);
        }
    }

    /**
     * Recommendation row views, looked up once per inflated row: the clickable layout, the
     * thumbnail and the title.
     */
    public class DetailBasicViewHolder extends RecyclerView.ViewHolder {
        LinearLayout imageLayout;
        ImageView thumbnailImageView;
        TextView titleTextView;

        public DetailBasicViewHolder(View itemView) {
            super(itemView);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.theme_recommend_image_layout);
            thumbnailImageView = (ImageView) itemView.findViewById(R.id.theme_recommend_imageview);
            titleTextView = (TextView) itemView.findViewById(R.id.theme_recommend_textview);
        }
    }

	public class FacebookViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout mAdContainer;

		public FacebookViewHolder(View itemView) {
			super(itemView);
			mAdContainer = (RelativeLayout) itemView;
			// The ad object is created once, when the holder is created, with this container as
			// its host. No reference to it is kept, and binding does nothing for this holder.
			new FacebookNativeExpress(context, 0, mAdContainer);
		}
	}

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // position 4 is the ad slot, so later items shift back by one
        if (position >= 4) {
            position = position - 1;
        }

        // Ad holders fall through without binding; only recommendation rows are filled here.
        if (holder instanceof DetailBasicViewHolder) {
            // Thumbnails take a third of the screen width with a fixed height ratio. On a
            // 1080-pixel-wide screen, imageW = 360 and imageH = (int)(360 × 1.6657143) = 599.
            int imageW = AppContext.getScreenWidth() / 3;
            int imageH = (int) (imageW * 1.6657143F);
            ViewGroup.LayoutParams param = ((DetailBasicViewHolder) holder).thumbnailImageView.getLayoutParams();
            param.width = imageW;
            param.height = imageH;
            ((DetailBasicViewHolder) holder).thumbnailImageView.setLayoutParams(param);

            // The loader shows the placeholder drawable while the thumbnail URL loads, then sets
            // the decoded bitmap on the view.
            imageLoader.displayImage(recommends.get(position).thumb, ((DetailBasicViewHolder) holder).thumbnailImageView, options);

            String title = "ko".equals(AppContext.localeInfo()) ? recommends.get(position).title : recommends.get(position).title_en;
            ((DetailBasicViewHolder) holder).titleTextView.setText(title);
            ((DetailBasicViewHolder) holder).titleTextView.setSelected(true);

            // Copies the adjusted index into an effectively final local so the lambda can use it.
            // The lambda reads the list again on click, so it takes whatever item sits at that
            // index at click time.
            int pos = position;
            ((DetailBasicViewHolder) holder).imageLayout.setOnClickListener(v -> {
                ((Activity) context).finish();
                // The current activity is finished first and then a new detail activity is started
                // for the tapped theme, so chained recommendation taps do not stack up detail
                // screens.
                Intent it = new Intent(context, ThemeDetailActivity.class);
                it.putExtra("num", recommends.get(pos).num);
                it.putExtra("theme_category" , themeCategory);
                it.putExtra("isSpecial", isSpecial);
                context.startActivity(it);
            });
        }
    }

    /**
     * With more than three recommendations, one extra slot is counted for the ad. For example, 5
     * recommendations give 6 rows (items 0–3, the ad, item 4), and 4 give 5 rows with the ad last.
     * Three or fewer give no ad row, and null gives 0.
     */
    @Override
    public int getBasicItemCount() {
        int count = 0;
        if (recommends != null) {
            if (recommends.size() > 3) {
                count = recommends.size() + 1;
            } else {
                count = recommends.size();
            }
        }
        return count;
    }

	/**
	 * Only position 4 is an ad. With three or fewer recommendations that position does not exist,
	 * which matches getBasicItemCount.
	 */
	@Override
	public int getBasicItemType(int position) {
		int type = 0;
		if (position == 4) {
			type = 1;
		}
		return type;
	}


    /**
     * The keyword is stored before movePreActivity can start a list activity, and the current
     * activity is finished last.
     */
    private void searchCreator(String creatorName){
        SharedPreferencesHandler.setSearchKeyword(creatorName);
        movePreActivity();
        ((Activity) context).finish();
    }

    /**
     * Looks through the running tasks for the main fragment activity. Then, depending on which
     * group themeCategory belongs to, it starts the matching theme-list activity with a
     * "push_theme" extra holding a label for that category. Each branch also requires its own load
     * flag to be true.
     */
    private void movePreActivity(){
        //실행 중인 태스크에서 메인 Activity 확인
        boolean isDootextFragmentLoad = false, isDootalkFragmentLoad = false, isRauncherFragmentLoad = false
                , isTopBarFragmentLoad = false, isSoundFragmentLoad = false, isKeyboardFragmentLoad = false, isPracticalFragmentLoad = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks returns at most ten entries here; recent platform versions limit it to
        // the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> Info = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : Info) {
            // The loop stops at the first task whose base activity is the main fragment activity
            // and sets every flag to false at that point.
            if (runningTaskInfo.baseActivity.getClassName().equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")){
                isDootextFragmentLoad = false;
                isDootalkFragmentLoad = false;
                isRauncherFragmentLoad = false;
                isTopBarFragmentLoad = false;
                isSoundFragmentLoad = false;
                isKeyboardFragmentLoad = false;
                isPracticalFragmentLoad = false;
                break;
            }
        }
        //키보드 Fragment가 Load되었을 시, 리턴하기
        if ((themeCategory.equals(context.getResources().getString(R.string.theme_category_doodleboard)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_phoneFont))) && isDootextFragmentLoad == true)
        {
            // Keyboard-list branch for two categories. Unlike the branches below, it starts its
            // activity without setting FLAG_ACTIVITY_RESET_TASK_IF_NEEDED.
            Intent intent = new Intent(context, KeyboardThemeListFragmentActivity.class);
            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_doodleboard))){
                intent.putExtra("push_theme" , "도돌키보드");
            }
            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_phoneFont))){
                intent.putExtra("push_theme" , "폰트");
            }
            context.startActivity(intent);
        }
        //메신저 Fragment가 Load되었을 시, 리턴하기
        if ((themeCategory.equals(context.getResources().getString(R.string.theme_category_kakaoStory)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_kakaoTalk)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_iPhone))|| themeCategory.equals(context.getResources().getString(R.string.theme_category_wip))
                || themeCategory.equals(context.getResources().getString(R.string.theme_category_Googleplus)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_twitter))) && isDootalkFragmentLoad == true)
        {
            // Messenger-list branch: each of the six categories in the condition above gets its
            // own label in the same "push_theme" extra.
            Intent intent = new Intent(context, MessengerThemeListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_kakaoStory))){
                intent.putExtra("push_theme" , "카카오스토리");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_kakaoTalk))){
                intent.putExtra("push_theme" , "카카오톡");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_iPhone))){
                intent.putExtra("push_theme" , "마이피플");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_wip))){
                intent.putExtra("push_theme" , "텔레그램");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_twitter))){
                intent.putExtra("push_theme" , "고문자");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_Googleplus))){
                intent.putExtra("push_theme" , "고연락처");
            }
            context.startActivity(intent);
        }

        //LauncherFragment 위젯 호출하기
        if ((themeCategory.equals(context.getResources().getString(R.string.theme_category_widget)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_groupLocker)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_kLauncher)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_kLocker))
        		|| themeCategory.equals(context.getResources().getString(R.string.theme_category_tLauncher)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_groupLauncher))) && isRauncherFragmentLoad == true)
        {
            // Launcher-list branch: six categories, each with its own label, following the same
            // pattern.
            Intent intent = new Intent(context, LauncherThemeListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_widget))){
                intent.putExtra("push_theme" , "런처플래닛");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_kLauncher))){
                intent.putExtra("push_theme" , "고런처");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_groupLauncher))){
                intent.putExtra("push_theme" , "도돌런처");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_kLocker))){
                intent.putExtra("push_theme" , "도돌락커");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_tLauncher))){
                intent.putExtra("push_theme" , "고락커");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_groupLocker))){
                intent.putExtra("push_theme" , "모두의락커");
            }

            context.startActivity(intent);
        }

        //TopbarFragment 위젯 호출하기
        if ((themeCategory.equals(context.getResources().getString(R.string.theme_category_batteryBar)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_dateWidget))|| themeCategory.equals(context.getResources().getString(R.string.theme_category_wifiSwitch))|| themeCategory.equals(context.getResources().getString(R.string.theme_category_taskKiller))) && isTopBarFragmentLoad == true)
        {
            // Top-bar-list branch for four categories, one label each.
            Intent intent = new Intent(context, TopbarThemeListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_batteryBar))){
                intent.putExtra("push_theme" , "배터리");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_dateWidget))){
                intent.putExtra("push_theme" , "\ub370\uc774\uc6d9\ubc14");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_wifiSwitch))){
                intent.putExtra("push_theme" , "파워세이브");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_taskKiller))){
                intent.putExtra("push_theme" , "태스크킬러");
            }

            context.startActivity(intent);
        }

        //SoundFragment 위젯 호출하기
        if ((themeCategory.equals(context.getResources().getString(R.string.theme_category_mannerControl)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_safetyBeep))) && isSoundFragmentLoad == true)
        {
            // Sound-list branch for two categories, one label each.
            Intent intent = new Intent(context, SoundThemeListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_mannerControl))){
                intent.putExtra("push_theme" , "매너컨트롤러");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_safetyBeep))){
                intent.putExtra("push_theme" , "알송");
            }

            context.startActivity(intent);
        }

        //PracticalityFragment 위젯 호출하기
        if ((themeCategory.equals(context.getResources().getString(R.string.theme_category_easyMemo)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_superNote))|| themeCategory.equals(context.getResources().getString(R.string.theme_category_flashLight)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_sillyHoliday))
        		|| themeCategory.equals(context.getResources().getString(R.string.theme_category_todayEvent))|| themeCategory.equals(context.getResources().getString(R.string.theme_category_calender)) || themeCategory.equals(context.getResources().getString(R.string.theme_category_styleHoliday))) && isPracticalFragmentLoad == true)
        {
            // Practicality-list branch for seven categories, one label each.
            Intent intent = new Intent(context, PracticalityThemeListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_easyMemo))){
                intent.putExtra("push_theme" , "스피드킬러");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_superNote))){
                intent.putExtra("push_theme" , "슈퍼노트");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_flashLight))){
                intent.putExtra("push_theme" , "플래시맨");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_sillyHoliday))){
                intent.putExtra("push_theme" , "시계위젯");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_todayEvent))){
                intent.putExtra("push_theme" , "오늘할일");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_calender))){
                intent.putExtra("push_theme" , "도돌캘린더");
            }

            if (themeCategory.equals(context.getResources().getString(R.string.theme_category_styleHoliday))){
                intent.putExtra("push_theme" , "스타일위젯");
            }

            context.startActivity(intent);
        }
    }
}
