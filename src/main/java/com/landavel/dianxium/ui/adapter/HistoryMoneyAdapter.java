/*
 * Backs a ListView of balance records, with one row per record showing its time and signed amount
 * in yuan. Rows are recycled by storing a Holder in each view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.landavel.dianxium.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavel.dianxium.R;
import com.landavel.dianxium.business.jasondatas.RepairerBalance;
import com.landavel.dianxium.business.utils.Utils;

import java.util.Date;
import java.util.List;

/**
 * 历史收益列表：时间 + 金额（分转元）
 */
public class HistoryMoneyAdapter extends BaseAdapter {

	List<RepairerBalance.Record> lstRecord;
	private Context mContext;

	public HistoryMoneyAdapter(Context context, List<RepairerBalance.Record> list) {
		// The list is kept by reference; callers changing it must call notifyDataSetChanged for
		// the view to update.
		lstRecord = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return lstRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return lstRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = null;
		// A recycled row already carries its Holder in the tag; a new row is inflated with no
		// parent and gets a new Holder.
		if (convertView != null) {
			view = convertView;
			holder = (Holder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.item_history_money, null);
			holder = new Holder();
			holder.tvtime = (TextView) view.findViewById(R.id.tv_history_money_time);
			holder.tvmoney = (TextView) view.findViewById(R.id.tv_history_money_amount);
			view.setTag(holder);
		}

		RepairerBalance.Record record = lstRecord.get(position);
		// record.time is used as epoch milliseconds.
		holder.tvtime.setText(Utils.getStrTime(new Date(record.time), "yyyy-MM-dd HH:mm"));
		// money is in fen and divided by 100, and %+ always prints a sign. So 1250 shows
		// "+12.50元", -300 shows "-3.00元", and 0 shows "+0.00元".
		holder.tvmoney.setText(String.format("%+.2f元", record.money / 100.0));
		return view;
	}

	private static class Holder {
		public TextView tvtime, tvmoney;
	}
}
