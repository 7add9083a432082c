/*
 * Completes a Google sign-in against the portal server using profile and game settings passed as
 * intent extras. onCreate stores the extras in static fields, picks a themed layout and base URL,
 * shows the requested action in a toast, and calls submitLogin. submitLogin signs a GGLOGIN
 * request with an MD5 key and posts it through a GoogleLoginTask, whose reply returns on the UI
 * thread to handleLoginResponse. That method adds appKey and login flags to the JSON reply, then
 * saves it, hands it back to the caller's intent, or records an error with finishWithError. Once
 * the reply parses, it ends with a toast naming the outcome.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class GoogleActivity extends Activity {

	/**
	 * Root URL for the login post. onCreate chooses it from serverType and gameId, and postToPath
	 * appends a path to it.
	 */
	String baseUrl;

	/**
	 * Device id plus timestamp, set in submitLogin so handleLoginResponse can add it to the saved
	 * result.
	 */
	private String appKey;

	////////////// UnityPacket //////////////
	public static String theme;
	/**
	 * These are static, so values persist across instances and are replaced only when the intent
	 * has extras. fallbackTheme is defaulted to "Light" only while it is null.
	 */
	public static String gameId, secretKey, serverType, fallbackTheme;
	//////////////Google Login /////////////////////////
	public static String ggId, email, verifiedEmail, name, givenName, familyName, link, picture, gender,
			locale ,mobile,mobileCountry,mobileStatus,accessToken;
	/**
	 * action comes from the md_action extra and is used only in the opening toast. response keeps
	 * the last raw reply from the background task.
	 */
	public static String  themeSuffix,response,action;
	RelativeLayout loadingFrame;
	/**
	 * Emptied by onPostExecute; the reply is handled only once no task is left in the list.
	 */
	List<GoogleLoginTask> pendingTasks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra leaves its static null. The Google name fields are stored exactly as
		// received, with no escaping step.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			extras.getString("md_partnerCode");
			gameId = extras.getString("md_serviceID");
			secretKey = extras.getString("md_secretKey");
			theme = extras.getString("md_theme");
			extras.getString("md_scenename");
			serverType = extras.getString("md_serverType");
			action = extras.getString("md_action");

			ggId = extras.getString("g_GGID");
			email = extras.getString("g_email");
			verifiedEmail = extras.getString("g_verified_email");
			name = extras.getString("g_name");
			givenName = extras.getString("g_given_name");
			familyName = extras.getString("g_family_name");
			link = extras.getString("g_link");
			picture = extras.getString("g_Picture");
			gender = extras.getString("g_gender");
			locale = extras.getString("g_locale");
			mobile = extras.getString("g_mobile");
			mobileCountry = extras.getString("g_mobile_country");
			mobileStatus = extras.getString("g_mobile_status");
			accessToken = extras.getString("g_access_token");
			extras.getString("g_ipAddress");

		}

		// Only the exact string "Light" gives the "l" layout; every other value, including
		// "light", gives "d".
		if(theme.equals("Light")){
			themeSuffix = "l";
		}else{
			themeSuffix = "d";
		}
		// The activity_autologin_ layout is resolved by name at run time, so its presence is
		// checked only when this line runs.
		setContentView(getResources().getIdentifier("layout/activity_autologin_" + themeSuffix, "layout", getPackageName()));
		RelativeLayout containerLayout = (RelativeLayout)findViewById(getResources().getIdentifier("layout/activity_autologin_" + themeSuffix, "layout", getPackageName()));
		SettingsUtils.applySavedLanguage(this);

		ImageView backgroundImageView = (ImageView) this.findViewById(ViewIds.mainBackground);

		loadingFrame = (RelativeLayout) this.findViewById(ViewIds.frame_loading);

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

		pendingTasks = new ArrayList<GoogleLoginTask>();

		int rotation = getResources().getConfiguration().orientation;

		if (fallbackTheme == null) {
			fallbackTheme = "Light";
		}
		// Shows the raw md_action value, which reads "Action is : null" when the extra is absent.
		Toast.makeText(this, "Action is : "+action,
				Toast.LENGTH_LONG).show();
		ThemeColors.applyTheme(fallbackTheme);

		// Posting begins right away; the loading frame is shown by the task's onPreExecute rather
		// than here.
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
	 * Saves a failure record with error_code "ext", blank ids and key, the device id, the current
	 * time, and the reason prefixed with "Google Signin  : ", then closes the activity.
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
			resultObj.put("errorMessage", "Google Signin  : " + error);

		} catch (JSONException e) {
			Log.d("PortalSDK", "Portal ID JSON Exception" + e.getMessage());
			e.printStackTrace();
			finish();
		}
		// Only Errors are caught, not exceptions. The activity is finished in both paths.
		try {
			SettingsUtils.writeFileData(resultObj.toString(), this);
			Log.d("PortalSDK", "Google Signin  : " + error);
			finish();
		} catch (Error e) {
			Log.d("PortalSDK", "Google Signin  Missing or Null Pointer Function On Unity3d");
			finish();
		}
	}

	/**
	 * Builds a GGLOGIN request from the static profile fields, device id, local IP and current
	 * time, signs it, stores appKey, and starts the post.
	 */
	public void submitLogin() {


		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
		String strDate = df.format(c.getTime());
		String uuid = DeviceIdHelper.getDeviceId(this);

		String param_ggId = GoogleActivity.ggId;
		String param_email = GoogleActivity.email;
		String param_verified_email = GoogleActivity.verifiedEmail;
		String param_name = GoogleActivity.name;
		String param_given_name = GoogleActivity.givenName;
		String param_family_name = GoogleActivity.familyName;
		String param_link = GoogleActivity.link;
		String param_picture = GoogleActivity.picture;
		String param_gender = GoogleActivity.gender;
		String param_locale = GoogleActivity.locale;
		String param_mobile = GoogleActivity.mobile;
		String param_mobile_country = GoogleActivity.mobileCountry;
		String param_mobile_status = GoogleActivity.mobileStatus;
		String param_access_token = GoogleActivity.accessToken;
		String param_ipAddress = this.getLocalIpAddress();
		String param_login_date=strDate;
		String param_GameId = GoogleActivity.gameId;
		// The master id uses the device id, not the Google id, e.g. uuid "abc" gives "INGG.abc".
		String param_MasterID = "INGG." + uuid;
		// The device id is joined directly to the time formatted to the second.
		String appKey = uuid + strDate;

		// request signature: the fields joined with ':' followed by the secret key
		String param_key = param_ggId + ":" +param_email + ":" + param_verified_email  + ":" +
				param_name  + ":" + param_given_name + ":" + param_family_name + ":" +
				param_link  + ":" + param_picture + ":" +  param_gender + ":" + param_locale + ":"
				+ param_mobile + ":" + param_mobile_country + ":" + param_mobile_status + ":" + param_access_token + ":" + param_ipAddress + ":" +  strDate + ":"
				+ param_GameId  + ":" + param_MasterID + ":" + appKey + GoogleActivity.secretKey;

		// The signed text holds strDate twice: once as its own field and once inside appKey. The
		// access token is part of the signed text. Any null field appears as the text "null", and
		// secretKey follows appKey with no separator.
		String hexStr = SettingsUtils.md5Hex(param_key);

		// login_date carries the same strDate that was signed, and the secret key is sent only as
		// its digest under "key".
		HashMap params = new HashMap();
		params.put("action", "GGLOGIN");
		params.put("ggID", param_ggId);
		params.put("email", param_email);
		params.put("verified_email", param_verified_email);
		params.put("name", param_name);
		params.put("given_name", param_given_name);
		params.put("family_name", param_family_name);
		params.put("link", param_link);
		params.put("picture", param_picture);
		params.put("gender", param_gender);
		params.put("locale", param_locale);
		params.put("mobile", param_mobile);
		params.put("mobile_country", param_mobile_country);
		params.put("mobile_status", param_mobile_status);
		params.put("access_token", param_access_token);
		params.put("ip_address", param_ipAddress);
		params.put("login_date", param_login_date);
		params.put("gameid", param_GameId);
		params.put("masterid", param_MasterID);
		params.put("appkey", appKey);
		params.put("key", hexStr);

		// Kept for handleLoginResponse, which runs after the background post completes.
		this.appKey = appKey;

		postToPath("", params);

	}
	/**
	 * Parses the reply, reads error_code and adds appKey, isGuest "false" and isLogin "true". A
	 * null reply, text that is not JSON, or a missing error_code ends in finishWithError with the
	 * exception's message, and the method returns before any toast.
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
			finishWithError( e.getMessage());
			return;
		}

		// Holds the outcome text that the final toast and log line show after the switch.
		String message = "Guest Login";

		// Codes 100 and 200 save the reply as "Guest Login", and 201 saves it as "Guest Delete
		// Data"; none of these three finish the activity. Code "0" is success, and every other
		// code records an error.
		switch (error_code) {
			case "100":
				SettingsUtils.writeFileData(result, this);
				message ="Guest Login";
				break;
			case "200":
				SettingsUtils.writeFileData(result, this);
				message ="Guest Login";
				break;
			case "201":
				SettingsUtils.writeFileData(result, this);
				message ="Guest Delete Data";
				break;
			// Shows a long toast here as well as the short one after the switch, so a 20003 reply
			// produces two toasts.
			case "20003":
				message ="Authentication failed with unexpected result.(20003)";
				Toast.makeText(this,"Authentication failed with unexpected result.(20003)",Toast.LENGTH_LONG).show();
				finishWithError(message);
				break;
			// Relaunches PlaySdkLauncher.activity's original intent with the enriched reply as
			// loginCallBack, LOGIN_INT_KEY 1 and the action "CheckLogin", then finishes. The catch
			// handles only Errors.
			case "0":
				try {
					message ="Google Login Success";
					Log.d("PortalSDK", "Google Login Success");
					Intent intent = new Intent(PlaySdkLauncher.activity.getIntent());
					intent.putExtra("loginCallBack", result);
					intent.putExtra("LOGIN_INT_KEY", 1);
					intent.setAction("CheckLogin");
					startActivity(intent);
					this.finish();
				} catch (Error e) {
					message ="Missing or Null Pointer Function On Unity3d";
					Log.d("PortalSDK", message);
					this.finish();
				}
				break;
			// Covers an error_code that is present but empty; a missing key was already caught
			// above.
			case "":
				message = "Authentication failed with unexpected result.";
				finishWithError(message);
				break;

			default: {
				message = "Unexpected data.";
				finishWithError(message);
			}
		}
		// Runs after every case, including success, because finish() does not stop this method
		// from continuing.
		Toast.makeText(this, "Google : "+message,
					   Toast.LENGTH_SHORT).show();
		Log.d("PortalSDK", message);

	}

	/**
	 * submitLogin passes "", so the URL is baseUrl unchanged.
	 */
	public void postToPath(String addr, HashMap params) {
		String url = this.baseUrl + addr;
		executeRequest(url, params);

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
	 * Creates a fresh task for each request, since an AsyncTask can be executed only once.
	 */
	public void executeRequest(String url, HashMap params){
		GoogleLoginTask task = new GoogleLoginTask(url, params);
		task.execute();

	}

	/**
	 * Posts on a background thread and reports the reply on the UI thread, where the loading frame
	 * and handleLoginResponse can touch views.
	 */
	public class GoogleLoginTask extends AsyncTask<String, Integer, String>{
		private String url;
		private HashMap params;

		public GoogleLoginTask(String url, HashMap<String, String> params) {
			this.url = url;
			this.params = params;
		}

		@Override
		public String doInBackground(String... params) {
			// Saves the reply in the shared static response as well as returning it.
			response = HttpPoster.postData(url, this.params);
			return response;
		}

		@Override
		public void onPostExecute(String result) {
			// The reply is handled only once this task's removal leaves the list empty.
			pendingTasks.remove(this);
			if(pendingTasks.size() == 0) {

				loadingFrame.setVisibility(View.GONE);
				handleLoginResponse(result);
			}
		}
		@Override
		public void onPreExecute() {
			// Shows the loading frame on the UI thread before the background post begins.
			loadingFrame.setVisibility(View.VISIBLE);

		}
	}


}
