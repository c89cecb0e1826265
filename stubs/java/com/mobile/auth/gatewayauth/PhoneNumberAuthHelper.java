// Stand-in for the number-authentication SDK (a sign-in service that no registry serves).
// It answers as a device with a SIM would: the environment check passes, and the login page (a
// plain dialog in the app's PhoneNumberAuthTheme with the masked number, the login button, a close
// button and the app's extension layout laid over it) hands out a fresh login token when its button
// is pressed. The token ends with the SIM's number, which the carrier's side resolves from it (here
// the channel's stand-in server reads its last eleven digits). Clicks go to the listeners the app
// set; results arrive on the main thread, as JSON that TokenRet reads.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static final String SIM_NUMBER = "13900139000";
    private static PhoneNumberAuthHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private AuthUIControlClickListener clickListener;
    private AuthUIConfig uiConfig = new AuthUIConfig();
    private AuthRegisterXmlConfig xmlConfig;
    private Dialog page;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String secret) {
        reporter.debug("setAuthSDKInfo");
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void closeAuthPageReturnBack(boolean value) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean value) {
    }

    public void setAuthPageUseDayLight(boolean value) {
    }

    public void userControlAuthPageCancel() {
    }

    public void setProtocolChecked(boolean value) {
    }

    public void expandAuthPageCheckedScope(boolean value) {
    }

    /** A device with a SIM and mobile data: the environment supports one-click login. */
    public void checkEnvAvailable(int type) {
        answer(listener, "600024", "终端支持认证", "");
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLogin) {
        main.post(() -> preLogin.onTokenSuccess(result("600000", "预取号成功", "")));
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.clickListener = listener;
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    /** Opens the login page; pressing its button yields the token. */
    public void getLoginToken(Context context, int timeout) {
        main.post(() -> showPage(context));
    }

    public void quitLoginPage() {
        main.post(() -> {
            if (page != null) page.dismiss();
            page = null;
        });
    }

    private void showPage(Context context) {
        if (page != null) page.dismiss();
        page = new Dialog(context, context.getResources().getIdentifier("PhoneNumberAuthTheme", "style", context.getPackageName()));
        Context themed = page.getContext();
        FrameLayout frame = new FrameLayout(themed);
        frame.setBackgroundColor(0xFFFFFFFF);
        LinearLayout root = new LinearLayout(themed);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        frame.addView(root);

        TextView title = new TextView(themed);
        title.setText(uiConfig.navText);
        root.addView(title);
        TextView number = new TextView(themed);
        number.setText(SIM_NUMBER.substring(0, 3) + "****" + SIM_NUMBER.substring(7));
        number.setTextColor(uiConfig.numberColor);
        number.setTextSize(22);
        root.addView(number);
        Button login = new Button(themed);
        login.setText(uiConfig.logBtnText.isEmpty() ? "登录" : uiConfig.logBtnText);
        login.setOnClickListener(v -> {
            click(context, "700002");
            answer(listener, "600000", "获取token成功", UUID.randomUUID() + "-" + SIM_NUMBER);
        });
        root.addView(login);
        Button close = new Button(themed);
        close.setText("关闭");
        close.setOnClickListener(v -> click(context, "700000"));
        root.addView(close);

        if (xmlConfig != null && !uiConfig.switchAccHidden) {
            View extension = LayoutInflater.from(themed).inflate(xmlConfig.layoutId, frame, false);
            frame.addView(extension);
            xmlConfig.delegate.onViewCreated(extension);
        }

        page.setContentView(frame);
        page.setCancelable(false);
        page.show();
        answer(listener, "600001", "唤起授权页成功", "");
    }

    private void click(Context context, String code) {
        if (clickListener != null) clickListener.onClick(code, context, "{}");
    }

    private void answer(TokenResultListener target, String code, String msg, String token) {
        main.post(() -> {
            if (target != null) target.onTokenSuccess(result(code, msg, token));
        });
    }

    private static String result(String code, String msg, String token) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", msg);
            o.put("token", token);
            o.put("requestId", UUID.randomUUID().toString());
            o.put("vendorName", "sim");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
