/*
 * A row with a number, an info text and a radio image. It stores its own checked flag, but a click
 * does not change that flag: it only notifies the registered callback. The owner must then call
 * setChkSelected to update the image and the flag. Until setChkSelected is first called, the image
 * is whatever the inflated layout provides, and the flag is false.
 */
package com.landavel.dianxium.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.dianxium.R;

public class RadioInfoView extends LinearLayout implements View.OnClickListener {

    public RadioInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public RadioInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public RadioInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true returns this view, so the listener set below catches
        // clicks on the whole row.
        View view = LayoutInflater.from(context).inflate(R.layout.view_radio_infos, this, true);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_info = (TextView) findViewById(R.id.tv_info);
        img_select = (ImageView) findViewById(R.id.img_select);

        view.setOnClickListener(this);
    }

    public void setSources(String strNo, String strInfo) {
        //设置编号和信息
        tv_no.setText(strNo);
        tv_info.setText(strInfo);
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws when it is unboxed in the if.
     */
    public void setChkSelected(Boolean selected) {
        Log.i("TAG", "setChkSelected:" + selected);
        if (selected) {
            img_select.setImageResource(R.mipmap.ic_radio_checked);
        } else {
            img_select.setImageResource(R.mipmap.ic_radio_unchecked);
        }
        // The flag is stored after the image is updated, so getChkSelected always reflects the
        // last value passed here.
        chkSelected = selected;
    }

    public boolean getChkSelected() {
        return chkSelected;
    }

    @Override
    public void onClick(View v) {
        // Only the callback runs here; the checked state stays as it is until the owner calls
        // setChkSelected.
        if (icallBack != null) {
            icallBack.onClickView();
        }
    }

    //自定义触发接口
    public interface IRadioInfoViewCallback {
        void onClickView();
    }

    IRadioInfoViewCallback icallBack = null;

    /**
     * A single callback slot; passing null stops click notifications.
     */
    public void setOnClickCallBack(IRadioInfoViewCallback callback) {
        icallBack = callback;
    }

    //变量初始
    TextView tv_no, tv_info;
    ImageView img_select;
    boolean chkSelected = false;
}
