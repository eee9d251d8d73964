/*
 * Holds the metadata of a theme offered online: id, name, image URLs for background, preview and
 * icon, a download value and a star count. The empty constructor and setters allow the fields to
 * be filled one at a time. The Parcel constructor and writeToParcel carry all seven fields.
 */
package com.telrozo.assistive.easy.touch.theme.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class OnlineThemeModel extends ThemeModel {

    public static final Parcelable.Creator<OnlineThemeModel> CREATOR = new Parcelable.Creator<OnlineThemeModel>() {

        @Override
        public OnlineThemeModel createFromParcel(Parcel source) {
            return new OnlineThemeModel(source);
        }

        @Override
        public OnlineThemeModel[] newArray(int size) {
            return new OnlineThemeModel[size];
        }
    };

    private String bg;
    private String download;
    private String icon;
    private String id;
    private String name;
    private String preview;
    private long star;

    /**
     * Leaves every string null and star at 0 until the setters are called.
     */
    public OnlineThemeModel() {

    }

    /**
     * Fields are read in the order writeToParcel writes them: id, name, bg, preview, icon,
     * download, then star; changing one order without the other shifts every value.
     */
    protected OnlineThemeModel(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.bg = source.readString();
        this.preview = source.readString();
        this.icon = source.readString();
        this.download = source.readString();
        this.star = source.readLong();
    }

    public int describeContents() {
        return 0;
    }

    public String getBg() {
        return this.bg;
    }

    public String getDownload() {
        return this.download;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPreview() {
        return this.preview;
    }

    public long getStar() {
        return this.star;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setStar(long star) {
        this.star = star;
    }

    /**
     * The order here must match the Parcel constructor, so a new field has to go in at the same
     * position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.bg);
        dest.writeString(this.preview);
        dest.writeString(this.icon);
        dest.writeString(this.download);
        dest.writeLong(this.star);
    }
}
