/*
 * Adds a name to the base coupon fields; it counts as correctly generated exactly when the base
 * parse succeeded, and a missing name becomes an empty string.
 */
package com.obvizo.v2.core.data.models.couponing;

import org.json.JSONObject;

public class GBCategory extends GBBaseCoupon
{
	private String name;
	
	public GBCategory(JSONObject comingJSON) 
	{
		super(comingJSON);
		
		boolean isGeneratedWithSuccess = false;
		if(comingJSON != null && isCorrectlyGenerated())
		{
			name = comingJSON.optString("name");
			
			isGeneratedWithSuccess = true;
		}
		setCorrectlyGenerated(isGeneratedWithSuccess);
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
