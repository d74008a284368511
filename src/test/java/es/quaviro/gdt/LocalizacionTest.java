/*
 * Drives the office map LocalizacionCuarteles. The activity reads the office list on
 * cuartelParserThread; setup waits for that thread, then feeds the location service a network fix
 * so the first-fix handling runs. Tests read the pins from the map's second overlay; the first is
 * the device's location overlay. They check the offices shown at zoom 12 and after a drag, the
 * menu that picks an office type or recentres the map, zooming, pin taps, and stopping location
 * updates. The last two tests check the two parsers directly.
 */
package es.quaviro.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.PopupMenu;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import es.quaviro.gdt.models.CuartelModel;
import es.quaviro.gdt.utils.CuartelesParser;
import es.quaviro.gdt.utils.CuartelesParserSax;

import java.io.StringReader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LocalizacionTest extends AppTest {
	/**
	 * GeoPoint takes microdegrees, so this is the fix below multiplied by one million.
	 */
	private static final GeoPoint MADRID = new GeoPoint(40416800, -3703800);
	private ActivityController<LocalizacionCuarteles> controller;
	private LocalizacionCuarteles localizacion;
	private GDTMap map;

	/** Opens the map once the offices are read, and gives the device a fix in Madrid. */
	@Before
	public void abrir() throws Exception {
		// The controller is kept so a test can pause, stop and destroy the activity later.
		controller = Robolectric.buildActivity(LocalizacionCuarteles.class).setup();
		localizacion = controller.get();
		waitFor(localizacion.cuartelParserThread);
		map = (GDTMap) localizacion.findViewById(R.id.mapview);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(40.4168);
		fix.setLongitude(-3.7038);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) localizacion.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling runs the listener callback for the simulated fix before the test body starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The titles of the pins shown, and the pin they are shown with. */
	private List<String> pins() {
		List<Overlay> overlays = map.getOverlays();
		// Exactly two overlays are expected, because repainting replaces the pin overlay instead
		// of adding one.
		assertEquals(2, overlays.size());
		assertSame(map.getMyLocationOverlay(), overlays.get(0));
		CuartelOverlay pins = (CuartelOverlay) overlays.get(1);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pins.size(); i++) {
			// createItem is protected, and the test reaches it because it shares CuartelOverlay's
			// package.
			titles.add(pins.createItem(i).getTitle());
		}
		return titles;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The event goes to the map view as a touch at these pixel coordinates with no meta state.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFirstFixCentresTheMapAndShowsOnlyComplaintOffices() {
		// After the first fix the map sits at zoom 12, centred on the fix, and all six complaint
		// offices from three cities are pins.
		assertEquals(12, map.getZoomLevel());
		assertCentredOn(MADRID);
		assertEquals(List.of("Puesto de Madrid Centro", "Puesto de Madrid Retiro", "Puesto de Madrid Chamberí",
				"Puesto de Sevilla Triana", "Puesto de Sevilla Nervión", "Puesto de Zaragoza Delicias"), pins());
	}

	@Test
	public void aFingerLiftAtZoomTwelveLeavesOtherCitiesOut() {
		// Down at one point and up at another drags the map. The lift repaints the pins, and at
		// zoom 12 only the three Madrid offices remain.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 200, 200);
		assertEquals(List.of("Puesto de Madrid Centro", "Puesto de Madrid Retiro", "Puesto de Madrid Chamberí"), pins());
	}

	private void assertCentredOn(GeoPoint point) {
		Point p = map.getProjection().toPixels(point, null);
		// One pixel of slack is allowed each way.
		assertTrue(Math.abs(p.x - map.getWidth() / 2) <= 1 && Math.abs(p.y - map.getHeight() / 2) <= 1);
	}

	/** Picks an item of the options menu that the activity builds. */
	private MenuItem pick(int id) {
		// A PopupMenu only supplies an empty Menu for the activity to fill; the item is then
		// selected as if from the options panel.
		Menu menu = new PopupMenu(localizacion, map).getMenu();
		localizacion.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		localizacion.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		return item;
	}

	@Test
	public void aMenuTypeShowsItsPinsWithTheItemsIcon() {
		MenuItem comandancia = pick(R.id.TipoComandancia);
		// Choosing a type replaces the pins with that type's offices, and the map's current pin is
		// the same Drawable as the menu item's icon.
		assertEquals(List.of("Comandancia de Madrid"), pins());
		assertSame(comandancia.getIcon(), map.getCurrentPin());
	}

	@Test
	public void miPosicionRecentresTheMap() {
		// The map is moved away first so the recentring can be seen.
		map.getController().animateTo(new GeoPoint(37389100, -5984500));
		pick(R.id.miPosicion);
		assertCentredOn(MADRID);
	}

	@Test
	public void miPosicionBeforeAFixLeavesTheMapWhereItIs() throws Exception {
		// A fresh activity with no simulated fix, where the menu item must leave the map centre
		// alone.
		localizacion = Robolectric.setupActivity(LocalizacionCuarteles.class);
		waitFor(localizacion.cuartelParserThread);
		map = (GDTMap) localizacion.findViewById(R.id.mapview);
		map.getController().animateTo(MADRID);
		pick(R.id.miPosicion);
		assertCentredOn(MADRID);
	}

	@Test
	public void leavingTheMapStopsLocationUpdates() {
		localizacion.onBackPressed();
		controller.pause().stop().destroy();
		LocationManager manager = (LocationManager) localizacion.getSystemService(Context.LOCATION_SERVICE);
		// No location listener may stay registered once the activity is destroyed.
		assertEquals(List.of(), shadowOf(manager).getLocationUpdateListeners());
	}

	@Test
	public void aZoomButtonChangesTheLevelAndRepaints() {
		Overlay before = map.getOverlays().get(1);
		// Zooming in by one level repaints with a new overlay object, and three pins stay at zoom
		// 13.
		shadowOf(map.getZoomButtonsController()).simulateZoomInButtonClick();
		assertEquals(13, map.getZoomLevel());
		assertNotSame(before, map.getOverlays().get(1));
		assertEquals(3, pins().size());
	}

	@Test
	public void aTapOnAPinShowsItsUnitAndDetails() {
		Point pin = map.getProjection().toPixels(new GeoPoint(40433000, -3700000), null);
		// The touch lands 5 pixels above the office's point, inside its marker.
		touch(MotionEvent.ACTION_DOWN, pin.x, pin.y - 5);
		touch(MotionEvent.ACTION_UP, pin.x, pin.y - 5);
		ShadowAlertDialog dialog = shadowOf(latestDialog());
		assertEquals("Puesto de Madrid Chamberí", dialog.getTitle().toString());
		// The snippet starts with the locality, the province in brackets, the phone and the
		// address, each on its own line.
		assertTrue(dialog.getMessage().toString().startsWith("Localidad: Madrid (Madrid)\nTeléfono: 915000003\n"
				+ "Dirección: Calle de Santa Engracia 40"));
	}

	@Test
	public void cuartelesParserKeepsOnlyComplaintOffices() throws Exception {
		// Built with the application context, the parser returns only records typed Oficinas
		// Denuncia.
		List<CuartelModel> cuarteles = new CuartelesParser(RuntimeEnvironment.getApplication()).getCuarteles();
		assertEquals(6, cuarteles.size());
		for (CuartelModel cuartel : cuarteles) {
			assertEquals("Oficinas Denuncia", cuartel.getTipo());
		}
		// The latitude keeps its decimal comma, as text.
		assertEquals("40,4200", cuarteles.get(1).getLatitud());
	}

	@Test
	public void cuartelesParserSaxKeepsTextSplitAroundAnEntity() throws Exception {
		List<CuartelModel> cuarteles = new CuartelesParserSax().parse(new StringReader(
				"<cuarteles><cuartel><direccion>Plaza de Castilla &amp; León 1</direccion></cuartel></cuarteles>"));
		assertEquals("Plaza de Castilla & León 1", cuarteles.get(0).getDireccion());
	}
}
