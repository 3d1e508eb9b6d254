/*
 * Shows a list of wallpapers as a two-column grid of thumbnails in a RecyclerView, using Universal
 * Image Loader. setList supplies the data, onCreateViewHolder inflates a cell, and
 * onBindViewHolder sizes the cell, loads its image and attaches a click handler. A click on an ad
 * entry opens a browser URL and, for install ads, reports the click through the ad SDK. A click on
 * any other entry posts the click to the backend on a new thread when a connection exists, then
 * opens WallpaperDetailActivity for a result.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.WallpaperDetailActivity;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

public class WallpaperRecyclerAdapter extends RecyclerView.Adapter {

    private final String TAG = WallpaperRecyclerAdapter.class.getSimpleName();

    /**
     * getInstance returns the library's process-wide singleton, so every adapter shares one loader
     * and its caches.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same listener instance is passed to every displayImage call.
     */
    private SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();
    private Context context;
    protected DisplayImageOptions options;
    /**
     * Stays null until setList is called; getItemCount treats that as an empty list.
     */
    private List<Wallpaper> wallpaper_list;

    /**
     * Builds the display options once, and every bind reuses them.
     */
    public WallpaperRecyclerAdapter(Context context) {
        this.context = context;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // RGB_565 below stores 2 bytes per pixel instead of ARGB_8888's 4, which halves thumbnail
        // memory.
        option.inSampleSize = 5;

        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(2130838285)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Stores the given list itself and does not notify the adapter, so the caller must call a
     * notify method for the grid to change.
     */
    public void setList(List<Wallpaper> wallpaper_list){
        this.wallpaper_list = wallpaper_list;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the cell itself; passing the
        // parent still lets the inflater build matching layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(2130903254, viewGroup, false);
        return new WallpaperViewHoler(view);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only this holder type is created, but the check guards the casts below.
        if(holder instanceof WallpaperViewHoler){
            // Converts 1dp to pixels and truncates, e.g. density 3.0 gives 3px, and density 0.75
            // gives 0.
            int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

            // Half the screen width gives two columns; the cell is 0.9 times as tall, e.g. a
            // 1080px screen gives 540 by 486.
            int width = AppContext.getScreenWidth() / 2;

            FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER );
            image_params.setMargins(left, top, right, bottom);
            ((WallpaperViewHoler) holder).thum_img.setLayoutParams(image_params);
            ((WallpaperViewHoler) holder).thum_fl.setLayoutParams(new FrameLayout.LayoutParams(width, (int)(width * 0.9f), Gravity.CENTER));
            ((WallpaperViewHoler) holder).thum_card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            ((WallpaperViewHoler) holder).thum_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null entry gets neither a click listener nor an image load, and a recycled holder
            // is cleared of the listener and image of its previous item.
            if(wallpaper_list.get(position) != null){
                ((WallpaperViewHoler) holder).thum_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wallpaper_list.get(position).getIsFocusm().equals("true")) {
                            // Ad item: open the ad network's redirect page
                            String URL = "http://ad.focusm.kr/service/freeGoto.php?mid=" + "YOUR_FOCUSM_MEDIA_ID" + "&aid=" + wallpaper_list.get(position).getTitle_en() + "&uid=&puid=" + FocusMPartner.GetPuid(context);

                            // The literal goes first, so a null comment gives false instead of
                            // throwing.
                            if("install".equals(wallpaper_list.get(position).getComment())){
                                FocusMPartner.SetClick(context, wallpaper_list.get(position).getTitle_en(), "YOUR_FOCUSM_MEDIA_ID", wallpaper_list.get(position).getFileImage(), wallpaper_list.get(position).getComment());
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                            context.startActivity(intent);
                        } else {

                            // Report the click to the server
                            if(AppContext.isOnConnection()){
                                try {
                                    // The post runs on its own thread to keep the network call off
                                    // the UI thread; the try surrounds only creating and starting
                                    // that thread.
                                    new Thread(
                                            new DefaultPostRunnable("https://api.backend.example/app/wallpaper/Development/click_wallpaper_list_json.php", "num=" + wallpaper_list.get(position).getNum())
                                    ).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            // The context must be an Activity, because the intent is started with
                            // startActivityForResult after a cast, with request code 0.
                            Intent intent = new Intent(context, WallpaperDetailActivity.class);
                            // The detail screen receives the wallpaper number as a string extra.
                            intent.putExtra("num", Integer.toString(wallpaper_list.get(position).getNum()));

                            // A category can hold several names separated by ';', and only the
                            // first is passed, e.g. "nature;sky" becomes "nature" while "sky"
                            // stays "sky".
                            String category = wallpaper_list.get(position).getCategory();
                            int separator = category.indexOf(";");
                            intent.putExtra("category", separator < 0 ? category : category.subSequence(0, separator));
                            ((Activity)context).startActivityForResult(intent, 0);
                        }
                    }
                });

                // The image loads asynchronously into the recycled view, using the shared options
                // and listener.
                imageLoader.displayImage(wallpaper_list.get(position).getFileListImage(), ((WallpaperViewHoler) holder).thum_img,options, imageloaderlistener);
            } else {
                // Cancelling first stops a pending load from a previous item from landing in this
                // cell after it has been cleared.
                imageLoader.cancelDisplayTask(((WallpaperViewHoler) holder).thum_img);
                ((WallpaperViewHoler) holder).thum_img.setOnClickListener(null);
                ((WallpaperViewHoler) holder).thum_img.setImageDrawable(null);
            }
        }
    }



    @Override
    public int getItemCount() {
        return wallpaper_list == null ? 0 : wallpaper_list.size();
    }



    /**
     * Looks up the three views once per inflated cell, so binding does not search the view tree
     * again.
     */
    class WallpaperViewHoler extends RecyclerView.ViewHolder {
        FrameLayout thum_fl;
        ImageView thum_card;
        ImageView thum_img;

        public WallpaperViewHoler(View itemView) {
            super(itemView);
            thum_fl = (FrameLayout) itemView.findViewById(R.id.thum_fl);
            thum_card = (ImageView) itemView.findViewById(R.id.thum_card);
            thum_img = (ImageView) itemView.findViewById(R.id.thum_img);
        }
    }
}
