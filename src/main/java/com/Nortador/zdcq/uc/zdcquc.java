/*
 * Connects a Cocos2d-x game's native side to the UC game SDK for init, login, logout, payment,
 * exit and a version check. The static bridge methods called from C++ store their arguments in
 * static fields and post a message to the shared handler, which runs the matching instance method.
 * The usual order is initSDK, then ucSdkInit, then SDKInitFinish, which shows a loading dialog and
 * reports the local version to native finishInit. C++ then calls cheackVersion, which closes that
 * dialog and either offers an update or starts SDK login. A successful login shows the float
 * button and passes the sid to native Login.
 */
package com.Nortador.zdcq.uc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

/**
 * 游戏基类
 *
 */
public class zdcquc extends Cocos2dxActivity {
	
	//本地版本号和服务器版本号
	public static int localVersion = 0;
	/**
	 * Set by cheackVersion and compared with localVersion in updateVersion; the update dialog
	 * appears only when it is strictly greater, e.g. local 5 and server 6 prompts, while 5 and 5
	 * goes straight to login.
	 */
	public static int serverVersion = 0;
	
    static {
    	 // Loads the native library when the class loads, before any native method such as
    	 // finishInit or Login can be called on it.
    	 System.loadLibrary("cocos2dcpp");
    }
    /**
     * Points to this activity once onCreate has run; until then it is null.
     */
    public static Context STATIC_REF = null;

    /**
     * Each code is handled by exactly one case in the handler's switch; the bridge methods set one
     * of them as Message.what.
     */
    private static final int HANDLER_GOTO_INIT = 1;
    private static final int HANDLER_GOTO_BACK = 2;
    private static final int HANDLER_GOTO_BUY = 3;
    private static final int HANDLER_GOTO_OUT = 4;
    private static final int HANDLER_GOTO_IN = 5;
    private static final int HANDLER_GOTO_UPDATE = 6;
    /**
     * Created in onCreate with no explicit Looper, so it binds to the creating (UI) thread and
     * handleMessage runs there; every static bridge method needs onCreate to have run first, or
     * handler is still null.
     */
    private static Handler handler;
    /**
     * Cleared in onStop only when no foreground process of this package remains, and set again in
     * onResume.
     */
    private boolean isAppForeground = true;
    
    //下载地址
  	private static String mydownurl ="";
    
    /**
     * Role and payment data written by buy and read later on the handler thread by
     * ucSdkNotifyZone, ucSdkSubmitExtendData and ucSdkPay; a second buy before the first message
     * is handled overwrites them, so both purchases use the later values.
     */
    private static String myappUserId = "";
  	private static String myappUserName = "";
  	private static String myappUserGrade = "";
  	private static int mymoneyAmount = 0;
  	private static String myappUserServerId = "";
  	private static String myappUserServerName = "";
  	private static String mynotifyUri = "";

    /**
     * 登录标记
     */
    private boolean loginStatus = false;
    /**
     * 支付
     */
    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
        // Reacts only to two codes: -10 reruns ucSdkInit, and 0 with a non-null order prints the
        // order id, amount and pay way to standard output; every other code is ignored.
        @Override
        public void callback(int statudcode, OrderInfo orderInfo) {
            if(statudcode == -10){
            	ucSdkInit();
            }
            if (statudcode == 0) {
                if (null != orderInfo) {
                    String ordereId = orderInfo.getOrderId();
                    float orderAmount = orderInfo.getOrderAmount();
                    int payWay = orderInfo.getPayWay();
                    String payWayName = orderInfo.getPayWayName();
                    /*显示订单信息可能需要在UI线程中处理*/
                    System.out.print(ordereId + "," + orderAmount + "," + payWay + "," + payWayName);
                }
            }
        }
    };
    /**
     * Same object as this; used as the Context for SDK calls and for runOnUiThread in the float
     * button helpers.
     */
    private Activity ctx;

  	//添加一个初始化成功的标记
  	public static native void finishInit(int versionCode);
      //玩家点击进入游戏时的回调
      public static native void Login(String string, String string2,
              String string3);
      //退出游戏时的回调
      public static native void endGame();
      //渠道Login按钮回调
      public static native void callLogin();

      @Override
      protected void onStop() {
          super.onStop();
          // Asks the system process list rather than relying on the lifecycle, since onStop also
          // runs when only this activity is covered.
          if (!isAppOnForeground()) {
              //app 进入后台
              isAppForeground = false;
          }
      }

      @Override
      protected void onPause() {
          super.onPause();
          // Paired with MobclickAgent.onResume in onResume so the analytics library can time the
          // session.
          MobclickAgent.onPause(this);
      }

      @Override
      protected void onResume() {
          super.onResume();
          MobclickAgent.onResume(this);

          if (!isAppForeground) {
              //app 从后台唤醒，进入前台
              isAppForeground = true;
          }
      }

      /**
       * 记录本地版本号并创建分发C++调用的Handler
       */
      @Override
      @SuppressLint("HandlerLeak")
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          ctx = this;
          // Exposes this activity through the static field for code that has no instance.
          STATIC_REF = this;

          try {
              // The versionCode read here becomes localVersion, which SDKInitFinish sends to
              // native code and updateVersion compares with serverVersion; if the lookup fails it
              // stays 0.
              PackageInfo packInfo = this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
              localVersion = packInfo.versionCode;
          } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
          }

          // Every case maps one bridge code to one instance method, so each C++ request ends up
          // running on the UI thread.
          handler = new Handler() {
              @SuppressWarnings("deprecation")
              @Override
              public void handleMessage(Message msg) {
                  switch (msg.what) {
                      case HANDLER_GOTO_INIT: {
                          init91SDK();
                          break;
                      }

                      case HANDLER_GOTO_BACK: {
                          exitGame();
                          break;
                      }
                      case HANDLER_GOTO_BUY: {
                          buyGoods();
                          break;
                      }
                      case HANDLER_GOTO_OUT: {
                          gameLogOut();
                          break;
                      }
                      case HANDLER_GOTO_IN: {
                          accountLogin();
                          break;
                      }
                      // Last case, so the missing break cannot fall through into another case.
                      case HANDLER_GOTO_UPDATE: {
                          updateVersion();
                      }
                  }
              }
          };

      }
      /**
      * Called from Java to create [Cocos2dxGLSurfaceView].
      */
     @Override
     public Cocos2dxGLSurfaceView onCreateView() {
         Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
         // zdcquc should create stencil buffer
         glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

         return glSurfaceView;
     }

      //c++调用登陆接口
      public static void login() {
          Message message = new Message();
          message.what = HANDLER_GOTO_IN;
          // Asynchronous: returns at once to the C++ caller while accountLogin runs later on the
          // handler's thread.
          handler.sendMessage(message);
      }

      //c++调用登出接口
      public static void logout() {
          Message message = new Message();
          message.what = HANDLER_GOTO_OUT;
          handler.sendMessage(message);
      }

      //c++调用初始化接口
      public static void initSDK() {
          Message message = new Message();
        message.what = HANDLER_GOTO_INIT;
        handler.sendMessage(message);

      }

      //c++调用退出游戏
      public static void backMenu() {
          Message message = new Message();
          message.what = HANDLER_GOTO_BACK;
          handler.sendMessage(message);

      }
      //c++调用商品购买
      public static void buy(String appUserId, String appUserName, String appUserGrade, String appUserServerId, String appUserServerName, String notifyUri, int moneyAmount){
          // Copies every argument into static fields first, since the message carries only the
          // code and buyGoods reads these fields.
          myappUserId = appUserId;
     		myappUserName = appUserName;
     		myappUserGrade = appUserGrade;
     		mymoneyAmount = moneyAmount;
     		myappUserServerId =appUserServerId;
     		myappUserServerName = appUserServerName;
     		mynotifyUri = notifyUri;

          Message message = new Message();
          message.what = HANDLER_GOTO_BUY;
          handler.sendMessage(message);

      }

      //c++调用检查版本
      public static void cheackVersion(String downurl/*下载地址*/, int appVC/*版本号*/){
    	  // Stores the download URL and server version for updateVersion and openBrowser before
    	  // posting the update message.
    	  mydownurl = downurl;
    	  serverVersion = appVC;

          Message message = new Message();
          message.what = HANDLER_GOTO_UPDATE;
          handler.sendMessage(message);
      }

      /**
       * 检查更新提示框
       */
      private void updateVersion(){
    	  // Closes the loading dialog opened by SDKInitFinish, so this expects SDK init to have
    	  // finished first.
    	  mPDialog.dismiss();
          if(serverVersion > localVersion){
              AlertDialog.Builder ab = new AlertDialog.Builder(this);
              ab.setTitle("版本更新");
              ab.setMessage("发现新版本");
              // Choosing update only opens the browser; login starts only from the else branch
              // when no newer version exists.
              ab.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      openBrowser();
                  }
              });
              ab.show();
          }else{
              ucSdkLogin();
          }
          
    	 
      }

      /**
       *  sdk初始化结束后执行的操作
       */
      private void SDKInitFinish(){
          // Kept in mPDialog so that updateVersion or accountLogin, whichever runs next, can
          // dismiss it.
          mPDialog = ProgressDialog.show(ctx, "", "正在加载...", true);
          // Tells the native side init succeeded and passes the installed versionCode, which it
          // can use when calling cheackVersion.
          finishInit(localVersion);
      }

      public void init91SDK() {
          ucSdkInit();
      }

      /**
       * 游戏登录
       */
      private void accountLogin() {
    	  // Same dialog handling as updateVersion: closes the loading dialog from SDKInitFinish
    	  // before opening the SDK login.
    	  mPDialog.dismiss();
          ucSdkLogin();
      }

      /**
       * 游戏登出
       */
      private void gameLogOut() {
          ucSdkLogout();
      }

      /**
       * 游戏退出
       */
      public void exitGame() {
          ucSdkExit();
      }

      /**
       * 游戏购买
       */
      public void buyGoods() {
          // Order matters: the zone and role data are sent to the SDK before payment, all built
          // from the fields buy stored.
          ucSdkNotifyZone();
          ucSdkSubmitExtendData();
          ucSdkPay();
      }


     /**
      * Loading dialog created in SDKInitFinish and dismissed by updateVersion or accountLogin.
      */
     ProgressDialog mPDialog;
      /**
       * 检查网络
       */
      public boolean checkNetwork() {
          // When there is no network this shows the dialog and returns false, so ucSdkInit skips
          // SDK setup. "Settings" opens the system settings with request code 0, and
          // onActivityResult runs ucSdkInit again on return.
          if (!APNUtil.isNetworkAvailable(this)) {
              AlertDialog.Builder ab = new AlertDialog.Builder(this);
              ab.setMessage("网络未连接,请设置网络");
              ab.setPositiveButton("设置", new android.content.DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      Intent intent = new Intent(
                              Settings.ACTION_SETTINGS);  //进入系统设置界面
                      startActivityForResult(intent, 0);
                  }
              });
              ab.setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      // Tells the native side the game is ending, closes the activity, then ends
                      // the process.
                      endGame();
                      zdcquc.this.finish();
                      System.exit(0);
                  }
              });
              ab.show();
              return false;
          }
          return true;
      }

      @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          // Request code 0 is the one used when checkNetwork opens system settings, so returning
          // from settings retries init.
          super.onActivityResult(requestCode, resultCode, data);
          //从系统设置返回后重新初始化
          if (requestCode == 0) {
              ucSdkInit();
          }
      }


      /**
       * UC sdk初始化
       */
      private void ucSdkInit() {
          // The dialog cannot be cancelled and is dismissed in the init callback, or at once when
          // there is no network. Each retry calls this method again and opens a new dialog.
          final ProgressDialog dialog = ProgressDialog.show(this, "", "正在初始化", true);
          dialog.setCancelable(false);
          if (checkNetwork()) {
              try {
                  // Logout notices: -10 reruns init; 0 clears loginStatus, removes the float
                  // button and reopens login; -2 calls ucSdkLogout again.
                  UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {

                      @Override
                      public void callback(int statuscode, String msg) {
                          if (statuscode == -10) {
                              ucSdkInit();
                          }
                          if (statuscode == 0) {
                              loginStatus = false;
                              ucSdkDestoryFloatButton();
                              ucSdkLogin();
                          }
                          if (statuscode == -2) {
                              ucSdkLogout();
                          }
                      }

                  });
              } catch (UCCallbackListenerNullException e1) {
              }
              try {
                  GameParamInfo gpi = new GameParamInfo();
                  gpi.setCpId(UCSdkConfig.cpId);
                  gpi.setGameId(UCSdkConfig.gameId);
                  gpi.setServerId(UCSdkConfig.serverId);
                  gpi.setFeatureSwitch(new FeatureSwitch(true, false));

                  /*
                 *假如横竖屏信息不同时，
                 * 可将切换【移动 电信 联通】登录界面放入登录事件中，作为临时性切换。
                 */
                  UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
                  // The SDK is given landscape orientation and its widget login UI before initSDK
                  // is called.
                  UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

                  //初始化SDK，失败时重试
                  UCGameSDK.defaultSDK().initSDK(ctx, UCLogLevel.DEBUG, UCSdkConfig.debugMode, gpi, new UCCallbackListener<String>() {
                      @Override
                      public void callback(int code, String msg) {
                          // Dismissed first for every code, so a retry through ucSdkInit never
                          // leaves two progress dialogs open.
                          dialog.dismiss();
                          // -100 retries the whole init, 0 continues to SDKInitFinish, and any
                          // other code leaves the game waiting with no further step.
                          switch (code) {
                              case -100:
                                  ucSdkInit();
                                  break;
                              case 0:
                                  /**
                                   * 初始化成功时的操作
                                   */
                                  SDKInitFinish();
                                  break;
                              default:
                                  break;
                          }
                      }
                  });
              } catch (UCCallbackListenerNullException e1) {
                  e1.printStackTrace();
              } catch (Exception e1) {
                  e1.printStackTrace();
              }
          } else {
              dialog.dismiss();
          }
      }


    //打开浏览器链接地址
    private void openBrowser(){
        // Opens the download URL from cheackVersion with ACTION_VIEW, so whatever app handles the
        // link shows it.
        Uri uri = Uri.parse(mydownurl);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	  startActivity(intent);
    }
      /**
       * UC登录
       */
      private void ucSdkLogin() {
          // Posts the work to the UI thread, so this can be called from SDK callbacks as well as
          // from the handler.
          this.runOnUiThread(new Runnable() {

              @Override
              public void run() {
                  boolean gameAccountEnable = false;
                  try {
                      final String gameAccountTitle = "裁决之战";
                      UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {

                          @Override
                          public void callback(int code, String msg) {
                              // On success loginStatus becomes true, the float button is created
                              // and shown, and the sid is passed to native Login as all three
                              // arguments.
                              if (code == 0) {
                                  loginStatus = true;
                                  String sid = UCGameSDK.defaultSDK().getSid();
                                  ucSdkCreateFloatButton();
                                  ucSdkShowFloatButton();
                                  Login(sid, sid, sid);
                              }
                              // -10 reruns ucSdkInit rather than retrying login.
                              if (code == -10) {
                                  ucSdkInit();
                              }
                              // -600 reopens login only while no login has succeeded, so after a
                              // successful login the same code does nothing.
                              if (code == -600) {
                                  if (loginStatus == false) {
                                      ucSdkLogin();
                                  }
                              }
                          }
                      };

                      if (gameAccountEnable) {//由游戏接管账号系统,可选
                          IGameUserLogin gameUserLoginHook = new IGameUserLogin() {
                              @Override
                              public GameUserLoginResult process(String userName, String passWord) {
                                  //CP接入方执行用户登录逻辑,这里默认返回成功并传递用户名密码给SDK客户端
                                  GameUserLoginResult galr = new GameUserLoginResult();
                                  String sid = verifyGameUser(userName, passWord);
                                  if (sid == null || sid == "" || sid.length() <= 0) {
                                      galr.setLoginResult(-201);//返回用户名密码错误错误码
                                      galr.setSid("");
                                  } else {
                                      galr.setLoginResult(0);//验证成功时设置值
                                      galr.setSid(sid);
                                  }
                                  return galr;
                              }
                          };
                          UCGameSDK.defaultSDK().login(ctx, loginCallbackListener, gameUserLoginHook, gameAccountTitle);
                      } else {
                          // The SDK shows its own login UI and reports the result to
                          // loginCallbackListener.
                          UCGameSDK.defaultSDK().login(ctx, loginCallbackListener);
                      }

                  } catch (UCCallbackListenerNullException e) {
                      e.printStackTrace();
                  }

              }
          });
      }

//游戏接管登录用户认证
  /*
   以下是游戏接管账号系统的情况下调用的方法，如果在开放平台登记的游戏并没有开启此功能，可以忽略以下方法
   此处可以接入游戏自己的账户系统
   */
      private String verifyGameUser(String username, String password) {
          String sid = "";
          if (username.equals(password)) {//测试用的简单认证
              sid = "YOUR_TEST_SID";
          }
          return sid;
      }

      /**
       * UC登出
       */
      private void ucSdkLogout() {
          try {
              // The result is not returned here; it comes through the logout listener set in
              // ucSdkInit, where code 0 reopens login.
              UCGameSDK.defaultSDK().logout();
          } catch (UCCallbackListenerNullException e) {
          }
      }

      /**
       * 游戏UC退出
       */
      private void ucSdkExit() {
          // Only code -702 shuts the game down: it removes the float button, calls native endGame,
          // finishes the activity and ends the process; any other code leaves the game running.
          UCGameSDK.defaultSDK().exitSDK(ctx, new UCCallbackListener<String>() {

              @Override
              public void callback(int code, String msg) {
                  if (-702 == code) {
                      ucSdkDestoryFloatButton();
                      endGame();
                      zdcquc.this.finish();
                      System.exit(0);
                  }
              }
          });
      }

      /**
       * 支付功能
       */
      private void ucSdkPay() {

          // Custom info ends up as the role's server id, since the later setCustomInfo call
          // replaces the "callback" value set here.
          PaymentInfo pInfo = new PaymentInfo();
          pInfo.setCustomInfo("callback");
          pInfo.setServerId(UCSdkConfig.serverId);
          pInfo.setRoleId(myappUserId);
          pInfo.setRoleName(myappUserName);
          pInfo.setGrade(myappUserGrade);
          pInfo.setNotifyUrl(mynotifyUri);
          pInfo.setCustomInfo(myappUserServerId);
          pInfo.setAmount(mymoneyAmount);
          try {
              // The outcome arrives asynchronously in payResultListener; the exception for a null
              // listener is caught and ignored.
              UCGameSDK.defaultSDK().pay(ctx, pInfo, payResultListener);
          } catch (UCCallbackListenerNullException e) {

          }
      }

      /**
       * 游戏角色身份信息上送UC
       */
      private void ucSdkNotifyZone() {
          // Sends server name, role id and role name from buy; the log line is written at error
          // level whenever the call returns.
          UCGameSDK.defaultSDK().notifyZone(myappUserServerName, myappUserId, myappUserName);
          Log.e("UCGameSDK", "通知SDK用户进入游戏分区功能调用成功");
      }


      private void ucSdkSubmitExtendData() {
          // 在角色确定之后，收到服务器返回的信息之后调用
          try {

              // JSONException from put and any SDK exception are caught together and ignored, so a
              // failed submit is silent.
              JSONObject jsonExData = new JSONObject();
              jsonExData.put("roleId", myappUserId);
              jsonExData.put("roleName", myappUserName);
              jsonExData.put("roleLevel", myappUserGrade);
              jsonExData.put("zoneId", myappUserServerId);
              jsonExData.put("zoneName", myappUserServerName);
              UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);

          } catch (Exception ex) {
          }
      }

      private void ucSdkCreateFloatButton() {
          // Runs on the UI thread; the creation callback is empty, so its status code is ignored.
          ctx.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  try {
                      UCGameSDK.defaultSDK().createFloatButton(ctx, new UCCallbackListener<String>() {
                          @Override
                          public void callback(int statuscode, String data) {
                          }
                      });
                  } catch (UCCallbackListenerNullException e) {
                      e.printStackTrace();
                  } catch (UCFloatButtonCreateException e) {
                      e.printStackTrace();
                  }
              }
          });

      }

      private void ucSdkShowFloatButton() {
          ctx.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  try {
                      // Shows the button created by ucSdkCreateFloatButton; both are posted to the
                      // UI thread in that order, so creation runs first.
                      UCGameSDK.defaultSDK().showFloatButton(ctx, 100.0, 50.0, true);
                      //第二个参数（x轴偏移），第三个参数（y轴偏移）
                  } catch (UCCallbackListenerNullException e) {
                      e.printStackTrace();
                  }
              }
          });

      }

      private void ucSdkDestoryFloatButton() {
          ctx.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  // Called on logout and exit so the button does not stay on screen once the
                  // session ends.
                  UCGameSDK.defaultSDK().destoryFloatButton(ctx);
              }
          });
      }

      /**
       * 判断程序是否处于前台
       */
      public boolean isAppOnForeground() {
          boolean isOnForeground = false;
          // Looks for a process named after this package with IMPORTANCE_FOREGROUND; a null
          // process list or no match gives false.
          ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
          String packageName = getApplicationContext().getPackageName();
          List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
          if (appProcesses == null)
              return isOnForeground;
          for (RunningAppProcessInfo appProcess : appProcesses) {
              // The name of the process that this object is associated with.
              if (appProcess.processName.equals(packageName)
                      && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                  isOnForeground = true;
                  break;
              }
          }
          return isOnForeground;
      }
  }
