/*
 * Logs a failed remote ad-config request as an error, and the local config that AdManager already
 * parsed stays in use.
 */
package com.talvitix.commons;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RemoteAdConfigErrorListener implements Response.ErrorListener{
	@Override
	public void onErrorResponse(VolleyError error) {
		AdUtils.log(3, "XGZZManager adver", "get remote AdConfig error " + error.getMessage());
	}
}
