/*
 * Groups WifiNetwork entries into lists keyed by the band of their radio settings, creating each
 * list the first time its band appears.
 */
package com.calbevel.ARRISHomeAssure.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCatalog
{
	/**
	 * Not sorted. Within one band, networks keep the order they were added.
	 */
	private Map<WifiRadioSettings.WifiBand, List<WifiNetwork>> productsByType = new HashMap<WifiRadioSettings.WifiBand, List<WifiNetwork>>();

	public ProductCatalog(int iconResource, String iconUrl)
	{
		
	}
	
	public void setCategory(String name)
	{
		
	}
	
	public void setLocale(String locale)
	{
		
	}
	
	public void addProducts(List<WifiNetwork> products)
	{
		for(WifiNetwork product : products)
		{
			addProduct(product);
		}
	}
	
	/**
	 * Needs product.getDevice() to be non-null. Adding a 2.4 GHz network and then a 5 GHz one
	 * creates two one-item lists, and a second 2.4 GHz network is appended to the first list.
	 */
	public void addProduct(WifiNetwork product)
	{
		List<WifiNetwork> items = productsByType.get(product.getDevice().getBand());
		
		if(items == null)
		{
			items = new ArrayList<WifiNetwork>();
			productsByType.put(product.getDevice().getBand(), items);
		}
		
		items.add(product);
	}
}
