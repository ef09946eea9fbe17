/*
 * Builds one list row per AppInfo: a checkbox, an icon and a two-line label with the app name, its
 * size, its percent value and a word for its process importance. Rows are built in code, not
 * inflated, and their children are found again through string tags, so a recycled row is refilled
 * in place. Each checkbox gets a PrefToggleListener that shares the adapter's SharedPreferences
 * and flips the app's stored choice and its selected flag when tapped.
 */
package com.zenrarex.indiaantivirus;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<AppInfo> {
    private List<AppInfo> apps;
    /**
     * Holds only the label of the most recently created row; binding finds labels through the
     * "text" tag instead, so this field does not follow the row being bound.
     */
    TextView labelView;
    private SharedPreferences prefs;

    public AppListAdapter(Context context, List<AppInfo> apps, SharedPreferences prefs) {
        // The -1 resource id is passed because getView builds every row itself and never inflates
        // from the superclass.
        super(context, -1, apps);
        this.apps = apps;
        this.prefs = prefs;
    }

    /**
     * Maps an importance value to a short word; perceptible and visible both give "activity", and
     * any other value gives an empty string.
     */
    private String describeState(int state) {
        String desc = "";
        if (state == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            desc = "foreground";
        } else if (state == RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26) {
            desc = "activity";
        } else if (state == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            desc = "activity";
        } else if (state == RunningAppProcessInfo.IMPORTANCE_SERVICE) {
            desc = "service";
        } else if (state == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
            desc = "background";
        } else if (state == RunningAppProcessInfo.IMPORTANCE_EMPTY) {
            desc = "empty";
        }
        return desc;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Context context = getContext();
        // The label's second line divides app.size by 1024 and adds MB, so a size of 20480 reads
        // 20MB, followed by the percent and describeState's word.
        AppInfo app = this.apps.get(position);
        // A row is built only when there is nothing to recycle; the tags set here are what the
        // shared binding code below relies on to find each child.
        if (view == null) {
        	 LinearLayout layout = new LinearLayout(context);
            view = layout;
            layout.setPadding(0, 5, 0, 5);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            CheckBox check = new CheckBox(context);
            check.setTag("check");
            // Kept non-focusable so the list row can still receive item clicks.
            check.setFocusable(false);
            layout.addView(check);
            ImageView icon = new ImageView(context);
            icon.setTag("icon");
            icon.setAdjustViewBounds(true);
            icon.setMaxHeight(60);
            icon.setMaxWidth(60);
            layout.addView(icon);
            labelView = new TextView(context);
            labelView.setTag("text");
            labelView.setTextColor(Color.WHITE);
            labelView.setTextSize(16.0f);
            layout.addView(labelView);
        }
        ((ImageView) view.findViewWithTag("icon")).setImageDrawable(app.icon);
        ((TextView) view.findViewWithTag("text")).setText(app.label + "\n" + (app.size / 1024L)
                + "MB, " + app.percent + "%" + ", " + describeState(app.state));
        // The listener is replaced on every bind, so a recycled checkbox always acts on the app
        // now at this position.
        CheckBox check = (CheckBox) view.findViewWithTag("check");
        check.setChecked(app.selected);
        check.setOnClickListener(new PrefToggleListener(this.prefs, app));
        // Tags the row itself with the package name, so code holding the row can tell which app it
        // shows.
        view.setTag(app.packageName);
        return view;
    }
}
