/*
 * Feeds a ListView from a list of ItemData, inflating custom_row_view only when no row is
 * available for reuse and caching its three TextViews in a ViewHolder kept as the row's tag. Each
 * row shows the item's name, path and package name, in the views with ids name, cityState and
 * phone.
 */
package com.zenrarex.indiaantivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {
		    /**
		     * Static, so every adapter instance shares it, and constructing a new adapter replaces
		     * the list that any existing adapter reads.
		     */
		    private static ArrayList<ItemData> contacts;
		     
		    private LayoutInflater inflater;
		     
		    public ContactListAdapter(Context context, ArrayList<ItemData> results) {
		        contacts = results;
		        inflater = LayoutInflater.from(context);
		    }
		 
		    @Override
		    public int getCount() {
		        return contacts.size();
		    }
		 
		    @Override
		    public Object getItem(int position) {
		        return contacts.get(position);
		    }
		 
		    @Override
		    public long getItemId(int position) {
		        return position;
		    }
		 
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        ViewHolder holder;
		        // Without a recycled row the layout is inflated and its views looked up once; a
		        // recycled row brings its holder back through getTag, which skips the findViewById
		        // calls.
		        if (convertView == null) {
		            convertView = inflater.inflate(R.layout.custom_row_view, null);
		            holder = new ViewHolder();
		            holder.nameView = (TextView) convertView.findViewById(R.id.name);
		            holder.cityStateView = (TextView) convertView.findViewById(R.id.cityState);
		            holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }
		         
		        holder.nameView.setText(contacts.get(position).getName());
		        holder.cityStateView.setText(contacts.get(position).getPath());
		        holder.phoneView.setText(contacts.get(position).getPackageName());
		     
		        return convertView;
		    }
		     
		    static class ViewHolder {
		        TextView nameView;
		        TextView cityStateView;
		        TextView phoneView;
		    }
}
