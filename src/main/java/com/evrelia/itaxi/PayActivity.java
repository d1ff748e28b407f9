/*
 * Top-up screen. Four segmented buttons choose an amount of 10, 20, 50 or 100, stored in bprice.
 * The pay button asks ServerUtil.pay for an order string and hands it to MobileSecurePayer with
 * mHandler as the callback. mHandler extracts the result status, checks the signature with
 * ResultChecker, and on success adds bprice to the balance cached in ServerUtil.serviceCenterInfo.
 * bprice is read both when the order is requested and when the result arrives, so the amount
 * credited is whatever is selected at callback time.
 */
package com.evrelia.itaxi;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrelia.itaxi.alipay.AlixId;
import com.evrelia.itaxi.alipay.MobileSecurePayHelper;
import com.evrelia.itaxi.alipay.MobileSecurePayer;
import com.evrelia.itaxi.alipay.ResultChecker;
import com.evrelia.itaxi.util.ServerUtil;

public class PayActivity extends CommonActivity{
	public Button btnPrice0=null;
	public Button btnPrice1=null;
	public Button btnPrice2=null;
	public Button btnPrice3=null;
	/**
	 * The selected top-up amount; it starts at 10, the same value the btnPrice0 listener sets.
	 */
	public int bprice=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
		// The detection result is ignored here; the pay button checks it again before paying.
		MobileSecurePayHelper mspHelper=new MobileSecurePayHelper(this);	    	
    	mspHelper.detectMobile_sp();
  
        TextView txtPhone=(TextView)findViewById(R.id.txtPhone);
        txtPhone.setText(ServerUtil.serviceCenterInfo.getPhone());
    	//返回按钮
    	Button btnBack=(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) {
        		finish();
        		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        	}
        });
        
        btnPrice0=(Button)findViewById(R.id.btnPrice0);
        btnPrice1=(Button)findViewById(R.id.btnPrice1);
        btnPrice2=(Button)findViewById(R.id.btnPrice2);
        btnPrice3=(Button)findViewById(R.id.btnPrice3);
        // Each amount listener gives its own button the highlighted drawable (the "1" variant)
        // with white text and resets the other three to plain drawables with black text, so
        // exactly one looks selected.
        btnPrice0.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				btnPrice0.setBackgroundResource(R.drawable.left1);
				btnPrice0.setTextColor(Color.WHITE);
				
				btnPrice1.setBackgroundResource(R.drawable.middle);
				btnPrice1.setTextColor(Color.BLACK);
				btnPrice2.setBackgroundResource(R.drawable.middle);
				btnPrice2.setTextColor(Color.BLACK);
				btnPrice3.setBackgroundResource(R.drawable.right);
				btnPrice3.setTextColor(Color.BLACK);
				bprice=10;
			}
        });
        btnPrice1.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				btnPrice0.setBackgroundResource(R.drawable.left);
				btnPrice0.setTextColor(Color.BLACK);
				
				btnPrice1.setBackgroundResource(R.drawable.middle1);
				btnPrice1.setTextColor(Color.WHITE);
				btnPrice2.setBackgroundResource(R.drawable.middle);
				btnPrice2.setTextColor(Color.BLACK);
				btnPrice3.setBackgroundResource(R.drawable.right);
				btnPrice3.setTextColor(Color.BLACK);
				bprice=20;
			}
        });
        btnPrice2.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				btnPrice0.setBackgroundResource(R.drawable.left);
				btnPrice0.setTextColor(Color.BLACK);
				
				btnPrice1.setBackgroundResource(R.drawable.middle);
				btnPrice1.setTextColor(Color.BLACK);
				btnPrice2.setBackgroundResource(R.drawable.middle1);
				btnPrice2.setTextColor(Color.WHITE);
				btnPrice3.setBackgroundResource(R.drawable.right);
				btnPrice3.setTextColor(Color.BLACK);
				bprice=50;
			}
        });
        btnPrice3.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				btnPrice0.setBackgroundResource(R.drawable.left);
				btnPrice0.setTextColor(Color.BLACK);
				
				btnPrice1.setBackgroundResource(R.drawable.middle);
				btnPrice1.setTextColor(Color.BLACK);
				btnPrice2.setBackgroundResource(R.drawable.middle);
				btnPrice2.setTextColor(Color.BLACK);
				btnPrice3.setBackgroundResource(R.drawable.right1);
				btnPrice3.setTextColor(Color.WHITE);
				bprice=100;
			}
        });
        
        //充值按钮
        Button btnPay=(Button)findViewById(R.id.btnPay);
        btnPay.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) {
				MobileSecurePayHelper mspHelper=new MobileSecurePayHelper(PayActivity.this);		    	
				boolean isMobile_spExist=mspHelper.detectMobile_sp();
				if(isMobile_spExist){
					try {
						//获得订单信息
						String info = ServerUtil.pay(bprice + "");
						//将订单信息的“\”替换成“"”
						info=info.replace("\\", "\"");
		        		MobileSecurePayer msp = new MobileSecurePayer();  	
		        		//开始支付
		        		msp.pay(info, mHandler, AlixId.RQF_PAY, PayActivity.this);	
					} catch (Exception e1) {
						// Any exception while getting or starting the order shows the failure
						// toast; if detection returned false, the tap does nothing.
						toast("操作失败",false,1);
					}
				}
        	}
        });
    }
    //Handler消息通知
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case AlixId.RQF_PAY:{
					try {
						String resultInfo = strRet;
						// Extracts the status between the braces: for a result starting
						// "resultStatus={9000};memo=", start is 0 + 14 (the length of this prefix)
						// = 14, end is 18, which gives "9000". If either marker is missing,
						// substring throws and the catch shows the failure toast.
						String tradeStatus="resultStatus={";
						int imemoStart=resultInfo.indexOf("resultStatus=");
						imemoStart+=tradeStatus.length();
						int imemoEnd=resultInfo.indexOf("};memo=");tradeStatus=resultInfo.substring(imemoStart, imemoEnd);
						 int retVal = -1;
						 // 判断resultStatus 为9000则代表支付成功
						ResultChecker resultChecker = new ResultChecker(resultInfo);
						// 验签名--支付宝返回的数据验签
						retVal = resultChecker.checkSign();
						// A checkSign result of 1 counts as failure, whatever the status says.
						if(retVal==1){
							toast("操作失败",false,1);
							break;
						}
						if (tradeStatus.equals("9000")) {
							//充值成功，提示用户
							//更新本地余额
							int price=Integer.parseInt(ServerUtil.serviceCenterInfo.getFreeMoney());
							price+=bprice;
							ServerUtil.serviceCenterInfo.setFreeMoney(price+"");
							toast("操作成功",true,0);
							break;
						} else {
							//充值失败
							toast("操作失败",false,1);
							break;
						}
					} catch (Exception e) {
						//执行失败
						e.printStackTrace();
						toast("操作失败",false,1);
						break;
					}
				}
				// Every branch above breaks out of the switch, so this case is reached only for
				// other message types.
				default:
					break;
				}
				// The outer catch also covers a non-String msg.obj, which fails the cast before
				// the switch.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
    };
	@Override
	//当系统菜单按键按下时被触发
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The menu key opens the options menu and the back key finishes this screen, both
		// consumed; any other key returns false without calling the superclass.
		if(keyCode==KeyEvent.KEYCODE_MENU){		
			openOptionsMenu();  
			result=true;
		}else if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			result=true;
		}else{
			result=false;
		}
		return result;
	}
}
