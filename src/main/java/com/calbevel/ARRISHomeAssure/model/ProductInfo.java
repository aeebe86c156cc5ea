/*
 * Plain bean for a product's id, name, SKU, description, URL, security type and PIN. Fields start
 * as null or zero until set, and each setter stores its argument unchanged.
 */
package com.calbevel.ARRISHomeAssure.model;

import com.calbevel.ARRISHomeAssure.model.WifiNetwork.SecurityType;

public class ProductInfo
{
    private int id;
    private String name;
	private String sku;
	private String description;
	private String url;
	private SecurityType securityType;
	private String pin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSecurityType(SecurityType securityType)
	{
		this.securityType = securityType;
	}
	
	public void setPin(String pin)
	{
		this.pin = pin;
	}
	
	public String getPin()
	{
		return pin;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public String getUrl()
	{
		return url;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setSku(String sku)
	{
		this.sku = sku;
	}
	
	/**
	 * DeviceRegistry uses this value as its key when the product is registered.
	 */
	public String getSku()
	{
		return sku;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public SecurityType getSecurityType()
	{
		return securityType;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public String getName()
	{
		return name;
	}
}
