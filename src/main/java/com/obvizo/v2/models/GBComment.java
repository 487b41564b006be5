/*
 * Builds a comment item from JSON on top of GBItem's parsing, keeping the content text or null
 * when absent, and reports the COMMENT item type.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

public class GBComment extends GBItem{

	private static final long serialVersionUID = -4057247040293862368L;
	public static final String COMMENT_CONTENT = "content";

	private String content;

	public GBComment(JSONObject data) {
		super(data);

		this.content = data.optString(COMMENT_CONTENT, null);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent(){
		return content;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.COMMENT;
	}
}
