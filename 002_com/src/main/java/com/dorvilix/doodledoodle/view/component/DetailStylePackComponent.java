package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.StylePackinfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 상세보기 이미지 컴포넌트
 */
public class DetailStylePackComponent extends LinearLayout {

	/** 리뷰이미지 */
	ImageView[] mImageView;
	
	/**
	 * 테마 리뷰 이미지 담을 레이아웃
	 */
	private FrameLayout detail_theme_review_layout;
	
	/**
	 * 테마 리뷰 이미지 레이아웃 
	 */
	private LinearLayout detail_theme_review_inner_layout;
	private ImageView detail_theme_coin_imageview;
	private ProgressBar detail_theme_loading;
	private TextView detail_theme_version_textview;
	private TextView mDetailThemeBookmarkCountTextView;
	private TextView detail_theme_reply_count_textview;
	private TextView detail_theme_click_count_textview;

	/**
	 * 
	 * </pre>
	 * 
	 * @brief 생성 파라미터가 2개 있는 생성자
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param paramContext
	 *            컨텍스트
	 * @param paramAttributeSet
	 *            Attribute Set
	 */
	public DetailStylePackComponent(Context paramContext,
			AttributeSet paramAttributeSet) {
		// Every constructor path ends in init(), so the inflated child views and the image options
		// exist before initValue is called.
		super(paramContext, paramAttributeSet);
		init();
	}

	/**
	 * 
	 * </pre>
	 * 
	 * @brief 생성 파라미터가 3개 있는 생성자
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param paramContext
	 *            컨텍스트
	 * @param paramAttributeSet
	 *            Attribute Set
	 * @param defStyle
	 *            디폴트 스타일
	 */
	public DetailStylePackComponent(Context paramContext,
			AttributeSet paramAttributeSet, int defStyle) {
		super(paramContext, paramAttributeSet, defStyle);
		init();
	}

	


	/**
	 * 
	 * </pre>
	 * 
	 * @brief 생성 파라미터가 1개 있는 생성 자
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param paramContext
	 *            컨텍스트
	 */
	public DetailStylePackComponent(Context paramContext) {
		this(paramContext, null);
	}

	/**
	 * The loader is a process-wide singleton; displayImage on it runs asynchronously and calls the
	 * listeners back later.
	 */
	private final ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * 
	 * </pre>
	 * 
	 * @brief 초기화 작업
	 * 
	 */
	private void init() {
		// Inflating with this as root attaches the layout's views directly under this
		// LinearLayout, which the findViewById calls below depend on.
		inflate(getContext(), R.layout.fragment_detail_style_pack_component,
				this);
		detail_theme_review_layout = (FrameLayout) findViewById(R.id.detail_theme_review_layout);
		detail_theme_review_inner_layout = (LinearLayout) findViewById(R.id.detail_theme_review_inner_layout);
		detail_theme_coin_imageview = (ImageView) findViewById(R.id.detail_theme_coin_imageview);
		detail_theme_loading = (ProgressBar) findViewById(R.id.detail_theme_loading);
		detail_theme_version_textview = (TextView) findViewById(R.id.detail_theme_version_textview);
		mDetailThemeBookmarkCountTextView = (TextView) findViewById(R.id.detail_theme_bookmark_count_textview);
		detail_theme_reply_count_textview = (TextView) findViewById(R.id.detail_theme_reply_count_textview);
		detail_theme_click_count_textview = (TextView) findViewById(R.id.detail_theme_click_count_textview);
		options = new LoadImageBuilder().getOptions(); // 이미지를 보여주는 옵션
	}

	/**
	 * Counts review images that have finished, successfully or after both the jpg and png attempts
	 * failed; the spinner hides when it equals mImageView.length. It is never reset, so calling
	 * initValue twice keeps counting from the earlier total.
	 */
	int review_complete = 0;
	
	String file_resolution,file_review_zip,price_icon,price_state;
	String[] market_review,url;
	boolean market_phonedecor;
	
	/**
	 * Call once after construction. The zip path must end in a four-character suffix, which is
	 * stripped; a shorter path makes substring throw. The review image count must parse as an int,
	 * or this throws NumberFormatException.
	 */
	public void initValue(StylePackinfo stylePackinfo, boolean market_phonedecor, String version) {
		
		this.file_resolution 	=	stylePackinfo.getFile_resolution();
		this.market_phonedecor	=	market_phonedecor;
		// Example: "path/abc.zip" becomes "path/abc", the folder that review1.jpg, review2.jpg and
		// so on are read from.
		this.file_review_zip 	= 	stylePackinfo.getFile_review_zip().substring(0,stylePackinfo.getFile_review_zip().length()-4);		//리뷰이미지 경로
		// When market_phonedecor is true, each semicolon-separated entry is used as one image URL.
		// The entry count must be at least the review image count, or market_review[i] goes out of
		// bounds.
		this.market_review 		= 	file_review_zip.split(";");
		this.price_icon 		= 	stylePackinfo.getPay_image();
		this.price_state     	=	stylePackinfo.getFree_pay();
		
		// A version of "0" leaves the version text unchanged; any other value shows as, for
		// example, "V 1.2".
		if(!"0".equals(version))
			detail_theme_version_textview.setText("V " + version);
		
		mDetailThemeBookmarkCountTextView
				.setText(StringUtils.toDecimalFormat(stylePackinfo
						.getBookmark_count()));
		detail_theme_reply_count_textview.setText(StringUtils
				.toDecimalFormat(stylePackinfo.getReply_count()));
		detail_theme_click_count_textview.setText(StringUtils
				.toDecimalFormat(stylePackinfo.getClick()));

		// Both arrays are sized from the same count, so index i always pairs an ImageView with its
		// URL.
		mImageView 		= 	new ImageView[Integer.parseInt(stylePackinfo.getReview_image_count())];	// 이미지 갯수
		url            	=   new String[Integer.parseInt(stylePackinfo.getReview_image_count())];
		
		
		// A price state of "3" shows the bundled free-coin drawable; any other value loads the pay
		// icon from its URL.
		if(price_state.equals("3")){
			detail_theme_coin_imageview.setBackgroundResource(R.drawable.icon_theme_coin_free);
		}else {
			imageloader.displayImage(price_icon,detail_theme_coin_imageview, options);
		}
		
		setReviewImage();


	}

	/**
	 * 상세 정보 리뷰 작업
	 */
	private void setReviewImage() {
		// 리뷰 이미지 설정 -------------------------
		int width = 1;
		int height = 1;
		// Appending "x" before splitting makes "480x800" give three parts and an empty string give
		// one. Trailing empty strings are dropped, so a plain "480" gives two parts. Only that
		// two-part case sets 480x600; every other resolution keeps the 1x1 default.
		String[] file_widthheight = (file_resolution + "x").split("x");
		if (file_widthheight.length == 2) {
			width = 480;
			height = 600;
		}

		// 리뷰 레이아웃 세로 길이 설정
		ViewGroup.LayoutParams fl_params = detail_theme_review_layout
				.getLayoutParams();
		// The frame height is fixed per known screen size. Widths that match no branch, such as
		// 600, keep the layout's own height.
		int screen_width = AppContext.getScreenWidth();
		int screen_height = AppContext.getScreenHeight();
		if (screen_width == 320) {
			fl_params.height = 247;
		} else if (screen_width == 480) {

			fl_params.height = 412;
		} else if (screen_width == 720) {
			if (screen_width == 720 && screen_height == 1184) {
				fl_params.height = 610;
			} else if (screen_width == 720 && screen_height == 1280) {
				fl_params.height = 660;
			} else {
				fl_params.height = 660;
			}

		} else if (screen_width == 768) {
			if (screen_width == 768 && screen_height == 1024) {
				fl_params.height = 528;
			} else {
				fl_params.height = 528;
			}

		} else if (screen_width == 1080) {
			if (screen_width == 1080 && screen_height == 1776) {
				fl_params.height = 915;
			} else {
				fl_params.height = 990;
			}
		} else if (screen_width > 1080) {
			fl_params.height = 1250;
		}

		detail_theme_review_layout.setLayoutParams(fl_params);

		// The scale maps the source height onto the frame height. Example: a 412 frame with height
		// 600 gives f of about 0.687, so each image is about 329 px wide. With the 1x1 default,
		// each image becomes as wide as the frame is tall.
		float f = (float)detail_theme_review_layout.getLayoutParams().height / height;		//원본 가로 세로 비율어떻게되나 비교 비율계산	
		// 이미지 설정
		for (int i = 0; i < mImageView.length; i++) {
			// 상태따라...
			mImageView[i] = new ImageView(this.getContext());
			if (market_phonedecor) {
				url[i] = market_review[i];
			} else {
				url[i]= file_review_zip + "/review" + (i + 1) + ".jpg";
			}
			ViewGroup.LayoutParams params = new LayoutParams(
					(int) (width*f), detail_theme_review_layout.getLayoutParams().height);
			mImageView[i].setLayoutParams(params);
			mImageView[i].setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView[i].setBackgroundColor(Color.WHITE);
			// 이미지 비동기 처리		
			/*  Try catch 구문 에러가 날 시 여기서 ㅋㅋㅋ 잡아낸다. */
			try {
		    	imageloader.displayImage(url[i], mImageView[i], options,
		    			new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								// jpg 로딩 실패 시 png로 다시 시도
				                String url_new=imageUri.substring(0, imageUri.lastIndexOf("."))+".png";
								
								try {
									imageloader.displayImage(
											url_new,
											(ImageView)view, options,
											new ImageLoadingListener() {
												
												@Override
												public void onLoadingStarted(String imageUri, View view) {
													
												}
			
												@Override
												public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
													
							    					// A png failure still counts as finished, so the
							    					// spinner can hide even when some images never load.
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
			detail_theme_review_inner_layout.addView(mImageView[i]);	// 이미지 추가
			// A white spacer of the margin dimension goes between neighbouring images only, giving
			// n images with n-1 gaps.
			if (i < mImageView.length - 1) {
				ImageView iv = new ImageView(this.getContext());
				iv.setLayoutParams(new LayoutParams((int) getResources()
						.getDimension(R.dimen.component_detail_theme_margin),
						detail_theme_review_layout.getLayoutParams().height));
				iv.setBackgroundColor(Color.WHITE);
				detail_theme_review_inner_layout.addView(iv);
			}
		}catch(Exception e){
		}
	}
	}
}
