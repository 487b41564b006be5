package com.obvizo.v2.core.users.data.userv3;

import org.json.JSONObject;

/**
 * External account (facebook, apple, twitter...) linked to a social user. Each field stays null
 * when the input is null or its key is missing.
 */
public final class GBSocialAccount {
	private final String ID = "id";
	private final String CREATEDAT = "created_at";
	private final String PROVIDER = "provider";
	private final String UID = "uid";

	private String id;
	private String createdAt;
	private String provider;
	private String uid;

	public GBSocialAccount(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.id = jsonObject.has(ID) ? jsonObject.optString(ID) : null;
			this.createdAt = jsonObject.has(CREATEDAT) ? jsonObject.optString(CREATEDAT) : null;
			this.provider = jsonObject.has(PROVIDER) ? jsonObject.optString(PROVIDER) : null;
			this.uid = jsonObject.has(UID) ? jsonObject.optString(UID) : null;
		}
	}
}
