package com.ixrirex.zerodistance.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog showing a caller's view, centred. Callers look up the buttons in that view and dismiss
 * the dialog themselves.
 */
public class MyDialog extends Dialog {

    /**
     * The window wraps the view.
     */
    public MyDialog(Context context, View layout, int style) {
        this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, layout, style);
    }

    /**
     * width and height are the window size in pixels.
     */
    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
