/*
 * Static registry of ProductInfo keyed by SKU, kept in insertion order. Registering a second
 * product with the same SKU replaces the first but keeps its original position.
 */
package com.calbevel.ARRISHomeAssure.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceRegistry
{
	private static Map<String, ProductInfo> devicesBySku = new LinkedHashMap<String, ProductInfo>();

	public static ProductInfo getBySku(String sku)
	{
		return devicesBySku.get(sku);
	}
	
	public static List<ProductInfo> getDevices()
	{
		// Returns a copy, so callers can't change the registry through the list.
		return new ArrayList<ProductInfo>(devicesBySku.values());
	}
	
	public static void register(ProductInfo d)
	{
		// Keyed by the SKU at registration time; changing a product's SKU later leaves it filed
		// under the old key.
		devicesBySku.put(d.getSku(), d);
	}
	
	public static void clear()
	{
		devicesBySku.clear();
	}
}
