/*
 * Feeds AddressInfo entries from the caller's list into a list view. Count and item read that list
 * directly, and the item id is simply the position. getView inflates listview_image_text_undertext
 * only when no recycled row is given, caching the row's icon and two text views in a Holder stored
 * as the view tag, then writes a fixed map icon, the entry's name and its address.
 */
package com.landavel.dianxium.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.dianxium.R;

import java.util.List;

public class AddressInfoAdapter extends BaseAdapter {
	List<AddressInfo> lstAddressInfo;
	private Context mContext;

	public AddressInfoAdapter(Context context, List<AddressInfo> list) {
		lstAddressInfo = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return lstAddressInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return lstAddressInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = null;
		// A recycled convertView came from this method, so its tag is a Holder. Every holder field
		// is rewritten below, so no text from the previous entry remains.
		if (convertView != null) {
			view = convertView;
			holder = (Holder) view.getTag();
		} else {
			view = View
					.inflate(mContext, R.layout.listview_image_text_undertext,
							null);
			holder = new Holder();
			holder.imgIcon = (ImageView) view.findViewById(R.id.img_litu_icon);
			holder.txtName = (TextView) view.findViewById(R.id.txt_litu_name);
			holder.txtAddress = (TextView) view
					.findViewById(R.id.txt_litu_address);
			view.setTag(holder);
		}

		AddressInfo addressInfo = lstAddressInfo.get(position);

		holder.imgIcon.setImageResource(R.mipmap.ic_map_lstshow);
		holder.txtName.setText(addressInfo.name);
		holder.txtAddress.setText(addressInfo.address);

		return view;
	}

	private static class Holder {
		public ImageView imgIcon;
		public TextView txtName;
		public TextView txtAddress;
	}

}
