/*
 * Common parcelable base for local and online themes, exposing a name and a star value.
 */
package com.telrozo.assistive.easy.touch.theme.mode;

import android.os.Parcelable;

public abstract class ThemeModel implements Parcelable {

    public abstract String getName();

    public abstract long getStar();
}
