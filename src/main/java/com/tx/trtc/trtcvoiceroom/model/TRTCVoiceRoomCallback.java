/*
 * Declares the callback shapes that voice-room operations answer through: each gets a result code
 * and message, and two of them also get a list of room or user records.
 */
package com.tx.trtc.trtcvoiceroom.model;

import java.util.List;

public class TRTCVoiceRoomCallback {

    public interface ActionCallback {
        void onCallback(int code, String msg);
    }

    public interface RoomInfoCallback {
        void onCallback(int code, String msg, List<TRTCVoiceRoomDef.RoomInfo> list);
    }

    public interface UserListCallback {
        void onCallback(int code, String msg, List<TRTCVoiceRoomDef.UserInfo> list);
    }
}
