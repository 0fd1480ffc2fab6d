package com.dorronor.mall;

import android.widget.Toast;

public class ToastUtil {
    /** Shows a string resource as a short toast: the debug messages of the web bridge. */
    public static void debugShow(int resId) {
        Toast.makeText(MallApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
