package framework.util;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * Answer of DdUtil.getJson, always on the main thread.
 */
public interface OnCallBack {
    void onGet(int percent);

    void onGetBinError(String msg);

    void onGetFinish(String url, JSONObject json, AjaxStatus status);
}
