/*
 * Shows a status screen with the license label, last scan time, virus count, last update date and
 * renewal date, each read from shared preference files. Its two buttons either close the screen or
 * open MainActivity. When no update date has been stored yet, it uses the build time of the app's
 * classes.dex entry instead and stores that for later.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

public class  NotReceiveNP extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.nplicmsg);
		
		
		((TextView) findViewById(R.id.TxtLicenseNo1)).setText(MainActivity.label);
		TextView exp=(TextView) findViewById(R.id.TxtExpiryDate1);
		TextView upd=(TextView) findViewById(R.id.TxtExpiryDate2);
		TextView scan=(TextView) findViewById(R.id.TxtExpiryDate4);
		TextView virus=(TextView) findViewById(R.id.TxtExpiryDate3);
		// The stored scan time carries a label prefix that is stripped off; an empty value is
		// shown as "---".
		String scn=getSharedPreferences("Scan_Time", MODE_PRIVATE).getString("ScnTime", "");
		
		scn=scn.replace("Scan Time  : ", "");
		if(scn.compareTo("")==0)
		{
			scan.setText("---");
		}
		else
		{
		scan.setText(scn);
		}
		
		String vir=getSharedPreferences("Scan_Time", MODE_PRIVATE).getString("VirCnt", "");
		if(vir.compareTo("")==0)
		{
			virus.setText("---");
		}
		else
		{
		
		virus.setText(vir);
		}
		
		
		
		String udt=getSharedPreferences("UPDPREF", MODE_PRIVATE).getString("UPD_DATE","");
		if(udt.compareTo("")!=0)
		{
			// Dates are kept as dd.MM.yyyy text. The parsed date's locale string has its midnight
			// time part removed, so only the date shows.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			try {
				upd.setText(sdf.parse(udt).toLocaleString().replace("12:00:00 AM", "").replace("00:00:00", ""));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else
		{
			String reqdate="";
			try {
				// Falls back to the timestamp of the classes.dex entry in the installed APK. On
				// any failure reqdate stays empty, the parse below throws, and the label keeps its
				// layout text.
				ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
				ZipFile zf = new ZipFile(ai.sourceDir);
				long time = zf.getEntry("classes.dex").getTime();
				
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				reqdate = sdf.format(new Date(time));
				SharedPreferences prefs=getSharedPreferences("UPDPREF", MODE_PRIVATE);
				SharedPreferences.Editor editor=prefs.edit();
				editor.putString("UPD_DATE",reqdate);
				editor.commit();
				
			} catch (Exception e) {
				
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			try {
				upd.setText(sdf.parse(reqdate).toLocaleString().replace("12:00:00 AM", "").replace("00:00:00", ""));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		
		// When no renewal date is stored, "Demo Version" is used. That value turns red and the
		// license label is replaced with a fixed value.
		String ExpDate=getBaseContext().getSharedPreferences("EXP_Dt", 0).getString("RenDateY", "Demo Version");
		ExpDate=ExpDate.replace("12:00:00 AM", "").replace("Renewal Date: ", "").replace("00:00:00", "");
		
		exp.setText(ExpDate);
		if(ExpDate.contains("Demo"))
		{
			exp.setTextColor(Color.parseColor("#FF0000"));
			
			
			
			TextView label=(TextView) findViewById(R.id.TxtLicenseNo1);
			label.setText("T-1234567890");
			
		}
		
		((Button) findViewById(R.id.BtnClose)).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				finish();
			}
		});
		
		
		((Button) findViewById(R.id.BtnLaunch)).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent intent=new Intent(NotReceiveNP.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
	}
	

}
