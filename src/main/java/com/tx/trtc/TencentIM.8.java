package com.tx.trtc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bridges Weex script calls to the IM SDK. Each result goes back through the script callback as a
 * JSON object whose "type" field names the operation, because one callback can receive several
 * events.
 */
public class TencentIM extends V2TIMAdvancedMsgListener {
	/**
	 * Holds messages made by the create* methods until sendMessage sends them. The key is the
	 * generated number returned to script as "createMessageId".
	 */
	private Map<String, V2TIMMessage> mCreateMessages;
	/**
	 * Every message handed to sendMessage is appended here when sending starts, whatever the
	 * send's outcome.
	 */
	private List<V2TIMMessage> mMessageList;
	/**
	 * Replaced by the latest list on each successful getFriendApplicationList call.
	 */
	private List<V2TIMFriendApplication> mApplicationFriendList;

	/**
	 * Creates and sends an image message in one call. A missing "path" becomes an empty string,
	 * missing user and group ids stay null, priority defaults to 0 and onlineUserOnly to false.
	 */
	public void sendImageMessage(JSONObject obj, JSCallback jsCallback) {
		String imagePath = "";
		if (obj.containsKey("path")){
			imagePath = obj.getString("path");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		// Unlike createImage-style helpers, the result is not null-checked here and is not stored
		// in mCreateMessages, so it cannot be resent through sendMessage.
		V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(imagePath);

		// invokeAndKeepAlive keeps the script callback usable, so progress events and the final
		// result can all arrive on it. Script tells them apart by "type" ("...Progress" for
		// progress).
		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendImageMessageProgress");
				if (jsCallback != null) {
					// Progress events carry only "progress" and "type", with no "code".
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				// On failure msgId is always an empty string, so script should check "code" rather
				// than msgId.
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendImageMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				// Reports the message captured at creation, not the callback argument.
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendImageMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		// Runs right after the send is started, before any callback, so the list also holds
		// messages whose send later fails.
		mMessageList.add(message);
	}

	/**
	 * Builds a sound message without sending it. The returned object carries "createMessageId",
	 * which script passes to sendMessage later. Returns null when the SDK creates no message.
	 */
	public JSONObject createSoundMessage(JSONObject obj){
		String soundPath = "";
		if (obj.containsKey("path")){
			soundPath = obj.getString("path");
		}
		int duration = 0;
		if (obj.containsKey("duration")){
			duration = obj.getIntValue("duration");
		}
		V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(soundPath,duration);
		if (message != null){
			JSONObject messageObj = convertMessageToObj(message);
			// If mCreateMessages is null, the id is still returned but nothing is stored, so
			// sendMessage will not find it.
			String messageNO = generateMessageNO();
			messageObj.put("createMessageId",messageNO);
			if (mCreateMessages != null){
				mCreateMessages.put(messageNO,message);
			}
			return messageObj;
		}
		else{
			return null;
		}
	}

	/**
	 * Same flow as sendImageMessage. A missing "duration" is sent as 0.
	 */
	public void sendSoundMessage(JSONObject obj, JSCallback jsCallback) {
		String soundPath = "";
		if (obj.containsKey("path")){
			soundPath = obj.getString("path");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		int duration = 0;
		if (obj.containsKey("duration")){
			duration = obj.getIntValue("duration");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(soundPath, duration);

		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendSoundMessageProgress");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendSoundMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendSoundMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		mMessageList.add(message);
	}

	/**
	 * Builds a video message for a later sendMessage call. A missing "type", "duration" or
	 * "snapshotPath" becomes "", 0 and "".
	 */
	public JSONObject createVideoMessage(JSONObject obj) {
		String videoPath = "";
		if (obj.containsKey("path")){
			videoPath = obj.getString("path");
		}
		String videoType = "";
		if (obj.containsKey("type")){
			videoType = obj.getString("type");
		}
		int duration = 0;
		if (obj.containsKey("duration")){
			duration = obj.getIntValue("duration");
		}
		String snapshotPath = "";
		if (obj.containsKey("snapshotPath")){
			snapshotPath = obj.getString("snapshotPath");
		}

		V2TIMMessage message = V2TIMManager.getMessageManager().createVideoMessage(videoPath, videoType, duration, snapshotPath);
		if (message != null){
			JSONObject messageObj = convertMessageToObj(message);
			String messageNO = generateMessageNO();
			messageObj.put("createMessageId",messageNO);
			if (mCreateMessages != null){
				mCreateMessages.put(messageNO,message);
			}
			return messageObj;
		}
		else{
			return null;
		}
	}

	/**
	 * Same flow as sendImageMessage, with the video fields defaulted as in createVideoMessage.
	 */
	public void sendVideoMessage(JSONObject obj, JSCallback jsCallback) {
		String videoPath = "";
		if (obj.containsKey("path")){
			videoPath = obj.getString("path");
		}
		String videoType = "";
		if (obj.containsKey("type")){
			videoType = obj.getString("type");
		}
		String snapshotPath = "";
		if (obj.containsKey("snapshotPath")){
			snapshotPath = obj.getString("snapshotPath");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		int duration = 0;
		if (obj.containsKey("duration")){
			duration = obj.getIntValue("duration");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		V2TIMMessage message = V2TIMManager.getMessageManager().createVideoMessage(videoPath, videoType, duration, snapshotPath);

		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendVideoMessageProgress");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendVideoMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendVideoMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		mMessageList.add(message);
	}

	/**
	 * Builds a file message for a later sendMessage call. "path" and "fileName" default to empty
	 * strings.
	 */
	public JSONObject createFileMessage(JSONObject obj){
		String imagePath = "";
		if (obj.containsKey("path")){
			imagePath = obj.getString("path");
		}
		String fileName = "";
		if (obj.containsKey("fileName")){
			fileName = obj.getString("fileName");
		}
		V2TIMMessage message = V2TIMManager.getMessageManager().createFileMessage(imagePath,fileName);
		if (message != null){
			JSONObject messageObj = convertMessageToObj(message);
			String messageNO = generateMessageNO();
			messageObj.put("createMessageId",messageNO);
			if (mCreateMessages != null){
				mCreateMessages.put(messageNO,message);
			}
			return messageObj;
		}
		else{
			return null;
		}
	}

	/**
	 * Same flow as sendImageMessage. The variable named imagePath holds the file path.
	 */
	public void sendFileMessage(JSONObject obj, JSCallback jsCallback) {
		String imagePath = "";
		if (obj.containsKey("path")){
			imagePath = obj.getString("path");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		String fileName = "";
		if (obj.containsKey("fileName")){
			fileName = obj.getString("fileName");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		V2TIMMessage message = V2TIMManager.getMessageManager().createFileMessage(imagePath, fileName);

		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendFileMessageProgress");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendFileMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendFileMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		mMessageList.add(message);
	}

	/**
	 * Builds a location message for a later sendMessage call. Missing coordinates become 0.0, and
	 * getFloatValue narrows the JSON numbers to float.
	 */
	public JSONObject createLocationMessage(JSONObject obj){
		String des = "";
		if (obj.containsKey("des")){
			des = obj.getString("des");
		}
		float longitude = 0;
		if (obj.containsKey("longitude")){
			longitude = obj.getFloatValue("longitude");
		}
		float latitude = 0;
		if (obj.containsKey("latitude")){
			latitude = obj.getFloatValue("latitude");
		}
		V2TIMMessage message = V2TIMManager.getMessageManager().createLocationMessage(des,longitude,latitude);
		if (message != null){
			JSONObject messageObj = convertMessageToObj(message);
			String messageNO = generateMessageNO();
			messageObj.put("createMessageId",messageNO);
			if (mCreateMessages != null){
				mCreateMessages.put(messageNO,message);
			}
			return messageObj;
		}
		else{
			return null;
		}
	}

	/**
	 * Same flow as sendImageMessage, with coordinates defaulted to 0.0.
	 */
	public void sendLocationMessage(JSONObject obj, JSCallback jsCallback) {
		String des = "";
		if (obj.containsKey("des")){
			des = obj.getString("des");
		}
		float longitude = 0;
		if (obj.containsKey("longitude")){
			longitude = obj.getFloatValue("longitude");
		}
		float latitude = 0;
		if (obj.containsKey("latitude")){
			latitude = obj.getFloatValue("latitude");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		V2TIMMessage message = V2TIMManager.getMessageManager().createLocationMessage(des, longitude, latitude);

		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendLocationMessageProgress");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendLocationMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendLocationMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		mMessageList.add(message);
	}

	/**
	 * Sends a message created earlier by a create* method, found by "createMessageId". Sending
	 * options default as in the other send methods.
	 */
	public void sendMessage(JSONObject obj, JSCallback jsCallback) {
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		String createMessageId = null;
		if (obj.containsKey("createMessageId")){
			createMessageId = obj.getString("createMessageId");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		// When the id is missing or unknown, or mCreateMessages is null, nothing is sent and the
		// callback is never invoked.
		V2TIMMessage createMsg = null;
		if (mCreateMessages != null){
			for(String messageId : mCreateMessages.keySet()){
				if (messageId.equals(createMessageId)){
					createMsg = mCreateMessages.get(messageId);
					break;
				}
			}
		}

		if (createMsg != null){
			// Copies into locals that the anonymous callback can capture.
			V2TIMMessage finalCreateMsg = createMsg;
			String finalCreateMessageId = createMessageId;
			V2TIMManager.getMessageManager().sendMessage(createMsg, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
				@Override
				public void onProgress(int progress) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("progress", progress);
					jsonObject.put("type", "sendMessageProgress");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				}
				@Override
				public void onError(int code, String desc) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", code);
					jsonObject.put("errMsg", desc);
					jsonObject.put("msgId", "");
					jsonObject.put("type", "sendMessage");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				}
				@Override
				public void onSuccess(V2TIMMessage v2TIMMessage) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", 0);
					jsonObject.put("errMsg", "");
					jsonObject.put("msgId", finalCreateMsg.getMsgID());
					jsonObject.put("msg", convertMessageToObj(finalCreateMsg));
					// The stored message is dropped only after a successful send. After a failure
					// it stays, so the same createMessageId can be sent again.
					if (mCreateMessages != null){
						mCreateMessages.remove(finalCreateMessageId);
					}
					jsonObject.put("type", "sendMessage");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				}
			});
			// Added as soon as sending starts, as in the other send methods.
			mMessageList.add(createMsg);
		}
	}

	/**
	 * Deletes the users in "userIdList". A missing list means an empty request, and deleteType
	 * defaults to 0.
	 */
	public void deleteFromFriendList(JSONObject obj, JSCallback jsCallback)
	{
		JSONArray jsonArray = new JSONArray();
		if (obj.containsKey("userIdList")){
			jsonArray = obj.getJSONArray("userIdList");
		}
		// Elements are copied as they come from the JSON array, without conversion to strings.
		List userIdList = new ArrayList<>();
		for (Object item : jsonArray){
			userIdList.add(item);
		}
		int deleteType = 0;
		if (obj.containsKey("deleteType")){
			deleteType = obj.getIntValue("deleteType");
		}
		V2TIMManager.getFriendshipManager().deleteFromFriendList(userIdList, deleteType, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
			@Override
			public void onSuccess(List<V2TIMFriendOperationResult> result) {
				JSONObject jsonObject = new JSONObject();
				// If building the result throws JSONException, the trace is printed and script
				// receives no reply for this call.
				try {
					List infos = new ArrayList();
					for (V2TIMFriendOperationResult friendInfo : result) {
						JSONObject info = new JSONObject();
						info.put("userId", friendInfo.getUserID());
						info.put("resultCode", friendInfo.getResultCode());
						// resultInfo is left out of the item when the SDK gives none.
						if (friendInfo.getResultInfo() != null) {
							info.put("resultInfo", friendInfo.getResultInfo());
						}
						infos.add(info);
					}
					jsonObject.put("code", 0);
					jsonObject.put("errMsg", "");
					jsonObject.put("infos", infos);
					jsonObject.put("type", "deleteFromFriendList");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("type", "deleteFromFriendList");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
	}

	// 校验好友关系
	public void checkFriend(JSONObject obj, JSCallback jsCallback)
	{
		JSONArray jsonArray = new JSONArray();
		if (obj.containsKey("userIdList")){
			jsonArray = obj.getJSONArray("userIdList");
		}
		List userIdList = new ArrayList<>();
		for (Object item : jsonArray){
			userIdList.add(item);
		}
		int checkType = 0;
		if (obj.containsKey("checkType")){
			checkType = obj.getIntValue("checkType");
		}
		V2TIMManager.getFriendshipManager().checkFriend(userIdList, checkType, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
			@Override
			public void onSuccess(List<V2TIMFriendCheckResult> result) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", "");
				jsonObject.put("errMsg", "");
				List list = new ArrayList();
				for (V2TIMFriendCheckResult checkResult : result) {
					JSONObject item = new JSONObject();
					item.put("userId", checkResult.getUserID());
					item.put("resultCode", checkResult.getResultCode());
					item.put("resultInfo", checkResult.getResultInfo());
					// The SDK result type is exposed to script under the key "relationType".
					item.put("relationType", checkResult.getResultType());
					list.add(item);
				}
				jsonObject.put("list", list);
				jsonObject.put("type", "checkFriend");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}

			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("type", "checkFriend");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
	}

	// 获取好友申请列表
	public void getFriendApplicationList(JSCallback jsCallback)
	{
		V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
			@Override
			public void onSuccess(V2TIMFriendApplicationResult result) {
				JSONObject jsonObject = new JSONObject();
				try {
					mApplicationFriendList = result.getFriendApplicationList();
					List friendList = new ArrayList();
					for (V2TIMFriendApplication friendInfo : result.getFriendApplicationList()) {

						JSONObject info = new JSONObject();
						info.put("userId", friendInfo.getUserID());
						// Avatar, nickname, source and wording are only included when non-null, so
						// script must treat those keys as optional.
						if (friendInfo.getFaceUrl() != null)
							info.put("userAvatar", friendInfo.getFaceUrl());
						if (friendInfo.getNickname() != null)
							info.put("userName", friendInfo.getNickname());
						if (friendInfo.getAddSource() != null){
							info.put("addSource", friendInfo.getAddSource());
						}
						if (friendInfo.getAddWording() != null){
							info.put("addWording", friendInfo.getAddWording());
						}
						info.put("addTime", friendInfo.getAddTime());
						info.put("type", friendInfo.getType());
						friendList.add(info);
					}
					jsonObject.put("code", 0);
					jsonObject.put("errMsg", "");
					jsonObject.put("friendList", friendList);
					// unreadCount comes from the SDK result as a whole, not from the length of
					// friendList.
					jsonObject.put("unreadCount", result.getUnreadCount());
					jsonObject.put("type", "getFriendApplicationList");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("type", "getFriendApplicationList");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});

	}

}
