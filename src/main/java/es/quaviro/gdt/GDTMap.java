/*
 * Map view that shows stations of one chosen type as pins, limited to those inside the visible
 * screen and capped at 50. The caller hands over the full station list with setCuarteles and the
 * location overlay with setMyLocationOverlay. It then calls pintaItems with a type, pin drawable
 * and display metrics. pintaItems remembers those three values, so each finger lift after a pan or
 * zoom repaints with them. pintaItems should therefore run once before the user touches the map.
 */
package es.quaviro.gdt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import es.quaviro.gdt.models.CuartelModel;

import java.util.ArrayList;
import java.util.List;

public class GDTMap extends MapView {
	
	private MyLocationOverlay myLocationOverlay;
	
	private GestureDetector gestureDetector;	
	private ArrayList<CuartelModel> cuarteles = new ArrayList<CuartelModel>();
	private String currentTipo;
	private Drawable currentPin;
	private DisplayMetrics dm; 
	
	private long lastTouchTime = -1;

	public GDTMap(Context context, AttributeSet attrs) {
        super(context, attrs);        
    }
	

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// The repaint happens before the event reaches MapView, which still receives every event
    	// for panning and zooming.
    	if (ev.getAction() == MotionEvent.ACTION_UP){    		
    			pintaItems(getCurrentTipo(), getCurrentPin(), getDm());
    	}
    	return super.onTouchEvent(ev);
    };
    
    
    /**
     * Rebuilds the station overlay from scratch on each call, so the pins never pile up across
     * repaints.
     */
    public void pintaItems(String tipo, Drawable pin, DisplayMetrics dm) {
    	System.out.println("PINTANDO ITEMS: "+tipo);

    	setCurrentTipo(tipo);
    	setCurrentPin(pin);
    	setDm(dm);
    	
    	// Clearing drops the previous station overlay; the location overlay is added back first,
    	// so it is drawn beneath the station pins.
    	getOverlays().clear();
        getOverlays().add(myLocationOverlay);
        List<Overlay> mapOverlays = getOverlays();

        try {        	
        	CuartelOverlay cuartelOverlay = new CuartelOverlay(pin, this.getContext());
        	// Counts only pins actually added, so off-screen stations do not use up the 50-pin
        	// cap.
        	int i=0;
            for (CuartelModel cm : cuarteles) {
            	if (cm.getTipo().equals(tipo) && i<50) {
            		// Coordinates may use a comma as decimal separator: "40,5" becomes 40.5, then
            		// 40500000 microdegrees for GeoPoint.
            		double lat = Double.parseDouble(cm.getLatitud().replace(",", "."));
            		double lon = Double.parseDouble(cm.getLongitud().replace(",", "."));
            		GeoPoint point = new GeoPoint((int)(lat*1E6), (int)(lon*1E6));
            		// Pixel position relative to the map view, checked below against the screen
            		// size held in dm.
            		Point p = getProjection().toPixels(point, null);
            		// Only add the items that fall inside the visible screen, up to 50
            		if (p.x>=0 && p.x<=dm.widthPixels && p.y>=0 && p.y<=dm.heightPixels) {
            			OverlayItem overlayitem = new OverlayItem(point, cm.getUnidad(), "Localidad: "+cm.getLocalidad()+" ("+cm.getProvincia()+")\n"+"Teléfono: "+cm.getTelefono()+"\nDirección: "+cm.getDireccion()+"\n\nConfirmar horario de apertura llamando al teléfono del Puesto o al 062");            			
            			cuartelOverlay.addOverlay(overlayitem);
            			i++;
            		}                	
            	}
            	
            }
            mapOverlays.add(cuartelOverlay);
            
        } catch (Exception e) {
        	System.out.println("ERROR PAINTING OVERLAYS");
        }
        
        
        System.out.println("END PINTA OVERLAYS");
    	
    }

	/**
	 * Stores the list reference only; the map is not redrawn until pintaItems runs.
	 */
	public void setCuarteles(ArrayList<CuartelModel> cuarteles) {
		this.cuarteles = cuarteles;
	}


	public ArrayList<CuartelModel> getCuarteles() {
		return cuarteles;
	}


	public void setCurrentTipo(String currentTipo) {
		this.currentTipo = currentTipo;
	}


	public String getCurrentTipo() {
		return currentTipo;
	}


	public void setCurrentPin(Drawable currentPin) {
		this.currentPin = currentPin;
	}


	public Drawable getCurrentPin() {
		return currentPin;
	}


	public void setDm(DisplayMetrics dm) {
		this.dm = dm;
	}


	public DisplayMetrics getDm() {
		return dm;
	}


	public void setMyLocationOverlay(MyLocationOverlay myLocationOverlay) {
		this.myLocationOverlay = myLocationOverlay;
	}


	public MyLocationOverlay getMyLocationOverlay() {
		return myLocationOverlay;
	}
	
}
