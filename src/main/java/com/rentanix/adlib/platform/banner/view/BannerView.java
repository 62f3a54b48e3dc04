/*
 * Shows one HTML banner ad in a WebView inside a FrameLayout and reports results to its
 * AdlibAdBanner. loadAd adds the WebView hidden, loads the HTML and starts a 4-second timer.
 * onPageFinished calls showWebViewIfReady, which cancels the timer and either reveals the view and
 * calls onAdLoaded or falls back. Any failure, the timeout included, goes through fallback, which
 * releases the WebView and calls onAdFailed. Taps on the view, page navigations and popup windows
 * all go to handleClick. The clicked flag lets banner.clicked fire once until resetClicked.
 */
package com.rentanix.adlib.platform.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentanix.adlib.imageloader.core.listener.ImageLoadingListener;
import com.rentanix.adlib.imageloader.core.model.FailReason;
import com.rentanix.adlib.log.AdLogger;
import com.rentanix.adlib.manager.AdManager;
import com.rentanix.adlib.model.AdData;
import com.rentanix.adlib.platform.banner.AdlibAdBanner;
import com.rentanix.adlib.request.webview.AdWebView;

import java.lang.ref.WeakReference;

public class BannerView extends FrameLayout {

	/**
	 * The WebView's only strong reference is the view hierarchy once addView runs, so get() is
	 * null-checked before each use.
	 */
	private WeakReference<AdWebView> webViewRef;
	private AdlibAdBanner banner;
	private Handler timeoutHandler = null;
	private Context context = null;
	/**
	 * Set by loadAd once a parsed background color is applied. The asset background then does not
	 * replace it.
	 */
	private boolean hasColorBackground = false;
	private String placementId;
	/**
	 * Guards banner.clicked so repeated taps or redirects report one click. resetClicked clears
	 * it.
	 */
	private boolean clicked = false;
	private int width = 0;
	private int height = 0;
	private int bannerType = 1;

	/**
	 * Width and height stay 0, so createWebView() falls back to the default size for the banner type.
	 */
	public BannerView(AdlibAdBanner banner, Context context, String placementId, int bannerType) {
		super(context);
		this.context = context;
		this.banner = banner;
		this.placementId = placementId;
		this.width = 0;
		this.height = 0;
		this.bannerType = bannerType;
		ImageView bg = new ImageView(this.context);
		FrameLayout.LayoutParams lpar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bg.setLayoutParams(lpar);
		// The image loads asynchronously. If loadAd has already applied a color by the time it
		// completes, the tiled image is skipped.
		AdManager.getInstance().displayImage("assets://adlib/adlib_banner_bg.png", bg, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (!hasColorBackground){
					BitmapDrawable drawable = new BitmapDrawable(BannerView.this.getResources(), loadedImage);
					drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
						//deprecation at api 16
						BannerView.this.setBackgroundDrawable(drawable);
					}else{
						BannerView.this.setBackground(drawable);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	/**
	 * This constructor leaves bannerType at 1 and adds no background image. A width or height of 0
	 * or less makes createWebView use 320x50 dp.
	 */
	public BannerView(AdlibAdBanner banner, Context context, String placementId, int width, int height) {
		super(context);
		this.context = context;
		this.banner = banner;
		this.placementId = placementId;
		this.width = width;
		this.height = height;

	}

	private void fallback() {
		this.releaseWebView();
		banner.onAdFailed();
	}

	private AdWebView createWebView() {
		AdWebView wv = new AdWebView(this.context);
		int width = this.width;
		int height = this.height;
		// The size is in dp and is converted to pixels below. A banner type of 3 forces 300x250
		// regardless of the given size.
		if (this.width <= 0 || this.height <= 0) {
			// default size
			width = 320;
			height = 50;
		}
		if (bannerType == 3){
			// default size
			width = 300;
			height = 250;
		}

		FrameLayout.LayoutParams lpar = new FrameLayout.LayoutParams(AdManager.getInstance().dpToPx(this.context, width), AdManager.getInstance().dpToPx(this.context, height));
		lpar.gravity = Gravity.CENTER;
		wv.setLayoutParams(lpar);
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);


		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		// Multiple-window support makes window.open reach onCreateWindow below, where it becomes a
		// click.
		wv.getSettings().setSupportMultipleWindows(true);
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		wv.setWebViewClient(new BannerWebViewClient());

		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
			                              boolean isUserGesture, Message resultMsg) {
				// The popup is never shown. It only catches the first URL the new window requests
				// and turns it into a click, then is destroyed. Returning true there stops it from
				// loading.
				WebView popup = new WebView(getContext());
				popup.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						AdLogger.getInstance().debug(getClass(), "shouldOverrideUrlLoading - url:" + url);
						try {
							if (view != null) {
								view.stopLoading();
								view.destroy();
							}

							// Both branches report a click to banner.clicked only when handleClick
							// returns true; a false or a thrown exception reports nothing.
							if (AdManager.getInstance().handleClick(context, url, placementId, 1, bannerType, 1)) {
								if (!clicked){
									clicked = true;
									banner.clicked();
								}
							}
						} catch (Exception e) {
						}
						return true;
					}
				});

				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(popup);
				resultMsg.sendToTarget();
				return true;
			}
		});
		return wv;
	}

	/**
	 * Cancels the pending timeout first, so a released view cannot later trigger a second fallback
	 * from the timer. It then destroys the WebView and removes every child, the background image
	 * view included.
	 */
	public void releaseWebView() {
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacksAndMessages(null);
			timeoutHandler = null;
		}
		try {
			if (webViewRef != null && webViewRef.get() != null) {
				webViewRef.get().stopLoading();
				AdManager.getInstance().destroyWebView(webViewRef.get());
			}
		} catch (Exception e) {
		}
		try {
			if (webViewRef != null) {
				webViewRef.clear();
				webViewRef = null;
			}
		} catch (Exception e) {
		}
		this.removeAllViews();
	}

	public void recycle() {

	}

	public void loadAd(AdData adData) {
		// No network or no ad data fails at once, before any view or timer is created.
		if (!AdManager.getInstance().isNetworkAvailable(context)) {
			fallback();
			return;
		}
		if (adData == null) {
			fallback();
			return;
		}
		final String adUrl = adData.getClickUrl();
		// The click listener is set only for a non-empty click URL. Without one, taps on the frame
		// itself do nothing.
		if (adUrl != null && !adUrl.equals("")) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (AdManager.getInstance().handleClick(context, adUrl, placementId, 1, bannerType, 1)) {
							if (!clicked){
								clicked = true;
								banner.clicked();
							}
						}
					} catch (Exception e) {
					}
				}
			});
		}

		String bgColor = adData.getBackgroundColor();
		if(bgColor != null && !bgColor.equals("")){
			// An unparsable color is ignored, and the asset background may still apply.
			try {
				setBackgroundColor(Color.parseColor(bgColor));
				hasColorBackground = true;
			} catch (Exception e) {}
		}

		String data = adData.getHtml();

		webViewRef = new WeakReference<AdWebView>(createWebView());
		// Missing HTML fails here, after the WebView was built but before it is added, so fallback
		// has nothing attached to remove.
		if ((webViewRef.get() == null) || data == null) {
			fallback();
			return;
		}
		addView(webViewRef.get());
		// Hidden until showWebViewIfReady. The timeout checks this visibility to decide whether
		// the page arrived.
		webViewRef.get().setVisibility(View.INVISIBLE);

		timeoutHandler = new Handler();
		// Fires after 4000 ms unless showWebViewIfReady or releaseWebView removed it first. Any
		// state but a visible WebView counts as a timeout.
		timeoutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (webViewRef == null || webViewRef.get() == null
						|| webViewRef.get().getVisibility() != View.VISIBLE) {
					AdLogger.getInstance().debug(getClass(), "Webview loading time is delayed.");
					fallback();
				}
			}
		}, 4000);

		try {
			webViewRef.get().loadDataWithBaseURL("", data, "text/html", "utf-8", null);
		} catch (Exception e) {
			fallback();
		}
	}

	private void showWebViewIfReady() {
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacksAndMessages(null);
			timeoutHandler = null;
		}
		if (webViewRef != null && webViewRef.get() != null) {
			// The page may have finished, but AdManager can still refuse to show it, and that
			// refusal is treated as a failure.
			if (AdManager.getInstance().isShowable(BannerView.this, banner)) {
				webViewRef.get().setVisibility(View.VISIBLE);
				banner.setAdState(1);
				banner.onAdLoaded(BannerView.this);
			} else {
				fallback();
			}
		} else {
			fallback();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Release runs before the superclass call. A detached banner stops loading, drops its
		// timer and frees the WebView.
		releaseWebView();
		super.onDetachedFromWindow();
	}

	class BannerWebViewClient extends WebViewClient {
		private BannerWebViewClient() {}

		@Override
		public void onPageFinished(WebView view, String url) {
			AdLogger.getInstance().debug(BannerWebViewClient.class, "[onPageFinished] url:" + url);

			showWebViewIfReady();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AdLogger.getInstance().debug(BannerWebViewClient.class, "[shouldOverrideUrlLoading] url:" + url);

			try {
				if (view != null) {
					view.stopLoading();
				}

				if (AdManager.getInstance().handleClick(context, url, placementId, 1, bannerType, 1)) {
					if (!clicked){
						clicked = true;
						banner.clicked();
					}
				}
			} catch (Exception e) {
			}
			return true;
		}
	}

	public void resetClicked(){
		clicked = false;
	}
}
