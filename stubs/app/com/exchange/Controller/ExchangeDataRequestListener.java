package com.exchange.Controller;

/**
 * Stand-in for UMeng's "exchange" ad SDK (com.exchange): told whether ad data came (0 = none).
 */
public interface ExchangeDataRequestListener {
	void dataReceived(int status);
}
