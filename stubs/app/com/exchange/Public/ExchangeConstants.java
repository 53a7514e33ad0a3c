package com.exchange.Public;

/**
 * Stand-in for UMeng's "exchange" ad SDK (com.exchange): settings the app sets.
 */
public class ExchangeConstants {
	public static boolean ONLY_CHINESE = true;
}
