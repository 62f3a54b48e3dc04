/*
 * Shows a local HTML page bundled in the app's assets, in a full-screen web view. It logs the
 * screen with MainApplication when the title bar is set up and releases the view tree in
 * onDestroy.
 */
package com.calvemex.android.irangstory.activity;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseWebView;
import com.calvemex.android.irangstory.widget.TitleBar;

public class PreparationActivity extends BaseActivity {
    private static final String TAG = PreparationActivity.class.getSimpleName();

    private BaseWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_common_fullweb;
    }

    @Override
    protected void initTitleBar(TitleBar tb) {
        ((MainApplication) getApplication()).trackScreen(this, TAG);

        initWebView();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        ViewCleaner.release(getWindow().getDecorView());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * JavaScript and zoom are turned on for the asset page. The wide viewport is turned off before
     * the page is loaded.
     */
    private void initWebView() {
        this.webView = (BaseWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl("file:///android_asset/html/preparation.html");
    }

}
