/*
 * Hosts the SDL game engine and connects it to account login, payments, consent, local push,
 * analytics and maintenance popups, reporting results to native code through static CabalJNI
 * calls. onCreate sets up LorreRelCore, crash logging and the login channels before calling
 * super.onCreate, and then resumes the last login type. Third-party logins open PlaySdkLauncher
 * screens whose result is read from the file SettingsUtils keeps; CheckLogin parses it and
 * LorrerelAndRalvitecLogin exchanges it with LoginManager. Shared flags tie the lifecycle
 * together: tryRalviTecLogin makes onResume read that file after a launcher screen returns, and
 * mpSDKOpen, set by OpenMPSDK, makes onPause and onStop notify the engine. ShowAPKUpdatePopUp and
 * ShowMaintenancePopUp share one popupWindow field and dismiss whatever popup it already holds,
 * while SendLogTask posts game log records as form fields on a background thread.
 */
package com.dorvira.cabal.androidtv;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.estgames.cm.ph.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvitec.android.playparkid.PlaySdkLauncher;
import com.ralvitec.android.playparkid.SettingsUtils;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.Callback;
import io.lorrerel.common.RequestTask;
import io.lorrerel.common.ConsentOptions;
import io.lorrerel.common.ConsentResult;
import io.lorrerel.common.MaintenanceInfo;
import io.lorrerel.common.NoticeDialog;
import io.lorrerel.common.PurchaseDetailList;
import io.lorrerel.common.SocketManager;
import io.lorrerel.common.PurchaseResult;
import io.lorrerel.common.PurchaseListener;
import io.lorrerel.common.SuccessCallback;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.crashlog.CrashLog;
import app.login.LoginManager;
import app.login.LoginProvider;
import app.login.LoginStatusCallback;
import app.login.UserInfo;
import lorrerel.applesignin.AppleSignInProvider;
import lorrerel.facebooklogin.FacebookLoginProvider;
import lorrerel.googlesignin.GoogleSignInProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.libsdl.app.SDLActivity;

/**
 * SDLActivity owns the window and the engine, and this subclass adds the Java-side services that
 * native code calls by method name.
 */
public class CabalActivity extends SDLActivity
{

	private final static int RC_GPGS_SIGN_IN = 9001;
	private final static int RC_GPGS_GOOGLE_SIGN_IN = 9002;
	private final static int RC_GPGS_FACEBOOK_SIGN_IN = 9003;

	private boolean sessionOpening = false;
	/**
	 * Set by onRegularOpenMPSDK; while it is true, onPause and onStop forward the lifecycle to the
	 * engine.
	 */
	public boolean mpSDKOpen = false;
	/**
	 * Read together with mpSDKDie in onWindowFocusChanged to decide whether the update popup
	 * appears.
	 */
	private boolean mpSDKFail = false;
	private boolean mpSDKDie = false;

	/**
	 * Notice link and parsed end time stored by ShowMaintenancePopUp. The date stays null when the
	 * end time does not parse, which makes the countdown read zero and turns the popup button into
	 * a restart.
	 */
	private String maintenanceString = null;
	private Date maintenanceDate = null;


	// start mixed ralvitec sdk
	public static final String s_Server = System.getProperty("playparkid.server", "Live");
	public static final String s_ServiceID = "YOUR_SERVICE_ID";
	public static final String s_SecretKey = "YOUR_SECRET_KEY";
	public static final String s_Theme = "Dark";
	public static final String s_PartnerCode = "YOUR_PARTNER_CODE";
	/**
	 * These login fields are copied from the stored JSON or from a login callback by
	 * CheckAutoLogin, CheckLogin and bindID, then handed back to PlaySdkLauncher; md_inmd is also
	 * the id given to loginByThirdPartySdk.
	 */
	private String md_Guest = null;
	private String md_masterID = null;
	private String md_appKey = null;
	private String md_isLogin = null;
	private String md_inmd = null;
	/**
	 * Set before a launcher login screen opens, so onResume treats the stored login file as that
	 * screen's result and then clears the flag.
	 */
	public static boolean tryRalviTecLogin = false;
	/**
	 * Created once by ShowMaintenancePopUp on the main looper. The check task reschedules itself
	 * every 600 seconds, and the update task redraws the countdown every second.
	 */
	private Handler maintenanceCheckHandler;
	private Runnable maintenanceCheckRunnable;
	private Handler maintenanceUpdateHandler;
	private Runnable maintenanceUpdateRunnable;

	private static final String USER_PREFS_NAME = "userPrefsFile";
	/**
	 * Holds the one update or maintenance popup. Button handlers null it, which makes
	 * UpdateMaintenancePopUp return without drawing.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Loaded from assets in onCreate and applied to the popup titles, texts and buttons.
	 */
	private Typeface fontBold = null;
	private Typeface fontMedium = null;

	/**
	 * Assigned at the end of onCreate; isGooglePlaySigned reads it.
	 */
	private FirebaseAuth firebaseAuth = null;
	private GoogleSignInClient googlePlaySignInClient = null;

	private FirebaseAnalytics firebaseAnalytics = null;

	private boolean paymentSDKInit = false;

	/**
	 * Static consent store, opened in onCreate and closed in onDestroy. State 0 makes onCreate
	 * show the consent dialog, and 1 is written only when normal push is accepted.
	 */
	private static AgreeDbHelper agree_db;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * makeToast can queue toasts from any thread; the text travels in the message bundle under
	 * msg.
	 */
	private Handler toaster = new Handler() {
		@Override
		public void handleMessage(Message m) {

			Toast.makeText(
					getBaseContext(),
					m.getData().getString("msg"),
					Toast.LENGTH_LONG).show(); // 메시지를 출력함
			super.handleMessage(m);
		}
	};

	/**
	 * Last product id passed to paymentBuyItem.
	 */
	private String paymentToken = null;

	/**
	 * IP 주소 반환
	 *
	 * @return IP 주소
	 */
	private String getDeviceIpAddress() {
		String ip = "";
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo(TYPE_WIFI) can return null on devices without Wi-Fi, hence the null check
		// before isConnected.
		if (null != cm && null != cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			ip = getWifiIp();
		}

		// 위에서 구하지 못한 경우
		if (TextUtils.isEmpty(ip)) {
			ip = getNetworkInterfaceIpAddress();
		}

		// 그래도 못구하면 로컬 IP로 설정
		if (TextUtils.isEmpty(ip)) {
			ip = "127.0.0.1";
		}

		return ip;
	}

	/**
	 * WiFi IP주소 반환
	 *
	 * @return IP 주소
	 */
	private String getWifiIp() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (null != wifiManager && wifiManager.isWifiEnabled()) {
			WifiInfo connInfo = wifiManager.getConnectionInfo();
			// getIpAddress packs IPv4 with the first octet in the lowest byte, so the bytes are
			// read from low to high; for example 0x0100A8C0 becomes 192.168.0.1.
			int ipAddress = connInfo.getIpAddress();
			return (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
					+ (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff);
		}
		return "";
	}

	/**
	 * 네트워크 인터페이스 IP주소 반환
	 *
	 * @return IP 주소
	 */
	private String getNetworkInterfaceIpAddress() {
		try {
			// Returns the first non-loopback IPv4 or IPv6 address in enumeration order and skips
			// other address types. Any exception is logged and yields an empty string.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							String ipAddress = inetAddress.getHostAddress();
							if (!TextUtils.isEmpty(ipAddress)) {
								return ipAddress;
							}
						} else if (inetAddress instanceof Inet6Address) {
							String ipAddress = inetAddress.getHostAddress();
							if (!TextUtils.isEmpty(ipAddress)) {
								return ipAddress;
							}
						}

					}
				}
			}
		} catch (Exception e) {
			Log.e("IP Address", "getLocalIpAddress", e);
		}

		return "";
	}


	// RalviTec AutoLogin
	public void AutoLogin() {
		// Reopens the launcher's login screen with the stored md_ fields so it can sign in without
		// input. The flag is set first so that onResume reads the stored result when control
		// returns; an exception is only printed and logged.
		try {
			tryRalviTecLogin = true;
			PlaySdkLauncher.startLoginActivity(
					CabalActivity.this,
					CabalActivity.s_PartnerCode,  //파트너 코드
					CabalActivity.s_ServiceID,  //서비스 ID
					CabalActivity.s_SecretKey,   // 시크릿 키
					CabalActivity.s_Theme,
					md_inmd,
					null,
					CabalActivity.s_Server,
					md_masterID,
					md_appKey,
					md_Guest);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("LorreRel PlaypassSDK", "PlayID Auto Login with :" + e.getMessage());
		}
	}

	// RalviTec 자동 로그인: 저장된 로그인 정보를 읽고 로그인 상태면 AutoLogin 시도
	public void CheckAutoLogin() {
		// Reads the stored login JSON; an unreadable file or a missing key throws into the catch,
		// which only logs, and no login starts. AutoLogin runs only when isLogin is the string
		// true.
		Log.d("LorreRel PlaypassSDK", "CheckAutoLogin()");
		try {
			// The flag is set even when no login starts, so the onResume that follows onCreate
			// still reads the stored file.
			tryRalviTecLogin = true;

			String md_JsonStr = SettingsUtils.readFileData(this);
			JSONObject json = new JSONObject(md_JsonStr);

			md_inmd = json.getString("inmd");
			md_Guest = json.getString("isGuest");
			md_appKey = json.getString("appKey");
			md_masterID = json.getString("master_id");
			md_isLogin = json.getString("isLogin");

			if (md_isLogin.equals("true")) {
				AutoLogin();
			}

		} catch (Exception e) {
			Log.d("LorreRel PlaypassSDK", "CheckAutoLogin Catch Exception with : " + e);
		}
	}


	// 로그인 결과 확인 함수
	public void CheckLogin(String loginCallBack) {
		// Parses the launcher's JSON callback and stores its fields. A non-zero error_code only
		// sets isLogin to false and still continues to LorrerelAndRalvitecLogin with the returned
		// inmd; a parse error or a missing key calls loginCallBackFailed and stops.
		try {
			JSONObject json = new JSONObject(loginCallBack);
			String errorCode = json.getString("error_code");
			md_Guest = json.getString("isGuest");
			md_appKey = json.getString("appKey");
			md_inmd = json.getString("inmd");
			md_masterID = json.getString("master_id");

			if (errorCode.equals("0")) {
				md_isLogin = "true";
				md_Guest.equals("true");

				// Only an error_code of 0 persists the JSON, so CheckAutoLogin reads it on the
				// next launch; a failed callback leaves the previous file as it was.
				SettingsUtils.writeFileData(json.toString(), CabalActivity.this);
			} else {
				md_isLogin = "false";
			}

		} catch (Exception e) {
			Log.d("LorreRel PlaypassSDK", "CheckLogin Catch Exception with : " + e);
			loginCallBackFailed();
			return;
		}
		LorrerelAndRalvitecLogin(md_inmd);
	}

	/**
	 * Maps a provider to the name the engine expects in LoginEGMP. Any other value, such as GUEST,
	 * NONE, GOOGLEPLAY or null, becomes guest.
	 */
	public String CovertLoginTypeToString(LoginProvider inputLoginProvider) {
		if (LoginProvider.GOOGLE == inputLoginProvider) {
			return "google";
		} else if (LoginProvider.FACEBOOK == inputLoginProvider) {
			return "facebook";
		} else if (LoginProvider.APPLE == inputLoginProvider) {
			return "apple";
		} else if (LoginProvider.THIRDPARTYSDK == inputLoginProvider) {
			return "thirdpartysdk";
		}
		return "guest";
	}

	/**
	 * Exchanges the third-party id with LoginManager. On success the member id and token go to the
	 * engine as a thirdpartysdk login, and maintenance or app status answers open the matching
	 * popup.
	 */
	public void LorrerelAndRalvitecLogin(String inmd) {

		LoginManager.getInstance().loginByThirdPartySdk(CabalActivity.this, inmd, new LoginStatusCallback<UserInfo>() {
			@Override
			public void onCancel() {
				Log.v("LorreRel", "PlaypassSDK autoLogin onCancel");
			}

			@Override
			public void onError(ApiError error) {
				Log.v("LorreRel", "PlaypassSDK autoLogin onFailure");
				// An empty-member-id error is not shown to the player; any other message reaches
				// the engine as a block message.
				if (error.getMessage().equals("memberid is empty.") == false) {
					CabalJNI.SetBlockMessage(error.getMessage(), " ");
				}
			}

			@Override
			public void onSuccess(UserInfo userInfo) {
				Log.v("LorreRel", "PlaypassSDK autoLogin onSuccess");
				LoginProvider loginType = LoginProvider.THIRDPARTYSDK;
				CabalJNI.CallVoidFuncSSS("LoginEGMP", CovertLoginTypeToString(loginType), userInfo.getMemberId(), userInfo.getToken());
			}

			@Override
			public void onMaintenance(MaintenanceInfo maintenanceInfo) {
				ShowMaintenancePopUp(maintenanceInfo);
			}

			@Override
			public void onAppStatus(MaintenanceInfo maintenanceInfo) {
				ShowAPKUpdatePopUp();
			}
		});
	}

	public void InitMPSDK()
	{
		Log.v("CABAL", "onCreate()");
	}

	public void OpenMPSDK()
	{
		onRegularOpenMPSDK();
	}

	// the engine's SDK session is open: from now on pause and stop reach the engine
	public void onRegularOpenMPSDK()
	{
		mpSDKOpen = true;
	}

	/**
	 * Opens the launcher's full sign-in screen with no stored id, and the flag set first makes
	 * onResume read the stored file as the result.
	 */
	public void RalvitecLogin() {
		try {
			tryRalviTecLogin = true;

			PlaySdkLauncher.startPlayIdActivity(
					CabalActivity.this,
					CabalActivity.s_PartnerCode,  //파트너 코드
					CabalActivity.s_ServiceID,  //서비스 ID
					CabalActivity.s_SecretKey,   // 시크릿 키
					CabalActivity.s_Theme,
					"",
					null,
					CabalActivity.s_Server);

		} catch (Exception e) {
			// If the launch throws, the flag is cleared so that onResume does not read a result
			// that no screen produced.
			tryRalviTecLogin = false;
			e.printStackTrace();
		}
	}

	/**
	 * Posting to the main looper runs the clipboard write and the toast on the UI thread, whatever
	 * thread the engine calls from; the zero delay only queues the work. The toast shows the
	 * text_web_loading string.
	 */
	public void SetClipBoard(final String text) {

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						ClipboardManager clipboard = (ClipboardManager) SDLActivity.getContext()
		                                                                           .getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("Copy Text", text);
						clipboard.setPrimaryClip(clip);

						makeToast(SDLActivity.getContext().getString(R.string.text_web_loading));

					}
				}, 0);
	}

	/**
	 * Shows a full-screen update popup over the decor view, replacing any popup held in
	 * popupWindow. Both buttons end the process: close exits directly, and update first opens this
	 * package's store page, using the web store page when no app handles market URIs.
	 */
	public void ShowAPKUpdatePopUp() {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = layoutInflater.inflate(R.layout.activity_cabal_apkupdate_popup,
		                                         (ViewGroup) findViewById(R.id.layout_apkupdate_popup));

		if (popupWindow != null)
			popupWindow.dismiss();

		popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		TextView popupTitle = (TextView) popupWindow.getContentView().findViewById(R.id.popup_apkupdate_title);
		popupTitle.setTypeface(fontBold);

		TextView popupMsg = (TextView) popupWindow.getContentView().findViewById(R.id.popup_apkupdate_desc);
		popupMsg.setTypeface(fontMedium);

		Button exitButton = (Button) customView.findViewById(R.id.button_apkupdate_popup_close);
		exitButton.setTypeface(fontBold);
		exitButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				System.exit(0);
			}
		});

		Button updateButton = (Button) customView.findViewById(R.id.button_apkupdate_popup_detail);
		updateButton.setTypeface(fontBold);
		updateButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;

				final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					System.exit(0);
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					System.exit(0);
				}
			}
		});
	}

	/**
	 * ShowAppReview launches the review flow at most this many times within one YEAR_FOR_MILLI_SEC
	 * window.
	 */
	static final int MAX_NUMBER_OF_REVIEWS_DISPLAYED = 3;
	/**
	 * The L on 365 makes the product long: 31,536,000,000 ms would overflow an int.
	 */
	static final long YEAR_FOR_MILLI_SEC = 365L * 24 * 60 * 60 * 1000;
	/**
	 * Static, so paymentGetCost sends the currency to the engine only once per process.
	 */
	static boolean isSetCurrency = false;

	/**
	 * The counter resets once a year has passed since the last launch; a stored time of 0 counts
	 * as long ago, so the first call resets it too. The time and the count are saved only when the
	 * launch task completes, using nowTime and the count captured before the request.
	 */
	public void ShowAppReview() {
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		long nowTime = System.currentTimeMillis();

		long lastReviewDisplayTime = preferences.getLong("lastReviewDisplayTime", 0);
		if ((lastReviewDisplayTime + YEAR_FOR_MILLI_SEC) < nowTime) {
			editor.putInt("numberOfReviewsDisplayed", 0);
			editor.commit();
		}

		int numberOfReviewsDisplayed = preferences.getInt("numberOfReviewsDisplayed", 0);
		// After three launches in a window, calls return here until a year has passed since the
		// last launch.
		if (MAX_NUMBER_OF_REVIEWS_DISPLAYED <= numberOfReviewsDisplayed)
			return;

		ReviewManager manager = ReviewManagerFactory.create(this);

		manager.requestReviewFlow().addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				manager.launchReviewFlow(this, task.getResult()).addOnCompleteListener(launchTask -> {
					editor.putLong("lastReviewDisplayTime", nowTime);
					editor.putInt("numberOfReviewsDisplayed", numberOfReviewsDisplayed + 1);
					editor.commit();
				});
			}
		});
	}

	/**
	 * Stores the notice link and end time, then replaces any current popup with the maintenance
	 * popup. The end time must be yyyy-MM-dd HH:mm:ss in the device time zone; any other text
	 * leaves maintenanceDate null, so the maintenance reads as over at once.
	 */
	public void ShowMaintenancePopUp(MaintenanceInfo maintenanceInfo) {
		maintenanceString = maintenanceInfo.getUrl();
		try {
			maintenanceDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(maintenanceInfo.getEndedAt());
		} catch (Exception e) {
			maintenanceDate = null;
		}

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = layoutInflater.inflate(R.layout.activity_cabal_maintenance_popup,
		                                         (ViewGroup) findViewById(R.id.layout_maintenance_popup));

		if (popupWindow != null)
			popupWindow.dismiss();

		popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		TextView popupTitle = (TextView) popupWindow.getContentView().findViewById(R.id.popup_maintenance_title);
		popupTitle.setTypeface(fontBold);

		TextView popupMsg = (TextView) popupWindow.getContentView().findViewById(R.id.popup_maintenance_subtitle);
		popupMsg.setTypeface(fontMedium);

		TextView popupRealTxt = (TextView) popupWindow.getContentView().findViewById(R.id.popup_maintenance_realtext);
		popupRealTxt.setTypeface(fontMedium);

		Button exitButton = (Button) customView.findViewById(R.id.button_maintenance_close);
		exitButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.exit(0);
			}
		});

		Button updateButton = (Button) customView.findViewById(R.id.button_maintenance_popup);
		updateButton.setTypeface(fontMedium);
		updateButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rechecks the remaining time at click. Once maintenance has ended, it restarts
				// the launch activity in a new task and exits; otherwise it opens the notice link,
				// ignores any failure and exits.
				popupWindow.dismiss();
				popupWindow = null;
				long msec = 0;
				if (maintenanceDate != null) {
					Date nowDate = new Date();
					msec = maintenanceDate.getTime() - nowDate.getTime();
				}

				if (msec <= 0) {
					Intent restartIntent = Intent.makeRestartActivityTask(getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName()).getComponent());
					getApplicationContext().startActivity(restartIntent);
					System.exit(0);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(maintenanceString)));
					}
					catch (Exception anfe) {
					}
					System.exit(0);
				}
			}
		});

		// The handlers are created only on the first call. Later calls reuse the running tasks,
		// and those tasks keep the maintenanceInfo of that first call for the message text.
		if (maintenanceCheckHandler == null) {
			maintenanceCheckHandler = new Handler(Looper.getMainLooper());
			maintenanceUpdateHandler = new Handler(Looper.getMainLooper());

			maintenanceCheckRunnable = new Runnable() {
				@Override
				public void run() {

					// This task only reschedules itself, every 600 seconds.
					maintenanceCheckHandler.postDelayed(maintenanceCheckRunnable, 600 * 1000L);
				}
			};
			maintenanceUpdateRunnable = new Runnable() {
				@Override
				public void run() {

					UpdateMaintenancePopUp(maintenanceInfo);
					// Redraws and reposts itself every second; UpdateMaintenancePopUp returns at
					// once while popupWindow is null.
					maintenanceUpdateHandler.postDelayed(maintenanceUpdateRunnable, 1 * 1000);
				}
			};
			maintenanceCheckHandler.postDelayed(maintenanceCheckRunnable, 1 * 1000);
			maintenanceUpdateHandler.postDelayed(maintenanceUpdateRunnable, 1 * 1000);
		}

		UpdateMaintenancePopUp(maintenanceInfo);
	}

	/**
	 * Splits the time left into whole hours, minutes within the hour and seconds within the
	 * minute. For example, 3,725,000 ms gives 1 h, 2 min and 5 s but shows only hours and minutes,
	 * because seconds appear only under one hour; 65,000 ms shows 1 min and 5 s.
	 */
	public void UpdateMaintenancePopUp(MaintenanceInfo maintenanceInfo) {
		if (popupWindow == null)
			return;

		long msec = 0;
		if (maintenanceDate != null) {
			Date nowDate = new Date();
			msec = maintenanceDate.getTime() - nowDate.getTime();
		}

		long hours = msec / (60 * 60 * 1000);
		long mins = (msec / (60 * 1000)) % 60;
		long secs = (msec / 1000) % 60;

		StringBuilder realTxt = new StringBuilder();
		// No time left, or no parsed end date, shows the server's message and switches the button
		// to its restart label.
		if (msec <= 0) {
			realTxt.append(maintenanceInfo.getMessage());

			Button updateButton = (Button) popupWindow.getContentView().findViewById(R.id.button_maintenance_popup);
			updateButton.setText(getString(R.string.text_maintenance_button_restart));
		} else {
			if (hours > 0)
				realTxt.append(hours + "시간 ");
			if (mins > 0)
				realTxt.append(mins + "분 ");
			if (secs > 0 && hours == 0)
				realTxt.append(secs + "초 ");

			realTxt.append("남았습니다.");

			Button updateButton = (Button) popupWindow.getContentView().findViewById(R.id.button_maintenance_popup);
			updateButton.setText(getString(R.string.text_maintenance_button));
		}

		TextView popupRealTxt = (TextView) popupWindow.getContentView().findViewById(R.id.popup_maintenance_realtext);
		popupRealTxt.setText(realTxt.toString());
	}

	/**
	 * Refreshes the md_ fields from the stored login JSON, then opens the launcher's account
	 * binding screen for md_inmd. Unlike the login launches, it leaves tryRalviTecLogin as it is.
	 */
	public void bindID() {
		try {
			try {
				String md_JsonStr = SettingsUtils.readFileData(this);
				JSONObject json = new JSONObject(md_JsonStr);

				md_inmd = json.getString("inmd");
				md_Guest = json.getString("isGuest");
				md_appKey = json.getString("appKey");
				md_masterID = json.getString("master_id");
			} catch (Exception ex) {
				Log.d("LorreRel PlaypassSDK", "BindID Catch Exception with : " + ex);
				finish();
			}

			PlaySdkLauncher.startBindIdActivity(
					CabalActivity.this,
					CabalActivity.s_PartnerCode,    //파트너 코드
					CabalActivity.s_ServiceID,    //서비스 ID
					CabalActivity.s_SecretKey,     // 시크릿 키
					CabalActivity.s_Theme,
					md_inmd,
					null,
					CabalActivity.s_Server);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The id arrives as text and must parse as an int; otherwise NumberFormatException reaches the
	 * caller.
	 */
	public void delLocalPushNotification(String typeid) {
		final LorreRelCore lorreRelCore = LorreRelCore.getInstance();
		lorreRelCore.cancelLocalPush(this, Integer.parseInt(typeid));
	}

	/**
	 * Links the current account to another provider on the UI thread and reports AccountSyncResult
	 * to the engine: ok on success, mismatch on error, error on cancel.
	 */
	public void doLinkAccount(final LoginProvider provider) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().linkAccount(CabalActivity.this, provider, new app.login.LoginCallback<UserInfo>() {
					@Override
					public void onCancel() {
						Log.v("LorreRel", "sync onCancel");
						CabalJNI.CallVoidFuncS("AccountSyncResult", "error");
					}

					@Override
					public void onError(ApiError error) {
						Log.v("LorreRel", "sync onFailure" + error);
						CabalJNI.CallVoidFuncS("AccountSyncResult", "mismatch");
					}

					@Override
					public void onSuccess(UserInfo userInfo) {
						Log.v("LorreRel", "sync onSuccess");
						CabalJNI.CallVoidFuncS("AccountSyncResult", "ok");
					}
				});
			}
		});
	}

	/**
	 * The LoginRunnable runs on the UI thread, and its LoginCallback reports the outcome to the
	 * engine.
	 */
	public void doLogin(final LoginProvider provider) {
		runOnUiThread(new LoginRunnable(this, provider));
	}

	public String getFilesDirPath() {
		return getFilesDir().getAbsolutePath();
	}

	/**
	 * True only when Firebase has a current user and a Google account is signed in. It needs
	 * onCreate to have assigned firebaseAuth.
	 */
	public boolean isGooglePlaySigned() {
		if (firebaseAuth.getCurrentUser() != null) {
			if (GoogleSignIn.getLastSignedInAccount(this) != null) {
				return true;
			}
		}
		return false;
	}

	public void loginApple() {
		Log.v("LorreRel", "called loginApple");
		doLogin(LoginProvider.APPLE);
	}

	/**
	 * Only clears the launcher-login flag; nothing is reported to the engine.
	 */
	public void loginCallBackFailed() {
		tryRalviTecLogin = false;
		Log.d("LorreRel PlaypassSDK", "loginCallBackFailed");
	}

	// 로그인 성공
	public void loginCallBackSuccess(String CB) {
		// Cleared before CheckLogin so that a later onResume does not process the same result
		// again.
		tryRalviTecLogin = false;
		Log.d("LorreRel PlaypassSDK", "loginCallBackSuccess");
		CheckLogin(CB);
	}

	public void loginFacebook() {
		Log.v("LorreRel", "called loginFacebook");
		doLogin(LoginProvider.FACEBOOK);
	}

	public void loginGoogle() {
		Log.v("LorreRel", "called loginGoogle");
		doLogin(LoginProvider.GOOGLE);
	}

	public void loginGuest() {
		Log.v("LorreRel", "called loginGuest");
		doLogin(LoginProvider.GUEST);
	}

	public void loginOneStore() {
	}

	public void loginThirdParty() {
		Log.v("LorreRel PlaypassSDK", "called loginPlaypassSDK");
		RalvitecLogin();
	}

	/**
	 * Resets the launcher login file through SettingsUtils before the LoginManager sign-out. Only
	 * a successful sign-out reaches the engine, as GooglePlaySyncResult signout; errors are just
	 * logged.
	 */
	public void logout() {
		Log.v("CABAL", "called logout");
		SettingsUtils.createEmptyFile(CabalActivity.this);

		LoginManager.getInstance().logout(CabalActivity.this, new SuccessCallback() {
			@Override
			public void onError(ApiError error) {
				Log.v("LorreRel", "logout Fail" + error.getMessage());
			}

			@Override
			public void onSuccess() {
				Log.v("LorreRel", "logout Success");
				CabalJNI.CallVoidFuncS("GooglePlaySyncResult", "signout");
			}
		});
	}

	/**
	 * The text travels in a Bundle to toaster, so the toast shows on that handler's thread even
	 * when native code calls from elsewhere.
	 */
	public void makeToast(String message) {
		Message m = toaster.obtainMessage();
		Bundle b = new Bundle();

		b.putString("msg", message);
		m.setData(b);

		toaster.sendMessage(m);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each result goes to LoginManager first and then to LorreRelCore, so that flows either of
		// them started through this activity can finish.
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("LORREREL", "onActivityResult");
		LoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
		LorreRelCore.getInstance().onActivityResult(requestCode, resultCode, data);
		Log.v("LORREREL", "requestCode : " + String.valueOf(requestCode) + " resultCode : " + String.valueOf(resultCode));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before SDLActivity.onCreate: consent database, core SDK, crash log, login channels,
		// fonts, internal config and fullscreen flags. After it comes auto login by the last login
		// type, the purchase listener, the consent dialog if needed, and Firebase.
		Log.v("AppCheck", "kor");
		agree_db = new AgreeDbHelper(this, "agree.db", null, 1);

		LorreRelCore.getInstance().setup(getApplicationContext());

		CrashLog.init(this.getApplication());
		CrashLog.log("app start");

		LoginManager.getInstance().addChannel(CabalActivity.this, LoginProvider.GOOGLE, new GoogleSignInProvider());
		LoginManager.getInstance().addChannel(CabalActivity.this, LoginProvider.FACEBOOK, new FacebookLoginProvider());
		LoginManager.getInstance().addChannel(CabalActivity.this, LoginProvider.APPLE, new AppleSignInProvider());
		LoginManager.getInstance().setGpgEnabled(true);
		Log.v("LORREREL", "ChnnelSeupEnd");

		fontBold = Typeface.createFromAsset(this.getAssets(), "fonts/spoqabold.ttf");
		fontMedium = Typeface.createFromAsset(this.getAssets(), "fonts/spoqaregular.ttf");

		File internalFile = new File(InternalConfig.getBaseDir(), "internal.xml");
		InternalConfig.getInstance().load(internalFile);

		// The immersive flags need API 19. The listener applies them again whenever a visibility
		// change arrives without the fullscreen bit.
		if (CabalLauncherActivity.apiLevel >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
					}
				}
			});
		}

		super.onCreate(savedInstanceState);
		// THIRDPARTYSDK goes through the launcher, any other stored provider logs in again through
		// LoginManager, and NONE asks the engine for a new login with LoginEGMPNew.
		LoginProvider lastLoginType = LoginManager.getInstance().getLastLoginType();

		// Cleared before the branch, so only CheckAutoLogin can leave it set for the onResume that
		// follows.
		tryRalviTecLogin = false;

		if(lastLoginType == LoginProvider.THIRDPARTYSDK) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// Extras mean the launcher restarted this activity with its result. Keys 1 and 2 both
			// pass loginCallBack on to CheckLogin, while a missing key reads as 0 and counts as
			// failure; with no extras, the stored login file is tried.
			if (bundle != null) {
				int key = bundle.getInt("LOGIN_INT_KEY");
				String loginCallBack = bundle.getString("loginCallBack");
				if (key == 1) {
					Log.d("LorreRel PlaypassSDK", "Auto Login Action Key 1");
					loginCallBackSuccess(loginCallBack);
				} else if (key == 2) {
					Log.d("LorreRel PlaypassSDK", "Auto Login Action Key 2");
					loginCallBackSuccess(loginCallBack);
				} else {
					loginCallBackFailed();
				}
			} else {
				CheckAutoLogin();
			}
		} else if (lastLoginType != LoginProvider.NONE) {
			// Reuses the last provider. Success reports LoginEGMP with that provider's name, and
			// errors become a block message.
			LoginManager.getInstance().login(this, lastLoginType, new LoginStatusCallback<UserInfo>() {
				@Override
				public void onCancel() {
					Log.v("LorreRel", "autoLogin onCancel");
				}

				@Override
				public void onError(ApiError error) {
					Log.v("LorreRel", "autoLogin onFailure");
					CabalJNI.SetBlockMessage(error.getMessage(), " ");
				}

				@Override
				public void onSuccess(UserInfo userInfo) {
					Log.v("LorreRel", "autoLogin onSuccess");
					CabalJNI.CallVoidFuncSSS("LoginEGMP", CovertLoginTypeToString(lastLoginType), userInfo.getMemberId(), userInfo.getToken());
				}

				@Override
				public void onMaintenance(MaintenanceInfo maintenanceInfo) {
					ShowMaintenancePopUp(maintenanceInfo);
				}

				@Override
				public void onAppStatus(MaintenanceInfo maintenanceInfo) {
					ShowAPKUpdatePopUp();
				}
			});
		} else {
			Log.v("LorreRel", "autoLogin FirstLogin");
			CabalJNI.CallVoidFunc("LoginEGMPNew");
		}

		// Errors send an empty PaymentPurchaseResult, and cancellations send nothing to the
		// engine.
		LorreRelCore.getInstance().setPurchaseListener(new PurchaseListener<PurchaseResult>() {
			@Override
			public void onError(ApiError error) {
				Log.v("LorreRel", "Purchase onFailure" + error);
				CabalJNI.CallVoidFuncS("PaymentPurchaseResult", "");
			}

			@Override
			public void onCancelled() {

				Log.v("LorreRel", "Purchase onCancel");
			}

			@Override
			public void onSuccess(final PurchaseResult data) {
				Log.v("LorreRel", "Purchase onSuccess productId" + data.getProductId());
				Log.v("LorreRel", "Purchase onSuccess UniquId" + data.getUniqueId());

				Map<String, Object> eventValue = new HashMap<String, Object>();

				// getPrice must hold a plain number such as 4.99 here, since Double.parseDouble
				// rejects currency signs and separators.
				eventValue.put("af_revenue", Double.parseDouble(data.getPrice()));
				eventValue.put("af_currency", data.getCurrency());
				eventValue.put("af_quantity", 1);
				eventValue.put("af_content_id", data.getProductId());
				eventValue.put("order_id", data.getUniqueId());
				eventValue.put("af_receipt_id", data.getOrderId());

				AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_purchase", eventValue, new AppsFlyerRequestListener() {
					@Override
					public void onSuccess() {
						Log.d("CABAL", "Event sent successfully");
					}

					@Override
					public void onError(int errorCode, @NonNull String errorDesc) {
						Log.d("CABAL", "Event failed to be sent:\n" +
								"Error code: " + errorCode + "\n" +
								"Error description: " + errorDesc);
					}
				});

				// The engine receives the unique id and product id without waiting for the
				// AppsFlyer outcome, which arrives later through the listener.
				CabalJNI.CallVoidFuncSS("PaymentPurchaseResultWithProductID", data.getUniqueId(), data.getProductId());
			}
		});
		Log.v("LORREREL", "PurchaseLisnerEnd");


		// State 0 means no consent is stored. An error finishes the activity stack and exits, and
		// success saves state 1 only when normal push is accepted, so declining push brings the
		// dialog back on the next launch.
		if (agree_db.getAgreeState() == 0) {

			ConsentOptions options = new ConsentOptions();
			options.setTermsUrl("https://www.publisher.example/en-ph/terms-of-service/");
			options.setPrivacyUrl("https://www.publisher.example/en-ph/privacy-policy/");

			LorreRelCore.getInstance().showAgreeDialog(
					this,
					options,
					new Callback<ConsentResult>() {

						@Override
						public void onError(ApiError error) {
							// 실패
							Log.v("LorreRel", "Argree onFailure" + error);
							mSingleton.finishAffinity();
							System.exit(0);
						}

						@Override
						public void onSuccess(ConsentResult result) {
							// 성공
							Log.v("LorreRel", "Argree onSuccess");
							if (result.isNormalPush() == true) {
								Log.v("LorreRel", "Argree isAgree");
								agree_db.setAgreeState(1);
							}

							// Both push settings follow the dialog's choices, and their results
							// are ignored.
							LorreRelCore.getInstance().setPushEnabled(result.isNormalPush(), new SuccessCallback() {
								@Override
								public void onSuccess() {
								}

								@Override
								public void onError(ApiError error) {
								}
							});

							LorreRelCore.getInstance().setNightPushEnabled(result.isNightPush(), new SuccessCallback() {
								@Override
								public void onSuccess() {
								}

								@Override
								public void onError(ApiError error) {
								}
							});

						}
					}
			);

		}
		// Assigned last, so isGooglePlaySigned needs onCreate to have finished.
		firebaseAuth = FirebaseAuth.getInstance();
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the database and the SDKs after SDLActivity's teardown, then kills the process,
		// so static state such as isSetCurrency starts fresh on the next launch.
		super.onDestroy();
		agree_db.close();
		LorreRelCore.getInstance().release();
		LoginManager.getInstance().onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The UUID is created once per call, when the Runnable is built, and becomes the purchase's
	 * unique id. The purchase starts on the UI thread, and its result comes back through the
	 * listener set in onCreate.
	 */
	public void paymentBuyItem(final String productId) {
		Log.v("LorreRel", "BuyItem : " + productId);
		runOnUiThread(new Runnable() {
			String uniqueId = UUID.randomUUID().toString();

			@Override
			public void run() {
				Log.v("LorreRel", "UID UniqueId: " + uniqueId);
				LorreRelCore.getInstance().purchase(productId, uniqueId);
			}
		});
		Log.v("LorreRel", "BuyItem end: " + productId);
		this.paymentToken = productId;
	}

	/**
	 * Answers the engine's price query for one slot. SetItemCost gets the price of productId, or
	 * error when the list is null or has no such product; before that, the first item's currency
	 * is sent once per process.
	 */
	public void paymentGetCost(final int index, final String productId) {
		ArrayList<PurchaseDetailList.Item> itemList = LorreRelCore.getInstance().getPurchaseDetailList();

		if (itemList != null) {
			Log.v("LorreRel", "not null" + Integer.toString(itemList.size()));

			if (!isSetCurrency && !itemList.isEmpty()) {
				PurchaseDetailList.Item eachItem = itemList.get(0);
				Log.v("LorreRel", "currency : " + eachItem.getCurrency());
				CabalJNI.SetCurrency(eachItem.getCurrency());
				isSetCurrency = true;
			}

		} else {
			Log.v("LorreRel", "null");
		}
		boolean isError = true;
		if (itemList != null) {
			for (PurchaseDetailList.Item eachItem : itemList) {
				Log.v("LorreRel", "paymentGetCost_eachItem" + eachItem.getProductId() + eachItem.getPrice());
				if (eachItem.getProductId().equals(productId)) {
					isError = false;
					// Drops the first character and every comma, so a price of $1,299.00 becomes
					// 1299.00. A duplicate product id calls SetItemCost once per match.
					String price = "" + eachItem.getPrice().substring(1, eachItem.getPrice().length()).replace(",", "");
					CabalJNI.SetItemCost(index, price);
				}
			}
		}
		if (isError) {
			CabalJNI.SetItemCost(index, "error");
		}
	}

	/**
	 * Reads the linked providers on the UI thread and sends them to the engine as a JSON array
	 * string.
	 */
	public void requestLinkedSocialService() {
		Log.v("Snake", "sync requestLinkedSocialService");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONArray providers = LoginManager.getInstance().getLinkedProviders();
				Log.v("Snake", "run requestLinkedSocialService" + providers.toString());
				CabalJNI.CallVoidFuncS("RequestLinkedSocialServiceResult", providers.toString());
			}
		});
	}

	/**
	 * The engine learns only true or false through NotyCouponRequest; the error or result text is
	 * just logged.
	 */
	public void resisterCoupon(String couponId) {
		Log.v("LorreRel", "couponId : " + couponId);

		LorreRelCore.getInstance().redeemCoupon(couponId, new Callback<String>() {
			@Override
			public void onError(ApiError error) {
				// 실패
				Log.v("LorreRel", "resisterCoupon onFailure : " + error);
				CabalJNI.NotyCouponRequest(false);
			}

			@Override
			public void onSuccess(String result) {
				// 성공
				Log.v("LorreRel", "resisterCoupon onSuccess : " + result);
				CabalJNI.NotyCouponRequest(true);
			}
		});
	}

	// 게임 로그를 로그 서버로 전송
	private class SendLogTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Fields default to empty text and 0. Parsing stops at the first exception, so a missing
		 * key leaves that field and every later one at its default.
		 */
		String logType = "";
		int version;
		int svrGroup;
		int channel;
		int charId;
		int worldId;
		int dungeonId;
		String pos = "";
		/**
		 * Eight slots, always sent as context1 to context8, with unused ones sent as empty
		 * strings. A ninth entry or a non-string entry throws, which leaves version and the later
		 * numbers at 0.
		 */
		String[] contexts = {"", "", "", "", "", "", "", ""};

		public SendLogTask(String jsonStr) {
			// Parses on the calling thread; a failure is only logged, and the task still runs with
			// whatever was read.
			try {
				JSONObject jsonObject = new JSONObject(new JSONTokener(jsonStr));

				logType = jsonObject.getString("logType");

				pos = jsonObject.getString("pos");

				JSONArray arrayContexts = jsonObject.getJSONArray("context");
				for (int i = 0; i < arrayContexts.length(); ++i) {
					contexts[i] = (String) arrayContexts.get(i);
				}

				version = jsonObject.getInt("version");

				svrGroup = jsonObject.getInt("svrgroup");
				channel = jsonObject.getInt("channel");
				charId = jsonObject.getInt("charId");

				worldId = jsonObject.getInt("worldId");
				dungeonId = jsonObject.getInt("dungeonId");
			}
			catch (JSONException e) {
				Log.e("CABAL", "SendLogTask JSONException : " + e.toString());
				e.printStackTrace();
			}
			catch (Exception e) {
				Log.e("CABAL", "SendLogTask Exception : " + e.toString());
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Builds a URL-encoded form body in fixed order: logtype, version, a fixed nationcode,
			// device IP, OS release, local time, server group, channel, character, world, dungeon,
			// position and contexts. The numbers are appended unencoded because digits need no
			// escaping.
			HttpURLConnection conn = null;

			try {
				StringBuffer parameterBuf = new StringBuffer();
				parameterBuf.append(URLEncoder.encode("logtype", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(URLEncoder.encode(logType, "UTF-8"));

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("version", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(version);

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("nationcode", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(URLEncoder.encode("cm.android", "UTF-8"));

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("ipaddress", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(URLEncoder.encode(getDeviceIpAddress(), "UTF-8"));

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("osinfo", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8"));

				long now = System.currentTimeMillis(); // 현재시간 받아오기
				Date date = new Date(now); // Date 객체 생성
				SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("logtime", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(URLEncoder.encode(sdfNow.format(date), "UTF-8"));

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("svrgroup", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(svrGroup);

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("channel", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(channel);

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("charid", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(charId);

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("wid", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(worldId);

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("dgid", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(dungeonId);

				parameterBuf.append("&");
				parameterBuf.append(URLEncoder.encode("pos", "UTF-8"));
				parameterBuf.append("=");
				parameterBuf.append(URLEncoder.encode(pos, "UTF-8"));

				for (int i = 0; i < contexts.length; ++i) {
					parameterBuf.append("&");
					parameterBuf.append(URLEncoder.encode("context" + (i + 1), "UTF-8"));
					parameterBuf.append("=");
					parameterBuf.append(URLEncoder.encode(contexts[i], "UTF-8"));
				}

				URL url = new URL("http://rpt.gamelog.example/api/logs");

				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Accept-Charset", "UTF-8");
				conn.setRequestProperty("Context_Type", "application/x-www-form-urlencoded;cahrset=UTF-8");
				// Only connecting is limited to 2000 ms; no read timeout is set here.
				conn.setConnectTimeout(2000);

				String parameter = parameterBuf.toString();

				OutputStream os = conn.getOutputStream();
				os.write(parameter.getBytes("UTF-8"));
				os.flush();
				os.close();

				// Asking for the response code sends the body and waits for the reply. A non-200
				// status, like any I/O failure, is only logged, and the finally block disconnects
				// whenever a connection was opened.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e("CABAL", "SendLogTask::doInBackground " + "HttpURLConnection Response " + conn.getResponseCode() + " : " + conn.getResponseMessage());
				}
			}
			catch (UnsupportedEncodingException e) {
				Log.e("CABAL", "SendLogTask::doInBackground " + "UnsupportedEncodingException : " + e.toString());
				e.printStackTrace();
			}
			catch (MalformedURLException e) {
				Log.e("CABAL", "SendLogTask::doInBackground " + "MalformedURLException : " + e.toString());
				e.printStackTrace();
			}
			catch (IOException e) {
				Log.e("CABAL", "SendLogTask::doInBackground " + "IOException : " + e.toString());
				e.printStackTrace();
			}
			finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * Each call starts a new AsyncTask; execute uses the platform's serial executor, so logs go
	 * out one at a time in call order.
	 */
	public void sendLog(String jsonStr) {
		new SendLogTask(jsonStr).execute();
	}

	/**
	 * Schedules a local push from the Time, Title and Message text fields and returns the id given
	 * by scheduleLocalPush, or -1 when parsing or scheduling throws.
	 */
	public int setLocalPushNotification(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(new JSONTokener(jsonStr));

			String mTime = jsonObject.getString("Time");
			String mTitle = jsonObject.getString("Title");
			String mMessage = jsonObject.getString("Message");

			RequestTask request = new RequestTask(this);
			request.setTitle(mTitle);
			request.setMessage(mMessage);
			request.setTime(mTime);
			request = request.build();
			return LorreRelCore.getInstance().scheduleLocalPush(request);
		}
		catch (JSONException e) {
			Log.e("CABAL", "setLocalPushNotification JSONException : " + e.toString());
			e.printStackTrace();
		}
		catch (Exception e) {
			Log.e("CABAL", "setLocalPushNotification Exception : " + e.toString());
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Opens the core notice dialog in forced mode on the UI thread; link clicks do nothing, and
	 * exceptions are printed rather than passed on.
	 */
	public void showNotice(String jsonStr) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean isForce = true;
					LorreRelCore.getInstance().showNotice(CabalActivity.this, isForce, new NoticeDialog.Listener() {
						@Override
						public void onLinkClicked(String url) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens url in the core web view with a close button, on the UI thread.
	 */
	public void showWebViewReal(String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean showCloseButton = true;
				LorreRelCore.getInstance().openWebViewWithBack(CabalActivity.this, url, showCloseButton);
			}
		});
	}

	public void successGetUserProfile() {
		checkBlockUser();
	}

	public void syncApple() {
		doLinkAccount(LoginProvider.APPLE);
	}

	public void syncFacebook() {
		Log.v("LorreRel", "called syncFacebook");
		doLinkAccount(LoginProvider.FACEBOOK);
	}

	public void syncGoogle() {
		Log.v("LorreRel", "called syncGoogle");
		doLinkAccount(LoginProvider.GOOGLE);
	}

	public void syncGooglePlay() {
		doLinkAccount(LoginProvider.GOOGLEPLAY);
	}

	/**
	 * Third-party linking goes through the launcher's binding screen rather than
	 * LoginManager.linkAccount.
	 */
	public void syncThirdParty() {
		bindID();
	}

	/**
	 * Sends one AppsFlyer event named TypeName. An empty ParaName sends no values; otherwise one
	 * value goes under ParaName, kept as text when TypeValue is String and parsed as an int for
	 * any other type, so Value 12 with TypeValue Int logs the number 12. A missing key or a
	 * non-integer Value is logged and no event is sent.
	 */
	public void trackAppsFlyerEvent(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(new JSONTokener(jsonStr));

			String typeName = jsonObject.getString("TypeName");
			String paraName = jsonObject.getString("ParaName");
			String typeValue = jsonObject.getString("TypeValue");
			String value = jsonObject.getString("Value");

			AppsFlyerRequestListener callWithRequestTimestamp = new AppsFlyerRequestListener() {
				@Override
				public void onSuccess() {
					Log.d("CABAL", "Event sent successfully");
				}

				@Override
				public void onError(int errorCode, @NonNull String errorDesc) {
					Log.d("CABAL", "Event failed to be sent:\n" +
							"Error code: " + errorCode + "\n" +
							"Error description: " + errorDesc);
				}
			};

			if (paraName.isEmpty()) {
				AppsFlyerLib.getInstance().logEvent(this, typeName, null, callWithRequestTimestamp);
			} else {
				Map<String, Object> eventValue = new HashMap<String, Object>();

				if (typeValue.equals("String")) {
					eventValue.put(paraName, value);
				} else {
					eventValue.put(paraName, Integer.parseInt(value));
				}

				AppsFlyerLib.getInstance().logEvent(this, typeName, eventValue, callWithRequestTimestamp);
			}
		}
		catch (JSONException e) {
			Log.e("CABAL", "trackAppsFlyerEvent JSONException : " + e.toString());
			e.printStackTrace();
		}
		catch (Exception e) {
			Log.e("CABAL", "trackAppsFlyerEvent Exception : " + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// The engine hears of the pause only after OpenMPSDK has marked the session open.
		super.onPause();
		if (mpSDKOpen) {
			CabalJNI.CallVoidFunc("OnCabalActivityPause");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LorreRelCore.getInstance().onResume(this);

		Log.v("LorreRel PlaypassSDK", "onResume()");

		// A launcher screen opened by AutoLogin, RalvitecLogin or CheckAutoLogin has returned.
		// Non-empty file text goes to CheckLogin through loginCallBackSuccess, and empty text
		// counts as failure.
		if (tryRalviTecLogin) {
			Log.v("LorreRel PlaypassSDK", "Login Result");

			try {
				String loginResult = SettingsUtils.readFileData(this);
				if (loginResult.isEmpty() == false) {
					loginCallBackSuccess(loginResult);
				} else {
					loginCallBackFailed();
				}

			} catch (Exception ex) {
				Log.v("LorreRel PlaypassSDK", ex.getMessage());
			}

			// Cleared even when reading throws, so each launcher return is handled once.
			tryRalviTecLogin = false;
		}
	}

	/**
	 * Starts the socket manager and the core SDK before telling the engine, on each start whatever
	 * the value of mpSDKOpen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		SocketManager.getInstance().start();

		LorreRelCore.getInstance().onStart(this);
		CabalJNI.CallVoidFunc("OnCabalActivityStart");
	}

	public void checkBlockUser() {

	}

	public void paymentRestore() {

	}

	private void RequestAutoRefundList() {

	}

	private void signOutGameAccount() {

	}

	public void checkMaintenance() {

	}

	public void resetSubPassword() {

	}

	public void revokeAccount() {

	}

	public void signInAsGuest() {

	}

	public void showCSCenter(final String userid) {
	}

	public void showMPSDKWebView(final String url) {
	}

	public void showMPSDKWebViewVertical(final String url) {
	}

	public void showNoticeForce(final String url) {
	}

	public void signInGooglePlay() {
	}

	public void signOutGooglePlay() {
	}

	/**
	 * The engine is told before SDLActivity's own onStop, and the socket manager stops last, the
	 * reverse of onStart.
	 */
	@Override
	public void onStop() {
		if (mpSDKOpen == true) {
			CabalJNI.CallVoidFunc("OnCabalActivityStop");
		}
		super.onStop();
		SocketManager.getInstance().stop();
	}

	/**
	 * Applies the immersive flags again each time the window gains focus.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (CabalLauncherActivity.apiLevel >= android.os.Build.VERSION_CODES.KITKAT) {
			if (hasFocus) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			}
		}
		// The update popup appears on a focus change only when mpSDKFail is set, mpSDKDie is not,
		// and no maintenance end date is known.
		if (mpSDKFail && mpSDKDie == false) {
			if (maintenanceDate == null) {
				ShowAPKUpdatePopUp();
			}
		}
	}

	public void OnLog(String logString) {
	}

	public int SendPacket(byte[] data) {
		return 0;
	}

	public  void printLog(String str) {
	}

}
