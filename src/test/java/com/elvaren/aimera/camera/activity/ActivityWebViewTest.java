/*
 * Tests the screen that shows a web page given in the "url" extra. The tests drive the screen's
 * WebViewClient callbacks by hand, so no page content is fetched. A finished page hides the
 * progress bar and shows the WebView. A finished URL that is not http is handed to another app
 * through ACTION_VIEW, and the screen closes. SSL errors cancel the load. If no page finishes
 * within 15 seconds, the screen closes.
 */
package com.elvaren.aimera.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvaren.aimera.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSslErrorHandler;

import java.util.concurrent.TimeUnit;

/** The web page screen from its intent: page finished, handed-off URLs, SSL errors, the timeout. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWebViewTest {
	/**
	 * A loopback URL whose content is never needed, because the tests call the client callbacks
	 * directly.
	 */
	private static final String PAGE = "http://127.0.0.1:9/page";

	private ActivityWebView activity;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void setUp() {
		start(PAGE);
	}

	private void start(String url) {
		activity = Robolectric.buildActivity(ActivityWebView.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("url", url)).setup().get();
		webView = (WebView) activity.findViewById(R.id.webView);
		// The client is taken from the WebView's shadow so tests can call onPageFinished and
		// onReceivedSslError themselves.
		client = shadowOf(webView).getWebViewClient();
	}

	private void idleFor(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	@Test
	public void loadsTheUrlAndShowsThePageWhenItFinishes() {
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getDomStorageEnabled());

		client.onPageFinished(webView, PAGE);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb).getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());
		// After the page has finished, 16 seconds passes the 15-second limit without closing the
		// screen, so the timeout no longer applies.
		idleFor(16);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void nonHttpUrlIsHandedToAnotherAppAndTheScreenCloses() {
		client.onPageFinished(webView, "market://details?id=x");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://details?id=x"), view.getData());
		assertTrue(activity.isFinishing());

		// With checkActivities on, startActivity throws when no app resolves the intent. The
		// second run shows that the screen still closes and starts nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		start(PAGE);
		client.onPageFinished(webView, "market://details?id=x");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sslErrorCancelsTheLoad() {
		// A shadow handler records whether cancel or proceed was called. The test requires cancel
		// and forbids proceed.
		SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
		SslCertificate certificate = new SslCertificate("127.0.0.1", "nobody", "20260101000000Z", "20270101000000Z");
		client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, PAGE));
		ShadowSslErrorHandler shadow = Shadow.extract(handler);
		assertTrue(shadow.wasCancelCalled());
		assertFalse(shadow.wasProceedCalled());
	}

	@Test
	public void screenClosesAfterFifteenSecondsWithoutAFinishedPage() {
		// Idling 14 seconds and then 1 more puts the close exactly at the 15-second mark.
		idleFor(14);
		assertFalse(activity.isFinishing());
		idleFor(1);
		assertTrue(activity.isFinishing());
	}
}
