// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// the group manager together with the server's groups, kept in memory for the life of the process. The user who
// acts is the one logged in; events go through V2TIMManager.post to the users they concern, after the callback.
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMManager.ERR_DENIED;
import static com.tencent.imsdk.v2.V2TIMManager.ERR_NOT_LOGIN;
import static com.tencent.imsdk.v2.V2TIMManager.ERR_NO_GROUP;
import static com.tencent.imsdk.v2.V2TIMManager.ERR_NO_USER;
import static com.tencent.imsdk.v2.V2TIMManager.ERR_PARAM;
import static com.tencent.imsdk.v2.V2TIMManager.now;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Works with no server: each operation runs at once, in the calling thread, against static maps
 * shared by every instance. It checks its rules with check, which throws Err, and queues listener
 * events and group tips through later. perform then either reports the Err code through onError
 * and drops the queue, so a failed operation emits nothing, or calls onSuccess and runs the queued
 * events.
 */
public class V2TIMGroupManager {
    private static final int MEMBER = 200, ADMIN = 300, OWNER = 400;
    private static final int FORBID = 0, AUTH = 1, ANY = 2;
    /**
     * The join rule is fixed here by group type, with no way to change it per group as the SDK's
     * add option allows.
     */
    private static final Map<String, Integer> ADD_OPT = Map.of("Work", FORBID, "Public", AUTH, "Meeting", ANY, "AVChatRoom", ANY, "Community", ANY);
    private static final int TIPS_JOIN = 1, TIPS_INVITE = 2, TIPS_QUIT = 3, TIPS_KICKED = 4, TIPS_SET_ADMIN = 5, TIPS_CANCEL_ADMIN = 6, TIPS_INFO = 7, TIPS_MEMBER_INFO = 8;
    private static final int CHANGE_NAME = 1, CHANGE_INTRODUCTION = 2, CHANGE_NOTIFICATION = 3, CHANGE_FACE_URL = 4, CHANGE_OWNER = 5;
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final List<Runnable> pending = new ArrayList<>();
    private static V2TIMGroupListener listener;
    private static final List<V2TIMGroupListener> addedListeners = new ArrayList<>();
    private static int seq;

    private static final class Group {
        String id, type, name, faceUrl, introduction, notification, owner;
        int addOpt;
        long createTime = now(), infoTime = createTime;
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final Map<String, Integer> recvOpt = new HashMap<>();
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<V2TIMGroupApplication> applications = new ArrayList<>();
    }

    V2TIMGroupManager() {}

    // ---- shared by the friendship manager: errors, the acting user, callbacks, events after them ----

    static final class Err extends RuntimeException {
        final int code;

        Err(int code, String desc) {
            super(desc, null, false, false);
            this.code = code;
        }
    }

    static void check(boolean ok, int code, String desc) {
        if (!ok) throw new Err(code, desc);
    }

    static String me() {
        String user = V2TIMManager.loginUserID();
        check(user != null, ERR_NOT_LOGIN, "not logged in");
        return user;
    }

    static void later(Runnable event) {
        pending.add(event);
    }

    // Runs op; an Err becomes onError, otherwise onSuccess is followed by the events op queued.
    private static List<Runnable> perform(Runnable op, BiConsumer<Integer, String> fail) {
        try {
            op.run();
        } catch (Err e) {
            pending.clear();
            fail.accept(e.code, e.getMessage());
            return null;
        } catch (RuntimeException e) {
            pending.clear();
            throw e;
        }
        List<Runnable> events = new ArrayList<>(pending);
        pending.clear();
        return events;
    }

    /**
     * The SDK answers asynchronously after its server replies. Here onSuccess or onError runs
     * before this method returns, and an exception other than Err reaches the caller instead of
     * onError.
     */
    static void run(V2TIMCallback callback, Runnable op) {
        List<Runnable> events = perform(op, callback::onError);
        if (events != null) {
            callback.onSuccess();
            events.forEach(Runnable::run);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> void call(V2TIMValueCallback<T> callback, Supplier<T> op) {
        Object[] result = new Object[1];
        List<Runnable> events = perform(() -> result[0] = op.get(), callback::onError);
        if (events != null) {
            callback.onSuccess((T) result[0]);
            events.forEach(Runnable::run);
        }
    }

    // ---- for the message side ----

    static List<String> memberIDs(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? null : new ArrayList<>(g.members.keySet());
    }

    static String groupType(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? null : g.type;
    }

    static int recvOpt(String groupID, String userID) {
        Group g = groups.get(groupID);
        return g == null ? 0 : g.recvOpt.getOrDefault(userID, 0);
    }

    static V2TIMGroupMemberInfo memberInfo(String groupID, String userID) {
        Group g = groups.get(groupID);
        V2TIMGroupMemberFullInfo m = g == null ? null : g.members.get(userID);
        return info(userID, m == null ? null : m.nameCard, V2TIMManager.loginUserID());
    }

    // ---- helpers ----

    private static void emit(Collection<String> users, Consumer<V2TIMGroupListener> event) {
        for (String user : new ArrayList<>(users)) {
            later(() -> V2TIMManager.post(user, () -> {
                if (listener != null) event.accept(listener);
                new ArrayList<>(addedListeners).forEach(event);
            }));
        }
    }

    // The member as the viewer sees it: nick and face from the profile, the viewer's friend remark.
    private static V2TIMGroupMemberInfo info(String userID, String nameCard, String viewer) {
        V2TIMGroupMemberInfo m = new V2TIMGroupMemberInfo();
        fill(m, userID, nameCard, viewer);
        return m;
    }

    private static void fill(V2TIMGroupMemberInfo m, String userID, String nameCard, String viewer) {
        V2TIMUserFullInfo p = V2TIMFriendshipManager.profile(userID);
        m.userID = userID;
        m.nameCard = nameCard;
        m.nickName = p == null ? null : p.nickName;
        m.faceUrl = p == null ? null : p.faceUrl;
        m.friendRemark = viewer == null ? null : V2TIMFriendshipManager.remark(viewer, userID);
    }

    // Built when an event runs, so for the user it is delivered to.
    private static V2TIMGroupMemberInfo info(V2TIMGroupMemberFullInfo m) {
        return info(m.userID, m.nameCard, V2TIMManager.loginUserID());
    }

    private static List<V2TIMGroupMemberInfo> infos(List<V2TIMGroupMemberFullInfo> members) {
        List<V2TIMGroupMemberInfo> list = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo m : members) list.add(info(m));
        return list;
    }

    private static V2TIMGroupMemberFullInfo full(V2TIMGroupMemberFullInfo m) {
        V2TIMGroupMemberFullInfo f = new V2TIMGroupMemberFullInfo();
        fill(f, m.userID, m.nameCard, V2TIMManager.loginUserID());
        f.role = m.role;
        f.joinTime = m.joinTime;
        f.muteUntil = m.muteUntil;
        f.customInfo = new HashMap<>(m.customInfo);
        return f;
    }

    private static V2TIMGroupInfo groupInfo(Group g) {
        V2TIMGroupInfo i = new V2TIMGroupInfo();
        V2TIMGroupMemberFullInfo self = g.members.get(V2TIMManager.loginUserID());
        i.groupID = g.id;
        i.groupType = g.type;
        i.groupName = g.name;
        i.faceUrl = g.faceUrl;
        i.introduction = g.introduction;
        i.notification = g.notification;
        i.owner = g.owner;
        i.createTime = g.createTime;
        i.lastInfoTime = g.infoTime;
        i.joinTime = self == null ? 0 : self.joinTime;
        i.memberCount = g.members.size();
        i.onlineCount = self == null ? 0 : 1; // one user at a time is logged in on this phone
        return i;
    }

    private static Group group(String groupID) {
        me();
        Group g = groupID == null ? null : groups.get(groupID);
        check(g != null, ERR_NO_GROUP, "group does not exist: " + groupID);
        return g;
    }

    private static V2TIMGroupMemberFullInfo member(Group g, String userID) {
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        check(m != null, ERR_DENIED, userID + " is not a member of group " + g.id);
        return m;
    }

    private static V2TIMGroupMemberFullInfo self(Group g) {
        return member(g, me());
    }

    private static V2TIMGroupMemberFullInfo admin(Group g) {
        V2TIMGroupMemberFullInfo m = self(g);
        check(m.role >= ADMIN, ERR_DENIED, "only the group owner or an admin may do this");
        return m;
    }

    private static V2TIMGroupMemberFullInfo owner(Group g) {
        V2TIMGroupMemberFullInfo m = self(g);
        check(m.role == OWNER, ERR_DENIED, "only the group owner may do this");
        return m;
    }

    private static V2TIMGroupMemberFullInfo add(Group g, String userID, int role) {
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = userID;
        m.role = role;
        m.joinTime = now();
        m.customInfo = new HashMap<>();
        g.members.put(userID, m);
        return m;
    }

    private static void tips(Group g, int type, V2TIMGroupMemberFullInfo op, List<V2TIMGroupMemberFullInfo> members,
                             List<V2TIMGroupChangeInfo> changes, List<V2TIMGroupMemberChangeInfo> memberChanges) {
        V2TIMGroupTipsElem t = new V2TIMGroupTipsElem();
        t.groupID = g.id;
        t.type = type;
        t.opMember = info(op.userID, op.nameCard, null);
        if (members != null) {
            t.memberList = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : members) t.memberList.add(info(m.userID, m.nameCard, null));
        }
        t.groupChangeInfoList = changes;
        t.memberChangeInfoList = memberChanges;
        t.memberCount = g.members.size();
        later(() -> V2TIMMessageManager.addGroupTips(g.id, t));
    }

    private static void entered(Group g, V2TIMGroupMemberFullInfo m) {
        emit(g.members.keySet(), l -> l.onMemberEnter(g.id, List.of(info(m))));
        tips(g, TIPS_JOIN, m, List.of(m), null, null);
    }

    private static void infoChanged(Group g, V2TIMGroupMemberFullInfo op, List<V2TIMGroupChangeInfo> changes) {
        if (changes.isEmpty()) return;
        g.infoTime = now();
        emit(g.members.keySet(), l -> l.onGroupInfoChanged(g.id, changes));
        tips(g, TIPS_INFO, op, null, changes, null);
    }

    private static void attributesChanged(Group g) {
        Map<String, String> all = new HashMap<>(g.attributes);
        emit(g.members.keySet(), l -> l.onGroupAttributeChanged(g.id, all));
    }

    // ---- group life ----

    void setGroupListener(V2TIMGroupListener l) {
        listener = l;
    }

    void addGroupListener(V2TIMGroupListener l) {
        addedListeners.add(l);
    }

    void removeGroupListener(V2TIMGroupListener l) {
        addedListeners.remove(l);
    }

    void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.groupType = groupType;
        info.groupID = groupID;
        info.groupName = groupName;
        createGroup(info, null, callback);
    }

    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        call(callback, () -> {
            String me = me();
            Integer addOpt = info.groupType == null ? null : ADD_OPT.get(info.groupType);
            check(addOpt != null, ERR_PARAM, "invalid group type: " + info.groupType);
            String id = info.groupID;
            if (id == null || id.isEmpty()) {
                // IDs come from a local counter rather than from a server as in the SDK, and any
                // ID already taken is skipped. For example, if @TGS#2 was created by hand, the
                // next two calls give @TGS#1 and then @TGS#3. The counter never goes back, even
                // after a group is dismissed.
                do id = "@TGS#" + (++seq); while (groups.containsKey(id));
            }
            check(!groups.containsKey(id), 10021, "group ID is already used: " + id);
            if (memberList != null) {
                for (V2TIMCreateGroupMemberInfo c : memberList) {
                    check(V2TIMFriendshipManager.profile(c.userID) != null, ERR_NO_USER, "user does not exist: " + c.userID);
                }
            }
            Group g = new Group();
            g.id = id;
            g.type = info.groupType;
            g.name = info.groupName;
            g.faceUrl = info.faceUrl;
            g.introduction = info.introduction;
            g.notification = info.notification;
            g.owner = me;
            g.addOpt = addOpt;
            V2TIMGroupMemberFullInfo owner = add(g, me, OWNER);
            List<V2TIMGroupMemberFullInfo> invited = new ArrayList<>();
            if (memberList != null) {
                for (V2TIMCreateGroupMemberInfo c : memberList) {
                    if (!g.members.containsKey(c.userID)) invited.add(add(g, c.userID, c.role == ADMIN ? ADMIN : MEMBER));
                }
            }
            groups.put(id, g);
            String gid = id;
            emit(List.of(me), l -> l.onGroupCreated(gid));
            if (!invited.isEmpty()) {
                emit(g.members.keySet(), l -> l.onMemberInvited(gid, info(owner), infos(invited)));
                tips(g, TIPS_INVITE, owner, invited, null, null);
            }
            return id;
        });
    }

    // A free group lets the user in at once, one that needs approval keeps a pending application.
    void joinGroup(String groupID, String message, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            String me = me();
            check(!g.members.containsKey(me), 10013, me + " is already a member of group " + groupID);
            check(g.addOpt != FORBID, ERR_DENIED, "group " + groupID + " takes no applications to join");
            if (g.addOpt == ANY) {
                entered(g, add(g, me, MEMBER));
                return;
            }
            V2TIMUserFullInfo p = V2TIMFriendshipManager.profile(me);
            V2TIMGroupApplication a = new V2TIMGroupApplication();
            a.groupID = g.id;
            a.fromUser = me;
            a.fromUserNickName = p == null ? null : p.nickName;
            a.fromUserFaceUrl = p == null ? null : p.faceUrl;
            a.toUser = g.owner;
            a.addTime = now();
            a.requestMsg = message;
            g.applications.removeIf(x -> x.fromUser.equals(me) && x.handleStatus == 0);
            g.applications.add(a);
            List<String> admins = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : g.members.values()) if (m.role >= ADMIN) admins.add(m.userID);
            emit(admins, l -> l.onReceiveJoinApplication(g.id, info(me, null, V2TIMManager.loginUserID()), message));
        });
    }

    void quitGroup(String groupID, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo m = self(g);
            check(m.role != OWNER, 10009, "the owner cannot quit the group; transfer it or dismiss it");
            g.members.remove(m.userID);
            g.recvOpt.remove(m.userID);
            emit(List.of(m.userID), l -> l.onQuitFromGroup(g.id));
            emit(g.members.keySet(), l -> l.onMemberLeave(g.id, info(m)));
            tips(g, TIPS_QUIT, m, List.of(m), null, null);
        });
    }

    void dismissGroup(String groupID, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo m = owner(g);
            groups.remove(g.id);
            emit(g.members.keySet(), l -> l.onGroupDismissed(g.id, info(m)));
        });
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        call(callback, () -> {
            String me = me();
            List<V2TIMGroupInfo> list = new ArrayList<>();
            for (Group g : groups.values()) if (g.members.containsKey(me)) list.add(groupInfo(g));
            return list;
        });
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        call(callback, () -> {
            me();
            List<V2TIMGroupInfoResult> list = new ArrayList<>();
            for (String id : groupIDList) {
                V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
                Group g = groups.get(id);
                if (g == null) {
                    r.resultCode = ERR_NO_GROUP;
                    r.resultMessage = "group does not exist: " + id;
                } else {
                    r.groupInfo = groupInfo(g);
                }
                list.add(r);
            }
            return list;
        });
    }

    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(info.groupID);
            V2TIMGroupMemberFullInfo m = self(g);
            check(g.type.equals("Work") || m.role >= ADMIN, ERR_DENIED, "only the group owner or an admin may change the group info");
            List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
            if (info.groupName != null) changes.add(new V2TIMGroupChangeInfo(CHANGE_NAME, g.name = info.groupName));
            if (info.introduction != null) changes.add(new V2TIMGroupChangeInfo(CHANGE_INTRODUCTION, g.introduction = info.introduction));
            if (info.notification != null) changes.add(new V2TIMGroupChangeInfo(CHANGE_NOTIFICATION, g.notification = info.notification));
            if (info.faceUrl != null) changes.add(new V2TIMGroupChangeInfo(CHANGE_FACE_URL, g.faceUrl = info.faceUrl));
            infoChanged(g, m, changes);
        });
    }

    public void setReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            g.recvOpt.put(self(g).userID, opt);
        });
    }

    // ---- attributes ----

    public void initGroupAttributes(String groupID, Map<String, String> attributes, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            self(g);
            g.attributes.clear();
            g.attributes.putAll(attributes);
            attributesChanged(g);
        });
    }

    public void setGroupAttributes(String groupID, Map<String, String> attributes, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            self(g);
            g.attributes.putAll(attributes);
            attributesChanged(g);
        });
    }

    // No keys (null or empty) reads every attribute.
    public void getGroupAttributes(String groupID, List<String> keys, V2TIMValueCallback<Map<String, String>> callback) {
        call(callback, () -> {
            Group g = group(groupID);
            self(g);
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, String> e : g.attributes.entrySet()) {
                if (keys == null || keys.isEmpty() || keys.contains(e.getKey())) map.put(e.getKey(), e.getValue());
            }
            return map;
        });
    }

    // ---- members ----

    // filter: 0 all, 1 owner, 2 admins, 4 plain members; nextSeq is the index where the page starts.
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        call(callback, () -> {
            Group g = group(groupID);
            self(g);
            List<V2TIMGroupMemberFullInfo> all = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : g.members.values()) {
                if (filter == 0 || filter == 1 && m.role == OWNER || filter == 2 && m.role == ADMIN || filter == 4 && m.role == MEMBER) all.add(m);
            }
            // nextSeq is a plain index into the filtered list, and a page holds up to 100 members.
            // For example, 250 members with nextSeq 200 gives members 200 to 249 and a returned
            // nextSeq of 0. The SDK's nextSeq is instead a cursor issued by its server.
            int from = (int) Math.min(Math.max(nextSeq, 0), all.size()), to = Math.min(from + 100, all.size());
            V2TIMGroupMemberInfoResult r = new V2TIMGroupMemberInfoResult();
            r.nextSeq = to < all.size() ? to : 0;
            r.memberInfoList = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : all.subList(from, to)) r.memberInfoList.add(full(m));
            return r;
        });
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        call(callback, () -> {
            Group g = group(groupID);
            self(g);
            List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
            for (String id : memberList) {
                V2TIMGroupMemberFullInfo m = g.members.get(id);
                if (m != null) list.add(full(m));
            }
            return list;
        });
    }

    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo op = self(g), m = member(g, info.userID);
            check(op == m || op.role > m.role, ERR_DENIED, "only the group owner or an admin may change another member's info");
            if (info.nameCard != null) m.nameCard = info.nameCard;
            if (info.customInfo != null) m.customInfo.putAll(info.customInfo);
        });
    }

    // seconds 0 lifts the mute.
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo op = admin(g), m = member(g, userID);
            check(op.role > m.role, ERR_DENIED, "cannot mute a member whose role is not below yours");
            m.muteUntil = seconds > 0 ? now() + seconds : 0;
            List<V2TIMGroupMemberChangeInfo> changes = List.of(new V2TIMGroupMemberChangeInfo(userID, Math.max(seconds, 0)));
            emit(g.members.keySet(), l -> l.onMemberInfoChanged(g.id, changes));
            tips(g, TIPS_MEMBER_INFO, op, null, null, changes);
        });
    }

    // Members of a Work or Community group invite anyone; in other groups only the owner or an admin may.
    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        call(callback, () -> {
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo op = self(g);
            check(g.type.equals("Work") || g.type.equals("Community") || op.role >= ADMIN, ERR_DENIED, "only the group owner or an admin may invite to this group");
            List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
            List<V2TIMGroupMemberFullInfo> invited = new ArrayList<>();
            for (String id : userList) {
                results.add(new V2TIMGroupMemberOperationResult(id));
                if (!g.members.containsKey(id) && V2TIMFriendshipManager.profile(id) != null) invited.add(add(g, id, MEMBER));
            }
            if (!invited.isEmpty()) {
                emit(g.members.keySet(), l -> l.onMemberInvited(g.id, info(op), infos(invited)));
                tips(g, TIPS_INVITE, op, invited, null, null);
            }
            return results;
        });
    }

    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        call(callback, () -> {
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo op = admin(g);
            List<String> told = new ArrayList<>(g.members.keySet());
            List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
            List<V2TIMGroupMemberFullInfo> kicked = new ArrayList<>();
            for (String id : memberList) {
                results.add(new V2TIMGroupMemberOperationResult(id));
                V2TIMGroupMemberFullInfo m = g.members.get(id);
                if (m != null && m.role < op.role) {
                    g.members.remove(id);
                    g.recvOpt.remove(id);
                    kicked.add(m);
                }
            }
            if (!kicked.isEmpty()) {
                emit(told, l -> l.onMemberKicked(g.id, info(op), infos(kicked)));
                tips(g, TIPS_KICKED, op, kicked, null, null);
            }
            return results;
        });
    }

    // role 300 makes an admin, 200 a plain member again; only the owner may.
    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo op = owner(g), m = member(g, userID);
            check(m != op, ERR_DENIED, "the owner's role is changed by transferring the group");
            check(role == ADMIN || role == MEMBER, ERR_PARAM, "invalid role: " + role);
            if (m.role == role) return;
            m.role = role;
            if (role == ADMIN) emit(g.members.keySet(), l -> l.onGrantAdministrator(g.id, info(op), List.of(info(m))));
            else emit(g.members.keySet(), l -> l.onRevokeAdministrator(g.id, info(op), List.of(info(m))));
            tips(g, role == ADMIN ? TIPS_SET_ADMIN : TIPS_CANCEL_ADMIN, op, List.of(m), null, null);
        });
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo op = owner(g), m = member(g, userID);
            op.role = MEMBER;
            m.role = OWNER;
            g.owner = userID;
            infoChanged(g, op, List.of(new V2TIMGroupChangeInfo(CHANGE_OWNER, userID)));
        });
    }

    // ---- join applications ----

    // The applications to groups the user owns or administers, and the user's own.
    public void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        call(callback, () -> {
            String me = me();
            List<V2TIMGroupApplication> list = new ArrayList<>();
            for (Group g : groups.values()) {
                V2TIMGroupMemberFullInfo m = g.members.get(me);
                for (V2TIMGroupApplication a : g.applications) if (m != null && m.role >= ADMIN || a.fromUser.equals(me)) list.add(a);
            }
            return new V2TIMGroupApplicationResult(list);
        });
    }

    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, reason, true, callback);
    }

    public void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, reason, false, callback);
    }

    private static void handle(V2TIMGroupApplication a, String reason, boolean agree, V2TIMCallback callback) {
        run(callback, () -> {
            me();
            check(a.groupID != null && a.fromUser != null, ERR_PARAM, "invalid application");
            Group g = group(a.groupID);
            V2TIMGroupMemberFullInfo op = admin(g);
            V2TIMGroupApplication s = null;
            for (V2TIMGroupApplication x : g.applications) if (x.fromUser.equals(a.fromUser) && x.handleStatus == 0) s = x;
            check(s != null, 10004, "no pending application from " + a.fromUser + " to group " + a.groupID);
            s.handleStatus = 2;
            s.handleResult = agree ? 1 : 0;
            s.handledMsg = reason;
            emit(List.of(s.fromUser), l -> l.onApplicationProcessed(g.id, info(op), agree, reason));
            if (agree && !g.members.containsKey(s.fromUser)) entered(g, add(g, s.fromUser, MEMBER));
        });
    }

    public void setGroupApplicationRead(V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            for (Group g : groups.values()) {
                V2TIMGroupMemberFullInfo m = g.members.get(me);
                if (m != null && m.role >= ADMIN) for (V2TIMGroupApplication a : g.applications) a.read = true;
            }
        });
    }
}
