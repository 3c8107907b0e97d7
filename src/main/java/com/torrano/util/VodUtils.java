/*
 * Connects the drama SDK with the app's own playlet backend: it opens a drama detail screen, loads
 * paged drama lists, uploads SDK dramas to the backend and caches the SDK's category names.
 * kindSel picks the list source, backend pages when empty and the SDK category feed otherwise, and
 * page-1 results from either source are appended to listMain. SDK requests in toDetail by id, the
 * category path and fetchKinds are skipped until DPSdk.isStartSuccess is true.
 */
package com.torrano.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.torrano.business.drama.view.DramaApiDetailActivity;

import framework.util.OnCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodUtils {

    /**
     * Dramas gathered from page-1 loads; code here only appends to it and never clears it.
     */
    public static List<DPDrama> listMain = new ArrayList<>();
    /**
     * Category used by getMainList; empty selects the backend list, anything else is passed to
     * requestDramaByCategory.
     */
    public static String kindSel = "";

    /**
     * Returns the cached category names. A call while the cache is null starts an asynchronous
     * fetch and still returns null; later calls see the list once the SDK answers, and it stays
     * null while the SDK has not started.
     */
    public static List<String> getKindlist() {
        if (Kindlist == null) {
            fetchKinds(new ICallBackObj() {
                @Override
                public void OnCallBack(Object obj) {
                }
            });
        }
        return Kindlist;
    }

    private static List<String> Kindlist;

    /**
     * Sent to the detail screen as the free-set and unlock-index extras (1) and the lock-set extra
     * (2).
     */
    public static final int DRAMA_FREE_SET = 1;
    public static final int LOCK_SET = 2;

    private static final String PANGOLIN = "pangolin";

    public static int getDRAMA_FREE() {
        return DRAMA_FREE_SET;
    }

    /**
     * Passes the drama through the static DramaApiDetailActivity.outerDrama field, not the Intent,
     * so the screen reads whichever drama was set last. A null drama fails at the log call before
     * anything starts, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
     */
    public static void toDetail(Context context, DPDrama dpdrama) {
        Intent intent = new Intent(context, DramaApiDetailActivity.class);
        DramaApiDetailActivity.outerDrama = dpdrama;
        Log.d("toDetail", DramaApiDetailActivity.outerDrama.toString());
        intent.putExtra("key_drama_unlock_index", getDRAMA_FREE());
        intent.putExtra("key_drama_mode", "common");
        intent.putExtra("key_drama_free_set", getDRAMA_FREE());
        intent.putExtra("key_drama_lock_set", LOCK_SET);
        intent.putExtra("drama_current_duration", 0);
        intent.putExtra("key_drama_infinite_scroll_enabled", true);
        intent.putExtra("key_drama_custom_report_enabled", false);
        intent.putExtra("key_drama_hide_left_top_tips", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Looks up one drama id through the SDK and opens the first result; an empty result does
     * nothing and an error shows a toast with the SDK's message.
     */
    public static void toDetail(final Context context, long idorg) {
        if (!DPSdk.isStartSuccess()) {
            return;
        }

        List<Long> list = new ArrayList<>();
        list.add(idorg);
        DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(context, "请求失败 " + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                if (list.size() > 0) {
                    toDetail(context, list.get(0));
                }
            }
        });
    }

    public static void getMainList(Context context, Object pageNo) {
        getMainList(context, pageNo, null);
    }

    static String TAG = "VodUtils";

    /**
     * Loads one page of 18 dramas and hands the callback a JSONObject whose list key holds that
     * page.
     */
    public static void getMainList(Context context, Object pageNo, ICallBackJs callBack) {


        JSONObject obj = DdUtil.getPageJson(pageNo, 18);
        if (DdUtil.isnull(kindSel)) {
            DdUtil.getJson(context, "/playlet/getPlayletPage", obj, new OnCallBack() {
                @Override
                public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                    DdUtil.log(json);
                    List<DPDrama> list = new ArrayList<>();
                    try {
                        // Put first, so a failed parse still hands on the rows read so far.
                        json.put("list", list);
                        JSONArray jarr = json.getJSONObject("data").getJSONArray("rows");
                        for (int i = 0; i < jarr.length(); i++) {

                            JSONObject arritem = jarr.getJSONObject(i);

                            // Rows carrying oldId have it copied into id before parsing, reversing
                            // the id to oldId move that doAdd makes, so the DPDrama gets the SDK's
                            // id back.
                            if (!arritem.isNull("oldId")) {
                                arritem.put("id", arritem.get("oldId"));
                            }
                            DPDrama drama = JSON.parseObject(arritem.toString(), DPDrama.class);


                            list.add(drama);
                        }
                        // Only page 1 feeds listMain; later pages reach the callback alone.
                        if (DdUtil.getInt(pageNo) == 1) {
                            listMain.addAll(list);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs even when parsing failed, with the rows parsed before the failure.
                    if (callBack != null) {
                        callBack.OnCallBack(json);
                    }
                }

                @Override
                public void onGet(int percent) {

                }

                // When the backend request fails at the binary level, the SDK recommendation feed
                // is used instead. pageNo is cast straight to Integer here, so it must be an
                // Integer, while the other paths read it through DdUtil.getInt.
                @Override
                public void onGetBinError(String msg) {
                    /*
                     * 推荐频道的列表
                     * @param page 页码
                     * @param size 分页大小
                     */
                    DPSdk.factory().requestAllDramaByRecommend((Integer) pageNo, 18, new IDPWidgetFactory.DramaCallback() {
                        public void onError(int code, String msg) {
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                            // An empty page calls back nothing, so the callback gets no signal for
                            // the end of the list.
                            if (list.size() > 0) {
                                JSONObject jobj = new JSONObject();
                                try {
                                    jobj.put("list", list);
                                    if (DdUtil.getInt(pageNo) == 1) {
                                        listMain.addAll(list);
                                    }
                                    if (callBack != null) {
                                        callBack.OnCallBack(jobj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // The category feed needs the started SDK; without it a toast is shown and the
            // callback is never called.
            if (!DPSdk.isStartSuccess()) {
                Toast.makeText(context, "sdk还未初始化", Toast.LENGTH_SHORT).show();
                return;
            }

            /*
             * 根据分类请求
             * @param category 分类
             * @param page 页码
             * @param size 分页大小
             */
            DPSdk.factory().requestDramaByCategory(kindSel, DdUtil.getInt(pageNo), 18, new IDPWidgetFactory.DramaCallback() {
                @Override
                public void onError(int i, String s) {
                    Toast.makeText(context, "按分类查询短剧失败", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "drama category: request failed, code = " + i + ", msg = " + s);
                }

                @Override
                public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {

                    if (list.size() > 0) {
                        JSONObject jobj = new JSONObject();
                        try {
                            jobj.put("list", list);
                            if (DdUtil.getInt(pageNo) == 1) {
                                listMain.addAll(list);
                            }
                            if (callBack != null) {
                                callBack.OnCallBack(jobj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Uploads a single drama id through the list form.
     */
    public static void doAdd(final Context context, long id) {
        List<Long> list = new ArrayList<Long>();
        list.add(id);
        doAdd(context, list);
    }

    /**
     * Fetches the given ids from the SDK and posts each returned drama to /playlet/addPlaylet, one
     * request per drama, ignoring the replies.
     */
    public static void doAdd(final Context context, List<Long> list) {
        DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                if (list.size() > 0) {
                    // An exception on one drama leaves the loop, so later dramas in the batch are
                    // not posted.
                    try {
                        for (DPDrama drama : list) {


                            // fastjson turns the drama into a map so its fields can be renamed: id
                            // becomes oldId, createTime becomes createTimes, isOff is set to 0 and
                            // sourceType to PANGOLIN.
                            com.alibaba.fastjson.JSONObject body = (com.alibaba.fastjson.JSONObject) JSON.toJSON(drama);
                            body.put("oldId", body.get("id"));
                            body.put("createTimes", body.get("createTime"));
                            body.put("isOff", 0);
                            body.put("sourceType", PANGOLIN);
                            body.remove("id");
                            body.remove("createTime");

                            DdUtil.log(body);
                            DdUtil.getJson(context, "/playlet/addPlaylet", body, new OnCallBack() {
                                @Override
                                public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                                }

                                @Override
                                public void onGet(int percent) {

                                }

                                @Override
                                public void onGetBinError(String msg) {

                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds ids 1800 down to 600 inclusive, 1201 ids, and sends them in a single doAdd call.
     */
    public static void addDbList(final Context context) {
        List<Long> list = new ArrayList<>();
        for (long i = 1800; i >= 600; i--) {
            list.add(i);
        }
        doAdd(context, list);
    }

    /**
     * Fills the category cache read by getKindlist. The callback runs only on success; on failure
     * the code and message are logged and the cache keeps its old value.
     */
    public static void fetchKinds(ICallBackObj callBack) {
        if (!DPSdk.isStartSuccess()) {
            return;
        }
        DPSdk.factory().requestDramaCategoryList(new IDPWidgetFactory.DramaCategoryCallback() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "request failed, code = " + code + ", msg = " + msg);
            }

            @Override
            public void onSuccess(List<String> categories) {
                Kindlist = categories;
                if (callBack != null) {
                    callBack.OnCallBack(categories);
                }
            }
        });
    }
}
