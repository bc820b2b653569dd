/*
 * Lists messages as rows with date, sender, recipient and shortened text, and lets the user copy
 * or delete each one. getView binds a MesajObject from the shared list to a recycled row through
 * ViewHolder. A long press copies the full text, and the row icon opens a dialog with the whole
 * message and a delete button. Deletion goes to mesajSilAntrenor or mesajSilKursiyer depending on
 * kursiyerMi. Both send the id to a server endpoint in the background and, on a nonzero success
 * value, remove the item from the list the adapter displays and refresh it.
 */
package com.brilatra.tr.egitmen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.JSONParser;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AdminMesajAdapter extends ArrayAdapter<MesajObject>{
	/**
	 * Today's date is formatted once as dd-MM-yyyy when the adapter is built and reused for every
	 * row. The highlight therefore compares each message date, by exact string match, against the
	 * day the adapter was created.
	 */
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
	String formattedDate = df.format(c.getTime());
	/**
	 * Holds the last delete response and is written from the background work of both delete
	 * methods.
	 */
	JSONObject jsonMesajAdapterAdmin;
	JSONParser jParser = new JSONParser();
	private final Activity context;
    private final ArrayList<MesajObject> list;
    /**
     * When true, deletion uses the student endpoint; when false, it uses the trainer endpoint.
     */
    boolean kursiyerMi;
    public AdminMesajAdapter(Activity context
	        , ArrayList<MesajObject> list, boolean kursiyerMi) {
	    super(context, R.layout.admin_mesaj_list_item, list);
	    this.context = context;
	    this.list = list;
	    this.kursiyerMi=kursiyerMi;
	}
    
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    
    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        View rowView = view;
        ViewHolder viewHolder;
        // A null view means there is no row to recycle, so the row is inflated and its child views
        // are looked up once and cached in a ViewHolder tag. Recycled rows just read the holder
        // back.
        if (view == null) {
        	LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.admin_mesaj_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tarihAdminMesaj = (TextView) rowView.findViewById(R.id.tarihAdminMesaj);
            viewHolder.gonderenAdminMesaj = (TextView) rowView.findViewById(R.id.gonderenAdminMesaj);
            viewHolder.kimeAdminMesaj = (TextView) rowView.findViewById(R.id.kimeAdminMesaj);
            viewHolder.mesajAdminMesaj = (TextView) rowView.findViewById(R.id.mesajAdminMesaj);
            viewHolder.adminMesajLinear = (LinearLayout) rowView.findViewById(R.id.adminMesajLinear);
            viewHolder.imageAdminMesajOkuSil = (ImageView) rowView.findViewById(R.id.imageAdminMesajOkuSil);
            rowView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        if(list!=null)
        {
        	if(list.size()>0)
        	{
        		// Listeners are attached again on every call because a recycled row may have shown
        		// a different message before. They capture m so they act on this position's item.
        		final MesajObject m=list.get(position);
        		viewHolder.adminMesajLinear.setOnLongClickListener(new View.OnLongClickListener() {
				    @Override
				    public boolean onLongClick(View v) {
				    	ClipboardManager clipboard1 = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					    clipboard1.setText(m.getMesaj());
					    Toast.makeText(context, "Mesaj Kopyalandı", Toast.LENGTH_LONG).show();
				        // Returning false leaves the long press unconsumed after the text is
				        // copied.
				        return false;
				    }
				});
        		
        		// today's messages are highlighted
        		if(formattedDate.equals(m.getTarih()))
        		{
        			viewHolder.adminMesajLinear.setBackgroundColor(Color.LTGRAY);
        		}
        		else
        		{
        			// White is set explicitly so a recycled row that was highlighted for today
        			// does not keep its gray color.
        			viewHolder.adminMesajLinear.setBackgroundColor(Color.WHITE);
        		}
        		viewHolder.tarihAdminMesaj.setText(m.getTarih());
        		viewHolder.gonderenAdminMesaj.setText(m.getGonderenAd());
        		viewHolder.kimeAdminMesaj.setText(m.getAlanAd());
        		
        		// Only the first ten characters appear in the row: a 14-character message shows 10
        		// characters plus "...", 13 in all. The dialog below shows the full text.
        		if(m.getMesaj().length()>10)
        		{
        			viewHolder.mesajAdminMesaj.setText(m.getMesaj().substring(0,10)+"...");
        		}
        		else
        		{
        			viewHolder.mesajAdminMesaj.setText(m.getMesaj());
        		}
        		
        		viewHolder.imageAdminMesajOkuSil.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
			    		final Dialog dialog =new Dialog(context);
					    dialog.setContentView(R.layout.dialog_custom_mesaj_okusil);
					    dialog.setTitle("Mesaj");
					    TextView icerik=(TextView) dialog.findViewById(R.id.dialogMesajIcerik);
					    icerik.setText(m.getMesaj());
					    Button dialogButton = (Button) dialog.findViewById(R.id.dialogMesajSil);
					    dialogButton.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				            try {
				            	// The dialog is dismissed right after the delete starts. The
				            	// progress dialog opened by the delete method stays until the
				            	// server answers.
				            	if(!kursiyerMi)
		        				{
		        					mesajSilAntrenor(m.getId(),position);	
		        				}
		        				else
		        				{
		        					mesajSilKursiyer(m.getId(),position);
		        				}
								dialog.dismiss();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
				        }
				    });
			        Button dialogButton1 = (Button) dialog.findViewById(R.id.dialogMesajTamam);
			        dialogButton1.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			            dialog.dismiss();
			        }
			    });
			        
			    dialog.show();
						}
        		});
        		
                
        	}
        }
        return rowView;
    }
    static class ViewHolder {
    	LinearLayout adminMesajLinear;
    	TextView tarihAdminMesaj,gonderenAdminMesaj,kimeAdminMesaj,mesajAdminMesaj;
    	ImageView imageAdminMesajOkuSil;
    }
    
    /**
     * Shows a progress dialog, then posts the message id in the query string to the trainer delete
     * endpoint using the adapter's shared parser. Any exception, including a null response, leaves
     * the success value at 0, which onPostExecute reports as failure.
     */
    private void mesajSilAntrenor(final int id,final int pos) throws UnsupportedEncodingException {		
        final ProgressDialog pd = ProgressDialog.show(context, "", "Mesaj Siliniyor...", true);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
            	int getPeopleSuccess = 0;
                try {
                    List<NameValuePair> par = new ArrayList<NameValuePair>();
                    String url ="https://ders-sunucu.example/uygulama/mesaj_antrenor_sil.php?id="+id;
                    jsonMesajAdapterAdmin=jParser.makeHttpRequest(url, "POST", par);
                    getPeopleSuccess = jsonMesajAdapterAdmin.getInt("success");
                    return String.valueOf(getPeopleSuccess);
                } catch (Exception e) {

                }
                return String.valueOf(getPeopleSuccess);
            }
            @Override
            protected void onPostExecute(String res) {
            	// A success value other than 0 removes the item at the position captured when the
            	// dialog opened and redraws the list. The progress dialog is dismissed in both
            	// branches.
            	if(!res.equalsIgnoreCase("0"))
            	{
            		Toast.makeText(context, "Mesajınız Silindi!", Toast.LENGTH_LONG).show();
            		list.remove(pos);
            		AdminMesajAdapter.this.notifyDataSetChanged();
            	}
            	else
                {
                   Toast.makeText(context, "Mesaj Silme Başarısız!", Toast.LENGTH_LONG).show();   
                }
            	pd.dismiss();
            }
        }.execute(null, null, null);
    }
    
    /**
     * Follows the same flow as mesajSilAntrenor, but targets the student delete endpoint and
     * creates a new JSONParser per call.
     */
    private void mesajSilKursiyer(final int id,final int posit) throws UnsupportedEncodingException {		
        final ProgressDialog pd = ProgressDialog.show(context, "", "Mesaj Siliniyor...", true);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
            	int getPeopleSuccess = 0;
                try {
                    List<NameValuePair> par = new ArrayList<NameValuePair>();
                    final JSONParser parser = new JSONParser();
                    String url ="https://ders-sunucu.example/uygulama/mesaj_kursiyer_sil.php?id="+id;
                    jsonMesajAdapterAdmin=parser.makeHttpRequest(url, "POST", par);
                    getPeopleSuccess = jsonMesajAdapterAdmin.getInt("success");
                    return String.valueOf(getPeopleSuccess);
                } catch (Exception e) {

                }
                return String.valueOf(getPeopleSuccess);
            }
            @Override
            protected void onPostExecute(String res) {
            	if(!res.equalsIgnoreCase("0"))
            	{
            		Toast.makeText(context, "Mesajınız Silindi!", Toast.LENGTH_LONG).show();
            		list.remove(posit);
            		AdminMesajAdapter.this.notifyDataSetChanged();
            	}
            	else
                {
                   Toast.makeText(context, "Mesaj Silme Başarısız!", Toast.LENGTH_LONG).show();   
                }
            	pd.dismiss();
            }
        }.execute(null, null, null);
    }
}
