/*
 * Builds a fresh menu dialog on the current activity each time show is called and gives each of
 * the six buttons the same kind of listener. A click dismisses the dialog first. Then, if a
 * callback is set, call maps the button id to its callback method. The callback is read at click
 * time, so it can be set before or after show.
 */
package com.fenrania.jimi.ui.dialog;

import android.app.Dialog;
import android.view.View;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.BaseApp;

/**
 * The guidance screen's menu over the screen in front: each button closes the menu and calls its
 * entry of the callback.
 */
public class DialogMenu {

    /**
     * Each method answers one menu button; the mapping in call pairs the zone button with
     * btn_ImportFile and the result button with btn_UpData.
     */
    public interface DialogMenuCallBack {
        void btn_ProjectManagement();

        void btn_ImportFile();

        void btn_Calibration();

        void btn_setting();

        void btn_UpData();

        void btn_exit();
    }

    private DialogMenuCallBack callBack;
    private Dialog dialog;

    public void setDialogMenuCallBack(DialogMenuCallBack callBack) {
        this.callBack = callBack;
    }

    public void show() {
        dialog = new Dialog(BaseApp.activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_menu);
        // The order here does not affect dispatch, since call matches by id, not by index.
        int[] ids = {R.id.btn_project_menu, R.id.btn_zone_menu, R.id.btn_calibration_menu,
                R.id.btn_setting_menu, R.id.btn_result_menu, R.id.btn_exit_menu};
        for (final int id : ids) {
            dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback runs, so the menu is already closed when the
                    // chosen action starts.
                    dialog.dismiss();
                    if (callBack != null) {
                        call(id);
                    }
                }
            });
        }
        dialog.show();
    }

    private void call(int id) {
        if (id == R.id.btn_project_menu) {
            callBack.btn_ProjectManagement();
        } else if (id == R.id.btn_zone_menu) {
            callBack.btn_ImportFile();
        } else if (id == R.id.btn_calibration_menu) {
            callBack.btn_Calibration();
        } else if (id == R.id.btn_setting_menu) {
            callBack.btn_setting();
        } else if (id == R.id.btn_result_menu) {
            callBack.btn_UpData();
        } else {
            // Any id not matched above, which among these buttons is only the exit button, falls
            // to btn_exit.
            callBack.btn_exit();
        }
    }
}
