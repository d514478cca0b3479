package com.sylarel.dispatch.values;

/**
 * 
 * SylarelStaticValues to hold static values for system
 *
 */
public class SylarelStaticValues {

	// Alarm ID
	public static int SYLAREL_ALARM_ID = 7767;

}
