/*
 * Gives every screen one shared ImageLoader singleton through a static field.
 */
package com.obdetec;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends Activity {

    public static ImageLoader imageLoader = ImageLoader.getInstance();
}
