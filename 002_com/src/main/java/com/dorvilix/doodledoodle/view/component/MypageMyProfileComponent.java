/*
 * Fills the my-page profile header from a MypageUser with a VIP status line and a coin balance
 * line, both found once in the constructor and refreshed by initValue. VIP status is read through
 * VipUtils rather than from the user object. The result is mirrored into the "checkvip"
 * preferences under the key "isvip". The coin line opens the coin shop and finishes the current
 * screen, so the context given to the constructor must be an Activity.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.CoinShopFragmentActivity;
import com.dorvilix.doodledoodle.activity.VipJoinActivity;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.MypageUser;

public class MypageMyProfileComponent extends LinearLayout {

	private final String TAG = MypageMyProfileComponent.class.getSimpleName();

	private Context mContext;

	private TextView mVipInfoText;
	private TextView mCoinText;

	public MypageMyProfileComponent(Context context) {
		super(context);

		mContext = context;
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.fragment_mypage_component_my_profile, this);

		mVipInfoText = (TextView) findViewById(R.id.fragment_mypage_component_my_profile_vip_info);
		mCoinText = (TextView) findViewById(R.id.fragment_mypage_component_my_profile_coin_info);
	}

	public TextView getVipInfoTextView() {
		return mVipInfoText;
	}

	public TextView getCoinTextView() {
		return mCoinText;
	}

	/**
	 * A null user leaves both lines and their click handlers exactly as they were.
	 */
	public void initValue(MypageUser value) {

		if (value != null) {
			VipUtils.isVipServiceTime(getContext());
			if (VipUtils.isVipServiceTime(getContext())) {

				// The remaining service time from VipUtils is formatted into the resource string,
				// and the join click handler is removed so the line does nothing when tapped.
				mVipInfoText.setText(getResources().getString(R.string.fragment_mypage_component_my_profile_vip_service_info, VipUtils.getVipTimeString(getContext())));

				mVipInfoText.setTextColor(DorviLixUtils.getColor(getContext(), R.color.black90));

				mVipInfoText.setClickable(false);
				mVipInfoText.setOnClickListener(null);

				SharedPreferencesHandler.getAppPref("checkvip").edit().putString("isvip", "Y").commit();
			} else {
				mVipInfoText.setText(getResources().getString(R.string.fragment_mypage_component_my_profile_non_vip_info));
				mVipInfoText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 999 lets the host's onActivityResult tell the VIP join
						// result apart from other results; the cast requires the view's context to
						// be an Activity.
						Intent intent = new Intent(getContext(), VipJoinActivity.class);
						((Activity) getContext()).startActivityForResult(intent, 999);

						SharedPreferencesHandler.getAppPref("checkvip").edit().putString("isvip", "N").commit();
					}
				});
			}

			// A missing or empty coin value is shown as "0" inside the same format string.
			if (StringUtils.isEmptyString(value.getCoin())) {
				mCoinText.setText(getResources().getString(R.string.fragment_write_component_contents_coin, "0"));
			} else {
				mCoinText.setText(getResources().getString(R.string.fragment_write_component_contents_coin, value.getCoin()));
			}
			mCoinText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent coinshopIntent = new Intent(mContext, CoinShopFragmentActivity.class);
					// CLEAR_TOP reuses a coin shop already in the task and closes what lies above
					// it. The extra "coinshop" = "2" is handed to that screen, and finishing this
					// activity afterwards removes my-page from the back stack.
					coinshopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					coinshopIntent.putExtra("coinshop", "2");
					mContext.startActivity(coinshopIntent);
					((Activity) mContext).finish();

				}
			});
		}

	}
}
