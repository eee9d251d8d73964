/*
 * Panel view for one notification. It shows the icon, title and text, and a time label that stays
 * invisible while hideTime is set. setNotification fills the views and hides the title or text row
 * when its value is null. The views are looked up in onLayoutReady, which the constructor calls
 * after the parent constructor has run with the layout resource.
 */
package com.telrozo.assistive.easy.touch.notification;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.util.TimeUtils;

public class NotificationTitleView extends PanelView {
	private ImageView iconView;
	private TextView titleView;
	private TextView textView;
	private TextView timeView;
	private boolean hideTime = true;

	public NotificationTitleView(Context context) {
		this(context, R.layout.bb_notification_title_layout);
	}

	public NotificationTitleView(Context context, int layoutRes) {
		super(context, layoutRes);
		onLayoutReady();
	}

	@Override
	protected void onLayoutReady() {
		iconView = (ImageView) findViewById(R.id.bd_l_n_icon);
		titleView = (TextView) findViewById(R.id.bd_l_n_title);
		textView = (TextView) findViewById(R.id.bd_l_n_text);
		timeView = (TextView) findViewById(R.id.bd_l_n_time);
		if (hideTime) {
			timeView.setVisibility(View.INVISIBLE);
		}
	}

	public void updateTime(long time) {
		if (!hideTime) {
			// A time under one minute old shows the just-now string. Otherwise it shows the hour
			// and a zero-padded minute, so hour 9 and minute 5 on a 12-hour clock give 9:05AM.
			if (System.currentTimeMillis() - time < 60 * 1000) {
				timeView.setText(getResources().getString(R.string.bb_notification_just_now));
			} else {
				TimeUtils.TimeInfo info = TimeUtils.getTimeInfo(context, time);

				String timeStr = info.hour + ":" + ((info.minute < 10) ? ("0" + info.minute) : info.minute);
				if (info.use12Hour) {
					timeStr += (info.isAm ? "AM" : "PM");
				}
				timeView.setText(timeStr);
			}
		}
	}

	@Override
	public void setNotification(NotificationInfo notification) {
		super.setNotification(notification);
		if (notification != null) {
			if (notification.icon != null) {
				// A null icon clears the image, so a reused view does not keep the previous
				// notification's icon.
				iconView.setImageDrawable(new BitmapDrawable(getResources(), notification.icon));
			} else {
				iconView.setImageDrawable(null);
			}
			if (notification.title != null) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(notification.title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			if (notification.text != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(notification.text);
			} else {
				textView.setVisibility(View.GONE);
			}
			updateTime(notification.time);
		}
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}
}
