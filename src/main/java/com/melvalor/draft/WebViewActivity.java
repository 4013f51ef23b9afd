/*
 * Shows the web page named by the intent's "url" extra, with an optional title, JavaScript mode
 * and share action. With JavaScript on, the WebView loads the URL itself. It stays hidden behind
 * the empty view until the page finishes with no main-frame error. With JavaScript off, a
 * background thread downloads the page text and hands it to the WebView as HTML data. Both paths
 * report failures through showEmptyMessage, which replaces the progress indicator with a message.
 * The WebView is built in code and added to the layout, and its force-dark setting follows the
 * system night mode where supported.
 */
package com.melvalor.draft;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.joshclemm.android.ralvelio.R;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class WebViewActivity extends AppCompatActivity {

    private String url;
    private WebView webView;
    private boolean javaScriptEnabled;
    private boolean shareEnabled;
    private LinearLayout emptyView;

    private void setupWebView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.main);
        this.emptyView = (LinearLayout) findViewById(R.id.empty);
        this.webView = new WebView(this);
        WebView webView = this.webView;
        // Only JavaScript mode sets a WebViewClient, so the error and reveal handling below
        // applies only to that mode.
        if (this.javaScriptEnabled) {
            WebSettings settings = webView.getSettings();
            // Replaces the WebView's default user agent with a fixed desktop-browser string.
            settings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            settings.setJavaScriptEnabled(true);
            // Kept hidden until onPageFinished reveals it, so the progress view stays in front
            // while loading.
            this.webView.setVisibility(View.GONE);
            this.webView.setWebViewClient(new WebViewClient() {
                // Once set it stays true, so a later onPageFinished never reveals a page that
                // failed.
                boolean hasError = false;

                public void onPageFinished(WebView view, String url) {
                    if (!this.hasError) {
                        WebViewActivity.this.webView.setVisibility(View.VISIBLE);
                        WebViewActivity.this.emptyView.setVisibility(View.GONE);
                    }
                }

                // Both onReceivedError signatures are overridden so errors are caught whichever
                // one the platform calls; the HTTP variant covers error status codes. The request
                // variants fire for every resource, so only the page's own request counts.
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    this.hasError = true;
                    WebViewActivity.this.showEmptyMessage("Couldn't communicate with server. Try again later.", true);
                }

                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    this.hasError = true;
                    WebViewActivity.this.showEmptyMessage("Encountered issues with server. Try again later.", true);
                }

                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    this.hasError = true;
                    WebViewActivity.this.showEmptyMessage("Couldn't communicate with server. Try again later.", true);
                }
            });
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // 48 masks the night-mode bits of uiMode. 16 (not night) and 0 (undefined) set
            // force-dark off (0), and 32 (night) sets it on (2). Any other value leaves the
            // default.
            switch (getResources().getConfiguration().uiMode & 48) {
                case 16:
                case 0:
                    WebSettingsCompat.setForceDark(this.webView.getSettings(), 0);
                    break;
                case 32:
                    WebSettingsCompat.setForceDark(this.webView.getSettings(), 2);
                    break;
            }
        }
        layout.addView(this.webView);
    }

    /**
     * Posts to the UI thread because the download thread also calls it. showIcon puts a cloud-off
     * icon above the text.
     */
    private void showEmptyMessage(final String message, final boolean showIcon) {
        runOnUiThread(new Runnable() {
            public void run() {
                WebViewActivity.this.emptyView.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
                TextView emptyTextView = (TextView) WebViewActivity.this.emptyView.findViewById(R.id.emptyText);
                if (showIcon) {
                    emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_twotone_cloud_off_24, 0, 0);
                }
                emptyTextView.setText(message);
                emptyTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Removes the "app=true" parameter and keeps the remaining separators valid. For example,
     * "x?app=true&a=1" becomes "x?a=1" and "x?a=1&app=true" becomes "x?a=1". URLs without the
     * parameter come back unchanged.
     */
    private String stripAppParam(String url) {
        if (url.contains("app=true")) {
            if (url.contains("?app=true&")) {
                return url.replace("?app=true&", "?");
            } else if (url.contains("&app=true&")) {
                return url.replace("&app=true&", "&");
            } else if (url.contains("?app=true")) {
                return url.replace("?app=true", "");
            } else if (url.contains("&app=true")) {
                return url.replace("&app=true", "");
            }
        }
        return url;
    }

    private void shareUrl() {
        if (this.url != null) {
            // Plain-text send intent shown through a chooser, with the action bar title as the
            // subject.
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", stripAppParam(this.url));
            shareIntent.putExtra("android.intent.extra.SUBJECT", getSupportActionBar().getTitle());
            startActivity(Intent.createChooser(shareIntent, "Share URL"));
        }
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_details_activity);
        this.url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            getSupportActionBar().setTitle(title);
        }
        this.javaScriptEnabled = getIntent().getBooleanExtra("javascriptEnabled", false);
        this.shareEnabled = getIntent().getBooleanExtra("shareEnabled", false);
        setupWebView();
        // In JavaScript mode this thread only posts loadUrl back to the UI thread. Otherwise it
        // does the network read, which has to stay off the UI thread.
        new Thread(new Runnable() {
            public void run() {
                if (WebViewActivity.this.javaScriptEnabled) {
                    WebViewActivity.this.runOnUiThread(() -> loadUrl());
                    return;
                }
                try {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(new URL(WebViewActivity.this.url).openStream()));
                    StringBuilder webContent = new StringBuilder();
                    while (true) {
                        // readLine drops line breaks and they are not added back, so the lines are
                        // joined with no separator.
                        String temp = rd.readLine();
                        if (temp == null) {
                            break;
                        }
                        webContent.append(temp);
                    }
                    rd.close();
                    final StringBuilder stringBuilder = webContent;
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // With a null base URL, relative links in the fetched HTML are not
                            // resolved against the original page address.
                            WebViewActivity.this.webView.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html", "UTF-8", null);
                            WebViewActivity.this.emptyView.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    // A timeout shows its own message with no icon. Socket and unknown-host
                    // failures show the cloud-off icon, and any other exception gets a generic
                    // message.
                    if (e instanceof SocketTimeoutException) {
                        WebViewActivity.this.showEmptyMessage("Fetching updated data took too long. Try again later.", false);
                    } else if (e instanceof SocketException) {
                        WebViewActivity.this.showEmptyMessage("Couldn't communicate with server. Try again later.", true);
                    } else if (e instanceof UnknownHostException) {
                        WebViewActivity.this.showEmptyMessage("Couldn't communicate with server. Try again later.", true);
                    } else {
                        WebViewActivity.this.showEmptyMessage("Error loading page", false);
                    }
                }
            }

            private void loadUrl() {
                System.out.println(WebViewActivity.this.url);
                WebViewActivity.this.webView.loadUrl(WebViewActivity.this.url);
            }
        }).start();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.shareEnabled) {
            // 1001 is the local id that onOptionsItemSelected matches; 2 is SHOW_AS_ACTION_ALWAYS.
            menu.add(0, 1001, 0, "Share").setShowAsAction(2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case 1001:
                shareUrl();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
