/*
 * Turns a raw Notification into display data. fillRecord fills a StatusBarInfo with an icon, the
 * app label as subText, and a title and text. The icon and texts are pulled partly by reflection
 * over the content view's RemoteViews action list, reading each ReflectionAction's method name and
 * value. The notification extras are the first icon source and have the last word on text. The
 * singleton keeps the context from the latest getInstance call: extractIcon uses that stored
 * context for package contexts and view inflation, while other lookups use the context passed in.
 */
package com.telrozo.assistive.easy.touch.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationParser {
	private static final String TAG = NotificationParser.class.getSimpleName();

	private static NotificationParser instance;

	private Context context;

	private NotificationParser() {
		this.iconCache = new HashMap<String, WeakReference<Bitmap>>();
	}

	/**
	 * Icon sources are tried in order and the first non-null bitmap wins. The order is: the large
	 * icon in extras, the first setImageResource action that resolves to a bitmap, the first
	 * launcher activity's icon, and last any ImageView bitmap in the inflated content view. A null
	 * notification, package or content view skips all sources.
	 */
	private Bitmap extractIcon(Notification notification, Context context, String packageName, RemoteViews contentView) {
		Bitmap bitmap = null;
		if (notification != null && packageName != null && contentView != null) {
			try {
				// for LargeIcon
				bitmap = (Bitmap) notification.extras.getParcelable(Notification.EXTRA_LARGE_ICON);
				Log.e(TAG, "extras bitmap = " + bitmap);
			} catch (Exception ex) {
				Log.e(TAG, "extras bitmap exception");
			} catch (IllegalAccessError ex) {
			} catch (NoSuchFieldError ex) {
			} catch (Error ex) {
			}
			// icon resources set through RemoteViews.setImageResource
			Object property = getReflectedField(RemoteViews.class.getName(), "mActions", contentView);
			if (property != null && property instanceof List<?>) {
				for (Object action : (List<?>) property) {
					if (action.getClass().getName().equals("android.widget.RemoteViews$ReflectionAction")) {
						Object methodNameValue = getReflectedField("android.widget.RemoteViews$ReflectionAction", "methodName", action);
						if (methodNameValue != null && methodNameValue instanceof String
								&& ((String) methodNameValue).equals("setImageResource")) {
							Object valueProperty = getFieldValue(action, "value");
							if (valueProperty != null && valueProperty instanceof Integer) {
								final int idRes = (Integer) valueProperty;
								Context iconContext = null;
								try {
									// The resource id belongs to the posting app, so it must be
									// resolved against a context for that package rather than this
									// app's.
									iconContext = this.context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (iconContext != null) {
									Bitmap bmp = null;
									try {
										Drawable drawable = iconContext.getResources().getDrawable(idRes);
										if (drawable != null && drawable instanceof BitmapDrawable) {
											bmp = ((BitmapDrawable) drawable).getBitmap();
											if (bmp != null && bitmap == null) {
												bitmap = bmp;
												Log.e(TAG, "RemoteViews$ReflectionAction = " + bmp);
											}
										}
									} catch (Resources.NotFoundException ex) {
										Log.w(TAG, "bitmap resources not found");
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			}

			if (bitmap == null) {
				try {
					PackageManager packageManager = context.getPackageManager();
					Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
					List<ResolveInfo> infos = queryLaunchActivities(context, launchIntent);
					if (infos != null && infos.size() > 0) {
						Drawable iconDrawable = infos.get(0).loadIcon(packageManager);
						if (iconDrawable != null && iconDrawable instanceof BitmapDrawable) {
							bitmap = ((BitmapDrawable) iconDrawable).getBitmap();
							Log.e(TAG, "get application icon = " + bitmap);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (bitmap == null) {
				// Inflating the RemoteViews into a throwaway frame yields real views, and the
				// first ImageView bitmap found depth-first is used.
				View view = contentView.apply(this.context, new FrameLayout(this.context));
				bitmap = findBitmapInView(view);
				Log.e(TAG, "get icon from view = " + bitmap);

			}
		}
		if (bitmap != null) {
			// The radius is half the width, so a 96x96 icon gets radius 48 and becomes a circle.
			bitmap = roundBitmap(bitmap, bitmap.getWidth() / 2f);
		}
		return bitmap;
	}

	/**
	 * Draws an opaque rounded rectangle as a mask on a transparent canvas of the same size. The
	 * source is then painted with SRC_IN, so only pixels inside the mask survive. The input bitmap
	 * is not drawn on.
	 */
	public static Bitmap roundBitmap(Bitmap bmp, float radius) {
		final int width = bmp.getWidth();
		final int height = bmp.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);
		return output;
	}

	/**
	 * Depth-first search that returns the bitmap of the first ImageView holding a BitmapDrawable.
	 * Other views and drawables are skipped, and null means nothing was found.
	 */
	private Bitmap findBitmapInView(View view) {
		if (view != null) {
			Log.e(TAG, "view instanceof ViewGroup = " + (view instanceof ViewGroup));
			if (view instanceof ViewGroup) {
				final int childCount = ((ViewGroup) view).getChildCount();
				for (int i = 0; i < childCount; i++) {
					Bitmap result = findBitmapInView(((ViewGroup) view).getChildAt(i));
					if (result != null) {
						return result;
					}
				}
			} else if (view instanceof ImageView) {
				Drawable drawable = ((ImageView) view).getDrawable();
				if (drawable != null && drawable instanceof BitmapDrawable) {
					return ((BitmapDrawable) drawable).getBitmap();
				}
			}
		}
		return null;
	}

	private HashMap<String, WeakReference<Bitmap>> iconCache;

	public static NotificationParser getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationParser.class) {
				if (instance == null) {
					instance = new NotificationParser();
				}
			}
		}
		// The context is replaced on every call, so extractIcon later uses the context of the most
		// recent caller.
		instance.setContext(context);
		return instance;
	}

	/**
	 * Looks only at fields declared by the object's exact runtime class, not inherited ones. It
	 * returns null when the field is absent or unreadable.
	 */
	private static Object getFieldValue(Object objSrc, String fieldName) {
		Object result = null;
		Class<?> targetClass = objSrc.getClass();
		if (targetClass != Object.class) {
			try {
				Field field = targetClass.getDeclaredField(fieldName);
				field.setAccessible(true);
				result = field.get(objSrc);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The field is looked up on the named class rather than the object's own class, so a field
	 * declared there can be read from any instance. A missing class gives null with a stack trace;
	 * a missing field gives null silently.
	 */
	private static Object getReflectedField(String className, String fieldName, Object contentView) {
		Class<?> targetClass = null;
		try {
			targetClass = Class.forName(className);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		Object result = null;
		if (targetClass != Object.class) {
			try {
				Field field = targetClass.getDeclaredField(fieldName);
				field.setAccessible(true);
				result = field.get(contentView);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	public static String getAppLabel(Context context, String packageName) {
		String result = null;
		final PackageManager packageManager = context.getPackageManager();
		try {
			// Returns null when the package is not installed.
			result = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return result;

	}

	public static List<ResolveInfo> queryLaunchActivities(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
	}

	/**
	 * Builds title and text in passes, each able to overwrite the previous one: per setText
	 * action, then the exactly-two-texts rule, then the extras. Ticker text is split on a
	 * full-width colon, so a ticker of Shop：Sale today gives sender Shop and body Sale today. A
	 * setText value Shop then becomes the title because it starts with the sender.
	 */
	public static void parseText(Notification notification, String packageName, RemoteViews contentView, NotificationInfo prop) {
		if (notification != null && packageName != null && contentView != null && prop != null) {
			Object property = getReflectedField(RemoteViews.class.getName(), "mActions", contentView);
			List<String> texts = new ArrayList<String>();
			if (property != null && property instanceof List<?>) {
				for (Object action : (List<?>) property) {
					try {
						if (action.getClass().getName().equals("android.widget.RemoteViews$ReflectionAction")) {
							Object methodNameValue = getReflectedField("android.widget.RemoteViews$ReflectionAction", "methodName", action);
							if (methodNameValue != null && methodNameValue instanceof String
									&& ((String) methodNameValue).equals("setText")) {
								final Object text = getFieldValue(action, "value");
								// Concatenating with an empty string turns a null value into the
								// string null, which isEmpty counts as empty, so null texts are
								// skipped.
								if (!isEmpty(text + "")) {
									texts.add(text + "");
								}
								if (!isEmpty(text + "")) {
									final CharSequence chars = notification.tickerText;
									String sender = null;
									if (chars != null) {
										String[] messages = chars.toString().split("：");
										if (messages.length > 0) {
											sender = messages[0];
										}
										if (messages.length == 2) {
											prop.text = messages[1];
										}
									}
									Log.e(TAG, "tickerText = " + chars + "  text = " + text);
									// 带有该文本的item 为title
									if (chars == null || chars.toString().startsWith(text + "")
											|| (sender != null && (text + "").startsWith(sender))) {
										prop.title = text + "";
									} else {
										if (prop.text == null && !isEmpty(prop.title)) {
											prop.text = text + "";
										}
									}
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// With exactly two non-empty texts, the first becomes the title and the second the
				// text, overriding the ticker-based choices above.
				if (texts.size() == 2) {
					prop.title = texts.get(0);
					prop.text = texts.get(1);
				}

				try {
					Bundle extras = notification.extras;
					String title = extras.getString(Notification.EXTRA_TITLE);
					// The extras title replaces the current one unless a title was already found
					// and the extras title is empty.
					if (!isEmpty(prop.title) && isEmpty(title)) {

					} else {
						prop.title = title;
					}
					CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
					// A null EXTRA_TEXT becomes the string null here, so prop.text is left as it
					// was.
					title = text + "";
					if (!isEmpty(title)) {
						prop.text = title;
					}
				} catch (Exception ex) {

				} catch (IllegalAccessError ex) {
				} catch (NoSuchFieldError ex) {
					ex.printStackTrace();
				} catch (Error ex) {
				}
			}
		}
	}

	private static boolean isEmpty(String text) {
		// The literal null counts as empty because callers build strings by concatenation, which
		// renders null that way.
		return text == null || "".equals(text) || "null".equals(text);
	}

	public StatusBarInfo fillRecord(Context context, StatusBarInfo record) {
		final Notification notification = record.notification;
		final String packageName = record.packageName;
		final RemoteViews contentView = notification.contentView;
		record.channel = NotificationInfo.Channel.STATUSBAR;
		// A zero time is replaced by the notification's own when value.
		if (record.time == 0) {
			record.time = notification.when;
		}
		record.icon = extractIcon(notification, context, packageName, contentView);
		record.subText = getAppLabel(context, packageName);
		parseText(notification, packageName, contentView, record);
		return record;
	}

	public void setContext(Context context) {
		this.context = context;

	}

}
