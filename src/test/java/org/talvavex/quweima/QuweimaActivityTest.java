/*
 * Starts the app through Screen and checks what a user sees: the start page, the first start's
 * database copy with its progress dialog, and searches by characters, zone and codes. It also
 * covers the not-found and empty-input toasts, sharing, the about page, the back key, recreation
 * and the store link. Results are read from the HTML last handed to the web view, and menus, keys
 * and clicks go through the real views. Each test builds a fresh Screen, and every test that
 * searches calls ready() first so that the copy has ended.
 */
package org.talvavex.quweima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class QuweimaActivityTest {
	/**
	 * The start and about pages are loaded by URL under Defined.BASE_URL, so the tests compare
	 * loaded URLs with these.
	 */
	private static final String INDEX = Defined.BASE_URL + "index.html";
	private static final String ABOUT = Defined.BASE_URL + "about.html";

	/** The cells of a result page, as "啊1601 阿1602". */
	static String cells(String html) {
		// A cell is a span of class zi holding the character, a br, then a span of digits. The
		// non-greedy .*? keeps one match inside one cell. A page with 啊 1601 and 阿 1602 yields
		// "啊1601 阿1602", with spaces only between cells.
		Matcher m = Pattern.compile("<span class=\"zi\">(.*?)</span><br/><span>(\\d+)</span>").matcher(html);
		StringBuilder sb = new StringBuilder();
		while (m.find())
			sb.append(sb.length() > 0 ? " " : "").append(m.group(1)).append(m.group(2));
		return sb.toString();
	}

	private static void menu(QuweimaActivity activity, int id) {
		// Fires the options-menu item by id as a tap would, and fails the test if no item handles
		// it.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
	}

	private static void back(QuweimaActivity activity) {
		// Only key-down is sent, so the asserts after a back press hold only if the activity acts
		// on the down event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static int fieldVisibility(QuweimaActivity activity) {
		// The container of the search bar, which the about page hides with GONE and the other
		// pages show.
		return activity.findViewById(R.id.searchTextButtonOfMain).getVisibility();
	}

	@Test
	public void startShowsSearchFieldAndStartPage() throws Exception {
		Screen screen = new Screen();
		assertTrue(screen.activity().findViewById(R.id.txtInput) instanceof EditText);
		assertEquals(View.VISIBLE, fieldVisibility(screen.activity()));
		assertEquals(INDEX, screen.web().getLastLoadedUrl());
	}

	@Test
	public void firstStartCopiesDatabaseAndLaterStartFindsIt() throws Exception {
		File db = RuntimeEnvironment.getApplication().getDatabasePath(Defined.DB_NAME);
		// The database must be absent here, so this start is the one that copies it and shows the
		// dialog.
		assertFalse(db.exists());
		Screen screen = new Screen();
		// The progress dialog is already up once setup returns, and ready() then waits for it to
		// close.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.activity().getString(R.string.init), shadowOf(dialog).getTitle().toString());
		assertEquals(screen.activity().getString(R.string.init_for_first), shadowOf(dialog).getMessage().toString());
		screen.ready();
		assertFalse(dialog.isShowing());
		assertTrue(db.exists());
		assertNotNull(screen.activity().manager);

		// A second start still gets a manager, and the count of shown dialogs stays at one, so no
		// second copy ran.
		assertNotNull(new Screen().activity().manager);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void searchFindsCharactersInTypedOrder() throws Exception {
		assertEquals("啊1601 阿1602", cells(new Screen().ready().search("啊阿").html()));
	}

	@Test
	public void searchFindsZoneInCodeOrder() throws Exception {
		// A two-digit zone lists all 94 positions in code order, from 1601 up to 1694.
		String[] cells = cells(new Screen().ready().search("16").html()).split(" ");
		assertEquals(94, cells.length);
		assertEquals("啊1601", cells[0]);
		assertTrue(cells[93].endsWith("1694"));
	}

	@Test
	public void searchFindsCodes() throws Exception {
		assertEquals("啊1601 阿1602", cells(new Screen().ready().search("1601 1602").html()));
	}

	@Test
	public void searchWithNothingFoundShowsToast() throws Exception {
		Screen screen = new Screen().ready();
		String notFound = screen.activity().getString(R.string.not_found);
		// Letters alone, a code with no character and an 11-digit number all end in the same
		// not-found toast.
		screen.search("abc");
		assertEquals(notFound, ShadowToast.getTextOfLatestToast());
		// Clears the recorded toasts so the next assert reads a toast from its own search rather
		// than from the one before.
		ShadowToast.reset();
		screen.search("9999");
		assertEquals(notFound, ShadowToast.getTextOfLatestToast());
		screen.search("12345678901");
		assertEquals(notFound, ShadowToast.getTextOfLatestToast());
		// Empty input asks for characters instead and loads no page, so html() stays null.
		screen.search("");
		assertEquals(screen.activity().getString(R.string.msg_input_zi), ShadowToast.getTextOfLatestToast());
		assertNull(screen.html());
	}

	@Test
	public void shareSendsResultText() throws Exception {
		Screen screen = new Screen().ready();
		QuweimaActivity activity = screen.activity();
		menu(activity, R.id.menuShare);
		// Before any search there is nothing to share, so a toast appears and no intent starts.
		assertEquals(activity.getString(R.string.no_result_toshare), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		screen.search("啊阿");
		menu(activity, R.id.menuShare);
		// The share is a chooser wrapping an ACTION_SEND intent, whose text joins
		// character-and-code cells with a bar, as in 啊1601|阿1602.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("啊1601|阿1602", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aboutHidesSearchFieldAndLoadsAboutPage() throws Exception {
		Screen screen = new Screen().ready();
		menu(screen.activity(), R.id.menuAbout);
		assertEquals(View.GONE, fieldVisibility(screen.activity()));
		assertEquals(ABOUT, screen.web().getLastLoadedUrl());
	}

	@Test
	public void backKeyLeavesAboutAndResultPages() throws Exception {
		Screen screen = new Screen().ready();
		QuweimaActivity activity = screen.activity();
		ShadowWebView web = screen.web();
		WebView webView = activity.findViewById(R.id.webView);
		// The test gives the web view the history that a device's would hold.
		web.pushEntryToHistory(INDEX);
		menu(activity, R.id.menuAbout);
		web.pushEntryToHistory(ABOUT);
		back(activity);
		assertEquals(INDEX, webView.getUrl());
		assertEquals(View.VISIBLE, fieldVisibility(activity));

		screen.search("啊阿");
		// Result HTML is loaded as data, so its history entry is pushed as about:blank.
		web.pushEntryToHistory("about:blank");
		ShadowWebView.LoadDataWithBaseURL result = web.getLastLoadDataWithBaseURL();
		menu(activity, R.id.menuAbout);
		web.pushEntryToHistory(ABOUT);
		back(activity);
		assertEquals(View.VISIBLE, fieldVisibility(activity));
		// Going back from about to a result reloads the result HTML as a new load record with the
		// same data, and shows the field again.
		assertNotSame(result, web.getLastLoadDataWithBaseURL());
		assertEquals(result.data, screen.html());

		// Back from the result page returns to the start page by URL.
		back(activity);
		assertEquals(INDEX, web.getLastLoadedUrl());
	}

	@Test
	public void recreatingKeepsResultOrAboutPage() throws Exception {
		Screen screen = new Screen().ready().search("啊阿");
		String result = screen.html();
		// After recreation the last result HTML must come back, not the start page.
		screen.controller.recreate();
		assertEquals(result, screen.html());

		screen.web().pushEntryToHistory("about:blank");
		menu(screen.activity(), R.id.menuAbout);
		screen.web().pushEntryToHistory(ABOUT);
		back(screen.activity());
		// Recreated after leaving the about page by back, the activity shows the result again with
		// the field visible.
		screen.controller.recreate();
		assertEquals(result, screen.html());
		assertEquals(View.VISIBLE, fieldVisibility(screen.activity()));

		menu(screen.activity(), R.id.menuAbout);
		// Recreated while on the about page, the activity loads that page again and keeps the
		// field hidden.
		screen.controller.recreate();
		assertEquals(ABOUT, screen.web().getLastLoadedUrl());
		assertEquals(View.GONE, fieldVisibility(screen.activity()));
	}

	@Test
	public void storeLinkOnAboutPageOpensStore() throws Exception {
		Screen screen = new Screen().ready();
		QuweimaActivity activity = screen.activity();
		// Reads the asset page and takes its first market: link, so the test follows whatever link
		// the page holds.
		String page = new Scanner(activity.getAssets().open("web/about.html"), "UTF-8").useDelimiter("\\A").next();
		Matcher link = Pattern.compile("href=\"(market:[^\"]+)\"").matcher(page);
		assertTrue(link.find());
		WebView webView = activity.findViewById(R.id.webView);

		// The client handles the market link itself: it returns true and starts an ACTION_VIEW
		// with that URI.
		assertTrue(screen.web().getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=org.talvavex.quweima", view.getDataString());

		// With activity checking on, Robolectric rejects intents that no installed activity
		// resolves, so the same link now shows the app-not-found toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.web().getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
		assertEquals(activity.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFieldClearsAndSearchesOnEnter() throws Exception {
		Screen screen = new Screen().ready();
		QuweimaActivity activity = screen.activity();
		EditText input = activity.findViewById(R.id.txtInput);
		View clear = activity.findViewById(R.id.btnClear);
		// The clear button shows only while the field holds text.
		assertEquals(View.GONE, clear.getVisibility());
		input.setText("啊");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());

		input.setText("1601");
		// Enter goes to the focused view, so the field needs focus for the key to start a search.
		input.requestFocus();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// This search bypasses Screen.search, so the test waits for the page itself before reading
		// it.
		Screen.waitFor(() -> screen.html() != null);
		assertEquals("啊1601", cells(screen.html()));

		input.setText("");
		ShadowToast.reset();
		// Down and up of Enter on an empty field must give one toast, not one per event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
