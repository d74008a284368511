/*
 * Downloads an RSS feed on a worker thread, turns each item into an IntentObject with its title,
 * text, date, image address and a ready intent for VistaNoticia, and lists them. onCreate shows a
 * progress dialog and starts WebThread. The worker fills the shared alertas list, then posts one
 * Message whose Bundle flags either internetKO or done to webThreadHandler on the main thread. The
 * handler dismisses the dialog and either shows the connection alert or installs AlertasAdapter,
 * which reads alertas by position. A tap starts the intent stored with the tapped item.
 */
package es.quaviro.gdt;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the alerts read from the news site's RSS feed and opens the tapped one in VistaNoticia.
 * Download and parsing run on a worker thread while a progress dialog is shown.
 */
public class Alertas extends ListActivity {
	/** The news site's base address; VistaNoticia reads it as "no image of its own". */
	static final String URL_BASE = "https://www.news.example";

	/**
	 * WebThread fills this in feed order, and the adapter and the click listener read it, so a
	 * row's position is its index here.
	 */
	private ArrayList<IntentObject> alertas = new ArrayList<IntentObject>();
	Context ctx;
	ProgressDialog progressDialog;
	WebThread webThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertas);

		ctx = this;
		// The dialog is shown before the worker starts, so it is up by the time the handler
		// dismisses it.
		progressDialog = ProgressDialog.show(Alertas.this, "", "Cargando...", true);
		webThread = new WebThread(webThreadHandler);
		webThread.start();

		Drawable barDivider = getResources().getDrawable(R.drawable.divider);
		getListView().setDivider(barDivider);
		getListView().setDividerHeight(1);

		ListView lv = getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The intent and its extras were built while parsing, so the tap adds nothing to
				// it.
				startActivity(alertas.get(position).intent);
			}
		});
	}

	/** The feed's address: the system property gdt.feed, else the news site's feed. */
	static String feedUrl() {
		// Tests point the screen at a local server by setting gdt.feed.
		return System.getProperty("gdt.feed", URL_BASE + "/alertas.rss");
	}

	/**
	 * Returns the trimmed text of the first element with this tag under the item, or an empty
	 * string when there is none, so an item without pubDate shows a blank date rather than
	 * failing.
	 */
	private static String texto(Element item, String tag) {
		NodeList nodes = item.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
	}

	private class AlertasAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public AlertasAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return alertas.size();
		}
		public Object getItem(int position) {
			return alertas.get(position);
		}
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position serves as the id.
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its views, and both texts are overwritten below, so no stale
			// title or date stays.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.celda_alerta, null);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(alertas.get(position).title);
			((TextView) convertView.findViewById(R.id.fechaAlerta)).setText(alertas.get(position).fecha);
			return convertView;
		}
	}

	/**
	 * Reads the feed's items into alertas: title, description, pubDate and the enclosure's url,
	 * each with the intent that opens it in VistaNoticia.
	 */
	private class WebThread extends Thread {
		Handler mHandler;
		Bundle b = new Bundle();

		WebThread(Handler h) {
			mHandler = h;
		}

		public void run() {
			try {
				InputStream in = new URL(feedUrl()).openStream();
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				in.close();
				NodeList items = doc.getElementsByTagName("item");
				for (int i = 0; i < items.getLength(); i++) {
					Element item = (Element) items.item(i);
					IntentObject alerta = new IntentObject();
					alerta.title = texto(item, "title");
					alerta.description = texto(item, "description");
					alerta.fecha = texto(item, "pubDate");
					NodeList enclosure = item.getElementsByTagName("enclosure");
					// An item without an enclosure gets URL_BASE, which VistaNoticia takes to mean
					// no picture. In AlertasTest the second item has none, and its intent carries
					// the bare base address.
					alerta.imageUrl = enclosure.getLength() > 0 ? ((Element) enclosure.item(0)).getAttribute("url") : URL_BASE;
					// ctx was set in onCreate before this thread started.
					alerta.intent = new Intent(ctx, VistaNoticia.class);
					alerta.intent.putExtra("titulo", alerta.title);
					alerta.intent.putExtra("texto", alerta.description);
					alerta.intent.putExtra("imageUrl", alerta.imageUrl);
					alertas.add(alerta);
				}
				b.putBoolean("done", true);
			} catch (IOException e) {
				e.printStackTrace();
				b.putBoolean("internetKO", true);
			} catch (Exception e) {
				e.printStackTrace();
				b.putBoolean("done", true);
			}

			// The result reaches the main thread only through this message, so the handler, not
			// the worker, touches the views.
			Message msg = mHandler.obtainMessage();
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	private void setAdapter() {
		setListAdapter(new AlertasAdapter(this));
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The worker may still be loading; close its dialog with the screen.
		progressDialog.dismiss();
		super.onDestroy();
	}

	public void internetError() {
		new AlertDialog.Builder(this)
		.setMessage("Error en la conexión")
		.setCancelable(true)
		.show();
	}

	final Handler webThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// internetKO is checked before done, because run sets exactly one of them per attempt.
			if (msg.getData().getBoolean("internetKO")) {
				internetError();
			} else if (msg.getData().getBoolean("done")) {
				setAdapter();
			}
		}
	};
}
