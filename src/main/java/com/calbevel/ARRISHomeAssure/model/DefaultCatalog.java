/*
 * Builds one product catalog when the class loads, holding a 2.4 GHz network and a default-radio
 * network grouped by band; reloadCatalog builds a fresh catalog and replaces the held one.
 */
package com.calbevel.ARRISHomeAssure.model;

import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultCatalog
{
	/**
	 * The only reference to the catalog; each populateCatalog call replaces it with a new
	 * instance.
	 */
	private static ProductCatalog catalog;
	
	static
	{
		populateCatalog();
	}
	
	private static void populateCatalog()
	{
		catalog = new ProductCatalog(R.drawable.router, "Vendor Product");
		catalog.setCategory("00 24 93 02 F7 10");
		catalog.setLocale("SBG6782-ac");
			
			
		// One network per radio, so addProducts files them under their two bands.
		WifiRadioSettings r2 = WifiRadioSettings.createTwoFourGhz();
		WifiRadioSettings r5 = WifiRadioSettings.createDefault();
			
		WifiNetwork w2 = WifiNetwork.forDevice(r2);		
		WifiNetwork w5 = WifiNetwork.forDevice(r5);
		List<WifiNetwork> networks = new ArrayList<WifiNetwork>();
		networks.add(w2);
		networks.add(w5);
		catalog.addProducts(networks);
			
	}
	
	public static void reloadCatalog()
	{
		populateCatalog();
	}
}
