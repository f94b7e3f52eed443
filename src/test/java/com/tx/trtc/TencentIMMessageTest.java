/*
 * Robolectric tests that drive the TX-TencentIM module through a Host, which takes each call as
 * JSON-like text naming module, method and args. The last args are callback names starting with
 * '$', and the host keeps everything each callback received, read back through last and got.
 * Helpers build the call text, log in as a user and read result codes. Tests often switch users by
 * logging in again, so a message sent as one user is checked by logging in as the peer and reading
 * history or listener events. One test decodes generated user signatures and recomputes their
 * HMAC.
 */
package com.tx.trtc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tx.trtc.debug.IMGenerateTestUserSig;
import com.tx.trtc.debug.TRTCGenerateTestUserSig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.Inflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import host.Host;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

/**
 * Robolectric provides the Android classes the module and its stubs need when run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentIMMessageTest {
    /**
     * JUnit makes a new test object for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    @Before
    public void start() {
        // Anything the host prints goes to a null stream and is dropped.
        host.start(new PrintStream(OutputStream.nullOutputStream()));
    }

    /**
     * args is placed raw inside the brackets, so string values must be in single quotes and must
     * not contain one; callback names such as '$login' go last. Returns the method's direct return
     * value, separate from what its callbacks receive.
     */
    private Object im(String method, String args) throws Exception {
        return host.run("{module:'TX-TencentIM',method:'" + method + "',args:[" + args + "]}");
    }

    private void login(String user) throws Exception {
        // initSDK runs before every login, so each helper login also works after a logout or
        // unInitSDK.
        im("initSDK", "{sdkAppID:1400000001},'$sdk'");
        im("login", "{userId:'" + user + "',userSig:'sig'},'$login'");
        // Failing here stops the test before later steps would run as the wrong user.
        assertEquals(0, code("$login"));
    }

    private int code(String callback) {
        // Reads "code" from the latest answer; fastjson's getIntValue gives 0 when the key is
        // absent.
        return host.last(callback).getIntValue("code");
    }

    private List<JSONObject> got(String callback) {
        // Every value the callback received, in order, as a JSONObject; an empty list if it never
        // fired.
        return host.got.getOrDefault(callback, List.of()).stream().map(o -> (JSONObject) JSON.toJSON(o)).collect(Collectors.toList());
    }

    private List<String> types(String callback) {
        return got(callback).stream().map(e -> e.getString("type")).collect(Collectors.toList());
    }

    /** Sends text to a user and gives the new message's ID. */
    private String text(String to, String text) throws Exception {
        // The text goes into the call unescaped, so it must not contain a single quote.
        im("sendC2CTextMessage", "{userId:'" + to + "',textMsg:'" + text + "'},'$text'");
        assertEquals(0, code("$text"));
        return host.last("$text").getString("msgId");
    }

    private JSONArray history(String peer) throws Exception {
        // The empty msgId is passed as the start of the page; no test keeps more than a few
        // messages, so 20 returns them all.
        im("getC2CHistoryMessageList", "{userId:'" + peer + "',count:20,msgId:''},'$history'");
        assertEquals(0, code("$history"));
        return host.last("$history").getJSONArray("msgs");
    }

    /**
     * Order matters: history comes back newest first, so urlsAndDownloadsOfReceivedMedia reads the
     * IDs in reverse, file then video, sound and image.
     */
    private static final String[] SENDS = {"sendImageMessage", "sendSoundMessage", "sendVideoMessage", "sendFileMessage"};

    /** Sends one 100 KB file to a user as each kind of media message. */
    private File sendMedia(String to) throws Exception {
        File file = media(100_000);
        for (String send : SENDS) {
            // Each call gets the same argument object, with the file as both path and snapshot,
            // and its own callback named after the method, e.g. '$sendImageMessage'.
            im(send, "{userId:'" + to + "',path:'" + file + "',snapshotPath:'" + file + "',duration:3,fileName:'a.bin'},'$" + send + "'");
        }
        return file;
    }

    private static File media(int size) throws Exception {
        // A zero-filled temp file of the given size, deleted when the JVM exits; tests compare
        // downloads with it byte for byte.
        File file = File.createTempFile("im1", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void initLoginStatusLogoutAndUnInit() throws Exception {
        // initSDK returns true at once and then sends onConnecting and onConnectSuccess to its
        // callback.
        assertEquals(true, im("initSDK", "{sdkAppID:1400000001,logLevel:3},'$sdk'"));
        assertEquals(List.of("onConnecting", "onConnectSuccess"), types("$sdk"));
        // An empty userId must fail with a nonzero code.
        im("login", "{userId:'',userSig:'sig'},'$bad'");
        assertTrue(code("$bad") != 0);
        // This login passes the app key in place of a userSig and must still succeed.
        im("login", "{sdkAppID:1400000001,sdkAppKey:'key',userId:'init_alice'},'$login'");
        assertEquals(0, code("$login"));
        assertEquals("init_alice", im("getLoginUser", ""));
        assertEquals(1, ((JSONObject) im("getLoginStatus", "")).getIntValue("loginStatus"));
        im("logout", "'$logout'");
        assertEquals(0, code("$logout"));
        // The status is 1 while logged in and 3 after logout.
        assertEquals(3, ((JSONObject) im("getLoginStatus", "")).getIntValue("loginStatus"));
        im("unInitSDK", "'$uninit'");
        assertEquals(0, code("$uninit"));
        // After unInitSDK, a login made without calling initSDK again answers 6013.
        im("login", "{userId:'init_alice',userSig:'sig'},'$login'");
        assertEquals(6013, code("$login"));
    }

    @Test
    public void userSigIsSignedWithTheKey() throws Exception {
        // The IM generator takes the expiry, 3600 seconds. The TRTC one takes none and is expected
        // to use 604800, which is 7 × 24 × 3600.
        checkSig(IMGenerateTestUserSig.genTestUserSig("sig_alice", 1400000001, "key-1", 3600), "sig_alice", 1400000001, "key-1", 3600);
        checkSig(TRTCGenerateTestUserSig.genTestUserSig("sig_bob", 1400000002, "key-2"), "sig_bob", 1400000002, "key-2", 604800);
    }

    private static void checkSig(String sig, String user, long appID, String key, long expire) throws Exception {
        // Undoes the signature's base64 substitutions (* for +, - for /, _ for =), then decodes
        // and zlib-inflates the result into a JSON document.
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.getDecoder().decode(sig.replace('*', '+').replace('-', '/').replace('_', '=')));
        // inflate returns the number of bytes written. A document longer than 4096 bytes would be
        // cut off and fail to parse.
        byte[] json = new byte[4096];
        JSONObject doc = JSON.parseObject(new String(json, 0, inflater.inflate(json), UTF_8));
        // List.of boxes appID and expire as Long, matching the boxed getLongValue results, so the
        // lists compare equal.
        assertEquals(List.of("2.0", user, appID, expire), List.of(doc.getString("TLS.ver"), doc.getString("TLS.identifier"),
                doc.getLongValue("TLS.sdkappid"), doc.getLongValue("TLS.expire")));
        long time = doc.getLongValue("TLS.time");
        // TLS.time is in seconds. It must lie within 60 seconds of now, which leaves room for a
        // slow run.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
        // Four lines in fixed order, each ending in a newline. For sig_alice:
        // "TLS.identifier:sig_alice\nTLS.sdkappid:1400000001\nTLS.time:<time>\nTLS.expire:3600\n",
        // HMAC-SHA256 signed with the key and base64 encoded.
        String signed = "TLS.identifier:" + user + "\nTLS.sdkappid:" + appID + "\nTLS.time:" + time + "\nTLS.expire:" + expire + "\n";
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(UTF_8))), doc.getString("TLS.sig"));
    }

    @Test
    public void callsBeforeTheFirstLoginAnswerNotLoggedIn() throws Exception {
        ReflectionHelpers.setStaticField(TencentIM.class, "instance", null); // as when the app starts
        // Logging out also ends any session left by an earlier test in the same JVM.
        im("logout", "'$logout'");
        // Creating a message needs no login, so sendMessage can be checked with a real
        // createMessageId.
        String made = ((JSONObject) im("createTextMessage", "{textMsg:'made'}")).getString("createMessageId");
        String[][] calls = {{"sendC2CTextMessage", "{userId:'early_bob',textMsg:'early'}"},
                {"sendMessage", "{userId:'early_bob',createMessageId:'" + made + "'}"},
                {"getC2CHistoryMessageList", "{userId:'early_bob',count:1,msgId:''}"}, {"acceptGroupApplication", "{index:0}"},
                {"refuseGroupApplication", "{index:0}"}, {"acceptFriendApplication", "{userId:'early_ann'}"}};
        for (String[] call : calls) {
            im(call[0], call[1] + ",'$" + call[0] + "'");
            // The method name is the assertion message, so a failure names the call that did not
            // answer 6014.
            assertEquals(call[0], 6014, code("$" + call[0]));
        }
    }

    @Test
    public void c2cMessagesReachThePeersHistory() throws Exception {
        // Bob logs in once first, which makes him a known recipient; c2c_nobody never logs in and
        // gets 20003 at the send below.
        login("c2c_bob");
        im("logout", "'$logout'");
        // While logged out, a send answers 6014.
        im("sendC2CTextMessage", "{userId:'c2c_bob',textMsg:'late'},'$out'");
        assertEquals(6014, code("$out"));
        login("c2c_alice");
        String textID = text("c2c_bob", "hello");
        im("sendC2CCustomMessage", "{userId:'c2c_bob',customMsg:'{\"k\":1}'},'$custom'");
        assertEquals("sendC2CCustomMessage", host.last("$custom").getString("type"));
        im("sendFaceMessage", "{userId:'c2c_bob',faceIndex:7,faceData:'smile'},'$face'");
        assertEquals(0, code("$face"));
        im("sendC2CTextMessage", "{userId:'c2c_nobody',textMsg:'x'},'$none'");
        assertEquals(20003, code("$none"));
        login("c2c_bob");
        JSONArray msgs = history("c2c_alice");
        // Only the three successful sends reach bob's history, newest first: face, custom, then
        // text.
        assertEquals(3, msgs.size());
        assertEquals(7, msgs.getJSONObject(0).getJSONObject("faceElem").getIntValue("faceIndex"));
        assertEquals("{\"k\":1}", msgs.getJSONObject(1).getJSONObject("customElem").getString("customMsg"));
        assertEquals(textID, msgs.getJSONObject(2).getString("msgId"));
        assertEquals("hello", msgs.getJSONObject(2).getJSONObject("textElem").getString("msg"));
    }

    @Test
    public void groupMessagesReachTheMembersHistory() throws Exception {
        login("grp_alice");
        im("createGroup", "{groupType:'Meeting',groupId:'grp_room',groupName:'Room'},'$group'");
        login("grp_bob");
        im("sendGroupTextMessage", "{groupId:'grp_room',textMsg:'outsider'},'$gtext'");
        // Bob is not a member yet, so his group message is refused with 10007.
        assertEquals(10007, code("$gtext"));
        // The join result is not checked; the unread count below shows bob became a member.
        im("joinGroup", "{groupId:'grp_room'},'$join'");
        login("grp_alice");
        im("sendGroupTextMessage", "{groupId:'grp_room',textMsg:'hi all'},'$gtext'");
        assertEquals(0, code("$gtext"));
        im("sendGroupCustomMessage", "{groupId:'grp_room',customMsg:'c'},'$gcustom'");
        assertEquals(0, code("$gcustom"));
        // The member list names bob and 'all'; in history, 'all' comes back as
        // "__kImSDK_MesssageAtALL__".
        im("sendTextAtMessage", "{groupId:'grp_room',textMsg:'look',userIdList:['grp_bob','all']},'$at'");
        assertEquals(0, code("$at"));
        login("grp_bob");
        im("getConversation", "{conversationId:'group_grp_room'},'$conv'");
        // Alice's three group messages are all unread for bob.
        assertEquals(3, host.last("$conv").getJSONObject("conversation").getIntValue("unreadCount"));
        // Newest first: the @ message, then the custom message, then the text.
        im("getGroupHistoryMessageList", "{groupId:'grp_room',count:3,msgId:''},'$ghistory'");
        JSONArray msgs = host.last("$ghistory").getJSONArray("msgs");
        assertEquals(List.of("grp_bob", "__kImSDK_MesssageAtALL__"), msgs.getJSONObject(0).getJSONArray("groupAtUserList"));
        assertEquals("c", msgs.getJSONObject(1).getJSONObject("customElem").getString("customMsg"));
        assertEquals("grp_alice", msgs.getJSONObject(2).getString("sender"));
        im("markGroupMessageAsRead", "{groupId:'grp_room'},'$read'");
        assertEquals(0, code("$read"));
        im("getConversation", "{conversationId:'group_grp_room'},'$conv'");
        assertEquals(0, host.last("$conv").getJSONObject("conversation").getIntValue("unreadCount"));
    }

    @Test
    public void createdMessagesAreSentByTheirCreateMessageId() throws Exception {
        login("create_bob");
        login("create_alice");
        String path = media(10).getPath();
        String[][] creates = {{"createTextMessage", "{textMsg:'t'}", "1"}, {"createCustomMessage", "{customMsg:'c'}", "2"},
                {"createImageMessage", "{path:'" + path + "'}", "3"}, {"createSoundMessage", "{path:'" + path + "',duration:2}", "4"},
                {"createVideoMessage", "{path:'" + path + "',duration:2,snapshotPath:'" + path + "'}", "5"},
                {"createFileMessage", "{path:'" + path + "',fileName:'f.bin'}", "6"},
                {"createLocationMessage", "{des:'here',longitude:1.5,latitude:2.5}", "7"}, {"createFaceMessage", "{faceIndex:1}", "8"},
                {"createTextAtMessage", "{textMsg:'a',userIdList:['create_bob']}", "1"}};
        for (String[] create : creates) {
            JSONObject made = (JSONObject) im(create[0], create[1]);
            assertEquals(Integer.parseInt(create[2]), made.getIntValue("elemType"));
            String send = "{userId:'create_bob',createMessageId:'" + made.getString("createMessageId") + "'},'$send'";
            im("sendMessage", send);
            assertEquals(create[0], made.getString("msgId"), host.last("$send").getString("msgId"));
            // The count taken before the repeated send shows that sending it again produces no
            // further answer.
            int answers = got("$send").size();
            im("sendMessage", send);
            assertEquals(answers, got("$send").size());
        }
        im("sendMessage", "{userId:'create_bob',createMessageId:'nothing'},'$none'");
        // No answer at all is expected, so the callback's entry in the map stays null.
        assertNull(host.got.get("$none"));
    }

    @Test
    public void mediaMessagesReportProgressThenSuccess() throws Exception {
        login("media_bob");
        login("media_alice");
        sendMedia("media_bob");
        for (String send : SENDS) {
            List<JSONObject> events = got("$" + send);
            // For each media send, the last event is the result, typed with the method name and
            // code 0. The one before it is the "Progress" event at 100.
            assertEquals(send, events.get(events.size() - 1).getString("type"));
            assertEquals(0, code("$" + send));
            assertEquals(send + "Progress", events.get(events.size() - 2).getString("type"));
            assertEquals(100, events.get(events.size() - 2).getIntValue("progress"));
        }
        im("sendLocationMessage", "{userId:'media_bob',des:'here',longitude:1.5,latitude:2.5},'$loc'");
        assertEquals("here", host.last("$loc").getJSONObject("msg").getJSONObject("locationElem").getString("desc"));
        // A path with no file behind it must fail with a nonzero code.
        im("sendImageMessage", "{userId:'media_bob',path:'/nonexistent/a.png'},'$missing'");
        assertTrue(code("$missing") != 0);
    }

    @Test
    public void urlsAndDownloadsOfReceivedMedia() throws Exception {
        login("dl_bob");
        login("dl_alice");
        File source = sendMedia("dl_bob");
        String dir = Files.createTempDirectory("im1").toString();
        // Logging in again with filePath sets the download folder; each download is then expected
        // in a fixed subfolder of it, e.g. dir + "/media/image/download".
        im("login", "{userId:'dl_bob',userSig:'sig',filePath:'" + dir + "/'},'$login'");
        // History is newest first, so the IDs come in reverse of SENDS.
        List<String> ids = history("dl_alice").stream().map(m -> ((JSONObject) m).getString("msgId")).collect(Collectors.toList());
        String file = ids.get(0), video = ids.get(1), sound = ids.get(2), image = ids.get(3);
        im("getSoundUrl", "{msgId:'" + sound + "'},'$url'");
        im("getVideoUrl", "{msgId:'" + video + "'},'$url'");
        im("getFileUrl", "{msgId:'" + file + "'},'$url'");
        im("getFileUrl", "{msgId:'unknown'},'$url'");
        // getVideoUrl answers twice, snapshot first. The unknown msgId adds no event, so four
        // types are expected.
        assertEquals(List.of("getSoundUrl", "getSnapshotUrl", "getVideoUrl", "getFileUrl"), types("$url"));
        byte[] bytes = Files.readAllBytes(source.toPath());
        for (JSONObject url : got("$url")) {
            // Each URL is a file URI whose bytes equal the sent file.
            assertArrayEquals(bytes, Files.readAllBytes(new File(URI.create(url.getString("url"))).toPath()));
        }
        String[][] downloads = {{"downloadImage", image, "/media/image/download"}, {"downloadSound", sound, "/media/record/download"},
                {"downloadVideo", video, "/media/video/download"}, {"downloadFile", file, "/file/download"}};
        for (String[] download : downloads) {
            // Each download runs twice. Only the first run adds progress events; the second still
            // answers with a full copy of the file.
            for (int time = 0; time < 2; time++) {
                int progress = got("$progress").size();
                im(download[0], "{msgId:'" + download[1] + "'},'$progress','$done','$failed'");
                String saved = host.last("$done").getString("path");
                assertEquals(download[0], dir + download[2], new File(saved).getParent());
                assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));
                assertEquals(download[0], time == 0, got("$progress").size() > progress);
            }
        }
        // The last progress event reports the whole 100,000-byte file.
        assertEquals(100_000, host.last("$progress").getLongValue("totalSize"));
        int done = got("$done").size();
        // For an unknown msgId neither the done nor the failed callback fires.
        im("downloadFile", "{msgId:'unknown'},'$progress','$done','$failed'");
        assertEquals(done, got("$done").size());
        assertNull(host.got.get("$failed"));
    }

    @Test
    public void listenersHearNewMessageRevokeAndReceiptUntilRemoved() throws Exception {
        login("lis_bob");
        // Both listeners are added while bob is logged in; their events are checked after bob logs
        // in again.
        im("addAdvancedMsgListener", "'$adv'");
        im("addSimpleMsgListener", "'$simple'");
        login("lis_alice");
        String first = text("lis_bob", "one");
        String second = text("lis_bob", "two");
        im("revokeMessage", "{msgId:'" + first + "'},'$revoke'");
        assertEquals(0, code("$revoke"));
        im("revokeMessage", "{msgId:'unknown'},'$revoke'");
        // Revoking an unknown msgId fails with a nonzero code.
        assertTrue(code("$revoke") != 0);
        login("lis_bob");
        assertEquals(List.of("onRecvNewMessage", "onRecvNewMessage", "onRecvMessageRevoked"), types("$adv"));
        // The last advanced event is the revoke, and it carries the first message's ID.
        assertEquals(first, host.last("$adv").getString("msgId"));
        assertEquals("two", host.last("$simple").getString("text"));
        assertEquals("lis_alice", host.last("$simple").getJSONObject("sender").getString("userId"));
        // Bob cannot revoke alice's message: 10007.
        im("revokeMessage", "{msgId:'" + second + "'},'$revoke'");
        assertEquals(10007, code("$revoke"));
        im("markC2CMessageAsRead", "{userId:'lis_alice'},'$read'");
        login("lis_alice");
        // Bob's read receipt reaches the same '$adv' callback and names lis_bob as the reader.
        assertEquals("lis_bob", host.last("$adv").getJSONArray("receiptList").getJSONObject(0).getString("userId"));
        im("removeAdvancedMsgListener", "");
        im("removeSimpleMsgListener", "");
        // Counts taken after removal; message three still reaches history, but neither callback
        // grows.
        int adv = got("$adv").size(), simple = got("$simple").size();
        text("lis_bob", "three");
        login("lis_bob");
        assertEquals("three", history("lis_alice").getJSONObject(0).getJSONObject("textElem").getString("msg"));
        assertEquals(adv, got("$adv").size());
        assertEquals(simple, got("$simple").size());
    }

    @Test
    public void localStorageDeletesRemovesAndInserts() throws Exception {
        login("local_bob");
        login("local_alice");
        String one = text("local_bob", "one"), two = text("local_bob", "two"), three = text("local_bob", "three");
        im("deleteMessageFromLocalStorage", "{msgId:'" + one + "'},'$delete'");
        assertEquals(0, code("$delete"));
        im("deleteMessageFromLocalStorage", "{msgId:'" + one + "'},'$delete'");
        // A second delete of the same message fails.
        assertTrue(code("$delete") != 0);
        im("deleteMessages", "{msgIdList:['" + two + "']},'$deletes'");
        assertEquals(0, code("$deletes"));
        // Of the three messages, only the third is left after the two deletions.
        JSONArray left = history("local_bob");
        assertEquals(1, left.size());
        assertEquals(three, left.getJSONObject(0).getString("msgId"));
        im("removeMessages", "{msgIdList:['" + three + "']},'$remove'");
        assertEquals(0, code("$remove"));
        im("removeMessages", "{msgIdList:['" + three + "']},'$remove'");
        // A repeat removeMessages answers -1.
        assertEquals(-1, code("$remove"));
        String made = ((JSONObject) im("createTextMessage", "{textMsg:'kept'}")).getString("createMessageId");
        // The insert returns the new msgId directly, and it becomes the newest message in history.
        String inserted = (String) im("insertC2CMessageToLocalStorage", "{createMessageId:'" + made + "',to:'local_bob',sender:'local_alice'},'$insert'");
        assertEquals(0, code("$insert"));
        assertEquals(inserted, history("local_bob").getJSONObject(0).getString("msgId"));
        // An unknown createMessageId returns null and a nonzero code.
        assertNull(im("insertC2CMessageToLocalStorage", "{createMessageId:'unknown',to:'local_bob'},'$insert'"));
        assertTrue(code("$insert") != 0);
        im("createGroup", "{groupType:'Meeting',groupId:'local_room',groupName:'Room'},'$group'");
        made = ((JSONObject) im("createCustomMessage", "{customMsg:'note'}")).getString("createMessageId");
        inserted = (String) im("insertGroupMessageToLocalStorage", "{createMessageId:'" + made + "',groupId:'local_room',userId:'local_alice'},'$ginsert'");
        assertEquals(0, code("$ginsert"));
        im("getGroupHistoryMessageList", "{groupId:'local_room',count:1,msgId:''},'$ghistory'");
        assertEquals(inserted, host.last("$ghistory").getJSONArray("msgs").getJSONObject(0).getString("msgId"));
    }

    @Test
    public void conversationsListDraftDeleteAndListener() throws Exception {
        login("conv_bob");
        login("conv_alice");
        text("conv_bob", "hi");
        login("conv_bob");
        im("setConversationListener", "'$conv'");
        text("conv_alice", "back");
        // With the listener set, bob's own send changes the conversation and fires
        // onConversationChanged.
        assertEquals("onConversationChanged", host.last("$conv").getString("type"));
        im("setConversationDraft", "{conversationId:'c2c_conv_alice',draftText:'unsent'},'$draft'");
        im("getConversationList", "{nextSeq:0,count:10},'$list'");
        JSONObject c = host.last("$list").getJSONArray("conversationList").getJSONObject(0);
        // The draft comes back under the key "drafText"; the conversation ID is "c2c_" plus the
        // peer.
        assertEquals("unsent", c.getString("drafText"));
        // Alice's "hi" is unread, and bob's "back" is the last message.
        assertEquals(1, c.getIntValue("unreadCount"));
        assertEquals("back", c.getJSONObject("lastMessage").getJSONObject("textElem").getString("msg"));
        im("getConversation", "{conversationId:'c2c_conv_alice'},'$get'");
        assertEquals("conv_alice", host.last("$get").getJSONObject("conversation").getString("userId"));
        im("removeConversationListener", "");
        int heard = got("$conv").size();
        im("deleteConversation", "{conversationId:'c2c_conv_alice'},'$delete'");
        assertEquals(0, code("$delete"));
        im("deleteConversation", "{conversationId:'c2c_conv_alice'},'$delete'");
        assertTrue(code("$delete") != 0);
        im("getConversation", "{conversationId:'c2c_conv_alice'},'$get'");
        assertEquals("getConversation", host.last("$get").getString("type"));
        // A deleted conversation still answers getConversation, but with a nonzero code.
        assertTrue(code("$get") != 0);
        text("conv_alice", "again");
        // After removal the listener hears nothing more, even though a new message changes the
        // conversation.
        assertEquals(heard, got("$conv").size());
    }

    /** What the signaling callback heard of one kind about one invitation. */
    private List<JSONObject> heard(String type, String inviteId) {
        // Filters the '$sig' events by both type and invitation ID, so the counts of one
        // invitation ignore the others.
        return got("$sig").stream().filter(e -> type.equals(e.getString("type")) && inviteId.equals(e.getString("inviteId"))).collect(Collectors.toList());
    }

    @Test
    public void invitationsAcceptedRejectedAndCancelled() throws Exception {
        login("sig_bob");
        im("addSignalingListener", "'$sig'");
        login("sig_alice");
        im("invite", "{invitee:'sig_bob',data:'call'},'$invite'");
        String accepted = host.last("$invite").getString("inviteId");
        im("invite", "{invitee:'sig_bob'},'$invite'");
        String rejected = host.last("$invite").getString("inviteId");
        im("invite", "{invitee:'sig_bob'},'$invite'");
        String cancelled = host.last("$invite").getString("inviteId");
        // Alice cancels the third invitation before bob logs back in; bob then hears both the
        // invitation and its cancellation.
        im("cancel", "{inviteId:'" + cancelled + "'},'$cancel'");
        assertEquals(0, code("$cancel"));
        im("invite", "{invitee:'sig_nobody'},'$none'");
        // An invitee who never logged in answers 20003.
        assertEquals(20003, code("$none"));
        login("sig_bob");
        JSONObject invitation = heard("onReceiveNewInvitation", accepted).get(0);
        assertEquals("sig_alice", invitation.getString("inviter"));
        assertEquals("call", invitation.getString("data"));
        assertEquals("sig_alice", heard("onInvitationCancelled", cancelled).get(0).getString("inviter"));
        im("accept", "{inviteId:'" + accepted + "',data:'yes'},'$accept'");
        assertEquals(0, code("$accept"));
        im("accept", "{inviteId:'" + cancelled + "'},'$late'");
        // Accepting a cancelled invitation fails.
        assertTrue(code("$late") != 0);
        im("reject", "{inviteId:'" + rejected + "'},'$reject'");
        assertEquals(0, code("$reject"));
        login("sig_alice");
        // Alice hears bob's accept with its data, and his reject with his userId as invitee.
        assertEquals("yes", heard("onInviteeAccepted", accepted).get(0).getString("data"));
        assertEquals("sig_bob", heard("onInviteeRejected", rejected).get(0).getString("invitee"));
        im("removeSignalingListener", "");
    }

    @Test
    public void groupInvitationAndRemovedListener() throws Exception {
        login("gsig_alice");
        im("createGroup", "{groupType:'Meeting',groupId:'gsig_room',groupName:'Room'},'$group'");
        login("gsig_bob");
        im("joinGroup", "{groupId:'gsig_room'},'$join'");
        im("addSignalingListener", "'$sig'");
        login("gsig_alice");
        im("inviteInGroup", "{groupId:'gsig_room',inviteeList:['gsig_bob'],data:'meet'},'$invite'");
        assertEquals("inviteInGroup", host.last("$invite").getString("type"));
        String first = host.last("$invite").getString("inviteId");
        im("inviteInGroup", "{groupId:'gsig_none',inviteeList:['gsig_bob']},'$none'");
        // Inviting in an unknown group fails.
        assertTrue(code("$none") != 0);
        login("gsig_bob");
        List<JSONObject> before = heard("onReceiveNewInvitation", first);
        assertEquals("gsig_room", before.get(0).getString("groupId"));
        // Bob removes the listener that he added; alice's next invite must not reach it.
        im("removeSignalingListener", "");
        login("gsig_alice");
        im("invite", "{invitee:'gsig_bob'},'$invite'");
        String second = host.last("$invite").getString("inviteId");
        login("gsig_bob");
        assertEquals("the listener added here is gone", 0, heard("onReceiveNewInvitation", second).size());
    }

    @Test
    public void listenersAddedAgainHearEachEventOnceUntilRemoved() throws Exception {
        login("again_bob");
        // Each listener is added twice with the same callback, yet each event must arrive only
        // once.
        for (int shown = 0; shown < 2; shown++) {
            im("addSignalingListener", "'$sig'");
            im("addSimpleMsgListener", "'$simple'");
        }
        for (boolean removed : new boolean[]{false, true}) {
            login("again_alice");
            im("invite", "{invitee:'again_bob'},'$invite'");
            String inviteId = host.last("$invite").getString("inviteId");
            text("again_bob", "hi");
            login("again_bob");
            assertEquals(removed ? 0 : 1, heard("onReceiveNewInvitation", inviteId).size());
            // got is cumulative, so one event after both rounds means the first text was heard
            // once and the second, sent after removal, not at all.
            assertEquals(1, got("$simple").size());
            im("removeSignalingListener", "");
            im("removeSimpleMsgListener", "");
        }
    }

    @Test
    public void offlinePushConfigNeedsLogin() throws Exception {
        login("push_alice");
        im("setOfflinePushConfig", "{businessId:1001,token:'token'},'$push'");
        assertEquals(0, code("$push"));
        im("logout", "'$logout'");
        im("setOfflinePushConfig", "{businessId:1001,token:'token'},'$push'");
        // After logout the push config is refused with 6014.
        assertEquals(6014, code("$push"));
    }
}
