/*
 * Shows a document in a WebView, using the address from the launching intent's "url" extra wrapped
 * in an embedded viewer address. With no connection it shows only a toast and loads nothing. A
 * WebViewClient keeps links inside the view and shows a cancelable loading dialog until the page
 * finishes.
 */
package com.obdetec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebPdf extends Activity {

	String url = "";
	
	Bundle bund;
	WebView fb_feeds;
	String school = "";
	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		cd = new ConnectionDetector(getApplicationContext());
		bund = getIntent().getExtras();
		url = bund.getString("url");
		fb_feeds = (WebView) findViewById(R.id.fb_feeds);
		fb_feeds.getSettings().setJavaScriptEnabled(true);

		fb_feeds.getSettings().setBuiltInZoomControls(true);
		fb_feeds.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		if (!cd.isConnectingToInternet()) {
			Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
		}
		else
		{
			// The document is shown through the Google Docs viewer
			startWebView("https://docs.google.com/gview?embedded=true&url="+url);
		}

	}
	
	
	private void startWebView(String url) {
		Log.d("url","msg"+url);
		fb_feeds.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog;

			// Loading the link here and returning true keeps navigation inside this view instead
			// of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onLoadResource(WebView view, String url) {
				// Resources load many times per page, so the null check creates and shows the
				// dialog once; later pages reuse that same instance without showing it again.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(WebPdf.this);
					progressDialog.setMessage("Loading...");
					progressDialog.setCancelable(true);
					progressDialog.show();
				}
			}

			public void onPageFinished(WebView view, String url) {
				try{
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();

					}
				}catch (Exception exception){
					exception.printStackTrace();
				}
			}

		});
		fb_feeds.getSettings().setJavaScriptEnabled(true);
		fb_feeds.loadUrl(url);
	}
	@Override
	public void onBackPressed() {
		// Back walks the view's history first, and the screen closes only when there is no earlier
		// page.
		if (fb_feeds.canGoBack()) {
			fb_feeds.goBack();
		} else {
			this.finish();
		}
	}


}
