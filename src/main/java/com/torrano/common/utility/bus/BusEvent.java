/*
 * Base type for events passed through Bus; subclasses carry the payload.
 */
package com.torrano.common.utility.bus;

public class BusEvent {
}
