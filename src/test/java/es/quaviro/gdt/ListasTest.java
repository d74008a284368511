/*
 * Checks the Consejos and Faq lists read from their plists, and the VistaNoticia screen they open.
 * assertListed waits for a list's worker and compares each given title and its one-based order
 * number. It then taps row 1 and checks the intent's title and text. The VistaNoticia tests build
 * the activity from an intent with titulo, texto and imageUrl extras and read the HTML its WebView
 * was given.
 */
package es.quaviro.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListasTest extends AppTest {

	/** Checks the list's first rows and that a tap opens the entry in VistaNoticia. */
	private void assertListed(ListActivity list, Thread worker, String[] titulos, String texto) throws Exception {
		waitFor(worker);
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < titulos.length; i++) {
			View row = adapter.getView(i, null, list.getListView());
			assertEquals(titulos[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			// numeroOrden shows the position plus one, so row 0 shows 1.
			assertEquals(Integer.toString(i + 1), ((TextView) row.findViewById(R.id.numeroOrden)).getText().toString());
		}
		// Row 1 must be the second given title, so at least two titles have to be passed.
		shadowOf(list.getListView()).performItemClick(1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(VistaNoticia.class.getName(), intent.getComponent().getClassName());
		assertEquals(titulos[1], intent.getStringExtra("titulo"));
		assertEquals(texto, intent.getStringExtra("texto"));
	}

	@Test
	public void consejosListsThePlistInOrder() throws Exception {
		Consejos consejos = Robolectric.setupActivity(Consejos.class);
		assertListed(consejos, consejos.webThread, new String[] {"Contraseñas seguras", "Compras en Internet"},
				"Compre solo en tiendas conocidas y compruebe que la página usa una conexión cifrada.\n"
				+ "Desconfíe de precios demasiado bajos y de vendedores que piden pagos por transferencia a particulares.");
		// Only the first two rows are compared; the count shows that the rest were read too.
		assertEquals(6, consejos.getListAdapter().getCount());
	}

	@Test
	public void faqListsThePlistInOrder() throws Exception {
		Faq faq = Robolectric.setupActivity(Faq.class);
		assertListed(faq, faq.webThread, new String[] {"¿Qué hace el Grupo?", "¿Cómo presento una denuncia?"},
				"Rellene el formulario de la sección Denuncia.\nRecibirá una copia en su correo electrónico,"
				+ " que debe entregar en persona en una oficina de denuncias.");
		assertEquals(5, faq.getListAdapter().getCount());
	}

	private static String shown(VistaNoticia noticia) {
		return shadowOf((WebView) noticia.findViewById(R.id.noticiaWebView)).getLastLoadDataWithBaseURL().data;
	}

	private static VistaNoticia abrir(String imageUrl) {
		// The text holds an accented letter, a newline and a euro sign to exercise the HTML
		// conversion.
		Intent intent = new Intent().putExtra("titulo", "Título").putExtra("texto", "Línea uno\nDos €")
				.putExtra("imageUrl", imageUrl);
		return Robolectric.buildActivity(VistaNoticia.class, intent).setup().get();
	}

	@Test
	public void vistaNoticiaShowsTitleTextAndImage() {
		VistaNoticia noticia = abrir("https://www.news.example/img/a.jpg");
		assertEquals("Título", ((TextView) noticia.findViewById(R.id.headerNoticiaText)).getText().toString());
		// Non-ASCII characters come out as numeric entities and a newline as two br tags; for
		// example, í is code 237 and the euro sign is 8364.
		assertTrue(shown(noticia).contains("L&#237;nea uno<br><br>Dos &#8364;"));
		assertTrue(shown(noticia).contains("src=\"https://www.news.example/img/a.jpg\""));

		// An image address equal to the base address gives no img tag at all.
		assertFalse(shown(abrir("https://www.news.example")).contains("<img"));
	}

	@Test
	public void cerrarNoticiaFinishesWithResultOk() {
		// A null image address must still let the screen open and close.
		VistaNoticia noticia = abrir(null);
		click(noticia, "Cerrar");
		assertTrue(noticia.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(noticia).getResultCode());
	}
}
