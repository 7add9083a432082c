/*
 * Signs a user in with an email or phone number plus password, or as a guest, by posting
 * checksum-keyed parameters to a login endpoint and acting on the returned error code. onCreate
 * copies the launch intent's extras into static fields, picks the layout and drawables from a
 * theme prefix and an orientation code, binds widgets and wires listeners, and may start a login
 * at once. login and guestLogin build a parameter map whose "key" is SettingsUtils.md5Hex over
 * colon-joined fields with secretKey appended. post and executeRequest hand that map to a
 * LoginTask, which posts in the background; once the pending list is empty, handleLoginResponse
 * parses error_code, may store the result and reports it. Drawable names are built as "drawable/"
 * + themePrefix + orientationCode + suffix, so onCreate must set both prefixes before any UI
 * method runs.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	// Java reference IDs for widgets

	ImageView mainBackground;
	Button showDataButton;
	TextView signUpLabel;
	TextView forgotPasswordLabel;
	Button backButton, loginButton;
	ImageView borderEmail;
	ImageView borderPhone;
	ImageView borderPassword;
	TextView splitPanelLabel;
	ImageView headerImage;
	ImageView emailIcon;
	ImageView phoneIcon;
	ImageView passwordIcon;
	TextView alertLabel;
	FrameLayout emailInputFrame;
	FrameLayout phoneInputFrame;
	ImageView typeImage;
	TextView emailTypeLabel;
	TextView phoneTypeLabel;
	FrameLayout emailTypeFrame;
	FrameLayout phoneTypeFrame;
	EditText emailField;
	EditText phoneField;
	EditText passwordField;
	TextView detailPageLabel;
	Button alertCloseButton;
	RelativeLayout alertPopup;
	TextView urlCheckLabel;
	TextView guestLoginButton;
	Button guestDeleteButton;
	RelativeLayout loadingFrame;
	ImageView loadingLock;
	/**
	 * Each finished task removes itself here, and a response is only handled once this list is
	 * empty.
	 */
	List<LoginTask> pendingTasks;
	/**
	 * Prefix for every endpoint path given to post. onCreate sets it from serverType, so no
	 * request may start before then.
	 */
	String baseUrl;
	RelativeLayout flagFrame;
	ImageView flagIcon, flagCloseIcon, flagSelectIcon;
	/**
	 * Dialing code put in front of the phone number in login. It starts as "66" and is replaced by
	 * field 0 of the chosen country-list item.
	 */
	String countryCode;

	// Login variables
	public static String partnerCode;
	/**
	 * These statics are filled from intent extras in onCreate. They are shared by all instances,
	 * so with no extras they keep whatever the last launch set.
	 */
	public static String serviceId;
	public static String secretKey;
	/**
	 * Compared against "Light" in onCreate, so it must be non-null by then.
	 */
	public static String themeSetting;
	public static String action;
	public static String serverType;
	public static String defaultTheme;
	/**
	 * "p" in portrait and "l" otherwise, placed right after themePrefix in drawable names; for
	 * example Dark in portrait gives "dp_border_normal".
	 */
	public static String orientationCode;
	/**
	 * Set to "l" or "d" and used as the first letter of layout and drawable names.
	 */
	public static String themePrefix;
	/**
	 * Raw body of the most recent post, written from the background thread of each LoginTask.
	 */
	public static String lastResponse;
	/**
	 * Starts false (phone mode), since boolean fields default to false; only toggleLoginType flips
	 * it.
	 */
	boolean emailLoginMode; // currently using email or phone
	/**
	 * Device id plus a time string from the latest login or guestLogin, which handleLoginResponse
	 * adds to the parsed JSON.
	 */
	private String appKey;

	/**
	 * Compute a SHA digest of each signature of the com.ralvitec.tsm package; the digest is not used.
	 */
	private void checkSignature() {
		// A missing package and a missing digest algorithm are both caught and ignored, so this
		// returns quietly in either case.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.ralvitec.tsm", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A new digest is made for each signature, so each one is hashed on its own.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
	}

	// UI methods

	/**
	 * Show an alert with the provided message.
	 *
	 * @param message alert text
	 */
	public void showAlert(String message) {
		// Extra logging happens only on the "Test" server; serverType must be non-null here.
		if (serverType.equals("Test")) {
			Log.d("PlaypassSDK", "f_AlertMessage :" + message);

		}
		alertLabel.setText(message);
		alertLabel.setVisibility(View.VISIBLE);
		// Only the email and password borders switch to the alert drawable; the phone border keeps
		// its current image.
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderEmail);
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderPassword);

	}

	/**
	 * Only "Light" and "Dark" change anything. Any other value leaves themePrefix and the colors
	 * as they were and is just logged. ThemeColors is updated before applyTheme because applyTheme
	 * reads its color strings.
	 */
	public void changeTheme(String theme) {
		if (theme.equals("Light")) {
			themePrefix = "l";
			ThemeColors.applyTheme(theme);
			applyTheme();
		} else if (theme.equals("Dark")) {
			themePrefix = "d";
			ThemeColors.applyTheme(theme);
			applyTheme();
		}
		Log.d("PlaypassSDK", "f_ChangeTheme Login : " + themePrefix + " " + theme);
	}

	/**
	 * This method switches between email and phone input mode.
	 * it toggles visibility of relative input fields, resets the borders of the shown input fields
	 * and clears the email or phone field being switched to and the password field
	 */
	public void toggleLoginType() {
		// This tests the mode before the flip at the end, so false here means we are switching
		// into email mode.
		if (!emailLoginMode) {
			// Email mode
			emailTypeLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
			phoneTypeLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));
			emailField.setText("");
			passwordField.setText("");
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_typelogin_left", "drawable", typeImage);
			emailInputFrame.setVisibility(View.VISIBLE);
			phoneInputFrame.setVisibility(View.GONE);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderEmail);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderPassword);
			// Entering email mode also hides the country picker overlay and its close icon.
			flagFrame.setVisibility(View.GONE);
			flagCloseIcon.setVisibility(View.GONE);
		} else {
			// Phone mode
			phoneTypeLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
			emailTypeLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));
			phoneField.setText("");
			passwordField.setText("");
			// The right half of the type image marks phone mode, the left half email mode,
			// matching applyTheme.
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_typelogin_right", "drawable", typeImage);
			emailInputFrame.setVisibility(View.GONE);
			phoneInputFrame.setVisibility(View.VISIBLE);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderPhone);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderPassword);
		}
		// Any alert from the previous mode is hidden. The flip comes last so both branches above
		// read the old mode.
		alertLabel.setVisibility(View.GONE);
		emailLoginMode = !emailLoginMode;
	}

	/**
	 * Apply the current theme colors and resources to all UI elements.
	 */
	public void applyTheme() {
		// Update all themed drawable backgrounds and text colors
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + "_bgmaincolor", "drawable", mainBackground);
		// The active login type gets the background color and the matching type image, so a theme
		// change keeps the current selection shown.
		if (emailLoginMode) {
			emailTypeLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
			phoneTypeLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_typelogin_left", "drawable", typeImage);
		} else {
			phoneTypeLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
			emailTypeLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_typelogin_right", "drawable", typeImage);
		}
		loginButton.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
		// The login background is looked up by name with getIdentifier, so it follows both
		// themePrefix and orientationCode.
		loginButton.setBackgroundResource(getResources().getIdentifier("drawable/" + themePrefix + orientationCode + "_login", "drawable", getPackageName()));
		emailField.setTextColor(Color.parseColor(ThemeColors.textColor));
		emailField.setHintTextColor(Color.parseColor(ThemeColors.hintColor));
		phoneField.setTextColor(Color.parseColor(ThemeColors.textColor));
		phoneField.setHintTextColor(Color.parseColor(ThemeColors.hintColor));
		passwordField.setTextColor(Color.parseColor(ThemeColors.textColor));
		passwordField.setHintTextColor(Color.parseColor(ThemeColors.hintColor));
		detailPageLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
		forgotPasswordLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
		signUpLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
		splitPanelLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_ralvitec", "drawable", headerImage);
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_email", "drawable", emailIcon);
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_mobile", "drawable", phoneIcon);
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_pass", "drawable", passwordIcon);
		alertLabel.setBackgroundResource(getResources().getIdentifier("drawable/" + themePrefix + "_bgalertcolor", "drawable", getPackageName()));
		alertLabel.setTextColor(Color.parseColor(ThemeColors.errorColor));
		// All three borders are reset to normal, so a theme change also clears alert borders left
		// by validateInput.
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderEmail);
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderPhone);
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderPassword);
	}

	// Input validation and response handling

	/**
	 * Validate the phone/email and password input fields.
	 *
	 * @return true if validation fails, false if valid
	 */
	public boolean validateInput() {
		// Validate based on login mode (phone or email) and show error if phone/email or password is empty or contains invalid characters
		if (!emailLoginMode
				&& (phoneField.getText().toString().equals("") || passwordField
				.getText().toString().equals(""))) {
			// Checks run in order and stop at the first match: empty fields come first, then phone
			// characters, then password characters. The email text gets no format check here.
			alertLabel
					.setText(getString(StringIds.login_phone_boxempty));
			alertLabel.setVisibility(View.VISIBLE);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderPhone);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderPassword);
			return true;
		} else if (emailLoginMode
				&& (emailField.getText().toString().equals("") || passwordField
				.getText().toString().equals(""))) {
			alertLabel
					.setText(getString(StringIds.login_email_boxempty));
			alertLabel.setVisibility(View.VISIBLE);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderEmail);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderPassword);
			return true;
		} else if (!emailLoginMode
				&& !isValidPhone(phoneField.getText().toString())) {
			alertLabel
					.setText(getString(StringIds.login_phone_failcharacter));
			alertLabel.setVisibility(View.VISIBLE);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderPhone);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderPassword);
			return true;
		} else if (!isValidPassword(passwordField.getText().toString())) {
			alertLabel
					.setText(getString(StringIds.login_password_failcharacter));
			alertLabel.setVisibility(View.VISIBLE);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", emailLoginMode ? borderEmail : borderPhone);
			LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderPassword);
			return true;
		}
		// False means valid: login stops when this returns true.
		return false;
	}

	/**
	 * Parse the JSON login result, add the app key and login flags to it, and show a message for its error code.
	 *
	 * @param result raw JSON string
	 */
	public void handleLoginResponse(String result) {
		// Process login response and show a message for the error code
		String msg = "";
		String code = "";
		String[] output = {};
		try {
			output = result.split(",");
			output = result.split(",");
			// If the body is not JSON or has no error_code, code stays "" and result keeps the raw
			// text. That selects the connection message below.
			JSONObject json = new JSONObject(result);
			code = json.getString("error_code");
			// appKey, isGuest "false" and isLogin "true" are added as strings, whichever of login
			// or guestLogin sent the request.
			json.put("appKey", appKey);
			json.put("isGuest", "false");
			json.put("isLogin", "true");
			result = json.toString();
		} catch (Exception e) {
			Log.d("PlaypassSDK", "Exception with : " + e);
		}
		// Codes are matched as exact strings; an unlisted value such as "20006" falls through to
		// default.
		switch (code) {
			case "":
				msg = "No internet connection or Server under maintenance,try again later";
				break;
			case "0":
				msg = "Login Success";
				// On code 0 the activity finishes, but the toast and success log below still run.
				finish();
				break;
			case "100":
				// Codes 100, 200 and 201 save the changed JSON through SettingsUtils.writeFileData
				// and leave msg empty. The alert below then reads just "- code : 100", for
				// example.
				SettingsUtils.writeFileData(result, this);
				break;
			case "200":
				SettingsUtils.writeFileData(result, this);
				break;
			case "201":
				SettingsUtils.writeFileData(result, this);
				break;
			case "10001":
				msg = "Invalid request parameters. : ใส่ค่าที่ต้องการไม่ครบถ้วน";
				break;
			case "10002":
				msg = "Invalid Key. : ค่าที่ส่งไม่ถูกต้อง กรุณาลองอีกครั้ง";
				break;
			case "10003":
				msg = "IInvalid Key/ServiceID : Invalid Key/ServiceID";
				break;
			case "10004":
				msg = "Invalid Time Format :  Invalid Time Format.";
				break;
			case "10005":
				msg = "Invalid Game Service ID Format :  Invalid Game Service ID Format.";
				break;
			case "20001":
				msg = "Login input invalid : ไม่พบ ID นี้ กรุณาลองใหม่อีกครั้ง";
				break;
			case "20002":
				msg = "Email is in duplicate : ID นี้ login อยู่แล้ว";
				break;
			case "20003":
				msg = "Username does not exist: ไม่พบ E-mail นี้";
				break;
			case "20004":
				msg = "Username/Password Wrong : Username หรือ Password ผิดพลาด";
				break;
			case "20005":
				msg = "User has baned : User ถูกระงับการใช้งาน";
				break;
			case "20008":
				msg = "Email not verify : E-mail ยังไม่ Verify";
				break;
			case "20009":
				msg = "Mobile not verify : เบอร์โทรยังไม่ Verifly";
				break;
			case "20099":
				msg = "Else Error : พบปัญหา error อื่นๆ";
				break;
			case "30001":
				msg = "MobileID not found : ไม่พบ Mobile ID.";
				break;
			case "30002":
				msg = "update appkey failed : update appkey failed.";
				break;
			case "30003":
				msg = "create inmd failed : ไม่สามารถสร้าง inmd ได้.";
				break;
			case "30004":
				msg = "Game Service ID not found : Game Service ID not found.";
				break;
			case "30005":
				msg = "UUID not found : UUID not found.";
				break;
			case "40000":
				msg = "Unexpected error.";
				break;
			case "2xxxx":
				msg = "Another Error on Login Database : พบ Error เกี่ยวกับ Database";
				break;

			case "3xxxx":
				msg = "Another Error on MobileID DB : Another Error on MobileID DB.";
				break;
			default:
				msg = "Unexpected data.";
		}

		// Show toast message
		Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();

		// Log the result and show an alert if login failed

		if (code.equals("0")) {
			if (serverType.equals("Live")) {
				Log.d("PlaypassSDK", "Play ID Login data Live:" + result);
			} else {
				Log.d("PlaypassSDK", "Play ID Login data Test:" + result);
			}
		} else {
			if (serverType.equals("Live")) {
				Log.d("PlaypassSDK", "Play ID Login Failure data Live:"+ result);
			} else {
				Log.d("PlaypassSDK", "Play ID Login Failuredata Test:"+ result);
			}
			// Failure text joins the message and code; for example 40000 gives "Unexpected error.-
			// code : 40000" in the inline alert with alert borders.
			showAlert(msg+"- code : "+code);
		}
	}

	// Network and login actions

	/**
	 * Call guest login API with generated credentials.
	 */
	public void guestLogin() {
		// Hides any earlier alert before the request starts.
		alertLabel.setVisibility(View.GONE);
		Calendar now = Calendar.getInstance();

		// An English locale keeps the digits and separators of the date string in a fixed format.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss",
				Locale.ENGLISH);
		String date = format.format(now.getTime());
		// The guest app key is the device id followed directly by the formatted date string,
		// spaces and colons included.
		String appKey = DeviceIdHelper.getDeviceId(this) + date;

		// Generate requestKey (hash of guest + token + appkey + partnerCode +
		// serviceId + date + secret)
		String authKey = "guest:guest:"
				+ appKey + ":" + partnerCode
				+ ":" + serviceId + ":" + date + secretKey;
		// The hashed string puts secretKey straight after the date with no colon. The parameters
		// carry every other joined part, but not secretKey.
		String requestKey = SettingsUtils.md5Hex(authKey);
		// Kept on the instance so handleLoginResponse can add the same app key to the JSON it
		// stores.
		LoginActivity.this.appKey = appKey;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "guest");
		params.put("token", "guest");
		params.put("appkey", appKey);
		params.put("partnercode", partnerCode);
		params.put("date", date);
		params.put("serviceid", serviceId);
		params.put("key", requestKey);

		// Call guest API using checksum login endpoint
		post("PlayMobileLogin/CheckSumLogin.ashx", params);
	}

	/**
	 * Perform login using Ralvitec ID (validation + API call).
	 */
	public void login() {
		// Borders are reset before validation so alert borders from a previous try don't linger
		// when the new input is fine.
		alertLabel.setVisibility(View.GONE);
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderEmail);
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderPhone);
		LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_normal", "drawable", borderPassword);
		String id = "";
		if (emailLoginMode) {
			id = emailField.getText().toString();
		} else {
			id = phoneField.getText().toString();
		}
		// Stop if the input is invalid
		if (validateInput()) {
			return;
		}
		// Phone ids drop one leading zero and get the country code in front; with countryCode
		// "66", "0812345678" becomes "66812345678".
		if (!emailLoginMode) {
			try {
				String phone = phoneField.getText().toString();
				if (phone.charAt(0) == '0') {
					phone = phone.substring(1);
				}
				id = countryCode + phone;
			} catch (Exception exception) {
				// If building the phone id throws, the borders are marked but no alert text is
				// set.
				LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderPhone);
				LoginImageLoader.setImageByName(this, getResources(), "drawable/" + themePrefix + orientationCode + "_border_alert", "drawable", borderPassword);
				return;
			}
		}

		if (id != "") {
			if (passwordField.getText().toString() != "") {
				// The time is formatted and then parsed back with the same pattern, which drops
				// the milliseconds; for example a time at .345 seconds gives an epoch value ending
				// in 000.
				Calendar now = Calendar.getInstance();

				SimpleDateFormat format = new SimpleDateFormat(
						"MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
				String date = format.format(now.getTime());
				Long unixTime = null;
				try {
					Date d = format.parse(date);
					unixTime = d.getTime();
				} catch (Exception e) {
				}
				String timestamp = unixTime.toString();
				// Generate requestKey (hash of id:hashed password:appkey:partnerCode:serviceId:date:secret)
				String password = SettingsUtils.md5Hex(passwordField.getText()
						.toString());
				// Unlike guestLogin, the app key here adds the epoch-millisecond timestamp instead
				// of the date string.
				String appKey = DeviceIdHelper.getDeviceId(this) + timestamp;
				// Same layout as the guest key string: colon-joined fields with secretKey added
				// right after the date.
				String checksumKey = id + ":" + password + ":" + appKey + ":"
						+ partnerCode + ":" + serviceId + ":" + date + secretKey;
				String requestKey = SettingsUtils.md5Hex(checksumKey);

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("token", password);
				params.put("appkey", appKey);
				params.put("partnercode", partnerCode);
				params.put("date", date);
				params.put("serviceid", serviceId);
				params.put("key", requestKey);
				// Saved only once every parameter is built, just before the request is posted.
				LoginActivity.this.appKey = appKey;
				// Make POST request to login endpoint
				post("PlayMobileLogin/CheckSumLogin.ashx", params);
			} else {
				showAlert("Password Empty");
			}
		} else {
			showAlert("Username Empty");
		}

	}

	/**
	 * Dispatch an HTTP POST with the provided parameters.
	 *
	 * @param url     endpoint path
	 * @param request request parameters
	 */
	public void post(String url, HashMap request) {
		// The path is joined straight onto baseUrl; both onCreate branches end baseUrl with "/",
		// so paths start without one.
		String url_fixed = baseUrl + url;
		executeRequest(url_fixed, request);
	}

	/**
	 * Execute the POST request in a background thread.
	 *
	 * @param url     resolved endpoint URL
	 * @param request request parameters
	 */
	public void executeRequest(final String url, final HashMap request) {
		// Every request gets a new task, because an AsyncTask instance can run only once.
		LoginTask loginTask = new LoginTask(url, request);
		loginTask.execute();
	}

	// Background task

	public class LoginTask extends AsyncTask<String, Integer, String> {
		private String url;
		private HashMap params;

		public LoginTask(String url, HashMap<String, String> params) {
			this.url = url;
			this.params = params;
		}

		@Override
		public String doInBackground(String... urls) {
			// Runs off the UI thread; the body is returned and also kept in the static
			// lastResponse.
			lastResponse = HttpPoster.postData(url, params);
			return lastResponse;
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground. The overlay is hidden and the response
			// handled only when no tracked task is left.
			pendingTasks.remove(this);
			if (pendingTasks.size() == 0) {
				loadingFrame.setVisibility(View.GONE);
				handleLoginResponse(result);
			}
		}

		@Override
		public void onPreExecute() {
			// The loading overlay appears on the UI thread before the background post begins.
			loadingFrame.setVisibility(View.VISIBLE);
		}
	}

	// Helpers

	public boolean isValidPassword(String password) {
		// Regex for password validation
		String expression = "^([_A-Za-z0-9-]{1,20})$";
		// Accepts 1 to 20 letters, digits, underscores or hyphens; "pass_word-1" matches, while a
		// space or any 21-character string fails. The pattern is compiled again on each call.
		Pattern regex = Pattern.compile(expression);
		Matcher matcher = regex.matcher(password);
		return matcher.matches();
	}

	public boolean isValidPhone(String phone) {
		// Regex for phone validation
		String expression = "\\d{1,15}";
		Pattern regex = Pattern.compile(expression);
		Matcher matcher = regex.matcher(phone);
		return matcher.matches();
	}

	@Override
	public void onBackPressed() {
		// Just finishes the activity; no result is set here.
		finish();
	}

	// Activity lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read only when present, so a launch without them keeps the static values from
		// the last launch.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			partnerCode = bundle.getString("md_partnerCode");
			serviceId = bundle.getString("md_serviceID");
			secretKey = bundle.getString("md_secretKey");
			themeSetting = bundle.getString("md_theme");
			bundle.getString("md_image64");
			bundle.getString("md_scenename");
			serverType = bundle.getString("md_serverType");
			action = bundle.getString("md_action");
		}

		if (defaultTheme == null) {
			defaultTheme = "Light";
		}
		// Any value other than "Light" gives the dark prefix here; "Dark" and an unknown string
		// both give "d".
		if (themeSetting.equals("Light")) {
			themePrefix = "l";
		} else {
			themePrefix = "d";
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientationCode = "p";
		} else {
			orientationCode = "l";
		}
		// The layout is chosen by name; for example Light gives activity_login_l.
		setContentView(getResources().getIdentifier(
				"layout/activity_login_" + themePrefix, "layout",
				getPackageName()));
		RelativeLayout layout = (RelativeLayout) findViewById(getResources()
				.getIdentifier("layout/activity_login_" + themePrefix,
						"layout", getPackageName()));
		// The saved language is applied after setContentView and before the widgets are bound.
		SettingsUtils.applySavedLanguage(this);
		mainBackground = (ImageView) findViewById(ViewIds.mainBackground);
		flagFrame = (RelativeLayout) findViewById(ViewIds.frame_flag);
		flagIcon = (ImageView) findViewById(ViewIds.img_Icon_Flag);
		flagCloseIcon = (ImageView) findViewById(ViewIds.img_flag_close);
		flagSelectIcon = (ImageView) findViewById(ViewIds.img_Icon_FlagSelect);

		// The default country is "66" with the flag_th icon until the user picks from the list.
		countryCode = "66";
		flagIcon.setImageResource(getResources().getIdentifier("drawable/flag_th", "drawable", getPackageName()));
		String[] options = getResources().getStringArray(CountryCodeIds.countrycodes);
		ListView flagListview = (ListView) findViewById(ViewIds.list_flag);
		// The adapter takes PlaySdkLauncher.activity as its context, not this activity.
		flagListview.setAdapter(new CountryCodeAdapter(PlaySdkLauncher.activity,options));
		flagListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				flagFrame.setVisibility(View.GONE);
				flagCloseIcon.setVisibility(View.GONE);
				// Each list item is split on commas: field 1, lowercased, names the flag drawable
				// and field 0 becomes countryCode; an item "66,TH" gives flag_th and "66".
				LoginImageLoader.setImageByName(LoginActivity.this, getResources(), "drawable/flag_"+ adapterView.getItemAtPosition(position).toString().split(",")[1].toLowerCase(), "drawable", flagIcon);
				countryCode = adapterView.getItemAtPosition(position).toString().split(",")[0];
			}
		});
		flagSelectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				flagFrame.setVisibility(View.VISIBLE);
				flagCloseIcon.setVisibility(View.VISIBLE);
			}
		});
		flagCloseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				flagFrame.setVisibility(View.GONE);
				flagCloseIcon.setVisibility(View.GONE);
			}
		});
		// "Live" uses the fixed HTTPS base; any other server type uses plain http with the test
		// server address from PlaySdkLauncher.
		if (serverType.equals("Live")) {
			baseUrl = "https://api.gameportal.example/";
		} else {
			baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + "/";
		}

		pendingTasks = new ArrayList<LoginTask>();
		pendingTasks = new ArrayList<LoginTask>();
		showDataButton = (Button) findViewById(ViewIds.btn_ShowData);
		signUpLabel = (TextView) findViewById(ViewIds.btn_SignUp);
		forgotPasswordLabel = (TextView) findViewById(ViewIds.btn_ForgotPassword);
		backButton = (Button) findViewById(ViewIds.btn_Back);
		loginButton = (Button) findViewById(ViewIds.btn_LoginPlayID);
		ImageView loginButtonImage = (ImageView) findViewById(ViewIds.btn_LoginPlayID_BG);
		loadingFrame = (RelativeLayout) findViewById(ViewIds.frame_loading);
		loadingLock = (ImageView) findViewById(ViewIds.img_loading_lock);
		ProgressBar loadingProgress = (ProgressBar) findViewById(ViewIds.pg_Loading_Login);
		emailField = (EditText) findViewById(ViewIds.txt_Email);
		phoneField = (EditText) findViewById(ViewIds.txt_Phone);
		passwordField = (EditText) findViewById(ViewIds.txt_Password);
		borderEmail = (ImageView) findViewById(ViewIds.border_email);
		borderPhone = (ImageView) findViewById(ViewIds.border_phone);
		borderPassword = (ImageView) findViewById(ViewIds.border_password);
		splitPanelLabel = (TextView) findViewById(ViewIds.lbl_split_panel);
		headerImage = (ImageView) findViewById(ViewIds.headerimg);
		emailIcon = (ImageView) findViewById(ViewIds.img_Icon_Email);
		phoneIcon = (ImageView) findViewById(ViewIds.img_Icon_Phone);
		passwordIcon = (ImageView) findViewById(ViewIds.img_Icon_Password);
		alertPopup = (RelativeLayout) findViewById(ViewIds.frame_AlertPopup);
		alertCloseButton = (Button) findViewById(ViewIds.btn_AlertClose);
		TextView alertDetail = (TextView) findViewById(ViewIds.lbl_AlertDetail);
		urlCheckLabel = (TextView) findViewById(ViewIds.lbl_URLCheck);
		Button changeLanguageButton = (Button) findViewById(ViewIds.btn_ChangeLanguage);
		changeLanguageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SettingsUtils.showLanguageDialog(LoginActivity.this);
			}
		});
		// The label shows "Local" when baseUrl contains the prefix tested here and "Online"
		// otherwise.
		if (baseUrl.contains("192.168")) {
			urlCheckLabel.setText("Local");
		} else {
			urlCheckLabel.setText("Online");
		}
		flagFrame = (RelativeLayout) findViewById(ViewIds.frame_flag);
		flagIcon = (ImageView) findViewById(ViewIds.img_Icon_Flag);
		flagCloseIcon = (ImageView) findViewById(ViewIds.img_flag_close);
		flagSelectIcon = (ImageView) findViewById(ViewIds.img_Icon_FlagSelect);
		ImageView flagImage_list = (ImageView) findViewById(ViewIds.img_Icon_List);
		countryCode = "66";
		// Setting a listener again replaces the earlier one, since each view holds a single item
		// or click listener.
		flagListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				flagFrame.setVisibility(View.GONE);
				flagCloseIcon.setVisibility(View.GONE);
				LoginImageLoader.setImageByName(LoginActivity.this, getResources(), "drawable/flag_"+ adapterView.getItemAtPosition(position).toString().split(",")[1].toLowerCase(), "drawable", flagIcon);
				countryCode = adapterView.getItemAtPosition(position).toString().split(",")[0];
			}
		});
		flagSelectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				flagFrame.setVisibility(View.VISIBLE);
				flagCloseIcon.setVisibility(View.VISIBLE);
			}
		});
		flagCloseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				flagFrame.setVisibility(View.GONE);
				flagCloseIcon.setVisibility(View.GONE);
			}
		});
		if (countryCode == null) {
			countryCode = "66";
			LoginImageLoader.setImageByName(LoginActivity.this, getResources(), "drawable/flag_th", "drawable", flagIcon);
		}
		// Whatever came before, the country ends up as "66" with the flag_th icon.
		countryCode = "66";
		LoginImageLoader.setImageByName(LoginActivity.this, getResources(), "drawable/flag_th", "drawable", flagIcon);
		// Apply the chosen theme colors

		ThemeColors.applyTheme(themeSetting);
		typeImage = (ImageView) findViewById(ViewIds.img_typelogin);
		emailInputFrame = (FrameLayout) findViewById(ViewIds.fl_email_input);
		phoneInputFrame = (FrameLayout) findViewById(ViewIds.fl_phone_input);
		FrameLayout passwordInputFrame = (FrameLayout) findViewById(ViewIds.fl_password_input);
		emailTypeFrame = (FrameLayout) findViewById(ViewIds.fl_login_type_email);
		ImageView emailTypeIcon = (ImageView) findViewById(ViewIds.btn_login_type_email);
		emailTypeLabel = (TextView) findViewById(ViewIds.lbl_login_type_email);
		phoneTypeFrame = (FrameLayout) findViewById(ViewIds.fl_login_type_phone);
		ImageView phoneTypeIcon = (ImageView) findViewById(ViewIds.btn_login_type_phone);
		phoneTypeLabel = (TextView) findViewById(ViewIds.lbl_login_type_phone);
		alertLabel = (TextView) findViewById(ViewIds.lbl_login_alert);
		detailPageLabel = (TextView) findViewById(ViewIds.lbl_DetailPage);
		// Called only after every view that applyTheme touches has been bound.
		changeTheme(themeSetting);

		emailTypeFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the type that is already active does nothing, so the typed text is not
				// cleared.
				if (emailLoginMode)
					return; // already in email mode
				toggleLoginType();
			}
		});

		phoneTypeFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!emailLoginMode)
					return; // already in phone mode
				toggleLoginType();
			}
		});

		// The empty listener makes the lock image clickable, so taps on it are used up while
		// loading.
		loadingLock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The overlay starts hidden; LoginTask shows it for each request.
		loadingFrame.setVisibility(View.GONE);
		guestLoginButton = (Button) findViewById(ViewIds.btn_LoginGuest);
		guestDeleteButton = (Button) findViewById(ViewIds.btn_GuestDelete);

		guestLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guestLogin();
			}
		});

		guestDeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes a marker through SettingsUtils.writeFileData whose first field, 9999,
				// matches neither auto-login code checked below.
				SettingsUtils.writeFileData("9999:DeleteSave",
						LoginActivity.this);
			}
		});

		// The "Guest" action starts a guest login right away; action must be non-null here.
		if (action.equals("Guest")) {
			guestLogin();
		}
		String loginFlag = SettingsUtils.readFileData(this);

		// The first colon-separated field of the saved data picks the automatic start: "1000" runs
		// login with the current fields, "2000" runs guestLogin.
		if (loginFlag.split(":")[0].equals("1000")) {
			login();
		} else if (loginFlag.split(":")[0].equals("2000")) {
			guestLogin();
		}

		signUpLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the registration page in an external browser through ACTION_VIEW.
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://secure.gameportal.example/register/registSelect.aspx?game=PortalIDAndroid"));
				startActivity(browserIntent);
			}
		});

		forgotPasswordLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the password reset page in an external browser the same way.
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://secure.gameportal.example/MemberPortal/resetSelect.aspx?game=PortalIDAndroid"));
				startActivity(browserIntent);
			}
		});

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		// The back button is shown and simply closes the activity through onBackPressed.
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		alertCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the popup; its text stays set.
				alertPopup.setVisibility(RelativeLayout.INVISIBLE);
			}
		});

		showDataButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Runs last, after all listeners are set and any automatic login has been started.
		checkSignature();
		Log.d("PlaypassSDK", "On Create Bind ID");
	}

}
