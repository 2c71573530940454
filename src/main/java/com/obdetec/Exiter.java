package com.obdetec;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started in a cleared task, it finishes at once, so the app ends.
 */
public class Exiter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
