/*
 * Shows a Bitmap passed in the Intent's "bm" extra and closes when the image is tapped.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.landavel.dianxium.R;

/**
 * 照片详情
 */
public class ImageDetailActivity extends Activity {

    ImageView iv_image;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        iv_image = (ImageView)findViewById(R.id.iv_image);

        try {

            getImage();
            // If the extra is missing or is not a Bitmap, bitmap stays null and the layout's image
            // stays, but a tap still closes the page.
            if(bitmap!=null)
                iv_image.setImageBitmap(bitmap);

            //点击后关闭
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }catch (Exception ex)
        {
            Toast.makeText(this,"error:"+ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 从Intent中获取要显示的图片
     */
    private void getImage()
    {
        // Every exception from reading the extra is swallowed here, so it never reaches the Toast
        // in onCreate.
        try {
            Intent intent = getIntent();
            if(intent!=null)
                bitmap = (Bitmap) intent.getParcelableExtra("bm");

        }catch (Exception e)
        {

        }
    }


}
