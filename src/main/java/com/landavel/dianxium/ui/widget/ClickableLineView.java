/*
 * A clickable line with a leading icon, a title and an optional trailing arrow, inflated into this
 * FrameLayout. Each constructor calls init, which looks up the three child views and listens for
 * clicks on the whole widget. SetSources fills the views, and clicks go to a single optional
 * callback.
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

public class ClickableLineView extends FrameLayout implements View.OnClickListener {

    public ClickableLineView(Context context) {
        super(context);
        init(context, null);
    }

    public ClickableLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public ClickableLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    void init(Context context, AttributeSet attrs) {
        // inflate with attachToRoot true returns this view, so the listener set below receives
        // clicks on the entire row.
        View view = LayoutInflater.from(context).inflate(R.layout.view_clickable_line, this, true);
        imgIcon = (ImageView) findViewById(R.id.img_view_clickable_line_title);
        txtTitle = (TextView) findViewById(R.id.txt_view_clickable_line_title);
        imgArrow = (ImageView) findViewById(R.id.img_view_clickable_line_row);

        view.setOnClickListener(this);
    }

    public void SetSources(String title, int icon, boolean showIcon) {
        //设置标题和图标
        imgIcon.setImageResource(icon);
        txtTitle.setText(title);
        if(showIcon){
            imgArrow.setImageResource(R.mipmap.ic_main_content_mine_row);
        }else{
            // The arrow is made INVISIBLE, not GONE, so the title keeps its position. Passing true
            // later sets the image again but leaves the arrow invisible.
            imgArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click with no registered callback does nothing.
        if(icallBack != null){
            icallBack.onClickLineView();
        }
    }

    //自定义触发接口
    public interface IClickableLineViewCallback{
        void onClickLineView();
    }
    IClickableLineViewCallback icallBack = null;
    /**
     * A single slot: a new callback overwrites the old one.
     */
    public void SetOnClickCallBack(IClickableLineViewCallback callback){
        icallBack = callback;
    }

    //变量初始
    ImageView imgArrow;
    ImageView imgIcon;
    TextView txtTitle;
}
