package com.fenrania.jimi.ui.view;

import com.fenrania.jimi.ui.view.kprogresshud.KProgressHUD;

/**
 * Shows and hides a progress HUD, tolerating null and a HUD already in the wanted state.
 */
public class DialogUtils {

    public static void showDialog(KProgressHUD hud) {
        if (hud != null && !hud.isShowing()) {
            hud.show();
        }
    }

    public static void dimissDialog(KProgressHUD hud) {
        if (hud != null) {
            hud.dismiss();
        }
    }
}
