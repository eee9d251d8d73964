/*
 * Wraps a theme package file on disk. Its Resources and package info are loaded once in the
 * constructor, so that drawables and the name can be looked up by resource name in the theme's
 * package. The lookups use the names bg_touch, selector_btn_assistive, preview and app_name.
 */
package com.telrozo.assistive.easy.touch.theme.mode;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.telrozo.assistive.easy.touch.util.AppUtils;
import com.telrozo.commcore.util.FileUtils;
import com.telrozo.commcore.util.GlobalContext;

public class LocalThemeModel extends ThemeModel {

    public static final Parcelable.Creator<LocalThemeModel> CREATOR = new Parcelable.Creator<LocalThemeModel>() {

        @Override
        public LocalThemeModel createFromParcel(Parcel source) {
            return new LocalThemeModel(source);
        }

        @Override
        public LocalThemeModel[] newArray(int size) {
            return new LocalThemeModel[size];
        }
    };

    private PackageInfo packageInfo;
    private Resources resource;
    private String themePath;

    public LocalThemeModel(String themePath) {
        this(themePath, null);
    }

    public LocalThemeModel(String themePath, PackageInfo packageInfo) {
        this.themePath = themePath;
        // If the file is missing, resource and packageInfo stay null, so the drawable getters
        // return null and the package name is empty.
        if (FileUtils.fileExists(themePath)) {
            this.resource = AppUtils.loadResourcesFromPath(GlobalContext.getContext(), themePath);
            // Package info passed in by the caller skips a second parse of the archive; otherwise
            // it is read from the file itself.
            if (packageInfo == null) {
                packageInfo = AppUtils.getArchivePackageInfo(GlobalContext.getContext(), themePath);
            }
            this.packageInfo = packageInfo;
        }
    }

    private String getPkgName() {
        return this.packageInfo == null ? "" : this.packageInfo.packageName;
    }

    /**
     * Only the path travels through a Parcel, so unparceling reruns the constructor and reloads
     * the resources and package info from the file.
     */
    protected LocalThemeModel(Parcel source) {
        this(source.readString());
    }

    public int describeContents() {
        return 0;
    }

    public Drawable getBgDrawable() {
        return this.resource == null ? null : AppUtils.getDrawableByName(this.resource, "bg_touch", getPkgName());
    }

    public Drawable getIconDrawable() {
        return this.resource == null ? null : AppUtils.getDrawableByName(this.resource, "selector_btn_assistive", getPkgName());
    }

    public String getName() {
        return AppUtils.getStringByName(this.resource, "app_name", getPkgName());
    }

    public Drawable getPreviewDrawable() {
        return this.resource == null ? null : AppUtils.getDrawableByName(this.resource, "preview", getPkgName());
    }

    public Resources getResource() {
        return this.resource;
    }

    /**
     * Always -1 for local themes, unlike the value the online model stores.
     */
    public long getStar() {
        return -1;
    }

    public String getThemePath() {
        return this.themePath;
    }

    public void setResource(Resources resource) {
        this.resource = resource;
    }

    public void setThemePath(String path) {
        this.themePath = path;
    }

    /**
     * The single string written here must stay matched with the single read in the Parcel
     * constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.themePath);
    }
}
