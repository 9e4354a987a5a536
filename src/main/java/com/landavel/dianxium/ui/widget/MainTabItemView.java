/*
 * One bottom-tab item made of an icon and a label. SetSources stores a normal and a selected image
 * resource, and setSelected swaps between them as the selection changes. SetSources has to run
 * before setSelected so that both ids are stored.
 */
package com.landavel.dianxium.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.dianxium.R;

public class MainTabItemView extends FrameLayout {

    public MainTabItemView(Context context) {
        super(context);
        init(context, null);
    }

    public MainTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public MainTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_main_tab_item, this, true);
        imgTab = (ImageView) findViewById(R.id.imgTab);
        txtTab = (TextView) findViewById(R.id.txtTab);
    }

    public void SetSources(String title, int normal, int selected) {
        txtTab.setText(title);
        // These ids are kept so setSelected can switch the icon later without the caller passing
        // them again.
        imgNormal = normal;
        imgSelected = selected;
        imgTab.setImageResource(normal);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The label and icon get the same selected state as the item.
        txtTab.setSelected(selected);
        imgTab.setSelected(selected);
        // isSelected is read after super.setSelected, so it matches the argument. For example,
        // setSelected(true) shows imgSelected.
        if(isSelected()){
            imgTab.setImageResource(imgSelected);
        }else{
            imgTab.setImageResource(imgNormal);
        }
    }
    int imgNormal,imgSelected;
    ImageView imgTab;
    TextView txtTab;
}
