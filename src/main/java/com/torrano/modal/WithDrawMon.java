/*
 * Holds an amount label and an int selection flag that starts at 0.
 */
package com.torrano.modal;

public class WithDrawMon {
    public String mon;
    public int isSel = 0;

    public WithDrawMon(String mon) {
        this.mon = mon;
    }
}
