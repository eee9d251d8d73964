/*
 * Plain data holder for one notification as the app shows it: its channel, icon, texts and style.
 * The time defaults to when the object is built, and dismissible defaults to true.
 */
package com.telrozo.assistive.easy.touch.notification;

import android.content.Context;
import android.graphics.Bitmap;

public class NotificationInfo {
	public Channel channel;
	public Bitmap icon;
	public String title;
	public String subText;
	public String text;
	public boolean dismissible = true;
	public Style style = Style.NORMAL;
	public long time = System.currentTimeMillis();

	public static enum Channel {
		STATUSBAR, PROMPT
	}

	public static enum Style {
		NORMAL, MUSIC, PICTURE
	}

	public interface ActionListener {
		public void onAction(Context context, NotificationInfo info);
	}
}
