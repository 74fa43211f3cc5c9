/*
 * Builds a loading dialog from the progress_loading layout, shows it at once, and later dismisses
 * it. The dialog fills the screen width, wraps its height and sits centered, with an optional tip
 * text. Callers keep the Dialog returned by createLoadingDialog and pass it back to closeDialog.
 */
package com.ixrirex.zerodistance.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrirex.zerodistance.R;

public class ProgressUtil {

    private ProgressUtil() {
    }


    /**
     * 得到自定义的progressDialog
     *
     * @param message
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        View v = LayoutInflater.from(context).inflate(R.layout.progress_loading, null);// 得到加载view
        // The view with id progress_loading_view becomes the dialog content below; v itself is
        // only used for these lookups.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.progress_loading_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

        if (tipTextView != null) {
            // A null or empty message hides the tip with GONE, so it takes no space instead of
            // showing a blank label.
            if (message == null || message.length() == 0) {
                tipTextView.setVisibility(View.GONE);
            } else {
                tipTextView.setText(message);// 设置加载信息
                tipTextView.setVisibility(View.VISIBLE);
            }
        }

        Dialog loadingDialog = new Dialog(context, R.style.ZDProgressStyle);// 创建自定义样式dialog

        // The back key cancels the dialog, but taps outside it do not.
        loadingDialog.setCancelable(true);// 可以用"返回键"取消
        loadingDialog.setCanceledOnTouchOutside(false);//外部不可点击到
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        // The window attributes are set after setContentView, and they give full width, wrapped
        // height and center gravity.
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        // The dialog is already showing when it is returned, so callers need not call show().
        loadingDialog.show();

        return loadingDialog;
    }

    public static void closeDialog(Dialog mDialogUtils) {
        // A null dialog or one no longer showing is ignored, so calling this twice is harmless.
        if (mDialogUtils != null && mDialogUtils.isShowing()) {
            mDialogUtils.dismiss();
        }
    }


}
