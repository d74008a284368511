/*
 * Holds the map pins of one group as OverlayItems and, on a tap, shows a dialog with the pin's
 * title and snippet. Items are added one at a time through addOverlay, and the base class reads
 * them back by index through size and createItem.
 */
package es.quaviro.gdt;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The pins of one type of office; a tap on a pin shows its unit and details.
 */
public class CuartelOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;

	public CuartelOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker);
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must run after each change so the base class rereads size and createItem;
		// without it, added pins are not drawn or tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = mOverlays.get(index);
		new AlertDialog.Builder(mContext)
		.setTitle(item.getTitle())
		.setMessage(item.getSnippet())
		.setCancelable(true)
		.show();
		// Returning true marks the tap as handled.
		return true;
	}
}
