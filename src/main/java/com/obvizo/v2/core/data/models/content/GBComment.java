/*
 * Comment item made of GBItem's JSON fields plus a "content" text, which is null when absent,
 * typed as COMMENT.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBComment extends GBItem {

	private String content;

	public GBComment(JSONObject jsonObject) {
		super(jsonObject);
		content = jsonObject.optString("content", null);
	}

	public String getContent() {
		return content;
	}

	// Overrides GBItem
	@Override
	public GBItemType getItemType() {
		return GBItemType.COMMENT;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
