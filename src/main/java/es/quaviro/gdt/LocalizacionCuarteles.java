package es.quaviro.gdt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ZoomButtonsController;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;

import es.quaviro.gdt.utils.CuartelesParserSax;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LocalizacionCuarteles extends MapActivity {
	Context ctx;
	private GDTMap myMapView;
	private MapController myMapController;
   private LocationManager myLocationManager;
   private LocationListener myLocationListener;
   private CuartelesParserSax cuartelesParserSax;
   private MyLocationOverlay myLocationOverlay;
   private String currentTipo;
   String file ;
   GeoPoint myGeoPoint;
   ProgressDialog progressDialog;
	CuartelParserThread cuartelParserThread = null;
    DisplayMetrics dm = new DisplayMetrics();
  
    String str = null;
   
   // Gestiona el final del hilo que parsea el XML de cuarteles y
  	// cierra el diálogo de progreso
  	final Handler cuartelThreadHandler = new Handler() {
  	  	public void handleMessage(Message msg) {
  	  		// A missing "done" key reads as false, so the dialog is only dismissed when the parser
  	  		// thread sets the flag explicitly.
  	  		Boolean done = msg.getData().getBoolean("done");
  	  		if (done) {

  	  			try {
  	  			    // onDestroy has already closed the dialog if the activity was closed while
  	  			    // parsing ran; any dismiss failure is only logged.
  	  			    progressDialog.dismiss();
  	  			} catch (Exception e) {
  	  			  e.printStackTrace(); 
  	  			}
  	  		}
  	  	}
  	  };

   
   
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.localizacioncuartel);
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      // Aqui se lanza el dialogo con el hilo que va a parsear el XML en chachito.
      ctx = this;
      myMapView = (GDTMap)findViewById(R.id.mapview);
      progressDialog = ProgressDialog.show(this, "", "Recuperando la información de los cuarteles", true);
      cuartelParserThread = new CuartelParserThread(cuartelThreadHandler);
      cuartelParserThread.start();
      myMapController = myMapView.getController();
      myLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
       myLocationListener = new MyLocationListener();
       // Zero time and distance request every update, but the listener unregisters itself after
       // the first fix.
       myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
               0,
               0,
               myLocationListener);
      
      myLocationOverlay = new MyLocationOverlay(this, myMapView);
      myMapView.getOverlays().add(myLocationOverlay);
      myLocationOverlay.enableCompass();
      myLocationOverlay.enableMyLocation();
      // Centering and zoom level 12 are applied once, on the overlay's first fix, not on later
      // movements.
      myLocationOverlay.runOnFirstFix(new Runnable() {
         public void run() {
        	 myMapController.animateTo(myLocationOverlay.getMyLocation());
        	 myMapController.setZoom(12);
          }
      });
      myMapView.setBuiltInZoomControls(true);      
      myMapView.setMyLocationOverlay(myLocationOverlay);
      
   // Aqui se añade un Zoom Control para que el usuario puede hacer Zoom con facilidad.
      ZoomButtonsController zoom = myMapView.getZoomButtonsController();
      // Replacing the zoom listener takes over the buttons, so the zoom step is applied by hand
      // before repainting.
      zoom.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {

        public void onVisibilityChanged(boolean visible) {
        }

        public void onZoom(boolean zoomIn) {
          if (zoomIn) {
        	  myMapController.setZoom(myMapView.getZoomLevel() + 1);
          } else {
            myMapController.setZoom(myMapView.getZoomLevel() - 1);
          }
          // Repaints the type and pin already shown so the items match the new zoom level.
          myMapView.pintaItems(myMapView.getCurrentTipo(), myMapView.getCurrentPin(), dm);
        }
        
      });
  
   }
   
   // Contiene las opciones del menù que tendrà en cuenta la aplicaciòn a la hora de buscar lugares cercanos, el repintado se hace por el onOptionSelected
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       MenuInflater inflater = getMenuInflater();
       inflater.inflate(R.menu.locationmenu, menu);
       return true;
   }

   // Este método se encarga de recentrar el mapa en la localización actual. 
   private void centerLocation(GeoPoint centerGeoPoint) {
      myMapController.animateTo(centerGeoPoint);
   }

   // Con la primera localización recibida se centra el mapa, se deja de escuchar y se pintan las oficinas de denuncia.
   private class MyLocationListener implements LocationListener{
      public void onLocationChanged(Location argLocation) {
    	 // GeoPoint takes microdegrees; a latitude of 40.4168 becomes 40416800, and the cast
    	 // truncates toward zero.
    	 myGeoPoint = new GeoPoint(
                  (int)(argLocation.getLatitude()*1000000), 
                  (int)(argLocation.getLongitude()*1000000));
         centerLocation(myGeoPoint);
         System.out.println("LOCATION CHANGED!");
         // Esta linea sirve para dejar de escuchar actualizaciones.
         myLocationManager.removeUpdates(myLocationListener);
         // Aqui se repinta con el icono inicial.
         Drawable btnPindarkgreen = getResources().getDrawable(R.drawable.pindarkgreen);
         // The first fix shows "Oficinas Denuncia" with the dark green pin as the default type.
         myMapView.pintaItems("Oficinas Denuncia", btnPindarkgreen, dm);
      }
      public void onProviderDisabled(String provider){
      }
      public void onProviderEnabled(String provider){
      }
      public void onStatusChanged(String provider, int status, 
         Bundle extras){
      }
   }

   @Override
   protected boolean isRouteDisplayed() {
      return false;
   }
   
   public void goBack(View v) {
	    finish();
	  }

   // Al cerrar la pantalla se deja de escuchar la localización y se cierra el diálogo del parser.
   @Override
   protected void onDestroy() {
      myLocationOverlay.disableCompass();
      myLocationOverlay.disableMyLocation();
      myLocationManager.removeUpdates(myLocationListener);
      progressDialog.dismiss();
      super.onDestroy();
   }
   
   /**
    * Reads the whole asset as UTF-8, one char at a time. Returns null on any error, so callers
    * must check the result.
    */
   public static String getStringFromAsset(Context ctx,
		   String filename) 
		   {
		         try
		         {
		           AssetManager manager = ctx.getAssets();
		           InputStream input = manager.open(filename);
		           InputStreamReader in = new InputStreamReader(input, "utf-8");
		           StringBuffer xml = new StringBuffer();
		           while (true)
		           {
		             int c = in.read();
		             if (c == -1)
		             {
		               in.close();
		               return xml.toString();
		             }
		             xml.append((char)c);
		           }
		          }
		          catch (Exception e)
		         {
		            e.printStackTrace();
		            return null;
		       }
   		}
   
   // Al seleccionar una opciòn de menù se repintan los puntos del tipo pedido, o se recentra el mapa en la posiciòn actual.
   public boolean onOptionsItemSelected(MenuItem item){
       // Each type entry repaints its type string with the menu item's own icon; the type strings
       // must match those the map view uses.
       switch (item.getItemId()) {
       case R.id.TipoComandancia:
    	  myMapView.pintaItems("Comandancia", item.getIcon(), dm);
         break;
       case R.id.TipoDenuncia:
    	  myMapView.pintaItems("Oficinas Denuncia", item.getIcon(), dm);
         break;
       case R.id.TipoArmas:
         myMapView.pintaItems("Intervenciones de Armas", item.getIcon(), dm);
         break;
       case R.id.TipoNaturaleza:
         myMapView.pintaItems("Protección a la Naturaleza", item.getIcon(), dm);
         break;
       case R.id.TipoSubacuaticas:
         myMapView.pintaItems("Actividades Subacuáticas", item.getIcon(), dm);
         break;
       case R.id.TipoMaritimo:
         myMapView.pintaItems("Servicio Marítimo", item.getIcon(), dm);
         break;
       case R.id.TipoMontana:
         myMapView.pintaItems("Montaña", item.getIcon(), dm);
         break;
       case R.id.TipoTrafico:
         myMapView.pintaItems("Tráfico", item.getIcon(), dm);
         break;
       case R.id.miPosicion:
    	  // Uses the point stored by the location listener; until the first network fix there is
    	  // none, and the map stays where it is.
    	  if (myGeoPoint != null) {
    		  centerLocation(myGeoPoint);
    	  }
          break;
       default:
          return super.onOptionsItemSelected(item);
       }
       // Runs after every handled case so the new items get laid out.
       myMapView.requestLayout();
       return true;
    }
   
	/**
	 * Establece el tipo de cuartel por el que se està buscando actualmente.
	 * 
	 * @param currentTipo the currentTipo to set
	 */
	public void setCurrentTipo(String currentTipo) {
		this.currentTipo = currentTipo;
	}

	public String getCurrentTipo() {
		return this.currentTipo;
	}

	/**
	 * Serà el hilo que se encargarà de parsear el XML que contiene todos los datos de los cuarteles.
	 *
	 */
	private class CuartelParserThread extends Thread {
		Bundle bundle = new Bundle();
		Handler mHandler;
		
	  	CuartelParserThread(Handler h) {
	  		mHandler = h;
	  	}
	  	

		/**
		 * The done message is sent whether or not parsing succeeded, so the dialog always closes;
		 * on failure no cuarteles are set.
		 */
		public void run() {
		  try {
			  System.out.println("Ahora se lanza el parser");
			  cuartelesParserSax = new CuartelesParserSax();
			  InputStream xml_InputStream = ctx.getAssets().open("LocationCuarteles.xml");
			  // This reader uses the platform default charset, unlike getStringFromAsset, which
			  // decodes as UTF-8.
			  Reader xmlReader = new InputStreamReader(xml_InputStream);
			  myMapView.setCuarteles(cuartelesParserSax.parse(xmlReader));
			   } catch (SAXException e) {
			  		  e.printStackTrace();
			   } catch (IOException e) {
			   e.printStackTrace();
			   } catch (ParserConfigurationException e) {
			   e.printStackTrace();
			   } catch (Exception e) {
			   e.printStackTrace();
			   }
			
	  		bundle.putBoolean("done", true);
	  		Message msg = mHandler.obtainMessage();
	  		msg.setData(bundle);
	  		mHandler.sendMessage(msg);
	  	}
	}
}
