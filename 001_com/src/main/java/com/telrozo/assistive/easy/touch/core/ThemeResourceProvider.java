/*
 * Resolves drawables and bitmaps by name, looking first in a theme package loaded from a file path
 * and falling back to the app's own resources. A single instance subscribes to the EventBus. A
 * theme apply event reloads the package and calls refresh on each registered listener on the main
 * thread. Listeners are weak keys, so registering one does not keep it alive.
 */
package com.telrozo.assistive.easy.touch.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.event.ThemeApplyEvent;
import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.control.ThemeResources;
import com.telrozo.assistive.easy.touch.util.AppUtils;
import com.telrozo.commcore.util.FileUtils;

import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ThemeResourceProvider implements ThemeResources {
	private PackageInfo libPackageInfo;
	private Resources resources;
	private Resources libResources;
	private String packageName;
	private Context context;
	/**
	 * Used as a weak set: only the keys matter and the values are null.
	 */
	private Map<Refreshable, ?> listeners;
	private static volatile ThemeResources instance;
	private Handler mainHandler;

	/**
	 * Asks the theme package first, and on 0 asks the app. A name only the app defines returns the
	 * app's id. A name the theme defines returns the theme's id, which the loaders then recognise.
	 * The result is 0 when neither source has the name.
	 */
	private int resolveResourceId(String name, String type) {
		int resId = 0;
		if (resources != null || libResources != null) {
			if (libResources != null) resId = libResources.getIdentifier(name, type, libPackageInfo.packageName);
			if (resId == 0) resId = resources.getIdentifier(name, type, packageName);
		}
		return resId;
	}


	private ThemeResourceProvider(Context context) {
		this.context = context;
		mainHandler = new Handler(Looper.getMainLooper());
		listeners = new WeakHashMap<>();
		resources = this.context.getResources();
		packageName = this.context.getPackageName();
		EventBus.getDefault().register(this);
		loadThemePackage(AppSettings.getInstance().getThemeId());
	}


	/**
	 * Double-checked locking over the volatile field creates exactly one instance, bound to the
	 * application context.
	 */
	public static ThemeResources getInstance(Context context) {
		if (instance == null) {
			synchronized (ThemeResourceProvider.class) {
				if (instance == null) {
					instance = new ThemeResourceProvider(context.getApplicationContext());
				}
			}
		}
		return instance;
	}


	/**
	 * Notifies at once on the main thread, otherwise posts the notification there, because
	 * notifyThemeUpdated throws off the main thread.
	 */
	private void dispatchThemeUpdate() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyThemeUpdated();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyThemeUpdated();
				}
			});
		}
	}


	private void notifyThemeUpdated() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("performDispatchThemeUpdated need invoke in main thread");
		}
		for (Refreshable listener : listeners.keySet()) {
			if (null != listener) {
				if (shouldNotify(listener)) {
					listener.refresh();
				}
			}
		}
	}

	private boolean shouldNotify(Refreshable listener) {
		return true;
	}


	/**
	 * A path with no file clears the theme resources, so lookups use the app alone. libPackageInfo
	 * keeps its old value, but it is only read while libResources is non-null.
	 */
	private void loadThemePackage(String themePackageFile) {
		if (FileUtils.fileExists(themePackageFile)) {
			libResources = AppUtils.loadResourcesFromPath(context, themePackageFile);
			libPackageInfo = context.getPackageManager().getPackageArchiveInfo(themePackageFile, PackageManager.GET_ACTIVITIES);
		} else {
			libResources = null;
		}
	}


	// Interface Implement

	@Override
	public Drawable loadDrawable(String name) {
		// Returns null when neither source knows the name or when loading throws.
		Drawable drawable = null;
		int resId = resolveResourceId(name, "drawable");
		if (resId != 0) {
			Drawable customDrawable = null;
			// The id is the theme's only when the theme resolves the name to it.
			if (libResources != null && resId == libResources.getIdentifier(name, "drawable", libPackageInfo.packageName)) {
				try {
					customDrawable = libResources.getDrawable(resId);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
			try {
				// Without the theme's drawable, the app's resources give their own for the name.
				drawable = customDrawable == null ? resources.getDrawable(resources.getIdentifier(name, "drawable", packageName)) : customDrawable;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return drawable;
	}


	@Override
	public void addRefreshListener(Refreshable refreshable) {
		// Null and already-registered listeners are ignored.
		if (null != refreshable && !listeners.containsKey(refreshable)) {
			listeners.put(refreshable, null);
		}
	}


	@Override
	public Bitmap loadBitmap(String name) {
		// Same theme-first choice as loadDrawable, but decoded with BitmapFactory; any exception
		// yields null.
		Bitmap bitmap = null;
		try {
			int resId = resolveResourceId(name, "drawable");
			if (resId != 0) {
				Bitmap customBitmap = null;
				if (libResources != null && resId == libResources.getIdentifier(name, "drawable", libPackageInfo.packageName)) {
					customBitmap = BitmapFactory.decodeResource(libResources, resId);
				}
				bitmap = customBitmap == null ? BitmapFactory.decodeResource(resources, resources.getIdentifier(name, "drawable", packageName)) : customBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}


	/**
	 * EventBus delivers on the posting thread by default, which is why the refresh goes through
	 * dispatchThemeUpdate.
	 */
	@Subscribe
	@Override
	public void onThemeApplyEvent(ThemeApplyEvent event) {
		loadThemePackage(event.themePath);
		dispatchThemeUpdate();
	}


}
