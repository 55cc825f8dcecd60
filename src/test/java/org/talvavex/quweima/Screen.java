package org.talvavex.quweima;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as the launcher does and works its screen as a user would; for the tests and Launcher. */
class Screen {
	final ActivityController<? extends Activity> controller;

	Screen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(type, intent).setup();
	}

	QuweimaActivity activity() {
		return (QuweimaActivity) controller.get();
	}

	/** Waits until the first start's copy of the database, if one runs, has ended. */
	Screen ready() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> dialog == null || !dialog.isShowing());
		return this;
	}

	/** Types the keyword, presses search and waits for the page or the toast that answers. */
	Screen search(String keyword) {
		ShadowWebView.LoadDataWithBaseURL page = web().getLastLoadDataWithBaseURL();
		int toasts = ShadowToast.shownToastCount();
		((EditText) activity().findViewById(R.id.txtInput)).setText(keyword);
		activity().findViewById(R.id.btnSearch).performClick();
		waitFor(() -> web().getLastLoadDataWithBaseURL() != page || ShadowToast.shownToastCount() > toasts);
		return this;
	}

	ShadowWebView web() {
		return shadowOf((WebView) activity().findViewById(R.id.webView));
	}

	/** The HTML last handed to the web view, or null. */
	String html() {
		ShadowWebView.LoadDataWithBaseURL page = web().getLastLoadDataWithBaseURL();
		return page == null ? null : page.data;
	}

	static void waitFor(BooleanSupplier done) {
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 20000;
		looper.idle();
		while (!done.getAsBoolean()) {
			assertTrue("no answer in time", System.currentTimeMillis() < end);
			looper.poll(end - System.currentTimeMillis());
			looper.idle();
		}
	}
}
