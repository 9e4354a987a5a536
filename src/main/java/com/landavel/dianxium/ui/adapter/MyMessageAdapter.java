/*
 * Lists MyMessageInfo entries from the caller's list, using the position as the id. getView
 * inflates listview_image_time_info only for new rows, caches its image and two text views in a
 * Holder tag, then sets the date text and message text. The image view is looked up but never
 * written.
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

public class MyMessageAdapter extends BaseAdapter {

	List<MyMessageInfo> lstMyMessageInfo;
	private Context mContext;

	public MyMessageAdapter(Context context, List<MyMessageInfo> list) {
		lstMyMessageInfo = list;
		mContext = context;

	}

	@Override
	public int getCount() {
		return lstMyMessageInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return lstMyMessageInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = null;
		if (convertView != null) {
			view = convertView;
			holder = (Holder) view.getTag();
		} else {
			view = View.inflate(mContext,
					R.layout.listview_image_time_info, null);
			holder = new Holder();
			holder.iv = (ImageView) view
					.findViewById(R.id.iv_listviewimagetimeinfo_mymessage);
			holder.tv1 = (TextView) view
					.findViewById(R.id.tv_listviewimagetimeinfo_mymessage_time);
			holder.tv2 = (TextView) view
					.findViewById(R.id.tv_listviewimagetimeinfo_mymessage_message);
			view.setTag(holder);
		}

		MyMessageInfo myMessageInfo = lstMyMessageInfo.get(position);

		// date is already a String, so toString() returns the same text. A null date throws here,
		// while a null message in the next line is simply passed to setText.
		holder.tv1.setText(myMessageInfo.date.toString());
		holder.tv2.setText(myMessageInfo.message);

		return view;
	}

	private static class Holder {
		public ImageView iv;
		public TextView tv1;
		public TextView tv2;
	}
}
