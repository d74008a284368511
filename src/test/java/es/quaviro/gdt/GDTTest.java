/*
 * Checks the main menu GDT and the Grupo screen. Each section button must start its activity, and
 * the social buttons must pass their page to GDTWebView, which loads it. The video button must
 * send a view intent, or show a toast when nothing handles it. Grupo must show its HTML and close
 * on Volver.
 */
package es.quaviro.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GDTTest extends AppTest {

	@Test
	public void eachSectionButtonStartsItsScreen() {
		GDT gdt = Robolectric.setupActivity(GDT.class);
		// Each pair is a button's text and the simple name of the activity it must start; the
		// assert adds the package.
		String[][] sections = {{"El Grupo", "Grupo"}, {"Alertas", "Alertas"}, {"Consejos", "Consejos"},
				{"Colabora", "Comunicacion"}, {"Denuncia", "Denuncia"},
				{"Localización", "LocalizacionCuarteles"}, {"FAQ", "Faq"}};
		for (String[] section : sections) {
			click(gdt, section[0]);
			assertEquals("es.quaviro.gdt." + section[1],
					shadowOf(gdt).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void socialButtonsOpenTheirPageInGDTWebView() {
		GDT gdt = Robolectric.setupActivity(GDT.class);
		int[] buttons = {R.id.tuentiButton, R.id.facebookButton, R.id.twitterButton};
		String[] pages = {"http://www.tuenti.com/example", "http://es-es.facebook.com/ExamplePage",
				"http://twitter.com/ExampleAccount"};
		for (int i = 0; i < buttons.length; i++) {
			gdt.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(gdt).getNextStartedActivity();
			assertEquals(GDTWebView.class.getName(), intent.getComponent().getClassName());
			// The page travels as the WEB extra. Building GDTWebView from the same intent then
			// shows that its WebView loads that extra.
			assertEquals(pages[i], intent.getStringExtra("WEB"));
			GDTWebView web = Robolectric.buildActivity(GDTWebView.class, intent).setup().get();
			assertEquals(pages[i], shadowOf((WebView) web.findViewById(R.id.webkitWebView1)).getLastLoadedUrl());
		}
	}

	@Test
	public void youtubeSendsViewIntentAndToastsWhenNothingOpensIt() {
		GDT gdt = Robolectric.setupActivity(GDT.class);
		gdt.findViewById(R.id.youtubeButton).performClick();
		Intent intent = shadowOf(gdt).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.youtube.com/user/ExampleChannel", intent.getDataString());

		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves, which leads the second click to the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		gdt.findViewById(R.id.youtubeButton).performClick();
		assertEquals("No se puede abrir el enlace", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void grupoShowsTheUnitTextAndGoesBack() {
		Grupo grupo = Robolectric.setupActivity(Grupo.class);
		String html = shadowOf((WebView) grupo.findViewById(R.id.grupoWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Somos la unidad que investiga"));
		// The text is kept with HTML entities, so the ñ appears as an entity.
		assertTrue(html.contains("Espa&ntilde;a"));
		click(grupo, "Volver");
		assertTrue(grupo.isFinishing());
	}
}
