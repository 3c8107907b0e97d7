/*
 * Bus event holding one success flag, set at construction, for a Kind refresh.
 */
package com.torrano.common.utility.bus.event;

import com.torrano.common.utility.bus.BusEvent;

/**
 * Describe: 刷新Kind
 */
public class KindRefEvent extends BusEvent {

    public boolean isSuccess;

    public KindRefEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
