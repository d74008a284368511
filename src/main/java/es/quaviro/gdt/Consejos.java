/*
 * Shows a list of tips read from a bundled plist asset and opens the chosen one in a detail
 * screen. onCreate shows a modal progress dialog and starts a WebThread, which reads the asset as
 * UTF-8 text, parses it and refills the static consejos list. The thread then posts a Bundle
 * flagged "done" to webThreadHandler, which on the main thread dismisses the dialog and installs a
 * ConsejosAdapter over the same list. Adapter rows and item taps both index that static list by
 * position.
 */
package es.quaviro.gdt;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;

import es.quaviro.gdt.models.ConsejosModel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Consejos extends ListActivity{
	/**
	 * Static, so the list outlives a single activity instance and is shared by every adapter and
	 * click listener; WebThread locks on it while refilling.
	 */
	private static ArrayList<ConsejosModel> consejos = new ArrayList<ConsejosModel>();
	Context ctx;
	ProgressDialog progressDialog;
	WebThread webThread = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consejos);		
		
		ctx = this;
		progressDialog = ProgressDialog.show(Consejos.this, "", "Cargando...", true);
		// The handler passed in was built during construction, on the main thread, so its reply
		// runs where views may be touched.
		webThread = new WebThread(webThreadHandler);
		webThread.start();
		
		Drawable barDivider = getResources().getDrawable(R.drawable.divider);
		getListView().setDivider(barDivider);
		getListView().setDividerHeight(1);
		
		ListView lv = getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	 // Position maps directly to the list index because the adapter draws row N from
	        	 // consejos.get(N).
	        	 ConsejosModel consejoSelected = consejos.get(position);
	        	 Intent intent = new Intent(Consejos.this, VistaNoticia.class);
	        	 intent.putExtra("texto", consejoSelected.getTexto());
	        	 intent.putExtra("titulo", consejoSelected.getTitulo());
	        	 startActivity(intent);
	         }
	       });	
	}
	
	/**
	 * Reads the whole asset one char at a time through a UTF-8 reader; on any exception it prints
	 * the trace and returns null instead of throwing.
	 */
	public static String getStringFromAsset(Context ctx, String path) {
		String file = null;
		try {
			AssetManager am = ctx.getAssets();
			InputStream inputStream = am.open(path);
			InputStreamReader in = new InputStreamReader(inputStream, "utf-8");
			StringBuffer fileData = new StringBuffer();
			int c;
			while ((c = in.read()) != -1) {
				fileData.append((char) c);
		      }
		      in.close();
		      file = fileData.toString();
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		
		    return file;
		}
	
	/**
	 * Rows come straight from the static list, so getCount tracks its current size rather than a
	 * copy.
	 */
	private static class ConsejosAdapter extends BaseAdapter {
        public ImageLoader imageLoader; 

        private LayoutInflater mInflater;
        private Context contexto;

        public ConsejosAdapter(Context context) {
        	contexto = context;
        	mInflater = LayoutInflater.from(context);
        	
        	
        }
        public int getCount() {
            return consejos.size();
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag and skip inflating and
            // findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.celda_consejo, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.title);
                holder.numero = (TextView) convertView.findViewById(R.id.numeroOrden);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(consejos.get(position).getTitulo());
            // Rows are numbered from one: position 0 shows "1", position 4 shows "5".
            holder.numero.setText(Integer.toString(position+1));
            

            return convertView;
        }
        static class ViewHolder {
        	TextView text;
            TextView numero;
        }}
	
	private class WebThread extends Thread {
		Handler mHandler;	
		/**
		 * Carries the result flags that handleMessage reads once the thread finishes.
		 */
		Bundle b = new Bundle();

		WebThread(Handler h) {
			mHandler = h;
		}
		
		public void run() {
			try {
				
				PListXMLParser parser = new PListXMLParser();

				String xmlFile = getStringFromAsset(ctx, "Consejos.plist");
				PListXMLHandler handler = new PListXMLHandler();
				parser.setHandler(handler);
				parser.parse(xmlFile);

				//get the plist domain object from the handler
				PList a = handler.getPlist();

				// The root must be an array of dicts; a failed cast or parse goes to the catch
				// below, leaving any entries added before the failure in the list.
				Array plistObject = (Array) a.getRootElement();
				int t = plistObject.size();
				// the list is static, so drop entries loaded by a previous visit; a second thread,
				// started by a recreated screen, waits until this one has filled it
				synchronized (consejos) {
					consejos.clear();
					for (int i =0;i<t;i++)
					{	Dict art = ((Dict) plistObject.get(i));
						 
						//Access each key of the dictionary
						com.longevitysoft.android.xml.plist.domain.String tit = art.getConfiguration("titulo_contenido");
						com.longevitysoft.android.xml.plist.domain.String tex = art.getConfiguration("texto_contenido");
						ConsejosModel cm = new ConsejosModel(tit.getValue(),tex.getValue());
						consejos.add(cm);
					}
				}
				
				b.putBoolean("done", true);
			}
			catch (Exception e) {
				e.printStackTrace();
				// Failure still reports done, so the dialog closes and the adapter shows whatever
				// the list holds.
				b.putBoolean("done", true);
			}

			Message msg = mHandler.obtainMessage();
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}	
	/**
	 * Builds a new adapter each time, reading the shared static list.
	 */
	private void setAdapter() {
		setListAdapter(new ConsejosAdapter(this));		
	}
	public void goBack(View v) {
		finish();
	}
	@Override
	protected void onDestroy() {
		// The worker may still be loading; close its dialog with the screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	public void internetError(){
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Error en la conexión");
		alertbox.setCancelable(true);

		alertbox.show();
		progressDialog.dismiss();
	}
	final Handler webThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getBoolean yields false for an absent key, so a message without "internetKO" falls
			// to the done branch.
			Boolean internetKO = msg.getData().getBoolean("internetKO");
			if (internetKO) {
				progressDialog.dismiss();
				internetError();
			}else{
				Boolean done = msg.getData().getBoolean("done");
				if (done) {
					try {
						progressDialog.dismiss();
		                // Cleared so onDestroy does not dismiss the same dialog again.
		                progressDialog = null;
					} catch (Exception e) {
					}

	                System.out.println("Hemos llegada a antes del setAdapter");
					setAdapter();
				}
			}
		}
	};
}
