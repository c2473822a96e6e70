/*
 * Holds the game's bridge in a static field; getBridge returns null until setBridge runs.
 */
package com.valrera.android.xsbusi.bridge;

public class BridgeHelper {
    private static XSBridge bridge;

    public static void setBridge(XSBridge gameBridge) {
        bridge = gameBridge;
    }

    public static XSBridge getBridge() {
        return bridge;
    }
}
