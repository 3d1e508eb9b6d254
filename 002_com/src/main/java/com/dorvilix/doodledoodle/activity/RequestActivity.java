/*
 * Shows a request board page in a WebView, with a progress bar and a banner ad that follows the
 * activity's resume, pause and destroy. ButterKnife fills the three view fields after
 * setContentView. A WebChromeClient turns JavaScript alerts into native dialogs and feeds load
 * progress to the bar. The inner WebViewClient keeps board URLs inside the view and hands other
 * URLs to external apps. Back steps through the WebView history first, then calls backToMenu,
 * which starts the main activity when no running task has it as its base.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

public class RequestActivity extends ActionbarActivityBase implements View.OnClickListener {

	private final String TAG = RequestActivity.class.getSimpleName();
	@BindView(R.id.request_progressbar)
	ProgressBar mRequestProgressBar;
	@BindView(R.id.request_board_webview)
	WebView mRequestBoardWebView;
	@BindView(R.id.ad_container)
	BannerView mAdContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.set_request );
		// Must follow setContentView, because binding looks up the three ids in the inflated
		// layout.
		ButterKnife.bind(this);

		FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
		setTitle(getString(R.string.id_request));

		View backBtn = getBackButton();
		backBtn.setOnClickListener(this);

		mRequestBoardWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
				// The dialog cannot be cancelled, so OK is the only way out and it always calls
				// result.confirm(). Returning true tells the WebView that the alert is handled
				// here.
				new AlertDialog.Builder(RequestActivity.this).setTitle(getString(R.string.alert))
						.setMessage(message).setPositiveButton(android.R.string.ok,
						(dialog, which) -> result.confirm()).setCancelable(false).create().show();

				return true;
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mRequestProgressBar.setProgress(newProgress);
			}
		});
		mRequestBoardWebView.setWebViewClient( new RequestBoardWebViewClient() );
		mRequestBoardWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches every page from the network instead of the cache.
		mRequestBoardWebView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
		mRequestBoardWebView.getSettings().setAllowFileAccess(true);
		mRequestBoardWebView.loadUrl( "https://api.board.example/gnuboard4/bbs/board.php?bo_table=doodle_request" );
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppContext.sendAnalytics(TAG);
	}

	@Override
	public void onClick( View v ) {
		switch( v.getId() ) {
			case R.id.common_actionbar2_back: // the back button of layout_action_bar_acitvity_base
				backToMenu();
				break;
			default:
				BLog.d(TAG, v.getId() + "");
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// At the first page of the history, canGoBack is false and the screen is left through
		// backToMenu.
		if( mRequestBoardWebView.canGoBack() )
			mRequestBoardWebView.goBack();
		else
			backToMenu();
	}

	/**
	 * Scans up to 10 running tasks. processed ends true only if the list is non-empty and no task
	 * has DoodleDoodleFragmentActivity as its base. For example, [A, B] gives true, while [A,
	 * Main] breaks at Main with false. When true, loading stops, the cache is cleared and the main
	 * activity is started. super.onBackPressed runs in every case, and calling super rather than
	 * this.onBackPressed avoids repeating the WebView history check.
	 */
	private void backToMenu(){
		ActivityManager am = (ActivityManager) getSystemService( ACTIVITY_SERVICE );
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks( 10 );
		boolean processed = false;
		for( ActivityManager.RunningTaskInfo activity : info ) {
			if( activity.baseActivity.getClassName().equals( "com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity" ) ) {
				processed = false;
				break;
			}
			processed = true;
		}
		if( processed ) {
			mRequestBoardWebView.stopLoading();
			mRequestBoardWebView.clearCache( true );
			Intent intent = new Intent( this, DoodleDoodleFragmentActivity.class );
			startActivity( intent );
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner is destroyed and the field set to null, so the null checks skip it
		// afterwards.
		if(mAdContainer != null) {
			mAdContainer.destroy();
			mAdContainer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mAdContainer != null) {
			mAdContainer.onResumeApp();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mAdContainer != null) {
			mAdContainer.onPauseApp();
		}
	}

	private class RequestBoardWebViewClient extends WebViewClient {
		private final String TAG = getClass().getSimpleName();
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url ) {
			boolean returnValue = true;
			// Only URLs under the board's gnuboard4 path load inside the view, returning false.
			// Any other URL goes to an ACTION_VIEW intent and returns true, so the WebView does
			// not load it. When no app can handle the intent, the miss is only logged.
			boolean shouldLoadBased = url != null && url.startsWith( "https://api.board.example/gnuboard4/" );
			if( shouldLoadBased ) {
				view.loadUrl( url );
				BLog.d(TAG, "i know this page.");
				returnValue = false;
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					view.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					BLog.d(TAG, "no activity for this page.");
				}
				BLog.d(TAG, "i dont know this page.");
				returnValue = true;
			}
			return returnValue;
		}

		@Override
		public void onPageFinished( WebView view, String url ) {
			super.onPageFinished( view, url );
			// The bar becomes visible at each page start and is hidden when the page finishes,
			// while onProgressChanged fills it in between.
			mRequestProgressBar.setVisibility( View.INVISIBLE );
		}

		@Override
		public void onPageStarted( WebView view, String url, Bitmap favicon ) {
			super.onPageStarted( view, url, favicon );
			mRequestProgressBar.setVisibility( View.VISIBLE );
		}
	}
}
