/*
 * Builds the POST request that fetches the remote ad configuration, sending the device id, the
 * resolved application id and the channel as form parameters. It reads AdManager's static context
 * and init parameters, so AdManager.init must have run first.
 */
package com.talvitix.commons;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class AdConfigRequest extends StringRequest{
    AdConfigRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        // Volley calls this when it encodes the body, and a fresh map is built on each call.
        Map<String, String> params = new HashMap<String, String>();
        params.put("did", AdUtils.getDeviceId());
        params.put("package_name", AdUtils.getApplicationId(AdManager.appContext));
        params.put("channel", AdManager.initParams.get(1));
        AdUtils.log(1, "XGZZManager adver", "get remote AdConfig send param id: " + params.get("did") + " package_name: " + params.get("package_name") + " channel " + params.get("channel"));
        return params;
    }
}
