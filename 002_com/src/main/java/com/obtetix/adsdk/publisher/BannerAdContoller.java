package com.obtetix.adsdk.publisher;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Refresh loop of a banner: while it is shown, loads an ad on a worker thread at once and then
 * every refresh interval (seconds); hiding pauses it, closing stops it for good.
 */
public class BannerAdContoller {

	private final BannerAdView view;
	private ScheduledExecutorService worker;
	private boolean closed = false;

	public BannerAdContoller(BannerAdView view) {
		this.view = view;
	}

	public synchronized void viewAd(boolean visible) {
		if (visible && worker == null && !closed) {
			worker = Executors.newSingleThreadScheduledExecutor();
			worker.scheduleWithFixedDelay(new Runnable() {
				public void run() {
					view.loadAd();
				}
			}, 0, view.getRefreshInterval(), TimeUnit.SECONDS);
		} else if (!visible && worker != null) {
			worker.shutdownNow();
			worker = null;
		}
	}

	public synchronized void closeAd() {
		viewAd(false);
		closed = true;
	}
}
