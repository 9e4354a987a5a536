/*
 * A clickable line with a title and an optional arrow image, built by inflating a layout into this
 * FrameLayout. Every constructor runs init, so the child views exist before SetSources is called.
 * A click anywhere on the inflated content is forwarded to the one registered callback.
 */
package com.landavel.dianxium.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.dianxium.R;

public class ClickableLineNoImageView extends FrameLayout implements View.OnClickListener {

    public ClickableLineNoImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ClickableLineNoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public ClickableLineNoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    void init(Context context, AttributeSet attrs) {
        // With attachToRoot set to true, inflate returns this view itself, so the click listener
        // below covers the whole widget.
        View view = LayoutInflater.from(context).inflate(R.layout.view_clickable_noimage_line, this, true);
        txtTitle = (TextView) findViewById(R.id.txt_view_clickable_noimage_line_title);
        imgArrow = (ImageView) findViewById(R.id.img_view_clickable_noimage_line_row);

        view.setOnClickListener(this);
    }

    public void SetSources(String title, boolean showIcon) {
        //设置标题和箭头
        txtTitle.setText(title);
        if(showIcon){
            imgArrow.setImageResource(R.mipmap.ic_main_content_mine_row);
        }else{
            // INVISIBLE keeps the arrow's space in the layout. A later call with showIcon true
            // sets the image but does not set the view back to VISIBLE.
            imgArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a callback is registered are dropped.
        if(icallBack != null){
            icallBack.onClickLineNoImageView();
        }
    }

    //自定义触发接口
    public interface IClickableLineViewNoImageCallback{
        void onClickLineNoImageView();
    }
    IClickableLineViewNoImageCallback icallBack = null;
    /**
     * Only one callback is held; each call replaces the previous one, and null stops forwarding.
     */
    public void SetOnClickCallBack(IClickableLineViewNoImageCallback callback){
        icallBack = callback;
    }

    //变量初始
    ImageView imgArrow;
    TextView txtTitle;
}
