/*
 * Main menu screen. Each section button ends up in goToSection, which maps the tapped view's id to
 * the activity to open. The four social buttons get their click listeners in onCreate. Three of
 * them show their page inside the app through GDTWebView, passing the address in the "WEB" extra.
 * The video button hands its address to whatever outside app handles ACTION_VIEW.
 */
package es.quaviro.gdt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class GDT extends Activity {
	
	/**
	 * Request code sent with every startActivityForResult call in this class; no onActivityResult
	 * is defined here, so the result is not read.
	 */
	protected static final int SUB_ACTIVITY_REQUEST_CODE = 100;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        ImageButton youtubeButton = (ImageButton)findViewById(R.id.youtubeButton);
        // The video link leaves the app, while the other three links below stay in the in-app
        // browser.
        youtubeButton.setOnClickListener(openYoutubeExternal("http://www.youtube.com/user/ExampleChannel"));
        
        ImageButton tuentiButton = (ImageButton)findViewById(R.id.tuentiButton);
        tuentiButton.setOnClickListener(getUrlButtonAction("http://www.tuenti.com/example"));
        
        ImageButton facebookButton = (ImageButton)findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(getUrlButtonAction("http://es-es.facebook.com/ExamplePage"));
        
        ImageButton twitterButton = (ImageButton)findViewById(R.id.twitterButton);
        twitterButton.setOnClickListener(getUrlButtonAction("http://twitter.com/ExampleAccount"));
    }
    
    /**
     * Each call returns a new listener that captures its own url, so one factory serves several
     * buttons; the "WEB" key must match the one GDTWebView reads.
     */
    private View.OnClickListener getUrlButtonAction(final String url) {
    	return new View.OnClickListener() {
            public void onClick(View v) {
            	Intent i = new Intent(GDT.this, GDTWebView.class);
            	i.putExtra("WEB", url);
            	startActivityForResult(i, SUB_ACTIVITY_REQUEST_CODE);
            }
        };        	
    }
    
    /**
     * The system picks the app that opens the link; if startActivity throws, the error is caught
     * and a short message is shown.
     */
    private View.OnClickListener openYoutubeExternal(final String url) {
    	return new View.OnClickListener() {
            public void onClick(View v) {
            	try {
            		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);						
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(GDT.this, "No se puede abrir el enlace", 2).show();
				}
            	
            }
        };        	
    }
    
    /**
     * The tapped view's id picks the target activity; each section button's id needs a case here
     * to open its screen.
     */
    public void goToSection(View v) {
        Intent i = null;
        
        switch(v.getId()) {
    		case R.id.unidadButton:
    			i = new Intent(this,Grupo.class);
    			break;
            case R.id.alertasButton:
            	i = new Intent(this,Alertas.class);
            	break;
            case R.id.consejosButton:
            	i = new Intent(this,Consejos.class);
            	break;
            case R.id.colaboraButton:
            	i = new Intent(this,Comunicacion.class);
            	break;            	
            case R.id.denunciaButton:
            	i = new Intent(this,Denuncia.class);
            	break;
            case R.id.localizacionButton:
            	i = new Intent(this,LocalizacionCuarteles.class);
            	break;
            case R.id.faqButton:
            	i = new Intent(this,Faq.class);
            	break;
            default:
            	break;
        }
        startActivityForResult(i, SUB_ACTIVITY_REQUEST_CODE);
    }
      

}
