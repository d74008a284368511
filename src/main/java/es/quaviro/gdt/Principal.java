/*
 * Builds click listeners that open GDTWebView with a given address in the "WEB" extra, started for
 * a result under request code 100. Any result that comes back gets only the default handling.
 */
package es.quaviro.gdt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

public class Principal extends Activity {
    /**
     * onActivityResult receives this value back as requestCode for each GDTWebView launch.
     */
    protected static final int SUB_ACTIVITY_REQUEST_CODE = 100;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	private OnClickListener getButtonAction(final String url) {

	    // Each listener keeps the url it was built with, so several buttons can open different
	    // pages.
	    return new OnClickListener() {

	      public void onClick(View v) {
          Intent subActivity = new Intent(Principal.this, GDTWebView.class);

          // Variables a pasar a GDTWebView;
          subActivity.putExtra("WEB", url);
		  startActivityForResult(subActivity, SUB_ACTIVITY_REQUEST_CODE);
	      }      
	    };
	  }
	
	
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	


}
