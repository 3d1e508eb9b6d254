/*
 * Shows a dimmed dialog with a grid of shortcuts for one MainMenu category, and opens that
 * category's list screen when a cell is tapped. The constructor keeps the category and sets a cell
 * width of one fifth of the screen width. onCreate sets the window dim and inflates the layout.
 * Only when a category was given does it fill mArrayMenu through setLayout and attach the grid
 * click listener. mArrayMenu is read by two parts: the adapter, which builds and caches one view
 * per position, and the click listener, which puts the tapped item's push_theme into the Intent.
 * dismiss frees the cached cell views through the adapter.
 */
package com.dorvilix.doodledoodle.view.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.BellListFragmentActivity;
import com.dorvilix.doodledoodle.activity.DoodleStyleFragmentActivity;
import com.dorvilix.doodledoodle.activity.KeyboardThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.LauncherThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.MessengerThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.PracticalityThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.SoundThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.TopbarThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomMainMenuDialog extends Dialog implements View.OnTouchListener {

    private final String TAG = CustomMainMenuDialog.class.getSimpleName();

    private final Context mContext;
    private LinearLayout mLinearLayout;
    private MainMenu mMainMenu;
    private MainMenuAdapter mAdapter;
    private GridView mMenuGridView;

    private final ArrayList<MainMenuItem> mArrayMenu = new ArrayList<>();

    /**
     * One fifth of the screen width, set once in the constructor. It is the side of each square
     * icon, and half of it is the grid's left and right padding. For example, a screen 1080 wide
     * gives 216, so icons are 216 by 216 with 108 padding on each side.
     */
    int mWidth;

    public CustomMainMenuDialog(Context context, MainMenu mainmenu) {
        // Passes a fixed theme resource id to Dialog, so the window style comes from that theme
        // rather than the default dialog theme.
        super(context, 2131427676);
        mContext = context;
        mMainMenu = mainmenu;
        mWidth = AppContext.getScreenWidth() / 5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // A fresh LayoutParams is applied, so the window attributes take this object's
            // defaults except for the dim flag and a dim amount of 0.8, which darkens the screen
            // behind the dialog.
            WindowManager.LayoutParams layoutParamsWindow = new WindowManager.LayoutParams();
            layoutParamsWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParamsWindow.dimAmount = 0.8f;
            getWindow().setAttributes(layoutParamsWindow);

        setContentView(2130903288);
        // A tap outside the dialog goes through the overridden dismiss, which also recycles the
        // adapter's cached cells.
        setCanceledOnTouchOutside(true);

        // With a null category the layout is still shown, but the grid gets no adapter, no items
        // and no click listener.
        if(mMainMenu != null) {
            setLayout();
            setClickListener();
        }
    }

    /**
     * Builds the item list for the current category. Each MainMenuItem pairs a title string id, an
     * icon drawable id and the push_theme value later sent as an Intent extra. The order of the
     * add calls sets each item's grid position, which the click listener later looks up by index.
     */
    private void setLayout() {
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        mMenuGridView = (GridView) findViewById(R.id.menu_grid_view);

        // Touches on the root layout go to onTouch, which closes the dialog.
        mLinearLayout.setOnTouchListener(this);

        // At most one branch matches. THEMEPACKAGE, STICKER and REQUESTBOARD match none, which
        // leaves the list empty, the column count 0 and the adapter count 0.
        if(MainMenu.WALLPAPER.equals(mMainMenu)) {
            mArrayMenu.add(new MainMenuItem(2131231610, 2130838354, "HD\ubc30\uacbd\ud654\uba74"));
            mArrayMenu.add(new MainMenuItem(2131231609, 2130838350, "\uc6c0\uc9e4\ubc30\uacbd"));
            mArrayMenu.add(new MainMenuItem(2131231612, 2130838341, "\uceec\ub7ec\ubc30\uacbd\ud654\uba74"));
            mArrayMenu.add(new MainMenuItem(2131231611, 2130838348, "\ud50c\ub85c\ucf58"));
            mArrayMenu.add(new MainMenuItem(2131231613, 2130838357, "\uce74\ud1a1\ud504\ub85c\ud544"));
            mArrayMenu.add(new MainMenuItem(2131231614, 2130838358, "\uce74\ud1a1\ud504\ub85c\ud544\ubc30\uacbd"));
            mArrayMenu.add(new MainMenuItem(2131231615, 2130838346, "\ud398\uc774\uc2a4\ubd81\ucee4\ubc84"));

        }else if(MainMenu.DOODLEATYLE.equals(mMainMenu)) {
            mArrayMenu.add(new MainMenuItem(2131231220, 2130838372, "\uc2a4\ud0c0\uc77c\ud329"));
            mArrayMenu.add(new MainMenuItem(2131231219, 2130838355, "\uc544\uc774\ucf58\ud329"));
            mArrayMenu.add(new MainMenuItem(2131231221, 2130838371, "\ub9cc\ub4e4\uae30\ud329"));

        }else if(MainMenu.BELL.equals(mMainMenu)) {
            mArrayMenu.add(new MainMenuItem(2131230888, 2130838366, "\ucd5c\uc2e0\ubca8"));
            mArrayMenu.add(new MainMenuItem(2131230889, 2130838364, "\ub9c8\uc774\ubca8"));
            mArrayMenu.add(new MainMenuItem(2131230887, 2130838337, "\ubca8\ub9cc\ub4e4\uae30"));

        }else if(MainMenu.MESSENGER.equals(mMainMenu)) {
            mArrayMenu.add(new MainMenuItem(2131231277, 2130838360, "\uce74\uce74\uc624\ud1a1"));
            mArrayMenu.add(new MainMenuItem(2131231273, 2130838359, "\uce74\uce74\uc624\uc2a4\ud1a0\ub9ac"));
            mArrayMenu.add(new MainMenuItem(2131231747, 2130838356, "\uc778\uc2a4\ud0c0\uadf8\ub7a8"));
            mArrayMenu.add(new MainMenuItem(2131231839, 2130838376, "\ud154\ub808\uadf8\ub7a8"));
            mArrayMenu.add(new MainMenuItem(2131231374, 2130838365, "\ub9c8\uc774\ud53c\ud50c"));
            mArrayMenu.add(new MainMenuItem(2131231203, 2130838369, "\uace0\ubb38\uc790"));
            mArrayMenu.add(new MainMenuItem(2131231198, 2130838351, "\uace0\uc5f0\ub77d\ucc98"));

        }else if(MainMenu.LAUNCHER.equals(mMainMenu)) {
            mArrayMenu.add(new MainMenuItem(2131231080, 2130838344, "\ub3c4\ub3cc\ub7f0\ucc98"));
            mArrayMenu.add(new MainMenuItem(2131231200, 2130838352, "\uace0\ub7f0\ucc98"));
            mArrayMenu.add(new MainMenuItem(2131231284, 2130838362, "\ub7f0\ucc98\ud50c\ub798\ub2db"));
            mArrayMenu.add(new MainMenuItem(2131231081, 2130838345, "\ub3c4\ub3cc\ub77d\ucee4"));
            mArrayMenu.add(new MainMenuItem(2131231201, 2130838353, "\uace0\ub77d\ucee4"));
            mArrayMenu.add(new MainMenuItem(2131231107, 2130838368, "\ubaa8\ub450\uc758\ub77d\ucee4"));
            mArrayMenu.add(new MainMenuItem(2131231671, 2130838339, "\ucda9\uc804\uc7a0\uae08"));

        }else if(MainMenu.FONT.equals(mMainMenu)) {
            mArrayMenu.add(new MainMenuItem(2131231279, 2130838361, "\ub3c4\ub3cc\ud0a4\ubcf4\ub4dc"));

        }else if(MainMenu.TOPBAR.equals(mMainMenu)) {
            mArrayMenu.add(new MainMenuItem(2131230885, 2130838338, "\ubc30\ud130\ub9ac"));
            mArrayMenu.add(new MainMenuItem(2131231048, 2130838342, "\ub370\uc774\uc705\ubc14"));
            mArrayMenu.add(new MainMenuItem(2131231401, 2130838367, "\ud30c\uc6cc\uc138\uc774\ube0c"));
            mArrayMenu.add(new MainMenuItem(2131231838, 2130838375, "\ud0dc\uc2a4\ud06c\ud0ac\ub7ec"));

        }else if(MainMenu.SOUND.equals(mMainMenu)) {
            mArrayMenu.add(new MainMenuItem(2131230872, 2130838336, "\uc54c\uc1a1"));
            mArrayMenu.add(new MainMenuItem(2131231318, 2130838363, "\ub9e4\ub108\ucee8\ud2b8\ub864\ub7ec"));

        }else if(MainMenu.PRACTICALITY.equals(mMainMenu)) {
            mArrayMenu.add(new MainMenuItem(2131231694, 2130838340, "\uc2dc\uacc4\uc704\uc82f"));
            mArrayMenu.add(new MainMenuItem(2131231527, 2130838374, "\uc288\ud37c\ub178\ud2b8"));
            mArrayMenu.add(new MainMenuItem(2131231123, 2130838347, "\ud50c\ub798\uc2dc\ub9e8"));
            mArrayMenu.add(new MainMenuItem(2131231486, 2130838370, "\uc2a4\ud53c\ub4dc\ud0ac\ub7ec"));
            mArrayMenu.add(new MainMenuItem(2131231851, 2130838377, "\uc624\ub298\ud560\uc77c"));
            mArrayMenu.add(new MainMenuItem(2131231076, 2130838343, "\ub3c4\ub3cc\uce98\ub9b0\ub354"));
            mArrayMenu.add(new MainMenuItem(2131231519, 2130838373, "\uc2a4\ud0c0\uc77c\uc704\uc82f"));
        }

        // Caps the grid at three columns, for example: seven items give rows of 3, 3 and 1, two
        // items give two columns, and the single FONT item gives one column.
        if(mArrayMenu.size() > 2) {
            mMenuGridView.setNumColumns(3);
        } else {
            mMenuGridView.setNumColumns(mArrayMenu.size());
        }

        // The adapter's count is fixed at the list size at this point. It does not follow later
        // changes to mArrayMenu.
        mAdapter = new MainMenuAdapter(mArrayMenu.size());
        mMenuGridView.setAdapter(mAdapter);
        // Pads the left and right of the grid by half a cell width each.
        mMenuGridView.setPadding(mWidth / 2, 0, mWidth / 2,0);
    }

    private void setClickListener() {
        mMenuGridView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Dismisses first, which recycles the cached cells. It then picks the target activity and
     * preferences file for the category, removes the "start" key, adds the tapped item's
     * push_theme and starts the activity. mArrayMenu is not cleared by dismiss, so it can still be
     * read after that call.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            dismiss();

            Intent intent = null;
            SharedPreferences spp = null;

            if(MainMenu.WALLPAPER.equals(mMainMenu)) {
                // 벽지
                intent = new Intent(mContext, WallpaperListFragmentActivity.class);
                spp   = SharedPreferencesHandler.getAppPref("wallpaperlist");

            }else if(MainMenu.DOODLEATYLE.equals(mMainMenu)) {
                // 두들스타일
                intent = new Intent(mContext, DoodleStyleFragmentActivity.class);
                spp   = SharedPreferencesHandler.getAppPref("icon");

            }else if(MainMenu.BELL.equals(mMainMenu)) {
                // 알림음
                intent = new Intent(mContext, BellListFragmentActivity.class);
                spp   = SharedPreferencesHandler.getAppPref("bell");

            }else if(MainMenu.MESSENGER.equals(mMainMenu)) {
                // 메신저
                intent = new Intent(mContext, MessengerThemeListFragmentActivity.class);
                spp   = SharedPreferencesHandler.getAppPref("messenger");

            }else if(MainMenu.LAUNCHER.equals(mMainMenu)) {
                // 런처
                intent = new Intent(mContext, LauncherThemeListFragmentActivity.class);
                spp   = SharedPreferencesHandler.getAppPref("launcher");

            }else if(MainMenu.FONT.equals(mMainMenu)) {
                // 키보드
                intent = new Intent(mContext, KeyboardThemeListFragmentActivity.class);
                spp   = SharedPreferencesHandler.getAppPref("keyboard");

            }else if(MainMenu.TOPBAR.equals(mMainMenu)) {
                // 상단바
                intent = new Intent(mContext, TopbarThemeListFragmentActivity.class);
                spp   = SharedPreferencesHandler.getAppPref("topbar");

            }else if(MainMenu.SOUND.equals(mMainMenu)) {
                // 사운드
                intent = new Intent(mContext, SoundThemeListFragmentActivity.class);
                spp   = SharedPreferencesHandler.getAppPref("sound");

            }else if(MainMenu.PRACTICALITY.equals(mMainMenu)) {
                // 실용
                intent = new Intent(mContext, PracticalityThemeListFragmentActivity.class);
                spp   = SharedPreferencesHandler.getAppPref("prac");
            }

            // commit writes synchronously, so the "start" key is already gone from the preferences
            // file before startActivity is called.
            SharedPreferences.Editor see = spp.edit();
            see.remove("start");
            see.commit();

            // 선택된 메뉴
            intent.putExtra("push_theme", mArrayMenu.get(position).getPush_theme());
            // The push_theme extra added above is read from mArrayMenu at the tapped position,
            // following setLayout's add order.
            mContext.startActivity(intent);
        }
    };

    /**
     * All three close paths pass through here: outside touch, item click and a touch on the root
     * layout. The null check covers a dialog shown without a category, where setLayout never
     * created the adapter.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        // 어댑터 리소스 해제
        if(mAdapter != null) {
            mAdapter.recycle();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.linearLayout :
                dismiss();
                break;
        }
        return false;
    }

    /**
     * Categories the dialog can be opened for. Only the first nine have branches in setLayout and
     * in the click listener.
     */
    public static enum MainMenu {
        WALLPAPER, DOODLEATYLE, BELL, MESSENGER, LAUNCHER, FONT, TOPBAR, SOUND, PRACTICALITY, THEMEPACKAGE ,STICKER, REQUESTBOARD }

    /**
     * Holds one grid cell's data: a title string resource id, an icon drawable id and the
     * push_theme extra value.
     */
    class MainMenuItem {
        int title;
        int icon;
        String push_theme;

        public MainMenuItem(int title, int icon, String push_theme) {
            this.title = title;
            this.icon = icon;
            this.push_theme = push_theme;
        }

        public int getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }

        public String getPush_theme() {
            return push_theme;
        }
    }

    /**
     * Builds one view per position and keeps it behind a weak reference keyed by position. A
     * position is inflated again only after its cached view has been garbage collected. getItem
     * returns null and getItemId returns 0, so cell data always comes from mArrayMenu by position.
     */
    private class MainMenuAdapter extends BaseAdapter {

        int count;
        /**
         * Weak references let cached cells be collected when nothing else holds them. recycle
         * hands this whole map to RecycleUtils.
         */
        private final SparseArray<WeakReference<View>> viewArray = new SparseArray<>();

        public MainMenuAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 캐시 데이터가 있으면 반환한다..
            if(viewArray != null && viewArray.get(position) != null) {
                // The weak reference may already be cleared. Then get() returns null, and the code
                // falls through to inflate a new cell.
                convertView = viewArray.get(position).get();
                if(convertView != null) {
                    return convertView;
                }
            }

            try {
                // The convertView offered by the GridView is replaced here and not reused, so each
                // position keeps its own view.
                convertView = View.inflate(mContext, 2130903289, null);
                ViewHolder holder = new ViewHolder();
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
                holder.menuTitle = (TextView) convertView.findViewById(R.id.menu_title);

                // Makes the icon a square of mWidth on each side.
                ViewGroup.LayoutParams params = holder.menuIcon.getLayoutParams();
                params.width = mWidth;
                params.height = mWidth;
                holder.menuIcon.setLayoutParams(params);

                FontConfigurationManager.getCustomView(mContext, convertView);

                // 데이터 설정
                holder.menuTitle.setText(mContext.getResources().getString(mArrayMenu.get(position).getTitle()));
                holder.menuIcon.setBackgroundResource(mArrayMenu.get(position).getIcon());

                convertView.setTag(holder);

            }finally {
                // The finally block stores whatever convertView holds, even when binding throws.
                // This replaces any cleared reference for this position.
                viewArray.put(position, new WeakReference<>(convertView));
            }

            return convertView;
        }

        public void recycle() {
            RecycleUtils.recursiveRecycle(viewArray);
        }

        class ViewHolder {
            ImageView menuIcon;
            TextView menuTitle;
        }

    }
}
