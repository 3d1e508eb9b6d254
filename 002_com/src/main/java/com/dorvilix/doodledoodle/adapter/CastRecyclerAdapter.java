/*
 * Feeds a RecyclerView with a three-tab header and one of three lists, chosen by selectType: "02"
 * shows the portal web links, "03" the today web links, and any other value shows the casts with
 * an ad cell at position 5. getBasicItemCount, getBasicItemType and onCreateBasicItemViewHolder
 * must agree on that choice, and onBindBasicItemView maps cell positions back to list indexes.
 * Cast cells report a view through CastService when online, then open either a web view or the
 * cast detail screen. Web link cells open a web view for a result, and lists left null count as
 * empty.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.CastDetailActivity;
import com.dorvilix.doodledoodle.activity.DoodleDoodleWebViewActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Cast;
import com.dorvilix.doodledoodle.model.DummyCallback;
import com.dorvilix.doodledoodle.model.WebLink;
import com.dorvilix.doodledoodle.model.service.CastService;
import com.telredex.ad.FacebookNativeExpress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Header and basic item cells come through the CommonRecyclerViewAdapter hooks overridden below,
 * and no footer is used.
 */
public class CastRecyclerAdapter extends CommonRecyclerViewAdapter {
    public static final String TAG = CastRecyclerAdapter.class.getSimpleName();

    /**
     * One ImageLoader instance serves both cast thumbnails and web link previews, always with
     * options.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    private View.OnClickListener headerClickListener;
    /**
     * The lists are kept by reference, and the setters do not notify the view, so a caller that
     * replaces one after display must refresh the adapter itself.
     */
    private List<Cast> casts;
    private List<WebLink> portals;
    private List<WebLink> todays;
    /**
     * Picks both the highlighted header tab and the list shown. It must be non-null, because
     * getBasicItemCount and the web link branch call equals on it.
     */
    private String selectType;
    private CastService castService;
    /**
     * Starts activities from click handlers; web link clicks cast it to Activity, so it must be
     * one.
     */
    private Context context;

    public CastRecyclerAdapter(Context context, String selectType, View.OnClickListener clickListener) {
        this.context = context;
        this.selectType = selectType;
        this.headerClickListener = clickListener;
        // The service is called only from cast cell clicks.
        castService = ServiceHandler.getHandler(CastService.class, false);

        // These bitmap options are handed to the image loader as its decoding options.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 5;

        // RGB_565 stores two bytes per pixel instead of four, which halves thumbnail memory but
        // gives up alpha.
        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(2130838285)    //이미지를 불러오는 동안 보여줄 이미지
                .cacheOnDisk(true)                              //디스크 캐시 여부 설정.
                .imageScaleType(ImageScaleType.EXACTLY)           //이미지를 뷰 크기에 맞춰 정확히 축소.
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Any of these lists may be null; the count then reports zero cells for that mode.
     */
    public void setCasts(List<Cast> casts) {
        this.casts = casts;
    }
    public void setPortals(List<WebLink> portals) {
        this.portals = portals;
    }
    public void setTodays(List<WebLink> todays) {
        this.todays = todays;
    }






    /**
     * The header row carries the three tab labels styled in onBindHeaderView.
     */
    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(2130903405, viewGroup, false);
        return new CastHeaderViewHolder(view);
    }

    /**
     * Styles the tab that matches selectType with a different background and text colour and a
     * bold face, while the other two share the plain colours and the normal face. Every tab gets
     * the same headerClickListener, which must tell the tabs apart itself.
     */
    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CastHeaderViewHolder) {
            // Any value other than "02" or "03", null included, falls to the else branch and
            // highlights the cast tab.
            if("02".equals(selectType)) {
                ((CastHeaderViewHolder) holder).castTextView.setBackgroundColor(DorviLixUtils.getColor(context, 2131624183));
                ((CastHeaderViewHolder) holder).castTextView.setTextColor(DorviLixUtils.getColor(context, 2131623957));
                ((CastHeaderViewHolder) holder).castTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.NORMAL);

                ((CastHeaderViewHolder) holder).portalTextView.setBackgroundColor(DorviLixUtils.getColor(context, 2131624051));
                ((CastHeaderViewHolder) holder).portalTextView.setTextColor(DorviLixUtils.getColor(context, 2131624183));
                ((CastHeaderViewHolder) holder).portalTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.BOLD);

                ((CastHeaderViewHolder) holder).todayTextView.setBackgroundColor(DorviLixUtils.getColor(context, 2131624183));
                ((CastHeaderViewHolder) holder).todayTextView.setTextColor(DorviLixUtils.getColor(context, 2131623957));
                ((CastHeaderViewHolder) holder).todayTextView.setTypeface(FontConfigurationManager.mTypeface,Typeface.NORMAL);

            } else if("03".equals(selectType)) {
                ((CastHeaderViewHolder) holder).castTextView.setBackgroundColor(DorviLixUtils.getColor(context, 2131624183));
                ((CastHeaderViewHolder) holder).castTextView.setTextColor(DorviLixUtils.getColor(context, 2131623957));
                ((CastHeaderViewHolder) holder).castTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.NORMAL);

                ((CastHeaderViewHolder) holder).portalTextView.setBackgroundColor(DorviLixUtils.getColor(context, 2131624183));
                ((CastHeaderViewHolder) holder).portalTextView.setTextColor(DorviLixUtils.getColor(context, 2131623957));
                ((CastHeaderViewHolder) holder).portalTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.NORMAL);

                ((CastHeaderViewHolder) holder).todayTextView.setBackgroundColor(DorviLixUtils.getColor(context, 2131624051));
                ((CastHeaderViewHolder) holder).todayTextView.setTextColor(DorviLixUtils.getColor(context, 2131624183));
                ((CastHeaderViewHolder) holder).todayTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.BOLD);

            } else {
                ((CastHeaderViewHolder) holder).castTextView.setBackgroundColor(DorviLixUtils.getColor(context, 2131624051));
                ((CastHeaderViewHolder) holder).castTextView.setTextColor(DorviLixUtils.getColor(context, 2131624183));
                ((CastHeaderViewHolder) holder).castTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.BOLD);

                ((CastHeaderViewHolder) holder).portalTextView.setBackgroundColor(DorviLixUtils.getColor(context, 2131624183));
                ((CastHeaderViewHolder) holder).portalTextView.setTextColor(DorviLixUtils.getColor(context, 2131623957));
                ((CastHeaderViewHolder) holder).portalTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.NORMAL);

                ((CastHeaderViewHolder) holder).todayTextView.setBackgroundColor(DorviLixUtils.getColor(context, 2131624183));
                ((CastHeaderViewHolder) holder).todayTextView.setTextColor(DorviLixUtils.getColor(context, 2131623957));
                ((CastHeaderViewHolder) holder).todayTextView.setTypeface(FontConfigurationManager.mTypeface, Typeface.NORMAL);
            }

            ((CastHeaderViewHolder) holder).castTextView.setOnClickListener(headerClickListener);
            ((CastHeaderViewHolder) holder).portalTextView.setOnClickListener(headerClickListener);
            ((CastHeaderViewHolder) holder).todayTextView.setOnClickListener(headerClickListener);
        }
    }

    /**
     * With no footer, the two footer hooks below return null and do nothing.
     */
    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {

        // Cast and ad cells are used for every value other than "02" and "03", matching
        // getBasicItemCount. For "02" and "03", each cell is a web link row.
        if(!"02".equals(selectType) && !"03".equals(selectType)) {
            // viewType comes from getBasicItemType, so in cast mode the ad container is built only
            // for the cell at position 5.
            if(viewType == 1) {
                RelativeLayout adContainer = new RelativeLayout(viewGroup.getContext());
                return new FacebookViewHolder(adContainer);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(2130903396, viewGroup, false);
                return new CastViewHolder(view);
            }
        } else {
            // Both web link lists share one row layout; the list is chosen later, when binding.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(2130903413, viewGroup, false);
            return new WebLinkViewHolder(view);
        }
    }

    /**
     * Binds a cell by its holder type. Cast cells get a size, thumbnail, texts and a click
     * handler, the ad cell is left as built, and web link cells get a resized preview and the
     * chosen list's item.
     */
    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        // the ad cell at position 5 shifts the following casts by one
        if (!"02".equals(selectType) && !"03".equals(selectType) && (casts != null  && casts.size() > 0) && (position >= 5) ) {
            // Maps the adapter position back to a list index. With 8 casts there are 9 cells, and
            // cell 7 shows casts.get(6). Portal and today lists have no ad cell, so they are not
            // shifted.
            position--;
        }

        if(holder instanceof  CastViewHolder) {
            // Cells are half the screen wide and 5% taller than wide; a 1080 px screen gives 540
            // by 567.
            int width = AppContext.getScreenWidth() / 2;
            ((CastViewHolder)holder).itemLayout.setLayoutParams(new FrameLayout.LayoutParams(width, (int)(width * 1.05f)));
            ((CastViewHolder)holder).thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            BLog.d(TAG, "position : " + position);

            // Below position 5 the index is used unchanged, so cell 4 shows casts.get(4).
            final Cast thisPositionCast = casts.get(position);
            // A null entry skips all content and the click handler.
            if(thisPositionCast != null) {
                imageLoader.displayImage(thisPositionCast.getThumbnail(), ((CastViewHolder)holder).thumbnailImageView, options);

                // INVISIBLE, unlike GONE, keeps the media info's space in the cell layout.
                if(StringUtils.isNotEmptyString(thisPositionCast.getMediaInfo())) {
                    ((CastViewHolder)holder).mediaInfoTextView.setVisibility(View.VISIBLE);
                    ((CastViewHolder)holder).mediaInfoTextView.setText(thisPositionCast.getMediaInfo());
                } else {
                    ((CastViewHolder)holder).mediaInfoTextView.setVisibility(View.INVISIBLE);
                }

                ((CastViewHolder)holder).titleTextView.setText(thisPositionCast.getTitle());
                ((CastViewHolder)holder).itemLayout.setOnClickListener(v -> {
                    // The view is reported only when a connection exists, but the screen opens
                    // either way; DummyCallback receives the result.
                    if(AppContext.isOnConnection()) {
                        castService.view(thisPositionCast.getNum(), SharedPreferencesHandler.getUserId(), new DummyCallback());
                    }
                    Intent intent;
                    // Casts of media type "2005" open their description as a URL in the web view;
                    // every other type opens the detail screen by number.
                    if("2005".equals(thisPositionCast.getMediaType())) {
                        intent = new Intent(context, DoodleDoodleWebViewActivity.class);
                        intent.putExtra("loadurl", thisPositionCast.getDescription());
                    } else {
                        intent = new Intent(context, CastDetailActivity.class);
                        intent.putExtra("num", thisPositionCast.getNum());
                    }
                    context.startActivity(intent);
                });
            }

        } else if (holder instanceof FacebookViewHolder) {
            // the ad is loaded when the holder is created
        } else {
            // The preview's existing layout params are edited in place and then set back, so the
            // new size is applied.
            ViewGroup.LayoutParams params = (((WebLinkViewHolder) holder).linkPreviewImageView.getLayoutParams());
            params.width = AppContext.getScreenWidth() / 3;
            // Width is a third of the screen and height 37% of that; a 1080 px screen gives 360 by
            // 133.
            params.height = (int) ((AppContext.getScreenWidth() / 3.0f)*0.37f);

            (((WebLinkViewHolder) holder).linkPreviewImageView).setLayoutParams(params);

            // Only "02" or "03" reaches this branch, so any value but "02" reads the today list.
            if(selectType.equals("02")) {
                setWebLinkViewHolder(((WebLinkViewHolder)holder), portals.get(position));
            } else {
                setWebLinkViewHolder(((WebLinkViewHolder)holder), todays.get(position));
            }
        }
    }


    private void setWebLinkViewHolder(WebLinkViewHolder holder, WebLink weblink) {
        imageLoader.displayImage(weblink.getThumbnail(), holder.linkPreviewImageView, options);
        // The Korean title is shown only when the locale string is "ko"; any other locale gets the
        // English title.
        holder.linkTitleTextView.setText("ko".equals(AppContext.localeInfo()) ? weblink.getTitle() : weblink.getTitle_en());

        // Opens the link in the web view with request code 111, so the calling Activity's
        // onActivityResult can tell this launch apart.
        holder.linkLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, DoodleDoodleWebViewActivity.class);
            intent.putExtra("loadurl", weblink.getLink());
            ((Activity) context).startActivityForResult(intent, 111);
        });
    }
    /**
     * Cast mode adds a cell for the ad only when there are more than five casts: 6 casts give 7
     * cells, while 5 give 5 and show no ad.
     */
    @Override
    public int getBasicItemCount() {

        if(selectType.equals("02")) {
            return  portals != null ? portals.size() : 0;
        } else if(selectType.equals("03")) {
            return  todays != null ? todays.size() : 0;
        } else {
            return  casts != null ? (casts.size() > 5 ? casts.size() + 1 : casts.size()) : 0;
        }
    }

    /**
     * Returns 1 for position 5 in every mode, but only cast mode builds a different holder for it.
     */
    @Override
    public int getBasicItemType(int position) {
        if(position == 5) {
            return 1;
        } else {
            return 0;
        }
    }

    //Header ViewHolder
    class CastHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.castTextView)    TextView castTextView;
        @BindView(R.id.portalTextView)  TextView portalTextView;
        @BindView(R.id.todayTextView)   TextView todayTextView;

        /**
         * ButterKnife.bind fills the annotated fields from itemView and fails if a required id is
         * missing from the layout.
         */
        public CastHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //Cast ViewHolder
    class CastViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumb)           ImageView thumbnailImageView;
        @BindView(R.id.mediaType)       TextView mediaInfoTextView;
        @BindView(R.id.title)           TextView titleTextView;
        @BindView(R.id.itemLayout)      LinearLayout itemLayout;
        public CastViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class WebLinkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.linkLayout)              LinearLayout linkLayout;
        @BindView(R.id.linkPreviewImageView)    ImageView linkPreviewImageView;
        @BindView(R.id.linkTitleTextView)       TextView linkTitleTextView;


        public WebLinkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //Facebook ViewHolder
    public class FacebookViewHolder extends RecyclerView.ViewHolder {
        /**
         * The ad container is the holder's whole item view.
         */
        RelativeLayout mAdContainer;

        public FacebookViewHolder(View itemView) {
            super(itemView);
            mAdContainer = (RelativeLayout) itemView;
            // An ad is set up for mAdContainer as each holder is built, not on bind, and the
            // FacebookNativeExpress object is not stored.
            new FacebookNativeExpress(context, 0, mAdContainer);
        }
    }
}
