/*
 * Holds billing settings as public static fields that any class can read or reassign at run time,
 * with no synchronization. Most fields start as null or -1. The two strings and the ints set to 1
 * carry fixed starting values. The class has no methods, so every reader sees whatever value was
 * last stored.
 */
package com.brabetix.billing.midp;

/**
 * A class for storing the MAS request urls as static variables
 */
public class MasUrl
{
	public static String MAS_PACKET_BASE_BILLING_URL = null;
	public static String BILLING_DESC = "ONE_TIME_DOWNLOAD#8.0%0";
	public static int IS_ACTIVE = 1;
	public static String MAS_ACTIVERUN_URL = "http://10.0.0.172/4g/w?d=SonyEricssonK700c&url=http%3A%2F%2Ff%2FMasCmd%3Fc%3DTrialActiveRun%26key%3DYOUR_KEY%26appid%3DYOUR_APP_ID";
	public static int MAS_EXPIRATION_LAUNCHES = 1;
	/**
	 * Has no initializer, so as a static String field it starts as null.
	 */
	public static String DISPLAY_MESSAGE;
	public static String MAS_SUBSCRIPTION_BASE_BILLING_URL = null;
	public static String MAS_PRELOAD_APP_BASE_BILLING_URL = null;
	public static int MAS_PRELOAD_APP_TRY_TIMES = -1;
	public static String MAS_OVERSTEP_DOWNLOAD_BY_TIMES_BILLING_URL = null;
	public static int MAS_OVERSTEP_DOWNLOAD_BY_TIMES_TRY_TIMES = -1;
	public static String MAS_OVERSTEP_DOWNLOAD_BY_DAYS_BILLING_URL = null;
	public static int MAS_OVERSTEP_DOWNLOAD_BY_DAYS_TRY_DAYS = -1;
	public static String OTA_NOTIFICATION_RECORD_STORE = null;
	public static String OTA_NOTIFICATION_URL = null;
	/**
	 * Declared long, unlike the int counters, and starts at -1.
	 */
	public static long MAS_EXPIRATION_DATE = -1;
	public static String DEFAULT_CLIENT_TIMED_RESPONSE_MESSAGE = null;
	public static String MAS_CLIENT_TIMED_EXPIRATION_URL = null;
	public static String CLIENT_TIMED_DECLINE_BUTTON_LABEL = null;
	public static String CLIENT_TIMED_PURCHASE_BUTTON_LABEL = null;
} //end of: public class MasUrl
