/*
 * Builds the app's main dashboard screen. onCreate inflates the layout and looks up the tab and
 * tile views, then posts an ongoing status notification. It fills the five dashboard info lines
 * from several SharedPreferences files, may start a version check, and attaches click listeners to
 * every tab and tile. highlightTab and showTabContent map a tab number from 1 to 6 onto one shared
 * set of four tiles and five info lines by swapping backgrounds, labels and visibility; any other
 * number falls through both switches and changes nothing. All view lookups in onCreate must finish
 * before showTabContent first runs.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MainScreenActivity extends Activity 
{
	/**
	 * These five dashboard info lines are shown only for tab 1; every other case of showTabContent
	 * sets them to GONE.
	 */
	TextView infoText;
	TextView updateInfoText;
    TextView lastScanText;
    TextView renewalText;
    ProgressDialog progressDialog;
    
    static String noticeText;
    static String hashDelimiter = "#";
    static String dollarDelimiter ="$";
    static int scanCount = 0, scanIndex = 0, updateCount =0, protectionCount=0, defaultTab=1;
    static String pendingStatus ="",pendingMessage="",pendingSummary="";
    public static int versionCode =  261282;
    /**
     * IniUpdateTask receives this URL from onCreate once the stored "YPDate" check date has been
     * reached.
     */
    public static String tabletVersionUrl = "https://www.updates.example/android/tabletversion.ini";
    /**
     * The six tab buttons are indexed by the same numbers in both switch methods: 1 dashboard, 2
     * scan, 3 update, 4 protection, 5 tuner, 6 web security.
     */
    RelativeLayout  dashboardTab, scanTab, updateTab, tunerTab, protectionTab,websecurityTab;
    LinearLayout contentLayout,dashboardContainer,inflatedView,footerLayout;
    /**
     * The four tiles, with their background images and labels below, are shared by every tab;
     * showTabContent relabels and re-skins them per tab rather than keeping separate views for
     * each tab.
     */
    RelativeLayout footerExtraLayout,scanMemoryTabLayout,scanTabLayout,sdCardScanLayout,scanScheduleLayout;
    ImageView  scheduleBackgroundImage,scanTabBackgroundImage,memoryBackgroundImage,sdCardBackgroundImage;
    TextView   scanScheduleText, scanTabText,  scanMemoryText,  sdCardText, settingsText, supportText, urlText,  virusBlockedText;
    /**
     * onCreate sets this to 1 and passes it to showTabContent, so the screen opens on the
     * dashboard tab.
     */
    int currentTab;
    /**
     * Applies the "sel" background to the one tab numbered 1 to 6; it does not touch the other
     * five tabs, so their backgrounds stay as they were.
     */
    public void highlightTab(int itemNumber)
    {
    switch (itemNumber) {
        case 1:
        	dashboardTab.setBackgroundResource(R.drawable.npdashboardsel);	
            break;
           
        case 2:
        	scanTab.setBackgroundResource(R.drawable.npscansel);	
            break;
        case 3:
        	updateTab.setBackgroundResource(R.drawable.npupdatesel);
        	break;
        case 4:
        	protectionTab.setBackgroundResource(R.drawable.npprotsel);
        	break;
        case 5: 
        	tunerTab.setBackgroundResource(R.drawable.nptunersel);
        	break;
    	case 6: 
        	websecurityTab.setBackgroundResource(R.drawable.npwebsecsel);
        	break;

    }
    }
    /**
     * Each case sets the content background, gives the chosen tab its "sel2" background, and picks
     * which tiles and info lines are visible. Tab 1 shows only the info lines; tabs 2, 4 and 5
     * show all four tiles; tabs 3 and 6 show only the scan-tab and memory tiles. Tiles a case
     * leaves alone keep the labels and images the previous tab gave them.
     */
    public void showTabContent(int itemNumber)
    {
    switch (itemNumber) {
        case 1:
        	// The memory image's visibility is set apart from its tile layout; tab 1 hides it, and
        	// every other case turns it back on before changing its background.
        	memoryBackgroundImage.setVisibility(View.GONE);
        	scanMemoryTabLayout.setVisibility(View.GONE);
    		scanTabLayout.setVisibility(View.GONE);
    		sdCardScanLayout.setVisibility(View.GONE);
    		scanScheduleLayout.setVisibility(View.GONE);
    		infoText.setVisibility(View.VISIBLE);
    		updateInfoText.setVisibility(View.VISIBLE);
    		lastScanText.setVisibility(View.VISIBLE);
    		virusBlockedText.setVisibility(View.VISIBLE);
    		renewalText.setVisibility(View.VISIBLE);
    		contentLayout.setBackgroundResource(R.drawable.dashboardbg);
	    	dashboardTab.setBackgroundResource(R.drawable.npdashboardsel2);
            break;
           
        case 2:
        	memoryBackgroundImage.setVisibility(View.VISIBLE);
        	scheduleBackgroundImage.setBackgroundResource(R.drawable.npbtnschedulescn);
	        scanTabBackgroundImage.setBackgroundResource(R.drawable.npbtntabscn);
	        memoryBackgroundImage.setBackgroundResource(R.drawable.npbtnmemoryscan);
	        sdCardBackgroundImage.setBackgroundResource(R.drawable.npbtnsdcardscn);
	        scanTabText.setText("Scan Tablet");
    		scanScheduleText.setText("Scan Schedule");
    		sdCardText.setText("Scan SD Card");
    		scanMemoryText.setText("Scan Memory");
    		scanMemoryTabLayout.setVisibility(View.VISIBLE);
    		scanTabLayout.setVisibility(View.VISIBLE);
    		sdCardScanLayout.setVisibility(View.VISIBLE);
    		scanScheduleLayout.setVisibility(View.VISIBLE);
    		infoText.setVisibility(View.GONE);
    		updateInfoText.setVisibility(View.GONE);
    		lastScanText.setVisibility(View.GONE);
    		virusBlockedText.setVisibility(View.GONE);
    		renewalText.setVisibility(View.GONE);
        	contentLayout.setBackgroundResource(R.drawable.scanbg);
        	scanTab.setBackgroundResource(R.drawable.npscansel2);
            break;
            
        // Only two tiles are used for updates. The SD card and schedule tiles are hidden and keep
        // their older labels and images, which is harmless while they stay GONE.
        case 3:
        	memoryBackgroundImage.setVisibility(View.VISIBLE);
        	scanMemoryTabLayout.setVisibility(View.VISIBLE);
	    	scanTabLayout.setVisibility(View.VISIBLE);
    		sdCardScanLayout.setVisibility(View.GONE);
    		scanScheduleLayout.setVisibility(View.GONE);
    		infoText.setVisibility(View.GONE);
    		updateInfoText.setVisibility(View.GONE);
    		lastScanText.setVisibility(View.GONE);
	    	virusBlockedText.setVisibility(View.GONE);
    		renewalText.setVisibility(View.GONE);
    		scanTabBackgroundImage.setBackgroundResource(R.drawable.npbtnupdatenow);
    		memoryBackgroundImage.setBackgroundResource(R.drawable.npbtnupdtschedule);
    		scanTabText.setText("Update Now");
    		scanMemoryText.setText("Update Schedule");
        	contentLayout.setBackgroundResource(R.drawable.updatebg);
        	updateTab.setBackgroundResource(R.drawable.npupdatesel2);
        	break;
        case 4:
        	memoryBackgroundImage.setVisibility(View.VISIBLE);
        	scanTabBackgroundImage.setBackgroundResource(R.drawable.npbtnonlineprotection);
	        scheduleBackgroundImage.setBackgroundResource(R.drawable.npbtncallblock);
	        sdCardBackgroundImage.setBackgroundResource(R.drawable.npbtnsmsblock);
	        memoryBackgroundImage.setBackgroundResource(R.drawable.npbtnantitheft);
	        scanTabText.setText("Online Protection");
    		scanScheduleText.setText("Call Block");
    		sdCardText.setText("SMS Block");
    		scanMemoryText.setText("AntiTheft(Tablet Tracker)");
    		scanMemoryTabLayout.setVisibility(View.VISIBLE);
    		scanTabLayout.setVisibility(View.VISIBLE);
    		sdCardScanLayout.setVisibility(View.VISIBLE);
    		scanScheduleLayout.setVisibility(View.VISIBLE);
    		infoText.setVisibility(View.GONE);
    		updateInfoText.setVisibility(View.GONE);
    		lastScanText.setVisibility(View.GONE);
    		virusBlockedText.setVisibility(View.GONE);
    		renewalText.setVisibility(View.GONE);
        	contentLayout.setBackgroundResource(R.drawable.protectionbg);
        	protectionTab.setBackgroundResource(R.drawable.npprotsel2);
        	break;
        	
        case 5:
        	memoryBackgroundImage.setVisibility(View.VISIBLE);
        	sdCardBackgroundImage.setBackgroundResource(R.drawable.npbtnclearcache);
        	scanTabBackgroundImage.setBackgroundResource(R.drawable.npbtnprivacyicon);
	        memoryBackgroundImage.setBackgroundResource(R.drawable.mpbtnappbackup);
	        scheduleBackgroundImage.setBackgroundResource(R.drawable.npbtntaskmanager);
	        scanTabText.setText("Privacy Control");
    		sdCardText.setText("Clear Cache");
    		scanScheduleText.setText("Task Manager");
    		scanMemoryText.setText("App Backup");
    		scanMemoryTabLayout.setVisibility(View.VISIBLE);
    		scanTabLayout.setVisibility(View.VISIBLE);
    		sdCardScanLayout.setVisibility(View.VISIBLE);
    		scanScheduleLayout.setVisibility(View.VISIBLE);
    		infoText.setVisibility(View.GONE);
    		updateInfoText.setVisibility(View.GONE);
    		lastScanText.setVisibility(View.GONE);
    		virusBlockedText.setVisibility(View.GONE);
    		renewalText.setVisibility(View.GONE);
        	contentLayout.setBackgroundResource(R.drawable.tunerbg);
        	tunerTab.setBackgroundResource(R.drawable.nptunersel2);
        	break;
        	
        // The schedule and SD card labels are set here, but both tiles are GONE in this case, so
        // only "Contact Backup" and "Network Monitor" appear.
        case 6:
        	
        	memoryBackgroundImage.setVisibility(View.VISIBLE);
        	scanTabBackgroundImage.setBackgroundResource(R.drawable.npbtncontactbackup);
	        memoryBackgroundImage.setBackgroundResource(R.drawable.npbtnnetmonitor);
	        scanTabText.setText("Contact Backup");
    		scanScheduleText.setText("Clear Cache");
    		sdCardText.setText("Task Manager");
    		scanMemoryText.setText("Network Monitor");
    		scanMemoryTabLayout.setVisibility(View.VISIBLE);
    		scanTabLayout.setVisibility(View.VISIBLE);
    		sdCardScanLayout.setVisibility(View.GONE);
    		scanScheduleLayout.setVisibility(View.GONE);
    		infoText.setVisibility(View.GONE);
    		updateInfoText.setVisibility(View.GONE);
    		lastScanText.setVisibility(View.GONE);
    		virusBlockedText.setVisibility(View.GONE);
    		renewalText.setVisibility(View.GONE);
        	contentLayout.setBackgroundResource(R.drawable.websecuritybg);
        	websecurityTab.setBackgroundResource(R.drawable.npwebsecsel2);
        	break;
    }

    }
    /**
     * onCreate fills this from PackageInfo; it becomes null if the package name lookup fails, and
     * it stays "" if any other exception occurs there.
     */
    String versionName = "";
    String extraText = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_dashboard);
        dashboardContainer = (LinearLayout) findViewById(R.id.main_dashboard21);
        // Adding the inflated view to dashboardContainer puts it in the activity's view tree, so
        // the findViewById calls after this point can also reach views inside it.
        inflatedView = (LinearLayout) View.inflate(this, R.layout.npavyp1, null);
        dashboardContainer.addView(inflatedView);
        currentTab = 1;
        dashboardTab = (RelativeLayout) findViewById(R.id.lay_dashboard);
	    scanTab 	 = (RelativeLayout) findViewById(R.id.lay_scan);
	    updateTab   = (RelativeLayout) findViewById(R.id.lay_update);
	    tunerTab     = (RelativeLayout) findViewById(R.id.lay_tuner);
	    protectionTab = (RelativeLayout) findViewById(R.id.lay_protection);
	    footerLayout = (LinearLayout) findViewById(R.id.lay_footer);
	    footerExtraLayout =  (RelativeLayout) findViewById(R.id.lay_footer191);
	    websecurityTab= (RelativeLayout) findViewById(R.id.lay_websec);
	    contentLayout = (LinearLayout) findViewById(R.id.main_dashboard11);
	    scanMemoryTabLayout = (RelativeLayout) findViewById(R.id.lay_scanmemtab);
    	scanTabLayout = (RelativeLayout) findViewById(R.id.lay_scantab);
    	sdCardScanLayout = (RelativeLayout) findViewById(R.id.lay_sdcardscan);
    	scanScheduleLayout = (RelativeLayout) findViewById(R.id.lay_scanschedule);
	    infoText = (TextView) findViewById(R.id.textHmInfo);
	    updateInfoText = (TextView) findViewById(R.id.textHmInfo2);
	    lastScanText = (TextView) findViewById(R.id.textHmInfo3);
	    virusBlockedText = (TextView) findViewById(R.id.textHmInfo4);
	    renewalText = (TextView) findViewById(R.id.textHmInfo5);
	    scanScheduleText = (TextView) findViewById(R.id.scanschedule);
		scanTabText = (TextView) findViewById(R.id.scantab);
		scanMemoryText = (TextView) findViewById(R.id.scanmemtab);
		sdCardText = (TextView) findViewById(R.id.sdcardscan);
		settingsText = (TextView) findViewById(R.id.settings_textview);
		supportText = (TextView) findViewById(R.id.support_textview);
		urlText = (TextView) findViewById(R.id.url_textview);
	    settingsText.setPaintFlags(settingsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	    supportText.setPaintFlags(supportText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	    urlText.setPaintFlags(supportText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		// getInt returns -1 only when "ShieldFlag" is missing, so the flag is set to 1 on first
		// launch and any value already stored is left unchanged.
		SharedPreferences npSettings = getSharedPreferences("NPSETTINGS", MODE_PRIVATE);
		int shieldFlag = npSettings.getInt("ShieldFlag", -1);
		if (shieldFlag == -1)
		{
			SharedPreferences.Editor editor = npSettings.edit();
			editor.putInt("ShieldFlag",1);
			editor.commit();
		}
		// setOngoing(true) keeps the notification from being swiped away. The fixed ID 200006
		// means each onCreate replaces the same notification instead of adding a second one.
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.notfy)
			    .setContentTitle("Net Protector Tablet Security")
			    .setContentText("       Mobile Protection Status: ON");
		Intent resultIntent = new Intent(this, NotReceiveNP.class);
		// TaskStackBuilder adds NotReceiveNP's declared parent activities under it, so Back from
		// the notification target leads into the app rather than out of it.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(NotReceiveNP.class);
		stackBuilder.addNextIntent(resultIntent);
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent that already
		// exists is reused and its extras are replaced.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setOngoing(true);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(200006, mBuilder.build());
		settingsText.setOnClickListener(new SettingsClickListener(this));
		urlText.setOnClickListener(new UrlClickListener(this));
		supportText.setOnClickListener(new SupportClickListener(this));
		
		scheduleBackgroundImage = (ImageView) findViewById(R.id.scanschedule_bgnd);
		scanTabBackgroundImage = (ImageView) findViewById(R.id.scantab_bgnd);
		memoryBackgroundImage = (ImageView) findViewById(R.id.scanmemtab_bgnd);
		sdCardBackgroundImage = (ImageView) findViewById(R.id.sdcardscan_bgnd);
		// The existing LayoutParams object is changed in place before the first layout pass, so no
		// setLayoutParams call is made.
		LinearLayout.LayoutParams footerlyt = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
		footerlyt.topMargin=5;
		// This must run after every view lookup above, including the four background images,
		// because even tab 1 touches memoryBackgroundImage and the other cases touch them all.
		showTabContent(currentTab);
		// A stored renewal date in "MMM dd,yyyy" form is shown in "dd MMM yyyy" form. If parsing
		// fails, the raw stored string is shown unchanged; an empty or missing value shows "Demo
		// Version".
		SharedPreferences dtSettings = getSharedPreferences("EXP_Dt", MODE_PRIVATE);
		String dtRenewal = dtSettings.getString("RenDateY", "");
		if (dtRenewal.compareTo("") != 0)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
			try 
			{
			    Date d2 = sdf.parse(dtRenewal);
			    dtRenewal =  DateFormat.format("dd MMM yyyy", d2).toString();
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
		    dtRenewal = "Renewal Date\t\t: " + dtRenewal;
		    renewalText.setText(dtRenewal);
		}
		else
		{
			dtRenewal = "Renewal Date\t\t: Demo Version";
			renewalText.setText(dtRenewal);
		}
		String dtUpdate;
		// "UPD_DATE" is stored as "dd.MM.yyyy" and shown as "dd MMM yyyy"; a string that fails to
		// parse is shown as stored.
		SharedPreferences updatePrefs = getSharedPreferences("UPDPREF", MODE_PRIVATE);
		dtUpdate = updatePrefs.getString("UPD_DATE", ""); 
		if (dtUpdate.compareTo("") != 0)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			try 
			{
			    Date d2 = sdf.parse(dtUpdate);
			    dtUpdate =  DateFormat.format("dd MMM yyyy", d2).toString();
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
			dtUpdate = "Current Updates\t: " + dtUpdate;
			updateInfoText.setText(dtUpdate);
		}
		else
		{
			// No stored update date: use the build time of classes.dex and remember it
			dtUpdate = "";
			String localPackagePath = "";
			try 
			{
				// sourceDir is the path of the installed APK. The modification time of its
				// classes.dex zip entry serves as the update date.
				ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), 0);
				localPackagePath = ai.sourceDir;
				ZipFile zf = new ZipFile(localPackagePath);
				ZipEntry ze = zf.getEntry("classes.dex");
				zf.close();
				// A missing entry makes ze null, and the NullPointerException here lands in the
				// catch below. In that case dtUpdate stays "" and nothing is saved, so the next
				// launch tries this fallback again.
				long time = ze.getTime();
				// This is stored in the same "dd.MM.yyyy" pattern that the stored-date branch above
				// parses, so the next launch takes that branch. Both patterns must change together.
				dtUpdate = new SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date(time)); 
				SharedPreferences.Editor edt = updatePrefs.edit();
				edt.putString("UPD_DATE", dtUpdate);
				edt.commit();
			}
			catch (Exception e1)
			{
			}
			// If the block above failed, dtUpdate is "". Parsing "" throws ParseException, so the
			// line reads "Current Updates" with an empty date after the colon.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			try 
			{
			    Date d2 = sdf.parse(dtUpdate);
			    dtUpdate =  DateFormat.format("dd MMM yyyy", d2).toString();
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
			dtUpdate = "Current Updates\t: " + dtUpdate;
			updateInfoText.setText(dtUpdate);
		}
		SharedPreferences settings3 = getSharedPreferences("LICYP", MODE_PRIVATE);
		String usrNm = settings3.getString("USER", "");
		String tmNm;
		// The stored user name follows the comma directly, with no space; with no "USER" value the
		// greeting ends at the comma.
		String hometext = "Dear Valued Customer,";
		hometext += usrNm;
		hometext += "\n\nThank you for choosing 'Net Protector Total Tablet Security' \nAn ultimate all in one Anti Threat Solution regardless of Any Source.";
		infoText.setText(hometext);
		SharedPreferences scanTimePrefs = getSharedPreferences("Scan_Time", MODE_PRIVATE);
		tmNm = scanTimePrefs.getString("ScnTime", "");
		// Any "Scan Time  : " prefix in the stored value is stripped so only the time follows
		// "Last Scan". An empty or missing value shows "N/A".
		tmNm = tmNm.replace("Scan Time  : ", "");
		if (tmNm.compareTo("") != 0)
			lastScanText.setText("Last Scan\t\t\t\t: " + tmNm);
	    else
			lastScanText.setText("Last Scan\t\t\t\t: N/A");

		String stVCnt;
		// The stored virus count is shown exactly as saved; if it is absent, "00" is shown.
		stVCnt = scanTimePrefs.getString("VirCnt", "");
		if (stVCnt.compareTo("") != 0)
			virusBlockedText.setText("Virus Blocked\t\t: " + stVCnt);
		else
			virusBlockedText.setText("Virus Blocked\t\t: 00");
	   
	    try 
        {
            // The inner catch handles an unknown package name. The outer catch swallows anything
            // else and leaves versionName at "".
            PackageManager pm = getBaseContext().getPackageManager();
            if (pm != null)
            {
                PackageInfo pi;
                try 
                {
                    pi = pm.getPackageInfo(getBaseContext().getPackageName(), 0);
                    versionName = pi.versionName; 
                } 
                catch (PackageManager.NameNotFoundException e) 
                {
                    versionName = null;
                }
            }
        } 
        catch (Exception err) 
        {
        }
	    
	    // The version check below runs only when LicenseChecker reports the app as licensed.
	    LicenseChecker lc = new LicenseChecker(getApplicationContext() );
	    Boolean allowed = false;
	    allowed = lc.isLicensed();
	    if (allowed)
	    {
	    	// Check for a new version once the stored date has passed, otherwise schedule the check 8 days ahead
	    	SharedPreferences versionPrefs = getSharedPreferences("Version", MODE_PRIVATE);
			String expiry = versionPrefs.getString("YPDate", "");
			// Any "YPDate" longer than four characters counts as a stored check date; a missing or
			// shorter value goes to the else branch, which creates one.
			if (expiry.length() > 4)
			{
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				Date dt1 = new Date(cal.getTimeInMillis());
				Date dt2 = null ;
				try
				{
					dt2 = sdf.parse(expiry);
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
				// dt2 is midnight at the start of the stored day, and dt1 is the current moment.
				// So the task starts at any time on that day or later, and not before it.
				if (dt1.compareTo(dt2) >= 0)
				{
					new IniUpdateTask(this, this).execute(tabletVersionUrl);
				}
			}
			else
			{
				// The whole "Version" file is cleared before the new date is written, so only
				// "YPDate" remains in it. Calendar.add rolls into the next month when needed: on
				// day 25 of a 30-day month, adding 8 gives day 3 of the next month.
				SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("Version", MODE_PRIVATE).edit();
				editor.clear();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, 8);
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				String expDate = sdf.format(new java.util.Date(cal.getTimeInMillis()));
				editor.putString("YPDate", expDate);
			    editor.commit();  
			}
	    }
	    
	    // Each tile layout keeps one listener for every tab, even though showTabContent relabels
	    // the tiles per tab; each listener is given this activity.
	    updateTab.setOnClickListener(new UpdateClickListener(this));
		scanTab.setOnClickListener(new ScanClickListener(this));
		websecurityTab.setOnClickListener(new WebSecurityClickListener(this));
		tunerTab.setOnClickListener(new TunerClickListener(this));
		footerLayout.setOnClickListener(new FooterClickListener(this));
		dashboardTab.setOnClickListener(new DashboardClickListener(this));
		protectionTab.setOnClickListener(new ProtectionClickListener(this));
		scanTabLayout.setOnClickListener(new ScanTabClickListener(this));
		scanMemoryTabLayout.setOnClickListener(new ScanMemoryClickListener(this));
		sdCardScanLayout.setOnClickListener(new SdCardScanClickListener(this));
		scanScheduleLayout.setOnClickListener(new ScanScheduleClickListener(this));
    }

    
    /**
     * Adds nothing beyond the superclass handling of focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
	    super.onWindowFocusChanged(hasFocus);
    }
}
