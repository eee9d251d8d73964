/*
 * Receives posted and removed status-bar notifications, keeps the latest relevant one, and shows
 * or hides the floating window's red dot for it. Each callback is filtered through isRelevant and
 * shouldHide, then sent as a message to a main-looper handler. That way handlePosted and
 * handleRemoved run on the main thread. Display records are built from StatusBarNotification
 * objects and completed by NotificationParser. Cancelling and listing active notifications go
 * through the service passed to setService, and they do nothing, or return an empty list, until a
 * service is set.
 */
package com.telrozo.assistive.easy.touch.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.service.BubbleNotificationService;
import com.telrozo.assistive.easy.touch.util.NotificationFilter;

import java.util.ArrayList;
import java.util.List;

public class NotificationMonitor implements Handler.Callback {
	private static final String TAG = NotificationMonitor.class.getSimpleName();

	private BubbleNotificationService service;
	private Context context;
	private final Handler handler;

	/**
	 * Holds the most recent relevant posted notification. A removal clears it only when package,
	 * id and tag all match.
	 */
	private StatusBarNotification currentNotification;

	/**
	 * Tap handler for records. It fires the notification's content intent if there is one, logging
	 * any failure, then asks the system to cancel the entry whether or not the send worked.
	 * Records that are not StatusBarInfo are ignored.
	 */
	private NotificationInfo.ActionListener clickListener = new NotificationInfo.ActionListener() {
		@Override
		public void onAction(Context context, NotificationInfo info) {
			if (info instanceof StatusBarInfo) {
				try {
					PendingIntent intent = ((StatusBarInfo) info).notification.contentIntent;
					if (intent != null) {
						intent.send();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				cancelRecord((StatusBarInfo) info);
			}
		}
	};

	private NotificationMonitor(Context context) {
		this.context = context;
		// Bound to the main looper, so the red-dot updates in handleMessage run on the UI thread
		// whichever thread delivers the listener callbacks.
		this.handler = new Handler(Looper.getMainLooper(), this);
	}

	private static NotificationMonitor instance;

	/**
	 * Lazily created singleton. The context from the first call is kept for its whole life, and
	 * contexts passed later are ignored.
	 */
	public static NotificationMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationMonitor.class) {
				if (instance == null) {
					instance = new NotificationMonitor(context);
				}
			}
		}
		return instance;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void recordNotification(Notification notification) {
		StatusBarInfo record = new StatusBarInfo();
		record.channel = NotificationInfo.Channel.STATUSBAR;
		record.notification = notification;
		// The package is read from the content view, so the notification must have its contentView
		// set.
		record.packageName = record.notification.contentView.getPackage();
		record.time = System.currentTimeMillis();
		NotificationParser.getInstance(context).fillRecord(context, record);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private boolean isSameNotification(StatusBarNotification notification1, StatusBarNotification notification2) {
		boolean result = false;
		if (notification1 != null && notification2 != null) {
			try {
				result = notification1.getPackageName().equals(notification2.getPackageName())
						&& notification1.getId() == notification2.getId()
						&& TextUtils.equals(notification1.getTag(), notification2.getTag());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	private boolean shouldHide(String packageName, Notification notification) {
		boolean result = false;
		if (packageName != null && notification != null) {
			// Ongoing notifications are judged by NotificationFilter.isOngoingApp alone. All
			// others count only while the service setting is on and the package is not in the
			// configured set.
			if ((notification.flags & Notification.FLAG_ONGOING_EVENT) == Notification.FLAG_ONGOING_EVENT) {
				result = NotificationFilter.isOngoingApp(packageName, notification, context);
			} else {
				if (AppSettings.getInstance().isServiceEnabled()
						&& !NotificationFilter.isConfiguredPackage(packageName, context)) {
					result = true;
				}
			}
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void handleRemoved(StatusBarNotification notification) {
		if (isSameNotification(currentNotification, notification)) {
			FloatingWindowManager.getInstance(context).hideRedDot();
			currentNotification = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void handlePosted(StatusBarNotification notification) {
		// Replaces any earlier current notification, so only the latest posted one is tracked.
		this.currentNotification = notification;
		try {
			// Analytics failures are caught so they cannot stop the red dot from being shown.
			AnalyticsReporter.getInstance().logEvent("special_receive_notification",
					AnalyticsReporter.createValueMap(notification.getPackageName()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		FloatingWindowManager.getInstance(context).showRedDot();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private boolean isRelevant(StatusBarNotification notification) {
		// A null notification or a null package counts as not relevant.
		boolean result = false;
		if (notification != null) {
			final String packageName = notification.getPackageName();
			if (packageName != null) {
				result = shouldHide(packageName, notification.getNotification());
			}
		}
		return result;
	}

	private boolean isEnabled() {

		return AppSettings.getInstance().isServiceEnabled();
	}

	private boolean isSupported() {

		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void onNotificationPosted(StatusBarNotification notification) {
		if (isEnabled()) {
			Log.e(TAG, "onNotificationPosted");
			if (isRelevant(notification)) {
				// The what value 1 routes to handlePosted, 3 routes removals, and 2 routes raw
				// Notification objects to recordNotification.
				Message.obtain(handler, 1, notification).sendToTarget();
			}
		}
	}

	public void cancelRecord(StatusBarInfo record) {
		// Cancelling needs API 18 or later and a bound service; otherwise the call is silently
		// dropped.
		if (record != null && isSupported() && isServiceBound()) {
			cancelNotification(record.packageName, record.tag, record.id);
		}
	}

	public void setService(BubbleNotificationService bubbleNotificationService) {

		this.service = bubbleNotificationService;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void cancelNotification(String packageName, String tag, int id) {
		if (isServiceBound()) {
			try {
				service.cancelNotification(packageName, tag, id);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public boolean isServiceBound() {

		return this.service != null;
	}

	public void onNotificationRemoved(StatusBarNotification notification) {
		if (isEnabled()) {
			Log.e(TAG, "onNotificationRemoved");
			if (isRelevant(notification)) {
				Message.obtain(handler, 3, notification).sendToTarget();
			}
		}
	}

	public boolean hasCurrentNotification() {
		return this.currentNotification != null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public StatusBarInfo getCurrentRecord() {
		// Builds a fresh record on each call, or returns null when nothing is current. The time
		// comes from the post time, which is nonzero, so fillRecord keeps it.
		final StatusBarNotification notification = this.currentNotification;
		if (notification == null) {
			return null;
		}
		StatusBarInfo record = new StatusBarInfo();
		record.channel = NotificationInfo.Channel.STATUSBAR;
		record.notification = notification.getNotification();
		record.time = notification.getPostTime();
		record.id = notification.getId();
		record.packageName = notification.getPackageName();
		record.tag = notification.getTag();
		return NotificationParser.getInstance(context).fillRecord(context, record);
	}

	public void clearCurrent() {
		this.currentNotification = null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public List<StatusBarInfo> getActiveRecords() {
		if (this.service == null) {
			return new ArrayList<StatusBarInfo>();
		} else {
			List<StatusBarInfo> list = new ArrayList<StatusBarInfo>();
			// Any exception ends the scan silently and returns the records collected so far.
			try {
				StatusBarNotification[] all = service.getActiveNotifications();
				for (StatusBarNotification notification : all) {
					// Keeps non-ongoing notifications whose package is outside the configured set.
					// This is the same package test shouldHide applies to non-ongoing entries, but
					// without its service-enabled check.
					if ((notification.getNotification().flags & Notification.FLAG_ONGOING_EVENT) == 0
							&& !NotificationFilter.isConfiguredPackage(notification.getPackageName(), context)) {
						StatusBarInfo record = new StatusBarInfo();
						record.channel = NotificationInfo.Channel.STATUSBAR;
						record.notification = notification.getNotification();
						record.time = notification.getPostTime();
						record.id = notification.getId();
						record.packageName = notification.getPackageName();
						record.tag = notification.getTag();
						list.add(NotificationParser.getInstance(context).fillRecord(context, record));
					}
				}
			} catch (Exception ex) {
			}
			return list;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void cancelAll() {
		if (this.service != null) {
			try {
				this.service.cancelAllNotifications();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == 1) {
			handlePosted((StatusBarNotification) message.obj);
		} else if (message.what == 3) {
			handleRemoved((StatusBarNotification) message.obj);
		} else if (message.what == 2) {
			recordNotification((Notification) message.obj);
		}
		// Returning false lets the Handler's own handleMessage run next, which does nothing for a
		// plain Handler.
		return false;
	}
}
