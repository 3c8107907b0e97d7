/*
 * Callback that Bus calls for every sent event, on the sender's thread.
 */
package com.torrano.common.utility.bus;

public interface IBusListener {
    void onBusEvent(BusEvent event);
}
