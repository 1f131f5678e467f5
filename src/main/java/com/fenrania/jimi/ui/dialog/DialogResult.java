/*
 * Builds a dialog on each show from the result given at construction, filling in the pile number
 * and a multi-line summary from content. Each of the three buttons first closes the dialog through
 * close. It then reports to the callback, if one is set, passing the same result and, for the
 * upload buttons, one of the two upload constants. The callback is read at click time, so
 * setCallBack may come before or after show.
 */
package com.fenrania.jimi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.BaseApp;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.Result_DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

/**
 * A pile result's details over the screen in front (BaseApp.activity), with its two uploads: the
 * process rows (callback click(result, 2)) and the result itself (click(result, 1)). Either
 * button, and the close button (callback cancel), closes the dialog first.
 */
public class DialogResult {
    /**
     * These are the values passed as the second argument of click: the process button sends
     * UPLOAD_PROCESS and the result button sends UPLOAD_RESULT.
     */
    public static final int UPLOAD_RESULT = 1;
    public static final int UPLOAD_PROCESS = 2;

    private final Context context;
    /**
     * Captured once; content reads its fields only when show runs, so changes made to the object
     * before show appear in the dialog.
     */
    private final ResultModel result;
    private Dialog dialog;
    private Result_DialogCallBack callBack;

    public DialogResult(ResultModel result) {
        this.context = BaseApp.activity;
        this.result = result;
    }

    public void setCallBack(Result_DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_result);
        ((TextView) dialog.findViewById(R.id.tv_pileNo_result))
                .setText("桩号：" + (result.getPileNo() == null ? "" : result.getPileNo()));
        ((TextView) dialog.findViewById(R.id.tv_content_result)).setText(content());
        dialog.findViewById(R.id.btn_uploadProcess_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the callback, so the dialog is gone by the time the upload or
                // cancel handling runs.
                close();
                if (callBack != null) {
                    callBack.click(result, UPLOAD_PROCESS);
                }
            }
        });
        dialog.findViewById(R.id.btn_uploadResult_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (callBack != null) {
                    callBack.click(result, UPLOAD_RESULT);
                }
            }
        });
        dialog.findViewById(R.id.btn_cancel_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (callBack != null) {
                    callBack.cancel();
                }
            }
        });
        dialog.show();
    }

    private void close() {
        // Guarded, so a call when the dialog is missing or already dismissed does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Design length, depth, verticality and both deviations use the 0.00 pattern, while the
     * diameter and the count of process rows are printed as they are. Each time pair shows a start
     * and an end through TimeConvert, for example sinking start to sinking end.
     */
    private String content() {
        return "设计桩长：" + DecimalConvert.numberFormat(result.getDpLength(), "0.00") + "m\n"
                + "成桩深度：" + DecimalConvert.numberFormat(result.getPileDepth(), "0.00") + "m\n"
                + "桩径：" + result.getPileDiameter() + "mm\n"
                + "垂直度：" + DecimalConvert.numberFormat(result.getVerticality(), "0.00") + "%\n"
                + "偏差X/Y：" + DecimalConvert.numberFormat(result.getHoleDeviationX(), "0.00") + " / "
                + DecimalConvert.numberFormat(result.getHoleDeviationY(), "0.00") + "m\n"
                + "下钻：" + TimeConvert.getDateToString(result.getSinksTime()) + " - "
                + TimeConvert.getDateToString(result.getSinkeTime()) + "\n"
                + "提钻：" + TimeConvert.getDateToString(result.getLiftsTime()) + " - "
                + TimeConvert.getDateToString(result.getLifteTime()) + "\n"
                + "过程记录：" + result.getPileDepthCount() + "条";
    }
}
