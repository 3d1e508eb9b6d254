/*
 * Full-screen translucent dialog that hosts an ending ad view above two buttons and reports
 * outcomes through onEndingPopupListener. The ad view is created and started in onCreate. Its
 * callback code 0 means the ad arrived and goes through mUiRefreshHandler to show a hidden view
 * and dim the window. Any code other than 0 and 3 reports failure and closes the dialog. The left
 * button and cancelling both report onLeftButtonClicked, and the right button reports onExit.
 */
package com.dorvilix.doodledoodle.common.ad.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.view.EndingAdView;

public class MebaEndingDialog extends Dialog {
	public interface onEndingPopupListener{
		public void onReceiveEndingPopup();
		public void onFailedEndingPopup();
		public void onExit();
		public void onLeftButtonClicked();
	}
	private EndingAdView m_flexibleAD = null;
	
	private Button mLeftButton, mRightButton;
	
	private onEndingPopupListener mEndingPopupListener;
	
	private boolean mChargeAd = false;

	/**
	 * Moves the ready case onto the thread that built the dialog before views and the window are
	 * touched; with no listener set, it changes nothing.
	 */
	private Handler mUiRefreshHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			if(mEndingPopupListener!=null){
				mEndingPopupListener.onReceiveEndingPopup();
				
				findViewById(2131690347).setVisibility(View.VISIBLE);
				
				// A fresh LayoutParams replaces all window attributes, keeping only the dim flag
				// and 0.8 dim amount.
				WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
			    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			    lpWindow.dimAmount = 0.8f;				
				getWindow().setAttributes(lpWindow);
			}
			
			super.dispatchMessage(msg);
		}
	};
	
	public MebaEndingDialog(Context context, onEndingPopupListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mEndingPopupListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903211);
		
		setLayout();
	}
	
	private void setLayout(){
		mLeftButton = ((Button)findViewById(2131690349));
		mRightButton = ((Button)findViewById(2131690350));
		
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEndingPopupListener!=null)
					mEndingPopupListener.onLeftButtonClicked();
				MebaEndingDialog.this.dismiss();
			}
		});

		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEndingPopupListener!=null)
					mEndingPopupListener.onExit();
				MebaEndingDialog.this.dismiss();
			}
		});
		
		m_flexibleAD = new EndingAdView(getContext());
		
		m_flexibleAD.setLoaction(false);
		m_flexibleAD.initalize("");
		m_flexibleAD.setAD_Infomation("1225", "30532", "801301");

		m_flexibleAD.setManAdListner(new ManAdListner() {
			public void onFailedToReceive(View arg0, int arg1) {

				// Code 3 is ignored and the dialog stays open; other failures close it only when a
				// listener is set.
				if(arg1==0){
					mUiRefreshHandler.sendEmptyMessage(0);
				}else if (arg1 != 3) {
					if(mEndingPopupListener!=null){
						mEndingPopupListener.onFailedEndingPopup();
						MebaEndingDialog.this.dismiss();
					}
				}

			}
			public void onChargeableBannerType(View arg0, boolean arg1) {
				mChargeAd = true;
				Log.d("tag", "충전 상태 " + arg1);
			}
		});

		LinearLayout ll = (LinearLayout)findViewById(2131690348);
		ll.addView(m_flexibleAD, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		if(m_flexibleAD != null){
			m_flexibleAD.startEndingAdView("flexible");
		}

		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		
		// Replaces the empty cancel listener set above, since a dialog keeps only its last one;
		// cancelling then reports the same as the left button.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mEndingPopupListener!=null)
					mEndingPopupListener.onLeftButtonClicked();
			}
		});
	}
}
