/*
 * Runs one-time process startup behind a Bootstrap guard. It initializes Firebase, records the
 * memory class and a version summary in Crashlytics, and starts the purchase manager. It then sets
 * the app-wide night mode from the "darkMode" preference.
 */
package com.melvalor.draft;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import app.billing.PurchaseManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import startup.Bootstrap;
import app.draft.UpdateChecker;

public class RalveLioApplication extends Application {

	@Override
	public void onCreate() {

		// Returns before super.onCreate when Bootstrap reports prior initialization.
		if (Bootstrap.isInitialized(this)) return;
		Bootstrap.initialize(this);

		// Firebase is initialized before the Crashlytics calls below, which rely on it.
		FirebaseApp.initializeApp(this);

		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		FirebaseCrashlytics.getInstance().setCustomKey("memoryClass", manager.getMemoryClass());

		FirebaseCrashlytics.getInstance().log(UpdateChecker.versionSummary(this));

		PurchaseManager.init(this);

		String darkMode = PreferenceManager.getDefaultSharedPreferences(this).getString("darkMode", "Off");
		// Maps "On" to 2 (MODE_NIGHT_YES), "Off" to 1 (MODE_NIGHT_NO), and any other stored value
		// to -1 (MODE_NIGHT_FOLLOW_SYSTEM).
		AppCompatDelegate.setDefaultNightMode("On".equals(darkMode) ? 2 : "Off".equals(darkMode) ? 1 : -1);

		super.onCreate();
	}

}
