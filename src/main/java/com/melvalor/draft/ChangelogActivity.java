/*
 * Shows a page bundled in the app's assets inside a WebView, under an action bar styled from
 * intent extras. onCreate applies the optional "title" and "toolbarColor" extras and stores the
 * "fileName" extra. It then calls setupWebView, which relies on that field being set first.
 * setupWebView builds the WebView, loads the asset, matches forced-dark rendering to the current
 * night mode and adds the view to the layout.
 */
package com.melvalor.draft;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import base.BaseActivity;

import com.joshclemm.android.ralvelio.R;

import app.draft.ViewUtils;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

public class ChangelogActivity extends BaseActivity {

	private String fileName;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changelog_activity);
		
		// Set ActionBar title and color from input parameters
		String title = getIntent().getStringExtra("title");
		if (title != null) getSupportActionBar().setTitle(title);
		// -1 is the "no color given" sentinel, so a caller passing -1 (opaque white as ARGB) gets
		// the default bar color.
		int toolbarColor = getIntent().getIntExtra("toolbarColor", -1);
		if (toolbarColor != -1) {
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(toolbarColor));
			// The status bar gets the toolbar color with a 0.75 factor passed to ViewUtils.
			ViewUtils.setStatusBarColor(this, toolbarColor, 0.75f);
		}
		
		fileName = getIntent().getStringExtra("fileName");

		setupWebView();
	}

	private void setupWebView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutMain);
		webView = new WebView(this);
		// The URL is the asset path joined to the extra, so a null fileName yields the literal
		// path ending "null".
		webView.loadUrl("file:///android_asset/" + fileName);
		// Forced dark is only touched when the installed WebView supports it; otherwise the page
		// renders with WebView defaults.
		if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
			// Masking uiMode isolates the night bits; an undefined night mode is handled the same
			// as light.
			switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
				case Configuration.UI_MODE_NIGHT_YES:
					WebSettingsCompat.setForceDark(webView.getSettings(), WebSettings.FORCE_DARK_ON);
					break;
				case Configuration.UI_MODE_NIGHT_NO:
				case Configuration.UI_MODE_NIGHT_UNDEFINED:
					WebSettingsCompat.setForceDark(webView.getSettings(), WebSettings.FORCE_DARK_OFF);
					break;
			}
		}
		layout.addView(webView);
	}
	
}
