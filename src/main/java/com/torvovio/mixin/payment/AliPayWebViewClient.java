/*
 * Logs page loads and routes every link the page opens: alipay-scheme URLs go to the activity's
 * loadPayUrl, and all other URLs reload in the same WebView.
 */
package com.torvovio.mixin.payment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvovio.core.activity.AlipayH5Activity;
import com.torvovio.utils.log.Logger;

public class AliPayWebViewClient extends WebViewClient {
  public final AlipayH5Activity activity;
  public AliPayWebViewClient(AlipayH5Activity alipayH5Activity){
    this.activity = alipayH5Activity;
  }
  @Override
  public void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    Logger.info("AliPay-pageFinished = " + url);
  }

  @Override
  public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
    super.onPageStarted(webView, url, bitmap);
    Logger.info("AliPay-pageStarted = " + url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    Uri uri = Uri.parse(url);
    Logger.debug("AliPay-OverrideUrl = " + url);
    // alipay links go to the activity, everything else stays in the view
    if (uri.getScheme().startsWith("alipay")) {
      this.activity.loadPayUrl(url);
    } else {
      webView.loadUrl(url);
    }
    // Returning true tells the WebView the client took the URL, which is why the other branch must
    // call loadUrl itself.
    return true;
  }
}
