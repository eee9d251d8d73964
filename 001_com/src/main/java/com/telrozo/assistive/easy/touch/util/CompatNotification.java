/*
 * Collects notification fields through chained setters and builds a Notification with
 * Notification.Builder, calling build on API 16 and above and getNotification below that. Values
 * are only stored until build is called, except the large icon, which is decoded into a Bitmap as
 * soon as it is set.
 */
package com.telrozo.assistive.easy.touch.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Notification和Nitification.Builder兼容
 */
public class CompatNotification {
	private Context context;

	private int smallIconRes;
	private String ticker;
	private Bitmap largeIcon;
	private String contentText;
	private PendingIntent contentIntent;
	private int flags;
	private String contentTitle;

	public CompatNotification(Context context) {
		this.context = context;
	}

	public CompatNotification setSmallIcon(int res) {
		smallIconRes = res;
		return this;
	}

	public CompatNotification setTicker(String ticker) {
		this.ticker = ticker;
		return this;
	}

	public CompatNotification setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
		return this;
	}

	/**
	 * Below Honeycomb, if no small icon has been set yet, the large icon's resource also becomes
	 * the small icon. Calling setSmallIcon afterwards overrides it, so call order matters.
	 */
	public CompatNotification setLargeIcon(int res) {
		this.largeIcon = BitmapFactory.decodeResource(context.getResources(), res);
		if(smallIconRes==0 && Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			smallIconRes = res;
		}
		return this;
	}

	public CompatNotification setContentText(String contentText) {
		this.contentText = contentText;
		return this;
	}

	public CompatNotification setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
		return this;
	}

	public Notification build() {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setTicker(ticker).setSmallIcon(smallIconRes).setLargeIcon(largeIcon).setContentText(contentText)
				.setContentTitle(contentTitle).setContentIntent(contentIntent);

		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}

		// Replaces every flag the builder set with the stored value, which is 0 unless setFlags
		// was called.
		notification.flags = flags;

		return notification;
  }

	public CompatNotification setFlags(int flags) {
		this.flags = flags;
		return this;
	}
}
