/*
 * Draws each message row of the list shared with AntrenorMesajActivity and handles the actions on
 * a row. getView reuses rows through ViewHolder, fills in the date, sender and text, and paints
 * rows dated today light gray. A long press opens a dialog that shows the full text and either
 * copies it to the clipboard or deletes the message. mesajSil calls the server in the background
 * and, on success, removes the row from the same list the activity fills.
 */
package com.brilatra.tr.egitmen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class AntrenorMesajAdapter  extends ArrayAdapter<MesajObject>{
	
		private final Activity context;
		/**
		 * The same list object the activity fills, so a removal here also changes the activity's
		 * objeList.
		 */
		private final ArrayList<MesajObject> list;
		JSONObject jsonMesajAdapterEgitmen;
		/**
		 * Today's date is computed once, when the adapter is built, so the highlight keeps
		 * comparing against that day until a new adapter is made.
		 */
		Calendar c = Calendar.getInstance(); 
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String currentDateandTime = sdf.format(c.getTime());
		JSONParser jParser = new JSONParser();
		
		public AntrenorMesajAdapter(Activity context, ArrayList<MesajObject> list) {
			super(context, R.layout.antrenor_mesaj_list_item, list);
			this.context = context;
			this.list = list;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// Child views are looked up only for newly inflated rows; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				
				convertView = context.getLayoutInflater().inflate(R.layout.antrenor_mesaj_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tarihAntrenorMesaj = (TextView) convertView.findViewById(R.id.tarihAntrenorMesaj);
				viewHolder.gonderenAntrenorMesaj = (TextView) convertView.findViewById(R.id.gonderenAntrenorMesaj);
				viewHolder.mesajAntrenorMesaj = (TextView) convertView.findViewById(R.id.mesajAntrenorMesaj);
				viewHolder.antrenorMesajLinear = (LinearLayout) convertView.findViewById(R.id.antrenorMesajLinear);
				convertView.setTag(viewHolder);
				
			} else
				
				viewHolder = (ViewHolder) convertView.getTag();
			
			if (list != null && list.size()>0) {

				final MesajObject m = list.get(position);
				// Rebound on every call because a recycled row may now show a different message.
				// Both m and position are captured for this binding.
				viewHolder.antrenorMesajLinear.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						
						final Dialog dialog = new Dialog(context);
						
						dialog.setContentView(R.layout.dialog_custom_mesaj_okusil);
						
						dialog.setTitle("Mesaj");
						
						TextView icerik = (TextView) dialog.findViewById(R.id.dialogMesajIcerik);
						
						icerik.setText(m.getMesaj());
						
						Button dialogButton = (Button) dialog.findViewById(R.id.dialogMesajSil);
						
						dialogButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								try {
									mesajSil(m.getId(),position);
									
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
								
								ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 

								// Copies only the message text, not the sender or the date.
								clipboard.setText(m.getMesaj());

								 Toast.makeText(context,"Mesaj Kopyalandı", Toast.LENGTH_LONG).show();
								
								dialog.dismiss();
							}
						});
						
						
						
						dialog.show();
						
						
						// Returning false reports the long click as not consumed.
						return false;
					}
				});
				// Plain string equality, so a row is highlighted only when its Tarih is exactly
				// today's text in dd-MM-yyyy.
				if(currentDateandTime.equals(m.getTarih())){
					
					viewHolder.antrenorMesajLinear.setBackgroundColor(Color.LTGRAY);
				}
				else{
					
					viewHolder.antrenorMesajLinear.setBackgroundColor(Color.WHITE);
				}
				viewHolder.tarihAntrenorMesaj.setText(m.getTarih());
				viewHolder.gonderenAntrenorMesaj.setText(m.getGonderenAd());
				viewHolder.mesajAntrenorMesaj.setText(m.getMesaj());
			}
			return convertView;
		}

		static class ViewHolder {
			TextView tarihAntrenorMesaj;
			TextView gonderenAntrenorMesaj;
			TextView mesajAntrenorMesaj;
			LinearLayout antrenorMesajLinear;


		}
		
		private void mesajSil(int id,final int posit) throws UnsupportedEncodingException{
			
			
			
			final ProgressDialog pd = ProgressDialog.show(context, "", "Mesaj Siliniyor...", true);
	  		
			new AsyncTask<Void, Void, String>() {

	  			@Override
	  			protected String doInBackground(Void... params) {

	  				// Stays 0 if the request or the JSON read throws, which onPostExecute reports
	  				// as a failed delete.
	  				int getPeopleSuccess = 0;

	  				try {
	  					
	  					List<NameValuePair> par = new ArrayList<NameValuePair>();

	  					// The message id travels in the URL; par is passed empty.
	  					jsonMesajAdapterEgitmen = jParser.makeHttpRequest("https://sunucu.example/app/mesaj_antrenor_sil.php?id="+id, "POST", par);

	  					getPeopleSuccess = jsonMesajAdapterEgitmen.getInt("success");

	  				} catch (Exception e) {

	  				}
	  				
	  				return String.valueOf(getPeopleSuccess);

	  			}

	  			@Override
	  			protected void onPostExecute(String res) {

	  				if (!res.equalsIgnoreCase("0")) {

	  					Toast.makeText(context, "Mesajınız Silindi!", Toast.LENGTH_LONG).show();
	  					// Removes by the position captured when the row was bound, then redraws
	  					// the list.
	  					list.remove(posit);
	  		  			notifyDataSetChanged();
	  					

	  				} else {

	  					Toast.makeText(
	  							context,
	  							"Mesaj Silme Başarısız!",
	  							Toast.LENGTH_LONG).show();
	  				}

	  				pd.dismiss();

	  			}

	  		}.execute(null, null, null);
		}

}
