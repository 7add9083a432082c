/*
 * Runs a screen that links a player's e-mail or phone account to the game by sending a checksummed
 * request to a remote service and passing the outcome back to the launching activity. onCreate
 * reads launch extras into static fields, picks themed and orientation-specific layouts and
 * drawables, and wires the listeners. A tap on the bind button runs submitBind, which calls
 * validateInput, hashes the password and fields, and starts a BindRequestTask. That task posts on
 * a background thread and hands the reply to handleResponse on the UI thread. Success, cancel and
 * back all relaunch the launcher's intent with a JSON callback and close this screen.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field values are shared through statics, so a second launch without extras keeps the credentials
 * and settings from the previous one.
 */
public class BindIDActivity extends Activity {

	/**
	 * Filled from the launch extras in onCreate and read by class name in submitBind when building
	 * the request and its checksum.
	 */
	public static String serviceId;
	public static String partnerCode;
	public static String secretKey;
	public static String themeSetting;
	public static String serverType;
	/**
	 * One-letter theme prefix for drawable names: "l" or "d". Combined with orientationKey it
	 * forms prefixes such as "lp" or "dl".
	 */
	public static String themeKey;
	/**
	 * "p" in portrait and "l" otherwise, taken once in onCreate from the current configuration.
	 */
	public static String orientationKey;
	public static String inmd;
	public static String themeName;

    ImageView background;
    Button bindButton;
	Button cancelButton;
    RelativeLayout alertPopup;
	Button backButton;
	TextView signUpLabel;
    TextView forgotPasswordLabel;
    TextView detailPageLabel;
    ImageView headerImage;

	RelativeLayout loadingFrame;

	String baseUrl;
	List<BindRequestTask> pendingTasks;

	FrameLayout emailInputLayout;
	FrameLayout phoneInputLayout;

	FrameLayout emailTypeFrame;
	TextView emailTypeLabel;
	FrameLayout phoneTypeFrame;
	TextView phoneTypeLabel;
	ImageView typeIcon;

	EditText emailEdit;
	EditText phoneEdit;
	EditText passwordEdit;

	ImageView emailBorder;
	ImageView phoneBorder;
	ImageView passwordBorder;

	ImageView emailIcon;
	ImageView phoneIcon;
	ImageView passwordIcon;

	Button alertCloseButton;

	ImageView flagIcon;
	ImageView flagCloseButton;
	ImageView flagSelectIcon;
	RelativeLayout flagFrame;
	// true when binding by e-mail, false when binding by phone number
	boolean emailMode;
    private String bindAppKey;

	TextView alertLabel;

	/**
	 * Raw text of the most recent server reply, written from the background thread in
	 * BindRequestTask.
	 */
	public static String lastResponse;
	/**
	 * Dial prefix placed in front of the phone number in submitBind; it keeps this default until a
	 * row in the flag list is tapped.
	 */
	String selectedCountryCode = "66";
    /**
     * Self reference so anonymous listeners and the toast in handleResponse can pass this activity
     * as a Context.
     */
    BindIDActivity context;

	/**
	 * Order matters here: the extras must be read before the theme and server checks, and
	 * setContentView must run before any findViewById. changeTheme needs every themed view looked
	 * up first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // get data when bundle value is exist
        if (bundle != null) {
            partnerCode = bundle.getString("md_partnerCode");
            serviceId = bundle.getString("md_serviceID");
            secretKey = bundle.getString("md_secretKey");
			themeSetting = bundle.getString("md_theme");
            inmd = bundle.getString("md_inmd");
            bundle.getString("md_scenename");
			serverType = bundle.getString("md_serverType");

        }

        // themeName is static, so once set it persists; null falls back to "Light", and it is this
        // value, not themeSetting, that changeTheme later uses to overwrite themeKey.
        if (themeName == null)
        {
            themeName = "Light";
        }

        // Only the exact text "Light" gives "l"; every other value gives "d". The result picks the
        // layout resource, for example "activity_bind_id_l".
        if (themeSetting.equals("Light"))
        {
            themeKey = "l";
        }
        else
        {
            themeKey = "d";
        }

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            orientationKey = "p";
        }else
        {
            orientationKey = "l";
        }

        String layoutName = "activity_bind_id_" + themeKey;
		setContentView(getResources().getIdentifier("layout/" + layoutName, "layout", getPackageName()));
        context = this;
        RelativeLayout mRlBindID = (RelativeLayout)findViewById(getResources().getIdentifier("layout/" + layoutName, "layout", getPackageName()));

        SettingsUtils.applySavedLanguage(this);

        background = (ImageView)findViewById(ViewIds.mainBackground);

		alertCloseButton = (Button)findViewById(ViewIds.btn_AlertClose);
		alertCloseButton.setText(StringIds.continue_to_game);

		ImageView imgAlertBg = (ImageView)findViewById(ViewIds.img_AlertBackground);

		flagFrame = (RelativeLayout)findViewById(ViewIds.frame_flag);
		flagIcon = (ImageView)findViewById(ViewIds.img_Icon_Flag);
		flagCloseButton = (ImageView)findViewById(ViewIds.img_flag_close);
		flagSelectIcon = (ImageView)findViewById(ViewIds.img_Icon_FlagSelect);

		// Initial flag image shown before the user picks a country from the list.
		int flagId = getResources().getIdentifier("drawable/flag_th", "drawable", getPackageName());
		flagIcon.setImageResource(flagId);

		String[] countryCodeList = getResources().getStringArray(CountryCodeIds.countrycodes);
		ListView flagList = (ListView)findViewById(ViewIds.list_flag);
		CountryCodeAdapter countryCodes = new CountryCodeAdapter(PlaySdkLauncher.activity, countryCodeList);
		flagList.setAdapter(countryCodes);
		// Each list item's text is split on commas: index 0 becomes the dial prefix and index 1,
		// lowercased, names the flag drawable. For example, "66,TH" gives prefix "66" and
		// "drawable/flag_th".
		flagList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				flagFrame.setVisibility(View.GONE);
				flagCloseButton.setVisibility(View.GONE);
				BindIdImageLoader.setImageByName(context, getResources(), "drawable/flag_"+parent.getItemAtPosition(position).toString().split(",")[1].toLowerCase(), "drawable", flagIcon);
				selectedCountryCode = parent.getItemAtPosition(position).toString().split(",")[0];
			}
		});
		flagSelectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flagFrame.setVisibility(View.VISIBLE);
				flagCloseButton.setVisibility(View.VISIBLE);
			}
		});
		flagCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flagFrame.setVisibility(View.GONE);
				flagCloseButton.setVisibility(View.GONE);
			}
		});



        // "Live" uses the fixed HTTPS base; any other server type builds a plain HTTP base from
        // the launcher's test address. Request paths are appended to this base in sendRequest, so
        // it must end with "/".
        if (serverType.equals("Live")){
            baseUrl = "https://api.mobile-service.example/";
        }else
        {
            baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + "/";
        }
		pendingTasks = new ArrayList<BindRequestTask>();


        signUpLabel = (TextView)findViewById(ViewIds.btn_SignUp);
		forgotPasswordLabel = (TextView)findViewById(ViewIds.btn_ForgotPassword);

		loadingFrame = (RelativeLayout)findViewById(ViewIds.frame_loading);

		alertLabel = (TextView)findViewById(ViewIds.lbl_bindid_alert);

		typeIcon = (ImageView)findViewById(ViewIds.img_typebindid);

		emailInputLayout = (FrameLayout)findViewById(ViewIds.fl_email_input);
		phoneInputLayout = (FrameLayout)findViewById(ViewIds.fl_phone_input);
		FrameLayout passwordInputLayout = (FrameLayout)findViewById(ViewIds.fl_password_input);

		emailTypeFrame = (FrameLayout)findViewById(ViewIds.fl_bindid_type_email);
		ImageView emailTypeIcon = (ImageView)findViewById(ViewIds.btn_bindid_type_email);
		emailTypeLabel = (TextView)findViewById(ViewIds.lbl_bindid_type_email);
		phoneTypeFrame = (FrameLayout)findViewById(ViewIds.fl_bindid_type_phone);
		ImageView phoneTypeIcon = (ImageView)findViewById(ViewIds.btn_bindid_type_phone);
		phoneTypeLabel = (TextView)findViewById(ViewIds.lbl_bindid_type_phone);

		emailEdit = (EditText)findViewById(ViewIds.txt_Email);
		phoneEdit = (EditText)findViewById(ViewIds.txt_Phone);
		passwordEdit = (EditText)findViewById(ViewIds.txt_Password);

		emailBorder = (ImageView)findViewById(ViewIds.border_email);
		phoneBorder = (ImageView)findViewById(ViewIds.border_phone);
		passwordBorder = (ImageView)findViewById(ViewIds.border_password);

		TextView tvSplitPanel =  (TextView)findViewById(ViewIds.lbl_split_panel);
		headerImage = (ImageView)findViewById(ViewIds.headerimg);
		emailIcon = (ImageView)findViewById(ViewIds.img_Icon_Email);
		phoneIcon = (ImageView)findViewById(ViewIds.img_Icon_Phone);
		passwordIcon = (ImageView)findViewById(ViewIds.img_Icon_Password);

		alertPopup = (RelativeLayout)findViewById(ViewIds.frame_AlertPopup);
		// A clickable popup consumes touches, so taps on it do not reach the inputs behind.
		alertPopup.setClickable(true);
		alertCloseButton = (Button)findViewById(ViewIds.btn_AlertClose);
		ImageView imgAlertHeader = (ImageView)findViewById(ViewIds.img_AlertHeader);

		imgAlertHeader.setVisibility(View.INVISIBLE);

		TextView alertDetailLabel = (TextView)findViewById(ViewIds.lbl_AlertDetail);
		TextView urlCheckLabel = (TextView)findViewById(ViewIds.lbl_URLCheck);

		bindButton = (Button)findViewById(ViewIds.btn_BindPlayID);
		cancelButton = (Button)findViewById(ViewIds.btn_CancleBindPlayID);
		ImageView cancelIcon = (ImageView)findViewById(ViewIds.btn_CancleBindPlayID_BG);

		backButton = (Button)findViewById(ViewIds.btn_Back);

		detailPageLabel = (TextView)findViewById(ViewIds.lbl_DetailPage);

		changeTheme(themeName);



		// The request is started only if submitBind's validation passes.
		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   submitBind();

			}
		});

		// onBackPressed is overridden to finish, so opening the browser page also closes this
		// screen.
		signUpLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.account-portal.example/register/registSelect.aspx?game=MobileIDAndroid"));
				startActivity(intent);
                onBackPressed();
			}
		});

        forgotPasswordLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.account-portal.example/Member/resetSelect.aspx?game=MobileIDAndroid"));
				startActivity(intent);
                onBackPressed();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Reports a cancel to the launcher rather than simply closing, so the game
                // receives a result either way.
                cancelBinding("Press Cancel Button By User");
			}
		});

		alertCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertPopup.setVisibility(View.INVISIBLE);
                finish();
			}
		});

		emailTypeFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggleLoginType flips the mode unconditionally, so this guard keeps a tap on the
				// tab that is already active from switching away from it.
				if (!emailMode)
					toggleLoginType();
			}
		});

		phoneTypeFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (emailMode)
					toggleLoginType();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                        cancelBinding("Press Cancel Button By User");
			}
		});

        Log.d("PlaypassSDK", "Bind Account");

	}

    /**
     * Builds a failure callback with error_code "ext" and LOGIN_INT_KEY 1, then relaunches the
     * launcher's own intent with action "CheckLogin" so the game receives it. If a JSON put fails,
     * the partly filled object is still sent. If launching fails, the error is logged and the
     * screen still closes.
     */
    public void cancelBinding(String reason)
    {
        int status = 1;
        Calendar c = Calendar.getInstance();
        // The same "MM-dd-yyyy HH:mm:ss" English-locale format used in submitBind, so both
        // callbacks carry dates in one shape.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String formattedDate = sdf.format(c.getTime());
        JSONObject jsonData = new JSONObject();
        try{
           jsonData.put("error_code", "ext");
           jsonData.put("inmd", "");
           jsonData.put("master_id", "");
           jsonData.put("user_id", "");
           jsonData.put("uuid", DeviceIdHelper.getDeviceId(this));
           jsonData.put("date", formattedDate);
           jsonData.put("key", "");
           jsonData.put("errorMessage", "Binding Account : "+reason);
        }catch (JSONException e){
              Log.d("PlaypassSDK", "Ralvitec Bind ID JSONException"+e);
              e.printStackTrace();
        }

        try{
            Log.d("PlaypassSDK", "Binding Account : "+reason);
            Intent resultIntent = new Intent(PlaySdkLauncher.activity.getIntent());
            resultIntent.putExtra("loginCallBack", String.valueOf(jsonData));
            resultIntent.putExtra("LOGIN_INT_KEY", status);
            resultIntent.setAction("CheckLogin");
            startActivity(resultIntent);
        }catch (Exception e){
            Log.d("PlaypassSDK", "Ralvitec Bind ID : "+e);
            e.printStackTrace();
        }
        Log.d("PlaypassSDK", "Binding Account : "+reason);
        onBackPressed();
    }

    /**
     * Always marks the e-mail and password borders, whatever the current mode.
     */
    public void showAlert(String message)
	{
        alertLabel.setText(message);
        alertLabel.setVisibility(View.VISIBLE);
		BindIdImageLoader.setImageByName(context, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", emailBorder);
		BindIdImageLoader.setImageByName(context, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", passwordBorder);
	}

	/**
	 * Parses the reply, adds the appKey saved by submitBind, and picks a status text from
	 * error_code. Unparsable text, or a reply without error_code, leaves the code as "" and takes
	 * the "Input Wrong!" branch. Whatever branch runs, showAlert at the end replaces the label
	 * text, for example "20004: username / password incorrect!. ( code : 20004 )".
	 */
	public void handleResponse(String response)
	{
        String status = "Unexpected data.";
        String errorCode = "";
		try {
            Log.d("PlaypassSDK", "Bind Return with : " + response);
            JSONObject jsObject = new JSONObject(response);
            errorCode = jsObject.getString("error_code");
            // Adds the appKey sent with the request, so the success callback carries the same
            // value.
            jsObject.put("appKey", this.bindAppKey);
            response = jsObject.toString();
        }catch(Exception e) {
			Log.d("PlaypassSDK", "Bind Exception with : "+e);
		}
		switch (errorCode)
		{
			case "":
                status = "Input Wrong!";
                // Sets validation borders. Its message text is then overwritten by the showAlert
                // call after the switch.
                validateInput();
				break;
			// Success shows a toast and relaunches the launcher's intent with action
			// "BindAccount", LOGIN_INT_KEY 2 and the enriched JSON. Only Error, not Exception, is
			// caught around the launch. The screen finishes, but the alert below is still set.
			case "0":
                status = "Bind Account Success.";
				try{
                    Toast toast  = Toast.makeText(context, status, Toast.LENGTH_LONG);
					toast.show();

                    Intent resultIntent = new Intent(PlaySdkLauncher.activity.getIntent());
                    resultIntent.putExtra("loginCallBack", response);
                    int resultCode = 2;
                    resultIntent.putExtra("LOGIN_INT_KEY", resultCode);
                    resultIntent.setAction("BindAccount");
                    startActivity(resultIntent);
				}catch (Error e){
                    Log.d("PlaypassSDK", "Exception with : " + e.getMessage());
				}
				finish();
				break;
			case "10001":
                status = "10001: invalid requested parameters.";
                break;
			case "10002":
                status = "10002: invalid Key.";
                break;
            case "10003":
                status = "10003: invalid Key / Service ID.";
                break;
			case "20001":
                status = "20001: invalid input format.";
                break;
			case "20002":
                status = "20002: e-mail is in duplicate.";
				break;
            case "20003":
                status = "20003: e-mail not found!";
                break;
            case "20004":
                status = "20004: username / password incorrect!.";
                break;
            case "20008":
                status = "20008: e-mail not verify.";
                break;
            case "20009":
                status = "20009: Mobile not verify.";
                break;
			case "30001":
                status = "30001: mobile account not found!";
				break;
			case "30002":
                status = "30002: update data failed!";
                break;
            case "30003":
                status = "30003: This PlayID Account already Map with other mobile game account.";
                break;
            case "30090":
                status = "30090: bind account an error on mobile-database.";
                break;
			// A string switch compares exact text, so this case matches only the literal "2xxxx",
			// not any five-digit code starting with 2.
			case "2xxxx":
                status = "2xxxx: another error with update Database.";
				break;
			// Unlisted codes close the screen. The status stays "Unexpected data." and is still
			// set on the alert after the switch.
			default:
                onBackPressed();
				break;
		}

        Log.d("PlaypassSDK", "Binding Account : "+status);
		showAlert(status+" ( code : "+errorCode + " )");



	}

	/**
	 * Only "Light" and "Dark" change themeKey and restyle; any other name only logs.
	 * ThemeColors.applyTheme runs before applyTheme so the colour fields read there are for the
	 * new theme.
	 */
	public void changeTheme(String theme){
		if (theme.equals("Light")) {
			themeKey = "l";
			ThemeColors.applyTheme(theme);
			applyTheme();
		} else if (theme.equals("Dark")){
			themeKey = "d";
			ThemeColors.applyTheme(theme);
			applyTheme();
		}

		Log.d("PlaypassSDK", "f_ChangeTheme End : " + themeKey+" "+theme);
	}

	/**
	 * Flips between input modes. Leaving e-mail mode shows the phone box; leaving phone mode shows
	 * the e-mail box and hides the flag picker. The fields of the mode being left and the password
	 * are cleared, and their borders are reset to normal. emailMode is inverted only at the end,
	 * so each branch reads the mode being left.
	 */
	public void toggleLoginType()
	{
		if (emailMode)
		{
			phoneTypeLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
			emailTypeLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));
			phoneEdit.setText("");
			passwordEdit.setText("");
			BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_typelogin_right", "drawable", typeIcon);
			emailInputLayout.setVisibility(View.GONE);
			phoneInputLayout.setVisibility(View.VISIBLE);
			BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_normal", "drawable", phoneBorder);
			BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_normal", "drawable", passwordBorder);

		}
		else
		{
			emailTypeLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
			phoneTypeLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));

            emailEdit.setText("");
            passwordEdit.setText("");
            BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_typelogin_left", "drawable", typeIcon);
            emailInputLayout.setVisibility(View.VISIBLE);
            phoneInputLayout.setVisibility(View.GONE);
            BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_normal", "drawable", emailBorder);
            BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_normal", "drawable", passwordBorder);

			flagFrame.setVisibility(View.GONE);
			flagCloseButton.setVisibility(View.GONE);
		}

		alertLabel.setVisibility(View.GONE);

		emailMode = !emailMode;
	}

	/**
	 * Repaints the background, labels, icons and all three borders from themeKey and
	 * orientationKey. For example, with "d" and "l" the header image is "drawable/dl_ralvitec".
	 * The tab colours and arrow image follow emailMode, so this must run after that flag is set.
	 */
	public void applyTheme()
	{
		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + "_bgmaincolor", "drawable", background);
		if (emailMode)
		{
			emailTypeLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
			phoneTypeLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));
			BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey+orientationKey+"_typelogin_left", "drawable", typeIcon);
		}
		else
		{
			phoneTypeLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
			emailTypeLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));
			BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey+orientationKey+"_typelogin_right", "drawable", typeIcon);
		}
		bindButton.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
        detailPageLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
		forgotPasswordLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
		signUpLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_ralvitec", "drawable", headerImage);
		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_email", "drawable", emailIcon);
		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_mobile", "drawable", phoneIcon);
		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_pass", "drawable", passwordIcon);
		int id = getResources().getIdentifier("drawable/"+themeKey+"_bgalertcolor", "drawable", getPackageName());
		alertLabel.setBackgroundResource(id);
		alertLabel.setTextColor(Color.parseColor(ThemeColors.errorColor));

		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_normal", "drawable", emailBorder);
		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_normal", "drawable", phoneBorder);
		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_normal", "drawable", passwordBorder);

	}


	/**
	 * Returns true when input is invalid. That shows the matching message and alert borders.
	 * Checks run in order (empty fields, phone digits, then password), and the first failure wins.
	 * The e-mail text itself is not pattern-checked, only tested for emptiness.
	 */
	public boolean validateInput()
	{
		if (!emailMode)
		{
			if (phoneEdit.getText().toString().equals("") || passwordEdit.getText().toString().equals(""))
			{
				alertLabel.setText(getString(StringIds.bindid_phone_boxempty));
				alertLabel.setVisibility(View.VISIBLE);
				BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", phoneBorder);
				BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", passwordBorder);
				return true;
			}
		}
		else
		{
			if (emailEdit.getText().toString().equals("") || passwordEdit.getText().toString().equals(""))
			{
				alertLabel.setText(getString(StringIds.bindid_email_boxempty));
				alertLabel.setVisibility(View.VISIBLE);
				BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", emailBorder);
				BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", passwordBorder);
				return true;
			}
		}

		if (!emailMode && !isValidPhone(phoneEdit.getText().toString()))
		{
			alertLabel.setText(getString(StringIds.bindid_phone_failcharacter));
			alertLabel.setVisibility(View.VISIBLE);
			BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", phoneBorder);
			BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", passwordBorder);
			return true;
		}
		if (!isValidPassword(passwordEdit.getText().toString()))
		{
			alertLabel.setText(getString(StringIds.bindid_password_failcharacter));
			alertLabel.setVisibility(View.VISIBLE);
			BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", emailMode ? emailBorder : phoneBorder);
			BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_alert", "drawable", passwordBorder);
			return true;
		}
		return false;
	}

	/**
	 * Resets the alert and all borders first, so only fields that fail this time show alert
	 * borders.
	 */
	public void submitBind()
	{
		alertLabel.setVisibility(View.GONE);
		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_normal", "drawable", emailBorder);
		BindIdImageLoader.setImageByName(this, getResources(), "drawable/"+themeKey + orientationKey+"_border_normal", "drawable", phoneBorder);
		passwordBorder.setImageResource(getResources().getIdentifier("drawable/"+themeKey + orientationKey+"_border_normal", "drawable", getPackageName()));

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
		String formattedDate = sdf.format(c.getTime());
		String inputPlayID;
		if (!emailMode)
		{
			// Drops a single leading zero and adds the country prefix. For example, prefix "66"
			// with "0812345678" gives "66812345678". This id is built before validation, which
			// checks the raw field text.
			inputPlayID = selectedCountryCode + phoneEdit.getText().toString().replaceFirst("^0", "");
		} else {
			inputPlayID = emailEdit.getText().toString();
		}
		if (validateInput()) {
			return;
		}

		// The password is sent only as its MD5 hex digest, never as typed.
		String md5pass = SettingsUtils.md5Hex(passwordEdit.getText().toString());
		String serviceID = BindIDActivity.serviceId;
		String inmd = BindIDActivity.inmd;
		String partnercode = BindIDActivity.partnerCode;
		// The device id joined directly with the date string, so each submit produces a new
		// appkey.
		String appkey = DeviceIdHelper.getDeviceId(this)+formattedDate;

		// Fields are joined with ":" except that inmd and secretKey are joined with nothing
		// between them. The MD5 of this string goes out as "key", so any change to field order or
		// separators changes the checksum.
		String keyData = inputPlayID+":"+md5pass+":"+appkey+":"+partnercode+":"+serviceID+":"+formattedDate+":"+inmd+secretKey;


		HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("id", inputPlayID);
        dataMap.put("token", md5pass);
        dataMap.put("appkey", appkey);
        dataMap.put("partnercode", partnercode);
        dataMap.put("serviceid", serviceID);
        dataMap.put("date", formattedDate);
		dataMap.put("inmd", inmd);
		dataMap.put("key", SettingsUtils.md5Hex(keyData));
		// Saved so handleResponse can add the same value to the reply it forwards.
		bindAppKey = appkey;
		sendRequest("PlayMobileLogin/CheckSumbinddingaccount.ashx", dataMap);

	}

	public void sendRequest(String suffix, HashMap dataMap)
	{
		executeRequest(this.baseUrl + suffix, dataMap);
	}

	/**
	 * Each call creates and starts a new task. The AsyncTask varargs are passed empty because the
	 * task carries its own url and map.
	 */
	public void executeRequest(String url, HashMap dataMap)
	{
		BindRequestTask task = new BindRequestTask(url, dataMap);
		task.execute();
	}

	/**
	 * Accepts 1 to 20 characters of ASCII letters, digits, "_" or "-". For example, "abc-1_2"
	 * passes, while "pass word" and a 21-character string fail.
	 */
	public boolean isValidPassword(String password)
	{
		Pattern pattern;
		Matcher matcher;
		final String PASSWORD_PATTERN = "^([_A-Za-z0-9-]{1,20})$";
		pattern = Pattern.compile(PASSWORD_PATTERN);
		matcher = pattern.matcher(password);
		return matcher.matches();
	}

	/**
	 * matches() requires the whole string to be 1 to 15 ASCII digits. For example, "0812345678"
	 * passes, while "+66812345678" or an empty string fails.
	 */
	public boolean isValidPhone(String phone)
	{
		Pattern pattern;
		Matcher matcher;
		final String PHONE_PATTERN = "\\d{1,15}";
		pattern = Pattern.compile(PHONE_PATTERN);
		matcher = pattern.matcher(phone);
		return matcher.matches();
	}

    /**
     * Back never returns through the stack here; it always finishes this activity. Callers such as
     * cancelBinding and handleResponse rely on it to close the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Inner class, so its callbacks touch this activity's views directly. onPreExecute and
     * onPostExecute run on the UI thread, and doInBackground runs off it.
     */
    public class BindRequestTask extends AsyncTask<String, Integer, String>{

        private String url;
        private HashMap params;

        public BindRequestTask(String url, HashMap<String, String> params){
            this.url = url;
            this.params = params;
        }

        @Override
        public void onPreExecute()
        {
            loadingFrame.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            // The post uses the url and map given to the constructor; the varargs parameter is not
            // read.
            String result = HttpPoster.postData(this.url, this.params);
            lastResponse = result;
            return result;
        }

        @Override
        public void onPostExecute(String result)
        {
            // The reply is handled only when no tasks remain in pendingTasks after this one is
            // removed. The loading overlay is hidden first, so the alert that handleResponse sets
            // is visible.
            pendingTasks.remove(this);
            if (pendingTasks.size() == 0)
            {
                loadingFrame.setVisibility(View.GONE);
                handleResponse(result);
            }

        }
    }

}
