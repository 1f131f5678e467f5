/*
 * Collects title, message, button visibility, cancel rules and a callback through setters; show
 * then builds a fresh dialog from them, so setters must come before show to take effect. With a
 * callback set, confirm calls click(null) and cancel calls cancel, and neither closes the dialog,
 * leaving that to the callback. With no callback, both buttons just close it. The cancel listener
 * sends back-key and outside-touch cancels to the same cancel method.
 */
package com.fenrania.jimi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.BaseApp;
import com.tj.cn.commonutils.callback.DialogCallBack;

/**
 * A question or notice over the screen in front (BaseApp.activity): title, message, confirm
 * (callback click) and cancel (callback cancel; also when the dialog is cancelled by the back key
 * or a touch outside, where those are allowed). The callback closes the dialog itself.
 */
public class DialogTip {
    private final Context context;
    private Dialog dialog;
    private String title = "";
    private String message = "";
    /**
     * Null means the layout's own title colour is kept.
     */
    private Integer titleColor;
    /**
     * Takes a View visibility value such as VISIBLE or GONE, applied directly to the button.
     */
    private int showCancel = View.VISIBLE;
    private int showConfirm = View.VISIBLE;
    /**
     * Both default to false, so by default only the buttons close the tip.
     */
    private boolean canceledOnTouchOutside = false;
    private boolean canceledBackKey = false;
    private DialogCallBack callBack;

    public DialogTip() {
        this.context = BaseApp.activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIsShowCancel(int visibility) {
        this.showCancel = visibility;
    }

    public void setIsShowConfirm(int visibility) {
        this.showConfirm = visibility;
    }

    public void setCanceledOnTouchOutSide(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    public void setCanceledBackKey(boolean cancel) {
        this.canceledBackKey = cancel;
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tip);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title_tip);
        tvTitle.setText(title);
        if (titleColor != null) {
            tvTitle.setTextColor(titleColor);
        }
        ((TextView) dialog.findViewById(R.id.tv_message_tip)).setText(message);
        View cancel = dialog.findViewById(R.id.btn_cancel_tip);
        View confirm = dialog.findViewById(R.id.btn_confirm_tip);
        cancel.setVisibility(showCancel);
        confirm.setVisibility(showConfirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.cancel();
                } else {
                    dismissDialog();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Confirm passes null to click, so the callback gets no data from this dialog.
                    callBack.click(null);
                } else {
                    dismissDialog();
                }
            }
        });
        // When cancelable is false, the back key does nothing and no cancel reaches the listener
        // from it.
        dialog.setCancelable(canceledBackKey);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Fires only for back-key or outside-touch cancels, which the dialog dismisses by itself.
        // A button's dismissDialog is a dismiss, not a cancel, so it does not call cancel a second
        // time.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callBack != null) {
                    callBack.cancel();
                }
            }
        });
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing before show or once the tip is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The same as dismissDialog (GuideActivity_H's start refusal closes the tip with this name).
     */
    public void dismiss() {
        dismissDialog();
    }
}
