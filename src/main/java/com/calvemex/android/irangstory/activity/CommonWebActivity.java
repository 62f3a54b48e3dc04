/*
 * Shows a web page whose URL and optional title come from the launching intent, inside a
 * BaseWebView with JavaScript enabled. initTitleBar prepares the title bar and web view, then
 * readIntent pulls url and title. loadPage either closes the screen when the URL is missing or
 * posts the URL to urlHandler, which clears the web history and loads it. The back key steps back
 * through the page history before it leaves the screen.
 */
package com.calvemex.android.irangstory.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ScreenScaler;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseWebView;
import com.calvemex.android.irangstory.widget.LogUtil;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;
import com.calvemex.android.irangstory.widget.WebDialogChromeClient;

public class CommonWebActivity extends BaseActivity
{
  private static final String TAG = CommonWebActivity.class.getSimpleName();
  private Context context;
  private ScreenScaler screenScaler;
  private TitleBar titleBar;
  private BaseWebView webView;
  private String pageTitle;
  private String pageUrl;
  
  // loads the URL carried in the message into the web view
  @SuppressLint({"HandlerLeak"})
  private Handler urlHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      // obj is the pageUrl String posted by loadPage; clearing the history first keeps the back
      // key from returning to a page loaded by an earlier intent.
      String url = msg.obj.toString();
      if (CommonWebActivity.this.webView != null)
      {
        CommonWebActivity.this.webView.clearHistory();
        CommonWebActivity.this.webView.loadUrl(url);
        ((MainApplication)CommonWebActivity.this.getApplication()).trackEvent(CommonWebActivity.TAG, "URL_LOAD", url);
      }
    }
  };
  
  private void loadPage()
  {
    // A missing URL shows a toast and finishes, and the title is applied only once a URL is known
    // to exist.
    if (pageUrl == null)
    {
      ToastUtil.showToast(context, getString(R.string.common_invalid_url_label), Toast.LENGTH_SHORT);
      finish();
      return;
    }
    if (!TextUtils.isEmpty(pageTitle)) {
      titleBar.setTitle(pageTitle);
    }
    if (pageUrl != null) {
      urlHandler.sendMessage(Message.obtain(urlHandler, 0, pageUrl));
    }
  }
  
  /**
   * The fields are overwritten only when the intent has a URI or extras, so a new intent carrying
   * neither reloads the previous URL and title.
   */
  private void readIntent(Intent intent)
  {
    Uri uri = intent.getData();
    if (uri != null)
    {
      pageUrl = uri.getQueryParameter("url");
      pageTitle = uri.getQueryParameter("title");
    }
    else
    {
      Bundle extras = intent.getExtras();
      if (extras != null)
      {
        pageUrl = extras.getString("url");
        pageTitle = extras.getString("title");
      }
    }
    LogUtil.logError(TAG, "title:" + pageTitle);
    LogUtil.logError(TAG, "url:" + pageUrl);
    loadPage();
  }
  
  private void setupWebView()
  {
    titleBar.setType("basicCommon");
    // This default title is set first so that a page title applied later by readIntent can replace
    // it.
    titleBar.setTitle(getString(R.string.app_name));
    screenScaler.setViewHeight(titleBar, 100);
    webView = ((BaseWebView)findViewById(R.id.webview));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setUseWideViewPort(false);
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webView.setWebViewClient(new WebViewClient());
    webView.setWebChromeClient(new WebDialogChromeClient(context));
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.layout_event_web;
  }
  
  @Override
  protected void initTitleBar(TitleBar titleBar)
  {
    context = this;
    this.titleBar = titleBar;
    screenScaler = new ScreenScaler(context);
    MainApplication app = (MainApplication)getApplication();
    app.trackScreen(this, TAG);
    setupWebView();
    // Must follow setupWebView, because loadPage writes the page title onto the title bar prepared
    // there.
    readIntent(getIntent());
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    ViewCleaner.release(getWindow().getDecorView());
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back returns to the previous page while the web view has history, and otherwise falls
    // through to normal handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
    {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    if (intent != null) {
      setIntent(intent);
    }
    readIntent(getIntent());
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
}
