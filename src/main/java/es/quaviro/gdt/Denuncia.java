/*
 * Collects a complaint over three form pages shown one at a time, checks the required fields
 * before each page change, and posts the data as a URL-encoded form to a web server. onCreate
 * binds the views and sets defaults; goToPagina2 and goToPagina3 validate and swap page
 * visibility, while onCheckedChanged and the date picker keep the chosen sex, document type and
 * birth date in fields. enviarDenuncia builds nameValuePairs and, once the user accepts a notice,
 * starts a WebThread that reads that shared list off the UI thread. The thread reports back to
 * webThreadHandler through a Bundle, which dismisses the progress dialog and shows either a
 * connection error or the closing dialog.
 */
package es.quaviro.gdt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the checked-change listener for the sex and document-type groups; both groups use the
 * same button ids, so onCheckedChanged tells them apart by group id.
 */
public class Denuncia extends Activity implements RadioGroup.OnCheckedChangeListener {
	
	LinearLayout pagina1, pagina2, pagina3, datosEmpresa, botones;
	DatePicker fechaNacimiento;
	SegmentedRadioGroup documentoId, sexo, checkEmpresa;
	/**
	 * Values actually sent as sSexo and sDocu; onCreate sets defaults and only onCheckedChanged
	 * changes them afterwards.
	 */
	String sexoMarcado, documentoTipoMarcado;
	EditText nombreText, primerApellidoText, segundoApellidoText, dniText, localidadNacimiento,
				provinciaNacimiento, paisNacimiento, localidadDomicilio, provinciaDomicilio,
				telefono, correoElectronico, razonSocial, cif, domicilioSocial,
				hechos;
	
	Context ctx;

    private TextView mDateDisplay;
    private Button mPickDate;
    /**
     * Birth date parts as the DatePicker reports them, with the month zero-based (0 is January);
     * onCreate seeds them with today and the picker opens on them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;


    /**
     * Passed to showDialog by the pick-date button and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;

	
    /**
     * Stores the picked date and rewrites the on-screen text, which is what the form later sends
     * as sFechaNacimiento.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.denuncia);
		ctx = this;
		
		
		pagina1 = (LinearLayout) findViewById(R.id.pagina1denuncia);
		pagina2 = (LinearLayout) findViewById(R.id.pagina2denuncia);
		pagina3 = (LinearLayout) findViewById(R.id.pagina3denuncia);
		datosEmpresa = (LinearLayout) findViewById(R.id.datosEmpresa);
		botones = (LinearLayout) findViewById(R.id.botones);
		
		
		documentoId = (SegmentedRadioGroup) findViewById(R.id.documentoIdentidad);
		documentoId.setOnCheckedChangeListener(this);
		// Default until the user changes the document group; it matches the value onCheckedChanged
		// gives the first button.
		documentoTipoMarcado = "DNI";
		
		checkEmpresa = (SegmentedRadioGroup) findViewById(R.id.checkEmpresa);
		
		sexo = (SegmentedRadioGroup) findViewById(R.id.sexo);
		sexo.setOnCheckedChangeListener(this);
		sexoMarcado = getString(R.string.varon);
		
		nombreText = (EditText) findViewById(R.id.nombreText);
		primerApellidoText = (EditText) findViewById(R.id.primerApellidoText);
		segundoApellidoText = (EditText) findViewById(R.id.segundoApellidoText);
		dniText = (EditText) findViewById(R.id.dniText);
		localidadNacimiento = (EditText) findViewById(R.id.localidadNacimiento);
		provinciaNacimiento = (EditText) findViewById(R.id.provinciaNacimiento);
		paisNacimiento = (EditText) findViewById(R.id.paisNacimiento);
		localidadDomicilio = (EditText) findViewById(R.id.localidadDomicilio);
		provinciaDomicilio = (EditText) findViewById(R.id.provinciaDomicilio);
		telefono = (EditText) findViewById(R.id.telefono);
		correoElectronico = (EditText) findViewById(R.id.correoElectronico);
		razonSocial = (EditText) findViewById(R.id.razonSocial);
		cif = (EditText) findViewById(R.id.cif);
		domicilioSocial = (EditText) findViewById(R.id.domicilioSocial);
		hechos = (EditText) findViewById(R.id.sHecho);
		
		mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
        mPickDate = (Button) findViewById(R.id.pickDate);

        mPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        

        // Today's date becomes the picker's starting point; the display text is not written here,
        // only when a date is picked.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


		// INVISIBLE hides a page but keeps its layout space, so the three pages are switched by
		// visibility alone.
		pagina1.setVisibility(View.VISIBLE);
		pagina2.setVisibility(View.INVISIBLE);
		pagina3.setVisibility(View.INVISIBLE);
		botones.setVisibility(View.VISIBLE);
		datosEmpresa.setVisibility(View.INVISIBLE);
		
		
	}
	
	public void enviarDenuncia(View view) throws ClientProtocolException, IOException {    
		
		enviar = false;
		
		// A fresh list on every attempt replaces the previous one, so pressing send again does not
		// duplicate parameters.
		nameValuePairs = new ArrayList<NameValuePair>();
        
        // A description under 20 characters (for example 19) only shows an alert; nothing is built
        // or posted.
        if (hechos.getText().length() < 20) {
        	new AlertDialog.Builder(this).setTitle("ALERTA").
            setMessage("Los hechos debden de tener un mínimo de 20 caractéres").
            setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).show();	
        } else {
        
	        nameValuePairs.add(new BasicNameValuePair("sSexo",getSexoMarcado()));
			nameValuePairs.add(new BasicNameValuePair("sNombre",nombreText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sApe1",primerApellidoText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sApe2",segundoApellidoText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sDocu",getDocumentoTipoMarcado()));
			nameValuePairs.add(new BasicNameValuePair("sDNI",dniText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sFechaNacimiento",mDateDisplay.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sLocalidad",localidadNacimiento.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sProvincia",provinciaNacimiento.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sPais",paisNacimiento.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sLocadomi",localidadDomicilio.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sProvindomi",provinciaDomicilio.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sTelefono",telefono.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sEmail",correoElectronico.getText().toString()));
			
			// The second button of the company group means the complaint is filed for a company;
			// only then are sLegal=SI and the three company fields added, otherwise sLegal is
			// absent.
			if (checkEmpresa.getCheckedRadioButtonId() == R.id.button_two) {
				nameValuePairs.add(new BasicNameValuePair("sLegal","SI"));
				nameValuePairs.add(new BasicNameValuePair("sSocial",razonSocial.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("sCIF",cif.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("sDOMFISCAL",domicilioSocial.getText().toString()));
			}
			
			nameValuePairs.add(new BasicNameValuePair("sHecho",hechos.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("sOrigen","DENUNCIA ANDROID"));
			
			
			// Sending waits for the user; "Cancelar" leaves the list built but no thread is
			// started.
			new AlertDialog.Builder(this).setTitle("PROCEDIMIENTO DENUNCIA").
			setMessage("Según nuestra Ley de Enjuiciamento Criminal, art. 102, los menores de edad deben estar acompañados de sus tutores para poder formalizar una denuncia").
			setPositiveButton("Acepto",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					enviar = true;
					System.out.println("TRUE");
					
					// Enviar denuncia
					progressDialog = ProgressDialog.show(ctx, "", 
							"Enviando denuncia...", true);
			    	// The thread reads the nameValuePairs field when it runs, so the list must be
			    	// complete before this point, which it is since it was filled above.
			    	webThread = new WebThread(webThreadHandler);
			    	webThread.start();
				}
			}).setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).show();
			
			

			
			
			// show() does not block, so these lines print as soon as the dialog appears, before
			// the user answers.
			for(NameValuePair nv : nameValuePairs)   {
				System.out.println("POST PARAM: "+nv.getName() + " V: "+ nv.getValue());
			}
					
			
        
        }
	     
	}
	
	
	/**
	 * Opens the stations screen with request code 1.
	 */
	public void abrirCuarteles(View view) {
		Intent mapIntent = new Intent(this, LocalizacionCuarteles.class);
    	startActivityForResult(mapIntent, 1);
	}
	
	
	public void goBack(View v) {
		finish();
	}

	public void goToPagina1(View v) {
		pagina1.setVisibility(View.VISIBLE);
		pagina2.setVisibility(View.INVISIBLE);
		pagina3.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Each empty field appends one line, so the alert lists every gap at once; for example, empty
	 * name and country give "Nombre\nPais Nacimiento\n". The page changes only when no field is
	 * empty.
	 */
	public void goToPagina2(View v) {
		
		
		// comprobamos si estan rellenos los datos obligatorios
		
		boolean error = false;
		
		String mensaje = "";
		if (nombreText.getText().length() < 1) {
			mensaje +="Nombre\n";
			error = true;
		}
		if (primerApellidoText.getText().length() < 1) {
			mensaje +="Primer Apellido\n";
			error = true;
		}
		if (segundoApellidoText.getText().length() < 1) {
				mensaje +="Segundo Apellido\n";
				error = true;
		}
		// Checks the text in the date display, which updateDisplay writes when a date is picked.
		if (mDateDisplay.getText().length() < 1) {
				mensaje +="Fecha Nacimiento\n";
				error = true;
		}
		if (localidadNacimiento.getText().length() < 1) {
				mensaje +="Localidad Nacimiento\n";
				error = true;
		}
		if (provinciaNacimiento.getText().length() < 1) {
				mensaje +="Provincia Nacimiento\n";
				error = true;
		}	
		if (paisNacimiento.getText().length() < 1) {
			mensaje +="Pais Nacimiento\n";
			error = true;
		}
		
		if (error) {
			new AlertDialog.Builder(this).setTitle("Existen campos vacíos").
            setMessage(mensaje).
            setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).show();	
		} else {
			pagina1.setVisibility(View.INVISIBLE);
			pagina2.setVisibility(View.VISIBLE);
			pagina3.setVisibility(View.INVISIBLE);
		} 
	}
	
	public void goToPagina3(View v) {
		
		boolean error = false;

		String mensaje = "";
		if (localidadDomicilio.getText().length() < 1) {
			mensaje +="Localidad Domicilio\n";
			error = true;
		}
		if (provinciaDomicilio.getText().length() < 1) {
			mensaje +="Provincia Domicilio\n";
			error = true;
		}
		// The phone must be exactly 9 characters long; its content is not otherwise checked.
		if (telefono.getText().length() != 9) {
			mensaje +="Teléfono debe tener 9 números\n";
			error = true;
		}
		if (!checkEmail()) {
				mensaje +="Formato de e-mail incorrecto\n";
				error = true;
		}
		// Company fields are required only while that section is visible, which showDatosEmpresa
		// controls through the company group.
		if (datosEmpresa.getVisibility() == View.VISIBLE) {
			if (razonSocial.getText().length() < 1) {
				mensaje +="Razón Social\n";
				error = true;	
			}	
		
			if (cif.getText().length() < 1) {
				mensaje +="CIF\n";
				error = true;
			}
				
			if (domicilioSocial.getText().length() < 1) {
				mensaje +="Domicilio Social\n";
				error = true;
			}
				
		}	
			
			if (error) {
				new AlertDialog.Builder(this).setTitle("Existen campos vacíos o erróneos").
	            setMessage(mensaje).
	            setPositiveButton("OK",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface arg0, int arg1) {
	                }
	            }).show();	
			} else {
			
		
				pagina1.setVisibility(View.INVISIBLE);
				pagina2.setVisibility(View.INVISIBLE);
				pagina3.setVisibility(View.VISIBLE);
			}
	}
	

	/**
	 * Showing company data hides the button bar and hiding it restores the bar; with no button
	 * checked, neither case runs and nothing changes.
	 */
	public void showDatosEmpresa(View v) {
		switch (checkEmpresa.getCheckedRadioButtonId()) {
		case R.id.button_one:			
				datosEmpresa.setVisibility(View.INVISIBLE);	
				botones.setVisibility(View.VISIBLE);
		        break;
        case R.id.button_two:
        		datosEmpresa.setVisibility(View.VISIBLE);
        		botones.setVisibility(View.INVISIBLE);

                break;
		}		
		
		
	}
	
	/**
	 * Maps the checked document button to its label, returning an empty string when no known
	 * button is checked.
	 */
	public String getTipoDocIdentificacion() {
		String resultado = "";
		int seleccion = documentoId.getCheckedRadioButtonId();

		switch (seleccion) {
        case R.id.button_one:
                resultado = "DNI";
                break;
        case R.id.button_two:
                resultado = "NIE";
                break;
        case R.id.button_three:
                resultado = "Pasaporte";
                break;
		}
		return resultado;
	}
	


	/**
	 * Keeps sexoMarcado and documentoTipoMarcado in step with the groups; ids outside the listed
	 * cases leave the stored value as it was.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {

        if(group.getId() == R.id.sexo) {
                switch(checkedId) {
                        case R.id.button_one:
                                setSexoMarcado(getString(R.string.varon));
                                break;
                        case R.id.button_two:
                                setSexoMarcado(getString(R.string.mujer));
                                break;                                
                }
        }
        if(group.getId() == R.id.documentoIdentidad) {
            switch(checkedId) {
                    case R.id.button_one:
                            setDocumentoTipoMarcado("DNI");
                            break;
                    case R.id.button_two:
                            setDocumentoTipoMarcado("NIE");
                            break; 
                    case R.id.button_three:
                            setDocumentoTipoMarcado("Pasaporte");
                    break;  
            }
         
        }
	}

	
	/**
	 * Like getTipoDocIdentificacion, it reads the group directly and returns an empty string for
	 * no match; the form sends sexoMarcado instead.
	 */
	public String getSexo() {
		String resultado = "";
		int seleccion = sexo.getCheckedRadioButtonId();
		switch (seleccion) {
        case R.id.button_one:
                resultado = "Varón";
                break;
        case R.id.button_two:
                resultado = "Mujer";
                break;
		}
		return resultado;
	}
	

	
    /**
     * Builds month-day-year with a trailing space; for a DatePicker result of year 1990, month 0
     * and day 5, the text becomes "1-5-1990 ".
     */
    private void updateDisplay() {
        this.mDateDisplay.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mMonth + 1).append("-")
                    .append(mDay).append("-")
                    .append(mYear).append(" "));
    }
    
    /**
     * Android calls this the first time showDialog is used with an id and reuses that dialog
     * afterwards; any id other than DATE_DIALOG_ID gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
        }
        return null;
    }
    
    public boolean checkEmail() {
    	
    	Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
    	Matcher matcher = pattern.matcher(correoElectronico.getText());

    	return matcher.matches();
    }

    
	/**
	 * State shared by enviarDenuncia, WebThread and webThreadHandler: the list to post, the dialog
	 * to dismiss and the running thread.
	 */
	boolean enviar;
	List<NameValuePair> nameValuePairs;
	ProgressDialog progressDialog;
	WebThread webThread;
	
	/**
	 * Handles the http requests in a parallel thread
	 */
	private class WebThread extends Thread {
		
		Handler mHandler;
		/**
		 * Each thread has its own Bundle, so flags from an earlier send never carry over.
		 */
		Bundle b = new Bundle();
		WebThread(Handler h){
			mHandler = h;
		}
		
		public void run() {
			try {
				String urlGDT = webServer() + "/webgdt/denuncia_run_app.php";
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost httpost = new HttpPost(urlGDT);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// Reads the activity's nameValuePairs at the moment the request is built.
				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// BasicResponseHandler returns the body for statuses below 300 and throws
				// HttpResponseException, a ClientProtocolException, otherwise, so a server error
				// also ends in internetKO.
				String respuesta	= httpclient.execute(httpost, responseHandler);
				httpclient.getConnectionManager().shutdown();
				// The body is only printed; any successful response counts as a sent complaint.
				System.out.println("Response Register: "+respuesta);
				
				
			} catch (UnknownHostException e) {
				b.putBoolean("internetKO", true);
			} catch (ClientProtocolException e) {
				b.putBoolean("internetKO", true);
				e.printStackTrace();
			} catch (IOException e2) {
				b.putBoolean("internetKO", true);
				e2.printStackTrace();
			} 
			
			// Notify the handler that the request has finished
			Message msg = mHandler.obtainMessage();
			// "done" is set even after a failure, which is why the handler checks internetKO
			// first.
			b.putBoolean("done", true);
			msg.setData(b);
			// The handler was created while the activity was being built on the UI thread, so
			// handleMessage runs there and may touch dialogs.
			mHandler.sendMessage(msg);    	     
		}

	}

	// Handler of the messages comming from the webThread
	final Handler webThreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			// It the Thread throw an Internet Error...  	 
			Boolean internetKO = msg.getData().getBoolean("internetKO");

			// getBoolean returns false for a missing key, so a successful run reaches the else
			// branch.
			if (internetKO) {
				progressDialog.dismiss();
				internetError();
			}
			else { // If not...
				Boolean done	= msg.getData().getBoolean("done");
				if (done) {
					// Dismissal is guarded so a failure here still lets the result dialog appear;
					// the field is cleared once the dialog is gone.
					try{
						progressDialog.dismiss();
						progressDialog = null;
				    } catch (Exception e){}	
					showDenunciaResult();    		            		    	
				}
				
			}	
		}
	};
	
	/** The web server's base address: the system property gdt.web, else the app's own server. */
	static String webServer() {
		return System.getProperty("gdt.web", "https://www.gdt.quaviro.es");
	}

	public void internetError() {
		new AlertDialog.Builder(this).setMessage("Error de conexión").setCancelable(true).show();
	}
		
	/**
	 * "SI" opens the stations map on top of this activity and keeps the form; "NO" starts the GDT
	 * activity and finishes this one.
	 */
	private void showDenunciaResult() {
		new AlertDialog.Builder(this)
		.setTitle("LA DENUNCIA HA SIDO REMITIDA A SU CORREO ELECTRÓNICO")
		.setMessage("Para completar el proceso de denuncia debe entregarla, en persona, en un Puesto de la Guardia Civil."
		+ "\u00bfDesea localizar la oficina de denuncias de la Guardia Civil más cercana?")
	    .setPositiveButton("SI", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface arg0, int arg1) {   	  
	    	  Intent mapaCuarteles = new Intent (ctx,LocalizacionCuarteles.class);
	    	  startActivity(mapaCuarteles);
	      }
	    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
	      public void onClick(final DialogInterface arg0, final int arg1) {
				Intent intent = new Intent(Denuncia.this, GDT.class);
				startActivity(intent);
	    	  finish();
	      }
	    }).show();
	}
	
	public String getSexoMarcado() {
		return sexoMarcado;
	}

	public void setSexoMarcado(String sexoMarcado) {
		this.sexoMarcado = sexoMarcado;
	}

	public String getDocumentoTipoMarcado() {
		return documentoTipoMarcado;
	}

	public void setDocumentoTipoMarcado(String documentoTipoMarcado) {
		this.documentoTipoMarcado = documentoTipoMarcado;
	}
}
