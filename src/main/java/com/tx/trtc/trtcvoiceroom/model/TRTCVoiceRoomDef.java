/*
 * Plain data holders with public fields and no logic: RoomParam holds the settings for creating a
 * room, RoomInfo describes an existing room and its owner, and UserInfo identifies one member.
 */
package com.tx.trtc.trtcvoiceroom.model;

public class TRTCVoiceRoomDef {

    public static class RoomParam {
        public String  roomName;
        public String  coverUrl;
        public boolean needRequest;
        public int     seatCount;
    }

    public static class RoomInfo {
        public int     roomId;
        public String  roomName;
        public String  coverUrl;
        public String  ownerId;
        public String  ownerName;
        public int     memberCount;
        public boolean needRequest;
    }

    public static class UserInfo {
        public String userId;
        public String userName;
        public String userAvatar;
    }
}
