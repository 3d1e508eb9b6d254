/*
 * Activity that fills the screen with a WebView showing the page named by the "weburl" intent
 * extra. onCreate builds the layout and then calls LoadingURL, which configures the WebView and
 * loads the page. Navigating to "closeWeb:" finishes the activity, and onDestroy clears the cache
 * and destroys the WebView.
 */
package com.dorretec.android.view_old;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class AlertNotiView_old extends Activity {


	private WebView myWebView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout root = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0);
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(params);
		root.setOrientation(LinearLayout.VERTICAL);
		
		
		// The WebView is built on the application context rather than on the activity.
		myWebView = new WebView(getApplicationContext());	
		myWebView.setLayoutParams(params);
		root.addView(myWebView);

		setContentView(root);	
		
		
		
		String url = getIntent().getStringExtra("weburl");
		
		// A missing or empty extra leaves the WebView blank, with nothing loaded.
		if(url != null && url.length() > 0){
			
			LoadingURL(url);			
		
		}
		
		
		

	}

	@Override
	protected void onDestroy()
	{
	       super.onDestroy();
	       
	       if (myWebView != null)
	       {
	    	   myWebView.clearCache(true);
	    	   myWebView.destroy();
	                
	       }
	      
	}
	
	
	/**
	 * This relies on myWebView already existing, so it must run after onCreate has built it. Each
	 * call installs a new client pair and settings before it loads the page.
	 */
	public void LoadingURL(String strURL){


		myWebView.clearView();

		myWebView.setBackgroundColor(Color.TRANSPARENT);
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setVerticalScrollbarOverlay(true);
		myWebView.getSettings().setGeolocationEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);			

		myWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean isOverriding = false;
				
				if(url != null && url.length() > 0){
					
					// "closeWeb:" 스킴이면 화면을 닫는다
					if(url.equalsIgnoreCase("closeWeb:")){
						finish();
						isOverriding = true;
					}else{
						// Every other URL gets the default WebViewClient handling.
						isOverriding = super.shouldOverrideUrlLoading(view, url);
					}

				}else{
					isOverriding = super.shouldOverrideUrlLoading(view, url);
				}


				return isOverriding;
			}

		});

		// MyWebChromeClient overrides nothing, so it behaves exactly like a plain WebChromeClient.
		myWebView.setWebChromeClient(new MyWebChromeClient());

		myWebView.loadUrl(strURL);

	}

	

	public class MyWebChromeClient extends WebChromeClient {
		

	}

}
