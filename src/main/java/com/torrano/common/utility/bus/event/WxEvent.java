/*
 * Bus event holding one success flag, set at construction, for WeChat.
 */
package com.torrano.common.utility.bus.event;

import com.torrano.common.utility.bus.BusEvent;

/**
 * Describe: 微信
 */
public class WxEvent extends BusEvent {

    public boolean isSuccess;

    public WxEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
