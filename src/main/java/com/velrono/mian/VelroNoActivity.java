/*
 * Hosts a Unity game on Android and bridges it to payment, analytics, sharing and device-identity
 * services. Unity calls the public methods, and the ones that need UI work pack their arguments
 * into a Message for the static mHandler, whose switch dispatches to MyTools, WeiboObject or the
 * SDK routines further down. Payment setup and purchase requests arrive as JSON strings carrying
 * SdkId, which is stored in the shared static mSdkID and selects the branch. initVelroNo, _Share
 * and payResult later index arrays with mSdkID, so an InitSdk or PaySdk request must be handled
 * first. Results and key presses go back to Unity through UnitySendMessage on the object named
 * Iap.
 */
package com.velrono.mian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.webnet.WebNetInterface;
import com.velrono.fortress_coll.R;
import com.velrono.jd.ChinaJD;
import com.velrono.sdk.VelroNo;
import com.velrono.you2pay.You2Pay;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.update.UmengUpdateAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself in the static field main during onCreate, and the static handler
 * and pay routines reach it only through that field.
 */
public class VelroNoActivity extends UnityPlayerActivity implements RequestListener{

	/**
	 * The ordinals of this enum are the SdkId values in the JSON requests and also index SdkName
	 * and the source table in payResult, so the order of constants must match those arrays:
	 * ChinaUnicom is 0 and ChinaY2P is 7.
	 */
	enum SdkID
    {
		ChinaUnicom,
		ChinaMobile,
		ChinaTelecom,
		ChinaTencent,
		ChinaMUCH,
		ChinaYanshi,
		ChinaBase,
		ChinaY2P
    };
    
	/**
	 * Channel codes for _Share, which acts only on SINA.
	 */
	private static final byte SINA = 0;
	private static final byte WEIXIN = 1;
	private static final byte QQWB = 2;
	
	/**
	 * Used as the Context by static code such as the handler's toasts and the pay routines, so it
	 * must be set before any message is handled.
	 */
	public static VelroNoActivity main = null;
	
	public static boolean IsYou2Pay = true;
	
	/**
	 * A B_GAME_LOGIN message clears it.
	 */
	public static boolean IsPay = false;
	
	/**
	 * Message.what values handled by mHandler. The byte constants widen to int in its switch, so
	 * negative codes such as B_DIALOG (-107) stay distinct from positive ones such as
	 * B_SHOW_DIALOG (107).
	 */
	public static final byte
	B_GAME_LOGIN = 50,
	B_INIT_BANNER = 101,
	B_ADMB_INTERSTITIAL = -101,
	B_SHOW_INFO = 102,
	B_SHOW_BANNER = 103,
	B_ClOSE_BANNER = 104,
	B_REQUEST_BANNER = 105,
	B_SHOW_TOAST = 106,
	B_SHOW_DIALOG = 107,
	B_CLOSE_DIALOG = 108,
	B_SHARE_WEIXIN = 109,
	B_SHARE_SINA = 110,
	B_SEND_SMS_DIALOG = 111,
	B_EIXT_DIALOG = 112,
	B_WRONG_RECORD = 113,
	B_OPEN_SETTING = 114,
	B_PAY = 115,
	B_PAY_INIT = 116,
	B_SEND_UM = 117,
	B_DIALOG = -107;
	
	/**
	 * Filled from the CHANNEL meta-data entry in onCreate when the You2Pay branch runs, and stays
	 * empty otherwise.
	 */
	public static String CHANNEL = "";
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that loads this class, so each
	 * posted message runs there and not on the caller's thread. The public methods below post here
	 * instead of touching UI directly.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case B_SHOW_INFO:
				Toast.makeText(main, "无法识别设备信息,不能进行游戏", Toast.LENGTH_LONG).show();
				break;
			case B_SHOW_TOAST:
				// Bundle keys must match what the senders write: showToast and sendSMS use info,
				// and showDialog uses text, class and callback.
				Toast.makeText(main, msg.getData().getString("info"), Toast.LENGTH_SHORT).show();
				break;
			case B_SHOW_DIALOG:
				MyTools.showLoading(msg.getData().getString("text"));
				break;
			case B_CLOSE_DIALOG:
				MyTools.hideLoading();
				break;
			case B_DIALOG:
				MyTools.openDialog(msg.getData().getString("text"),msg.getData().getString("class"),msg.getData().getString("callback"));
				break;
			case B_SHARE_WEIXIN:
				String path = msg.getData().getString("path");
				Bitmap img = BitmapFactory.decodeFile(path);
				break;
			case B_SHARE_SINA:
				WeiboObject.getInstace().shareWeibo(msg.getData().getString("text"),msg.getData().getString("path"));
				break;
			case B_SEND_SMS_DIALOG:
				MyTools.openSendSMSDialog(msg.getData().getString("info"));
				break;
			case B_EIXT_DIALOG:
				MyTools.exitDialog(msg.getData().getString("name"));
				break;
			case B_WRONG_RECORD:
				MyTools.wrongRecord();
				break;
			case B_OPEN_SETTING:
				MyTools.openSetting();
				break;
			case B_PAY:
				// JSON parsing and SDK dispatch for purchases and init run on the handler's
				// thread.
				DiscernSdkPay(msg.getData().getString("pay"));
				break;
			case B_PAY_INIT:
				DiscernSdkInit(msg.getData().getString("init"));
				break;
			case B_SEND_UM:
				MyTools.sendU3DEvent(msg.getData().getString("eventID"),msg.getData().getInt("length"),msg.getData().getStringArray("keys"),msg.getData().getStringArray("values"));
				break;
			case B_GAME_LOGIN:
				if(IsPay){
					IsPay = false;
				}
				break;
			default:
				break;
			}	
		};
	};
	
	
	/**
	 * Holds the last SdkId parsed by DiscernSdkInit or DiscernSdkPay and stays -1 until then.
	 * Indexing SdkName with -1 throws ArrayIndexOutOfBoundsException.
	 */
	private static int mSdkID = -1;
	     
    public boolean blnIsMUCH;
    /**
     * onKeyDown sets these and onKeyUp clears them, so each is true only between a forwarded press
     * and its release.
     */
    private boolean blnIsX,blnIsY,blnIsB,blnIsC;
	
	/**
	 * Matches the substring MUCH, case-sensitively, in the product, model or brand. It only ever
	 * sets the flag and never clears it.
	 */
	private void checkMuchDevice(){
		if (Build.PRODUCT.indexOf("MUCH") != -1 
				|| Build.MODEL.indexOf("MUCH") != -1
				|| Build.BRAND.indexOf("MUCH") != -1) {
			blnIsMUCH = true;
		}
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate so that anything the Unity activity setup triggers can
    	// already reach this instance through main.
    	main = this;
		super.onCreate(savedInstanceState);
		
		WeiboObject.getInstace().init(this);
		MyTools.init(this);

	
		setupAds();      //显示按钮
		MyTools.getImei();         //获取imei
		try {
			// Copies the version name, version code and package name into static MyTools fields.
			// If the lookup fails, those fields keep their previous values.
			PackageInfo pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			MyTools.VersionName = pkg.versionName;
			MyTools.VersionCode = pkg.versionCode;
			MyTools.PackageName = pkg.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The display size in pixels is stored for MyTools.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		MyTools.SrceenWidth = dm.widthPixels;
		MyTools.SrceenHeight = dm.heightPixels;
		
		checkMuchDevice();
		
		//如果Manifest没有设置UMENG_APPKEY，就使用友付通
		try {
			// GET_META_DATA makes metaData carry the manifest's meta-data entries, and the
			// UMENG_APPKEY entry among them decides the branch.
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			String msg = appInfo.metaData.getString("UMENG_APPKEY");
			
			// A missing key forces IsYou2Pay to true, while a present key leaves the field
			// unchanged. The plain branch therefore runs only when the key exists and IsYou2Pay is
			// already false.
			if(msg==null)
				IsYou2Pay = true;
			
			if(!IsYou2Pay) {
				//没有渠道的正常打包方式
				UMGameAgent.init(this);
				UmengUpdateAgent.setUpdateCheckConfig(false);
				UmengUpdateAgent.update(this);
			}else {
				CHANNEL = appInfo.metaData.getString("CHANNEL");
				
				// You2Pay.init runs before You2Pay.ChannelName is read for the update agent below.
				You2Pay.getInstance().init();
				
				UMGameAgent.init(this);
				
				//Umeng有渠道的打包方式
				UmengUpdateAgent.setChannel(You2Pay.ChannelName);
				UmengUpdateAgent.setUpdateCheckConfig(false);
				UmengUpdateAgent.update(this);
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
	}
    
    /**
     * Lays a full-screen RelativeLayout over the existing content, holding the two ad buttons, and
     * then hides them. The colour 0xFFFFFF has an alpha of 0, so the layout and both buttons draw
     * transparent backgrounds.
     */
    private void setupAds() {
		RelativeLayout layout = new RelativeLayout(this);
		this.addContentView(layout,new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT));
		layout.setBackgroundColor(0xFFFFFF);
		
		/*************** 按钮  ***************/
		mTGButton = new ImageButton(this);
		mTGButton.setBackgroundColor(0xFFFFFF);
		layout.addView(mTGButton);
		
		/*************** 条条  ***************/
		mTGBar = new ImageButton(this);
		mTGBar.setBackgroundColor(0xFFFFFF);
		layout.addView(mTGBar);
		
		// The hide is posted to the UI thread, so the buttons become invisible slightly after this
		// method returns.
		goneAds();
	}
    
    private ImageButton mTGButton = null;
    private ImageButton mTGBar = null;
    /**
     * Needs mSdkID to be set, because SdkName[mSdkID] names the SDK to init. All SDK work runs on
     * the UI thread, and when isTest is true debug mode is opened before init.
     */
    public void initVelroNo(final boolean isTest) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	VelroNo.IsUnity();
            	if(isTest){
            		VelroNo.openDebug(VelroNoActivity.this);
            	}
            	
            	
            	// Loads icon.png from the APK assets and passes it to the SDK.
            	final Bitmap _icon = MyTools.getImageFromAssetsFile("icon.png");
                VelroNo.init(VelroNoActivity.this, SdkName[mSdkID],_icon, new VelroNo.LGListener<Byte>() {

					@Override
					public void onSuccess(Byte result) {
						// A result of 1 lets the SDK drive the floating button and 2 the bar; any
						// other value shows neither.
						if(result.byteValue() == 1)
						{
							VelroNo.autoShowButton(mTGButton);
						}
						else if(result.byteValue() == 2)
						{
							VelroNo.autoShowBar(mTGBar);
						}
					}
					
					@Override
					public void onError(Exception e) {
						
					}
					
					@Override
					public void onCanceled() {
						
					}
				});
            }
        });
	}
    
	/**
	 * Returns the first child of the content frame. Views added later through addContentView, such
	 * as the overlay from setupAds, come after it.
	 */
	private View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	public void submitScore(int score)  {
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
    
	@Override
	public void onStop()
	{
		super.onStop();
	}
    
	/**
	 * The analytics pause is reported on every pause, while onResume reports a resume only under
	 * the conditions it checks.
	 */
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		//如果没有渠道
		if(!IsYou2Pay){
			UMGameAgent.onResume(this);
		}
		else{
			// With a null ChannelName no resume is reported; otherwise the fixed APPKEY and the
			// channel are passed explicitly.
			if(You2Pay.ChannelName!=null)
				UMGameAgent.onResume(this, APPKEY, You2Pay.ChannelName);
		}
		
		// Only the Tencent SDK is given the current activity, and it gets it on each resume.
		if(mSdkID==SdkID.ChinaTencent.ordinal()){
			 WebNetInterface.SetCurActivity(this);
			//腾讯SDK游戏生命周期接口
		}
	}
	
    @Override  
   public void onDestroy() { 
    	super.onDestroy();
    	
    	// SDK cleanup must come before killProcess, which ends the whole process at once so
    	// nothing after it runs.
    	VelroNo.onDestroy();
    	if(mSdkID==SdkID.ChinaTencent.ordinal()){
    		WebNetInterface.Destroy();
	 	}//腾讯SDK游戏生命周期结束接口
    	else if(mSdkID==SdkID.ChinaTelecom.ordinal()){
			 
    	}
          
        android.os.Process.killProcess(android.os.Process.myPid());    
    } 

	/**
	 * Opens the URL in whichever app handles ACTION_VIEW; startActivity throws
	 * ActivityNotFoundException if none does.
	 */
	public void openWeb(String _url){
		Uri uri = Uri.parse(_url);
	    Intent it  = new Intent(Intent.ACTION_VIEW,uri);
	    startActivity(it);
	}
	
	public void openWall(){
	}
	
	public void openHighScores(){
	
	}
	public void openSpringBlossoms(){
		 unlockSpringBlossoms();
	}
	
	public void onExit(String _appname){
		// For ChinaBase the JD SDK handles the exit. Any other id finishes the activity, whose
		// onDestroy then kills the process.
		if (mSdkID == SdkID.ChinaBase.ordinal()) {
			ChinaJD.getInstance().onExit();
		}else	exitApp();
	}
	/**
	 * Type 1 requires an IMEI, and type 2 requires a MAC, waiting once for Wi-Fi and then calling
	 * setUUID if one came. When the required ID is present, or for any other type, the MAC alone
	 * decides between opening settings and calling setUUID.
	 */
	public void getUUID(int _type){
		// getDeviceId may return null, so a null, empty or literal "null" IMEI is turned into the
		// empty string before the checks.
		IMEI = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		MAC = MyTools.getMacAddress();
		if(IMEI == null || IMEI.length() <= 0 || IMEI.equals("null")){
			IMEI = "";
		}
		if(_type == 1 && IMEI.length() <= 0){
			wrongRecord();
		}else if(_type == 2 && MAC.length() <= 0){
			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if(!mWifiManager.isWifiEnabled()){
				openSetting();
			}else{
				try {
					// Blocks the calling thread for five seconds to give Wi-Fi time to report a
					// MAC, then reads the MAC again.
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
				}
				MAC = MyTools.getMacAddress();
				if(MAC.length() <= 0){
					wrongRecord();
				}else{
					setUUID(IMEI + "," + MAC);
				}
			}
		}else{
			if(MAC.length() <= 0){
				openSetting();
			}else{
				// The ID is the IMEI and MAC joined by a comma: IMEI 123 and MAC m give "123,m",
				// and an empty IMEI gives ",m".
				setUUID(IMEI + "," + MAC);
			}
		}
	}
	
	public String getChannel(){
		return CHANNEL;
	}
	
	public String getCurrentIP(){
		return "";
	}
	
	public String getVersionName(){
		// Falls back to "0.1" if the package lookup fails.
		String s = "0.1";
		try {
			PackageInfo pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			s = pkg.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return s;
	}
	
	public String getVersionCode(){
		// Falls back to "0" if the lookup fails; otherwise returns the integer version code as a
		// string.
		String s = "0";
		try {
			PackageInfo pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			s = String.valueOf(pkg.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return s;
	} 
	
	/**
	 * Native entry points whose bodies live in a native library, which must be loaded before any
	 * of them is called.
	 */
	public static native  int unlockSpringBlossoms();
	public static native  int setEndDate(int endDate);
	public static native  int setShareShow(boolean blnShow);
	public static native  int setHighScoreShow(boolean blnShow);
	public static native  int setUUID(String ID);
	public static native  int setBomb();
	public static native  int shareResult(int result);
	public static native  int deleteArchive();
	public static native  int paySuccess(int index);
	public int mScoress = 0;
	public String versionName = "";
	public String IMEI="";
	public String MAC="";
	public void wrongRecord(){
		  // Posting through mHandler lets getUUID call these from any thread while MyTools builds
		  // its UI on the handler's thread.
		  mHandler.sendEmptyMessage(B_WRONG_RECORD);
	}
	public void openSetting(){
		  mHandler.sendEmptyMessage(B_OPEN_SETTING);
	}
	
	public void sendEvent(String event){
		MyTools.sendFlurry(event);
	}
	
	public void sendU3DEvent(String eventID, int length, String _keys, String _values){
		String[] keys = null;
		String[] values = null;
		
		// If _keys is null or empty, both arrays stay null. Otherwise _values must be non-null,
		// and keys pair with values by position; for example "a[]b" splits to {"a","b"}.
		if(_keys!=null&&_keys.length()>0){
			// keys and values are separated by a literal "[]"
			keys = _keys.split("\\[\\]");
			values = _values.split("\\[\\]");
		}
		
		MyTools.sendU3DEvent(eventID, length, keys, values);
	}
	
	public void sendLevel(int type,String level){
		// Type 0 starts the level, 1 fails it and 2 finishes it; any other value is ignored.
		if(type == 0){
			UMGameAgent.startLevel(level);
		}else if(type == 1){
			UMGameAgent.failLevel(level);
		}else if(type == 2){
			UMGameAgent.finishLevel(level);
		}
	}
	
	public void openShare(int type, String info, String path){
		
	}
	public void shareWeibo(String text,String imgpath){
		MyTools.shareWeibo(text, imgpath);
	}
	public void shareWeixin(String text,String imgpath){
			// Shares the image only when that exact package name is installed; otherwise a toast
			// tells the user the app is missing.
			if(isPackageInstalled("com.tencent.mm")){
				MyTools.shareWeixin(imgpath);
			}else{
				MyTools.showToast("您未安装微信，无法分享！");
			}
	}
	public void shareOther(int type, String text, String img){}
	
	public void sendSMS(int index,String smsnum,String smstext, String info){
		// Only info is put into the message, and the handler opens the MyTools SMS dialog with it.
		Message _msg = new Message();
		_msg.what = B_SEND_SMS_DIALOG;
		_msg.getData().putString("info", info);
		mHandler.sendMessage(_msg);
	}

	public String getAppPath(){
		return getApplicationInfo().sourceDir;
	}

	public void openAchievement() {
	}

	public void putAchievement(int id, String text) {
	}

	public void openEmail() {
		MyTools.sendEmail(getResources().getString(R.string.app_name), "");
		
	}

	/**
	 * Overrides the platform method to read the package name from ApplicationInfo.
	 */
	public String getPackageName() {
		return getApplicationInfo().packageName;
	}
	
	public String getDeviceLanguage() {
		return "zh";
	}
	
	
	public String getDeviceName() {
		return Build.BRAND;
	}
	
	public void showToast(String _text) {
		Message _msg = new Message();
		_msg.what = B_SHOW_TOAST;
		_msg.getData().putString("info", _text);
		mHandler.sendMessage(_msg);
	}

	public void showDialog(String _text,String _class,String _callback) {
		// While isShowDialog is true, later calls post nothing. This public flag is set here but
		// never reset anywhere in this class.
		if(!isShowDialog){
			isShowDialog = true;
			Message _msg = new Message();
			_msg.what = B_DIALOG;
			_msg.getData().putString("text", _text);
			_msg.getData().putString("class", _class);
			_msg.getData().putString("callback", _callback);
			mHandler.sendMessage(_msg);
		}
		
	}
	
	/**
	 * Sends an empty string to the given Unity object and method, which match the class and
	 * callback names passed to showDialog.
	 */
	public void dialogCallback(String _class,String _callback) {
		UnityPlayer.UnitySendMessage(_class, _callback,"");
	}
	public String getKey() {
		// Derives the key from the app's signing signature through MyTools.
		return MyTools.getPublicKey(MyTools.getSign(this));
	}
	
	public String getTime() {
	    // DateFormat.format accepts the Long millisecond time as a Number; the result is eight
	    // digits: year, month, day.
	    SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd");   
	    return sdf.format(System.currentTimeMillis());
	} 
	
	/**
	 * Passed with the channel to UMGameAgent.onResume in the You2Pay branch.
	 */
	public static final String APPKEY = "YOUR_UMENG_APPKEY";
	/**
	 * Indexed by SdkID ordinal, so entry i must stay aligned with the i-th enum constant; for
	 * example, ordinal 6 (ChinaBase) gives "jd".
	 */
	public static String[] SdkName = { "wo", "cm", "ct", "qq", "much",
			"yanshi", "jd" ,"you2pay"};

	public void openAds() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The null checks cover calls made before setupAds has built the buttons.
				if(mTGButton != null){
					mTGButton.setVisibility(View.VISIBLE);
				}
				
				if(mTGBar!= null){
					mTGBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void goneAds() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mTGButton != null){
					// INVISIBLE keeps the buttons' layout space, unlike GONE.
					mTGButton.setVisibility(View.INVISIBLE);
				}
				
				if(mTGBar!= null){
					mTGBar.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	private boolean isPackageInstalled(String _package) {
        boolean isExist = false;
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException means the package is not installed, which leaves packageInfo
            // null and the result false.
            packageInfo = getPackageManager().getPackageInfo(_package, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            isExist = false;
        } else {
            isExist = true;
        }
        return isExist;
    }
	public boolean isShowDialog = false;
	/**
	 * Stores the Unity target object, method and image file for _CallBack, then acts only on SINA
	 * (0). Any "[q]" in the text is replaced by SdkName[mSdkID], so "from [q]" becomes "from jd"
	 * when mSdkID is 6; mSdkID must already be set.
	 */
	public void _Share(final Activity currentActivity,String obj,String method,int channel,String text,String imageFile){
		strMainCamera = obj;
		strCallBack = method;
		strImageFile = imageFile;
		
		switch(channel){
		case SINA:
			shareWeibo(text.replace("[q]", SdkName[mSdkID]), imageFile);
			break;
		default:
			break;
		}
	}
	private String strMainCamera = "",strCallBack = "";
	public String strImageFile = "";
	public void _CallBack(String _text){
		// Delivers _text to the object and method last stored by _Share; before any _Share call,
		// both names are empty.
		UnityPlayer.UnitySendMessage(strMainCamera, strCallBack,_text);
	}
	@Override
	public void onComplete(String arg0) {
		
	}
	@Override
	public void onError(WeiboException arg0) {
	}
	@Override
	public void onIOException(IOException arg0) {
	}
	
	public void exitApp()
	{
  	finish();
	}
	public void showButton(){
	}
	
	public boolean GetIsMUCH()
	{
		 return blnIsMUCH;
	}
	
	public boolean isMusicEnabled(int sdkid){
		// Only ChinaBase asks the JD SDK; every other id, including unknown ones, returns true.
		if (sdkid == SdkID.ChinaUnicom.ordinal()
				|| sdkid == SdkID.ChinaMobile.ordinal()
				|| sdkid == SdkID.ChinaTelecom.ordinal()
				|| sdkid == SdkID.ChinaTencent.ordinal()
				|| sdkid == SdkID.ChinaYanshi.ordinal()) {
			return true;
		} 
		else if (sdkid == SdkID.ChinaBase.ordinal()) {
			return ChinaJD.getInstance().isMusicEnabled();
		} else {
			return true;
		}
	}
	
	//显示更多游戏
	public void viewMoreGames(int sdkid){
		// Only ChinaBase opens a screen here; the other ids do nothing.
		if (sdkid == SdkID.ChinaUnicom.ordinal()
				|| sdkid == SdkID.ChinaMobile.ordinal()
				|| sdkid == SdkID.ChinaTelecom.ordinal()
				|| sdkid == SdkID.ChinaTencent.ordinal()
				|| sdkid == SdkID.ChinaYanshi.ordinal()) {
		} 
		else if (sdkid == SdkID.ChinaBase.ordinal()) {
			ChinaJD.getInstance().viewMoreGames();
		} else {
		}
	}
	/************************************************************************/
	/* 初始化sdk                                                                
	/************************************************************************/
	public void InitSdk(String value) {
		// Posts the JSON to mHandler, which runs DiscernSdkInit on its own thread.
		Message _msg = new Message();
		_msg.what = B_PAY_INIT;
		_msg.getData().putString("init", value);
		mHandler.sendMessage(_msg);
	}
	
	/*
	 * 识别是那家的SDK
	 */
	private static void DiscernSdkInit(String value) 
	{
		// The pay list is loaded before parsing, so it loads even when the JSON is invalid.
		Rms.loadPayList();

		try {
			JSONObject _js = new JSONObject(value);
			// mSdkID is stored before dispatch, so an id with no init branch, such as 4
			// (ChinaMUCH), still becomes the current one. A missing SdkId throws JSONException and
			// leaves mSdkID unchanged.
			mSdkID = _js.getInt("SdkId");
			 //0是联通，1是移动，2是电信，3是腾讯
			if (mSdkID == SdkID.ChinaUnicom.ordinal()) {
				initChinaUnicom(_js);
			} else if (mSdkID == SdkID.ChinaMobile.ordinal()) {
				initChinaMobile(_js);
			} else if (mSdkID == SdkID.ChinaTelecom.ordinal()) {
				initChinaTelecom();
			} else if (mSdkID == SdkID.ChinaTencent.ordinal()) {
				initChinaTencent();
			} else if (mSdkID == SdkID.ChinaYanshi.ordinal()) {

			} else if (mSdkID == SdkID.ChinaBase.ordinal()) {
				ChinaJD.getInstance().init();
			} else if (mSdkID == SdkID.ChinaY2P.ordinal()) {
				You2Pay.getInstance().init();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void initChinaUnicom(JSONObject _js) {
		// Every listed key must exist; the first missing one throws a JSONException, which is
		// caught and dropped here.
		try {
			String  appid = _js.getString("appid"); 
			String  cpCode = _js.getString("cpCode"); 
			String  cpId = _js.getString("cpId"); 
			String  companyName = _js.getString("companyName"); 
			String  telphone = _js.getString("telphone"); 
			String  appName = _js.getString("appName"); 
			String  uid = _js.getString("uid"); 
		} catch (JSONException e) {
		 
		}
	}

	private static void initChinaMobile(JSONObject _js) 
	{
		try 
		{
			String  appid = _js.getString("appid"); 
			String  appkey = _js.getString("appkey");	 
			JSONArray items = _js.getJSONArray("item"); 
			 
			// Flattens each "a,b" item into two slots, so items ["x,1","y,2"] give {x,1,y,2}. An
			// item without a comma throws ArrayIndexOutOfBoundsException at t[1], which the
			// JSONException handler does not catch.
			String[] aa = new String[items.length()*2];
			for (int i=0; i<items.length(); i++){ //对每个元素进行再次取对象 
				String[] t =  items.getString(i).split(",");
				aa[i*2+0] = t[0];
				aa[i*2+1] = t[1];
			}
				
		} catch (JSONException e) {
		 
		}
	}
	private static void initChinaTelecom(){
	}
	private static void initChinaTencent(){
		
		main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
		
	}
	public void PaySdk(String value) {
		// Posts the purchase JSON to mHandler, which runs DiscernSdkPay.
		Message _msg = new Message();
		_msg.what = B_PAY;
		_msg.getData().putString("pay", value);
		mHandler.sendMessage(_msg);
	}
	
	private static void DiscernSdkPay(String value) {
		try {
			JSONObject _js = new JSONObject(value);
			// Each purchase request resets mSdkID from its own SdkId, so payResult reports against
			// the SDK of the latest request.
			mSdkID = _js.getInt("SdkId");
			 //0是联通，1是移动，2是电信，3是腾讯
			if (mSdkID == SdkID.ChinaUnicom.ordinal()) {
				PayChinaUnicom(_js);
			} else if (mSdkID == SdkID.ChinaMobile.ordinal()) {
				PayChinaMobile(_js);
			} else if (mSdkID == SdkID.ChinaTelecom.ordinal()) {
				PayChinaTelecom(_js);
			} else if (mSdkID == SdkID.ChinaTencent.ordinal()) {
				PayChinaTencent(_js);
			} else if (mSdkID == SdkID.ChinaYanshi.ordinal()) {

			} else if (mSdkID == SdkID.ChinaBase.ordinal()) {
				PayChinaBase(_js);
			} else if (mSdkID == SdkID.ChinaY2P.ordinal()) {
				PayChinaYou2Pay(_js);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void PayChinaUnicom(JSONObject _js) {
		try {
			String  vaccode = _js.getString("vaccode"); 
			String  customcode = _js.getString("customcode");	 
			
			String  props = _js.getString("props"); 
			String  money = _js.getString("money"); 
	
			// mName and mMoney carry the item name and price over to payResult.
			mName = props;
			mMoney = money;
			
			String id = "000000000000000000000000";
			// The 24-zero pattern pads the millisecond time with leading zeros to 24 digits, so a
			// 13-digit time gets 11 zeros.
			DecimalFormat df = new DecimalFormat(id);
			id = df.format(System.currentTimeMillis());   
		} catch (JSONException e) {
		 
		}
	}
	
	 public static String ChinaMobileCode = "";
	 public static String ChinaMobilePrice = "";
	private static void PayChinaMobile(JSONObject _js) {
		try {
			
			// Stored in public statics so other code can read the current code and price.
			ChinaMobileCode = _js.getString("code"); 
			ChinaMobilePrice = _js.getString("price");  
			
			mName = _js.getString("name");
			mMoney = ChinaMobilePrice;

		} catch (JSONException e) {
		 
		}
	}

	private static void PayChinaTelecom(JSONObject _js) {
		try {
			String  code = _js.getString("code"); 
			String  name = _js.getString("info");	 
			// A non-numeric price throws NumberFormatException, which is not a JSONException and
			// so propagates out of DiscernSdkPay into the handler.
			int  price = Integer.parseInt(_js.getString("price")); 
		} catch (JSONException e) {
		 
		}
	}
	
	
	private static void PayChinaBase(JSONObject _js) {
		try {
			String code = _js.getString("code");
			// Name and price are recorded before buy so payResult can report them when the SDK
			// answers.
			mName = _js.getString("props");
			mMoney = _js.getString("price");
			ChinaJD.getInstance().buy(main, code);
		} catch (JSONException e) {
		}
		
	}
	
	private static void PayChinaYou2Pay(JSONObject _js) {
		try {
			String code = _js.getString("code");
			mName = _js.getString("props");
			mMoney = _js.getString("price");
			You2Pay.getInstance().buy(main, code);
		} catch (JSONException e) {
		}
	}
	
	public void ShowLoudan(){
	}
	
	private static void PayChinaTencent(JSONObject _js) {
		try {
			int index = _js.getInt("index");
		} catch (JSONException e) {
			
		}
	}
	
	 /**
	  * Event ids for the analytics calls; payResult uses the buy and buy-state ids.
	  */
	 private static String UM_EVENT_LOGIN = "login";
	 private static String UM_EVENT_BUY = "buy";
	 private static String UM_EVENT_BUYSTATE = "buy state";
	
	public  static void saveGame() {
		// saveGame, ShareResult, payResult and KeyEvents all send to the Unity object named Iap.
		UnityPlayer.UnitySendMessage("Iap", "SaveGame_Android","");
	}
	
	public static void ShareResult(byte result) {
		UnityPlayer.UnitySendMessage("Iap", "ShareResult_Android",String.valueOf(result));
	}
	
	public  static void payResult(byte result) {
		try {
			JSONObject js = new JSONObject();
			// Unity receives {"result":n}. A value of 1 is success, 0 is failure and -1 is cancel;
			// any other value leaves the event key empty but still logs the buy-state event.
			js.put("result",result);
			UnityPlayer.UnitySendMessage("Iap", "PayResult_Android",js.toString());
			
			String _result = "";
			
			switch(result){
			case 1:
				_result = "succeed";
				// mMoney must hold a number set by an earlier pay request and is divided by 100,
				// so "600" becomes 6.0. You2Pay supplies its own source, while other ids index the
				// seven-entry table by ordinal 0 to 6, so ChinaBase (6) reports 5.
				if(mSdkID==SdkID.ChinaY2P.ordinal())
					UMGameAgent.pay((Double.parseDouble(mMoney)/100.0), mName, 1, 0.00,You2Pay.getInstance().BillType[You2Pay.getInstance().mBillType]);
				else
					UMGameAgent.pay((Double.parseDouble(mMoney)/100.0), mName, 1, 0.00,(new int[]{6,1,7,10,40,50,5})[mSdkID]);
				
				HashMap<String, String> buy_map = new HashMap<String, String>();
				// Only a success also logs a buy event, keyed by "succeed".
				buy_map.put(_result, mName);
				UMGameAgent.onEvent(main, UM_EVENT_BUY, buy_map);
				
				break;
			case 0:
				_result = "fail";
				break;
			case -1:
				_result = "cancel";
				break;
			}
			
			HashMap<String, String> buystate_map = new HashMap<String, String>();
			buystate_map.put(_result, mName);
			UMGameAgent.onEvent(main, UM_EVENT_BUYSTATE, buystate_map);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    public String getChinaTencentInfo(int id){
    	return "";
    }
    /**
     * Item name and price from the latest pay request, read by payResult.
     */
    static String mName = "",mMoney="";
    
    /**
     * The flags turn auto-repeat of X, Y, B and center into a single down event per press. Other
     * keys are forwarded on every event, repeats included, with their raw key code as the index,
     * except Back, whose raw code is the center's index.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BUTTON_X:
				if (!blnIsX) {
					blnIsX = true;
					KeyEvents(true, 1);
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_Y:
				if (!blnIsY) {
					blnIsY = true;
					KeyEvents(true, 2);
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_B:
				if (!blnIsB) {
					blnIsB = true;
					KeyEvents(true, 3);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (!blnIsC) {
					blnIsC = true;
					KeyEvents(true, 4);
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				break;
			default:
				KeyEvents(true, keyCode);
				break;
		}

    	// The Search key is consumed here; every other key, Back included, goes on to the
    	// superclass.
    	return (keyCode == KeyEvent.KEYCODE_SEARCH) ? true : super.onKeyDown(
			keyCode, event);
	}
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releases of X, Y, B and center are forwarded only if their press was, and each release
		// clears its flag for the next press.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BUTTON_X:
			if (blnIsX) {
				blnIsX = false;
				KeyEvents(false, 1);
			}
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			if (blnIsY) {
				blnIsY = false;
				KeyEvents(false, 2);
			}
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			if (blnIsB) {
				blnIsB = false;
				KeyEvents(false, 3);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (blnIsC) {
				blnIsC = false;
				KeyEvents(false, 4);
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			KeyEvents(false, keyCode);
			break;
		}

	    return (keyCode == KeyEvent.KEYCODE_SEARCH) ? true : super.onKeyUp(
				keyCode, event);
	}
	
	//keyIndex 1=X 2=Y 3=B 4=C
	public static void KeyEvents(boolean isDown, int keyIndex) {
		try {
			// Wraps the state as JSON, for example {"down":true,"index":1} when X is pressed, and
			// sends it to KeyEvents_Android on Iap.
			JSONObject _js = new JSONObject();
			_js.put("down", isDown);
			_js.put("index", keyIndex);
			UnityPlayer.UnitySendMessage("Iap", "KeyEvents_Android", _js.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
