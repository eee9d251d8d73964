/*
 * Works over a fixed list of Fragment objects: for each entry it gets a fresh `n` from the `l`,
 * calls `c` on the entry at the given index and `b` on every other entry, then calls `a` on that
 * `n`, and finally stores the index in `c`. An index outside the list makes every entry get `b`.
 */
package com.flyco.tablayout.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.n;

import java.util.ArrayList;

public class a {

    private ArrayList<Fragment> b;
    private l a;
    private int c;

    public a(l a, ArrayList<Fragment> b) {
        this.a = a;
        this.b = b;
    }

    /**
     * 显示指定位置的 Fragment, 隐藏其余
     */
    public void a(int position) {
        for (int i = 0; i < b.size(); i++) {
            n ft = a.a();
            Fragment fragment = b.get(i);
            if (i == position) {
                ft.c(fragment);
            } else {
                ft.b(fragment);
            }
            ft.a();
        }
        c = position;
    }

}
