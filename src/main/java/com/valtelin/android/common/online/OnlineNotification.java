package com.valtelin.android.common.online;

import android.app.Notification;
import android.content.Context;

/**
 * A customized notification extension for use with online-enabled activities.
 *
 */
public class OnlineNotification extends Notification {
	public OnlineNotification(Context context, long when) {
		super(android.R.drawable.presence_online, "Logged in!", when);
		this.flags += FLAG_ONGOING_EVENT;
		this.flags += FLAG_NO_CLEAR;
	}
}
