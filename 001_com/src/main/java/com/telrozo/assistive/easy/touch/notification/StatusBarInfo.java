/*
 * Adds the package, id, tag and raw notification that identify one status-bar entry.
 */
package com.telrozo.assistive.easy.touch.notification;

import android.app.Notification;

public class StatusBarInfo extends NotificationInfo {
	public String packageName;
	public Notification notification;
	public int id;
	public String tag;
}
