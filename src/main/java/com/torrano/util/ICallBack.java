/*
 * No-argument callback; WxUtil.toLoginWx runs it once the user is logged in.
 */
package com.torrano.util;

public interface ICallBack {
    void OnCallBack();
}
