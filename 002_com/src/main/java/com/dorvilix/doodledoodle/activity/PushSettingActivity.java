/*
 * Lets the user switch three push-notification categories on or off, storing each as "1" or "0"
 * under the keys msg_1, msg_2 and msg_3 in the "push" preferences. onCreate finds the views, makes
 * this activity the click listener for all seven controls, and then calls init to paint the images
 * from the stored values. Each category has an ok row and a no row, and their two images always
 * show opposite drawables. A click writes and commits the key, then repaints that pair. The reset
 * button re-registers push through GcmHelper when a connection exists and sets all three keys back
 * to "1".
 */
package com.dorvilix.doodledoodle.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.push.GcmHelper;

public class PushSettingActivity extends ActionbarActivityBase implements View.OnClickListener {

	private Button mPushSettingButton;
	/**
	 * Paired rows per category: clicking the ok row stores "1" for its key, and clicking the no
	 * row stores "0".
	 */
	private RelativeLayout notice_ok_relativelayout;
	private RelativeLayout notice_no_relativelayout;
	private RelativeLayout write_ok_relativelayout;
	private RelativeLayout write_no_relativelayout;
	private RelativeLayout me_ok_relativelayout;
	private RelativeLayout me_no_relativelayout;
	
	/**
	 * Within one category the ok and no images are always set together to opposite drawables, so
	 * exactly one of them looks selected.
	 */
	private ImageView notice_ok_iv;
	private ImageView write_ok_iv;
	private ImageView me_ok_iv;
	private ImageView notice_no_iv;
	private ImageView write_no_iv;
	private ImageView me_no_iv;
	private ProgressBar pb;
	
	/**
	 * Used only by resetGCMToken; it is created in onCreate before any click listener is attached.
	 */
	private GcmHelper gcmHelper; 
	 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate( savedInstanceState );
	    gcmHelper = new GcmHelper(this);
		setContentView(R.layout.set_pushsetting);
		// Runs after setContentView so that the inflated layout is already under the decor view.
		FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
		getBackButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		setTitle(getString(R.string.push_setting));
		 
		notice_ok_relativelayout = (RelativeLayout)findViewById(R.id.notice_ok_relativelayout);
		notice_no_relativelayout = (RelativeLayout)findViewById(R.id.notice_no_relativelayout);
		write_ok_relativelayout = (RelativeLayout)findViewById(R.id.write_ok_relativelayout);
		write_no_relativelayout = (RelativeLayout)findViewById(R.id.write_no_relativelayout);
		me_ok_relativelayout = (RelativeLayout)findViewById(R.id.me_ok_relativelayout);
		me_no_relativelayout = (RelativeLayout)findViewById(R.id.me_no_relativelayout);
		
		mPushSettingButton = (Button)findViewById(R.id.push_setting_button);

		notice_ok_iv = (ImageView)findViewById(R.id.notice_ok_iv);
		notice_no_iv = (ImageView)findViewById(R.id.notice_no_iv);
		write_ok_iv = (ImageView)findViewById(R.id.write_ok_iv);
		write_no_iv = (ImageView)findViewById(R.id.write_no_iv);
		me_ok_iv = (ImageView)findViewById(R.id.me_ok_iv);
		me_no_iv = (ImageView)findViewById(R.id.me_no_iv);
		pb = (ProgressBar) findViewById(R.id.pb);
		// Stays hidden until the reset button is pressed.
		pb.setVisibility(View.GONE);
		
		mPushSettingButton.setOnClickListener(this);
		notice_ok_relativelayout.setOnClickListener(this);
		notice_no_relativelayout.setOnClickListener(this);
		write_ok_relativelayout.setOnClickListener(this);
		write_no_relativelayout.setOnClickListener(this);
		me_ok_relativelayout.setOnClickListener(this);
		me_no_relativelayout.setOnClickListener(this);
		// Called last because it paints the image views found above.
		init();
	}
	
	/**
	 * Each key is read with a default of "1", so a category never written shows as enabled. Any
	 * stored value other than "1", such as "0", lights the no image instead.
	 */
	private void init(){
		SharedPreferences sp = SharedPreferencesHandler.getAppPref("push");
		if("1".equals(sp.getString("msg_1", "1"))){
			notice_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			notice_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
		}
		else {
			notice_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			notice_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
		}
		if("1".equals(sp.getString("msg_2", "1"))){
			write_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			write_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
		}
		else {
			write_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			write_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
		}
		if("1".equals(sp.getString("msg_3", "1"))){
			me_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			me_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
		}
		else {
			me_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			me_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
		}
	}
	
	public void onClick(View view){
		// Each branch calls commit(), which writes synchronously. The stored value therefore
		// matches the screen before the next click or the next init.
		SharedPreferences sp = SharedPreferencesHandler.getAppPref("push");
		SharedPreferences.Editor spEditor = sp.edit();
		// Only the seven ids registered in onCreate reach a case. Any other id falls through
		// without writing or repainting, although the editor is still created.
		switch (view.getId()) {
		case R.id.notice_ok_relativelayout:
			spEditor.putString("msg_1","1");
			spEditor.commit();
			notice_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			notice_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			break;
		case R.id.notice_no_relativelayout:
			spEditor.putString("msg_1","0");
			spEditor.commit();
			notice_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			notice_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			break;
		case R.id.write_ok_relativelayout:
			spEditor.putString("msg_2","1");
			spEditor.commit();
			write_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			write_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			break;
		case R.id.write_no_relativelayout:
			spEditor.putString("msg_2","0");
			spEditor.commit();
			write_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			write_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			break;
		case R.id.me_ok_relativelayout:
			spEditor.putString("msg_3","1");
			spEditor.commit();
			me_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			me_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			break;
		case R.id.me_no_relativelayout:
			spEditor.putString("msg_3","0");
			spEditor.commit();
			me_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			me_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			break;
		// Reset shows the progress bar and re-registers, then forces all three keys to "1". This
		// matches the state a first launch gets from init's defaults.
		case R.id.push_setting_button:
			pb.setVisibility(View.VISIBLE);
			resetGCMToken();
			spEditor.putString("msg_1","1");
			spEditor.putString("msg_2","1");
			spEditor.putString("msg_3","1");
			spEditor.commit();
			notice_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			notice_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			write_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			write_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			me_ok_iv.setBackgroundResource(R.drawable.penterestpop_btn_on);
			me_no_iv.setBackgroundResource(R.drawable.penterestpop_btn_off);
			break;
		}
	}

	
	/**
	 * Registration is attempted only when AppContext reports a connection. Either way, the
	 * progress bar is hidden and the fixed toast is shown once register returns. Offline, the keys
	 * are still reset even though nothing is registered.
	 */
	private void resetGCMToken(){
		// re-register for push when a connection is available
		if(AppContext.isOnConnection()){
			gcmHelper.register();
		}
		pb.setVisibility(View.GONE);
		ToastUtils.ToastShow(this,"알림 설정이 초기화 되었습니다.");
	}
}
