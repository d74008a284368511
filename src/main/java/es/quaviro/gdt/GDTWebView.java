/*
 * Shows the page whose address arrives in the "WEB" extra inside a full-screen WebView; it expects
 * that extra to be present in the launching Intent.
 */
package es.quaviro.gdt;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class GDTWebView extends Activity {
    
    public static final int SUCCESS_RETURN_CODE = 1;
	
    @Override
	    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	        
		setContentView(R.layout.webview);
		
		String webSite = getIntent().getExtras().getString("WEB");
		System.out.println("WEBSITE: "+webSite);		
		
		WebView webView = (WebView) findViewById(R.id.webkitWebView1);	
		webView.loadUrl(webSite);
    }
}
