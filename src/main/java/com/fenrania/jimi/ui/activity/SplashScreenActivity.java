/*
 * Decides at start whether the log-in form is needed. A stored random code and no RESTART extra go
 * straight to startGuide. Otherwise the form is shown, the credentials go through the upload
 * service, and the HTTP callback parses and stores the answer with keepLogin before switching to
 * the UI thread. startGuide opens GuideActivity_H and also ends this screen, so the launcher never
 * stays under the guidance screen.
 */
package com.fenrania.jimi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.ui.view.DialogUtils;
import com.fenrania.jimi.ui.view.kprogresshud.KProgressHUD;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.upload.UploadServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;

/**
 * The launcher. With an operator logged in it goes straight on to the guidance screen; otherwise
 * it asks for user and password and logs in through UploadServer, keeping the platform's answer
 * (random code, user, machine and terminal, IoT device identity) in SysOperator. RESTART = 1 comes
 * from a log-out: the form is shown and the back key does not return to the screen left behind.
 */
public class SplashScreenActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "SplashScreenActivity";

    private EditText mEtUser, mEtPassword;
    private KProgressHUD hud;
    /**
     * Read once in onCreate; it also decides whether the back key is blocked.
     */
    private boolean isRestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushStack(this);
        // A missing extra reads as 0, so an ordinary launch and BaseApp's crash restart, whose
        // intent carries no extra, are not treated as restarts.
        isRestart = getIntent().getIntExtra("RESTART", 0) == 1;
        // With a stored random code and no extra, the screen jumps on before setContentView, so
        // the form fields are never set up.
        if (!isRestart && !CharUtils.isEmpty(SysOperator.getRandomCode())) {
            startGuide();
            return;
        }
        setContentView(R.layout.activity_splash);
        mEtUser = (EditText) findViewById(R.id.et_user_splash);
        mEtPassword = (EditText) findViewById(R.id.et_password_splash);
        Button login = (Button) findViewById(R.id.btn_login_splash);
        login.setOnClickListener(this);
        // Fills in the last user name, so often only the password has to be typed.
        if (!CharUtils.isEmpty(SysOperator.getUserName())) {
            mEtUser.setText(SysOperator.getUserName());
        }
        // One progress dialog is created here and reused for every log-in attempt.
        hud = new KProgressHUD(this);
        hud.setLabel("登录中...");
    }

    @Override
    public void onClick(View v) {
        // Surrounding spaces are dropped, so input made only of spaces counts as empty.
        String user = mEtUser.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (CharUtils.isEmpty(user) || CharUtils.isEmpty(password)) {
            ToastUtil.showMsg("请输入用户名和密码");
            return;
        }
        // Looked up on each click rather than once in onCreate.
        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if (uploadServer == null) {
            ToastUtil.showMsg("当前未开启数据上传，请开启");
            return;
        }
        // The dialog is shown only after the input and service checks have passed.
        DialogUtils.showDialog(hud);
        uploadServer.Login(user, password, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // The answer is stored inside the callback, before the switch to the UI thread, so
                // the guidance screen is opened only after SysOperator holds the new operator.
                final String error = keepLogin(user, data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dimissDialog(hud);
                        if (error == null) {
                            startGuide();
                        } else {
                            ToastUtil.showMsg(error);
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dimissDialog(hud);
                        ToastUtil.showMsg("登录失败:" + errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Stores the log-in the platform answered; the reason it refused otherwise.
     */
    private static String keepLogin(String user, String data) {
        try {
            JsonObject answer = JsonParser.parseString(data).getAsJsonObject();
            JsonElement info = answer.get("data");
            // {"resultcode":"1","data":"密码错误"} returns "密码错误". A missing data field or an array in
            // data returns "登录失败". Only a "0" code with an object in data is stored.
            if (!"0".equals(text(answer, "resultcode")) || info == null || !info.isJsonObject()) {
                return info != null && info.isJsonPrimitive() ? info.getAsString() : "登录失败";
            }
            JsonObject operator = info.getAsJsonObject();
            String name = text(operator, "username");
            // Falls back to the typed name when the platform gives none.
            SysOperator.setUserName(CharUtils.isEmpty(name) ? user : name);
            SysOperator.setRandomCode(text(operator, "randomcode"));
            SysOperator.setMachineId(text(operator, "machineid"));
            SysOperator.setTerminalId(text(operator, "terminalid"));
            SysOperator.setDeviceName(text(operator, "devicename"));
            SysOperator.setDeviceSecret(text(operator, "devicesecret"));
            SysOperator.setProductKey(text(operator, "productkey"));
            SysOperator.setLoginTime(NTP.currentTimeMillis());
            SysOperator.setState(1);
            SysOperator.saveConfig();
            return null;
        } catch (RuntimeException e) {
            // Covers JSON that does not parse and fields of the wrong type, since Gson reports
            // both with unchecked exceptions.
            return "登录失败:" + e.getMessage();
        }
    }

    /**
     * Unlike the helper in ProjectManagerActivity, this one expects a non-null object.
     */
    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * Opens the guidance screen, or brings back the one already open, and closes this one.
     */
    private void startGuide() {
        Intent intent = new Intent(this, GuideActivity_H.class);
        // If a GuideActivity_H is already in the task, the screens above it are closed and it gets
        // this intent instead of a new copy being made.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // The screen is taken off the ActivityManager stack as well as finished.
        ActivityManager.getInstance().endActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps this screen up after a log-out; every other key, and back in every
        // other case, goes to the default handling.
        if (isRestart && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
