/*
 * Handles callbacks from the push SDK's intent service; only pass-through messages are acted on,
 * while every other callback logs or does nothing. A payload raises the unread counter in
 * MyApplication and shows it as the launcher badge. Its JSON is then parsed into JPshDomain, which
 * is broadcast with GetNewJPshReceiver's canonical class name as the action and stored under
 * JPshDomain's simple name.
 */
package com.bririrel.jsx.server;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.ELog;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.bririrel.jsx.MyApplication;
import com.bririrel.jsx.domain.JPshDomain;
import com.bririrel.jsx.receiver.GetNewJPshReceiver;
import com.bririrel.jsx.tools.Tools;

import me.leolin.shortcutbadger.ShortcutBadger;

public class GetUIJSXIntentService extends GTIntentService {
	
	@Override
	public void onReceiveServicePid(Context context, int pid) {
		ELog.i("GTIntentService", "onReceiveServicePid -> pid = " + pid);

	}
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		ELog.i("GTIntentService", "onReceiveMessageData -> " + "msgID = " + msg.getMessageId() + ",PayloadId=" + msg.getPayloadId() + ",Payload=" + (new String(msg.getPayload()))
				+ ",TaskId=" + msg.getTaskId()
				);
        // new String decodes the payload bytes with the platform default charset.
        parsePayload(context, new String(msg.getPayload()));
	}

	/**
	 * The badge count rises once per received message, before the payload is parsed.
	 */
	private JPshDomain parsePayload(Context context, String payload) {
		MyApplication.COUNT_NOREAD++;
		ShortcutBadger.applyCount(context, MyApplication.COUNT_NOREAD);
		JPshDomain mJPshDomain = Tools.getObjectFromGson(payload, JPshDomain.class);
		Intent intent = new Intent(GetNewJPshReceiver.class.getCanonicalName());
		intent.putExtra(JPshDomain.class.getSimpleName(), mJPshDomain);
		Tools.sendMyBroadCastReceiver(context, intent);
		return mJPshDomain;
	}
	
	@Override
	public void onReceiveClientId(Context context, String clientId) {
		ELog.i("GTIntentService", "onReceiveClientId -> clientid = " + clientId);
	}
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		ELog.i("GTIntentService", "onReceiveOnlineState -> online = " + online);

	}
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		ELog.i("GTIntentService", "onReceiveCommandResult -> cmdMessage = " + cmdMessage.getAction());

	}
	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
	}
	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
	}
}
