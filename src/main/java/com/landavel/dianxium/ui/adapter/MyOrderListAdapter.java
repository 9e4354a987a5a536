/*
 * Renders OrderRepairerGet.Order entries as rows, with the list position as the id. getView
 * recycles rows through a Holder tag, resets the brand text, the detail visibility and the
 * warranty strip, then branches on orderType. Type 1 is repair, 2 is recycling and 3 is
 * maintenance, each choosing its icon, address prefix and brand and detail text. Every row then
 * gets its appointment time range and a status image, which isAbnormal overrides last.
 */
package com.landavel.dianxium.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.dianxium.R;
import com.landavel.dianxium.business.jasondatas.OrderRepairerGet;
import com.landavel.dianxium.business.utils.Utils;

import java.util.Date;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	private List<OrderRepairerGet.Order> lstOrderListInfo;
	private Context mContext;

	public MyOrderListAdapter(Context context,
			List<OrderRepairerGet.Order> lstOderListInfo) {
		this.lstOrderListInfo = lstOderListInfo;
		mContext = context;
	}

	@Override
	public int getCount() {
		return lstOrderListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return lstOrderListInfo.get(position);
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
					R.layout.listview_myorder_list_item, null);
			holder = new Holder();
			holder.img_lmoli_icon = (ImageView) view
					.findViewById(R.id.img_lmoli_icon);
			holder.txt_lmoli_maindetail = (TextView) view
					.findViewById(R.id.txt_lmoli_maindetail);
			holder.txt_lmoli_brand = (TextView) view
					.findViewById(R.id.txt_lmoli_brand);
			holder.txt_lmoli_ordertime = (TextView) view
					.findViewById(R.id.txt_lmoli_ordertime);
			holder.txt_lmoli_orderadd = (TextView) view
					.findViewById(R.id.txt_lmoli_orderadd);
			holder.img_lmoli_status = (ImageView) view
					.findViewById(R.id.img_lmoli_status);
			holder.ll_qa = (LinearLayout) view.findViewById(R.id.ll_qa);
			view.setTag(holder);
		}

		OrderRepairerGet.Order orderListInfo = lstOrderListInfo.get(position);
		// These resets are needed because only some order types set these fields, so a recycled
		// row from a repair order would otherwise keep its brand, detail text or warranty strip.
		holder.txt_lmoli_brand.setText("");
		holder.txt_lmoli_maindetail.setText("");
		holder.txt_lmoli_maindetail.setVisibility(View.VISIBLE);
		holder.ll_qa.setVisibility(View.GONE);
		// 1维修 2回收 3保养
		switch (orderListInfo.orderType) {
		case 1:// 维修
			holder.img_lmoli_icon.setImageResource(R.mipmap.ic_wx);
			holder.txt_lmoli_orderadd.setText("维修地址:" + orderListInfo.addr);

			// The brand is appended in parentheses after the first item's type name, so type T
			// with brand B shows "T (B)" and an empty brand shows "T". items must hold at least
			// one entry, or get(0) throws.
			String model = " (" + orderListInfo.brandName + ")";
			if (orderListInfo.brandName.isEmpty()
					|| orderListInfo.brandName.length() == 0)
				model = "";

			holder.txt_lmoli_brand.setText(orderListInfo.items.get(0).typeName
					+ model);
			holder.txt_lmoli_maindetail.setText(orderListInfo.getItemNames());
			// The warranty strip is only ever made visible for repair orders whose isWarranty is
			// true.
			if (orderListInfo.isWarranty)
				holder.ll_qa.setVisibility(View.VISIBLE);
			else
				holder.ll_qa.setVisibility(View.GONE);
			break;
		case 2:// 回收
			holder.img_lmoli_icon.setImageResource(R.mipmap.ic_hs);
			holder.txt_lmoli_orderadd.setText("回收地址:" + orderListInfo.addr);
			break;
		case 3:// 保养
			holder.img_lmoli_icon.setImageResource(R.mipmap.ic_wb);
			holder.txt_lmoli_orderadd.setText("保养地址:" + orderListInfo.addr);
			String brandShow = orderListInfo.items.get(0).typeName;
			if (!orderListInfo.items.get(0).typeName
					.equals(orderListInfo.items.get(0).itemName))
				brandShow += " " + orderListInfo.items.get(0).itemName;
			holder.txt_lmoli_brand.setText(brandShow);

			// Maintenance rows hide the detail line entirely rather than leaving it blank.
			holder.txt_lmoli_maindetail.setVisibility(View.GONE);
			break;
		}

		// beginTime and endTime are used as epoch milliseconds. The start shows date and time and
		// the end only HH:mm, giving text shaped like "yyyy-MM-dd HH:mm - HH:mm".
		holder.txt_lmoli_ordertime
				.setText("预约时间:"
						+ Utils.getStrTime(
								new Date(orderListInfo.beginTime),
								"yyyy-MM-dd HH:mm")
						+ " - "
						+ Utils.getStrTime(new Date(orderListInfo.endTime),
								"HH:mm"));
		// Status 1 and 2 share one image. Values outside 0 to 5 set no image in this switch.
		switch (orderListInfo.status) {
		case 0:
			// 已取消
			holder.img_lmoli_status.setImageResource(R.mipmap.ic_order_status_yqx);
			break;
		case 1:
			holder.img_lmoli_status.setImageResource(R.mipmap.ic_order_status_yjd);
			break;
		case 2:
			holder.img_lmoli_status.setImageResource(R.mipmap.ic_order_status_yjd);
			break;
		case 3:
			holder.img_lmoli_status.setImageResource(R.mipmap.ic_order_status_dfk);
			break;
		case 4:
			// 服务完成
			holder.img_lmoli_status.setImageResource(R.mipmap.ic_order_status_ywc);
			break;
		case 5:
			// 已结算
			holder.img_lmoli_status.setImageResource(R.mipmap.ic_order_status_yjs);
			break;
		}
		// Checked after the status switch so that the abnormal image replaces whatever status
		// image was just set.
		if (orderListInfo.isAbnormal)
			// 异常
			holder.img_lmoli_status.setImageResource(R.mipmap.ic_order_status_yc);
		return view;

	}

	private static class Holder {
		public ImageView img_lmoli_icon;
		public TextView txt_lmoli_maindetail;
		public TextView txt_lmoli_brand;
		public TextView txt_lmoli_ordertime;
		public TextView txt_lmoli_orderadd;
		public ImageView img_lmoli_status;
		public LinearLayout ll_qa;
	}

}
