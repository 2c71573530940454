/*
 * Shows one image full screen, taken from the URL in the launching intent's "url" extra. onCreate
 * reads the extra and sets up the shared BaseActivity image loader with display options. Its
 * listener swaps the progress spinner and the image view as loading starts, fails or completes. It
 * then also asks Picasso to load the same URL into the same view. Pressing Back closes the screen.
 */
package com.obdetec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.squareup.picasso.Picasso;

public class FullImage extends Activity {
	ImageView home_assign;
	ProgressBar spinner;
	
	DisplayImageOptions options;
	
	Bundle extras;

	String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.full_image_hr);
	
		try {
			// Sets up the shared loader with default settings. Any exception is only printed, so
			// displayImage below still runs.
			BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}  
			
		extras = this.getIntent().getExtras();
		try {
			 // With no extras the lookup throws, the trace is printed, and url keeps its empty
			 // value.
			 url=extras.getString("url"); 
		 
		} catch(Exception e)  { e.printStackTrace(); } 
		
		// The launcher icon stands in while loading, and a separate drawable covers an empty URI.
		// Results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher)		
		.showImageForEmptyUri(R.drawable.image_for_empty_url)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		spinner=(ProgressBar)findViewById(R.id.loading_ha);
        spinner.setVisibility(View.GONE);
		
		home_assign = (ImageView) findViewById(R.id.home_assign);
		
		try {
		
		// The spinner is visible only between onLoadingStarted and a failure or completion. On
		// failure the launcher icon replaces the image.
		BaseActivity.imageLoader.displayImage(url, home_assign, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
				home_assign.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason arg1) {
				spinner.setVisibility(View.GONE);
				home_assign.setImageResource(R.drawable.ic_launcher);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap arg2) {
				spinner.setVisibility(View.GONE);
				home_assign.setVisibility(View.VISIBLE);
			}
		});
		} catch(Exception e) { e.printStackTrace(); }
		
		try{
		 // Picasso loads the same URL into the same view, shows the loading drawable until it
		 // arrives, and center-crops to fill the view's measured size.
		 Picasso.with(getApplicationContext())
			.load(url) 
			.placeholder(R.drawable.loading) 
			.fit()
			.centerCrop()
			.priority(Picasso.Priority.HIGH)
			.into(home_assign); 
		}catch(Exception e){ e.printStackTrace(); }
	     
	 
		
	}


	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    
	    // Finishes the activity after the default Back handling.
	    finish();
	    
	} 
}
