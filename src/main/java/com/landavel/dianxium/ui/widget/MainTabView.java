/*
 * A three-tab bottom bar. A click on a tab marks it selected, clears the other two, and reports
 * that tab's view id to the callback. SetSecondSelect does the same for the second tab from code.
 * SetFirstSelect only selects the first tab, without clearing the others or notifying. Each item's
 * label and icon pair is set once in init.
 */
package com.landavel.dianxium.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.landavel.dianxium.R;

public class MainTabView extends FrameLayout implements View.OnClickListener {

    public MainTabView(Context context) {
        super(context);
        init(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_main_tab, this, true);
        tab1_order = (MainTabItemView) findViewById(R.id.tab1_order);
        tab2_myorder = (MainTabItemView) findViewById(R.id.tab2_myorder);
        tab3_mine = (MainTabItemView) findViewById(R.id.tab3_mine);

        // SetSources runs before any setSelected call, so every item has both icon ids by the time
        // selection changes.
        tab1_order.SetSources("在线接单", R.mipmap.ic_home_tab_order_normal, R.mipmap.ic_home_tab_order_selected);
        tab2_myorder.SetSources("我的订单", R.mipmap.ic_home_tab_myorder_normal, R.mipmap.ic_home_tab_myorder_selected);
        tab3_mine.SetSources("个人中心", R.mipmap.ic_home_tab_mine_normal, R.mipmap.ic_home_tab_mine_selected);

        // The listener is set on each item itself, so v in onClick is the item and its id picks
        // the case.
        tab1_order.setOnClickListener(this);
        tab2_myorder.setOnClickListener(this);
        tab3_mine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Log.i("TAG", "MainTabItemView setOnClickListener");
        // For example, tapping the second tab sets tab1 false, tab2 true and tab3 false, then
        // calls onClickTabItem(R.id.tab2_myorder).
        switch (v.getId()) {
            case R.id.tab1_order:
                tab1_order.setSelected(true);
                tab2_myorder.setSelected(false);
                tab3_mine.setSelected(false);

                if (icallBack != null) {
                    icallBack.onClickTabItem(R.id.tab1_order);
                }
                break;
            case R.id.tab2_myorder:
                tab1_order.setSelected(false);
                tab2_myorder.setSelected(true);
                tab3_mine.setSelected(false);

                if (icallBack != null) {
                    icallBack.onClickTabItem(R.id.tab2_myorder);
                }
                break;
            case R.id.tab3_mine:
                tab1_order.setSelected(false);
                tab2_myorder.setSelected(false);
                tab3_mine.setSelected(true);

                if (icallBack != null) {
                    icallBack.onClickTabItem(R.id.tab3_mine);
                }
                break;
            // Clicks from any other view change no state and fire no callback.
            default:
                break;
        }

    }

    //设置第一个选项卡选中
    public void SetFirstSelect(){
        // The other tabs keep their state and the callback is not called, so this only gives a
        // single selection when no other tab is already selected.
        tab1_order.setSelected(true);
    }

    //设置第二个选项卡选中,并通知回调
    public void SetSecondSelect(){
        tab1_order.setSelected(false);
        tab2_myorder.setSelected(true);
        tab3_mine.setSelected(false);

        // Notifying here lets the host react to this selection from code the same way it reacts to
        // a tap on the second tab.
        if (icallBack != null) {
            icallBack.onClickTabItem(R.id.tab2_myorder);
        }
    }

    //自定义触发接口
    public interface IMainTabViewCallback{
        void onClickTabItem(int curTabId);
    }
    IMainTabViewCallback icallBack = null;
    /**
     * One callback only; a later call replaces it.
     */
    public void SetOnClickCallBack(IMainTabViewCallback callback) {
        icallBack = callback;
    }

    //变量初始
    MainTabItemView tab1_order, tab2_myorder, tab3_mine;
}
