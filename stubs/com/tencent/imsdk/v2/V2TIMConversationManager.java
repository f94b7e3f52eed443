// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// every user's conversations, kept on the server; changes are told to their owner through V2TIMManager.post.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    private static final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    static V2TIMConversationListener listener;

    V2TIMConversationManager() {
    }

    static Map<String, V2TIMConversation> of(String user) {
        return conversations.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    // Stores a message in the user's conversation, counting it unread if asked.
    static void add(String user, V2TIMMessage m, boolean unread) {
        String id = m.conversationID(user);
        V2TIMConversation c = of(user).get(id);
        boolean created = c == null;
        if (created) {
            of(user).put(id, c = new V2TIMConversation(id));
        }
        if (c.messages.contains(m)) {
            return;
        }
        c.messages.add(m);
        if (unread) {
            c.unreadCount++;
            int at = (m.atUsers.contains(user) ? 1 : 0) + (m.atUsers.contains("__kImSDK_MesssageAtALL__") ? 2 : 0);
            if (at > 0) {
                c.atInfos.add(new V2TIMGroupAtInfo(m.seq, at));
            }
        }
        changed(user, c, created);
    }

    static void read(String user, V2TIMConversation c) {
        c.unreadCount = 0;
        c.atInfos.clear();
        changed(user, c, false);
    }

    static void changed(String user, V2TIMConversation c, boolean created) {
        V2TIMManager.post(user, () -> {
            if (listener != null) {
                List<V2TIMConversation> list = Collections.singletonList(c);
                if (created) {
                    listener.onNewConversation(list);
                } else {
                    listener.onConversationChanged(list);
                }
            }
        });
    }

    private static String me(V2TIMCallback callback) {
        String me = V2TIMManager.loginUserID();
        if (me == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGIN, V2TIMManager.desc(V2TIMManager.ERR_NOT_LOGIN));
        }
        return me;
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        V2TIMConversationManager.listener = listener;
    }

    // The newest conversations first; nextSeq is the index where the page starts.
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = V2TIMManager.loginUserID();
        if (me == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGIN, V2TIMManager.desc(V2TIMManager.ERR_NOT_LOGIN));
            return;
        }
        List<V2TIMConversation> list = new ArrayList<>(of(me).values());
        list.sort((a, b) -> Long.compare(order(b), order(a)));
        int from = (int) Math.min(nextSeq, list.size()), to = Math.min(from + count, list.size());
        // The page goes to the callback before this method returns. The SDK's getConversationList
        // answers asynchronously.
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(list.subList(from, to)), to));
    }

    private static long order(V2TIMConversation c) {
        V2TIMMessage last = c.getLastMessage();
        return last == null ? 0 : last.seq;
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String me = V2TIMManager.loginUserID();
        V2TIMConversation c = me == null ? null : of(me).get(conversationID);
        if (c == null) {
            int code = me == null ? V2TIMManager.ERR_NOT_LOGIN : V2TIMManager.ERR_PARAM;
            callback.onError(code, me == null ? V2TIMManager.desc(code) : "unknown conversation");
        } else {
            callback.onSuccess(c);
        }
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String me = me(callback);
        if (me == null) {
            return;
        }
        if (of(me).remove(conversationID) == null) {
            callback.onError(V2TIMManager.ERR_PARAM, "unknown conversation");
        } else {
            callback.onSuccess();
        }
    }

    // An empty text clears the draft.
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        String me = me(callback);
        if (me == null) {
            return;
        }
        V2TIMConversation c = of(me).get(conversationID);
        if (c == null) {
            callback.onError(V2TIMManager.ERR_PARAM, "unknown conversation");
            return;
        }
        boolean empty = draftText == null || draftText.isEmpty();
        c.draftText = empty ? null : draftText;
        c.draftTimestamp = empty ? 0 : V2TIMManager.now();
        callback.onSuccess();
        changed(me, c, false);
    }
}
