/*
 * Hands a payment off to an external app in one of two ways: it loads payData in a hidden WebView
 * (payType "1"), or it opens payData directly as a deep link (payType "2"). initParams reads the
 * ReqParams extra into payType, payData and orderNo, and initView branches on payType, so payType
 * must be set first. Leaving for the external app and coming back triggers onResume, which on
 * every second resume starts a result query through executeTask. onMessage turns the query outcome
 * into one PayCallback success or report and then calls finishAll. A static loading dialog is
 * shared between instances and is released in onDestroy.
 */
package com.torvovio.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.core.enums.ExceptionType;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.ServerTradeStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.callback.PayCallback;
import com.torvovio.mixin.dialog.LoadingDialog;
import com.torvovio.mixin.payment.DouyinTimeoutTask;
import com.torvovio.mixin.payment.DouyinToastRunnable;
import com.torvovio.mixin.util.ErrorReporter;
import com.torvovio.mixin.common.StringUtils;
import com.torvovio.utils.log.Logger;
import com.torvovio.view.LoadingStyle;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DouyinH5Activity extends BaseActivity {

    /**
     * Static so it outlives one instance; onCreate only builds it when null, and onDestroy
     * dismisses and clears it, so the next launch gets a dialog bound to the new activity.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Counts onResume calls; its parity decides when the result query runs.
     */
    public int resumeCount = 0;

    public WebView webView = null;
    /**
     * Extra request headers sent with each WebView load; initParams sets it with a single Referer
     * entry, and while it is null loads go out without extra headers.
     */
    public Map<String, String> headers = null;

    public ReqParams payParams;
    public String payType;
    public String payData;
    public String orderNo;
    /**
     * Set when a deep link is launched; while true the back key does not close the activity.
     * Volatile so a read on another thread sees the latest write.
     */
    public volatile boolean jumping = false;

    /**
     * Holds the one-shot timer started for the WebView path; onDestroy cancels it so its task does
     * not fire after teardown.
     */
    public Timer timer = null;

    public Handler handler = new LaunchFallbackHandler();

    /**
     * Fallback for when the external app was not opened: on a message with what 1 it shows a
     * toast, makes the hidden WebView visible at full screen size so the user can finish paying in
     * the page, and dismisses the loading dialog. Other message codes are ignored.
     */
    public class LaunchFallbackHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if (msg.what == 1) {
                Logger.info("未能正常拉起抖音");
                runOnUiThread(new DouyinToastRunnable(DouyinH5Activity.this, "未能正常拉起抖音，请手动完成支付"));
                setTheme(android.R.style.Theme_Holo_Light);
                if(webView != null){
                    webView.setVisibility(View.VISIBLE);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    // Existing FrameLayout params are reused so their other fields are kept; any
                    // other params type is replaced by new params of screen size, e.g. 1080 x 2340
                    // on such a display.
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                        frameLayoutParams.height = screenHeight;
                        frameLayoutParams.width = screenWidth;
                        webView.setLayoutParams(frameLayoutParams);
                    }else{
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                        webView.setLayoutParams(params);
                    }
                }

                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure during setup closes the activity instead of leaving it on a blank screen.
        try {
            Logger.info("初始化抖音H5 activity");
            // Must come before super.onCreate and before any content view, since window features
            // cannot be requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            if(loadingDialog == null){
                loadingDialog = new LoadingDialog(this, LoadingStyle.SPIN_INDETERMINATE);
            }
            setup();
        }catch(Exception e){
            Logger.error("onCreate 异常: "+e.getMessage());
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onMessage(TaskMessage taskMessage) {

        Logger.info(taskMessage);
        // Every branch ends in finishAll, so each query result closes the payment screens after
        // one callback.
        switch (taskMessage.taskStatus) {
            case SUCCESS:
                Logger.debug("交易结果查询成功:"+taskMessage);
                String result_data = taskMessage.resp_data;
                try {
                    JSONObject jsonObject = new JSONObject(result_data);
                    // Only a trade_status equal to the server success code counts as paid; any
                    // other value is reported as an unknown result rather than as a failure.
                    String trade_status = (String) jsonObject.get("trade_status");
                    if (ServerTradeStatus.SUCCESS.getCode().equals(trade_status)) {
                        closeLoading();
                        PayCallback.instance.handler.success();
                        finishAll();
                    }else{
                        closeLoading();
                        PayCallback.instance.handler.report("交易结果未知");
                        finishAll();
                    }
                }catch (JSONException e){
                    ErrorReporter.report(orderNo, ExceptionType.JSONException, e, "JSON转换失败");
                    Logger.info("解析json失败："+e.getMessage());
                    PayCallback.instance.handler.report("交易结果未知");
                    finishAll();
                }
                break;
            case FAIL:
                PayCallback.instance.handler.report(ErrorCode.E999, "交易查询失败，请以后端结果为准");
                finishAll();
                break;
            case UNKNOWN:
                PayCallback.instance.handler.report(taskMessage.resp_msg);
                finishAll();
                break;

            // A query timeout is reported with E000, unlike the E999 used when the query itself
            // fails.
            case TIMEOUT:
                PayCallback.instance.handler.report(ErrorCode.E000,"抖音交易查询超时");
                finishAll();
                break;
            default:
                Logger.error("未知任务状态"+taskMessage);
                PayCallback.instance.handler.report(taskMessage.resp_msg);
                finishAll();
                break;
        }
    }

    @Override
    public void initParams() {
        try {
            // Missing extras and a missing payParams entry both end the flow with an E999
            // parameter error before any view is built.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                Logger.error("Intent extras 为 null");
                PayCallback.instance.handler.report(ErrorCode.E999, "支付参数异常");
                finishAll();
                return;
            }
            
            payParams = (ReqParams) bundle.getSerializable("payParams");
            if (payParams == null) {
                Logger.error("payParams 为 null");
                PayCallback.instance.handler.report(ErrorCode.E999, "支付参数异常");
                finishAll();
                return;
            }
            
            payType = payParams.payType;
            payData = payParams.payData;
            orderNo = payParams.orderNo;
            
            Logger.info("初始化数据：payType=" + payParams.payType
                    + "；payData=" + payParams.payData
                    + "；orderNo=" + payParams.orderNo);
            
            // Built fresh for each launch; shouldOverrideUrlLoading and loadWebPage send these
            // headers with every page load.
            headers = new HashMap<String, String>();
            headers.put("Referer", "https://api.paygate.example");
            
            StringBuilder tmpMsg = new StringBuilder();
            tmpMsg.append("\n").append("payType:").append(payType).append("\n").
                    append("payData:").append(payData).append("\n").
                    append("orderNo:").append(orderNo).append("\n").
                    append("referer:").append("https://api.paygate.example");
            Logger.info(tmpMsg.toString());
        } catch (Exception e) {
            Logger.error("initData 异常: " + e.getMessage());
            ErrorReporter.report(orderNo, ExceptionType.JSONException, e, "初始化数据异常");
            PayCallback.instance.handler.report(ErrorCode.E999, "支付参数初始化异常");
            finishAll();
        }
    }


    @Override
    public void initView(){
        try {
            setTheme(android.R.style.Theme_Holo_InputMethod);
            
            // payType is null when initParams returned early or threw, so no view is built.
            if(payType == null) {
                Logger.error("payType 为 null");
                PayCallback.instance.handler.report(ErrorCode.E999, "支付类型参数异常");
                finishAll();
                return;
            }
            
            // Type 1 loads payData as a page in a WebView kept hidden behind the loading dialog;
            // type 2 treats payData as a deep link and opens it at once over an empty centered
            // layout; any other value is unsupported.
            if("1".equals(payType)){
                Logger.info("初始化webview：");
                webView = new WebView(this);
                configureWebSettings(webView.getSettings());
                webView.setVisibility(View.GONE);
                setContentView(webView);
                loadingDialog.setMessage("加载中...");
                loadingDialog.show();
                timer = new Timer();
                // Arms a one-shot 5000 ms timer for the WebView path; it starts before the page
                // load, so the countdown covers the load.
                timer.schedule(new DouyinTimeoutTask(this), 5000);
                loadWebPage();
            }else if("2".equals(payType)){
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setGravity(Gravity.CENTER);
                setContentView(linearLayout);
                jumpToDouyin(payData);
            }else{
                ErrorReporter.report(orderNo, ExceptionType.NotSupportTransType, null, "不匹配的交易类型");
                PayCallback.instance.handler.report(ErrorCode.E999, "不匹配的交易类型");
                finishAll();
            }
        } catch (Exception e) {
            Logger.error("initView 异常: " + e.getMessage());
            ErrorReporter.report(orderNo, ExceptionType.JSONException, e, "初始化视图异常");
            PayCallback.instance.handler.report(ErrorCode.E999, "页面初始化异常");
            finishAll();
        }
    }
    
    /**
     * Turns on the JavaScript and DOM storage that payment pages rely on, while the page's access
     * to local files stays off.
     */
    public final void configureWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }
    
    public final void loadWebPage() {
        try {
            Logger.info("开始加载url");
            if(webView == null) {
                Logger.error("webView 为 null");
                PayCallback.instance.handler.report(ErrorCode.E999, "WebView未初始化");
                finishAll();
                return;
            }
            
            // The client keeps navigation inside this activity: links whose scheme belongs to the
            // external app go to jumpToDouyin, and all other links are reloaded in the same
            // WebView.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Uri uri = Uri.parse(url);
                        Logger.info("Douyin-OverrideUrl = "+url);
                        String scheme = uri.getScheme();
                        // A URL with no scheme, for which getScheme returns null, falls through to
                        // an in-page load.
                        if(scheme != null && isDouyinScheme(scheme)) {
                            jumpToDouyin(url);
                        } else {
                            // Loading the URL here instead of returning false is what lets the
                            // custom headers go out with each follow-up navigation.
                            if(headers == null) {
                                view.loadUrl(url);
                            }else{
                              view.loadUrl(url, headers);
                            }
                        }
                    } catch (Exception e) {
                      Logger.error("shouldOverrideUrlLoading 异常: " + e.getMessage());
                    }
                    // Returning true tells the WebView the load was handled here, in both branches
                    // and even after an exception.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.debug("Douyin-pageStarted = "+url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.debug("Douyin-pageFinished = "+url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    String errorMsg = "unknown";
                    // getDescription exists only from API 23 (M); on older devices the message
                    // stays "unknown" and the legacy overload below does the logging.
                    if (error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error.getDescription() != null) {
                        errorMsg = error.getDescription().toString();
                    }
                    Logger.error("Douyin-onReceivedError: " + errorMsg);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.error("Douyin-onReceivedError (legacy): errorCode=" + errorCode + ", description=" + description);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    // 0 marks a missing response in the log.
                    int statusCode = 0;
                    if (errorResponse != null) {
                        statusCode = errorResponse.getStatusCode();
                    }
                    Logger.error("Douyin-onReceivedHttpError: statusCode=" + statusCode);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default implementation cancels the load
                    super.onReceivedSslError(view, handler, error);
                    String errorInfo = "unknown";
                    if (error != null) {
                        errorInfo = error.toString();
                    }
                    Logger.error("Douyin-onReceivedSslError: " + errorInfo);
                }
            });
            
            // The first load uses payData as the start URL.
            if(headers == null){
              webView.loadUrl(payData);
            }else{    
              webView.loadUrl(payData, headers);
            }
        } catch (Exception e) {
            Logger.error("goDouyinByWebview 异常: " + e.getMessage());
            ErrorReporter.report(orderNo, ExceptionType.JSONException, e, "WebView加载异常");
            PayCallback.instance.handler.report(ErrorCode.E999, "WebView加载异常");
            finishAll();
        }
    }
    
    /**
     * Matches on the scheme prefix, so a scheme such as "snssdk1128" matches through "snssdk" and
     * "douyinpay" matches through "douyin".
     */
    private boolean isDouyinScheme(String scheme) {
        return scheme.startsWith("ttcjpay") 
                || scheme.startsWith("dypay") 
                || scheme.startsWith("dypay8663") 
                || scheme.startsWith("snssdk") 
                || scheme.startsWith("snssdk1128") 
                || scheme.startsWith("douyin");
    }

    /**
     * Opens the URL with an ACTION_VIEW intent, so the system picks the app registered for its
     * scheme. A blank URL ends the flow with an error; if no app can handle the link, the user
     * sees a toast and the caller gets an E999 report. The dialog and the jumping flag are set
     * before the launch, so they are already in place when the user comes back.
     */
    public final void jumpToDouyin(String url){
      Logger.debug("跳转抖音url:"+url);
      if(StringUtils.isBlank(url)) {
        PayCallback.instance.handler.report(ErrorCode.E999, "跳转抖音链接不能为空");
        finishAll();
      } else {
        loadingDialog.setMessage("正在跳转抖音...");
        loadingDialog.show();
        jumping = true;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          ErrorReporter.report(orderNo, ExceptionType.ActivityNotFound, e, "跳转抖音失败");
          runOnUiThread(new DouyinToastRunnable(DouyinH5Activity.this, "未安装抖音APP，无法完成支付"));
          PayCallback.instance.handler.report(ErrorCode.E999, "跳转抖音失败");
          finishAll();
        }
      }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // HOME is consumed and only logged; every other key goes to the default handling.
        switch (keyCode) {  
            case KeyEvent.KEYCODE_HOME:  
                Logger.debug("点击了HOME");
                break;  
            default:
                return super.onKeyDown(keyCode, event);   
        }  
        return true;
    }  

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Query the payment result on every second resume
        if(++this.resumeCount%2 == 0){
            // The first resume at launch makes the count 1, so no query runs; returning from the
            // external app makes it 2 and starts a query; the next background-and-return pair
            // queries again at 4.
            Logger.debug("开始查询，flag："+this.resumeCount);
            if(webView != null){
                // Stops any page still loading so it cannot navigate again while the query runs.
                webView.stopLoading();
            }
            if(loadingDialog != null){
                loadingDialog.setMessage("正在查询支付结果...");
                loadingDialog.show();
            }
            // The outcome comes back through onMessage, which reports it and finishes.
            executeTask(FunctionType.QUERY_RESULT,orderNo);
        }
    }


    @Override
    public void onBackPressed(){
        // After a deep link has been launched, back no longer closes the activity, so the flow
        // keeps waiting for the result query; the press is still logged.
        if(!jumping){
            super.onBackPressed();
        }
        Logger.debug("点击了后退键");
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the timer cancelled before the dialog is released, so no
        // page callback or timeout task touches a torn-down activity.
        if(webView != null){
            webView.destroy();
        }
        webView = null;
        if(timer != null){
            timer.cancel();
            timer.purge();
        }
        timer = null;
        closeLoading();
        // Clearing the static reference lets the next instance create its own dialog in onCreate.
        loadingDialog = null;
        super.onDestroy();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        Logger.info("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The null check is needed because onDestroy clears the static dialog.
     */
    public void closeLoading() {
        Logger.info(this.getClass().getSimpleName() + "：closeLoading");
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
