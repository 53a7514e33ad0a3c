package com.exchange.Controller;

import android.app.Activity;

/**
 * Stand-in for UMeng's "exchange" ad SDK (com.exchange): there is no ad server,
 * so every request answers at once that no data came (status 0).
 */
public class ExchangeDataService {
	public static void setKeywords(String keywords) {
	}

	public static void requestDataAsyn(Activity activity, ExchangeDataRequestListener listener) {
		listener.dataReceived(0);
	}
}
