/*
 * Feeds a grid with one cell per entry of two parallel lists, image bytes and names. Each cell
 * shows the icon, the name and whether an installed application has that label. Cells are inflated
 * from npt_grid_itemlayout and reused through a ViewHolder stored in the view tag. For each cell,
 * the installed-app labels are read again from PackageManager and compared with the part of the
 * name before its first dot.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<byte[]> images = new ArrayList<byte[]>();;
	private ArrayList<String> names = new ArrayList<String>();
	boolean highlightInstalled = true;

	public InstalledAppAdapter(Activity activity, ArrayList<byte[]> images,
			ArrayList<String> names, int columnWidth, boolean highlightInstalled) {

		this.activity = activity;
		// The lists are held as given, so images and names must stay the same length: getCount
		// counts images alone, while getView also indexes names.
		this.images = images;
		this.names = names;
		this.highlightInstalled = highlightInstalled;
	}

	// Get the name of the installed applications by using package manager..
	private ArrayList<String> getInstalledAppNames(Context cont) {
		ArrayList<String> appNames = new ArrayList<String>();
		// Flag 0 asks for every installed application with no extra data; each label is turned
		// into a String so contains() compares text.
		final PackageManager pm = cont.getPackageManager();
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			appNames.add(pm.getApplicationLabel(packageInfo).toString());
			System.out.println(("appnames " + appNames));

		}

		return appNames;
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		return images.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a cell's three child views so a recycled cell skips findViewById.
	 */
	static class ViewHolder {
		TextView appName;
		ImageView icon;
		TextView installLabel;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		String nameCurrent = names.get(position);
		// split takes a regex, so the dot is escaped; "Maps.apk" gives "Maps", and a name with no
		// dot is used whole.
		String removeDotString[] = nameCurrent.split("\\.");
		String name = removeDotString[0];

		if (view == null) {
			LayoutInflater mInflater = (activity).getLayoutInflater();
			view = mInflater
					.inflate(R.layout.npt_grid_itemlayout, parent, false);
			holder = new ViewHolder();
			holder.appName = (TextView) view.findViewById(R.id.appName);
			holder.icon = (ImageView) view.findViewById(R.id.imageView);
			holder.installLabel = (TextView) view.findViewById(R.id.appInstall);

			view.setTag(holder);
		} else {
			holder = ((ViewHolder) view.getTag());
		}
		// The icon is decoded from the stored bytes on every bind; decodeByteArray returns null
		// when the bytes are not an image.
		Bitmap icon = BitmapFactory.decodeByteArray(images.get(position), 0, images.get(position).length);
		System.gc();
		// Matches only when the text before the first dot equals an installed app's label exactly,
		// letter case included.
		if (getInstalledAppNames(activity).contains(name)) {
			holder.appName.setText(name);
			holder.icon.setImageBitmap(icon);
			holder.installLabel.setText("Already Installed.");
		} else {
			holder.appName.setText(name);
			holder.icon.setImageBitmap(icon);
			holder.installLabel.setText("Not Install ");
		}
		return view;
	}
}
