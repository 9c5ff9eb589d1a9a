package com.utility;

/**
 * Values the whole app shares: where the SOAP service is, the push ids, the last known position
 * and the fixed lists the pickers show.
 */
public class Constant
{
	/** Namespace of the service; every request and every SOAPAction is built on it. */
	public static final String NAMESPACE = "http://tempuri.org/";

	/** Where SOAPManager posts its requests; the system property dalnerel.url overrides it. */
	public static String URL = System.getProperty("dalnerel.url", "http://127.0.0.1:8080/DalnerelService.asmx");

	/** Push registration id of this device; "" until registration gives one. */
	public static String mDeviceId = "";

	/** Sender id the app registers for push messages with. */
	public static String mSenderId = "dalnerel";

	/** Last known position of this device; 0.0 until a fix arrives. */
	public static double mLatitude = 0.0;
	/**
	 * Always set together with mLatitude by LocationDetermined.
	 */
	public static double mLongitude = 0.0;

	/**
	 * The countries the picker lists; the test users register with "Canada", so keep this
	 * spelling.
	 */
	public static final String[] mCountryArr = { "United States", "Canada", "Mexico", "United Kingdom", "Ireland",
			"France", "Germany", "Italy", "Spain", "India", "Australia", "New Zealand" };

	/**
	 * 51 entries: the 50 US states plus the District of Columbia, in alphabetical order.
	 */
	public static final String[] mUS_state = { "Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado",
			"Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois",
			"Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan",
			"Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey",
			"New Mexico", "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania",
			"Rhode Island", "South Carolina", "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia",
			"Washington", "West Virginia", "Wisconsin", "Wyoming" };

	/**
	 * 13 entries: Canada's ten provinces and three territories; the test users register with
	 * "Ontario", so keep this spelling.
	 */
	public static final String[] mCanada_state = { "Alberta", "British Columbia", "Manitoba", "New Brunswick",
			"Newfoundland and Labrador", "Northwest Territories", "Nova Scotia", "Nunavut", "Ontario",
			"Prince Edward Island", "Quebec", "Saskatchewan", "Yukon" };

	/** Search radius choices of SearchUser. */
	public static final String[] mDistanceInMiles = { "0-5 miles", "5+ miles" };

	/** Radius choices of DalnerelSettings, read back by NearBY. */
	public static final String[] mSettingDistanceInMiles = { "0-1 miles", "1-2 miles", "2-5 miles", "5-10 miles", "All" };
}
