/*
 * Adds each event's count to a running total stored per event name, under red_packet_event_ plus
 * the name.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.database.DataCenter;

public class RedPacketServiceV3 {
    private static final String KEY_EVENT_COUNT = "red_packet_event_";

    public void onRedPacketEvent(String event, int count) {
        DataCenter.putInt(KEY_EVENT_COUNT + event, DataCenter.getInt(KEY_EVENT_COUNT + event, 0) + count);
    }
}
