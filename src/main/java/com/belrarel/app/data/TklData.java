/*
 * Holds two strings and a flag, with no parcelling or JSON marker interface.
 */
package com.belrarel.app.data;

/**
 * TKLId is the clipboard text; isTKL tells whether it matched the Taobao-password pattern.
 */
public class TklData {
    public String TKLId, UserId;
    public boolean isTKL;
}
