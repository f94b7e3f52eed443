// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// the friendship manager together with the server's profiles, friend lists, friend requests, blacklists and friend
// groups, kept in memory for the life of the process. The user who acts is the one logged in.
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMGroupManager.call;
import static com.tencent.imsdk.v2.V2TIMGroupManager.check;
import static com.tencent.imsdk.v2.V2TIMGroupManager.me;
import static com.tencent.imsdk.v2.V2TIMGroupManager.run;
import static com.tencent.imsdk.v2.V2TIMManager.ERR_NO_USER;
import static com.tencent.imsdk.v2.V2TIMManager.ERR_PARAM;
import static com.tencent.imsdk.v2.V2TIMManager.now;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class V2TIMFriendshipManager {
    private static final int SINGLE = 1, COME_IN = 1, SEND_OUT = 2, AGREE_AND_ADD = 1, NEED_CONFIRM = 1, DENY_ANY = 2;
    private static final int NOT_FRIEND = 31704, BAD_REQUEST = 30001;
    private static final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private static final Map<String, Map<String, String>> friends = new HashMap<>(); // owner -> friend -> remark
    private static final Map<String, Map<String, V2TIMFriendApplication>> applications = new HashMap<>(); // owner -> other user
    private static final Map<String, Set<String>> blacklists = new HashMap<>();
    private static final Map<String, Map<String, List<String>>> friendGroups = new HashMap<>(); // owner -> name -> friends
    private static V2TIMFriendshipListener listener;

    V2TIMFriendshipManager() {}

    // ---- for the rest of the stand-in ----

    static void addUser(String userID) {
        profiles.computeIfAbsent(userID, k -> {
            V2TIMUserFullInfo p = new V2TIMUserFullInfo();
            p.userID = k;
            return p;
        });
    }

    // A copy of the user's profile, null for a user who never logged in.
    static V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo p = profiles.get(userID);
        if (p == null) return null;
        V2TIMUserFullInfo c = new V2TIMUserFullInfo();
        c.userID = p.userID;
        c.nickName = p.nickName;
        c.faceUrl = p.faceUrl;
        c.selfSignature = p.selfSignature;
        c.gender = p.gender;
        c.allowType = p.allowType;
        c.customInfo = p.customInfo == null ? null : new HashMap<>(p.customInfo);
        return c;
    }

    static String remark(String owner, String userID) {
        Map<String, String> f = friends.get(owner);
        return f == null ? null : f.get(userID);
    }

    // ---- helpers ----

    private static Map<String, String> friends(String owner) {
        return friends.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private static Map<String, V2TIMFriendApplication> applications(String owner) {
        return applications.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private static Set<String> blacklist(String owner) {
        return blacklists.computeIfAbsent(owner, k -> new LinkedHashSet<>());
    }

    private static Map<String, List<String>> groups(String owner) {
        return friendGroups.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private static boolean isFriend(String owner, String userID) {
        return friends.containsKey(owner) && friends.get(owner).containsKey(userID);
    }

    private static V2TIMUserFullInfo known(String userID) {
        V2TIMUserFullInfo p = profile(userID);
        check(p != null, ERR_NO_USER, "user does not exist: " + userID);
        return p;
    }

    private static void emit(String user, Consumer<V2TIMFriendshipListener> event) {
        V2TIMGroupManager.later(() -> V2TIMManager.post(user, () -> {
            if (listener != null) event.accept(listener);
        }));
    }

    private static V2TIMFriendInfo friendInfo(String owner, String userID) {
        V2TIMFriendInfo f = new V2TIMFriendInfo();
        f.userID = userID;
        f.friendRemark = remark(owner, userID);
        f.userProfile = profile(userID);
        f.friendGroups = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : groups(owner).entrySet()) {
            if (e.getValue().contains(userID)) f.friendGroups.add(e.getKey());
        }
        return f;
    }

    private static List<V2TIMFriendInfo> friendInfos(String owner, Collection<String> userIDs) {
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String id : userIDs) list.add(friendInfo(owner, id));
        return list;
    }

    private static void changed(String owner, Collection<String> userIDs) {
        List<String> ids = new ArrayList<>(userIDs);
        if (!ids.isEmpty()) emit(owner, l -> l.onFriendInfoChanged(friendInfos(owner, ids)));
    }

    // 0 no relation, 1 in owner's list, 2 owner in theirs, 3 both; checkType 1 looks at the owner's list only.
    private static int relation(String owner, String userID, int checkType) {
        return (isFriend(owner, userID) ? 1 : 0) | (checkType != SINGLE && isFriend(userID, owner) ? 2 : 0);
    }

    private static void befriend(String owner, String userID, String remark) {
        if (isFriend(owner, userID)) return;
        friends(owner).put(userID, remark);
        emit(owner, l -> l.onFriendListAdded(List.of(friendInfo(owner, userID))));
    }

    private static void unfriend(String owner, String userID) {
        if (!isFriend(owner, userID)) return;
        friends.get(owner).remove(userID);
        for (List<String> g : groups(owner).values()) g.remove(userID);
        emit(owner, l -> l.onFriendListDeleted(List.of(userID)));
    }

    private static V2TIMFriendOperationResult result(String userID, boolean ok, int code, String desc) {
        return ok ? new V2TIMFriendOperationResult(userID, 0, "") : new V2TIMFriendOperationResult(userID, code, desc);
    }

    // ---- profiles ----

    void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        call(callback, () -> {
            me();
            List<V2TIMUserFullInfo> list = new ArrayList<>();
            for (String id : userIDList) list.add(known(id));
            return list;
        });
    }

    // Fields left null keep their value; custom info keys are merged.
    void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            addUser(me);
            V2TIMUserFullInfo p = profiles.get(me);
            if (info.nickName != null) p.nickName = info.nickName;
            if (info.faceUrl != null) p.faceUrl = info.faceUrl;
            if (info.selfSignature != null) p.selfSignature = info.selfSignature;
            if (info.gender != null) p.gender = info.gender;
            if (info.allowType != null) p.allowType = info.allowType;
            if (info.customInfo != null) {
                if (p.customInfo == null) p.customInfo = new HashMap<>();
                p.customInfo.putAll(info.customInfo);
            }
            V2TIMGroupManager.later(() -> V2TIMManager.post(me, () -> {
                if (V2TIMManager.sdkListener != null) V2TIMManager.sdkListener.onSelfInfoUpdated(profile(me));
            }));
            for (Map.Entry<String, Map<String, String>> e : friends.entrySet()) {
                if (e.getValue().containsKey(me)) changed(e.getKey(), List.of(me));
            }
        });
    }

    // ---- friends ----

    public void setFriendListener(V2TIMFriendshipListener l) {
        listener = l;
    }

    // The target's allowType decides: anyone (0) is added at once, confirmation (1) leaves a request both
    // ways (result code 30539), deny (2) refuses.
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        call(callback, () -> {
            String me = me(), to = application.userID;
            V2TIMUserFullInfo p = known(to);
            check(!blacklist(me).contains(to), 30515, to + " is in your blacklist");
            check(!blacklist(to).contains(me), 30525, "you are in the blacklist of " + to);
            check(p.getAllowType() != DENY_ANY, 30516, to + " accepts no friend requests");
            if (p.getAllowType() == NEED_CONFIRM) {
                V2TIMFriendApplication out = request(to, SEND_OUT, application), in = request(me, COME_IN, application);
                out.friendRemark = application.friendRemark;
                applications(me).put(to, out);
                applications(to).put(me, in);
                emit(me, l -> l.onFriendApplicationListAdded(List.of(out)));
                emit(to, l -> l.onFriendApplicationListAdded(List.of(in)));
                return new V2TIMFriendOperationResult(to, 30539, "waiting for " + to + " to accept");
            }
            befriend(me, to, application.friendRemark);
            if (application.addType != SINGLE) befriend(to, me, null);
            return result(to, true, 0, null);
        });
    }

    private static V2TIMFriendApplication request(String userID, int type, V2TIMFriendAddApplication application) {
        V2TIMUserFullInfo p = profile(userID);
        V2TIMFriendApplication a = new V2TIMFriendApplication();
        a.userID = userID;
        a.nickname = p.nickName;
        a.faceUrl = p.faceUrl;
        a.addTime = now();
        a.addSource = application.addSource;
        a.addWording = application.addWording;
        a.type = type;
        return a;
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        call(callback, () -> {
            String me = me();
            return friendInfos(me, friends(me).keySet());
        });
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        call(callback, () -> {
            String me = me();
            List<V2TIMFriendInfoResult> list = new ArrayList<>();
            for (String id : userIDList) {
                V2TIMFriendInfoResult r = new V2TIMFriendInfoResult();
                if (profiles.containsKey(id)) {
                    r.relation = relation(me, id, 0);
                    r.friendInfo = friendInfo(me, id);
                } else {
                    r.resultCode = ERR_NO_USER;
                    r.resultInfo = "user does not exist: " + id;
                }
                list.add(r);
            }
            return list;
        });
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            check(isFriend(me, info.userID), NOT_FRIEND, info.userID + " is not your friend");
            if (info.friendRemark != null) friends(me).put(info.userID, info.friendRemark);
            changed(me, List.of(info.userID));
        });
    }

    // deleteType 1 removes the user from your list only, anything else from both lists.
    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        call(callback, () -> {
            String me = me();
            List<V2TIMFriendOperationResult> list = new ArrayList<>();
            for (String id : userIDList) {
                list.add(result(id, isFriend(me, id), NOT_FRIEND, id + " is not your friend"));
                unfriend(me, id);
                if (deleteType != SINGLE) unfriend(id, me);
            }
            return list;
        });
    }

    public void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback) {
        call(callback, () -> {
            String me = me();
            List<V2TIMFriendCheckResult> list = new ArrayList<>();
            for (String id : userIDList) {
                V2TIMFriendCheckResult r = new V2TIMFriendCheckResult();
                r.userID = id;
                if (profiles.containsKey(id)) {
                    r.resultInfo = "";
                    r.resultType = relation(me, id, checkType);
                } else {
                    r.resultCode = ERR_NO_USER;
                    r.resultInfo = "user does not exist: " + id;
                }
                list.add(r);
            }
            return list;
        });
    }

    // ---- friend requests ----

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        call(callback, () -> {
            V2TIMFriendApplicationResult r = new V2TIMFriendApplicationResult();
            r.friendApplicationList = new ArrayList<>(applications(me()).values());
            for (V2TIMFriendApplication a : r.friendApplicationList) if (a.type == COME_IN && !a.read) r.unreadCount++;
            return r;
        });
    }

    // The stored request matching one handed back; an empty or unknown one is refused.
    private static V2TIMFriendApplication stored(String me, V2TIMFriendApplication a, boolean incoming) {
        check(a.userID != null, ERR_PARAM, "invalid friend application");
        V2TIMFriendApplication s = applications(me).get(a.userID);
        check(s != null && (!incoming || s.type == COME_IN), BAD_REQUEST, "no friend request from " + a.userID);
        return s;
    }

    private static void drop(String owner, String userID) {
        if (applications(owner).remove(userID) != null) emit(owner, l -> l.onFriendApplicationListDeleted(List.of(userID)));
    }

    // responseType 1 also adds the sender to your own list; otherwise only you join the sender's list.
    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        call(callback, () -> {
            String me = me(), from = stored(me, application, true).userID;
            V2TIMFriendApplication out = applications(from).get(me);
            drop(me, from);
            drop(from, me);
            befriend(from, me, out == null ? null : out.friendRemark);
            if (responseType == AGREE_AND_ADD) befriend(me, from, null);
            return result(from, true, 0, null);
        });
    }

    public void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        call(callback, () -> {
            String me = me(), from = stored(me, application, true).userID;
            drop(me, from);
            drop(from, me);
            return result(from, true, 0, null);
        });
    }

    public void deleteFriendApplication(V2TIMFriendApplication application, V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            drop(me, stored(me, application, false).userID);
        });
    }

    public void setFriendApplicationRead(V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            for (V2TIMFriendApplication a : applications(me).values()) a.read = true;
            emit(me, V2TIMFriendshipListener::onFriendApplicationListRead);
        });
    }

    // ---- blacklist: blacklisting ends the friendship both ways ----

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        call(callback, () -> {
            String me = me();
            List<V2TIMFriendOperationResult> list = new ArrayList<>();
            for (String id : userIDList) {
                boolean known = profiles.containsKey(id);
                list.add(result(id, known, ERR_NO_USER, "user does not exist: " + id));
                if (known && blacklist(me).add(id)) {
                    unfriend(me, id);
                    unfriend(id, me);
                    emit(me, l -> l.onBlackListAdd(List.of(friendInfo(me, id))));
                }
            }
            return list;
        });
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        call(callback, () -> {
            String me = me();
            return friendInfos(me, blacklist(me));
        });
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        call(callback, () -> {
            String me = me();
            List<V2TIMFriendOperationResult> list = new ArrayList<>();
            for (String id : userIDList) {
                boolean removed = blacklist(me).remove(id);
                list.add(result(id, removed, BAD_REQUEST, id + " is not in your blacklist"));
                if (removed) emit(me, l -> l.onBlackListDeleted(List.of(id)));
            }
            return list;
        });
    }

    // ---- friend groups ----

    private static List<String> group(String owner, String name) {
        List<String> g = groups(owner).get(name);
        check(g != null, BAD_REQUEST, "no friend group named " + name);
        return g;
    }

    private static List<V2TIMFriendOperationResult> addTo(String me, String name, List<String> userIDList) {
        List<String> g = group(me, name), added = new ArrayList<>();
        List<V2TIMFriendOperationResult> list = new ArrayList<>();
        for (String id : userIDList) {
            boolean friend = isFriend(me, id);
            list.add(result(id, friend, NOT_FRIEND, id + " is not your friend"));
            if (friend && !g.contains(id)) {
                g.add(id);
                added.add(id);
            }
        }
        changed(me, added);
        return list;
    }

    public void createFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        call(callback, () -> {
            String me = me();
            check(groupName != null && !groupName.isEmpty() && !groups(me).containsKey(groupName), BAD_REQUEST,
                    "friend group name is empty or already used: " + groupName);
            groups(me).put(groupName, new ArrayList<>());
            return addTo(me, groupName, userIDList);
        });
    }

    // No names (null or empty) lists every friend group.
    public void getFriendGroups(List<String> groupNameList, V2TIMValueCallback<List<V2TIMFriendGroup>> callback) {
        call(callback, () -> {
            List<V2TIMFriendGroup> list = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : groups(me()).entrySet()) {
                if (groupNameList == null || groupNameList.isEmpty() || groupNameList.contains(e.getKey())) {
                    list.add(new V2TIMFriendGroup(e.getKey(), new ArrayList<>(e.getValue())));
                }
            }
            return list;
        });
    }

    public void deleteFriendGroup(List<String> groupNameList, V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            for (String name : groupNameList) {
                List<String> g = groups(me).remove(name);
                if (g != null) changed(me, g);
            }
        });
    }

    public void renameFriendGroup(String oldName, String newName, V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            List<String> g = group(me, oldName);
            check(newName != null && !newName.isEmpty() && !groups(me).containsKey(newName), BAD_REQUEST,
                    "friend group name is empty or already used: " + newName);
            Map<String, List<String>> all = groups(me), copy = new LinkedHashMap<>(all);
            all.clear();
            copy.forEach((name, ids) -> all.put(name.equals(oldName) ? newName : name, ids));
            changed(me, g);
        });
    }

    public void addFriendsToFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        call(callback, () -> addTo(me(), groupName, userIDList));
    }

    public void deleteFriendsFromFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        call(callback, () -> {
            String me = me();
            List<String> g = group(me, groupName), removed = new ArrayList<>();
            List<V2TIMFriendOperationResult> list = new ArrayList<>();
            for (String id : userIDList) {
                boolean in = g.remove(id);
                list.add(result(id, in, BAD_REQUEST, id + " is not in friend group " + groupName));
                if (in) removed.add(id);
            }
            changed(me, removed);
            return list;
        });
    }
}
