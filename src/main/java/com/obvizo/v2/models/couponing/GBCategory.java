/*
 * Category model that adds a name to the base id and webzine id, and stays correctly generated
 * only when the base constructor succeeded.
 */
package com.obvizo.v2.models.couponing;

import org.json.JSONObject;

public class GBCategory extends GBBaseCoupon {

	private String name;


	/**
	 * {
		"id": 	<int>,
		"webzine_id": <int>,
		"name": <string>,
		....
	   }
	 */
	public GBCategory(JSONObject object) {
		super(object);
		boolean isOnline = true;
		
		if(object != null && this.isCorrectlyGenerated()){
			
			this.setName(object.optString("name"));
		}else{
			isOnline = false;
		}
		this.setCorrectlyGenerated(isOnline);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


}
