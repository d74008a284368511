/*
 * Fills the Comunicacion form and presses Enviar. Checks what reaches the server's records file,
 * the dialog that follows, and that facts that are too short post nothing.
 */
package es.quaviro.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ComunicacionTest extends AppTest {

	private static Comunicacion rellenar(String hechos) {
		Comunicacion form = Robolectric.setupActivity(Comunicacion.class);
		((EditText) form.findViewById(R.id.sHecho)).setText(hechos);
		((EditText) form.findViewById(R.id.sTelefono)).setText("600111222");
		((EditText) form.findViewById(R.id.sEmail)).setText("ana@correo.es");
		click(form, "Enviar");
		return form;
	}

	@Test
	public void aFilledFormReachesTheServerAndIsConfirmed() throws Exception {
		Comunicacion form = rellenar("Vi una página que vende datos de tarjetas.\nLa dirección es falsa.");
		waitFor(form.webThread);
		// Each request shows as its path, then one name=value line per pair in sending order, then
		// a blank line. The newline inside the facts is written as a backslash and n.
		assertEquals("/webgdt/colaboracion_run_app.php\n"
				+ "sHecho=Vi una página que vende datos de tarjetas.\\nLa dirección es falsa.\n"
				+ "sTelefono=600111222\nsEmail=ana@correo.es\nsOrigen=COLABORACION ANDROID\n\n", records());
		assertEquals("La colaboración ha sido enviada", message(latestDialog()));
	}

	@Test
	public void shortFactsShowTheAlertAndPostNothing() throws Exception {
		// Muy corto has 9 characters, under the required 20, so no worker is created and webThread
		// stays null.
		Comunicacion form = rellenar("Muy corto");
		assertNull(form.webThread);
		assertTrue(message(latestDialog()).contains("mínimo de 20"));
		assertEquals("", records());
	}

	@Test
	public void withTheServerDownTheConnectionErrorShows() throws Exception {
		serverDown();
		Comunicacion form = rellenar("Hechos suficientemente largos para enviar");
		waitFor(form.webThread);
		assertEquals("Error de conexión", message(latestDialog()));
	}
}
