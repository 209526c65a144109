/*
 * Exposes one public constant, the default periodic interval.
 */
package com.cydalor.axmobility;

public class PublicConstants
{
	/**
	 * 0x15180 equals 86400, the number of seconds in 24 hours.
	 */
	public static final int DEFAULT_PERIODIC_INTERVAL = 0x15180;// 24h
}
