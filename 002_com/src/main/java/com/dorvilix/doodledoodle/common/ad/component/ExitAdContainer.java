/*
 * Drives the exit flow for the hosting activity: each exit request walks a fixed list of exit-ad
 * providers, then a fixed list of full-screen interstitial providers, and finally closes the
 * activity. askForExit starts a run only when none is in progress, resets both position counters
 * and stores the banner list and fallback link. handleExitAdRequest and handleInterstialAdRequest
 * each advance their own counter on every call, and provider callbacks call them again on failure,
 * so one failure moves to the next entry. Confirming exit jumps from the exit list into the
 * interstitial list; cancelling clears mbLoadingExitBanner so a later request can start again.
 */
package com.dorvilix.doodledoodle.common.ad.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity;
import com.dorvilix.doodledoodle.activity.FullsetListActivity;
import com.dorvilix.doodledoodle.activity.HelpActivity;
import com.dorvilix.doodledoodle.activity.HelpDetailActivity;
import com.dorvilix.doodledoodle.activity.NoticeActivity;
import com.dorvilix.doodledoodle.activity.NoticeDetailActivity;
import com.dorvilix.doodledoodle.asynctask.IncreaseCountAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.MainBanner;
import com.co.garridor.sdk.api.GarriDor;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyCloseAd;
import com.fsn.cauly.CaulyCloseAdListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.TnkStyle;

import java.util.ArrayList;
import java.util.Random;

import net.daum.adam.publisher.AdInterstitial;
import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class ExitAdContainer {
	
	
	private static final String TAG = ExitAdContainer.class.getSimpleName();
	/**
	 * The order of this array is the order in which exit ads are tried; handleExitAdRequest
	 * dispatches each letter through its switch.
	 */
	private String[] mExitAdSequence = {"C", "M" , "T", "D"}; //C = 커리 , M = 메바 , T = Tnk, D=Doodle
	/**
	 * Interstitial providers tried after the exit stage, in array order, mapped by the switch in
	 * handleInterstialAdRequest.
	 */
	private String[] mInterstialAdSequence = {"C", "S", "A"};
	private CaulyCloseAd mCaulyClosead;
	private DoodleDoodleFragmentActivity mActivity;
	/**
	 * Index into mExitAdSequence of the provider being tried; -1 means none yet, because each
	 * handleExitAdRequest call increments before reading.
	 */
	private int mCurrentExitAdOrd = -1 ; 
	/**
	 * Same scheme as mCurrentExitAdOrd, but for mInterstialAdSequence.
	 */
	private int mCurrentInterstialOrd = -1 ; 
	/**
	 * Banners the Doodle exit dialog picks from at random; replaced on each accepted askForExit
	 * call.
	 */
	private ArrayList<MainBanner> mDoodleBannerList = new ArrayList<MainBanner>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new LoadImageBuilder().getOptions();
	/**
	 * Fallback link opened when a clicked banner's link matches none of the known forms in
	 * closeDialog.
	 */
	private String url =null;
	
	/**
	 * True while an exit run is active; askForExit ignores calls while it is set. Cancel paths
	 * clear it, while paths that go on to interstitials leave it set because the activity is about
	 * to finish.
	 */
	private boolean mbLoadingExitBanner= false;

	public ExitAdContainer(DoodleDoodleFragmentActivity activity){
		this.mActivity = activity;
		init();
	}
	

	/**
	 * Cauly 종료 광고를 초기화한다.
	 */
	public void init() {
		// Builds the single close-ad object reused by every showCaulyExitAd call; its listener
		// routes all outcomes back into the two sequence handlers.
		CaulyAdInfo closeAdInfo = new CaulyAdInfoBuilder("CAULY_CLOSE_AD_CODE").build();
		this.mCaulyClosead = new CaulyCloseAd();
		mCaulyClosead.setAdInfo(closeAdInfo);
		mCaulyClosead.setCloseAdListener(new CaulyCloseAdListener(){
			@Override
			public void onReceiveCloseAd(CaulyCloseAd ad, boolean isChargeableAd) {
				
				// The ad is shown as soon as it arrives, so showCaulyExitAd only needs to issue
				// the request.
				ad.show(mActivity);
			}

			@Override
			public void onShowedCloseAd(CaulyCloseAd ad, boolean ischa) {
				
			}

			@Override
			public void onFailedToReceiveCloseAd(CaulyCloseAd ad, int errCode, String errMsg) {
				//로딩에 실패하면, 다른 모듈을 호출한다.
				handleExitAdRequest();
			}

			@Override
			public void onLeftClicked(CaulyCloseAd adView) {
				// The left button ends the run without exiting, so the gate is reopened for the
				// next back press.
				mbLoadingExitBanner = false;
			}

			@Override
			public void onRightClicked(CaulyCloseAd adView) {
				// The right button confirms exit and moves on to the interstitial stage.
				handleInterstialAdRequest();
			}

			@Override
			public void onLeaveCloseAd(CaulyCloseAd ad) {
		
			}


	});
	}
	
	/**
	 * 현재 화면에 띄워져 있는 DoodleBanner정보를 인자로 넘겨 받는다.
	 * 이미 종료 광고를 불러오는 중이면 요청을 무시한다.
	 */
	synchronized public void askForExit( ArrayList<MainBanner> doodleBanner, String url){
		
		// A duplicate request during a run, for example a second back press, is dropped here
		// without resetting the counters.
		if(mbLoadingExitBanner == false){
			mbLoadingExitBanner = true; 
			// Both counters must return to -1 so the next run starts again at the first provider
			// of each list.
			this.mCurrentExitAdOrd = -1 ; //요청들어오면 초기화 한다.
			this.mCurrentInterstialOrd = -1 ; //요청 들어오면 초기화한다.
			mDoodleBannerList  =  doodleBanner;
			this.url = url;
			//광고모듈 예뻐주기 시작!!!!!
			handleExitAdRequest();
		}
	}
	
	/**
	 *  전면광고 호출 순서를 관리한다. 
	 */
	synchronized private void handleExitAdRequest(){
		// Example: the first call moves -1 to 0 and tries "C"; if all four providers fail, the
		// fifth call reaches 4, which equals the length, so control passes to the interstitial
		// stage.
		mCurrentExitAdOrd++;
		if(this.mExitAdSequence.length <= mCurrentExitAdOrd){ //광고시퀀스가 끝나면.... 정리하자.
			//interstial쪽으로 넘어가서 Interstial광고 콜하자
			handleInterstialAdRequest();
			return;
		}
			
		String id = this.mExitAdSequence[mCurrentExitAdOrd];
		switch(id){
			case "C" : showCaulyExitAd(); break;
			case "M" : showMebaExitAd(); break;
			case "T" : showTnkExitAd(); break;
			case "D" : showDoodleExitAd(); break;
			// An unknown letter is skipped by recursing, which advances to the next entry.
			default : handleExitAdRequest();
			
		}
	}
	
	
	/**
	 *  전광광고 호출 순서를 관리한다. 
	 */
	synchronized private void handleInterstialAdRequest(){
		// When the counter passes the last entry (3 for a three-entry list), every interstitial
		// has failed, so the activity is finished.
		mCurrentInterstialOrd++;
		if(this.mInterstialAdSequence.length <= mCurrentInterstialOrd)
		{
			this.finish();
			return;
		}
		
		String id = this.mInterstialAdSequence[mCurrentInterstialOrd];
		switch(id){
		case "C" : showCaulyInterstitalAd(); break;
		case "S" : showSwallWeAdInterstitalAd(); break;
		case "A" : showAdamInterstitalAd(); break;
		// Unknown letters are skipped the same way as in handleExitAdRequest.
		default : handleInterstialAdRequest();
		}
	}
	
	
	//현재 순서에 따라서 광고를 보여준다.
	//광고는 총 4가지 Cauly, Meba, Tnk, Doodle 순으로 call한다. 
	//실패 시 다른 광고 모듈에게 제어권을 넘김.
	
	
	private void showCaulyExitAd() {
		// If the SDK module is not loaded, the provider is skipped at once; otherwise the result
		// arrives later through the listener set in init.
		if (mCaulyClosead != null && mCaulyClosead.isModuleLoaded()) {// 모듈 검사
			mCaulyClosead.request(mActivity);// 페이지 로딩 시 Close 광고 Request
		} else {
			handleExitAdRequest(); // 다른 Call한당.
		}
	}
	
	
	/**
	 * Each outcome of the dialog maps to one step of the flow: failure tries the next exit
	 * provider, exit goes to interstitials, and the left button reopens the gate.
	 */
	private void showMebaExitAd() {
		MebaEndingDialog dlg = new MebaEndingDialog(this.mActivity,
				new MebaEndingDialog.onEndingPopupListener() {
					@Override
					public void onReceiveEndingPopup() {

					}

					@Override
					public void onFailedEndingPopup() {
						// The callback may run off the main thread, so the next step is posted to
						// the UI thread before it shows any UI.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handleExitAdRequest();
							}
						});
					}

					@Override
					public void onExit() {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handleInterstialAdRequest();
							}
						});
					}
					@Override
					public void onLeftButtonClicked() {
						mbLoadingExitBanner = false;
					}
				});
		dlg.show();
	}
	
	
	private void showTnkExitAd() {
		 // These are static style fields, so they apply to every interstitial from that SDK in the
		 // process, not only this one.
		 com.tnkfactory.ad.TnkStyle.AdInterstitial.useWindowMode =true;
	        com.tnkfactory.ad.TnkStyle.AdInterstitial.closeButtonAlignRight =false;
	        TnkStyle.AdInterstitial.leftButtonLabel ="취소";
			TnkStyle.AdInterstitial.rightButtonLabel ="종료";
	    
			// Loading is asynchronous: onLoad shows the ad, onFailure tries the next exit
			// provider, and onClose decides between continuing and cancelling.
			TnkSession.prepareInterstitialAd(mActivity, "tnk_ad_exit", new TnkAdListener() {
	            @Override
	            public void onClose(int type) {

	               /** 광고창이 닫혔을 때 호출 됩니다. **/
	               if(2 == type)
	               {
	            	   // Only close type 2 continues to the interstitial stage; any other type
	            	   // counts as a cancel and clears the gate.
	            	   handleInterstialAdRequest();
	               }
	               else
	            	 mbLoadingExitBanner = false;
	            }

	            @Override
	            public void onFailure(int errCode) {
	               /** 광고를 불러오지 못했을 때 호출 됩니다. **/
	            	handleExitAdRequest();
	            }

	            @Override
	            public void onLoad() {
	                /** 전면광고가 준비되면 호출 됩니다. **/
	            	TnkSession.showInterstitialAd(mActivity);
	            }

	            @Override
	            public void onShow() {
	                /** 전면광고가 화면에 나타난 직후에 호출됩니다. **/
	            }
	         }); 
	}
	
	
	
	
	private void closeDialog() {
		// Builds the banner exit dialog. The caller must ensure mDoodleBannerList is non-empty,
		// because nextInt below throws on a size of zero.
		final Dialog close_dialog = new Dialog(mActivity);
		close_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		close_dialog.getWindow().setBackgroundDrawable(
				new android.graphics.drawable.ColorDrawable(
						android.graphics.Color.TRANSPARENT));
		final View view;
		view = View.inflate(mActivity, R.layout.close_dialog_new, null);
		close_dialog.setContentView(view);
		close_dialog.setCancelable(true);
		close_dialog.show();
		FontConfigurationManager.getCustomView(mActivity, view);
		
		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
		final TextView content_tv = (TextView) view
				.findViewById(R.id.content_tv);
		Button close = (Button) view.findViewById(R.id.close_btn);
		Button cancel = (Button) view.findViewById(R.id.cancle_btn);
		final ImageView close_ad_image = (ImageView) view
				.findViewById(R.id.close_ad_image);
		final LinearLayout  button_ll = (LinearLayout) view.findViewById(R.id.button_ll);
		
		
		pb.setVisibility(View.VISIBLE);
		// The error text is set in advance but hidden, so onLoadingFailed only has to toggle
		// visibility.
		content_tv.setVisibility(View.GONE);
		content_tv.setText(mActivity
				.getString(R.string.exit_alert_message_error));
		// 디스플레이 크기 각 크기별 비율
		 
		if (AppContext.getScreenWidth() <= 480) {
			// On narrow screens the image is fixed at 270×400 dp. For example, at density 1.5 this
			// becomes 405×600 px, truncated by the int cast. The button row and message are then
			// set to the same width so they line up.
			int ad_image_width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 270, mActivity.getResources()
							.getDisplayMetrics());
			int ad_image_height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 400, mActivity.getResources()
							.getDisplayMetrics());
			ViewGroup.LayoutParams params = close_ad_image.getLayoutParams();
			params.height = ad_image_height;
			params.width = ad_image_width;
			close_ad_image.setLayoutParams(params);
			
			params =button_ll.getLayoutParams();
			params.width = ad_image_width;
			button_ll.setLayoutParams(params);

			params =content_tv.getLayoutParams();
			params.width = ad_image_width;
			content_tv.setLayoutParams(params);
		}
		 
		// 배너 목록에서 무작위로 하나를 고른다.
		final Random ran = new Random();
		// Example: with 3 banners, ran_num is 0, 1 or 2, and the same index is used for number,
		// image, link and extra so all four come from one banner.
		final  int ran_num = ran.nextInt(mDoodleBannerList.size());
		final String closebanner_num = Integer.toString(mDoodleBannerList.get(ran_num)
				.getNum());
		String  closebanner_image;
		final String closebanner_url;
		final String closebanner_extra;
		closebanner_image = mDoodleBannerList.get(ran_num).getImage();
		closebanner_url = mDoodleBannerList.get(ran_num).getLink();
		closebanner_extra = mDoodleBannerList.get(ran_num).getExtra();
		// A view count is sent with the image URL percent-encoded, only when a connection is
		// available; the task runs on the shared thread pool so it does not queue behind other
		// AsyncTasks.
		if (AppContext.isOnConnection()) {
			IncreaseCountAsyncTask ica = new IncreaseCountAsyncTask();
			String int_close_view = "https://api.closebanner.example/doodle/closebanner/Development/view_banner.php?imageurl="
					+ Uri.encode(closebanner_image);

			ica.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,int_close_view);
		}
		imageLoader.displayImage(closebanner_image, close_ad_image,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pb.setVisibility(View.VISIBLE);
						content_tv.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the image is hidden and the error message is shown in place
						// of the spinner.
						pb.setVisibility(View.GONE);
						content_tv.setVisibility(View.VISIBLE);
						close_ad_image.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						pb.setVisibility(View.GONE);
						// The button row is made visible only once the image has loaded.
						button_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
 
		close_ad_image.setOnClickListener(v -> {
			// Dismissing here also fires the dismiss listener set at the end of this method, which
			// clears mbLoadingExitBanner.
			close_dialog.dismiss();
			if (AppContext.isOnConnection()) {
				IncreaseCountAsyncTask ica = new IncreaseCountAsyncTask();
				String int_close_click = "https://api.closebanner.example/doodle/closebanner/Development/click_banner.php?imageurl="
						+ Uri.encode(closebanner_image);
				ica.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,int_close_click);
			}

			// //// 내부적으로 이동한다면 !!!
			try {
				Intent intent ;
				if (closebanner_url.substring(0, 4).equals("http")) {
					Uri uri = Uri.parse(closebanner_url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				} else if (closebanner_url.substring(0, 7).equals("market:")) {
					Uri uri = Uri.parse(closebanner_url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				} else if (closebanner_url.substring(0, 4).equals("com.")) { // 내부적으로 이동 한다.

					// A link starting with "com." is loaded by class name as an activity inside
					// the app; an empty extra adds nothing to the intent.
					intent = new Intent(mActivity, Class.forName(closebanner_url));
					if (closebanner_extra.equals("")) {
					} else {
						if (closebanner_extra.trim().equals("톡톡톡")) {
							// For this extra the activity's own navigation runs, and the intent
							// built from the class name is still started afterwards.
							this.mActivity.moveToTalkTalkTalk();
						} else {
							intent.putExtra("push_theme", closebanner_extra);
						}
					}
				}
				else if (closebanner_url.contains(":fullset")) {
					intent = new Intent(mActivity,
							FullsetListActivity.class);
					intent.putExtra("num", closebanner_extra);
				} else if (closebanner_url.contains(":notice")) {
					if (!closebanner_extra.equals("")) 
					{
						intent = new Intent(mActivity,
								NoticeDetailActivity.class);
						intent.putExtra("num", closebanner_extra);
					} else {
						intent = new Intent(mActivity,
								NoticeActivity.class);
					}
				} else if (closebanner_url.contains(":helplist")) {
					intent = new Intent(mActivity,
							HelpActivity.class); 						
				}
				else if (closebanner_url.contains(":help")) {
					if (closebanner_extra.equals("")) 
					{
						 
						intent = new Intent(mActivity,
								HelpActivity.class);
					} else {
						intent = new Intent(mActivity,
								HelpDetailActivity.class);
						intent.putExtra("num", closebanner_extra); 							
					}
	 
				}else {
					// Links that match no known form open the url passed to askForExit, not the
					// banner's own link.
					Uri uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}
				mActivity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

		close.setOnClickListener(v-> {
			// The dismiss listener is removed first so dismissing does not clear
			// mbLoadingExitBanner while the interstitial stage runs.
			close_dialog.setOnDismissListener(null);
			close_dialog.dismiss();
			this.handleInterstialAdRequest();
		});

		// =============================================================================================
		// 취소 버튼을 클릭하면 아래의 소스를 실행합니다
		cancel.setOnClickListener(v-> close_dialog.dismiss());
		// Any dismissal other than confirming exit, including cancel, back press or outside touch,
		// re-enables exit requests.
		close_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mbLoadingExitBanner = false;
			}
		});
	
	}
	
	private void  showDoodleExitAd() {
		 
		// A null list skips the dialog and goes straight to interstitials; an empty list shows a
		// plain confirmation dialog instead of a banner.
		if (mDoodleBannerList != null) {
			try {
				if (mDoodleBannerList.size() > 0) {
					closeDialog();
				} else {
					// Fallback exit dialog with exit, rate and cancel buttons; its gate handling
					// matches closeDialog.
					final Dialog close_dialog = new Dialog(mActivity);
					close_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								close_dialog.getWindow().setBackgroundDrawable(
									new android.graphics.drawable.ColorDrawable(
					android.graphics.Color.TRANSPARENT));
							final View view;
								 
					view = View.inflate(mActivity,R.layout.alert_create_dialog_eventbtn, null);

					close_dialog.setContentView(view);
					close_dialog.setCancelable(true);
					close_dialog.show();
					FontConfigurationManager.getCustomView(mActivity, view);
							final TextView content_tv = (TextView) view
							   .findViewById(R.id.content_tv);
					Button close = (Button) view.findViewById(R.id.ok_button);
					Button star = (Button)view.findViewById(R.id.staroption_btn);
					Button cancel = (Button) view
							.findViewById(R.id.cancle_button);
					content_tv.setText(mActivity
					.getString(R.string.exit_alert_message));
					
					// =============================================================================================
					// 별점 버튼을 클릭하면 아래의 소스를 실행합니다
					 
					star.setOnClickListener(v-> {
						// Opens the app's own store page; the dismiss that follows clears the
						// gate, so the user stays in the app.
						Uri uri = Uri.parse("market://details?id=com.dorvilix.doodledoodle");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mActivity.startActivity(intent);
						close_dialog.dismiss();
					});
					close.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
							close_dialog.setOnDismissListener(null);
							close_dialog.dismiss();
							handleInterstialAdRequest();
					 
								}
							});
					cancel.setOnClickListener(v-> close_dialog.dismiss());

							close_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									mbLoadingExitBanner = false;
								}
							});
					
				}
			} catch (Exception e) {
				// Any exception while building either dialog, such as a missing view, gives up on
				// this provider and continues with interstitials.
				handleInterstialAdRequest();
			}

		}
		else
		{
			handleInterstialAdRequest();
		}
					
	}
	
	private void showCaulyInterstitalAd() {
		 // A new interstitial object is created on each call; receipt shows it, failure tries the
		 // next interstitial, and closing finishes the activity.
		 CaulyAdInfo adInfo = new CaulyAdInfoBuilder("CAULY_INTERSTITIAL_AD_CODE").build();
         
	        CaulyInterstitialAd interstitialAd = new CaulyInterstitialAd();
	        interstitialAd.setAdInfo(adInfo);
	        interstitialAd.setInterstialAdListener(new CaulyInterstitialAdListener() {

	            @Override
	            public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
	                ad.show();
	            }

	            @Override
	            public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {
	            	handleInterstialAdRequest();
	            }

	            @Override
	            public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
	            	finish();
	            }

	            @Override
	            public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
	            	}
	        });
	        interstitialAd.requestInterstitialAd(mActivity);
	}
	
	private void showSwallWeAdInterstitalAd(){
		//전면광고 호출 
		GarriDor.showInterstitialAd(mActivity, new GarriDor.GarriDorListener() {
				 
				@Override
				public void onResultInterstitial(boolean bResult, int nCode) {
					// Codes 1, 2, 3 and 98 all move to the next interstitial, and 99 finishes the
					// activity directly. Any other code matches no case, so the flow stops here
					// with the gate still set.
					switch (nCode) { 
					case 1: 
						BLog.d(TAG, "광고정보 없음");  
				
						handleInterstialAdRequest();
						break; 
					case 2: 
						BLog.d(TAG, "노출 간격이 지나지 않음");  						
						handleInterstialAdRequest();
						break; 
					case 3: 
						BLog.d(TAG, "모든앱이 설치되어있어 노출할 수 없음");
						handleInterstialAdRequest();
						break; 			 
					case 99: 
						BLog.d(TAG, "노출완료");
						mActivity.finish();
						break; 						
					case 98: 						 
						handleInterstialAdRequest(); 				
						BLog.d(TAG, "에러");  
						break;				 
						} 
				} 	 
				@Override
				public void onInterstitialClose(int nCode) {
					BLog.d(TAG, "onInterstitialClose result = " + nCode);
					// Close codes are only logged; the flow advances through onResultInterstitial.
					switch (nCode) { 
					case 1: 
						BLog.v(TAG, "Interstitial_Close : OKBUTTON");
						break;	 
					case 3: 
						BLog.v(TAG, "Interstitial_Close : BANNERIMAGE");
						break; 
					case 4: 
						BLog.v(TAG, "Interstitial_Close : CANCENBTN"); 
						break;				 
						} 
				} 
				@Override
				public void onResultExitDialog(boolean bShow, int nCode) {
					BLog.d(TAG, "onResultExitDialog 노출결과 result = " + bShow);
					BLog.d(TAG, "onResultExitDialog 결과코드 reason = " + nCode);
				}

		});			
	}
	  
	private void showAdamInterstitalAd() {
		BLog.d("TAG", "아담 호출");
		// Success is only logged; failure moves to the next interstitial, which is the last in the
		// list, so the next call finishes the activity. Closing the ad also finishes it.
		AdInterstitial addInterstitial = new AdInterstitial(mActivity);
		addInterstitial.setClientId("ADAM_CLIENT_ID");
		addInterstitial.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
			@Override
			public void OnAdLoaded() {
				BLog.d("TAG", "아담 성공");
			}
		});
		
		addInterstitial.setOnAdFailedListener(new AdView.OnAdFailedListener() {
			@Override
			public void OnAdFailed(AdError arg0, String arg1) {
				BLog.d("TAG", "아담 실패 " + arg1);
				handleInterstialAdRequest();
			}
		});
		
		addInterstitial.setOnAdClosedListener(new AdView.OnAdClosedListener(){
			@Override
			public void OnAdClosed() {
				finish();
			}
		});
		addInterstitial.loadAd();
	}
 
	public void onResume() {
		 //여기서 아마 초기화를 해줘야 할 듯 합니다.
	}
	
	 
	public void onDestroy() {
		try {
			 
			// Releases the shared native-ad helper; any exception is ignored so teardown of the
			// activity continues.
			CaulyNativeAdHelper.getInstance().destroy();
		} catch (Exception e) {
	 
		}
	}
 

	/**
	 * The terminal step of both stages; exceptions from finishing the activity are ignored.
	 */
	private void finish(){
		try {
			mActivity.finish();
		} catch (Exception e) {
	 
		}
	}
}
