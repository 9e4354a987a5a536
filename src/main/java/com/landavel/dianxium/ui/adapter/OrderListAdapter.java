/*
 * Shows a list of orders as rows. getView inflates the row layout only when no recycled view is
 * passed in, caches the row's child views in a Holder stored as the view tag, and then fills every
 * row from the order at that position. Each row gets a type icon with an address label, a title
 * taken from the first item, and a time range. The range shows the start as date plus hour and
 * minute, and the end as hour and minute only. The list is kept by reference, not copied.
 */
package com.landavel.dianxium.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.dianxium.R;
import com.landavel.dianxium.business.jasondatas.OrderFind;
import com.landavel.dianxium.business.utils.Utils;

import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private List<OrderFind.Order> lstOrderListInfo; //声明一个数据源
    private Context mContext; //声明上下文对象

    public OrderListAdapter(Context context, List<OrderFind.Order> lstOrderListInfo) {
        super();
        this.lstOrderListInfo = lstOrderListInfo;
        this.mContext = context;
    }


    @Override
    public int getCount() { //返回数据集的长度
        return lstOrderListInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return lstOrderListInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the row id; nothing from the order is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder = null;
        // A recycled view always carries the Holder that the else branch stored with setTag, so
        // the cast and the field reads below depend on that tag being set at inflation.
        if (convertView != null) { //复用convertView避免重复的findViewById
            v = convertView;
            holder = (Holder) v.getTag();
        } else {   //convertView为null时加载item布局文件
            v = View.inflate(mContext, R.layout.listview_order_list_item, null);
            holder = new Holder();
            holder.img_loli_icon = (ImageView) v.findViewById(R.id.img_loli_icon);
            holder.txt_loli_title = (TextView) v.findViewById(R.id.txt_loli_title);
            holder.txt_loli_ordertime = (TextView) v.findViewById(R.id.txt_loli_ordertime);
            holder.txt_loli_orderadd = (TextView) v.findViewById(R.id.txt_loli_orderadd);
            holder.img_loli_clock = (ImageView) v.findViewById(R.id.img_loli_clock);
            v.setTag(holder);
        }
        OrderFind.Order orderinfo = lstOrderListInfo.get(position);

        //订单性质标签
        switch(orderinfo.orderType) {
            // Only types 1, 2 and 3 are handled, each setting both the icon and the address
            // prefix. Any other type leaves both views as they were, so a recycled row keeps the
            // previous row's values.
            case 1:
                holder.img_loli_icon.setImageResource(R.mipmap.ic_wx);
                holder.txt_loli_orderadd.setText("维修地址:" + orderinfo.addr);
                break;
            case 2:
                holder.img_loli_icon.setImageResource(R.mipmap.ic_hs);
                holder.txt_loli_orderadd.setText("回收地址:" + orderinfo.addr);
                break;
            case 3:
                holder.img_loli_icon.setImageResource(R.mipmap.ic_wb);
                holder.txt_loli_orderadd.setText("维保地址:" + orderinfo.addr);
                break;
        }

        //订单标题
        OrderFind.Order.Item getItem = orderinfo.items.get(0);
        // get(0) requires every order to have at least one item; an empty items list throws here.
        holder.txt_loli_title.setText(getItem.itemName);

        //订单时间
        holder.txt_loli_ordertime.setText("预约时间:" + Utils.getStrTime(new Date(orderinfo.beginTime.longValue()), "yyyy-MM-dd HH:mm") + " - " + Utils.getStrTime(new Date(orderinfo.endTime.longValue()), "HH:mm"));

        return v;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row instead of once per
     * getView call.
     */
    private static class Holder {
        public ImageView img_loli_icon;
        public TextView txt_loli_title;
        public TextView txt_loli_ordertime;
        public TextView txt_loli_orderadd;
        public ImageView img_loli_clock;
    }
}
