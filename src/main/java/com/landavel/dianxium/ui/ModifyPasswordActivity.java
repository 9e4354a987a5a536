/*
 * Lets the repairer change the password. Each of the three input boxes has an eye icon that
 * switches between masked and visible text, and the box's view tag records which state it is in.
 * The button runs local checks and then calls changePassword. changePassword sends MD5 hashes of
 * the old and new passwords, with the repairerId, on a background thread. On rc 0 it stores the
 * new password in the shared cache and calls app.setMasterCacheInfo(). A main-thread Handler
 * receives the Boolean outcome; on success it opens MineActivity and closes this screen, otherwise
 * it shows a failure toast.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.RepairerModifypwd;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.MD5Code;

/**
 * 修改密码页码
 */

public class ModifyPasswordActivity extends Activity {

    private DDXApplication app;


    /**
     * Replaced in loadCache by the application's cache; changePassword reads repairerId from it
     * and writes the new password into it.
     */
    private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();

    EditText et_modifypassword_original;
    ImageView img_modifypassword_original;
    EditText et_modifypassword_new;
    ImageView img_modifypassword_new;
    EditText et_modifypassword_confirm;
    ImageView img_modifypassword_confirm;
    Button btn_main_content_order_rest;
    LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // Runs first so masterCacheInfo is the application's object before any click can reach
        // changePassword.
        loadCache();


        loadViews();
        // loadEvent depends on loadViews having run: its listeners use the bound fields and cast
        // each EditText tag to Boolean.
        loadEvent();
        loadBack();
    }
    private void loadBack(){
        ll_back=(LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPasswordActivity.this.finish();
            }
        });
    }

    private void loadCache() {
        //获取全局变量app，并初始化其他
        this.app = (DDXApplication) getApplication();
        this.masterCacheInfo = this.app.getMasterCacheInfo();
    }

    private void loadViews() {

        et_modifypassword_original = (EditText) findViewById(R.id.et_modifypassword_original);//原始密码输入框
        // The tag records whether the text is shown. It must be set before any click, because the
        // listener unboxes (Boolean) getTag() and a null tag would throw a NullPointerException;
        // false means masked.
        et_modifypassword_original.setTag(false);
        img_modifypassword_original = (ImageView) findViewById(R.id.img_modifypassword_original);//原始密码显示图标

        et_modifypassword_new = (EditText) findViewById(R.id.et_modifypassword_new);
        et_modifypassword_new.setTag(false);
        img_modifypassword_new = (ImageView)  findViewById(R.id.img_modifypassword_new);

        et_modifypassword_confirm = (EditText) findViewById(R.id.et_modifypassword_confirm);
        et_modifypassword_confirm.setTag(false);
        img_modifypassword_confirm = (ImageView) findViewById(R.id.img_modifypassword_confirm);

        btn_main_content_order_rest = (Button) findViewById(R.id.btn_main_content_order_rest);

    }


    private void loadEvent() {


        img_modifypassword_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag of true means the text is visible, so the click switches back to the
                // masked password type, stores false and shows the closed eye. Otherwise it
                // switches to the visible type, stores true and shows the open eye. The other two
                // listeners repeat this for their own box.
                if ((Boolean)et_modifypassword_original.getTag()) {
                    et_modifypassword_original.setInputType( InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_modifypassword_original.setTag(false);
                    img_modifypassword_original.setImageResource(R.mipmap.ic_eye_close);
                } else {
                    et_modifypassword_original.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_modifypassword_original.setTag(true);
                    img_modifypassword_original.setImageResource(R.mipmap.ic_eye_open);
                }
            }
        });


        img_modifypassword_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean)et_modifypassword_new.getTag()) {
                    et_modifypassword_new.setInputType( InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_modifypassword_new.setTag(false);
                    img_modifypassword_new.setImageResource(R.mipmap.ic_eye_close);
                } else {
                    et_modifypassword_new.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_modifypassword_new.setTag(true);
                    img_modifypassword_new.setImageResource(R.mipmap.ic_eye_open);
                }
            }
        });


        img_modifypassword_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean)et_modifypassword_confirm.getTag()) {
                    et_modifypassword_confirm.setInputType( InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_modifypassword_confirm.setTag(false);
                    img_modifypassword_confirm.setImageResource(R.mipmap.ic_eye_close);
                } else {
                    et_modifypassword_confirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_modifypassword_confirm.setTag(true);
                    img_modifypassword_confirm.setImageResource(R.mipmap.ic_eye_open);
                }
            }
        });

        // Checks stop at the first failure with a toast: for old, new and confirm in turn, first
        // empty, then length outside 6 to 20; after that, new must equal confirm.
        btn_main_content_order_rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String oldPassword =  et_modifypassword_original.getText().toString();

                String newPassword = et_modifypassword_new.getText().toString();

                String confirmPassword =  et_modifypassword_confirm.getText().toString();

                if (oldPassword.isEmpty()) {
                    Toast.makeText(ModifyPasswordActivity.this, "原始密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked: 5 or 21 characters fail, while 6 and 20 pass; the
                // characters themselves are not tested.
                if (oldPassword.length()<6 || oldPassword.length()>20) {
                    Toast.makeText(ModifyPasswordActivity.this, "密码为6~20位字母或数字", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (newPassword.isEmpty()) {
                    Toast.makeText(ModifyPasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newPassword.length()<6 || newPassword.length()>20) {
                    Toast.makeText(ModifyPasswordActivity.this, "密码为6~20位字母或数字", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (confirmPassword.isEmpty()) {
                    Toast.makeText(ModifyPasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (confirmPassword.length()<6 || confirmPassword.length()>20) {
                    Toast.makeText(ModifyPasswordActivity.this, "密码为6~20位字母或数字", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Reached only when all three lengths pass; for example "abcdef" against "abcdeg"
                // fails here, and the comparison is case-sensitive.
                if (!newPassword.equals(confirmPassword)) {
                    Toast.makeText(ModifyPasswordActivity.this, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                changePassword(oldPassword,newPassword);

            }
        });


    }

    /**
     * Hashes both passwords with MD5Code.MD5 and builds the query with the repairerId from the
     * cache; the request runs on a new thread. Each path posts a Boolean to handler: true when rc
     * is 0, false for any other rc or an exception.
     */
    private void changePassword(final  String oldPassword, final String newPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //从服务器获取信息
                    String httpsret = HttpUtils.getJsonContent("/repairer/modifypwd", "repairerId=" + masterCacheInfo.repairerId + "&oldPwd=" +  MD5Code.MD5(oldPassword)+ "&newPwd=" + MD5Code.MD5(newPassword));

                    //解析json数据
                    RepairerModifypwd repairerModifypwd = new RepairerModifypwd();
                    repairerModifypwd.AnalyseJSON(httpsret);
                    if (repairerModifypwd.rc == 0) {
                        // The cache keeps the plain new password, and it is changed before
                        // app.setMasterCacheInfo() is called so that call runs after the update.
                        masterCacheInfo.password = newPassword;
                        app.setMasterCacheInfo();
                        Message msg = handler.obtainMessage();
                        msg.obj = true;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = handler.obtainMessage();
                        msg.obj = false;
                        handler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // obtainMessage(0, false) gives what 0 and obj false, so the handler treats it
                    // like a non-zero rc.
                    handler.sendMessage(handler.obtainMessage(0, false));
                }
            }
        }).start();

    }

    /**
     * Bound to the main looper because it is built during activity construction, so toasts and
     * startActivity run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            try{

                // Cast and unbox; a null or non-Boolean obj would throw, and the catch below
                // swallows it without showing a toast.
                Boolean changeOK=(Boolean) msg.obj;
                if ( changeOK) {
                    // On success MineActivity is started and this activity is finished, so it is
                    // removed from the back stack.
                    Intent intent = new Intent(ModifyPasswordActivity.this, MineActivity.class);
                    Toast.makeText(ModifyPasswordActivity.this, "密码修改成功!", Toast.LENGTH_LONG).show();
                    startActivity(intent);

                    ModifyPasswordActivity.this.finish();
                } else {
                    Toast.makeText(ModifyPasswordActivity.this, "密码修改失败!", Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


}
