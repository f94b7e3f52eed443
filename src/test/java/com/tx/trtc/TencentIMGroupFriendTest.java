/*
 * Drives the TX-TencentIM module through a Host under Robolectric, sending each call as a lenient
 * JSON request that names the module, the method and an args array whose callback arguments are
 * plain strings such as '$r'. The Host records what each named callback received in its got map,
 * and the helpers read the newest reply or filter listener events by type. Users take turns
 * through login, which logs out, empties the record and logs the next user in, so events raised
 * while a user was away are read only after their next login. Each test uses user and group ids
 * with its own prefix.
 */
package com.tx.trtc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** TX-TencentIM groups, friends and profiles as JavaScript uses them; users take turns on the phone. */
@RunWith(RobolectricTestRunner.class)
public class TencentIMGroupFriendTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets a fresh Host and an
     * empty record.
     */
    private final Host host = new Host();

    @Before
    public void start() throws Exception {
        // Host output goes to a null stream, so nothing is printed during the tests.
        host.start(new PrintStream(OutputStream.nullOutputStream()));
        // The SDK is initialised first, and the group and friend listeners are registered after
        // it. All later listener events therefore arrive under '$grp' and '$fr' without any test
        // registering them again.
        call("initSDK", "{sdkAppID:1400000001},'$sdk'");
        call("setGroupListener", "'$grp'");
        call("setFriendListener", "'$fr'");
    }

    /**
     * The args text is spliced in raw, so callers pass literals that are already quoted. For
     * example, call("logout", "'$out'") sends
     * {module:'TX-TencentIM',method:'logout',args:['$out']}.
     */
    private Object call(String method, String args) throws Exception {
        return host.run("{module:'TX-TencentIM',method:'" + method + "',args:[" + args + "]}");
    }

    // Calls a method whose last argument is its callback; returns what the callback got.
    private JSONObject im(String method, String options) throws Exception {
        // Dropping the old '$r' entry first means last("$r") reads this call's reply, not one left
        // over from an earlier call.
        host.got.remove("$r");
        // Empty options give args ['$r'] alone. Otherwise the options come first and the callback
        // last, so "{groupId:'g'}" becomes args [{groupId:'g'},'$r'].
        call(method, options.isEmpty() ? "'$r'" : options + ",'$r'");
        return host.last("$r");
    }

    private JSONArray list(String method, String options, String key) throws Exception {
        return im(method, options).getJSONArray(key);
    }

    private int code(String method, String options) throws Exception {
        // fastjson's getIntValue returns 0 when the key is absent, so a reply that carries no code
        // counts as success here.
        return im(method, options).getIntValue("code");
    }

    // The phone switches to each user in turn; the record restarts, so it shows what the last login brought.
    private void login(String... users) throws Exception {
        for (String user : users) {
            // Logout runs before every login, even the first one. Clearing the record afterwards
            // drops all callback entries, including listener events, so only what this login
            // produced is kept.
            call("logout", "'$out'");
            host.got.clear();
            assertEquals(0, code("login", "{userId:'" + user + "',userSig:'sig-" + user + "'}"));
        }
    }

    private List<JSONObject> events(String callback, String type) {
        List<JSONObject> list = new ArrayList<>();
        // getOrDefault yields an empty list for a callback that never fired. Each entry must be a
        // JSONObject with a type, or the cast or the equals call throws.
        for (Object e : host.got.getOrDefault(callback, List.of())) {
            if (((JSONObject) e).getString("type").equals(type)) list.add((JSONObject) e);
        }
        return list;
    }

    private static List<Object> pluck(JSONArray array, String key) {
        List<Object> list = new ArrayList<>();
        // Keeps the array's order and adds null for an entry that lacks the key, so the result
        // lines up index by index with the array.
        for (int i = 0; i < array.size(); i++) list.add(array.getJSONObject(i).get(key));
        return list;
    }

    private List<Object> joinedGroups() throws Exception {
        return pluck(list("getJoinedGroupList", "", "groupList"), "groupId");
    }

    private JSONObject member(String groupId, String userId) throws Exception {
        // Asks about one user only and returns the first entry of members.
        return im("getGroupMembersInfo", "{groupId:'" + groupId + "',memberList:['" + userId + "']}").getJSONArray("members").getJSONObject(0);
    }

    @Test
    public void createGroupsThenReadChangeAndDeleteThem() throws Exception {
        login("gi_ann");
        // An explicit groupId is echoed back in the createGroup reply.
        JSONObject created = im("createGroup", "{groupType:'Public',groupId:'gi_hikers',groupName:'Hikers'}");
        assertEquals("createGroup", created.getString("type"));
        assertEquals("gi_hikers", created.getString("groupId"));
        // With no groupId given, the SDK makes one up; the test only checks that it is not empty.
        String made = im("createGroup", "{groupType:'Meeting',groupName:'No id given'}").getString("groupId");
        assertFalse(made.isEmpty());
        // An unknown groupType is refused. The next check, which lists only two groups, shows that
        // gi_x was not created.
        assertNotEquals(0, code("createGroup", "{groupType:'Nonsense',groupId:'gi_x'}"));
        assertEquals(List.of("gi_hikers", made), joinedGroups());

        assertEquals(0, code("setGroupInfo", "{groupId:'gi_hikers',groupName:'Hill walkers',notification:'Sunday 9am'}"));
        // Results come per id, in request order. The missing group gets its own code of 10010
        // inside its entry.
        JSONArray infos = list("getGroupsInfo", "{groupIdList:['gi_hikers','gi_none']}", "groupInfoList");
        JSONObject info = infos.getJSONObject(0).getJSONObject("info");
        assertEquals("Hill walkers", info.getString("groupName"));
        assertEquals("Sunday 9am", info.getString("notification"));
        assertEquals(10010, infos.getJSONObject(1).getIntValue("code"));

        // Not receiving the group's messages shows in its conversation.
        assertEquals(0, code("setReceiveMessageOpt", "{groupId:'gi_hikers',opt:1}"));
        // A group that does not exist gets the same 10010 here as it did from getGroupsInfo.
        assertEquals(10010, code("setReceiveMessageOpt", "{groupId:'gi_none',opt:1}"));
        // Sending a message gives the group a conversation, and that conversation then carries the
        // receive option set just before.
        assertEquals(0, code("sendGroupTextMessage", "{groupId:'gi_hikers',textMsg:'hello'}"));
        JSONArray conversations = list("getConversationList", "{nextSeq:0,count:100}", "conversationList");
        // The entry is found by groupId, not by position. If no entry had that groupId, indexOf
        // would return -1 and the lookup would throw.
        assertEquals(1, conversations.getJSONObject(pluck(conversations, "groupId").indexOf("gi_hikers")).getIntValue("recvOpt"));

        assertEquals("deleteGroup", im("deleteGroup", "{groupId:'" + made + "'}").getString("type"));
        // Dismissing the deleted group gives the same code as an unknown group, which shows that
        // deleteGroup removed it.
        assertEquals(10010, code("dismissGroup", "{groupId:'" + made + "'}"));
        assertEquals(List.of("gi_hikers"), joinedGroups());
    }

    @Test
    public void createGroupWithMembersMakesThemMembersWithTheirRoles() throws Exception {
        login("cm_bob", "cm_cat", "cm_ann");
        assertEquals("cm_team", im("createGroupWithMemberList", "{groupType:'Work',groupId:'cm_team',groupName:'Team',"
                + "memberList:[{userId:'cm_bob'},{userId:'cm_cat',role:300}]}").getString("groupId"));
        JSONArray members = list("getGroupMemberList", "{groupId:'cm_team',filter:0,nextSeq:0}", "members");
        // The creator comes first with role 400. A member given no role gets 200, and one given
        // role 300 keeps it.
        assertEquals(List.of("cm_ann", "cm_bob", "cm_cat"), pluck(members, "userId"));
        assertEquals(List.of(400, 200, 300), pluck(members, "role"));
        assertEquals(20003, code("createGroupWithMemberList", "{groupType:'Work',groupId:'cm_x',memberList:[{userId:'cm_nobody'}]}"));

        login("cm_bob");
        assertEquals(List.of("cm_team"), joinedGroups());
        // The invite event was queued while the invited user was logged out, and it is read after
        // their next login.
        assertEquals("cm_team", events("$grp", "onMemberInvited").get(0).getString("groupId"));
    }

    @Test
    public void joiningAFreeGroupIsImmediateAndAnotherWaitsForTheOwner() throws Exception {
        login("ja_bob", "ja_ann");
        // Three join rules by group type: a Meeting join takes effect at once, a Public join waits
        // for the owner, and a Work join is refused.
        im("createGroup", "{groupType:'Meeting',groupId:'ja_free'}");
        im("createGroup", "{groupType:'Public',groupId:'ja_asks'}");
        im("createGroup", "{groupType:'Work',groupId:'ja_closed'}");

        login("ja_bob");
        assertEquals("joinGroup", im("joinGroup", "{groupId:'ja_free'}").getString("type"));
        assertEquals(0, code("joinGroup", "{groupId:'ja_asks'}"));
        assertEquals(10007, code("joinGroup", "{groupId:'ja_closed'}"));
        // The Public join returned 0, yet the user is not a member until the owner accepts.
        assertEquals(List.of("ja_free"), joinedGroups());

        login("ja_ann");
        // The owner receives the join request as a listener event after logging in.
        JSONObject asked = events("$grp", "onReceiveJoinApplication").get(0);
        assertEquals("ja_bob", asked.getJSONObject("member").getString("userId"));
        JSONObject application = list("getGroupApplicationList", "", "groupApplicationList").getJSONObject(0);
        assertEquals("ja_bob", application.getString("fromUser"));
        assertEquals(0, code("setGroupApplicationRead", ""));
        // Applications are answered by their index in the list that getGroupApplicationList
        // returned.
        assertEquals(0, code("acceptGroupApplication", "{index:" + application.getIntValue("index") + ",reason:'welcome'}"));

        login("ja_bob");
        assertTrue(events("$grp", "onApplicationProcessed").get(0).getBooleanValue("isAgreeJoin"));
        // After acceptance the second group follows the first in the joined list.
        assertEquals(List.of("ja_free", "ja_asks"), joinedGroups());
    }

    @Test
    public void refusedAnsweredOrMissingApplicationsAndPlainMembersCannotAccept() throws Exception {
        login("ra_bob", "ra_cat", "ra_ann");
        im("createGroup", "{groupType:'Public',groupId:'ra_g'}");
        login("ra_bob");
        im("joinGroup", "{groupId:'ra_g'}");
        login("ra_cat");
        im("joinGroup", "{groupId:'ra_g'}");

        login("ra_ann");
        // Both indexes are looked up by fromUser, not assumed, because the order of the stored
        // list is not fixed here.
        List<Object> from = pluck(list("getGroupApplicationList", "", "groupApplicationList"), "fromUser");
        String bob = "{index:" + from.indexOf("ra_bob") + "}";
        JSONObject refused = im("refuseGroupApplication", bob);
        assertEquals("refuseGroupApplication", refused.getString("type"));
        assertEquals(0, refused.getIntValue("code"));
        assertNotEquals(0, code("acceptGroupApplication", bob)); // still in the stored list, but answered
        // An index equal to the list size is one past the end and is refused.
        assertNotEquals(0, code("acceptGroupApplication", "{index:" + from.size() + "}"));
        assertEquals(0, code("acceptGroupApplication", "{index:" + from.indexOf("ra_cat") + "}"));

        login("ra_bob");
        assertFalse(events("$grp", "onApplicationProcessed").get(0).getBooleanValue("isAgreeJoin"));
        // The refused applicant joined nothing.
        assertEquals(List.of(), joinedGroups());
        login("ra_cat");
        im("getGroupApplicationList", "");
        assertEquals(10007, code("acceptGroupApplication", "{index:0}"));
    }

    @Test
    public void ownerOrAdminSetsMemberInfoMuteAndRoleAndAPlainMemberIsRefused() throws Exception {
        login("mi_bob", "mi_ann");
        // The added member starts with role 200, which is a plain member.
        im("createGroupWithMemberList", "{groupType:'Public',groupId:'mi_g',memberList:[{userId:'mi_bob'}]}");
        assertEquals(0, code("setGroupMemberInfo", "{groupId:'mi_g',userId:'mi_bob',nameCard:'Bobby',customInfo:{level:'gold'}}"));
        assertEquals(0, code("muteGroupMember", "{groupId:'mi_g',userId:'mi_bob',stime:600}"));
        JSONObject bob = member("mi_g", "mi_bob");
        assertEquals("Bobby", bob.getString("nameCard"));
        assertEquals("gold", bob.getJSONObject("customInfo").getString("level"));
        assertEquals(0, code("setGroupMemberInfo", "{groupId:'mi_g',userId:'mi_bob',customInfo:{level:'iron'}}"));
        assertEquals("Bobby", member("mi_g", "mi_bob").getString("nameCard")); // kept without a nameCard
        assertTrue(bob.getLongValue("muteUntil") > 0);
        // A mute time of 0 lifts the mute, and muteUntil then reads 0.
        assertEquals("setGroupMemberMuteTime", im("setGroupMemberMuteTime", "{groupId:'mi_g',userId:'mi_bob',stime:0}").getString("type"));
        assertEquals(0, member("mi_g", "mi_bob").getLongValue("muteUntil"));
        assertEquals(0, code("setGroupMemberRole", "{groupId:'mi_g',userId:'mi_bob',role:300}"));
        assertEquals(300, member("mi_g", "mi_bob").getIntValue("role"));
        // The member is demoted back to 200, so the checks after the next login run as a plain
        // member.
        assertEquals(0, code("setGroupMemberRole", "{groupId:'mi_g',userId:'mi_bob',role:200}"));

        login("mi_bob");
        JSONObject muted = events("$grp", "onMemberInfoChanged").get(0).getJSONArray("changeInfoList").getJSONObject(0);
        // The change event reports muteTime equal to the stime that was sent.
        assertEquals(600, muted.getIntValue("muteTime"));
        // Every owner-or-admin action below is refused for a plain member with the same 10007.
        assertEquals(10007, code("muteGroupMember", "{groupId:'mi_g',userId:'mi_ann',stime:60}"));
        assertEquals(10007, code("setGroupMemberInfo", "{groupId:'mi_g',userId:'mi_ann',nameCard:'boss'}"));
        assertEquals(10007, code("setGroupMemberRole", "{groupId:'mi_g',userId:'mi_bob',role:300}"));
        assertEquals(10007, code("kickGroupMember", "{groupId:'mi_g',userIdList:['mi_ann']}"));
        assertEquals(10007, code("setGroupInfo", "{groupId:'mi_g',groupName:'mine'}"));
    }

    @Test
    public void inviteKickAndTransferTheGroup() throws Exception {
        login("ik_bob", "ik_ann");
        im("createGroup", "{groupType:'Public',groupId:'ik_g'}");
        JSONObject invited = im("inviteUserToGroup", "{groupId:'ik_g',userIdList:['ik_bob']}");
        assertEquals(List.of("ik_bob"), pluck(invited.getJSONArray("results"), "userId"));
        // An invited user gets role 200 when the invite gives no role.
        assertEquals(200, member("ik_g", "ik_bob").getIntValue("role"));
        assertEquals("kickGroupMember", im("kickGroupMember", "{groupId:'ik_g',userIdList:['ik_bob'],reason:'spam'}").getString("type"));
        // The user is invited again after the kick, so they are a member again and ownership can
        // pass to them.
        im("inviteUserToGroup", "{groupId:'ik_g',userIdList:['ik_bob']}");
        assertNotEquals(0, code("quitGroup", "{groupId:'ik_g'}")); // the owner cannot just quit
        assertEquals(0, code("transferGroupOwner", "{groupId:'ik_g',userId:'ik_bob'}"));
        // Once ownership has passed, the former owner is an ordinary member and may quit.
        assertEquals(0, code("quitGroup", "{groupId:'ik_g'}"));
        assertEquals(List.of(), joinedGroups());

        login("ik_bob");
        assertEquals("ik_bob", events("$grp", "onMemberKicked").get(0).getJSONArray("memberList").getJSONObject(0).getString("userId"));
        // The member who received the group through the transfer now holds role 400.
        assertEquals(400, member("ik_g", "ik_bob").getIntValue("role"));
    }

    @Test
    public void groupAttributesAreInitSetAndReadByMembersOnly() throws Exception {
        login("at_bob", "at_ann");
        im("createGroup", "{groupType:'Public',groupId:'at_g'}");
        assertEquals(0, code("initGroupAttributes", "{groupId:'at_g',attributes:{a:'1',b:'2'}}"));
        assertEquals(0, code("setGroupAttributes", "{groupId:'at_g',attributes:{b:'3',c:4}}")); // a number is sent as its text
        // setGroupAttributes merges: b is overwritten, c is added and a is kept.
        assertEquals(JSON.parseObject("{a:'1',b:'3',c:'4'}"), im("getGroupAttributes", "{groupId:'at_g'}").getJSONObject("attributes"));
        // A keys list limits the reply to those attributes.
        assertEquals(JSON.parseObject("{c:'4'}"), im("getGroupAttributes", "{groupId:'at_g',keys:['c']}").getJSONObject("attributes"));
        assertEquals(0, code("initGroupAttributes", "{groupId:'at_g',attributes:{z:'9'}}"));
        // initGroupAttributes replaces the whole set, so a, b and c are gone.
        assertEquals(JSON.parseObject("{z:'9'}"), im("getGroupAttributes", "{groupId:'at_g'}").getJSONObject("attributes"));
        assertEquals(10010, code("getGroupAttributes", "{groupId:'at_none'}"));

        login("at_bob");
        // This user never joined the group, so reading and writing attributes are both refused
        // with 10007.
        assertEquals(10007, code("getGroupAttributes", "{groupId:'at_g'}"));
        assertEquals(10007, code("setGroupAttributes", "{groupId:'at_g',attributes:{a:'x'}}"));
    }

    @Test
    public void groupListenerHearsEnterLeaveAndDismissalUntilRemoved() throws Exception {
        login("gl_bob", "gl_ann");
        im("createGroup", "{groupType:'Meeting',groupId:'gl_g'}");
        login("gl_bob");
        // The group is a Meeting group, so each join and quit takes effect at once and reaches the
        // owner's listener.
        im("joinGroup", "{groupId:'gl_g'}");
        im("quitGroup", "{groupId:'gl_g'}");
        im("joinGroup", "{groupId:'gl_g'}");

        login("gl_ann");
        // The owner's '$grp' record holds exactly these three events, in order. It is wrapped in a
        // JSONArray so that pluck can read it.
        assertEquals(List.of("onGroupMemberEnter", "onGroupMemberExit", "onGroupMemberEnter"), pluck(new JSONArray(host.got.get("$grp")), "type"));
        assertEquals("gl_bob", events("$grp", "onGroupMemberExit").get(0).getString("userId"));
        assertEquals(0, code("dismissGroup", "{groupId:'gl_g'}"));

        login("gl_bob");
        assertEquals("gl_g", events("$grp", "onGroupDismissed").get(0).getString("groupId"));
        // After the listener is removed and its record cleared, creating a group records nothing
        // under '$grp', so get returns null.
        call("removeGroupListener", "");
        host.got.remove("$grp");
        im("createGroup", "{groupType:'Meeting',groupId:'gl_h'}");
        assertEquals(null, host.got.get("$grp"));
    }

    @Test
    public void addingAFriendWhoAllowsAnyoneIsImmediate() throws Exception {
        login("fw_dan");
        im("setSelfProfile", "{allowType:2}");
        login("fw_bob", "fw_ann");
        assertEquals("addFriend", im("addFriend", "{userId:'fw_bob',friendRemark:'Bobby'}").getString("type"));
        // The user who set allowType 2 refuses the request with 30516, and an unknown user gets
        // 20003.
        assertEquals(30516, code("addFriend", "{userId:'fw_dan'}"));
        assertEquals(20003, code("addFriend", "{userId:'fw_nobody'}"));
        JSONObject friend = list("getFriendList", "", "friendList").getJSONObject(0);
        assertEquals("fw_bob", friend.getString("userId"));
        assertEquals("Bobby", friend.getString("friendRemark"));
        JSONObject check = im("checkFriend", "{userIdList:['fw_bob','fw_nobody'],checkType:2}");
        // get is used rather than getIntValue, so the code must be present and must be an Integer
        // 0. A missing code fails here instead of reading as 0.
        assertEquals(0, check.get("code"));
        // The lists are per user: the friend has relationType 3 and resultCode 0, and the unknown
        // user has relationType 0 and resultCode 20003.
        assertEquals(List.of(3, 0), pluck(check.getJSONArray("list"), "relationType"));
        assertEquals(List.of(0, 20003), pluck(check.getJSONArray("list"), "resultCode"));

        assertEquals(0, code("setFriendInfo", "{userId:'fw_bob',friendRemark:'Bob B'}"));
        JSONObject info = list("getFriendsInfo", "{userIdList:['fw_bob']}", "friendList").getJSONObject(0);
        assertEquals(3, info.getIntValue("relation"));
        assertEquals("Bob B", info.getJSONObject("friendInfo").getString("friendRemark"));
        // Setting friend info fails for a user who is not a friend.
        assertNotEquals(0, code("setFriendInfo", "{userId:'fw_dan',friendRemark:'no'}"));

        assertEquals(0, list("deleteFromFriendList", "{userIdList:['fw_bob'],deleteType:2}", "infos").getJSONObject(0).getIntValue("resultCode"));
        assertEquals(0, list("getFriendList", "", "friendList").size());

        login("fw_bob");
        // The removed friend learns of the deletion on login. The array compares equal to List.of
        // because JSONArray is a List.
        assertEquals(List.of("fw_ann"), events("$fr", "onFriendListDeleted").get(0).get("userIDList"));
    }

    @Test
    public void aFriendRequestWaitsUntilAccepted() throws Exception {
        login("fa_bob");
        // allowType 1 makes later friend requests wait for this user's answer.
        assertEquals(0, code("setSelfProfile", "{userName:'Bob',allowType:1}"));
        login("fa_ann");
        assertEquals(0, code("addFriend", "{userId:'fa_bob',addWording:'hi, Ann here',friendRemark:'B'}"));
        // No friendship exists until the request is accepted.
        assertEquals(0, list("getFriendList", "", "friendList").size());

        login("fa_bob");
        // The pending request reaches this user as an event carrying the sender's addWording.
        assertEquals("hi, Ann here", events("$fr", "onFriendApplicationListAdded").get(0).getJSONArray("applicationList")
                .getJSONObject(0).getString("addWording"));
        JSONObject apps = im("getFriendApplicationList", "");
        assertEquals(1, apps.getIntValue("unreadCount"));
        assertEquals("fa_ann", apps.getJSONArray("friendList").getJSONObject(0).getString("userId"));
        assertEquals(0, code("setFriendApplicationRead", ""));
        // Marking the list read fires one read event and brings unreadCount from 1 to 0.
        assertEquals(1, events("$fr", "onFriendApplicationListRead").size());
        assertEquals(0, im("getFriendApplicationList", "").getIntValue("unreadCount"));
        assertEquals(0, code("acceptFriendApplication", "{userId:'fa_ann',type:1}"));
        assertEquals(List.of("fa_ann"), pluck(list("getFriendList", "", "friendList"), "userId"));

        login("fa_ann");
        JSONObject added = events("$fr", "onFriendListAdded").get(0).getJSONArray("infoList").getJSONObject(0);
        assertEquals("fa_bob", added.getString("userId"));
        // The friendRemark given in the request is kept once the request is accepted.
        assertEquals("B", added.getString("friendRemark"));
    }

    @Test
    public void refusedDeletedStaleOrUnknownFriendRequests() throws Exception {
        login("fr_bob");
        im("setSelfProfile", "{allowType:1}");
        login("fr_cat");
        im("setSelfProfile", "{allowType:1}");
        login("fr_ann");
        im("addFriend", "{userId:'fr_bob'}");
        im("addFriend", "{userId:'fr_cat'}");

        login("fr_bob");
        // The application list is read before it is answered.
        im("getFriendApplicationList", "");
        JSONObject refused = im("refuseFriendApplication", "{userId:'fr_ann'}");
        assertEquals("refuseFriendApplication", refused.getString("type"));
        assertEquals(0, refused.getIntValue("code"));
        assertNotEquals(0, code("refuseFriendApplication", "{userId:'fr_ann'}")); // stored, but answered
        // Answering a request that was never sent fails.
        assertNotEquals(0, code("acceptFriendApplication", "{userId:'fr_nobody',type:1}"));
        // A refused request no longer shows in the list.
        assertEquals(0, list("getFriendApplicationList", "", "friendList").size());

        login("fr_ann");
        // The requester is told that their request was refused, and only the still-pending one
        // remains in their own list.
        assertEquals(List.of("fr_bob"), events("$fr", "onFriendApplicationListDeleted").get(0).get("userIdList"));
        assertEquals(List.of("fr_cat"), pluck(list("getFriendApplicationList", "", "friendList"), "userId"));
        assertEquals(0, code("deleteFriendApplication", "{userId:'fr_cat'}"));
        assertEquals(0, list("getFriendApplicationList", "", "friendList").size());
        // Deleting a request a second time fails.
        assertNotEquals(0, code("deleteFriendApplication", "{userId:'fr_cat'}"));
    }

    @Test
    public void blacklistEndsTheFriendshipAndRefusesRequestsBothWays() throws Exception {
        login("bl_bob", "bl_ann");
        im("addFriend", "{userId:'bl_bob'}");
        // Blacklisting reports a result per user, fires one event and ends the friendship.
        assertEquals(0, list("addToBlackList", "{userIdList:['bl_bob']}", "blackList").getJSONObject(0).getIntValue("resultCode"));
        assertEquals(1, events("$fr", "onBlackListAdded").size());
        assertEquals(List.of("bl_bob"), pluck(list("getBlackList", "", "blackList"), "userId"));
        assertEquals(0, list("getFriendList", "", "friendList").size());
        // Each side is refused with a different code: 30515 for the user who did the blacklisting
        // and 30525 for the one who was blacklisted.
        assertEquals(30515, code("addFriend", "{userId:'bl_bob'}"));

        login("bl_bob");
        assertEquals(30525, code("addFriend", "{userId:'bl_ann'}"));

        login("bl_ann");
        assertEquals(0, list("deleteFromBlackList", "{userIdList:['bl_bob']}", "deleteBlackList").getJSONObject(0).getIntValue("resultCode"));
        assertEquals(List.of("bl_bob"), events("$fr", "onBlackListDeleted").get(0).get("userIDList"));
        assertEquals(0, list("getBlackList", "", "blackList").size());

        call("removeFriendListener", "");
        host.got.remove("$fr");
        // After the listener is removed, the friend add still succeeds but nothing is recorded
        // under '$fr'.
        assertEquals(0, code("addFriend", "{userId:'bl_bob'}"));
        assertEquals(null, host.got.get("$fr"));
    }

    @Test
    public void friendGroupsAreCreatedFilledRenamedAndDeleted() throws Exception {
        login("fg_bob", "fg_cat", "fg_ann");
        im("addFriend", "{userId:'fg_bob'}");
        im("addFriend", "{userId:'fg_cat'}");
        assertEquals(0, code("createFriendGroup", "{groupName:'pals',userIdList:['fg_bob']}"));
        // A second friend group with a name already in use is refused.
        assertNotEquals(0, code("createFriendGroup", "{groupName:'pals',userIdList:[]}"));
        assertEquals(0, code("addFriendsToFriendGroup", "{groupName:'pals',userIdList:['fg_cat']}"));
        assertEquals(0, code("renameFriendGroup", "{oldName:'pals',newName:'mates'}"));
        JSONObject group = list("getFriendGroupList", "{}", "friendGroupList").getJSONObject(0);
        assertEquals("mates", group.getString("groupName"));
        // The group keeps both friends in the order they were added, and the rename carries them
        // over.
        assertEquals(List.of("fg_bob", "fg_cat"), group.get("friendList"));
        // The first friend, added first, lists the renamed group among its friendGroups.
        assertEquals(List.of("mates"), list("getFriendList", "", "friendList").getJSONObject(0).get("friendGroups"));

        assertEquals(0, code("deleteFriendsFromFriendGroup", "{groupName:'mates',userIdList:['fg_bob']}"));
        // After one of the two friends is removed, userCount drops to 1.
        assertEquals(1, list("getFriendGroupList", "{groupNameList:['mates']}", "friendGroupList").getJSONObject(0).getIntValue("userCount"));
        assertEquals(0, code("deleteFriendGroup", "{groupNameList:['mates']}"));
        assertEquals(0, list("getFriendGroupList", "{}", "friendGroupList").size());
    }

    @Test
    public void aProfileWithCustomInfoIsReadBackUnchangedByOthers() throws Exception {
        login("pr_ann");
        assertEquals("setSelfProfile", im("setSelfProfile", "{userName:'Ann',userAvatar:'a.png',gender:2,"
                + "allowType:1,customInfo:{Tag_Profile_Custom_mood:'mood: 9/10, \"sunny\" & <calm>'}}").getString("type"));

        login("pr_bob");
        JSONObject ann = list("getUsersInfo", "{userIdList:['pr_ann']}", "members").getJSONObject(0);
        assertEquals("Ann", ann.getString("userName"));
        assertEquals("a.png", ann.getString("userAvatar"));
        assertEquals(2, ann.getIntValue("gender"));
        assertEquals(1, ann.getIntValue("allowType"));
        assertEquals("mood: 9/10, \"sunny\" & <calm>", ann.getJSONObject("customInfo").getString("Tag_Profile_Custom_mood"));
        // One unknown id fails the whole request with 20003, unlike getGroupsInfo, which reports
        // codes per entry.
        assertEquals(20003, code("getUsersInfo", "{userIdList:['pr_ann','pr_nobody']}"));
        call("logout", "'$out'");
        // After logout, profile reads are refused with 6014.
        assertEquals(6014, code("getUsersInfo", "{userIdList:['pr_ann']}"));
    }
}
