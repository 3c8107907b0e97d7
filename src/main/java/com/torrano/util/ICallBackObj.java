/*
 * Callback that hands back a single result typed only as Object.
 */
package com.torrano.util;

public interface ICallBackObj {
    void OnCallBack(Object obj);
}
