/*
 * Completes a Facebook sign-in against the portal server for a caller that passes the profile and
 * game settings as intent extras. onCreate copies the extras into static fields, picks a themed
 * layout and a base URL, then calls submitLogin. submitLogin signs the fields with an MD5 key and
 * posts them through a FacebookLoginTask. The reply comes back on the UI thread to
 * handleLoginResponse, which adds appKey and login flags to the JSON and then saves it, hands it
 * back through the caller's intent, or records an error through finishWithError. submitLogin must
 * set appKey before the reply arrives, because handleLoginResponse copies it into the result.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {

	/**
	 * Root URL for login posts. onCreate chooses it from serverType and gameId, and postToPath
	 * appends a path to it.
	 */
	String baseUrl;

	/**
	 * Device id followed by a timestamp, generated in submitLogin and kept so handleLoginResponse
	 * can copy it into the saved result.
	 */
	private String appKey;

	////////////// UnityPacket //////////////
	public static String theme;
	/**
	 * These are static, so their values outlive this activity and carry over to any later
	 * instance. onCreate overwrites them only when the intent has extras. fallbackTheme keeps its
	 * value across launches and is set to "Light" in onCreate only while it is still null.
	 */
	public static String gameId, secretKey, serverType, fallbackTheme;
	//////////////FacebookLogin /////////////////////////
	public static String fbId, fbToken, name, firstName, lastName, link, birthday, gender, email,
			timezone, locale, verify;
	/**
	 * themeSuffix is "l" or "d" and selects the layout variant. response holds the last raw server
	 * reply written by the background task.
	 */
	public static String  themeSuffix,response;
	RelativeLayout loadingFrame;
	/**
	 * onPostExecute removes the finished task from this list and acts on the reply only once the
	 * list is empty.
	 */
	List<FacebookLoginTask> pendingTasks;
	private RelativeLayout processDone;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each extra is read with getString, so a missing key leaves the matching static null. The
		// three name fields pass through PlaySdkLauncher.escapeUnicode before they are stored.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			extras.getString("md_partnerCode");
			gameId = extras.getString("md_serviceID");
			secretKey = extras.getString("md_secretKey");
			theme = extras.getString("md_theme");
			extras.getString("md_scenename");
			serverType = extras.getString("md_serverType");
			extras.getString("md_action");

			fbId = extras.getString("f_FBID");
			fbToken = extras.getString("f_FBToken");
			name = PlaySdkLauncher.escapeUnicode(extras.getString("f_name"));
			firstName = PlaySdkLauncher.escapeUnicode(extras.getString("f_firstName"));
			lastName = PlaySdkLauncher.escapeUnicode(extras.getString("f_lastName"));
			link = extras.getString("f_link");
			birthday = extras.getString("f_birthday");
			gender = extras.getString("f_gender");
			email = extras.getString("f_email");
			timezone = extras.getString("f_timezone");
			locale = extras.getString("f_locale");
			verify = extras.getString("f_verify");
			extras.getString("f_ipAddress");

		}

		// Any theme other than exactly "Light" selects the dark variant, e.g. "light" resolves to
		// activity_face_d.
		if(theme.equals("Light")){
			themeSuffix = "l";
		}else{
			themeSuffix = "d";
		}
		// The layout is looked up by name at run time, so a resource missing under that name is
		// only noticed when this runs, not at build time.
		setContentView(getResources().getIdentifier("layout/activity_face_" + themeSuffix, "layout", getPackageName()));
		RelativeLayout containerLayout = (RelativeLayout)findViewById(getResources().getIdentifier("layout/activity_face_" + themeSuffix, "layout", getPackageName()));;
		SettingsUtils.applySavedLanguage(this);

		ImageView backgroundImageView = (ImageView) this.findViewById(ViewIds.mainBackground);

		loadingFrame = (RelativeLayout) this.findViewById(ViewIds.frame_loading);
		processDone = (RelativeLayout)findViewById(ViewIds.process_done);
		RelativeLayout process_fail = (RelativeLayout)findViewById(ViewIds.process_fail);

		// The on-screen back button records a cancellation through finishWithError, unlike the
		// system back key in onBackPressed, which just finishes.
		Button btn_Back = (Button)findViewById(ViewIds.btn_Back);
		btn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithError("Cancel by user");
			}
		});

		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		if(serverType.equals("Live")) {
			if (gameId.equals("315")){
				baseUrl = "https://api.portal.example:51315/";
			}else if (gameId.equals("312")){
				baseUrl = "https://api.portal.example:51312/";
			}else{
				baseUrl = "https://api.portal.example:50500/";
			}

		}else{
			if (gameId.equals("315")) {
				baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":51315/";
			}else if (gameId.equals("312")){
				baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":51312/";
			}else{
				baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":50500/";
			}

		}

		pendingTasks = new ArrayList<FacebookLoginTask>();

		int rotation = getResources().getConfiguration().orientation;

		// fallbackTheme drives ThemeColors, which is separate from the theme extra that picked the
		// layout.
		if (fallbackTheme == null) {
			fallbackTheme = "Light";
		}

		ThemeColors.applyTheme(fallbackTheme);

		// The login post starts as soon as the activity is created, with no user step before it.
		submitLogin();



	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MainLayoutIds.main, menu);
		return true;

	}

	/**
	 * Writes a failure record for the caller and closes the activity. The record has error_code
	 * "ext", blank ids and key, the device id and the current time, and the reason prefixed with
	 * "Facebook ID : ".
	 */
	public void finishWithError(String error) {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
		String strDate = df.format(c.getTime());
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put("error_code", "ext");
			resultObj.put("inmd", "");
			resultObj.put("master_id", "");
			resultObj.put("user_id", "");
			resultObj.put("uuid", DeviceIdHelper.getDeviceId(this));
			resultObj.put("date", strDate);
			resultObj.put("key", "");
			resultObj.put("isGuest", "false");
			resultObj.put("errorMessage", "Facebook ID : " + error);

		} catch (JSONException e) {
			Log.d("PortalSDK", "Portal ID JSON Exception" + e.getMessage());
			e.printStackTrace();
			finish();
		}
		// Only Errors are caught here, not exceptions. In both paths the activity is finished
		// after the write attempt.
		try {
			SettingsUtils.writeFileData(resultObj.toString(), this);
			Log.d("PortalSDK", "Facebook ID : " + error);
			finish();
		} catch (Error e) {
			Log.d("PortalSDK", "Facebook ID Missing or Null Pointer Function On Unity3d");
			finish();
		}
	}


	/**
	 * Turns the server's JSON reply into an outcome. A null reply, text that is not JSON, or a
	 * reply without error_code throws inside the try and ends in finishWithError("Error Exception
	 * JSONObject"). Otherwise appKey, isGuest "false" and isLogin "true" are added to the reply
	 * before the switch.
	 */
	public void handleLoginResponse(String result) {

		String[] temp_result = new String[0];
		String error_code = "";
		try {
			temp_result = result.split(",");
			JSONObject obj = new JSONObject(result);
			error_code = obj.getString("error_code");
			obj.put("appKey", this.appKey);
			obj.put("isGuest", "false");
			obj.put("isLogin", "true");
			result = obj.toString();

		} catch (Exception e) {
			Log.d("PortalSDK", "Exception with : " + e);
			finishWithError("Error Exception JSONObject");
			return;
		}

		// Codes 100, 200 and 201 save the enriched reply without finishing. Codes 20003, 20901 and
		// 40000, and any code not listed, record an error. Code "0" means success.
		switch (error_code) {
			case "100":
				SettingsUtils.writeFileData(result, this);
				break;
			case "200":
				SettingsUtils.writeFileData(result, this);
				break;
			case "201":
				SettingsUtils.writeFileData(result, this);
				break;
			case "20003":
				finishWithError("20003 Authentication failed , please try again later.");
				break;
			case "20901":
				finishWithError("Authentication failed , please try again later. (" + error_code + ")");
				break;
			case "40000":
				finishWithError("40000 Authentication failed with unexpected result.");
				break;

			// On success this relaunches the intent that PlaySdkLauncher.activity was started
			// with, adding the enriched reply as loginCallBack, LOGIN_INT_KEY 1 and the action
			// "CheckLogin". For example, a reply {"error_code":"0"} arrives there with appKey,
			// isGuest and isLogin added.
			case "0":
				loadingFrame.setVisibility(View.GONE);
				try {
					Intent intent = new Intent(PlaySdkLauncher.activity.getIntent());
					intent.putExtra("loginCallBack", result);
					intent.putExtra("LOGIN_INT_KEY", 1);
					intent.setAction("CheckLogin");
					startActivity(intent);
					Log.d("PortalSDK", "Facebook Login Success.");
					this.finish();
				} catch (Error e) {
					Log.d("PortalSDK", "Exception with : " + e.getMessage());
					this.finish();
				}
				finish();
				break;
			// Reached when error_code is present but empty. A missing key was already handled by
			// the catch above.
			case "":
				finishWithError("Authentication failed with (Null) result.");
				break;

			default: {
				finishWithError("Error : Unexpected data.");
			}
		}

	}

	/**
	 * submitLogin passes "", so the post goes to baseUrl itself.
	 */
	public void postToPath(String addr, HashMap params) {
		String url = this.baseUrl + addr;
		executeRequest(url, params);

	}

	/**
	 * Gathers the static profile fields, device id, local IP and current time into an FBLOGIN
	 * request signed with an MD5 hex key, then starts the background post.
	 */
	public void submitLogin() {
		loadingFrame.setVisibility(View.VISIBLE);
		processDone.setVisibility(View.GONE);

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
		String strDate = df.format(c.getTime());
		String uuid = DeviceIdHelper.getDeviceId(this);
		String param_facebookId = FacebookActivity.fbId;
		String param_facebookToken = FacebookActivity.fbToken;
		String param_name = FacebookActivity.name;
		String param_firstname = FacebookActivity.firstName;
		String param_lastname = FacebookActivity.lastName;

		String param_link = FacebookActivity.link;
		String param_birthday = FacebookActivity.birthday;
		String param_gender = FacebookActivity.gender;
		String param_email = FacebookActivity.email;
		String param_timezone = FacebookActivity.timezone;
		String param_locale = FacebookActivity.locale;
		String param_verify = FacebookActivity.verify;

		String param_ipAddress = this.getLocalIpAddress();
		// The device id is followed directly by the time formatted to the second, so each login
		// made in a different second gets a different appKey.
		String appKey = uuid + strDate;
		String param_GameId = FacebookActivity.gameId;
		// The master id is "INFB." plus the Facebook id, e.g. fbId "123" gives "INFB.123".
		String param_MasterID = "INFB." + param_facebookId;
		// request signature: the fields joined with ':' followed by the secret key
		String param_key = param_facebookId + ":" + param_name + ":" + param_firstname + ":" + param_lastname + ":" + param_link + ":" + param_birthday + ":" + param_gender + ":" +
				param_email + ":" + param_timezone + ":" + param_locale + ":" + param_verify + ":" +
				param_ipAddress + ":" + param_GameId + ":" +
				param_MasterID + ":" +
				appKey + FacebookActivity.secretKey;

		// String concatenation writes any null field as the text "null" in the signed string.
		// appKey is joined to secretKey with no separator. fbToken is sent in the request but is
		// not part of the signed text.
		String hexStr = SettingsUtils.md5Hex(param_key);

		// The secret key itself is not put in the params; only its digest goes out, under "key".
		HashMap params = new HashMap();
		params.put("action", "FBLOGIN");
		params.put("fbid", param_facebookId);
		params.put("FBToken", param_facebookToken);
		params.put("name", param_name);
		params.put("firstname", param_firstname);
		params.put("lastname", param_lastname);
		params.put("link", param_link);
		params.put("birthday", param_birthday);
		params.put("gender", param_gender);
		params.put("email", param_email);
		params.put("timezone", param_timezone);
		params.put("locale", param_locale);
		params.put("verify", param_verify);
		params.put("ip", param_ipAddress);
		params.put("gameid", param_GameId);
		params.put("masterid", param_MasterID);


		params.put("appkey", appKey);
		params.put("key", hexStr);

		// Stored for handleLoginResponse, which runs after the asynchronous post returns.
		this.appKey = appKey;

		postToPath("", params);


		loadingFrame.setVisibility(View.GONE);

	}

	public String getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface i = (NetworkInterface) en.nextElement();
				for (Enumeration en2 = i.getInetAddresses();
					 en2.hasMoreElements(); ) {
					InetAddress ia = (InetAddress) en2.nextElement();
					if (!ia.isLoopbackAddress()) {
						String addrStr = ia.getHostAddress();
						Log.i("ContentValues", "***** IP=" + addrStr);
						return addrStr;
					}
				}
			}
		} catch (SocketException ex) {
                Log.e("ContentValues", ex.toString());
			   }
			return null;
	}

	/**
	 * Each call creates a new task, because an AsyncTask can be executed only once.
	 */
	public void executeRequest(String url, HashMap params){
		FacebookLoginTask task = new FacebookLoginTask(url, params);
		task.execute();

	}


	/**
	 * Runs the HTTP post off the UI thread and delivers the reply back on it. onPreExecute and
	 * onPostExecute touch views, which relies on AsyncTask running them on the UI thread.
	 */
	public class FacebookLoginTask extends AsyncTask<String, Integer, String>{
		private String url;
		private HashMap params;

		public FacebookLoginTask(String url, HashMap<String, String> params) {
			this.url = url;
			this.params = params;
		}

		@Override
		public String doInBackground(String... params) {
			// Writes the shared static response as well as returning it, so the last reply stays
			// readable after the task ends.
			response = HttpPoster.postData(url, this.params);
			return response;
		}

		@Override
		public void onPostExecute(String result) {
			// handleLoginResponse runs only when no other listed task remains.
			pendingTasks.remove(this);
			if(pendingTasks.size() == 0) {

				loadingFrame.setVisibility(View.GONE);
				handleLoginResponse(result);
			}
		}
		@Override
		public void onPreExecute() {
			loadingFrame.setVisibility(View.VISIBLE);

		}
	}


	/**
	 * The system back key closes the activity without writing a result record.
	 */
	@Override
	public void onBackPressed(){
		this.finish();
	}


}
