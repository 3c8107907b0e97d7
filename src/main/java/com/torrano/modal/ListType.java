/*
 * Int tags for list kinds; DdUtil passes MAIN to the kinds dialog adapter.
 */
package com.torrano.modal;

public class ListType {
    public static final int MAIN = 0;
    public static final int HISTORY = 1;
}
