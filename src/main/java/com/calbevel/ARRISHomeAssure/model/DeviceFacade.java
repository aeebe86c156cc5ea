/*
 * Static pass-through to NetworkDevice's session map of devices, giving a count, lookup by
 * position and clearing.
 */
package com.calbevel.ARRISHomeAssure.model;

public class DeviceFacade
{
	private static String[] names = new String[] {
			"disney.com", "youtube.com", "google.com", "ljworld.com", "twitter.com",
			"yahoo.com", "oracle.com", "stackoverflow.com", "android.com",
			"apple.com", "github.com", "facebook.com", "slashdot.com",
			"amazon.com", "pinterest.com", "tumblr.com", "wikipedia.org",
			"linkedin.com", "netflix.com", "hotmail.com"
	};
	
	/**
	 * Counts a fresh copy of the device list.
	 */
	public static int getDeviceCount()
	{
		return NetworkDevice.getDevices().size();
	}
	
	/**
	 * Positions follow the order in which MAC addresses were first added. An index outside the
	 * range throws IndexOutOfBoundsException.
	 */
	public static NetworkDevice getDevice(int idx)
	{
		return NetworkDevice.getDevices().get(idx);
	}
	
	public static void clearDevices()
	{
		NetworkDevice.clearDevices();
	}
}
