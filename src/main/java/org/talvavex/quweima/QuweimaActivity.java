/*
 * Main screen: a WebView shows bundled asset HTML pages or HTML generated from search results. A
 * search button passes its keyword to QuweimaManager.getListAsync, with the activity registered as
 * the listener whose onGetList receives results. onCreate checks the database on the UI thread
 * with DBUpdateTask.dbReady. If it is not ready, it shows a progress dialog, runs the copy task
 * and creates the manager only when the task reports back. Screen state lives in currentUrl,
 * currentHtmlData and currentText, which are saved across recreation and drive back navigation,
 * restore and sharing.
 */
package org.talvavex.quweima;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.talvavex.android.db.DBUpdateTask;

public class QuweimaActivity extends Activity 
	implements QuweimaManager.OnGetResultListener{
	private WebView webView;
	private String indexUrl = "index.html";
	private String aboutUrl = "about.html";
	/**
	 * Last generated result HTML; it is shown again after leaving the about page, and after
	 * recreation when currentUrl is empty.
	 */
	private String currentHtmlData = "";
	/**
	 * Empty while generated HTML is on screen; otherwise it holds the asset page URL, so restore
	 * can tell which of the two to reload.
	 */
	private String currentUrl = "";
	/**
	 * Plain text of the last results; this is the only thing the share menu sends.
	 */
	private String currentText = "";
	private SearchTextButton searchTextButton;
	/**
	 * Stays null until the database is ready, so a search before then ends in the exception caught
	 * in search.
	 */
	QuweimaManager manager;
	ProgressDialog pd;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main);
	        
	        setControls();
			addListeners();
	        
	        DBUpdateTask dbtask = new DBUpdateTask(QuweimaActivity.this);
	        // dbReady runs on the UI thread and deletes a file that fails its check, so the task
	        // below copies a fresh one.
	        if (!dbtask.dbReady()){
	        	pd = ProgressDialog.show(QuweimaActivity.this, 
					getResources().getString(R.string.init),
					getResources().getString(R.string.init_for_first));
	        	// The listener must be set before execute, since the result is delivered once, in
	        	// onPostExecute or onCancelled. The manager is created even when success is false,
	        	// and dismiss sits in finally so the dialog closes even if that creation throws.
	        	dbtask.setOnDBReadyListener(new DBUpdateTask.OnDBReadyListener() {
					
					@Override
					public void onDBReady(boolean success) {
						try {
							manager = new QuweimaManager(QuweimaActivity.this, false);
							manager.setOnGetResultListener(QuweimaActivity.this);
						} 
						catch (Exception e) { 
							Log.e(Defined.DEBUG_CAT, e.getMessage()); 
						}
						finally {
							pd.dismiss();
						}
					}
				});
	        	dbtask.execute();
	        }else{
	        	manager = new QuweimaManager(QuweimaActivity.this, false);
	    		manager.setOnGetResultListener(this);
	        }
			
			// WebView setup runs at once, whether or not the database copy is still in progress.
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new MyWebClient()); 
			webView.getSettings().setDefaultFontSize(Defined.DEFAULT_FONT_SIZE);
			
	        if (savedInstanceState != null)
	        {
	        	currentUrl = savedInstanceState.getString("currentUrl");
	        	currentHtmlData = savedInstanceState.getString("currentHtmlData");
	        	currentText = savedInstanceState.getString("currentText");
	        	if (currentUrl!=null && currentUrl.length()>0)
	        	{
	        		// For example, a saved URL ending in about.html hides the search button, as
	        		// showAbout does; any other URL shows it.
	        		if (currentUrl.toLowerCase().indexOf(aboutUrl)>=0)
	        			searchTextButton.setVisibility(View.GONE);
	        		else
	        			searchTextButton.setVisibility(View.VISIBLE);
	        		webView.loadUrl(currentUrl);
	        	}
	        	else
	        		webView.loadDataWithBaseURL(Defined.BASE_URL,
	        			currentHtmlData, 
	    				"text/html", 
	    				"utf-8",
	    				null);
	        }
	        else
	        {
	        	searchTextButton.setVisibility(View.VISIBLE);
	        	// A fresh start always opens the index page.
	        	currentUrl = Defined.BASE_URL + indexUrl;
				webView.loadUrl(currentUrl);
	        }
    	}
    	catch (Exception e) { 
    		Log.e(Defined.DEBUG_CAT, e.getMessage()); 
    	}
    }

    @Override
	public void onStop() {
		super.onStop();
		// Closes the manager whenever the activity stops, if one was made.
		if (manager!=null)
			manager.close();
	}
	@Override 
    public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
		// Keys must match those read back in onCreate.
		outState.putString("currentUrl", currentUrl);
		outState.putString("currentHtmlData", currentHtmlData);
		outState.putString("currentText", currentText);
    }
    
    private void setControls()
    {
    	webView = findViewById(R.id.webView); 
    	searchTextButton = findViewById(R.id.searchTextButtonOfMain);
    }
    
	private void addListeners()
	{
		searchTextButton.setOnSearchListener(new SearchTextButton.OnSearchListener() {
			@Override
			public void onSearch(String keyword) {
				search(keyword);
			}
		});
	}
	
	private void search(String keyword)
	{
		try {
			// An empty keyword only shows a toast and never reaches the manager.
			if (keyword==null || keyword.length() == 0)
			{
				String msg = getResources().getString(R.string.msg_input_zi);
				showToast(msg);
				return;
			}
			
			manager.getListAsync(keyword);
		} 
		catch (Exception e) { 
			Log.e(Defined.DEBUG_CAT, e.getMessage()); 
		}
	}
    
	@Override
	public void onGetList(List<HanziInfo> list) {
		// A non-empty list replaces the text and HTML and clears currentUrl, so back and restore
		// treat the screen as generated results. An empty or null list shows a toast and keeps the
		// previous state.
		if (list!=null && list.size()>0)
		{
			currentText = manager.generateText(list);
			currentHtmlData = manager.generateHtml(list);
			currentUrl = "";
			webView.loadDataWithBaseURL(Defined.BASE_URL,
				currentHtmlData, 
				"text/html", 
				"utf-8",
				null);
		}
		else
		{
			String msg = getResources().getString(R.string.not_found);
			showToast(msg);
			return;
		}
	}
	
	private void showToast(String msg)
	{
		Toast toast = Toast.makeText(QuweimaActivity.this, msg, Toast.LENGTH_SHORT);
        toast.show();
	}
   
    private void showOtherApp(String appUrl){
    	String msg = "App not found!";
    	try{
    		// The localized message is read first so the toast can use it; if reading it throws,
    		// the English default stays and the second catch shows that.
    		msg = getResources().getString(R.string.app_not_found);
    		Intent intent = new Intent(Intent.ACTION_VIEW); 
    		Uri content_url = Uri.parse(appUrl); 
    		intent.setData(content_url);
    		startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			showToast(msg);
		}
		catch (Exception e)
		{
			showToast(msg);
		}
    }
       
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    	
    	// Handled only for the first back press when the WebView has history and is away from the
    	// index page; otherwise default handling runs.
    	if((keyCode == KeyEvent.KEYCODE_BACK) && 
    		(event.getRepeatCount() == 0)  && 
    		(webView.canGoBack()))
    	{
    		String url = webView.getUrl();
    		if (url.toLowerCase().indexOf(indexUrl)<0)
    		{
    			searchTextButton.setVisibility(View.VISIBLE);
    			// From the about page with results saved, history is popped and the result HTML is
    			// reloaded over it. Without results, history is popped and the state is reset to
    			// the index.
    			if (url.toLowerCase().indexOf(aboutUrl)>=0)
    			{
    				if (currentHtmlData!=null && currentHtmlData.length()>0)
    				{
    					webView.goBack();
    					currentUrl = "";
    					webView.loadDataWithBaseURL(Defined.BASE_URL,
    		    				currentHtmlData, 
    		    				"text/html", 
    		    				"utf-8",
    		    				null);
    				}
    				else
    				{
    					webView.goBack();
    					currentHtmlData = "";
    					currentText = "";
    					currentUrl = Defined.BASE_URL + indexUrl;
    				}
    			}
    			else
	    		{
    				// From any other page, the state is reset and the index is loaded explicitly
    				// after goBack.
    				webView.goBack();
	    			currentHtmlData = "";
					currentText = "";
					currentUrl = Defined.BASE_URL + indexUrl;
	    			webView.loadUrl(Defined.BASE_URL + indexUrl);
	    		}
				// Consuming the key keeps the default back handling from running.
				return true;
    		}
    	
    	}
    	return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    	case R.id.menuShare:
	    		showShare();
	    		return true;
	    	case R.id.menuAbout:
	    		showAbout();
	    		return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	private void showAbout()
	{
		try{
    		// Hiding search and setting currentUrl lets back navigation and restore recognize the
    		// about page.
    		searchTextButton.setVisibility(View.GONE);
    		currentUrl = Defined.BASE_URL + aboutUrl;
			webView.loadUrl(currentUrl);
    	}
    	catch (Exception e) { }
	}
	private void showShare()
	{
		try{
    		// Blank or null text shows a toast instead of opening the share chooser.
    		if (currentText==null || currentText.trim().length()==0){
    			String msg = getResources().getString(R.string.no_result_toshare);
    			showToast(msg);
    			return;
    		}
    		share(currentText);
    	}
    	catch (Exception e) { }
	}
	private void share(String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain"); 
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		// The chooser uses the activity title as its heading.
		intent = Intent.createChooser(intent, getTitle());
		startActivity(intent); 
	}
		
	private class MyWebClient extends WebViewClient {
	    @Override 
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	try {
		    	String nurl = URLDecoder.decode(url, "utf-8");
		    	if (nurl.toLowerCase().startsWith("market://details"))
		    	{
		    		showOtherApp(nurl);
		    		return true;
		    	}
	    	}
	    	catch (UnsupportedEncodingException e) { return true; }
	    	catch (Exception e) { return true; }
	        return super.shouldOverrideUrlLoading(view, url);
	    } 
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	
	    }
	}
}
