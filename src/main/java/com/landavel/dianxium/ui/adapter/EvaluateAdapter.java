/*
 * Shows EvaluateInfo entries from the caller's list, one row per entry, with the list position
 * used as the item id. getView inflates listview_image_time_star_info only when there is no
 * recycled row, and keeps the icon, the time and info texts and five star images in a Holder
 * stored as the view's tag. Each call sets the date and message text and redraws all five stars
 * from the entry's starSum.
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

public class EvaluateAdapter extends BaseAdapter {

	List<EvaluateInfo> lstEvaluateInfo;
	private Context mContext;

	public EvaluateAdapter(Context context, List<EvaluateInfo> list) {
		lstEvaluateInfo = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return lstEvaluateInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return lstEvaluateInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = null;
		// A recycled row keeps the Holder set when it was inflated, so the findViewById lookups
		// run once per row view.
		if (convertView != null) {
			view = convertView;
			holder = (Holder) view.getTag();
		} else {
			view = View.inflate(mContext,
					R.layout.listview_image_time_star_info, null);
			holder = new Holder();
			holder.ivicon = (ImageView) view
					.findViewById(R.id.img_lvitsi_icon);
			holder.tvtime = (TextView) view.findViewById(R.id.tv_lvitsi_time);
			holder.tvinfo = (TextView) view.findViewById(R.id.tv_lvitsi_info);
			holder.iv1 = (ImageView) view.findViewById(R.id.img_lvitsi_star1);
			holder.iv2 = (ImageView) view.findViewById(R.id.img_lvitsi_star2);
			holder.iv3 = (ImageView) view.findViewById(R.id.img_lvitsi_star3);
			holder.iv4 = (ImageView) view.findViewById(R.id.img_lvitsi_star4);
			holder.iv5 = (ImageView) view.findViewById(R.id.img_lvitsi_star5);
			view.setTag(holder);
		}

		// Star n is lit when starSum > n-1, so starSum 3 lights stars 1 to 3 and darkens 4 and 5.
		// Any value above 5 lights all five, and 0 or less lights none. A null starSum throws when
		// it is unboxed for the comparison.
		EvaluateInfo evaInfo = lstEvaluateInfo.get(position);

		// a reused row may show more stars than this comment: set every star
		holder.iv1.setImageResource(evaInfo.starSum > 0 ? R.mipmap.ic_star_light : R.mipmap.ic_star_dark);
		holder.iv2.setImageResource(evaInfo.starSum > 1 ? R.mipmap.ic_star_light : R.mipmap.ic_star_dark);
		holder.iv3.setImageResource(evaInfo.starSum > 2 ? R.mipmap.ic_star_light : R.mipmap.ic_star_dark);
		holder.iv4.setImageResource(evaInfo.starSum > 3 ? R.mipmap.ic_star_light : R.mipmap.ic_star_dark);
		holder.iv5.setImageResource(evaInfo.starSum > 4 ? R.mipmap.ic_star_light : R.mipmap.ic_star_dark);
		holder.tvtime.setText(evaInfo.date);
		holder.tvinfo.setText(evaInfo.message);
		return view;
	}

	private static class Holder {
		public ImageView ivicon;
		public TextView tvtime, tvinfo;
		public ImageView iv1, iv2, iv3, iv4, iv5;
	}
}
