/*
 * AdView is a FrameLayout that shows one ad as either HTML in a web view or an image, depending on
 * the JSON given to bindJson. Each sizing method records a display mode and computes a content
 * size in dp against a 320x480 design ratio. updateLayoutSize then turns that content size into
 * pixel layout sizes. loadContent reruns the last sizing through refresh, applies the size to the
 * child and starts loading, so bindJson must come first. Image taps, web navigations and popup
 * windows are all passed to AdManager.handleAdClick and then to the optional click listener, and a
 * progress bar shows while content loads.
 */
package com.rentanix.adlib.banner;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.rentanix.adlib.core.AdManager;
import com.rentanix.adlib.data.AdData;
import com.rentanix.adlib.imageloader.core.listener.ImageLoadingListener;
import com.rentanix.adlib.imageloader.core.reason.FailReason;
import com.rentanix.adlib.log.AdLogger;
import com.rentanix.adlib.view.widget.AdImageView;
import com.rentanix.adlib.view.widget.AdWebView;

import org.json.JSONObject;

public class AdView extends FrameLayout {
	private Context context;
	private AdWebView webView;
	private AdImageView imageView;
	private ProgressBar progressBar = null;
	private String htmlData = null;
	private AdData adInfo;
	/**
	 * Design aspect ratio in dp; updateLayoutSize also uses it as the largest content size,
	 * capping at 320x480.
	 */
	private int designWidth  = 320;
	private int designHeight = 480;
	/**
	 * Content size in dp produced by the sizing methods; layoutWidth and layoutHeight hold the
	 * same size in pixels after dpToPx.
	 */
	private int contentWidth;
	private int contentHeight;
	/**
	 * Requested size in dp for mode 2; mode 3 overwrites viewWidth with its capped width.
	 */
	private int viewWidth   = 0;
	private int viewHeight  = 0;
	private int layoutWidth;
	private int layoutHeight;
	private int screenWidth;
	private int screenHeight;
	private int orientation;
	/**
	 * Screen size in pixels minus the margins picked by updateScreenSize, or the full screen in
	 * mode 5.
	 */
	private int availableWidth;
	private int availableHeight;
	/**
	 * Which sizing method ran last (0 available, 2 fixed, 3 margin, 4 parent, 5 screen, 6 match
	 * parent); refresh dispatches on it to repeat that sizing.
	 */
	private int displayMode = 0;
	/**
	 * Arguments kept so that refresh can repeat setSizeByParent and setSizeWithMargin.
	 */
	private ViewGroup parentView = null;
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * In landscape, chooses width-driven rather than height-driven scaling in updateLayoutSize.
	 */
	private boolean fitWidth  = false;

	private View.OnClickListener adClickListener;

	/**
	 * Set by the image loading listener, and true only after onLoadingComplete.
	 */
	private boolean imageLoaded;
	private String slotId;

	/**
	 * Hides the progress bar when the page finishes and turns every navigation out of the ad HTML
	 * into a click.
	 */
	class AdWebViewClient extends WebViewClient {

		private AdWebViewClient() {}

		@Override
		public void onPageFinished(WebView view, String url) {
			AdLogger.getInstance().verbose(AdWebViewClient.class, "[onPageFinished] url:"+url);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AdLogger.getInstance().debug(AdWebViewClient.class, "[shouldOverrideUrlLoading] url:"+url);
			try {
				if (view != null) {
					view.stopLoading();
				}
				AdManager.getInstance().handleAdClick(context, url, slotId,
						1, 2, 1);
				if (adClickListener != null) {
					adClickListener.onClick(AdView.this);
				}
			} catch (Exception e) {}
			return true;
		}
	}

	public AdView(Context context, String slotId) {
		super(context);
		this.context = context;
		this.slotId  = slotId;
	}

	
	/**
	 * Reads adInfo, so it is only called from bindJson after adInfo is set; layout sizes may still
	 * be zero here, and loadContent sets them again.
	 */
	private AdImageView createImageView() {

		AdImageView imageView = new AdImageView(this.getContext(), adInfo);
		FrameLayout.LayoutParams lp = null;

		// Mode 6 fills the parent instead of using the computed pixel size.
		if (this.displayMode == 6) {
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		} else {
			lp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
		}
		
		lp.gravity = android.view.Gravity.CENTER;
		imageView.setLayoutParams(lp);

		imageView.setScaleType(AdImageView.ScaleType.FIT_CENTER);
		
		// Black unless the ad gives a color; Color.parseColor throws on a malformed string, which
		// makes bindJson return false.
		imageView.setBackgroundColor(Color.BLACK);
		if (adInfo.getBackgroundColor() != null) {
			imageView.setBackgroundColor(Color.parseColor(adInfo.getBackgroundColor()));
		}
		
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = adInfo.getClickUrl();
				// A tap counts as a click only when the click URL is non-null and non-empty.
				if (adInfo != null && url != null && !url.equals("")) {
					AdManager.getInstance().handleAdClick(context, url, slotId, 1, 2, 1);
					if (adClickListener != null) {
						adClickListener.onClick(AdView.this);
					}
				}
			}});
		return imageView;
	}

	private AdWebView createWebView() {
		AdWebView webView = new AdWebView(this.getContext());
		FrameLayout.LayoutParams lp = null;
		if (this.displayMode == 6) {
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		} else {
			lp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
		}
		lp.gravity = android.view.Gravity.CENTER;
		webView.setLayoutParams(lp);
		webView.setBackgroundColor(Color.BLACK);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Wide viewport with overview mode scales the page to the view width rather than the
		// device width.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// With multiple windows enabled, window.open and target=_blank links reach onCreateWindow
		// below instead of being ignored.
		webView.getSettings().setSupportMultipleWindows(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop, HTTP resources inside the HTML may load even when the page itself is
			// HTTPS.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
		}

		webView.setWebViewClient(new AdWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, 
					boolean isUserGesture, Message resultMsg) {

				// The popup WebView is never attached. Its first navigation is caught and treated
				// as an ad click, and the popup is destroyed.
				WebView newWebView = new WebView(getContext());

				newWebView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						AdLogger.getInstance().verbose(getClass(), "shouldOverrideUrlLoading - url:"+url);

						try {
							if (view != null) {
								view.stopLoading();
								view.destroy();
							}
							AdManager.getInstance().handleAdClick(context, url, slotId,
									1, 2, 1);
							if (adClickListener != null) {
								adClickListener.onClick(AdView.this);
							}
						} catch (Exception e) {}
						return true;
					}
				});

				// Passing the new WebView back through the message makes the requesting web view
				// load the popup URL into it, which fires the override above.
				WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();


				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the progress bar at full progress as well, in case onPageFinished does not
				// fire first.
				if (newProgress == 100 && progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		return webView;
	}

	/**
	 * Margins grow with screen size in pixels; for example, a 720x1280 screen gets margins of 50
	 * and 100, leaving 670x1180 available.
	 */
	private void updateScreenSize() {
		screenWidth = AdManager.getInstance().getScreenWidth(context);
		screenHeight= AdManager.getInstance().getScreenHeight(context);
		orientation = context.getResources().getConfiguration().orientation;
		
		int marginW = 25;
		if (screenWidth >= 1000) {
			marginW = 80;
		} else if (screenWidth >= 700) {
			marginW = 50;
		}
		availableWidth = screenWidth - marginW;

		int marginH = 40;
		if (screenHeight >= 1000) {
			marginH = 100;
		} else if (screenHeight >= 700) {
			marginH = 70;
		}
		availableHeight= screenHeight - marginH;
	}

	/**
	 * Truncates rather than rounds; for example, 333 dp at density 1.5 is 499.5 px and becomes
	 * 499.
	 */
	protected int dpToPx(int dp) {
	    Resources r = getResources();
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	    return (int) px;
	}
	
	/**
	 * Recomputes the size from the current screen or parent before loading, so a rotation since
	 * the last sizing call is reflected.
	 */
	public void loadContent() {
		
		refresh();

		if (webView != null) {

			if (this.displayMode != 6) {

				// Changes the child's existing layout params in place; mode 6 keeps the
				// MATCH_PARENT params set when the child was created.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
				lp.width = layoutWidth;
				lp.height= layoutHeight;
				lp.gravity = android.view.Gravity.CENTER;
				webView.setLayoutParams(lp);

			}
			
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

			// The HTML string from the ad data is loaded directly, with an empty base URL and
			// UTF-8 text.
			webView.loadDataWithBaseURL("", htmlData, "text/html", "utf-8", null);

		}
		if (imageView != null) {

			if (this.displayMode != 6) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
				lp.width = layoutWidth;
				lp.height= layoutHeight;
				lp.gravity = android.view.Gravity.CENTER;
				imageView.setLayoutParams(lp);
			}

			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

			// Only onLoadingComplete hides the progress bar, so it stays visible after a failed or
			// cancelled load.
			imageView.loadImage(new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imageLoaded = false;
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imageLoaded = false;
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imageLoaded = false;
					AdLogger.getInstance().verbose(getClass(), "onLoadingFailed - imagUri : " + imageUri + ", failReason : " + String.valueOf(failReason.getType()));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					imageLoaded = true;

					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}

				}});
		}
	}
	
	
	/**
	 * 고정 사이즈로 랜더링
	 * 지정사이즈가 가용사이즈 보다 크면 가용사이즈로 변환됨.
	 */
	public void setFixedSize(int width, int height) {
		
		// Converts the requested dp to pixels, clamps it to the available pixels, then converts
		// back to dp. For example, 400x600 dp at density 2 is 800x1200 px and fits a 1080x1920
		// screen, so the content stays 400x600 dp. In portrait, updateLayoutSize then gives a
		// height of 400/320*480 = 600, which is capped to 320x480.
		this.displayMode = 2;
		this.viewWidth  = width;
		this.viewHeight = height; 
	
		int w = AdManager.getInstance().dpToPx(context, width);
		int h = AdManager.getInstance().dpToPx(context, height);
		
		updateScreenSize();

		if (w > availableWidth) {
			contentWidth = AdManager.getInstance().pxToDp(context, availableWidth);
		} else {
			contentWidth = AdManager.getInstance().pxToDp(context, w);
		}
		
		if (h > availableHeight) {
			contentHeight = AdManager.getInstance().pxToDp(context, availableHeight);
		} else {
			contentHeight = AdManager.getInstance().pxToDp(context, h);
		}

		updateLayoutSize();
		
	}

	/**
	 * 부모 View의 사이즈에 맞춰서 너비,높이 설정
	 */
	public void setSizeByParent(ViewGroup parentView) {
		
		// The parent's size is read in pixels at call time, so before the parent is laid out it is
		// zero and the content size becomes zero.
		this.displayMode = 4;
		this.parentView  = parentView;
		int w = parentView.getWidth();
		int h = parentView.getHeight();

		updateScreenSize();
		
		if (w > availableWidth) {
			contentWidth = AdManager.getInstance().pxToDp(context, availableWidth);
		} else {
			contentWidth = AdManager.getInstance().pxToDp(context, w);
		}
		
		if (h > availableHeight) {
			contentHeight = AdManager.getInstance().pxToDp(context, availableHeight);
		} else {
			contentHeight = AdManager.getInstance().pxToDp(context, h);
		}

		updateLayoutSize();

	}
	
	/**
	 * Starts from the whole available area; updateLayoutSize then shrinks it to the design ratio.
	 */
	public void setSizeToAvailable(boolean isFitWidth) {

		this.fitWidth  = isFitWidth;
		this.displayMode = 0;
		
		updateScreenSize();

		contentWidth  = AdManager.getInstance().pxToDp(context, availableWidth);
		contentHeight = AdManager.getInstance().pxToDp(context, availableHeight);
		
		updateLayoutSize();

	}
	
	
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Type 0 builds a web view from the HTML field, and any other type builds an image view. A
	 * failed cast, bad JSON or bad color ends in the catch and returns false.
	 */
	public boolean bindJson(Object objJson) {

		try {
	
			adInfo = new AdData((JSONObject)objJson);

			if (adInfo.getType() == 0) {
				htmlData = adInfo.getHtml();
				webView = createWebView();
				addView(webView);
			} else {
				imageView = createImageView();
				addView(imageView);
			}
			
			// Added after the ad child so that it draws on top, centered, and stays hidden until
			// loadContent shows it.
			progressBar = new ProgressBar(context);
			LayoutParams lpProgressBar =
					new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lpProgressBar.gravity = android.view.Gravity.CENTER;
			progressBar.setLayoutParams(lpProgressBar);
			progressBar.setVisibility(View.INVISIBLE);
			addView(progressBar);

			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Stops loading and hands both children to AdManager, then clears the fields so that
	 * loadContent skips them.
	 */
	public void release() {
		
		try {
			
			if (webView != null) { 
				webView.stopLoading();
				AdManager.getInstance().releaseView(webView);
				webView = null;
			}
			if ( imageView != null) {
				AdManager.getInstance().releaseImage(imageView);
				AdManager.getInstance().releaseView(imageView);
				imageView = null;
			}
		} catch (Exception e) {}

		AdManager.getInstance().releaseView(progressBar);

	}
	
	
	/**
	 * 전체 가용사이즈에서 가로, 세로 마진만큼 너비와 높이 설정
	 */
	public void setSizeWithMargin(int marginX, int marginY) {
		// Both orientations take the same branch: the width is the available width in dp, capped
		// at 400. For example, 670 px at density 2 is 335 dp; the dp-to-px-to-dp round trip keeps
		// 335, then marginX is taken off.
		this.displayMode = 3;
		this.offsetX = marginX;
		this.offsetY = marginY;

		updateScreenSize();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (AdManager.getInstance().pxToDp(context, availableWidth) > 400) {
				viewWidth = 400;
			} else {
				viewWidth = AdManager.getInstance().pxToDp(context, availableWidth);
			}
		} else {
			if (AdManager.getInstance().pxToDp(context, availableWidth) > 400) {
				viewWidth = 400;
			} else {
				viewWidth = AdManager.getInstance().pxToDp(context, availableWidth);
			}
		}
		
		int w = AdManager.getInstance().dpToPx(context, viewWidth);
		contentWidth  = AdManager.getInstance().pxToDp(context, w) - marginX;
		// The height uses the full available height minus marginY, with no cap, and portrait
		// updateLayoutSize then fits the design ratio inside that box.
		contentHeight = AdManager.getInstance().pxToDp(context, availableHeight) - marginY;
		
		updateLayoutSize();
	}
	
	/**
	 * Uses the whole screen with no margins and sets the pixel sizes directly, without
	 * updateLayoutSize, so the design ratio is not applied.
	 */
	public void setSizeToScreen(boolean isFitWidth) {

		this.fitWidth  = isFitWidth;
		this.displayMode = 5;
		
		screenWidth = AdManager.getInstance().getScreenWidth(context);
		screenHeight= AdManager.getInstance().getScreenHeight(context);
		orientation = context.getResources().getConfiguration().orientation;
		
		availableWidth  = screenWidth;
		availableHeight = screenHeight;

		contentWidth  = AdManager.getInstance().pxToDp(context, availableWidth);
		contentHeight = AdManager.getInstance().pxToDp(context, availableHeight);
		
		layoutWidth = dpToPx(contentWidth);
		layoutHeight= dpToPx(contentHeight);

	}

	public void updateLayoutSize() {
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Fits the 2:3 ratio inside the box. For example, 300x400 gives a ratio height of 450,
			// which is over 400, so the width becomes 400/480*320 = 266 (truncated) and the size
			// is 266x400.
			if (displayMode == 3) {
				
				int contentHeightWithRatio = (int)( 1f * contentWidth / designWidth * designHeight);
				if (contentHeightWithRatio > contentHeight) {
					contentWidth = (int)(1f * contentHeight / designHeight * designWidth);
					if (contentWidth > designWidth) {
						contentWidth = designWidth;
						contentHeight = designHeight;
					}
				} else {
					contentHeight = contentHeightWithRatio;
				}

			} else {
				
				// Other portrait modes take their height from the width, so 240 wide gives 360
				// high, and anything wider than 320 is capped to 320x480.
				contentHeight = (int)( 1f * contentWidth / designWidth * designHeight);
				if (contentHeight > designHeight) {
					contentHeight = designHeight;
					contentWidth = designWidth;
				}
				
			}
			
		} else {

			if (displayMode == 3) {
				// margin-based size is kept unchanged in landscape
			} else if (fitWidth) {

				// Width-driven, as in portrait, with the same cap.
				contentHeight = (int)( 1f * contentWidth / designWidth * designHeight);

				if (contentHeight > designHeight) {
					contentHeight = designHeight;
					contentWidth = designWidth;
				}

			} else {

				// Landscape is driven by height. Example: a height of 360 gives a width of 240,
				// and the size is capped at 320x480.
				contentWidth = (int)( 1f * contentHeight / designHeight * designWidth);

				if (contentWidth > designWidth) {
					contentWidth = designWidth;
					contentHeight = designHeight;
				}

			}
		}

		layoutWidth = dpToPx(contentWidth);
		layoutHeight= dpToPx(contentHeight);
		
	}

	/**
	 * Sets only this view's own params; the content and layout sizes keep their old values, and
	 * children created in mode 6 fill this view.
	 */
	public void setSizeMatchParent(boolean isFitWidth) {
		this.fitWidth  = isFitWidth;
		this.displayMode = 6;

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Detaching releases the children, so a detached AdView needs bindJson again before it can
	 * show an ad.
	 */
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
    }
	
	/**
	 * Mode 5 is repeated with fitWidth false, and modes with no case, such as 1, leave the size
	 * unchanged.
	 */
	public void refresh() {
		switch (this.displayMode) {
		case 0: setSizeToAvailable(this.fitWidth); break;
		case 2: setFixedSize(viewWidth, viewHeight); break;
		case 3: setSizeWithMargin(this.offsetX, this.offsetY); break;
		case 4: setSizeByParent(this.parentView); break;
		case 5: setSizeToScreen(false); break;
		case 6: setSizeMatchParent(fitWidth); break;
		}
	}

	/**
	 * Called after AdManager has handled the click, for each of the three click paths.
	 */
	public void setAdClickListener(OnClickListener adClickListener) {
		this.adClickListener = adClickListener;
	}
	
}
