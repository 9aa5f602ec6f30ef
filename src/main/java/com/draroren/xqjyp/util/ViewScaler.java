package com.draroren.xqjyp.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Sizes views as fractions of the screen width. */
public class ViewScaler {

    /** Width = widthRatio x screen width, height = heightRatio x screen width. */
    public static void scaleView(Context context, View view, float widthRatio, float heightRatio) {
        int screenWidth = screenWidth(context);
        ViewGroup.LayoutParams params = layoutParams(view);
        params.width = Math.round(screenWidth * widthRatio);
        params.height = Math.round(screenWidth * heightRatio);
        view.setLayoutParams(params);
    }

    /** Width = widthRatio x screen width; the height is left as it is. */
    public static void scaleView(Context context, View view, float widthRatio) {
        ViewGroup.LayoutParams params = layoutParams(view);
        params.width = Math.round(screenWidth(context) * widthRatio);
        view.setLayoutParams(params);
    }

    private static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static ViewGroup.LayoutParams layoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }
}
