/*
 * Fills a theme detail header with version, bookmark, reply and click counts, a price icon, and a
 * horizontal strip of preview images that all share one height. Each constructor calls init, which
 * inflates the layout and binds the child views. initValue then stores the theme's fields and
 * calls setReviewImage. setReviewImage sizes the preview frame from the screen size and loads each
 * image asynchronously, retrying as png when needed. The shared review_complete counter hides the
 * progress bar once every image has finished.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.ThemeDetailInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 
 * <pre>
 * 상세보기 이미지 컴포넌트
 *
 * </pre>
 * 
 * @category 상세보기 이미지 컴포넌트
 */
public class DetailThemeComponent extends LinearLayout{
	
	private static final String TAG = DetailThemeComponent.class.getSimpleName();
	
	private FrameLayout detail_theme_review_layout;     //미리보기 이미지
	private LinearLayout detail_theme_review_inner_layout;   //미리보기 이미지 
	private ImageView detail_theme_coin_imageview;    //코인
	private ProgressBar detail_theme_loading;		// 미리보기 로딩
	private TextView detail_theme_version_textview;  //버젼
	private TextView detailThemeBookmarkCountTextView;  //찜
	private TextView detailThemeReplyCountTextview;	   //댓글 
	private TextView detailThemeClickCountTextview;    //클릭 카운트
	
	
	/**
	 * One view per preview image, allocated by initValue using the theme's review image count and
	 * filled in by setReviewImage; its length is the target for review_complete.
	 */
	ImageView[] mImageView;
	

	
	private final ImageLoader imageloader = ImageLoader.getInstance();
	/**
	 * Used both for the price icon and for every preview image, including the png retries.
	 */
	private DisplayImageOptions options = new LoadImageBuilder().getOptions();				//이미지를 보여주는 옵션 
	
	
	public DetailThemeComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/**
	 * 
	 * </pre>
	 * @brief 생성 파라미터가 3개 있는 생성자
	 * <pre>
	 * </pre>
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public DetailThemeComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * 
	 * </pre>
	 * @brief 생성 파라미터가 1개 있는 생성자
	 * <pre>
	 * </pre>
	 * @param context
	 */
	public DetailThemeComponent(Context context) {
		this(context, null);
	}
	
	
	/**
	 * 
	 * </pre>
	 * @brief 초기화 작업
	 * <pre>
	 * </pre>
	 */
	private void init(){
		// Shares the layout file with the style pack component, so every findViewById below
		// depends on that layout's ids.
		inflate(getContext(), R.layout.fragment_detail_style_pack_component, this);
		detail_theme_review_layout = (FrameLayout)findViewById(R.id.detail_theme_review_layout);
		detail_theme_review_inner_layout = (LinearLayout)findViewById(R.id.detail_theme_review_inner_layout);
		detail_theme_coin_imageview = (ImageView)findViewById(R.id.detail_theme_coin_imageview);
		detail_theme_loading = (ProgressBar)findViewById(R.id.detail_theme_loading);
		detail_theme_version_textview = (TextView)findViewById(R.id.detail_theme_version_textview);
		detailThemeBookmarkCountTextView = (TextView)findViewById(R.id.detail_theme_bookmark_count_textview);
		detailThemeReplyCountTextview = (TextView)findViewById(R.id.detail_theme_reply_count_textview);
		detailThemeClickCountTextview = (TextView)findViewById(R.id.detail_theme_click_count_textview);
	}
	
	/**
	 * Counts finished previews: a jpg success, or the result of the png retry. It is never reset,
	 * so it assumes initValue runs once per instance.
	 */
	int review_complete = 0;
	String file_resolution,file_review_zip,price_icon,price_state;
	String[] market_review,url;
	boolean market_phonedecor;
	
	/**
	 * Throws NumberFormatException if the review image count is not an integer string. It must run
	 * after construction, because it writes into the views bound by init.
	 */
	public void initValue(ThemeDetailInfo themeDetailInfo,String themeCategory){
		// 마켓테마, 폰꾸미기테마 나누기
		int reviewImageCount = Integer.parseInt(themeDetailInfo.getReview_image_count());
		// For a market theme, the semicolon-separated review list is used as direct image urls
		// only when its entry count equals reviewImageCount. Otherwise urls are built from the zip
		// path; every non-market theme takes the direct-url branch.
		boolean for_market_phodecor = false;
		if (StringUtils.isMarketTheme(themeDetailInfo.getFile_apk())) {

			String[] market_review = themeDetailInfo.getFile_review_zip()
					.split(";");

			if (market_review.length == reviewImageCount) {
				for_market_phodecor = true;
			}
		} else {
			for_market_phodecor = true;
		}

		market_phonedecor = for_market_phodecor;

		// 미리보기 전에 이미지 set(해상도)
		file_resolution = themeDetailInfo.getFile_resolution();
		file_review_zip = themeDetailInfo.getFile_review_zip();	//리뷰이미지 경로
		market_review = file_review_zip.split(";");
		price_icon = themeDetailInfo.getPrice_icon();
		price_state = themeDetailInfo.getPrice_state();			//속성값
		String version = themeDetailInfo.getVersion();
		
		// A version of "0" leaves the version label unchanged.
		if(!"0".equals(version))
			detail_theme_version_textview.setText("V " + version);
		detailThemeBookmarkCountTextView.setText(StringUtils.toDecimalFormat(themeDetailInfo.getBookmark_count()));
		detailThemeReplyCountTextview.setText(StringUtils.toDecimalFormat(themeDetailInfo.getReply_count()));
		detailThemeClickCountTextview.setText(StringUtils.toDecimalFormat(themeDetailInfo.getClick_count()));
		//리뷰이미지 갯수
		 mImageView = new ImageView[reviewImageCount];
		url            =   new String[reviewImageCount];

		// Price state "3" shows the bundled free-coin drawable; any other state loads the server
		// icon asynchronously.
		if(price_state.equals("3")){
			detail_theme_coin_imageview.setBackgroundResource(R.drawable.icon_theme_coin_free);
		}else {
			imageloader.displayImage(price_icon,detail_theme_coin_imageview, options);
		}
		
		setReviewImage(themeCategory);
    }
	
	
	/**
	 * 
	 * <pre>
	 * 상세 정보 리뷰 작업
	 * </pre>
	 * @param themeCatgory	테마 카테고리
	 */
	private void setReviewImage(String themeCatgory){
		//리뷰 이미지 설정  -------------------------
		
		int width = 1;
		int height = 1;
		// Appending "x" and splitting trims trailing empty strings, so "480x800" becomes
		// ["480","800"] and is parsed. A value without an "x", such as "480", yields one element
		// and keeps both sizes at 1.
		String[] file_widthheight = (file_resolution+"x").split("x");
		if(file_widthheight.length == 2) {
			width =  Integer.parseInt(file_widthheight[0].trim());
			height = Integer.parseInt(file_widthheight[1].trim());
		}
		
		
		//리뷰 레이아웃 세로 길이 설정
		ViewGroup.LayoutParams fl_params = detail_theme_review_layout.getLayoutParams();
		int screen_width = AppContext.getScreenWidth();
		int screen_height = AppContext.getScreenHeight();
		// Sets the frame height by screen width. A width not listed here, such as 600, keeps the
		// height already set in the layout.
		if(screen_width==320){
			fl_params.height = 247;	
		}else if(screen_width==480){

			  fl_params.height = 412;		
		}else if(screen_width==720){
			if(screen_width==720 && screen_height==1184){
				 fl_params.height = 610;
			}else if(screen_width==720 && screen_height==1280){
				 fl_params.height = 660;
			}else{
				 fl_params.height = 660;
			}
			    
		}else if(screen_width==768){
			if(screen_width==768 && screen_height==1024){
				 fl_params.height = 528;
			}else{
			     fl_params.height = 528;
			}
			    
		}else if(screen_width==1080){
			if(screen_width==1080 && screen_height==1776){
				fl_params.height = 915;
			}else{
			   fl_params.height = 990;
			}
		}else if(screen_width>1080){
		     fl_params.height = 1250;
		}
		
		
		detail_theme_review_layout.setLayoutParams(fl_params);
		// Scale factor from the source image height to the frame height. For example, a 480x800
		// source on a 720x1280 screen gives 660/800 = 0.825, so each image is 396 px wide and
		// keeps its aspect ratio.
		float f = (float)detail_theme_review_layout.getLayoutParams().height / height;
	
		//이미지 설정
		for(int i = 0; i < mImageView.length; i++) {
			//상태따라...
			mImageView[i] = new ImageView(this.getContext());
			if(market_phonedecor){
				// For the style pack category, previews come from the zip path, and the inner
				// strip is widened to the screen width and centred. This relies on the strip's
				// parameters being RelativeLayout.LayoutParams; the cast sits outside the try
				// below.
				if(getResources().getText(R.string.statepack).equals(themeCatgory)){
				url[i]= file_review_zip + "/review" + (i+1) + ".jpg";	
				 RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) detail_theme_review_inner_layout.getLayoutParams();
				 lp.width= AppContext.getScreenWidth();
				detail_theme_review_inner_layout.setLayoutParams(lp);
				detail_theme_review_inner_layout.setGravity(Gravity.CENTER_HORIZONTAL);
				}else{
				  // Indexes the semicolon list by position, so it needs at least as many entries
				  // as images.
				  url[i] = market_review[i];
				}
			}else{
			 url[i]= file_review_zip + "/review" + (i+1) + ".jpg";
			}
			// Every image is as tall as the frame, so width*f preserves the source aspect ratio.
			ViewGroup.LayoutParams params = new LayoutParams((int)(width*f), 
					detail_theme_review_layout.getLayoutParams().height);
			mImageView[i].setLayoutParams(params);
			mImageView[i].setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView[i].setBackgroundColor(Color.WHITE);
			//이미지 비동기 처리	
			 try{
				BLog.d(TAG, "이미지 url  "+url[i]);
			    imageloader.displayImage(url[i], mImageView[i], options,
				    	new ImageLoadingListener(){
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								// jpg 로딩 실패 시 png로 다시 시도
								String url_new=imageUri.substring(0, imageUri.lastIndexOf("."))+".png";
								
								// The png url replaces everything after the last dot of the failed
								// uri, e.g. ".../review2.jpg" becomes ".../review2.png".
								// Exceptions from starting the retry are swallowed, and that image
								// then never adds to review_complete.
								try {
									imageloader.displayImage(
											url_new,
											(ImageView)view, options,
											new ImageLoadingListener() {
												
												@Override
												public void onLoadingStarted(String imageUri, View view) {
													
												}
			
												// Once the png attempt has run, the image counts as
												// finished whether it failed or succeeded, so one
												// bad image cannot keep the spinner visible forever.
												@Override
												public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
													
							    					review_complete++;	 // 로딩 실패 시 review_complete를 증가
						    					
							    					// 리뷰 이미지 리스트의 갯수와 로딩 카운트 비교
							    					if(review_complete == mImageView.length) {
							    						// review_complete가 mImageView의 길이와 같을 때 (이미지 로딩이 완료))
							    						detail_theme_loading.setVisibility(View.GONE);	// 로딩화면 안 보이도록 한다
							    					}
												}
			
												@Override
												public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
													
							    					review_complete++;	 // 로딩 완료 시 review_complete를 증가
						    					
							    					// 리뷰 이미지 리스트의 갯수와 로딩 카운트 비교
							    					if(review_complete == mImageView.length) {
							    						// review_complete가 mImageView의 길이와 같을 때 (이미지 로딩이 완료))
							    						detail_theme_loading.setVisibility(View.GONE);	// 로딩화면 안 보이도록 한다
							    					}														
												}
			
												@Override
												public void onLoadingCancelled(String imageUri, View view) {
													
												}
											});
							}catch(Exception c){
							}
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								
		    					// A jpg success counts immediately, and no png retry is made. Each
		    					// image therefore adds exactly one to review_complete, through
		    					// this path or the retry.
		    					review_complete++;	 // 로딩 완료 시 review_complete를 증가
		    					
		    					// 리뷰 이미지 리스트의 갯수와 로딩 카운트 비교
		    					if(review_complete == mImageView.length) {
		    						// review_complete가 mImageView의 길이와 같을 때 (이미지 로딩이 완료))
		    						detail_theme_loading.setVisibility(View.GONE);	// 로딩화면 안 보이도록 한다
		    					}
								
							}
							
							// A cancelled load adds nothing to review_complete, so the spinner
							// stays visible. With zero review images, no callback ever runs and
							// the spinner also stays visible.
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
			    	});
			    		detail_theme_review_inner_layout.addView(mImageView[i]);	// 이미지 추가
					// Puts a white spacer of the margin dimension between neighbouring images
					// only, so n images get n-1 spacers.
					if(i < mImageView.length -1){
					ImageView iv = new ImageView(DetailThemeComponent.this.getContext());
					iv.setLayoutParams(new LayoutParams(
							(int) getResources().getDimension(
									R.dimen.component_detail_theme_margin),
							detail_theme_review_layout.getLayoutParams().height));
					iv.setBackgroundColor(Color.WHITE);
					detail_theme_review_inner_layout.addView(iv);
					}
			    	
			  }catch(Exception e){
				  // Logs and skips the rest of this image's setup, including adding it and its
				  // spacer to the strip; the loop then continues with the next image.
				  BLog.e(TAG, e);
			  }
	} 

 }
}
