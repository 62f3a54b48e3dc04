/*
 * Shows one ad inside a FrameLayout, either as an image loaded through AdManager or as HTML in an
 * AdWebView. loadAd picks the view by ad type and reports the outcome to the Handler given by
 * setHandler. It sends what 1 with this view once the image or page has loaded, and what -1 on
 * failure; handleClick sends what 2 on the first click. Clicks from the page, from target=_blank
 * windows or from the frame itself all go through handleClick, which forwards them to AdManager.
 * release() cancels the load timeout and the image load, recycles both child views and empties the
 * layout; detaching from the window calls it.
 */
package com.rentanix.adlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentanix.adlib.data.AdData;
import com.rentanix.adlib.imageloader.core.reason.FailReason;
import com.rentanix.adlib.imageloader.core.listener.ImageLoadingListener;
import com.rentanix.adlib.request.web.AdWebView;
import com.rentanix.adlib.core.AdManager;
import com.rentanix.adlib.util.AdLogger;
import com.rentanix.adlib.util.HttpRequest;

public class AdView extends FrameLayout {
	
	/**
	 * Set by the page-finished or image-complete callbacks; the HTML timeout checks it to decide
	 * whether the load failed.
	 */
	private boolean loaded = false;

	private ImageView imageView = null;

	// 광고 내역을 표시하는 WebView
	private AdWebView webView = null;
	/**
	 * Reports page loads and turns every navigation inside the ad page into a click.
	 */
	class AdWebViewClient extends WebViewClient{

		private AdWebViewClient() {}

		@Override
		public void onPageFinished(WebView view, String url) {
			AdLogger.getInstance().info(AdWebViewClient.class, "[onPageFinished] url:" + url);

			loaded = true;

			if(callbackHandler != null) {
				callbackHandler.sendMessage(Message.obtain(callbackHandler, 1, AdView.this));
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AdLogger.getInstance().debug(AdWebViewClient.class, "[shouldOverrideUrlLoading] url:" + url);
			
			try {
				// 클릭의 경우 오픈 URL 사용
				
				if(view!=null) view.stopLoading();
				
				handleClick(url);
				
			} catch(Exception e) {
				
			}
			
			// Returning true keeps the WebView from navigating away from the ad.
			return true;
		}
		
	}
	
	private Handler timeoutHandler = null;
	
	private AdData ad = null;
	private String mediaKey = null;
	
	private Handler callbackHandler = null;
	/**
	 * Limits the click message to the first click; later clicks still reach AdManager.
	 */
	private boolean notified = false;
	
	private int width, height;

	public AdView(Context context, String mediaKey, int width, int height) {
		super(context);
		
		this.mediaKey = mediaKey;
		// Sizes arrive in dp and are stored in pixels for the web view's layout params.
		this.width = AdManager.getInstance().dpToPx(context, width);
		this.height = AdManager.getInstance().dpToPx(context, height);
	}
	
	private void handleClick(String url) {
		AdManager.getInstance().onAdClick(getContext(), url, mediaKey, 1, 2, 1);

		if(callbackHandler != null) {
			if(notified == false) {
				notified = true;
				callbackHandler.sendMessage(Message.obtain(callbackHandler, 2));
			}
		}
	}
	
	private ImageView createImageView() {
		ImageView iv = new ImageView(getContext());
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(param);
		iv.setVisibility(View.VISIBLE);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// Color.parseColor throws on an unparseable string, and that exception lands in loadAd's
		// catch.
		if(ad != null && ad.getBgColor() != null) {
			iv.setBackgroundColor(Color.parseColor(ad.getBgColor()));
		}

		return iv;
	}

	private AdWebView createWebView() {
		AdWebView wv = new AdWebView(getContext());
		// The web view keeps the fixed pixel size and is centered, while the image view fills the
		// frame.
		LayoutParams param = new LayoutParams(width, height);
		param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		wv.setLayoutParams(param);
		wv.setBackgroundColor(Color.TRANSPARENT);

		if(ad != null && ad.getBgColor() != null) {
			wv.setBackgroundColor(Color.parseColor(ad.getBgColor()));
		}

		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);

		// 멀티 WebView를 위해 추가
		wv.getSettings().setSupportMultipleWindows(true);
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		// The file-URL access settings exist only from Jelly Bean on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
			wv.getSettings().setAllowFileAccessFromFileURLs(false);
		}

		wv.setWebViewClient(new AdWebViewClient());

		// 멀티 WebView를 위해 추가
		wv.setWebChromeClient(new WebChromeClient()
		{
			// 링크에 target="_blank"를 설정하여 새창으로 띄우는 경우 별도로 처리한다.
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
			{
				// This window is never added to the layout. It only catches the URL a
				// target="_blank" link opens, passes it to handleClick and is destroyed.
				WebView newWebView = new WebView(AdView.this.getContext());
				newWebView.setWebViewClient(new WebViewClient() {
					@Override

					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						AdLogger.getInstance().info(getClass(), "shouldOverrideUrlLoading - url:" + url);
						try {

							if (view != null) {
								view.stopLoading();
								view.destroy();
							}

							handleClick(url);

						} catch (Exception e) {

						}

						return true;
					}
				});
				// Handing the new WebView back through the transport lets the page's new-window
				// load land in it.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}
		});
		return wv;
	}

	/**
	 * Nulls the handler after the -1 message so that later callbacks cannot report again, then
	 * releases the views.
	 */
	private void notifyFailed() {
		if(callbackHandler != null) {
			callbackHandler.sendMessage(Message.obtain(callbackHandler, -1));
		}
		
		callbackHandler = null;
		
		release();
	}
	
	public void release() {
		
		// Removing pending callbacks stops the HTML timeout from firing after release.
		if(timeoutHandler!=null) {
			timeoutHandler.removeCallbacksAndMessages(null);
			timeoutHandler = null;
		}
		
		try {
			if(imageView != null) {
				AdManager.getInstance().cancelImageLoad(imageView);
				AdManager.getInstance().recycleView(imageView);
			}
				
			if(webView != null) {
				webView.stopLoading();
				AdManager.getInstance().recycleView(webView);
			}
		} catch(Exception e) {

		}
		
		if(imageView != null) {
			imageView.clearFocus();
			imageView = null;
		}
		
		if(webView != null) {
			webView.clearFocus();
			webView = null;
		}
		
		removeAllViews();
	}
	
	public void loadAd(AdData adData) {
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(param);

		if(adData != null && adData.getBgColor() != null) {
			// This parse sits outside the try, so a bad color string throws to the caller.
			setBackgroundColor(Color.parseColor(adData.getBgColor()));
		}

		try {
			// With null adData, getType throws and the catch below only prints the trace; no
			// failure message is sent.
			ad = adData;

			// 1: image ad, otherwise HTML ad
			if(adData.getType() == 1) {
				imageView = createImageView();

				if(imageView != null) {
					addView(imageView);

					AdManager.getInstance().displayImage(ad.getImageUrl(), imageView, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imgUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imgUri, View view, FailReason failReason) {
							AdLogger.getInstance().info(getClass(), "onLoadingFailed - imagUri : " + imgUri + ", failReason : " + failReason.getType());
							notifyFailed();

						}

						@Override
						public void onLoadingCancelled(String imgUri, View view) {
							AdLogger.getInstance().info(getClass(), "onLoadingCancelled - imagUri : " + imgUri);
							notifyFailed();
						}

						@Override
						public void onLoadingComplete(String imgUri, View view, Bitmap loadedImage) {
							AdLogger.getInstance().info(getClass(), "onLoadingComplete - imagUri : " + imgUri + ", loadedImage : " + loadedImage);

							if(loadedImage != null) {
								loaded = true;
								if(callbackHandler != null) {
									callbackHandler.sendMessage(Message.obtain(callbackHandler, 1, AdView.this));
								}
							} else {
								notifyFailed();
							}
						}
					});
				}
			} else {
				loaded = false;

				webView = createWebView();
				addView(webView);
				// The ad HTML is loaded from a string rather than fetched.
				webView.loadDataWithBaseURL("", ad.getHtml(), "text/html", "utf-8", null);

				// The page must finish within 500 ms of this post, or the load counts as failed
				// and the view is released. release() cancels it through timeoutHandler.
				timeoutHandler = new Handler();
				timeoutHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(!loaded) {
							notifyFailed();
						}
					}
				}, 500);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
		

		// Only ads with a non-empty click URL make the whole frame clickable; clicks inside HTML
		// still arrive through the web view clients.
		if(adData != null && adData.getClickUrl() != null && !adData.getClickUrl().equals("")) {
			this.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick(ad.getClickUrl());
				}
			});
		}

	}
	
	public String getBgColor() {
		
		if(ad != null) {
			return ad.getBgColor();
		}
		
		return null;
	}
	
	@Override
	protected void onAttachedToWindow() {
		try {
			// The impression URL is requested every time the view is attached, so reattaching
			// sends it again; failures are ignored.
			if(ad!=null && ad.getImpressionUrl()!=null){
				HttpRequest r = new HttpRequest();
				r.send(ad.getImpressionUrl(), null, HttpRequest.HttpMethod.GET);
			}
		} catch(Exception e) {
			
		}
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		// Detaching releases the child views, so a detached AdView must be loaded again to show
		// its ad.
		release();
		
		super.onDetachedFromWindow();
	}
	
	public void setHandler(Handler handler) {
		this.callbackHandler = handler;
	}

}
