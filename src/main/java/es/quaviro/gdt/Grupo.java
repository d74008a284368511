package es.quaviro.gdt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class Grupo extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.elgrupo);
		
		String html = "<html><head><style>body { background-color: #e8f2ee; text-align: justify; font-family: Arial; font-size: 14px; color: #0e241b; margin:10px 25px 25px 15px;} a { color: #172983; } .imageClass { border:2px solid #aaaaaa; margin-top: 5px; margin-right: 15px; margin-bottom: 10px;} </style></head><body>";
		// Replaces ñ with its HTML entity so that letter does not depend on the encoding label
		// passed to loadDataWithBaseURL. Other accented characters are left as they are.
		html += getString(R.string.elGrupo).replace("\u00f1", "&ntilde;");
		html += "</body></html>";
		
		WebView textView = (WebView)this.findViewById(R.id.grupoWebView);
		// The page is built in memory from the string resource and the inline style above.
		textView.loadDataWithBaseURL(null, html, "text/html", "ISO-8859-15", null);
	}
	 
	public void goBack(View v) {
    	finish();
    }
}
