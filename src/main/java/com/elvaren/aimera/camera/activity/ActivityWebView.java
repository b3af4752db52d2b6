/*
 * Loads the URL from the "url" extra in a WebView and, once an http page finishes, hides the
 * progress bar and shows the page. A finished URL not starting with "http" is handed to another
 * app through ACTION_VIEW and the activity closes. A timeout message closes it after 15 seconds
 * unless a page finishes first.
 */
package com.elvaren.aimera.camera.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elvaren.aimera.camera.R;
import com.elvaren.aimera.camera.Utils.AdLoadListener;
import com.elvaren.aimera.camera.log.AppLog;

public class ActivityWebView extends Activity {
	private WebView			webView;
	private boolean			loadDelayed;
	private ProgressBar		progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView holder, String url) {
				AppLog.log(url);
				return super.shouldOverrideUrlLoading(holder, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				AppLog.log("onPageFinished : " + url);
				// Without an app for the scheme only a log line results; the activity finishes
				// either way.
				if (!url.startsWith("http")) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						AppLog.log("onPageFinished error activity not found");
					}
					progressBar.setVisibility(View.INVISIBLE);
					finish();
					if (timeoutHandler.hasMessages(15)) {
						timeoutHandler.removeMessages(15);
					}
				} else {
					// Removing message 15 keeps a loaded page open past the timeout; message 1
					// still fires.
					if (timeoutHandler.hasMessages(15)) {
						timeoutHandler.removeMessages(15);
					}
					progressBar.setVisibility(View.INVISIBLE);
					webView.setVisibility(View.VISIBLE);
				}

				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				AppLog.log("onReceivedSslError : " + error.toString());

				// Any certificate error cancels the load rather than proceeding.
				handler.cancel();

			}
		});

		webView.loadUrl(getIntent().getStringExtra("url"));

		// Set after loadUrl, yet before onPageFinished reads it, since WebView callbacks run on
		// the main thread only after onCreate returns.
		progressBar = (ProgressBar) findViewById(R.id.pb);
		timeoutHandler.sendEmptyMessageDelayed(1, 6000);
		timeoutHandler.sendEmptyMessageDelayed(15, 15000);

	}

	/**
	 * Created with the activity, before onCreate posts to it; message 1 only sets loadDelayed, and
	 * message 15 finishes the activity.
	 */
	private AdLoadListener	timeoutHandler	= new AdLoadListener() {
												@Override
												public void handleMessage(Message msg) {
													switch (msg.what) {
													case 1:
														loadDelayed = true;
														break;
													case 15:
														finish();
														break;
													}
												}
											};

}
