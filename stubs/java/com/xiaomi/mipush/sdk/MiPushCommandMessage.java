/* Stand-in for the Xiaomi MiPush SDK (not served by any registry): the result of a push command. */
package com.xiaomi.mipush.sdk;

/**
 * Unlike the SDK class, this stub has no getCommand or getResultCode getters.
 */
public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;

    public MiPushCommandMessage(String command, long resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage [command=" + command + ", resultCode=" + resultCode + "]";
    }
}
