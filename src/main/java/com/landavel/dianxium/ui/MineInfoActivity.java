/*
 * Shows the signed-in repairer's profile. onCreate takes the shared cache from the application,
 * binds every view and then calls loadData. loadData fetches the repairer's details on a
 * background thread, keyed by repairerId, and parses the reply. It then posts either the parsed
 * repairer or an empty message to a main-thread Handler. The Handler fills in the text, lights the
 * rating stars and starts asynchronous image loads. The phone number is the only value taken from
 * the cache rather than from the reply.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.RepairerDetail;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.Utils;
import com.landavel.dianxium.ui.widget.CircularImageView;

import java.util.Date;

public class MineInfoActivity extends Activity {

    private DDXApplication app;

    /**
     * Placeholder object only; loadCache replaces it with the application's cache, whose
     * repairerId is read by loadData and whose phoneNum is shown by the handler.
     */
    private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();

    LinearLayout ll_back;
    CircularImageView img_mine_info_portrait;
    TextView txt_mine_info_phonenum;
    ImageView img_mine_info_star5;
    ImageView img_mine_info_star4;
    ImageView img_mine_info_star3;
    ImageView img_mine_info_star2;
    ImageView img_mine_info_star1;
    TextView txt_mine_info_servenumtitle;
    TextView txt_mine_info_servenum;
    TextView txt_mine_info_add;
    TextView txt_mine_info_name;
    TextView txt_mine_info_sex;
    TextView txt_mine_info_birthday;
    TextView txt_mine_info_worktime;
    TextView txt_mine_info_major;
    ImageView img_mine_info_identity1;
    ImageView img_mine_info_identity2;
    ImageView img_mine_info_certification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        // loadCache must run before loadViews, because loadViews ends by calling loadData, whose
        // thread reads masterCacheInfo.repairerId; the other way round, the request would use the
        // placeholder object created at field initialisation.
        loadCache();
        loadViews();
        loadBack();
    }

    private void loadBack(){
        ll_back=(LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    MineInfoActivity.this.finish();
            }
        });
    }
    private void loadCache() {
        //获取全局变量app，获得masterCacheInfo
        this.app = (DDXApplication) getApplication();
        this.masterCacheInfo = this.app.getMasterCacheInfo();
    }


    /**
     * Binds each view before loadData is started at the end, since the handler writes to these
     * fields once the reply arrives.
     */
    private void loadViews() {
        img_mine_info_portrait = (CircularImageView) findViewById(R.id.img_mine_info_portrait);//头像

        txt_mine_info_phonenum = (TextView) findViewById(R.id.txt_mine_info_phonenum);//手机号

        img_mine_info_star5 = (ImageView) findViewById(R.id.img_mine_info_star5);//星级评分
        img_mine_info_star4 = (ImageView) findViewById(R.id.img_mine_info_star4);
        img_mine_info_star3 = (ImageView) findViewById(R.id.img_mine_info_star3);
        img_mine_info_star2 = (ImageView) findViewById(R.id.img_mine_info_star2);
        img_mine_info_star1 = (ImageView) findViewById(R.id.img_mine_info_star1);

        txt_mine_info_servenumtitle = (TextView) findViewById(R.id.txt_mine_info_servenumtitle);//已服务标题

        txt_mine_info_servenum = (TextView) findViewById(R.id.txt_mine_info_servenum);//服务数量

        txt_mine_info_add = (TextView) findViewById(R.id.txt_mine_info_add);//服务地址

        txt_mine_info_name = (TextView) findViewById(R.id.txt_mine_info_name);//姓名
        txt_mine_info_sex = (TextView) findViewById(R.id.txt_mine_info_sex);//性别
        txt_mine_info_birthday = (TextView) findViewById(R.id.txt_mine_info_birthday);//出生年月
        txt_mine_info_worktime = (TextView) findViewById(R.id.txt_mine_info_worktime);//工作年限
        txt_mine_info_major = (TextView) findViewById(R.id.txt_mine_info_major);//专业
        img_mine_info_identity1 = (ImageView) findViewById(R.id.img_mine_info_identity1);//身份证正面
        img_mine_info_identity2 = (ImageView) findViewById(R.id.img_mine_info_identity2);//身份证反面
        img_mine_info_certification = (ImageView) findViewById(R.id.img_mine_info_certification);//资格证书


        loadData();//加载数据
    }

    /**
     * The request runs on a new thread because Android rejects network calls on the main thread;
     * results return through handler. A message carrying the repairer is posted only when rc is 0
     * and repairer is non-null, and an exception posts an empty message whose obj is null.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //从服务器获取信息
                    String httpsret = HttpUtils.getJsonContent("/repairer/getdetailinfo", "repairerId=" + masterCacheInfo.repairerId);

                    //解析json数据
                    RepairerDetail repairerDetail = new RepairerDetail();
                    repairerDetail.AnalyseJSON(httpsret);
                    if (repairerDetail.rc == 0 && repairerDetail.repairer != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = repairerDetail.repairer;
                        handler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(0);
                }

            }


        }).start();

    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it is bound to the main looper and handleMessage may update views; msg.obj is either null
     * or a RepairerDetail.Repairer.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 请求或解析失败时只提示
            if (msg.obj == null) Toast.makeText(MineInfoActivity.this, "服务器无回应", Toast.LENGTH_SHORT).show();
            if (msg.obj != null) {
                RepairerDetail.Repairer repairer = (RepairerDetail.Repairer) msg.obj;

                //头像
                if (!repairer.photoUrl.isEmpty()) {
                    Log.i("TAG", "repairer.photoUrl:" + repairer.photoUrl);
                    app.getAsynImageLoader().showImageAsyn(img_mine_info_portrait, repairer.photoUrl,R.mipmap.ic_main_content_mine_tx);
                    img_mine_info_portrait.setVisibility(View.VISIBLE);
                }
                //手机号码
                txt_mine_info_phonenum.setText(masterCacheInfo.phoneNum);

                //星级评分
                if (repairer.star > 0) {
                    img_mine_info_star1.setImageResource(R.mipmap.ic_star_light);
                }

                if (repairer.star> 1) {
                    img_mine_info_star2.setImageResource(R.mipmap.ic_star_light);
                }

                if (repairer.star> 2) {
                    img_mine_info_star3.setImageResource(R.mipmap.ic_star_light);
                }

                if (repairer.star > 3) {
                    img_mine_info_star4.setImageResource(R.mipmap.ic_star_light);
                }

                if (repairer.star > 4) {
                    img_mine_info_star5.setImageResource(R.mipmap.ic_star_light);
                }

                //服务次数
                Log.i("TAG","repairer.serviceNum = "+repairer.serviceNum);
                // The count gets the 次 suffix, so 12 is shown as "12次".
                txt_mine_info_servenum.setText(repairer.serviceNum + "次");

                //服务地址
                if (repairer.addr != null) {
                    txt_mine_info_add.setText(repairer.addr.addr);
                }
                //姓名
                txt_mine_info_name.setText(repairer.name);

                // Only sex code 2 maps to 女; every other value, such as 0 or 1, is shown as 男.
                String strSex = "男";
                if (repairer.sex == 2) strSex = "女";
                //性别
                txt_mine_info_sex.setText(strSex);


                //出生年月
                txt_mine_info_birthday.setText(Utils.getStrTime(new Date(repairer.birthday), "yyyy年MM月"));

                //工作年限
                txt_mine_info_worktime.setText(repairer.workTime+ "年");

                // Joins field names with commas: the prefix is empty at index 0 and a comma after
                // that, so names A, B and C give "A,B,C"; a null or empty list leaves the text
                // empty.
                StringBuilder sbFields= new StringBuilder();
                if (repairer.fields != null) {
                    String prefix="";
                    for (int i = 0; i < repairer.fields.size(); i++) {
                        if (i > 0) prefix=",";
                        RepairerDetail.Repairer.Field field = repairer.fields.get(i);
                        sbFields.append(prefix+field.name);
                    }
                }
                txt_mine_info_major.setText(sbFields.toString());

                //身份证照片
                if (repairer.idCertImgs != null &&  repairer.idCertImgs.size()==2) {
                    // Exactly two ID images are required, index 0 the front and 1 the back; any
                    // other count leaves both views as the layout set them.
                    RepairerDetail.Repairer.IdCertImg  idCertImg1=repairer.idCertImgs.get(0);
                    if (!idCertImg1.url.isEmpty()) {
                        Log.i("TAG", "repairer.身份证1Url:" + idCertImg1.url);
                        app.getAsynImageLoader().showImageAsyn(img_mine_info_identity1, idCertImg1.url,R.mipmap.ic_identity_front);
                        img_mine_info_identity1.setVisibility(View.VISIBLE);
                    }
                    RepairerDetail.Repairer.IdCertImg  idCertImg2=repairer.idCertImgs.get(1);
                    if (!idCertImg2.url.isEmpty()) {
                        Log.i("TAG", "repairer.身份证2Url:" + idCertImg2.url);
                        app.getAsynImageLoader().showImageAsyn(img_mine_info_identity2, idCertImg2.url,R.mipmap.ic_identity_back);
                        img_mine_info_identity2.setVisibility(View.VISIBLE);
                    }
                }

                //资格证书照片
                if (repairer.certImgs != null && repairer.certImgs.size()>0 ) {
                    // Only the first certificate image is shown; any further entries are ignored.
                    RepairerDetail.Repairer.CertImg cert= repairer.certImgs.get(0);
                    if (!cert.url.isEmpty()) {
                        Log.i("TAG", "repairer.资格证Url:" + cert.url);
                        app.getAsynImageLoader().showImageAsyn(img_mine_info_certification, cert.url,R.mipmap.ic_certification);
                        img_mine_info_certification.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
}
