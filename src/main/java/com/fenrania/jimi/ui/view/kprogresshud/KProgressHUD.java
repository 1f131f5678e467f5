/*
 * Builds its dialog lazily on the first show and keeps it, so later shows reuse the same dialog
 * and label view. show, dismiss and updateLabel wrap their work in runOnUi. runOnUi hands the work
 * to the activity's UI thread when the context is an activity, and otherwise runs it on the
 * calling thread. setLabel works directly, so it belongs on the UI thread or before the dialog
 * exists; the label is stored so build can apply it later.
 */
package com.fenrania.jimi.ui.view.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain progress dialog: a spinner and a label on a dark panel, not cancelable. It can be
 * shown and dismissed from any thread; the work is posted to the screen's thread.
 */
public class KProgressHUD {
    private final Context context;
    private Dialog dialog;
    private TextView labelView;
    /**
     * Kept so that a label set before build appears when the dialog is first created.
     */
    private String label;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    /**
     * Returns this so it chains with show, as in new KProgressHUD(ctx).setLabel(text).show().
     */
    public KProgressHUD setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
        }
        return this;
    }

    /**
     * Changes the label of a HUD already on screen.
     */
    public void updateLabel(final String label) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                setLabel(label);
            }
        });
    }

    public KProgressHUD show() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the activity is already finishing.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (dialog == null) {
                    dialog = build();
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        return this;
    }

    /**
     * Reads the state directly, not through runOnUi, so just after a show from another thread it
     * may still be false until the posted work runs.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private Dialog build() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key does not close it; only dismiss does.
        d.setCancelable(false);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(40, 30, 40, 30);
        panel.setBackgroundColor(Color.argb(200, 0, 0, 0));
        panel.addView(new ProgressBar(context));
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setText(label);
        panel.addView(labelView);
        d.setContentView(panel);
        // The window background is made transparent, so only the dark panel shows.
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return d;
    }

    private void runOnUi(Runnable r) {
        // Activity.runOnUiThread runs the work at once when already on the UI thread and posts it
        // otherwise.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(r);
        } else {
            r.run();
        }
    }
}
