package com.valrera.android.xsbusi.bridge;

/**
 * The game's side of the bridge: the engine implements it and hands it in at its start.
 */
public interface XSBridge {
    void XSSdkCallback(String name, String json);
}
