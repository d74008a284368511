/*
 * Checks Alertas against the feed served by AppTest's server: the rows and their order, the intent
 * a tap starts, and the alert shown when the server is down. Each test waits for the activity's
 * worker thread and idles the main looper so the handler's message has run before it asserts.
 */
package es.quaviro.gdt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlertasTest extends AppTest {

	@Test
	public void listsTheFeedsAlertsInOrderWithTheirDates() throws Exception {
		Alertas alertas = Robolectric.setupActivity(Alertas.class);
		// Without this wait the list adapter may not be set yet.
		waitFor(alertas.webThread);
		ListAdapter adapter = alertas.getListAdapter();
		assertEquals(3, adapter.getCount());
		String[][] rows = {{"Falsos mensajes de paquetería", "Mon, 14 Dec 2026 09:30:00 +0100"},
				{"Llamadas de un falso servicio técnico", "Fri, 11 Dec 2026 18:00:00 +0100"},
				{"Ofertas de alquiler inexistentes", "Wed, 09 Dec 2026 12:15:00 +0100"}};
		for (int i = 0; i < rows.length; i++) {
			View row = adapter.getView(i, null, alertas.getListView());
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.fechaAlerta)).getText().toString());
		}
	}

	@Test
	public void aTapOpensTheAlertWithItsImageOrTheBaseAddress() throws Exception {
		Alertas alertas = Robolectric.setupActivity(Alertas.class);
		waitFor(alertas.webThread);
		// Row 0 has an enclosure, so its image address passes through; row 1 has none and gets the
		// base address instead.
		shadowOf(alertas.getListView()).performItemClick(0);
		Intent intent = shadowOf(alertas).getNextStartedActivity();
		assertEquals(VistaNoticia.class.getName(), intent.getComponent().getClassName());
		assertEquals("Falsos mensajes de paquetería", intent.getStringExtra("titulo"));
		assertEquals("Circulan mensajes que anuncian un paquete retenido y piden pagar una pequeña tasa.\n"
				+ "No pulse el enlace: la página roba los datos de su tarjeta.", intent.getStringExtra("texto"));
		assertEquals("https://www.news.example/img/paquete.jpg", intent.getStringExtra("imageUrl"));

		shadowOf(alertas.getListView()).performItemClick(1);
		assertEquals("https://www.news.example", shadowOf(alertas).getNextStartedActivity().getStringExtra("imageUrl"));
	}

	@Test
	public void withTheServerDownTheConnectionErrorShows() throws Exception {
		// Stopping the server before setup makes the worker's openStream fail with an IOException,
		// which selects the connection alert.
		serverDown();
		Alertas alertas = Robolectric.setupActivity(Alertas.class);
		waitFor(alertas.webThread);
		assertEquals("Error en la conexión", message(latestDialog()));
	}
}
