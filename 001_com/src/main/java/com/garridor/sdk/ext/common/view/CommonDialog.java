package com.garridor.sdk.ext.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garridor.sdk.ext.common.WebViewConfigurator;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.util.MojiseBitmapLoader;
import com.garridor.sdk.ext.util.ScreenUtils;

/**
 * Icon/video ad: the ad's icon, title, description, its video page and info text, with an OK and a
 * close button. The result code says how it was left: 22 OK, 11 icon, 33 close or back. With a
 * video term the OK button is enabled only after that many seconds.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
	public static final int RESULT_IMAGE = 11;
	public static final int RESULT_OK = 22;
	public static final int RESULT_CLOSE = 33;

	private final String title;
	private final AdBasicDTO ad;
	private boolean fullScreen;
	private int resultCode = RESULT_CLOSE;
	private WebView webView;

	public CommonDialog(Context context, String title, AdBasicDTO ad, DialogInterface.OnDismissListener listener) {
		super(context);
		this.title = title;
		this.ad = ad;
		setOnDismissListener(listener);
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public int getResultCode() {
		return resultCode;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		int pad = ScreenUtils.getDipToPixel(context, 10);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(context);
		int iconSize = ScreenUtils.getDipToPixel(context, 48);
		if (ad.getIconImage() != null) {
			icon.setImageBitmap(new MojiseBitmapLoader(context).load(ad.getIconImage().getImage()));
		}
		icon.setTag(RESULT_IMAGE);
		icon.setOnClickListener(this);
		header.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		texts.addView(text(context, TextUtils.isEmpty(ad.getDialogTitle()) ? title : ad.getDialogTitle(), 18));
		texts.addView(text(context, ad.getDescription(), 14));
		header.addView(texts);
		root.addView(header);

		if (!TextUtils.isEmpty(ad.getWebViewUrl())) {
			webView = new WebView(context);
			WebViewConfigurator.configure(webView, new WebViewClient(), new WebChromeClient());
			webView.getSettings().setMediaPlaybackRequiresUserGesture(!ad.getAutoPlay());
			root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			webView.loadUrl(ad.getWebViewUrl());
		}
		root.addView(text(context, ad.getInfoText(), 12));

		LinearLayout buttons = new LinearLayout(context);
		Button close = button(context, "닫기", RESULT_CLOSE);
		final Button ok = button(context, "확인", RESULT_OK);
		buttons.addView(close, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);
		if (ad.getFrequencyVideoTerm() > 0) {
			ok.setEnabled(false);
			ok.postDelayed(new Runnable() {
				@Override
				public void run() {
					ok.setEnabled(true);
				}
			}, ad.getFrequencyVideoTerm() * 1000L);
		}
		setContentView(root);
		if (fullScreen) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	private static TextView text(Context context, String s, int sp) {
		TextView tv = new TextView(context);
		tv.setText(s);
		tv.setTextSize(sp);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	private Button button(Context context, String label, int code) {
		Button b = new Button(context);
		b.setText(label);
		b.setTag(code);
		b.setOnClickListener(this);
		return b;
	}

	@Override
	public void onClick(View v) {
		resultCode = (Integer) v.getTag();
		dismiss();
	}

	@Override
	protected void onStop() {
		if (webView != null) {
			webView.destroy();
		}
		super.onStop();
	}
}
