package com.fenrania.jimi.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;

/**
 * Base of the screens with a title bar (layout_title included in their layout): ll_back closes
 * the screen and tv_title shows the title.
 */
public abstract class TitledActivity extends Activity {

    /**
     * Fills the title bar after setContentView.
     *
     * @param isShowBack     shows ll_back, which closes the screen
     * @param title          the title, or null for none
     * @param isFullScreen   hides the status bar
     * @param isKeepScreenOn keeps the screen from dimming while this screen is shown
     */
    protected void setTitle(boolean isShowBack, String title, boolean isFullScreen, boolean isKeepScreenOn) {
        View back = findViewById(R.id.ll_back);
        if (back != null) {
            back.setVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityManager.getInstance().endActivity(TitledActivity.this);
                }
            });
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title == null ? "" : title);
        }
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isKeepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
