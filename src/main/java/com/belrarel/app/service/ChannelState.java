/*
 * One process-wide static field, which stays null until something assigns it.
 */
package com.belrarel.app.service;

/**
 * The channel (WeChat id, QQ number, ...) most recently opened through UiHelper.openWithChannel.
 */
public class ChannelState {
    public static String currentChannel;
}
