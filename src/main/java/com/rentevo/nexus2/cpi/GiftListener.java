/*
 * Callbacks that a gift request reports to: a failure, or success with the reply parsed as JSON.
 */
package com.rentevo.nexus2.cpi;

import org.json.JSONObject;

public interface GiftListener {
	public abstract void onFailure();

	public abstract void onSuccess(JSONObject result);
}
