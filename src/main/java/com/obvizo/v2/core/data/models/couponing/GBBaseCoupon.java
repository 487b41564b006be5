/*
 * Parses the id and webzine_id fields shared by coupon-related JSON objects and records whether
 * parsing succeeded. Subclasses call this constructor first, then read isCorrectlyGenerated() and
 * overwrite the flag with their own result.
 */
package com.obvizo.v2.core.data.models.couponing;

import java.io.Serializable;

import org.json.JSONObject;

public class GBBaseCoupon implements Serializable
{
	private Integer id;
	private Integer webzine_id;
	
	private boolean isCorrectlyGenerated;
	
	/**
	 * A null object leaves both ids null and the flag false; otherwise a missing id becomes -1 and
	 * the flag is still true.
	 */
	public GBBaseCoupon(JSONObject comingJSON)
	{
		boolean isGeneratedWithSuccess = false;
		if(comingJSON != null)
		{
			id = comingJSON.optInt("id",-1);
			webzine_id = comingJSON.optInt("webzine_id",-1);
			isGeneratedWithSuccess = true;
		}
		isCorrectlyGenerated = isGeneratedWithSuccess;
	}
	
	public Integer getId()
	{
		return id;
	}
	
	public Integer getWebzine_id()
	{
		return webzine_id;
	}
	
	public boolean isCorrectlyGenerated()
	{
		return isCorrectlyGenerated;
	}

	protected void setCorrectlyGenerated(boolean isCorrectlyGenerated)
	{
		this.isCorrectlyGenerated = isCorrectlyGenerated;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setWebzine_id(Integer webzine_id)
	{
		this.webzine_id = webzine_id;
	}
}
