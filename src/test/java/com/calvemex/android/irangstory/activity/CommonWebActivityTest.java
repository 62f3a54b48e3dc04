/*
 * Tests the in-app web screen. It is reached from a deep link or from CommonUtils.openWebPage, and
 * it loads the given URL under its title. It answers page alert and confirm calls through the
 * app's dialog, refuses to open without a URL, and walks the page history on back. Robolectric's
 * WebView loads nothing, so the tests check the last loaded URL and call the WebChromeClient
 * callbacks directly. Every JsResult made by jsResult adds its confirmed value to answers when the
 * page call completes, which is how the dialogs' choices are checked.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.util.CommonUtils;
import com.calvemex.android.irangstory.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the JsResult receivers in completion order; a cancelled dialog adds nothing.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() {
        AppStart.grantStorage();
    }

    private CommonWebActivity open(Intent intent) {
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // Runs whatever the screen posted to the main thread during setup before the test inspects
        // it.
        TestUtil.idle();
        return web;
    }

    private static WebView webView(CommonWebActivity web) {
        return web.findViewById(R.id.webview);
    }

    private JsResult jsResult() {
        return new JsResult(result -> answers.add(result.getResult()));
    }

    @Test
    public void webLinkLoadsThePageAndPageDialogsAnswerIt() {
        Uri uri = Uri.parse("irangstory://com.calvemex.android.irangstory/web?title=Guide&url=https://example.com/a");
        // SchemeActivity turns the link into the web screen's intent, which is taken from the
        // queue and built here.
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        CommonWebActivity web = open(shadowOf(app).getNextStartedActivity());
        assertEquals("Guide", ((TitleBar) web.findViewById(R.id.top_title_bar)).getTitle());
        WebView page = webView(web);
        assertEquals("https://example.com/a", shadowOf(page).getLastLoadedUrl());
        // The page may never load http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        chrome.onJsConfirm(page, "https://example.com/a", "Save?", jsResult());
        Dialog confirm = TestUtil.latestDialog();
        // A confirm shows both buttons; the alert below hides cancel.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.irang_dialog_cancel).getVisibility());
        confirm.findViewById(R.id.irang_dialog_ok).performClick();

        chrome.onJsAlert(page, "https://example.com/a", "Saved", jsResult());
        Dialog alert = TestUtil.latestDialog();
        assertEquals(View.GONE, alert.findViewById(R.id.irang_dialog_cancel).getVisibility());
        alert.findViewById(R.id.irang_dialog_ok).performClick();

        // OK answers true for both the confirm and the alert, and each dialog closes after its
        // answer.
        assertEquals(List.of(true, true), answers);
        assertFalse(confirm.isShowing() || alert.isShowing());
    }

    @Test
    public void confirmCancelAnswersFalse() {
        CommonWebActivity web = open(new Intent(app, CommonWebActivity.class).putExtra("url", "https://example.com/a"));
        JsResult result = jsResult();
        shadowOf(webView(web)).getWebChromeClient().onJsConfirm(webView(web), "", "Delete?", result);
        TestUtil.latestDialog().findViewById(R.id.irang_dialog_cancel).performClick();
        // Cancel cancels the JsResult instead of confirming it, so no answer is recorded.
        assertTrue(shadowOf(result).wasCancelled());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void withoutUrlToastsAndCloses() {
        CommonWebActivity web = open(new Intent(app, CommonWebActivity.class).putExtra("title", "Guide"));
        // A title alone is not enough; with no url the screen toasts and finishes.
        assertEquals(app.getString(R.string.common_invalid_url_label), TestUtil.latestToast());
        assertTrue(web.isFinishing());
    }

    @Test
    public void openWebPageNeedsTitleAndUrlAndHandsThemOnAsExtras() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty title or a null url starts nothing.
        CommonUtils.openWebPage(screen, "", "https://example.com/a");
        CommonUtils.openWebPage(screen, "Guide", null);
        assertNull(shadowOf(app).getNextStartedActivity());

        CommonUtils.openWebPage(screen, "Guide", "https://example.com/a");
        // Title and url arrive as extras and are used just as they are from the deep link.
        CommonWebActivity web = open(shadowOf(app).getNextStartedActivity());
        assertEquals("Guide", ((TitleBar) web.findViewById(R.id.top_title_bar)).getTitle());
        assertEquals("https://example.com/a", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageHistoryFirst() {
        CommonWebActivity web = open(new Intent(app, CommonWebActivity.class).putExtra("url", "https://example.com/a"));
        // Robolectric's WebView has no engine: the page and the link followed from it enter the history here.
        shadowOf(webView(web)).pushEntryToHistory("https://example.com/a");
        shadowOf(webView(web)).pushEntryToHistory("https://example.com/b");

        // The first back steps from b to a in the history instead of closing; with nothing left to
        // go back to, the next back finishes the screen.
        pressBack(web);
        assertEquals("https://example.com/a", webView(web).getOriginalUrl());
        assertFalse(web.isFinishing());
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    private static void pressBack(CommonWebActivity web) {
        // Both down and up are sent, as a real key press does, so the screen sees a full back
        // press whichever event it handles.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestUtil.idle();
    }
}
