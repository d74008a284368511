/*
 * Shows one news item passed in through the launching intent's extras "titulo", "texto" and
 * "imageUrl". The title goes into a TextView, and the body is built as an HTML page for a WebView.
 * That page has a fixed style block, an optional floating image and the text with paragraph
 * breaks. Fields are filled once in onCreate through the setters, and the later steps read them
 * back through the getters.
 */
package es.quaviro.gdt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class VistaNoticia extends Activity {
	
	private String titulo;
	private String texto;
	private String imageUrl;
	/** Called when the activity is first created. */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vistanoticia);
		
		Bundle extras = getIntent().getExtras();
		
		setTitulo(extras.getString("titulo"));
		setTexto(extras.getString("texto"));
		setImageUrl(extras.getString("imageUrl"));
		
		
		TextView tituloTexto = (TextView) findViewById(R.id.headerNoticiaText);
		tituloTexto.setText(this.getTitulo());
		
		String cadenaHtml = "<html><head><style>body { background-color: #e8f2ee; text-align: justify; font-family: Arial; font-size: 14px; color: #0e241b; margin:10px 25px 25px 15px;} a { color: #172983; } .imageClass { border:2px solid #aaaaaa; margin-top: 5px; margin-right: 15px; margin-bottom: 10px;} </style></head><body>";
		// La URL base indica que la noticia no tiene imagen propia
		if (this.imageUrl != null) {
			// Only reached when imageUrl is non-null, so equals is never called on null here.
			if (!this.getImageUrl().equals("https://www.news.example")) {
				// The image is placed before the text and floated left at a fixed 97x74 size, so
				// the body text wraps around it.
				cadenaHtml += "<img class='imageClass' src=\"" + this.getImageUrl() + "\" width=\"97\" height=\"74\" align='left'>";
			}
		}
		// This runs before stringToHTMLString, and every character of "<br><br>" is below 160, so
		// the inserted tags survive as markup.
		this.texto = this.getTexto().replace("\n", "<br><br>");						// Reemplazamos los saltos de línea por saltos de HTML
		
		
		cadenaHtml += stringToHTMLString(this.getTexto());
		cadenaHtml += "</body></html>";
		
		System.out.println(cadenaHtml);
		
		WebView noticiaWebViewText = (WebView) findViewById(R.id.noticiaWebView);		
		// A null base URL means the relative links in the HTML have nothing to resolve against;
		// the image src is used as given.
		noticiaWebViewText.loadDataWithBaseURL(null, cadenaHtml, "text/html", "ISO-8859-15", null);
		
	}
	
	/**
	 * Returns RESULT_OK with an empty Intent to the caller and closes the activity; no data is
	 * sent back.
	 */
	public void cerrarNoticia(View v) {
		Intent i = new Intent();
		setResult(RESULT_OK, i);
		finish();
		
	}
	
	public void setTitulo(String paramTitulo) {
		this.titulo = paramTitulo;
	}
	
	public String getTitulo() {
		return this.titulo;
	}

	public void setTexto(String paramTexto) {
		this.texto = paramTexto;
	}
	
	public String getTexto() {
		return this.texto;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getImageUrl() {
		return this.imageUrl;
	}
	
	// Convierte los caracteres a partir de 160 en entidades numéricas HTML
	public static String stringToHTMLString(String string) {
	    // Example: "año" gives "a&#241;o", because 'ñ' is 241. Characters below 160, including
	    // '<', '>' and '&', are copied unchanged, so the result length is at least the input
	    // length.
	    StringBuffer sb = new StringBuffer(string.length());
	    int len = string.length();
	    for (int i = 0; i < len; i++) 
	    {
	        char c = string.charAt(i);
	        if (c < 160)
	        	sb.append(c); 
	        else {
	        	sb.append("&#");
	        	sb.append((int) c);
	        	sb.append(';');
	        }
	    }
	    return sb.toString();
	}
}
