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

import es.quaviro.gdt.models.FAQModel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Lists the FAQ entries read from the bundled FAQ.plist asset and opens the tapped one in
 * VistaNoticia. Parsing runs on a worker thread while a progress dialog is shown.
 */
public class Faq extends ListActivity {

	ProgressDialog progressDialog;
	WebThread webThread = null;
	/**
	 * Static, so every instance of this activity shares it. WebThread fills it in the background,
	 * and the adapter and click listener read it on the main thread.
	 */
	private static ArrayList<FAQModel> faqs = new ArrayList<FAQModel>();

	Context ctx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);

		ctx = this;
		
		// An indeterminate dialog that stays up until webThreadHandler receives the worker's
		// message.
		progressDialog = ProgressDialog.show(this, "", "Cargando...", true);
		// The worker empties the static list before it refills it.
		webThread = new WebThread(webThreadHandler);
		webThread.start();
		
		Drawable divider = getResources().getDrawable(R.drawable.divider);
		getListView().setDivider(divider);
	    getListView().setDividerHeight(1);
	    
	    ListView list = getListView();        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row n is drawn from faqs.get(n), so the row position picks the tapped entry.
				FAQModel faqSelected = Faq.faqs.get(position);
            	Intent detalleIntent = new Intent(Faq.this, VistaNoticia.class);
            	detalleIntent.putExtra("texto", faqSelected.getTexto());
            	detalleIntent.putExtra("titulo", faqSelected.getTitulo());
            	startActivity(detalleIntent);
			}
        	
        });
	}
	
	/**
	 * Reads the whole asset as UTF-8 text, one char at a time. Returns null if the asset cannot be
	 * opened or read, after printing the exception.
	 */
	public static String getStringFromAsset(Context ctx, String filename) {
        try {
            AssetManager manager = ctx.getAssets();
            InputStream input = manager.open(filename);
            InputStreamReader in = new InputStreamReader(input, "utf-8");
            StringBuffer xml = new StringBuffer();

            do {
                    int c = in.read();
                    if (c != -1)
                            xml.append((char) c);
                    else
                            break;
            } while (true);

            in.close();

            return xml.toString();

    } catch (Exception e) {
            e.printStackTrace();
    }
    return null;
	}
    
	/**
	 * Created during construction on the main thread, so its messages are handled there and it may
	 * touch the dialog and the list.
	 */
	final Handler webThreadHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	// getBoolean returns false for a missing key. WebThread never sets "internetKO", so
	    	// its messages always take the "done" branch.
	    	Boolean internetKO = msg.getData().getBoolean("internetKO");
	    	if (internetKO) {
	    		progressDialog.dismiss();
	    		internetError();
	    	} else {
		      Boolean done = msg.getData().getBoolean("done");
		      
		      if (done) {
		        try {
					progressDialog.dismiss(); 
					progressDialog = null;
				} catch (Exception e) {
				}
		        System.out.println("Hemos llegada a antes del setAdapter");
		        // Runs only after the worker has finished, so the adapter sees the complete list.
		        setAdapter();
		      }
	    	}
		}
	};

	/**
	 * Parses FAQ.plist into faqs, then always posts exactly one message with "done" true, even
	 * after a failure, so the progress dialog is always dismissed.
	 */
	private class WebThread extends Thread {
	    Bundle bundle = new Bundle();
	    Handler mHandler;
	    WebThread(Handler h) {
	      this.mHandler = h;
	    }
	    
	    public void run() {
	    	try {
	    		PListXMLParser parser = new PListXMLParser();
	    		// ctx is assigned in onCreate before the thread starts.
	    		String xml = Faq.getStringFromAsset(ctx, "FAQ.plist");
	            PListXMLHandler handler = new PListXMLHandler();
	            parser.setHandler(handler);
	            parser.parse(xml);
	            PList plist = handler.getPlist();
	            // The root must be an array of dicts, each with string values under
	            // titulo_contenido and texto_contenido. Any other shape throws, and the entries
	            // added before it stay in the list.
	            Array plistObject = (Array)plist.getRootElement();
	            
	            // The list is static, so drop entries loaded by a previous instance; a second
	            // worker, started by a recreated screen, waits until this one has filled it.
	            synchronized (faqs) {
	            	faqs.clear();
	            	for (int i = 0; i < plistObject.size(); i++) {
	            		Dict dict = (Dict)plistObject.get(i);
	            		
	            		com.longevitysoft.android.xml.plist.domain.String tituloContenido = dict.getConfiguration("titulo_contenido");
	            		com.longevitysoft.android.xml.plist.domain.String textoContenido = dict.getConfiguration("texto_contenido");
	            		
	            		FAQModel cm = new FAQModel(tituloContenido.getValue(), textoContenido.getValue());
	            		Faq.faqs.add(cm);
	            	}
	            }
	    		
	    		bundle.putBoolean("done", true);
			} catch (Exception e) {
			  e.printStackTrace();
			  bundle.putBoolean("done", true);
			}
	        Message msg = mHandler.obtainMessage();
	        msg.setData(bundle);
	        mHandler.sendMessage(msg);
	    }
	}
	
	private void setAdapter() {
		setListAdapter(new FAQAdapter(this));
	}
	
	private static class FAQAdapter extends BaseAdapter {
        
        private LayoutInflater mInflater;
        private Context contexto;
        public ImageLoader imageLoader; 
        
        public FAQAdapter(Context context) {
        	contexto = context;
            // Cache the LayoutInflate to avoid asking for a new one each time.
        	mInflater = LayoutInflater.from(context);
        }

        /**
         * The number of items in the list is determined by the number of FAQs
         * in our list.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return faqs.size();
        }

        /**
         * Since the data comes from a list, just returning the index is
         * sufficient to get at the data.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            // Returns the position, not the FAQModel. Callers read faqs directly.
            return position;
        }

        /**
         * Use the list index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.
        	ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to reinflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.celda_consejo, null);

                // Creates a ViewHolder and store references to the two children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.title);
                holder.numero = (TextView) convertView.findViewById(R.id.numeroOrden);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            holder.text.setText(faqs.get(position).getTitulo());
            // Row numbers are 1-based: position 0 shows "1".
            holder.numero.setText(Integer.toString(position+1));
            
            return convertView;
        }
        
        static class ViewHolder {
            TextView text;
            TextView numero;
        }
    }
	
	public void internetError(){
		new AlertDialog.Builder(this)
		.setMessage("Error en la conexión")
		.setCancelable(true)
		.show();
		
		progressDialog.dismiss();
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
}
