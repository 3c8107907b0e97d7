/*
 * Sent from PlayletApplication's start listener and carries the success flag the content SDK
 * reported.
 */
package com.torrano.common.utility.bus.event;

import com.torrano.common.utility.bus.BusEvent;

/**
 * Describe: 短剧SDK启动结果
 */
public class DPStartEvent extends BusEvent {

    public boolean isSuccess;

    public DPStartEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
