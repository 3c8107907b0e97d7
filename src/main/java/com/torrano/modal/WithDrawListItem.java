/*
 * Plain holder for one withdraw list row: three display strings, plus a JSON object kept alongside
 * them.
 */
package com.torrano.modal;

import org.json.JSONObject;

public class WithDrawListItem {
    public String title;
    public String date;
    public String pay;
    public JSONObject js;

    public WithDrawListItem(String title, String date, String pay, JSONObject js) {
        this.title = title;
        this.date = date;
        this.pay = pay;
        this.js = js;
    }
}
