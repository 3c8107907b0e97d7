/*
 * Callback that hands a JSONObject result back to the caller.
 */
package com.torrano.util;

import org.json.JSONObject;

public interface ICallBackJs {
    void OnCallBack(JSONObject json);
}
