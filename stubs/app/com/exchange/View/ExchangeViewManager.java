package com.exchange.View;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for UMeng's "exchange" ad SDK (com.exchange): the ad panel; shows no ad,
 * only keeps whether it is open.
 */
public class ExchangeViewManager {
	private boolean mOpen;

	public void addView(Activity activity, ViewGroup parent, int type) {
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void toggle() {
		mOpen = !mOpen;
	}
}
