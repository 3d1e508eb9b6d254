/*
 * Shows up to three badges on another user's profile: experience rank, fan rank and VIP. initValue
 * passes one user field to each setter. Each setter switches a badge together with its paired
 * placeholder view. A shown badge hides its placeholder with GONE, while a hidden badge leaves the
 * placeholder INVISIBLE so the slot keeps its space in the row. Views are looked up once in init,
 * so initValue can be called again for another user.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.MypageUser;

public class MypageOtherProfileComponent extends LinearLayout {

	private final String TAG = MypageOtherProfileComponent.class.getSimpleName();

	private ImageView mExpRankBadge;
	private ImageView mFanRankBadge;
	private ImageView mVipBadge;

	/**
	 * Placeholders paired one-to-one with the badges above: empty1 with the experience badge,
	 * empty2 with the fan badge and empty3 with the VIP badge.
	 */
	private ImageView mEmpty1;
	private ImageView mEmpty2;
	private ImageView mEmpty3;

	public MypageOtherProfileComponent(Context context) {
		super(context);

		init();
	}



	private void init() {
		inflate(getContext(), R.layout.fragment_mypage_component_other_profile, this);

		mExpRankBadge = (ImageView) findViewById(R.id.fragment_mypage_component_other_profile_exp_rank_badge);
		mFanRankBadge = (ImageView) findViewById(R.id.fragment_mypage_component_other_profile_fan_rank_badge);
		mVipBadge = (ImageView) findViewById(R.id.fragment_mypage_component_other_profile_vip_badge);

		mEmpty1 = (ImageView) findViewById(R.id.fragment_mypage_component_other_profile_empty1);
		mEmpty2 = (ImageView) findViewById(R.id.fragment_mypage_component_other_profile_empty2);
		mEmpty3 = (ImageView) findViewById(R.id.fragment_mypage_component_other_profile_empty3);
	}

	/**
	 * The user must not be null, because its getters are called without a check.
	 */
	public void initValue(MypageUser value) {
		// 경험치 랭크 처리
		setExpRank(value.getExp_rank());

		// 팬 랭크 처리
		setFanRank(value.getFan_rank());

		// VIP 처리
		setIsVip(value.getVip_duration());
	}

	/**
	 * Only the exact strings "1" through "10" map to a drawable. Any other text, such as "0", "11"
	 * or "01", leaves resId at 0 and is handled like an empty rank.
	 */
	private void setExpRank(String rank) {
		if (StringUtils.isNotEmptyString(rank)) {
			// 1~10
			int resId = 0;

			switch (rank) {
				case "1":
					resId = R.drawable.rank_exp_01;
					break;
				case "2":
					resId = R.drawable.rank_exp_02;
					break;
				case "3":
					resId = R.drawable.rank_exp_03;
					break;
				case "4":
					resId = R.drawable.rank_exp_04;
					break;
				case "5":
					resId = R.drawable.rank_exp_05;
					break;
				case "6":
					resId = R.drawable.rank_exp_06;
					break;
				case "7":
					resId = R.drawable.rank_exp_07;
					break;
				case "8":
					resId = R.drawable.rank_exp_08;
					break;
				case "9":
					resId = R.drawable.rank_exp_09;
					break;
				case "10":
					resId = R.drawable.rank_exp_10;
					break;

				default:
					break;
			}

			// 0 is never a valid resource id, so here it marks a rank that matched no case.
			if (resId == 0) {
				mExpRankBadge.setVisibility(View.GONE);

				mEmpty1.setVisibility(View.INVISIBLE);
			} else {
				mExpRankBadge.setVisibility(View.VISIBLE);

				mEmpty1.setVisibility(View.GONE);

				mExpRankBadge.setImageResource(resId);
			}
		} else {
			mExpRankBadge.setVisibility(View.GONE);

			mEmpty1.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Uses the same scheme with five levels; "6" or any other unmatched text falls through to the
	 * hidden case.
	 */
	private void setFanRank(String rank) {
		if (StringUtils.isNotEmptyString(rank)) {
			// 1~5
			int resId = 0;

			switch (rank) {
				case "1":
					resId = R.drawable.rank_fan_01;
					break;
				case "2":
					resId = R.drawable.rank_fan_02;
					break;
				case "3":
					resId = R.drawable.rank_fan_03;
					break;
				case "4":
					resId = R.drawable.rank_fan_04;
					break;
				case "5":
					resId = R.drawable.rank_fan_05;
					break;

				default:
					break;
			}

			if (resId == 0) {
				mFanRankBadge.setVisibility(View.GONE);

				mEmpty2.setVisibility(View.INVISIBLE);
			} else {
				mFanRankBadge.setVisibility(View.VISIBLE);

				mEmpty2.setVisibility(View.GONE);

				mFanRankBadge.setImageResource(resId);
			}
		} else {
			mFanRankBadge.setVisibility(View.GONE);

			mEmpty2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Receives the VIP duration string. Null or exactly "0" hides the badge, and any other value,
	 * including an empty string, shows it.
	 */
	private void setIsVip(String isVip) {
		if (isVip == null ||isVip.equals("0")) {
			mVipBadge.setVisibility(View.GONE);

			mEmpty3.setVisibility(View.INVISIBLE);
		} else {
			mVipBadge.setImageResource(R.drawable.rank_vip);

			mVipBadge.setVisibility(View.VISIBLE);

			mEmpty3.setVisibility(View.GONE);
		}

	}
}
