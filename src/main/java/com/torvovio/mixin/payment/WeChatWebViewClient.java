/*
 * Logs page loads and routes each link: weixin-scheme URLs go to the activity's loadPayUrl, and
 * others load in the same WebView, carrying the activity's headers when set.
 */
package com.torvovio.mixin.payment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvovio.core.activity.WeChatH5Activity;
import com.torvovio.utils.log.Logger;

import java.util.Map;

public class WeChatWebViewClient extends WebViewClient {
  public final WeChatH5Activity activity;
  public WeChatWebViewClient(WeChatH5Activity weChatH5Activity){
    this.activity = weChatH5Activity;
  }
  @Override
  public void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    Logger.info("WeChat-pageFinished = " + url);
  }

  @Override
  public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
    super.onPageStarted(webView, url, bitmap);
    Logger.info("WeChat-pageStarted = " + url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    Uri uri = Uri.parse(url);
    Logger.debug("WeChat-OverrideUrl = " + url);
    // weixin links go to the activity, everything else stays in the view
    if (uri.getScheme().startsWith("weixin")) {
      this.activity.loadPayUrl(url);
    } else {
      // Headers are read on each navigation, so a header map set later on the activity applies to
      // later loads, including redirects.
      Map<String, String> headers = this.activity.headers;
      if (headers == null) {
        webView.loadUrl(url);
      } else {
        webView.loadUrl(url, headers);
      }
    }
    // Returning true stops the WebView's own load; both branches above do the loading themselves.
    return true;
  }
}
