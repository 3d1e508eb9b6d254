/*
 * A title-less dialog on a transparent background whose confirm layout holds two buttons and a
 * container that callers fill with their own content. After building it, a caller passes a layout
 * id to setContentView(int), which adds that layout into the container and looks up both buttons.
 * Button texts and click listeners are then set through the button methods.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

/**
 * 公用的Confirm 畫面 內容由呼叫的元件填入
 * 
 * @1. 執行setContentView(int res)
 * @2. 呼叫getButton1()或是getButton2可取得按鈕的Button物件
 * 		在利用getButton的OnClickLinster去處理相對應事件
 *
 */

public class DialogConfirm extends Dialog {
	private Activity activity;
	
	private Button button1;
	private Button button2;
	
	/**
	 * button1 and button2 are assigned only in init, so these methods need setContentView(int) to
	 * have run first; before that the fields hold null.
	 */
	public void setButtonText1(String string)
	{
		button1.setText(""+string);
	}
	public void setButtonText2(String string)
	{
		button2.setText(""+string);
	}
	
	public Button getButton1()
	{
		return button1;
	}
	public Button getButton2()
	{
		return button2;
	}
		
	/**
	 * 設定無標題、透明背景及動畫，載入對話框佈局並套用字型，可按返回鍵取消
	 * 
	 */

	public DialogConfirm(Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_confirm, null);
		// This is Dialog's View overload, which installs the whole frame; the int overload here
		// only adds content into it.
		setContentView(view);
		setCancelable(true);
		
		FontConfigurationManager.getCustomView(activity, view);
	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = activity.getLayoutInflater();
		final View v = inflater.inflate(layoutResID, null);
		init(v);
	}

	private void init(View contentsView) {
		ViewGroup dialogContent = (ViewGroup) findViewById(R.id.dialog_content);
		dialogContent.addView(contentsView);
		button1 = (Button) findViewById(R.id.dialog_button1);
		button2 = (Button) findViewById(R.id.dialog_button2);
	}

	
}
