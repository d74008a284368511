/*
 * Walks the three-page Denuncia form as a user would. Page one is personal data with a picked
 * birth date; page two is residence, contact and an optional company panel; page three is the
 * facts. Each page's check lists the missing or wrong fields in one alert and keeps the page
 * shown. Sending asks for confirmation and waits for the worker. The tests check the exact fields
 * the server records and the answer dialog, whose buttons lead to the office map or back to the
 * main menu.
 */
package es.quaviro.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DenunciaTest extends AppTest {
	private Denuncia denuncia;

	@Before
	public void abrir() {
		// Each test gets a fresh activity.
		denuncia = Robolectric.setupActivity(Denuncia.class);
	}

	private void escribir(int id, String text) {
		((EditText) denuncia.findViewById(id)).setText(text);
	}

	private boolean visible(int id) {
		return denuncia.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void pickDate(int year, int month, int day) {
		click(denuncia, "Fecha de nacimiento");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, as DatePicker does.
		picker.updateDate(year, month, day);
		press(DatePickerDialog.BUTTON_POSITIVE);
	}

	private void pagina1() {
		escribir(R.id.nombreText, "Ana");
		escribir(R.id.primerApellidoText, "Pérez");
		escribir(R.id.segundoApellidoText, "Gómez");
		escribir(R.id.dniText, "12345678Z");
		// Month index 4 shows as 5 in the date text, as the next test checks.
		pickDate(1990, 4, 20);
		escribir(R.id.localidadNacimiento, "Toledo");
		escribir(R.id.provinciaNacimiento, "Toledo");
		escribir(R.id.paisNacimiento, "España");
		click(denuncia, "Siguiente");
	}

	private void pagina2(String telefono, String email) {
		escribir(R.id.localidadDomicilio, "Madrid");
		escribir(R.id.provinciaDomicilio, "Madrid");
		escribir(R.id.telefono, telefono);
		escribir(R.id.correoElectronico, email);
	}

	/** Sends the facts, accepts the notice and waits for the answer. */
	private void enviar(String hechos) throws Exception {
		escribir(R.id.sHecho, hechos);
		click(denuncia, "Enviar");
		// Enviar first shows a notice, and only its positive button starts the upload that creates
		// webThread.
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(denuncia.webThread);
	}

	@Test
	public void emptyFirstPageListsItsFieldsAndStays() {
		click(denuncia, "Siguiente");
		// With nothing filled, the alert has one line per missing field in this order, and page
		// two stays hidden.
		assertEquals("Nombre\nPrimer Apellido\nSegundo Apellido\nFecha Nacimiento\nLocalidad Nacimiento\n"
				+ "Provincia Nacimiento\nPais Nacimiento\n", message(latestDialog()));
		assertTrue(visible(R.id.pagina1denuncia));
		assertFalse(visible(R.id.pagina2denuncia));
	}

	@Test
	public void aPickedDateShowsAsMonthDayYearAndPageOneMovesOn() {
		pagina1();
		// Month index 4 and day 20 show month first as 5-20-, then the year and a trailing space.
		// That exact text is later sent as sFechaNacimiento.
		assertEquals("5-20-1990 ", ((TextView) denuncia.findViewById(R.id.dateDisplay)).getText().toString());
		assertFalse(visible(R.id.pagina1denuncia));
		assertTrue(visible(R.id.pagina2denuncia));
	}

	@Test
	public void pageTwoChecksPhoneEmailAndTheCompanyOnlyWhileItsPanelShows() {
		pagina1();
		pagina2("91234", "ana@correo");
		click(denuncia, "Siguiente");
		// With these values the alert names both the phone and the e-mail, one line each, and nine
		// digits are asked for.
		assertEquals("Teléfono debe tener 9 números\nFormato de e-mail incorrecto\n", message(latestDialog()));

		// Sí shows the company panel, and its three fields are then required even though the rest
		// of page two is valid.
		click(denuncia, "Sí");
		assertTrue(visible(R.id.datosEmpresa));
		pagina2("912345678", "ana@correo.es");
		click(denuncia, "Siguiente");
		assertEquals("Razón Social\nCIF\nDomicilio Social\n", message(latestDialog()));
		assertTrue(visible(R.id.pagina2denuncia));

		// No hides the panel and drops its checks, so the same data now moves on to page three.
		click(denuncia, "No");
		click(denuncia, "Siguiente");
		assertTrue(visible(R.id.pagina3denuncia));
	}

	@Test
	public void pageThreeChecksTheFactsAndOpensTheMap() {
		pagina1();
		pagina2("912345678", "ana@correo.es");
		click(denuncia, "Siguiente");
		// Facts this short raise an alert titled ALERTA instead of the notice.
		escribir(R.id.sHecho, "Me estafaron");
		click(denuncia, "Enviar");
		assertEquals("ALERTA", shadowOf(latestDialog()).getTitle().toString());

		click(denuncia, "Oficinas de denuncia");
		assertEquals(LocalizacionCuarteles.class.getName(),
				shadowOf(denuncia).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCompanyComplaintReachesTheServerAndSiOpensTheMap() throws Exception {
		pagina1();
		pagina2("912345678", "ana@correo.es");
		click(denuncia, "Sí");
		escribir(R.id.razonSocial, "Tiendas Ana S.L.");
		escribir(R.id.cif, "B12345678");
		escribir(R.id.domicilioSocial, "Calle Mayor 1, Madrid");
		click(denuncia, "Siguiente");
		enviar("Compré un móvil en una web que nunca lo envió.");
		// With the panel on, sLegal=SI and the three company fields sit between the e-mail and the
		// facts. No sex button was pressed, and sSexo is Varón.
		assertEquals("/webgdt/denuncia_run_app.php\nsSexo=Varón\nsNombre=Ana\nsApe1=Pérez\nsApe2=Gómez\n"
				+ "sDocu=DNI\nsDNI=12345678Z\nsFechaNacimiento=5-20-1990 \nsLocalidad=Toledo\nsProvincia=Toledo\n"
				+ "sPais=España\nsLocadomi=Madrid\nsProvindomi=Madrid\nsTelefono=912345678\nsEmail=ana@correo.es\n"
				+ "sLegal=SI\nsSocial=Tiendas Ana S.L.\nsCIF=B12345678\nsDOMFISCAL=Calle Mayor 1, Madrid\n"
				+ "sHecho=Compré un móvil en una web que nunca lo envió.\nsOrigen=DENUNCIA ANDROID\n\n", records());

		assertEquals("LA DENUNCIA HA SIDO REMITIDA A SU CORREO ELECTRÓNICO", shadowOf(latestDialog()).getTitle().toString());
		// The answer dialog's positive button opens the office map.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LocalizacionCuarteles.class.getName(),
				shadowOf(denuncia).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPersonalComplaintSendsNoCompanyAndNoGoesBackToTheMenu() throws Exception {
		click(denuncia, "Mujer");
		pagina1();
		pagina2("912345678", "ana@correo.es");
		click(denuncia, "Siguiente");
		enviar("Recibí amenazas por una red social durante semanas.");
		assertTrue(records().contains("sSexo=Mujer\n"));
		// Without the company panel, no sLegal pair is sent at all.
		assertFalse(records().contains("sLegal"));

		// The negative button starts GDT and finishes Denuncia.
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent intent = shadowOf(denuncia).getNextStartedActivity();
		assertEquals(GDT.class.getName(), intent.getComponent().getClassName());
		assertTrue(denuncia.isFinishing());
	}

	@Test
	public void withTheServerDownTheConnectionErrorShows() throws Exception {
		serverDown();
		pagina1();
		pagina2("912345678", "ana@correo.es");
		click(denuncia, "Siguiente");
		enviar("Recibí amenazas por una red social durante semanas.");
		assertEquals("Error de conexión", message(latestDialog()));
	}
}
