// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// invitations kept on the server: who invited whom, with what data, and who has not answered yet. The
// parties hear of them through V2TIMManager.post. invite and inviteInGroup answer on the main looper, as
// the SDK does, so a caller has their returned ID by then; timeouts run there too.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class V2TIMSignalingManager {
    private static final List<V2TIMSignalingListener> listeners = new ArrayList<>();
    private static final Map<String, Invitation> invitations = new HashMap<>();

    private static final class Invitation {
        String inviter, data;
        List<String> invitees;
        final Set<String> waiting = new LinkedHashSet<>();

        List<String> parties() {
            List<String> all = new ArrayList<>(invitees);
            all.add(0, inviter);
            return all;
        }
    }

    V2TIMSignalingManager() {
    }

    public void addSignalingListener(V2TIMSignalingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        listeners.remove(listener);
    }

    private static void tell(String user, Consumer<V2TIMSignalingListener> event) {
        V2TIMManager.post(user, () -> new ArrayList<>(listeners).forEach(event));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, int timeout, V2TIMCallback callback) {
        int code = V2TIMManager.loginUserID() == null ? V2TIMManager.ERR_NOT_LOGIN
                : V2TIMManager.known(invitee) ? 0 : V2TIMManager.ERR_NO_USER;
        return start(code, null, Collections.singletonList(invitee), data, onlineUserOnly, timeout, callback);
    }

    // The inviter and the invitees must be members of the group.
    public String inviteInGroup(String groupID, List<String> inviteeList, String data, boolean onlineUserOnly, int timeout, V2TIMCallback callback) {
        String me = V2TIMManager.loginUserID();
        List<String> members = V2TIMGroupManager.memberIDs(groupID);
        int code = me == null ? V2TIMManager.ERR_NOT_LOGIN : members == null ? V2TIMManager.ERR_NO_GROUP
                : inviteeList.isEmpty() ? V2TIMManager.ERR_PARAM
                : members.contains(me) && members.containsAll(inviteeList) ? 0 : V2TIMManager.ERR_DENIED;
        return start(code, groupID, inviteeList, data, onlineUserOnly, timeout, callback);
    }

    private static String start(int code, String groupID, List<String> invitees, String data, boolean onlineUserOnly,
                                int timeout, V2TIMCallback callback) {
        if (code != 0) {
            main().post(() -> callback.onError(code, V2TIMManager.desc(code)));
            return null;
        }
        String id = UUID.randomUUID().toString(), me = V2TIMManager.loginUserID();
        Invitation inv = new Invitation();
        inv.inviter = me;
        inv.data = data;
        inv.invitees = new ArrayList<>(invitees);
        inv.waiting.addAll(invitees);
        invitations.put(id, inv);
        main().post(callback::onSuccess);
        for (String user : inv.invitees) {
            // With onlineUserOnly, this stub treats only the logged-in user as online, so no other
            // invitee hears the invitation; the SDK reaches every invitee who is online at the
            // time.
            if (!onlineUserOnly || user.equals(me)) {
                tell(user, l -> l.onReceiveNewInvitation(id, me, groupID, inv.invitees, data));
            }
        }
        if (timeout > 0) {
            main().postDelayed(() -> {
                List<String> late = new ArrayList<>(inv.waiting);
                inv.waiting.clear();
                if (!late.isEmpty()) {
                    for (String user : inv.parties()) {
                        tell(user, l -> l.onInvitationTimeout(id, late));
                    }
                }
            }, timeout * 1000L);
        }
        return id;
    }

    public void accept(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, data, true, callback);
    }

    public void reject(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, data, false, callback);
    }

    // An invitee who has not answered yet answers; the inviter and the other invitees hear it.
    private static void answer(String inviteID, String data, boolean accept, V2TIMCallback callback) {
        String me = V2TIMManager.loginUserID();
        Invitation inv = invitations.get(inviteID);
        if (me == null || inv == null || !inv.waiting.remove(me)) {
            int code = me == null ? V2TIMManager.ERR_NOT_LOGIN : V2TIMManager.ERR_PARAM;
            callback.onError(code, me == null ? V2TIMManager.desc(code) : "no such invitation waiting for an answer");
            return;
        }
        // accept and reject answer at once on the caller's thread in this stub, unlike invite here
        // and unlike the SDK, which both answer later on the main looper.
        callback.onSuccess();
        for (String user : inv.parties()) {
            if (!user.equals(me)) {
                tell(user, l -> {
                    if (accept) {
                        l.onInviteeAccepted(inviteID, me, data);
                    } else {
                        l.onInviteeRejected(inviteID, me, data);
                    }
                });
            }
        }
    }

    // The inviter calls it off for the invitees who have not answered.
    public void cancel(String inviteID, String data, V2TIMCallback callback) {
        String me = V2TIMManager.loginUserID();
        Invitation inv = invitations.get(inviteID);
        int code = me == null ? V2TIMManager.ERR_NOT_LOGIN : inv == null || inv.waiting.isEmpty() ? V2TIMManager.ERR_PARAM
                : me.equals(inv.inviter) ? 0 : V2TIMManager.ERR_DENIED;
        if (code != 0) {
            callback.onError(code, code == V2TIMManager.ERR_PARAM ? "no such invitation waiting for an answer" : V2TIMManager.desc(code));
            return;
        }
        List<String> waiting = new ArrayList<>(inv.waiting);
        inv.waiting.clear();
        callback.onSuccess();
        for (String user : waiting) {
            tell(user, l -> l.onInvitationCancelled(inviteID, me, data));
        }
    }
}
