/*
 * Shows the coin-shop screen as a header holding the user's coin balance, followed by a grid of
 * tiles built from a list of Advertisement entries. The adapter picks each tile's icon and title
 * from the entry's package name and the device locale. Tapping a tile starts the matching action:
 * an offerwall SDK, opened with the stored user id (most with the device id appended), or an
 * in-app activity. The item count is padded up to a multiple of four, and the padding tiles are
 * bound blank. The host calls setList before binding and may call coinRefresh once the header has
 * been bound.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.AttendanceActivity;
import com.dorvilix.doodledoodle.activity.CoinUsageActivity;
import com.dorvilix.doodledoodle.activity.FreeCoinActivity;
import com.dorvilix.doodledoodle.activity.GiftShowActivity;
import com.dorvilix.doodledoodle.activity.GiftingActivity;
import com.dorvilix.doodledoodle.activity.SettingActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.Advertisement;
import com.dorvilix.doodledoodle.view.component.CoinComponent;
import com.zenvitec.buzzad.sdk.BuzzAd;
import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.nextapps.naswall.NASWall;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tnkfactory.ad.TnkSession;

import java.util.List;
import java.util.Locale;

public class CoinShopRecyclerAdapter extends CommonRecyclerViewAdapter {

	private final String TAG = CoinShopRecyclerAdapter.class.getSimpleName();
	private List<Advertisement> advertisements;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;
	/**
	 * Taken from the header holder when the header is bound, so it stays null until the first
	 * header bind.
	 */
	private CoinComponent coinComponent;

	public CoinShopRecyclerAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setList(List<Advertisement> advertisement) {
		this.advertisements = advertisement;
	}

	/**
	 * Reloads the balance shown in the header; if the header has not been bound yet, nothing
	 * happens.
	 */
	public void coinRefresh() {
		if (coinComponent != null) {
			coinComponent.initValue();
		}
	}

	@Override
	public boolean useHeader() {
		return true;
	}

	@Override
	public ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_current_coin, parent, false);
		return new CoinShopHeaderViewHolder(itemView);
	}

	/**
	 * Only records the header's coin view so that coinRefresh can reach it later; the view fills
	 * itself in.
	 */
	@Override
	public void onBindHeaderView(ViewHolder holder, int position) {
		if (holder instanceof CoinShopHeaderViewHolder) {
			coinComponent = ((CoinShopHeaderViewHolder) holder).coinComponent;
		}
	}

	@Override
	public boolean useFooter() {
		return false;
	}

	@Override
	public ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindFooterView(ViewHolder holder, int position) {

	}

	@Override
	public ViewHolder onCreateBasicItemViewHolder(ViewGroup parent,
			int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_coin_shop, parent, false);

		return new CoinShopViewHolder(itemView);
	}

	@Override
	public void onBindBasicItemView(ViewHolder holder, int position) {
		if (holder instanceof CoinShopViewHolder) {
			// Each tile is a square one quarter of the screen width wide, e.g. 270 x 270 px on a
			// 1080 px wide screen, with its content centred.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					AppContext.getScreenWidth() / 4,
					AppContext.getScreenWidth() / 4);
			((CoinShopViewHolder) holder).coinshopLayout.setLayoutParams(params);

			((CoinShopViewHolder) holder).coinshopLayout.setGravity(Gravity.CENTER);

			BLog.d(TAG, "position : " + position);
			// Positions at or past the list size are the padding slots added by getBasicItemCount;
			// the else branch clears their icon, title and click listener so a recycled holder
			// shows no stale tile.
			if (advertisements.size() > (position)) {

				Advertisement advertisement = advertisements.get(position);

				// A null entry leaves the holder exactly as it was last bound; otherwise the title
				// below uses getName for the Korean locale and getName_en for every other locale.
				if (advertisement != null) {

					// The offerwall keys share one icon, and the gift and store keys share
					// another; a package name matching no branch keeps whatever icon the recycled
					// holder already had.
					if ("TNK".equals(advertisement
							.getPackage_name())
							|| "ADPOPCORN".equals(advertisement
									.getPackage_name())
							|| "NASWALL".equals(advertisement
									.getPackage_name())
							|| "DORVILIX".equals(advertisement
									.getPackage_name())
							|| "ZENVITEC".equals(advertisement
									.getPackage_name())) {
						((CoinShopViewHolder) holder).thumbnailImageView
								.setImageResource(R.drawable.cs_set);
					} else if ("GIFT".equals(advertisement
							.getPackage_name())
							|| "COINSTORE"
							.equals(advertisement
									.getPackage_name())) {
						((CoinShopViewHolder) holder).thumbnailImageView
								.setImageResource(R.drawable.icon_item02);
					} else if ("USAGE".equals(advertisement
							.getPackage_name())) {
						((CoinShopViewHolder) holder).thumbnailImageView
								.setImageResource(R.drawable.cs_youtube);
					} else if ("COINSCREEN"
							.equals(advertisement.getPackage_name())) {
						((CoinShopViewHolder) holder).thumbnailImageView
								.setImageResource(R.drawable.cs_coinscreen_setting);
					} else if ("ATTENDANCE"
							.equals(advertisement.getPackage_name())) {
						((CoinShopViewHolder) holder).thumbnailImageView
								.setImageResource(R.drawable.cs_attendance);
					} else if ("COINSTORE"
							.equals(advertisement.getPackage_name())) {
						((CoinShopViewHolder) holder).thumbnailImageView
								.setImageResource(R.drawable.cs_attendance);
					}
					((CoinShopViewHolder) holder).titleTextView
							.setText((AppContext.localeInfo().equals(Locale.KOREAN.toString())) ? advertisement
									.getName() : advertisement
									.getName_en());
					((CoinShopViewHolder) holder).coinshopLayout
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The list is read again at click time, not captured at bind
									// time, so a list replaced by setList after binding is still
									// checked against its own size before get(position).
									if (advertisements.size() > (position)) {
										String packageName = advertisements
												.get(position)
												.getPackage_name();

										// Dispatches on the package name of the entry now at this
										// position; a name with no branch does nothing.
										if (packageName.equals("TNK")) {
											// The offerwall user is identified as
											// "userId@deviceId"; the same format is used for the
											// other offerwalls below, except ZENVITEC, which gets
											// the user id only.
											TnkSession.setUserName(
													activity,
													SharedPreferencesHandler
															.getUserId()
															+ "@"
															+ AppContext
															.getDeviceId(false));
											TnkSession
													.showAdList(
															activity,
															activity.getString(R.string.tapjoy_key));
										} else if (packageName
												.equals("ADPOPCORN")) {
											// The SDK's application and session are started before
											// the user id is set and the offerwall is opened.
											IgawCommon.startApplication(activity);
											IgawCommon
													.startSession(activity);
											IgawCommon
													.setUserId(SharedPreferencesHandler
															.getUserId()
															+ "@"
															+ AppContext
															.getDeviceId(false));
											IgawAdpopcorn
													.openOfferWall(activity);
										} else if (packageName
												.equals("NASWALL")) {
											NASWall.open(activity,
													SharedPreferencesHandler
															.getUserId()
															+ "@"
															+ AppContext
															.getDeviceId(false));
										} else if (packageName
												.equals("DORVILIX")) {
											// The localized entry name is passed as the "title"
											// extra, using the same locale rule as the tile title;
											// the USAGE and GIFT branches do the same.
											Intent intent = new Intent(activity,
													FreeCoinActivity.class);
											intent.putExtra(
													"title",
													(AppContext
															.localeInfo()
															.equals(Locale.KOREAN
																	.toString())) ? advertisements
															.get(position)
															.getName()
															: advertisements
															.get(position)
															.getName_en());
											activity.startActivity(intent);
										} else if (packageName
												.equals("USAGE")) {
											Intent intent = new Intent(activity,
													CoinUsageActivity.class);
											intent.putExtra(
													"title",
													(AppContext
															.localeInfo()
															.equals(Locale.KOREAN
																	.toString())) ? advertisements
															.get(position)
															.getName()
															: advertisements
															.get(position)
															.getName_en());
											activity.startActivity(intent);
										} else if (packageName.equals("ZENVITEC")) {
											// This offerwall receives only the stored user id,
											// with no device id appended.
											BuzzAd.showOfferWall(activity,
													activity.getString(R.string.zenvitec_key), SharedPreferencesHandler
															.getUserId());
										} else if (packageName.equals("COINSCREEN")) {
											Intent intent = new Intent(activity,
													SettingActivity.class);
											// CLEAR_TOP removes any activities above an existing
											// SettingActivity in the task, and NO_ANIMATION
											// suppresses the transition.
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											activity.startActivity(intent);
										} else if (packageName.equals("ATTENDANCE")) {
											Intent intent = new Intent(activity,
													AttendanceActivity.class);
											// With CLEAR_TOP plus SINGLE_TOP, an
											// AttendanceActivity already on the task is brought
											// forward and reused instead of a second copy being
											// created.
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_SINGLE_TOP);
											activity.startActivity(intent);
										} else if (packageName.equals("COINSTORE")) {
											Intent intent = new Intent(activity, GiftingActivity.class);
											activity.startActivity(intent);
										} else if (packageName.equals("GIFT")) {
											activity.startActivity(new Intent(activity, GiftShowActivity.class).putExtra("title", (AppContext.localeInfo()
													.equals(Locale.KOREAN.toString())) ? advertisements.get(position).getName() : advertisements.get(position).getName_en()));
										}
									}

								}
							});

				}
			} else {
				((CoinShopViewHolder) holder).thumbnailImageView.setImageDrawable(null);
				((CoinShopViewHolder) holder).titleTextView.setText("");
				((CoinShopViewHolder) holder).coinshopLayout.setOnClickListener(null);
			}

		}
	}

	/**
	 * Rounds the count up to a full row of four, e.g. 6 entries gives 6 % 4 = 2, so 6 + (4 - 2) =
	 * 8 slots; 8 entries stay 8, and a null list gives 0.
	 */
	@Override
	public int getBasicItemCount() {

		if (advertisements != null) {

			if ((advertisements.size() % 4) != 0) {
				return advertisements.size() + (4 - advertisements.size() % 4);
			}

			return advertisements.size();
		}

		return 0;
	}

	/**
	 * All grid tiles share one view type, so any recycled tile holder can be rebound to any
	 * position.
	 */
	@Override
	public int getBasicItemType(int position) {

		return 0;

	}

	/**
	 * Holds the header's coin view, looked up once when the holder is created.
	 */
	class CoinShopHeaderViewHolder extends ViewHolder {
		CoinComponent coinComponent;

		public CoinShopHeaderViewHolder(View itemView) {
			super(itemView);

			coinComponent = (CoinComponent) itemView.findViewById(R.id.coinShopCoinComponent);
		}

	}

	/**
	 * Caches the tile's layout, icon and title views so binding does not repeat the view lookups.
	 */
	class CoinShopViewHolder extends ViewHolder {
		ImageView thumbnailImageView;
		TextView titleTextView;
		LinearLayout coinshopLayout;

		public CoinShopViewHolder(View itemView) {
			super(itemView);

			coinshopLayout = (LinearLayout)itemView.findViewById(R.id.coinshop_layout);
			thumbnailImageView = (ImageView) itemView.findViewById(R.id.imageview_image);
			titleTextView = (TextView) itemView.findViewById(R.id.textview_title);

		}

	}

}
