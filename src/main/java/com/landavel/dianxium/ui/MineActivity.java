/*
 * Shows the signed-in repairer's profile screen: a header with portrait, name, sex icon and a
 * five-star rating, and a list of rows that open other screens, show a toast, fetch a hotline
 * number or log out. onCreate runs its steps in a fixed order: the cached MasterCacheInfo is read
 * from the application, views are looked up, listeners are attached, and then a background thread
 * fetches the repairer's details. That thread never touches views; it hands the parsed repairer to
 * a main-thread Handler, which fills in the header. The customer-service row sends a separate
 * asynchronous xUtils POST, and its callback builds a dialog that can open the dialer.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.HotlineGet;
import com.landavel.dianxium.business.jasondatas.RepairerDetail;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.ui.widget.CircularImageView;
import com.landavel.dianxium.ui.widget.ClickableLineView;

public class MineActivity extends Activity {
	private DDXApplication app;
	LinearLayout ll_back;
	
	LinearLayout ll_main_content_mine;
	LinearLayout ll_main_content_mine_info;
	
	CircularImageView img_content_mine_portrait;
	
	TextView txt_main_content_mine_name;
	ImageView img_main_content_mine_sex;
	ImageView img_main_content_mine_star1;
	ImageView img_main_content_mine_star2;
	ImageView img_main_content_mine_star3;
	ImageView img_main_content_mine_star4;
	ImageView img_main_content_mine_star5;
	
	/**
	 * Each row below is set up in loadViews with SetSources (title, icon, flag), and its action is
	 * attached in loadEvent.
	 */
	ClickableLineView clickableline_main_content_mine_evaluate;
	ClickableLineView clickableline_main_content_mine_mymessage;
	ClickableLineView clickableline_main_content_mine_modifypassword;
	ClickableLineView clickableline_main_content_mine_opinion;
	ClickableLineView clickableline_main_content_mine_school;
	ClickableLineView clickableline_main_content_mine_about;
	ClickableLineView clickableline_main_content_mine_customer;
	ClickableLineView clickableline_main_content_mine_pricereference;
	ClickableLineView clickableline_main_content_mine_close;
	
	/**
	 * This placeholder instance is replaced in loadCache with the one held by DDXApplication, so
	 * later reads of repairerId and the logout step use the application's object.
	 */
	private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		
		// loadCache must run before loadRepairerData, which reads masterCacheInfo.repairerId.
		// loadViews must run before loadEvent, because the listeners are attached to the fields
		// that loadViews assigns.
		loadCache();
		loadBack();
		loadViews();
		loadEvent();
		loadRepairerData();
	}
	/**
	 * Casting getApplication() assumes the manifest declares DDXApplication as the application
	 * class; otherwise this cast throws.
	 */
	private void loadCache(){
		app = (DDXApplication)getApplication();
    	masterCacheInfo = app.getMasterCacheInfo();
	}
	private void loadBack(){
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
    	ll_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MineActivity.this.finish();
			}
    	});
	}
	private void loadViews(){
		ll_main_content_mine=(LinearLayout)findViewById(R.id.ll_main_content_mine);
		ll_main_content_mine_info=(LinearLayout)findViewById(R.id.ll_main_content_mine_info);
		
		img_content_mine_portrait=(CircularImageView)findViewById(R.id.img_content_mine_portrait);
		
		txt_main_content_mine_name=(TextView)findViewById(R.id.txt_main_content_mine_name);
		img_main_content_mine_sex=(ImageView)findViewById(R.id.img_main_content_mine_sex);
		img_main_content_mine_star1=(ImageView)findViewById(R.id.img_main_content_mine_star1);
		img_main_content_mine_star2=(ImageView)findViewById(R.id.img_main_content_mine_star2);
		img_main_content_mine_star3=(ImageView)findViewById(R.id.img_main_content_mine_star3);
		img_main_content_mine_star4=(ImageView)findViewById(R.id.img_main_content_mine_star4);
		img_main_content_mine_star5=(ImageView)findViewById(R.id.img_main_content_mine_star5);
		
		clickableline_main_content_mine_evaluate = (ClickableLineView)findViewById(R.id.clickableline_main_content_mine_evaluate);
		clickableline_main_content_mine_evaluate.SetSources("服务评价",R.mipmap.ic_main_content_mine_evaluate, true);
		
		clickableline_main_content_mine_mymessage = (ClickableLineView)findViewById(R.id.clickableline_main_content_mine_mymessage);
		clickableline_main_content_mine_mymessage.SetSources("我的消息",R.mipmap.ic_main_content_mine_mymessage, true);
		
		clickableline_main_content_mine_modifypassword = (ClickableLineView)findViewById(R.id.clickableline_main_content_mine_modifypassword);
		clickableline_main_content_mine_modifypassword.SetSources("修改密码",R.mipmap.ic_main_content_mine_modifypassword, true);
		
		clickableline_main_content_mine_opinion = (ClickableLineView)findViewById(R.id.clickableline_main_content_mine_opinion);
		clickableline_main_content_mine_opinion.SetSources("意见反馈",R.mipmap.ic_main_content_mine_opinion, true);
		
		clickableline_main_content_mine_school = (ClickableLineView)findViewById(R.id.clickableline_main_content_mine_school);
		clickableline_main_content_mine_school.SetSources("技师学堂",R.mipmap.ic_main_content_mine_school, true);
		
		clickableline_main_content_mine_about = (ClickableLineView)findViewById(R.id.clickableline_main_content_mine_about);
		clickableline_main_content_mine_about.SetSources("关于",R.mipmap.ic_main_content_mine_about, true);
		
		clickableline_main_content_mine_pricereference = (ClickableLineView)findViewById(R.id.clickableline_main_content_mine_pricereference);
		clickableline_main_content_mine_pricereference.SetSources("收费标准",R.mipmap.ic_main_content_mine_pricereference, true);
		
		clickableline_main_content_mine_customer = (ClickableLineView)findViewById(R.id.clickableline_main_content_mine_customer);
		clickableline_main_content_mine_customer.SetSources("联系客服",R.mipmap.ic_main_content_mine_customer, true);
		
		clickableline_main_content_mine_close = (ClickableLineView)findViewById(R.id.clickableline_main_content_mine_close);
		// The logout row is the only one that passes false as the third SetSources argument.
		clickableline_main_content_mine_close.SetSources("退出登录",R.mipmap.ic_main_content_mine_close, false);
	}
	private void loadEvent(){
		ll_main_content_mine_info.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineActivity.this, MineInfoActivity.class);
				MineActivity.this.startActivity(intent);
			}});
		// Most rows use the view's own SetOnClickCallBack hook to start a screen with a plain
		// explicit Intent and no extras.
		clickableline_main_content_mine_evaluate.SetOnClickCallBack(new ClickableLineView.IClickableLineViewCallback(){

			@Override
			public void onClickLineView() {
				Intent intent = new Intent(MineActivity.this, EvaluateActivity.class);
				MineActivity.this.startActivity(intent);
			}});
		clickableline_main_content_mine_mymessage.SetOnClickCallBack(new ClickableLineView.IClickableLineViewCallback(){

			@Override
			public void onClickLineView() {
				Intent intent = new Intent(MineActivity.this, MyMessageActivity.class);
				MineActivity.this.startActivity(intent);
			}});
		clickableline_main_content_mine_modifypassword.SetOnClickCallBack(new ClickableLineView.IClickableLineViewCallback(){

			@Override
			public void onClickLineView() {
				Intent intent = new Intent(MineActivity.this, ModifyPasswordActivity.class);
				MineActivity.this.startActivity(intent);
			}});
		clickableline_main_content_mine_opinion.SetOnClickCallBack(new ClickableLineView.IClickableLineViewCallback(){

			@Override
			public void onClickLineView() {
				Intent intent = new Intent(MineActivity.this, OpinionActivity.class);
				MineActivity.this.startActivity(intent);
			}});
		clickableline_main_content_mine_school.SetOnClickCallBack(new ClickableLineView.IClickableLineViewCallback(){

			@Override
			public void onClickLineView() {
				// This row opens no screen; it only shows a short toast.
				Toast.makeText(MineActivity.this, "即将上线，敬请期待", Toast.LENGTH_SHORT).show();
			}});
		clickableline_main_content_mine_about.SetOnClickCallBack(new ClickableLineView.IClickableLineViewCallback(){

			@Override
			public void onClickLineView() {
				Intent intent = new Intent(MineActivity.this, AboutActivity.class);
				MineActivity.this.startActivity(intent);
			}});
		// This row registers a standard View.OnClickListener instead of SetOnClickCallBack, and it
		// calls contactCustomer on every tap.
		clickableline_main_content_mine_customer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				contactCustomer();
			}});
		clickableline_main_content_mine_pricereference.SetOnClickCallBack(new ClickableLineView.IClickableLineViewCallback(){

			@Override
			public void onClickLineView() {
				Intent intent = new Intent(MineActivity.this, PriceReferenceActivity.class);
				MineActivity.this.startActivity(intent);
			}});
		clickableline_main_content_mine_close.SetOnClickCallBack(new ClickableLineView.IClickableLineViewCallback(){

			@Override
			public void onClickLineView() {
				// Logging out is confirmed through a dialog. Nothing changes unless the positive
				// button is pressed.
				AlertDialog.Builder builder = new AlertDialog.Builder(MineActivity.this);
				builder.setTitle("提示");
                builder.setMessage("退出后您将不能接单，再次使用请重新登录");  
                builder.setPositiveButton("确定",  
                      new DialogInterface.OnClickListener() {  
                       @Override  
                       public void onClick(DialogInterface dialog, int which) {  
                    	   // Clears the loaded flag on the cache object taken from the application
                    	   // in loadCache, then calls app.setMasterCacheInfo(). This happens
                    	   // before WelcomeActivity is started.
                    	   masterCacheInfo.loaded = false;
                   		   app.setMasterCacheInfo();
        				   Intent intent = new Intent(MineActivity.this, WelcomeActivity.class);
        				   MineActivity.this.startActivity(intent);
                    	   // Finishing here means pressing Back from WelcomeActivity does not
                    	   // return to this profile screen.
                    	   MineActivity.this.finish();
                       }  
               }); 
               // An empty listener still lets the standard dialog behaviour dismiss the dialog, so
               // Cancel only closes it.
               builder.setNegativeButton("取消",  
                       new DialogInterface.OnClickListener() {  
                           @Override  
                           public void onClick(DialogInterface dialog, int which) {  
                            
                           }  
               });  
               builder.setNeutralButton("", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                           
                    }  
                 });  
               builder.show();  
			}});
	}
	private void loadRepairerData(){
		// Network I/O runs on a plain worker thread. Views may only be changed on the main thread,
		// so results go through the handler instead of being applied here.
		new Thread(new Runnable() {
        	public void run(){
        		try{
        			// The repairer id is added to the query string as it is. If loadCache did not
        			// run first, this would read the placeholder object's id.
        			String result = HttpUtils.getJsonContent("/repairer/getdetailinfo", "repairerId="+masterCacheInfo.repairerId);
        			RepairerDetail repairerDetail=new RepairerDetail();
        			repairerDetail.AnalyseJSON(result);
        			// A message is posted only when rc is 0 and a repairer object was parsed. On
        			// any other rc, or on an exception, the header keeps its layout defaults and
        			// no error is shown.
        			if(repairerDetail.rc==0 && repairerDetail.repairer!=null){
        				// obtainMessage takes a message from the shared pool and binds it to this
        				// handler. arg1 = 4 is the code that handleMessage switches on.
        				Message msg = handler.obtainMessage();
        				msg.arg1 = 4;
        				msg.obj = repairerDetail.repairer;
        				handler.sendMessage(msg);
        			}
        		}catch(Exception e){
        			e.printStackTrace();
        		}
            }
        }).start();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage may change views.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages without a payload are dropped. Any arg1 other than 4 falls through the
            // switch and does nothing.
            if(msg.obj==null)
            	return;
            try {
            	switch(msg.arg1){
            	case 4://arg1=4为技师详细info
            		RepairerDetail.Repairer repairer = (RepairerDetail.Repairer) msg.obj;
            		// The portrait is loaded and shown only when photoUrl is non-empty. If
            		// photoUrl is null, isEmpty throws, and the catch below logs it, so the name
            		// and stars are then left unset.
            		if(!repairer.photoUrl.isEmpty()){
            			Log.i("TAG","repairer.photoUrl:"+repairer.photoUrl);
            			app.getAsynImageLoader().showImageAsyn(img_content_mine_portrait, repairer.photoUrl, R.mipmap.ic_main_content_mine_tx);
            			img_content_mine_portrait.setVisibility(View.VISIBLE);
            		}
            		txt_main_content_mine_name.setText(repairer.name);
            		// Only sex == 2 changes the icon. Any other value keeps the image set in the
            		// layout.
            		if(repairer.sex==2)
            			img_main_content_mine_sex.setImageResource(R.mipmap.ic_main_content_mine_sex_female);
            		// The stars fill from the left, one per point: for example, star = 3 passes
            		// the first three tests and lights stars 1 to 3. Stars 4 and 5 keep their
            		// layout image, and a value of 5 or more lights all five.
            		if(repairer.star>0)
            			img_main_content_mine_star1.setImageResource(R.mipmap.ic_star_light);
            		if(repairer.star>1)
            			img_main_content_mine_star2.setImageResource(R.mipmap.ic_star_light);
            		if(repairer.star>2)
            			img_main_content_mine_star3.setImageResource(R.mipmap.ic_star_light);
            		if(repairer.star>3)
            			img_main_content_mine_star4.setImageResource(R.mipmap.ic_star_light);
            		if(repairer.star>4)
            			img_main_content_mine_star5.setImageResource(R.mipmap.ic_star_light);
            		break;
            	}
            } catch (Exception ex) {
                Log.i("Tag", "MainActivity Handler Error" + ex.getMessage());
            }
        }
    };
    
    /**
     * Uses the xUtils client instead of the project's HttpUtils and sends a POST with no
     * parameters. The outcome arrives in onSuccess or onFailure.
     */
    private void contactCustomer(){
		RequestParams params = new RequestParams();
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:81/hotline/get", params,
		    new RequestCallBack<String>() {
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	Log.i("DDXTAG","获取优惠券:"+responseInfo.result);
		        	// HttpUtils.fromJson returns null for a response it rejects, and the callback
		        	// returns early in that case.
		        	final HotlineGet hotlineGet = HttpUtils.fromJson(responseInfo, HotlineGet.class, this);
		        	if (hotlineGet == null) return;   // 空的或无法解析的应答已按通信异常处理
            		// A non-zero rc is mapped to a message by HttpUtils.GetReCode and shown as a toast,
            		// and no dialog appears.
            		if(hotlineGet.rc == 0){
            			// The number is copied into a final local so the positive-button listener,
            			// an inner class, can use it.
            			final String phoneNo = hotlineGet.phoneNo;
            			//弹窗
            			AlertDialog.Builder builder = new AlertDialog.Builder(MineActivity.this);
            			builder.setTitle("提示");
                        builder.setMessage("联系客服:"+phoneNo);  
                        builder.setPositiveButton("确定",  
                              new DialogInterface.OnClickListener() {  
                               @Override  
                               public void onClick(DialogInterface dialog, int which) {  
                            	   // ACTION_DIAL opens the dialer with the tel: URI already filled
                            	   // in but does not place the call, so no call permission is
                            	   // needed. FLAG_ACTIVITY_NEW_TASK starts the dialer in its own
                            	   // task.
                            	   Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNo));  
            		               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		               MineActivity.this.startActivity(intent);
                               }  
                       }); 
                       builder.setNegativeButton("取消",  
                               new DialogInterface.OnClickListener() {  
                                   @Override  
                                   public void onClick(DialogInterface dialog, int which) {  
                                    
                                   }  
                       });  
                       builder.setNeutralButton("", new DialogInterface.OnClickListener() {  
                            @Override  
                            public void onClick(DialogInterface dialog, int which) {  
                                   
                            }  
                         });  
                       builder.show();  
            		}
		            else
		            	Toast.makeText(MineActivity.this, HttpUtils.GetReCode(hotlineGet.rc), Toast.LENGTH_SHORT).show();
		        }
		        @Override
		        public void onFailure(HttpException error, String msg) {
		            // A transport failure shows a toast that includes the exception message, and
		            // no dialog is built.
		            Toast.makeText(MineActivity.this, "服务器通信异常:"+error.getMessage(), Toast.LENGTH_SHORT).show();
		        }
		    });
	}

}
