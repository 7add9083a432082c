/*
 * Runs an Android login screen that signs a user in by phone number or email plus password, or as
 * a guest, against a server chosen from the launch extras. onCreate reads the extras into static
 * fields. From the theme and screen orientation it builds the one-letter codes that prefix every
 * drawable name. It then picks the server URL, wires the widgets and may start a login at once.
 * Each login path builds a parameter map with a hashed key and hands it to sendLoginRequest, which
 * runs a LoginTask off the UI thread. The task's result reaches handleLoginResponse, which either
 * passes the data back through returnLoginResult or shows an alert. LoginTypeSwapped is the shared
 * state that decides which form is active and which inputs are read.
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every drawable the screen swaps in is resolved by name at runtime from themeCode and
 * orientationCode, so the resource names must follow the prefix scheme used throughout this class.
 */
public class PlayIDActivity extends Activity {
    ImageView BorderEmail, BorderPhone, BorderPassword,HeaderImage;
    /**
     * False means the phone form is active and true means the email form is active. submitLogin,
     * validateInput, applyTheme and toggleLoginType all branch on it, and only toggleLoginType
     * changes it.
     */
    boolean LoginTypeSwapped;
    /**
     * onPostExecute removes the finishing task from this list and handles the response only once
     * the list is empty.
     */
    List<LoginTask> PendingTasks;
    RelativeLayout LoadingFrame, alertPopupFrame;
    Button showDataButton, backButton,AlertCloseButton;
    Button loginPlayIDButton;
    EditText emailInput, phoneInput, passwordInput;
    TextView loginTypeEmailLabel, loginTypePhoneLabel , loginAlertLabel , detailPageLabel;
    FrameLayout loginTypeEmailFrame, loginTypePhoneFrame,EmailFrame,PhoneFrame;
    ImageView background, loginTypeImage,
            iconEmail, iconPhone, iconPassword, loadingLock;
    //Flag Image
    ImageView iconFlag ,iconFlagSelect, flagCloseButton;
    RelativeLayout frameFlag;
    /**
     * Set by submitLogin or startGuestLogin just before a request is sent, then copied into the
     * parsed server response by handleLoginResponse.
     */
    private String appKey;
    /**
     * Dialling prefix put in front of the phone number in submitLogin. It is the first
     * comma-separated field of the picked country item, and "66" until one is picked.
     */
    String countryCode;

    /**
     * These are static, so they keep their values across instances in the same process. themeCode
     * ("l" or "d") and orientationCode ("p" or "l") are joined into drawable names, for example
     * "drawable/lp_login" for a light theme in portrait.
     */
    public static String themeCode, defaultTheme, partnerCode, serviceID, action, theme,ServerType, secretKey,orientationCode;
    String serverUrl;
    /**
     * Raw text of the last server reply, stored by LoginTask.doInBackground before it is returned.
     */
    public static String responseData;
    TextView SignUpLabel, forgotPasswordLabel ,ServerLabel,SplitPanelLabel;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Each extra is read under an "md_" key. With no extras, the static fields keep whatever
        // an earlier launch stored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            partnerCode = extras.getString("md_partnerCode");
            serviceID = extras.getString("md_serviceID");
            secretKey = extras.getString("md_secretKey");
            theme = extras.getString("md_theme");
            extras.getString("md_image64");
            extras.getString("md_scenename");
            ServerType = extras.getString("md_serverType");
            action = extras.getString("md_action");


        }

        // The fallback applies only when defaultTheme is still null, so a value set elsewhere is
        // kept.
        if (defaultTheme == null) {
            defaultTheme ="Light";
        }
        // Only the exact string "Light" gives the light code. Any other theme name, including
        // "Dark", maps to "d".
        if (theme.equals("Light")) {
            themeCode = "l";
        } else {
            themeCode = "d";
        }

        // Orientation is sampled once at creation. Any orientation other than portrait counts as
        // landscape for drawable names.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationCode = "p";
        }else {
            orientationCode = "l";
        }
        // The layout is looked up by name, for example "activity_login_d" for the dark theme, so
        // one layout must exist per theme code.
        setContentView(getResources().getIdentifier("layout/activity_login_" + themeCode, "layout", this.getPackageName()));
        final RelativeLayout loginView =(RelativeLayout) findViewById(getResources().getIdentifier("layout/activity_login_" + themeCode, "layout", this.getPackageName()));
        // Applied after setContentView, so the stored language affects later string lookups made
        // through this activity.
        SettingsUtils.applySavedLanguage(this);
        background = (ImageView) findViewById(ViewIds.mainBackground);
        frameFlag = (RelativeLayout) findViewById(ViewIds.frame_flag);
        iconFlag = (ImageView) findViewById(ViewIds.img_Icon_Flag);
        flagCloseButton = (ImageView) findViewById(ViewIds.img_flag_close);
        iconFlagSelect = (ImageView) findViewById(ViewIds.img_Icon_FlagSelect);
        // Until the user picks a country, the prefix and flag default to the entry for code 66 and
        // the "th" flag.
        countryCode = "66";
        iconFlag.setImageResource(getResources().getIdentifier("drawable/flag_th", "drawable", this.getPackageName()));
        // Each entry is split on commas: field 0 becomes countryCode and field 1, lowercased,
        // names the flag. For example, "66,TH" gives prefix "66" and drawable "drawable/flag_th".
        final String [] items = getResources().getStringArray(CountryCodeIds.countrycodes);

        ListView listView = (ListView)findViewById(ViewIds.list_flag);
        // The adapter is built with PlaySdkLauncher.activity as its context rather than this
        // activity.
        CountryCodeAdapter CCA = new CountryCodeAdapter( PlaySdkLauncher.activity , items);

        // Assign adapter to ListView
        listView.setAdapter(CCA);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Picking a country closes the picker before the flag image and prefix are
                // updated.
                frameFlag.setVisibility(RelativeLayout.GONE);
                flagCloseButton.setVisibility(View.GONE);
                String item = parent.getItemAtPosition(position).toString();
                String image = "drawable/flag_"+item.split(",")[1].toLowerCase();
                PlayIdImageLoader.setImageByName(PlayIDActivity.this, getResources(), image, "drawable", iconFlag);
                countryCode= parent.getItemAtPosition(position).toString().split(",")[0];


            }
        });

        iconFlagSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                frameFlag.setVisibility(RelativeLayout.VISIBLE);
                flagCloseButton.setVisibility(View.VISIBLE);
            }
        });
        flagCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                frameFlag.setVisibility(RelativeLayout.GONE);
                flagCloseButton.setVisibility(View.GONE);
            }
        });

        //Server Checking
        if(ServerType.equals("Live")){
            if (serviceID.equals("315")) {
                serverUrl = "https://api.nimbus-login.example:51315/";
            }else if (serviceID.equals("312")) {
               serverUrl = "https://api.nimbus-login.example:51312/";
            }else{
               serverUrl = "https://api.nimbus-login.example:50500/";
            }
        }else{
            if (serviceID.equals("315")) {
                serverUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":51315/";
            }else if (serviceID.equals("312")) {
               serverUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":51312/";
            }else{
               serverUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":50500/";
            }
        }



        PendingTasks = new ArrayList<LoginTask>();

        PendingTasks = new ArrayList<LoginTask>();

        showDataButton = (Button) findViewById(ViewIds.btn_ShowData);
        SignUpLabel = (TextView) findViewById(ViewIds.btn_SignUp);
        forgotPasswordLabel = (TextView) findViewById(ViewIds.btn_ForgotPassword);
        backButton = (Button) findViewById(ViewIds.btn_Back);
        loginPlayIDButton = (Button) findViewById(ViewIds.btn_LoginPlayID);
        ImageView LoginPlayIDBGButton = (ImageView) findViewById(ViewIds.btn_LoginPlayID_BG);
        LoadingFrame = (RelativeLayout) findViewById(ViewIds.frame_loading);
        loadingLock = (ImageView) findViewById(ViewIds.img_loading_lock);
        ProgressBar progress = (ProgressBar) findViewById(ViewIds.pg_Loading_Login);
        emailInput = (EditText) findViewById(ViewIds.txt_Email);
        phoneInput = (EditText) findViewById(ViewIds.txt_Phone);
        passwordInput = (EditText) findViewById(ViewIds.txt_Password);
        BorderEmail = (ImageView) findViewById(ViewIds.border_email);
        BorderPhone = (ImageView) findViewById(ViewIds.border_phone);
        BorderPassword = (ImageView) findViewById(ViewIds.border_password);
        SplitPanelLabel = (TextView) findViewById(ViewIds.lbl_split_panel);
        HeaderImage = (ImageView) findViewById(ViewIds.headerimg);
        iconEmail = (ImageView) findViewById(ViewIds.img_Icon_Email);
        iconPhone = (ImageView) findViewById(ViewIds.img_Icon_Phone);
        iconPassword = (ImageView) findViewById(ViewIds.img_Icon_Password);
        alertPopupFrame = (RelativeLayout) findViewById(ViewIds.frame_AlertPopup);
        AlertCloseButton = (Button) findViewById(ViewIds.btn_AlertClose);

        final TextView alertPopupLabel = (TextView) findViewById(ViewIds.lbl_AlertDetail);

        ServerLabel= (TextView) findViewById(ViewIds.lbl_URLCheck);


        // Show Language Dialog
        Button ShowLanguageButton = (Button) findViewById(ViewIds.btn_ChangeLanguage);
        ShowLanguageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               SettingsUtils.showLanguageDialog(PlayIDActivity.this);
         }
        });
        // The label depends only on whether the chosen URL contains "192.168", so the text stays
        // the same whatever the server type.
        if(serverUrl.contains("192.168")){
            ServerLabel.setText("Local");
        }else{
            ServerLabel.setText("Online");
        }

        //Flag Select
        frameFlag = (RelativeLayout) findViewById(ViewIds.frame_flag);
        iconFlag = (ImageView) findViewById(ViewIds.img_Icon_Flag);
        flagCloseButton = (ImageView) findViewById(ViewIds.img_flag_close);
        iconFlagSelect = (ImageView) findViewById(ViewIds.img_Icon_FlagSelect);
        ImageView iconList = (ImageView) findViewById(ViewIds.img_Icon_List);

        countryCode = "66";

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                frameFlag.setVisibility(RelativeLayout.GONE);
                flagCloseButton.setVisibility(View.GONE);
                String item = parent.getItemAtPosition(position).toString();
                String image = "drawable/flag_"+item.split(",")[1].toLowerCase();
                PlayIdImageLoader.setImageByName(PlayIDActivity.this, getResources(), image, "drawable", iconFlag);
                countryCode= parent.getItemAtPosition(position).toString().split(",")[0];
            }
        });
        iconFlagSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                frameFlag.setVisibility(RelativeLayout.VISIBLE);
                flagCloseButton.setVisibility(View.VISIBLE);
            }
        });
        flagCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                frameFlag.setVisibility(RelativeLayout.GONE);
                flagCloseButton.setVisibility(View.GONE);
            }
        });
        if(countryCode ==null){
            countryCode = "66";
            PlayIdImageLoader.setImageByName(this, getResources(), "drawable/flag_th", "drawable", iconFlag);
        }
        countryCode = "66";
        PlayIdImageLoader.setImageByName(this, getResources(), "drawable/flag_th", "drawable", iconFlag);

        // Colours are prepared for the raw theme name first. setTheme below acts only on the exact
        // names "Light" or "Dark"; for any other name it leaves themeCode as set above and skips
        // applyTheme.
        ThemeColors.applyTheme(theme);

        loginTypeImage = (ImageView) findViewById(ViewIds.img_typelogin);
        EmailFrame = (FrameLayout) findViewById(ViewIds.fl_email_input);
        PhoneFrame = (FrameLayout) findViewById(ViewIds.fl_phone_input);
        FrameLayout PasswordFrame = (FrameLayout) findViewById(ViewIds.fl_password_input);
        loginTypeEmailFrame = (FrameLayout) findViewById(ViewIds.fl_login_type_email);
        ImageView loginTypeEmailIcon = (ImageView) findViewById(ViewIds.btn_login_type_email);
        loginTypeEmailLabel = (TextView) findViewById(ViewIds.lbl_login_type_email);
        loginTypePhoneFrame = (FrameLayout) findViewById(ViewIds.fl_login_type_phone);
        ImageView loginTypePhoneIcon = (ImageView) findViewById(ViewIds.btn_login_type_phone);
        loginTypePhoneLabel = (TextView) findViewById(ViewIds.lbl_login_type_phone);
        loginAlertLabel = (TextView) findViewById(ViewIds.lbl_login_alert);
        detailPageLabel = (TextView) findViewById(ViewIds.lbl_DetailPage);
        // Must run after every findViewById above, because applyTheme writes to those fields.
        setTheme(theme);

        // Each tab toggles only when its form is not already showing, so tapping the active tab
        // does nothing.
        loginTypeEmailFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginTypeSwapped) {
                    toggleLoginType();
                }
            }
        });

        loginTypePhoneFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginTypeSwapped) {
                    toggleLoginType();
                }
            }
        });

        // The empty listener makes the lock image clickable, so taps on it are consumed rather
        // than passed to views beneath the loading overlay.
        loadingLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The overlay starts hidden; LoginTask.onPreExecute shows it and onPostExecute hides it
        // again.
        LoadingFrame.setVisibility(View.GONE);

        Button LoginGuestButton = (Button) findViewById(ViewIds.btn_LoginGuest);
        Button DeleteGuestButton = (Button) findViewById(ViewIds.btn_GuestDelete);

        // Overwrites the stored data with a fixed string whose first colon-separated field is
        // "9999", so the check on the stored user type no longer matches either branch.
        DeleteGuestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newData = "9999:DeleteSave";
                SettingsUtils.writeFileData(newData, PlayIDActivity.this);
            }

        });

        // When the caller asks for a guest action, the guest request starts straight away, before
        // the remaining listeners are attached.
        if (action.equals("Guest")) {
            startGuestLogin();
        }
        // Only the first colon-separated field of the stored data is compared. "1000" calls
        // submitLogin with whatever the inputs hold at this point, and "2000" does nothing.
        String UserType = SettingsUtils.readFileData(this).split(":")[0];
        if (UserType.equals("1000")) {
            submitLogin();

        } else if (UserType.equals("2000")) {

        }

        // Both labels open an external page with ACTION_VIEW; this activity stays open underneath.
        SignUpLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent url = new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.nimbus-login.example/register/registSelect.aspx?game=NimbusIDAndroid"));
                startActivity(url);
            }
        });
        forgotPasswordLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent url = new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.nimbus-login.example/Member/resetSelect.aspx?game=NimbusIDAndroid"));
                startActivity(url);
            }
        });
        loginPlayIDButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                submitLogin();
            }
        });

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the system back key, this button writes an error record through
                // returnErrorResult, which also finishes the activity.
                returnErrorResult("Back by User");
            }
        });

        AlertCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertPopupFrame.setVisibility(View.INVISIBLE);
            }
        });

        showDataButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Runs last in onCreate and only writes to the log.
        printKeyHashes();
    }

    /**
     * For each signing certificate of this package, computes a digest with the "SHA" algorithm
     * name (SHA-1 in standard providers) and logs it Base64-encoded. Both checked exceptions are
     * swallowed, so a failure here never interrupts creation.
     */
    private void printKeyHashes() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (NoSuchAlgorithmException ignored) {

        }
    }

    /**
     * Stores the enriched response and shows a toast. It then starts an activity from a copy of
     * PlaySdkLauncher.activity's intent, with action "CheckLogin", the result under
     * "loginCallBack" and LOGIN_INT_KEY set to 1. Only an Error, not an Exception, reaches the
     * fallback, which sends the same intent with LOGIN_INT_KEY 0.
     */
    public void returnLoginResult(String loginResult, String message) {
        try {
            SettingsUtils.writeFileData(loginResult, this);

            Toast.makeText(PlayIDActivity.this, "Nimbus ID Login Success", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(PlaySdkLauncher.activity.getIntent());
            intent.putExtra("loginCallBack", loginResult);
            intent.putExtra("LOGIN_INT_KEY", 1);
            intent.setAction("CheckLogin");
            startActivity(intent);
        } catch (Error ex) {
            Intent intent = new Intent(PlaySdkLauncher.activity.getIntent());
            intent.putExtra("loginCallBack", loginResult);
            intent.putExtra("LOGIN_INT_KEY", 0);
            intent.setAction("CheckLogin");
            startActivity(intent);

            startActivity(intent);
        }

    }

    /**
     * Builds a JSON record with error_code "ext", empty identity fields, the device id, the
     * current time in "MM-dd-yyyy HH:mm:ss" form, isGuest "false" and the message after a fixed
     * prefix. It stores that record and finishes the activity.
     */
    public void returnErrorResult(String failureMessage) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String dat = df.format(c.getTime());

        JSONObject json = new JSONObject();
        try {
            json.put("error_code", "ext");
            json.put("inmd", "");
            json.put("master_id", "");
            json.put("user_id", "");
            json.put("uuid", DeviceIdHelper.getDeviceId(this));
            json.put("date", dat);
            json.put("key", "");
            json.put("isGuest", "false");
            json.put("errorMessage", "Nimbus ID : " + failureMessage);

        } catch (
                JSONException e
                )

        {
            Log.d("PlaypassSDK", "Nimbus ID JSON Exception" + e.getMessage());
            e.printStackTrace();
            finish();
        }

        // Only an Error thrown while storing is caught; in that case the record is not stored but
        // the activity still finishes.
        try {
            SettingsUtils.writeFileData(json.toString(), this);
            Log.d("PlaypassSDK", "Nimbus ID : " + failureMessage);
            finish();
        } catch (Error ex) {
            Log.d("PlaypassSDK", "Nimbus ID Missing or Null Pointer Function On Unity3d");
            finish();
        }

    }

    /**
     * Logs the message only on the "Test" server type. It always shows the label and switches the
     * email and password borders to the alert drawable.
     */
    public void showAlert(String message) {
        if (ServerType.equals("Test")) {
            Log.d("PlaypassSDK", "Alert Message :" + message);
        }

        loginAlertLabel.setText(message);
        loginAlertLabel.setVisibility(View.VISIBLE);

        String imgBorder = "drawable/" + themeCode + orientationCode +"_border_alert";
        PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderEmail);
        PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPassword);
    }

    /**
     * Updates themeCode and the shared colours before applyTheme, which reads both. Names other
     * than exactly "Light" or "Dark" are ignored.
     */
    public void setTheme(String themeName) {
        if (themeName.equals("Light")) {
            themeCode = "l";
            ThemeColors.applyTheme("Light");
            applyTheme();
        } else if (themeName.equals("Dark")) {
            themeCode = "d";
            ThemeColors.applyTheme("Dark");
            applyTheme();
        }

    }

    /**
     * Branches on the old value of LoginTypeSwapped and flips it only at the end. Switching to
     * email clears the email and password fields, shows the email frame and closes the country
     * picker. Switching to phone clears the phone and password fields and shows the phone frame.
     * Either way the alert is hidden and the shown borders reset to normal.
     */
    public void toggleLoginType() {
        if (!LoginTypeSwapped) {
            loginTypeEmailLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
            loginTypePhoneLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));

            emailInput.setText("");
            passwordInput.setText("");

            PlayIdImageLoader.setImageByName(this, getResources(), "drawable/" + themeCode +orientationCode + "_typelogin_left","drawable", loginTypeImage);

            EmailFrame.setVisibility(View.VISIBLE);
            PhoneFrame.setVisibility(View.GONE);
            String imgBorder = "drawable/" + themeCode + orientationCode +"_border_normal";
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderEmail);
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPassword);

            frameFlag.setVisibility(RelativeLayout.GONE);
            flagCloseButton.setVisibility(View.GONE);

        } else {
            loginTypeEmailLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));
            loginTypePhoneLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));

            phoneInput.setText("");
            passwordInput.setText("");

            PlayIdImageLoader.setImageByName(this, getResources(), "drawable/" + themeCode +orientationCode + "_typelogin_right", "drawable",loginTypeImage);

            EmailFrame.setVisibility(View.GONE);
            PhoneFrame.setVisibility(View.VISIBLE);

            String imgBorder = "drawable/" + themeCode + orientationCode +"_border_normal";
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPhone);
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPassword);
        }
        loginAlertLabel.setVisibility(View.GONE);
        LoginTypeSwapped = !LoginTypeSwapped;
    }



    /**
     * Re-skins every themed widget from the current themeCode and orientationCode. The background
     * and alert drawables use only the theme letter, for example "l_bgmaincolor", while the others
     * use both letters, for example "lp_email". The tab colours and tab image follow
     * LoginTypeSwapped, and all three input borders are reset to normal.
     */
    public void applyTheme() {
        String imgBG = "drawable/" + themeCode + "_bgmaincolor";
        PlayIdImageLoader.setImageByName(this, getResources(), imgBG, "drawable", background);

        if (LoginTypeSwapped) {
            loginTypeEmailLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
            loginTypePhoneLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));

            PlayIdImageLoader.setImageByName(this, getResources(), "drawable/" + themeCode + orientationCode +"_typelogin_left","drawable", loginTypeImage);
        } else {
            loginTypePhoneLabel.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
            loginTypeEmailLabel.setTextColor(Color.parseColor(ThemeColors.accentColor));

            PlayIdImageLoader.setImageByName(this, getResources(), "drawable/" + themeCode + orientationCode +"_typelogin_right","drawable", loginTypeImage);
        }

        String ButtonBackground = themeCode + orientationCode +"_login";
        loginPlayIDButton.setTextColor(Color.parseColor(ThemeColors.backgroundColor));
        loginPlayIDButton.setBackgroundResource(getResources().getIdentifier("drawable/" + ButtonBackground, "drawable", this.getPackageName()));

        emailInput.setTextColor(Color.parseColor(ThemeColors.textColor));
        emailInput.setHintTextColor(Color.parseColor(ThemeColors.hintColor));
        phoneInput.setTextColor(Color.parseColor(ThemeColors.textColor));
        phoneInput.setHintTextColor(Color.parseColor(ThemeColors.hintColor));
        passwordInput.setTextColor(Color.parseColor(ThemeColors.textColor));
        passwordInput.setHintTextColor(Color.parseColor(ThemeColors.hintColor));

        detailPageLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
        forgotPasswordLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
        SignUpLabel.setTextColor(Color.parseColor(ThemeColors.textColor));
        SplitPanelLabel.setTextColor(Color.parseColor(ThemeColors.textColor));

        PlayIdImageLoader.setImageByName(this, getResources(), "drawable/" + themeCode + orientationCode+"_ralvitec","drawable", HeaderImage);
        PlayIdImageLoader.setImageByName(this, getResources(), "drawable/" + themeCode + orientationCode+"_email","drawable", iconEmail);
        PlayIdImageLoader.setImageByName(this, getResources(), "drawable/" + themeCode + orientationCode + "_mobile","drawable", iconPhone);
        PlayIdImageLoader.setImageByName(this, getResources(), "drawable/" + themeCode + orientationCode +"_pass","drawable", iconPassword);


        String imgLabelAlert = "drawable/" + themeCode + "_bgalertcolor";
        loginAlertLabel.setBackgroundResource(getResources().getIdentifier(imgLabelAlert, "drawable", this.getPackageName()));
        loginAlertLabel.setTextColor(Color.parseColor(ThemeColors.errorColor));

        String imgBorder = "drawable/" + themeCode + orientationCode +"_border_normal";
        PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderEmail);
        PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPhone);
        PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPassword);


    }

    /**
     * Returns true when the input is rejected, which is the opposite of what the name suggests;
     * submitLogin stops on true. The checks run in order and the first failure wins, so a phone of
     * "08a" with an empty password reports the empty-field message, not the bad phone.
     */
    public boolean validateInput() {

        // In phone mode (LoginTypeSwapped false), an empty phone or password is reported first.
        if (!LoginTypeSwapped && (phoneInput.getText().toString().equals("") || passwordInput.getText().toString().equals(""))) {
            loginAlertLabel.setText( getString(StringIds.login_phone_boxempty));
            loginAlertLabel.setVisibility(View.VISIBLE);

            String imgBorder = "drawable/" + themeCode + orientationCode +"_border_alert";
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPhone);
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPassword);
            return true;
        } else if (LoginTypeSwapped && (emailInput.getText().toString().equals("") || passwordInput.getText().toString().equals(""))) {
            loginAlertLabel.setText(getString(StringIds.login_email_boxempty));
            loginAlertLabel.setVisibility(View.VISIBLE);

            String imgBorder = "drawable/" + themeCode + orientationCode +"_border_alert";
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderEmail);
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPassword);
            return true;
        }else if (!LoginTypeSwapped && (isValidPhone(phoneInput.getText().toString())==false) ) {
            loginAlertLabel.setText(getString(StringIds.login_phone_failcharacter));
            loginAlertLabel.setVisibility(View.VISIBLE);

            String imgBorder = "drawable/" + themeCode + orientationCode +"_border_alert";
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPhone);
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPassword);
            return true;
        }else if (isValidPassword(passwordInput.getText().toString())==false){
            loginAlertLabel.setText(getString(StringIds.login_password_failcharacter));
            loginAlertLabel.setVisibility(View.VISIBLE);

            String imgBorder = "drawable/" + themeCode + orientationCode +"_border_alert";
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", LoginTypeSwapped ? BorderEmail : BorderPhone);
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPassword);
            return true;
        }


        return false;
    }

    /**
     * Parses the reply as JSON, reads error_code, and adds appKey, isGuest "false" and isLogin
     * "true" before re-serialising it for storage or return. Any parse error, including a null
     * reply, goes to returnErrorResult and stops here.
     */
    public void handleLoginResponse(String responseText) {
        Log.d("PlaypassSDK", "Send Login Data : Received Nimbus ID Login Data");
        String errorMessage = "";
        String[] dataCut = {};
        String errorcode ="";
        try {
            Log.d("PlaypassSDK", "Send Login Data : Extract Nimbus ID Login Data");
            dataCut = responseText.split(",");
            JSONObject json = new JSONObject(responseText);
            errorcode = json.getString("error_code");
            json.put("appKey", appKey);
            json.put("isGuest", "false");
            json.put("isLogin", "true");
            responseText = json.toString();
            Log.d("PlaypassSDK", "Send Login Data : Finnish Extract Nimbus ID Login Data");

        } catch (Exception e) {
            Log.d("PlaypassSDK", "Error Exception Extract Nimbus ID Login Data");
            returnErrorResult("Extract Data Exception with : " + e.getMessage());
            return;
        }

        // Each case compares the whole code string exactly, so each label matches only that exact
        // text.
        switch (errorcode) {
            case "":
                errorMessage = "No internet connection or Server under maintenance,try again later";
                break;
            case "0":
                errorMessage = "Login Success";
                break;
            // Codes 100, 200 and 201 store the enriched response and finish the activity, leaving
            // errorMessage empty.
            case "100":
               SettingsUtils.writeFileData(responseText,this);
                finish();

                break;
            case "200":
               SettingsUtils.writeFileData(responseText,this);
                finish();
                break;
            case "201":
              SettingsUtils.writeFileData(responseText,this);
                finish();
                break;
            case "10001":
                errorMessage ="Invalid request parameters. : ใส่ค่าที่ต้องการไม่ครบถ้วน";
                break;
            case "10002":
                errorMessage = "Invalid Key. : ค่าที่ส่งไม่ถูกต้อง กรุณาลองอีกครั้ง";
                break;
            case "10003":
                errorMessage = "IInvalid Key/ServiceID : Invalid Key/ServiceID";
                break;
            case "10004":
                errorMessage = "Invalid Time Format :  Invalid Time Format.";
                break;
            case "10005":
                errorMessage = "Invalid Game Service ID Format :  Invalid Game Service ID Format.";
                break;
            case "20001":
                errorMessage = "Login input invalid : ไม่พบ ID นี้ กรุณาลองใหม่อีกครั้ง";
                break;
            case "20002":
                errorMessage = "Email is in duplicate : ID นี้ login อยู่แล้ว";
                break;
            case "20003":
                errorMessage = "Username does not exist: ไม่พบ E-mail นี้";
                break;
            case "20004":
                errorMessage = "Username/Password Wrong : Username หรือ Password ผิดพลาด";
                break;
            case "20005":
                errorMessage = "User has baned : User ถูกระงับการใช้งาน";
                break;
            case "20008":
                errorMessage = "Email not verify : E-mail ยังไม่ Verify";
                break;
            case "20009":
                errorMessage = "Mobile not verify : เบอร์โทรยังไม่ Verifly";
                break;
            case "20099":
                errorMessage = "Else Error : พบปัญหา error อื่นๆ";
                break;
            case "30001":
                errorMessage = "MobileID not found : ไม่พบ Mobile ID.";
                break;
            case "30002":
                errorMessage = "update appkey failed : update appkey failed.";
                break;
            case "30003":
                errorMessage = "create inmd failed : ไม่สามารถสร้าง inmd ได้.";
                break;
            case "30004":
                errorMessage = "Game Service ID not found : Game Service ID not found.";
                break;
            case "30005":
                errorMessage = "UUID not found : UUID not found.";
                break;
            case "40000":
                errorMessage = "Unexpected error.";
                break;
            case "2xxxx":
                errorMessage = "Another Error on Login Database : พบ Error เกี่ยวกับ Database";
                break;
            case "3xxxx":
                errorMessage = "Another Error on MobileID DB : Another Error on MobileID DB.";
                break;
            default:
                errorMessage = "Unexpected data.";
                break;
        }
        // Only code "0" returns the result. Every other code shows its message with the code
        // appended, for example "20004" gives "Username/Password Wrong : ... - code : 20004".
        if (errorcode.equals("0")) {
            returnLoginResult(responseText, errorMessage);

        } else {
            showAlert(errorMessage + "- code : " + errorcode);
        }
    }

    /**
     * The guest app key is the device id followed by the formatted time. The signed string joins
     * "guest", "guest", the app key, partner code, service ID and time with colons, then appends
     * secretKey with no separator. Any exception ends in returnErrorResult.
     */
    public void startGuestLogin() {
        try {

            String partnercode = partnerCode;
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
            String date = df.format(c.getTime());

            String guestAppKey = DeviceIdHelper.getDeviceId(this) + date;
            String hashString = "guest" + ":" + "guest" + ":" + guestAppKey + ":" + partnercode + ":" + serviceID + ":" + date + secretKey;
            String key = SettingsUtils.md5Hex(hashString);
            HashMap params = new HashMap();
            params.put("action", "LOGIN");
            params.put("id", "guest");
            params.put("token", "guest");
            params.put("appkey", guestAppKey);
            params.put("partnercode", partnercode);
            params.put("date", date);
            params.put("serviceid", serviceID);
            params.put("key", key);
            appKey = guestAppKey;

            sendLoginRequest("", params);
        } catch (Exception e) {

            returnErrorResult("Guest Login Failed with Exception : " + e.getMessage());
        }

    }


    /**
     * Clears the previous alert and resets all borders before validation, so only the current
     * failure is marked.
     */
    public void submitLogin() {

        loginAlertLabel.setVisibility(View.GONE);

        String imgBorder = "drawable/" + themeCode + orientationCode +"_border_normal";
        PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderEmail);
        PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPhone);
        PlayIdImageLoader.setImageByName(this, getResources(), imgBorder, "drawable", BorderPassword);

        String id = "";
        if (LoginTypeSwapped == true) {
            id = emailInput.getText().toString();
        } else {
            id = phoneInput.getText().toString();
        }

        // Runs after the id is first read but before the phone prefix is added, so the raw phone
        // text is what gets validated.
        if (validateInput()) {
            return;
        }

        // In phone mode one leading zero is replaced by countryCode. With "66", "0812345678"
        // becomes "66812345678" and "812345678" gives the same result. Any exception here marks
        // the phone and password borders and stops.
        try {
            if (LoginTypeSwapped == false) {

                if (phoneInput.getText().toString().charAt(0) == '0') {
                    id = countryCode + phoneInput.getText().toString().substring(1);
                } else {
                    id = countryCode + phoneInput.getText().toString();
                }
            }
        } catch (Exception e) {
            String imgBorder1 = "drawable/" + themeCode + orientationCode +"_border_alert";
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder1, "drawable", BorderPhone);
            PlayIdImageLoader.setImageByName(this, getResources(), imgBorder1, "drawable", BorderPassword);
            return;
        }

        if (id != "") {
            if (passwordInput.getText().toString() != "") {

                // The time is formatted and then parsed back, so since1970 holds whole seconds in
                // milliseconds. It forms the numeric tail of appKey after the device id.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
                String date = df.format(c.getTime());
                Long since1970 = null;
                try {

                    since1970 = df.parse(date).getTime();
                    Log.d("PlaypassSDK", "date :" + date);
                } catch (Exception e) {

                    finish();
                }

                String deviceId = DeviceIdHelper.getDeviceId(this);

                // The token sent is the md5Hex value of the typed password, not the typed text.
                // The key is md5Hex of id, token, appKey, partner code, service ID and time joined
                // by colons, followed directly by secretKey.
                String password = SettingsUtils.md5Hex(passwordInput.getText().toString());
                appKey = deviceId + since1970.toString();

                String partnercode = partnerCode;
                String hashString = id + ":" + password + ":" + appKey + ":" + partnercode + ":" + serviceID + ":" + date + secretKey;
                String key = SettingsUtils.md5Hex(hashString);

                // Uses the same parameter names as the guest request, so the server reads both the
                // same way.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "LOGIN");
                params.put("id", id);
                params.put("token", password);
                params.put("appkey", appKey);
                params.put("partnercode", partnercode);
                params.put("date", date);
                params.put("serviceid", serviceID);
                params.put("key", key);
                sendLoginRequest("", params);
            } else {
                showAlert("Password Empty"); // Show password empty error
            }
        } else {
            showAlert("Username Empty");
        }

    }

    /**
     * Always posts to the serverUrl chosen in onCreate.
     */
    public void sendLoginRequest(String key, HashMap data) {

        executeLoginTask(serverUrl, data);
        Log.d("PlaypassSDK", "Send Login Data to :" + serverUrl);
    }

    /**
     * A new task is built for every request, since an AsyncTask instance can run only once.
     */
    public void executeLoginTask(String serverUrl, HashMap data) {

        LoginTask task1 = new LoginTask(serverUrl, data);

        task1.execute();
        Log.d("PlaypassSDK", "Send Login Data : Task 1 " );
    }

    /**
     * onPreExecute shows the loading overlay on the UI thread, doInBackground posts on a worker
     * thread, and onPostExecute passes the reply to handleLoginResponse back on the UI thread.
     */
    public class LoginTask extends AsyncTask<String, Integer, String> {

        private String serverUrl;
        private HashMap requestData;

        public LoginTask(String url, HashMap<String, String> data) {
            serverUrl = url;
            requestData = data;
        }

        @Override
        public String doInBackground(String... inputs) {
            // The reply is also kept in the static responseData before being returned to
            // onPostExecute.
            responseData = HttpPoster.postData(serverUrl, requestData);
            return responseData;
        }

        @Override
        public void onPostExecute(String result) {
            // Removing the task and checking for an empty list means a reply is handled only when
            // no other tracked task is still running; otherwise it is only logged.
            PendingTasks.remove(this);

            if (PendingTasks.size() == 0) {
                LoadingFrame.setVisibility(RelativeLayout.GONE);
                handleLoginResponse(result);
                Log.d("PlaypassSDK", "Send Login Data : Task Finish ");
            }else{
                Log.d("PlaypassSDK", "Send Login Data : Task not finnish ");
            }

        }

        @Override
        public void onPreExecute() {

            LoadingFrame.setVisibility(RelativeLayout.VISIBLE);
        }

    }

    /**
     * Accepts 1 to 20 characters drawn only from letters, digits, underscore and hyphen. "abc_12"
     * passes, while "abc 12", an empty string or 21 characters fail.
     */
    public boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        final String PASSWORD_PATTERN = "^([_A-Za-z0-9-]{1,20})$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();
    }

    /**
     * matches() needs the whole string to be 1 to 15 digits, so "0812345678" passes and
     * "+66812345678" or "081-234" fails.
     */
    public boolean isValidPhone(final String phone) {
        Pattern pattern;
        Matcher matcher;
        final String PHONE_PATTERN = "\\d{1,15}";

        pattern = Pattern.compile(PHONE_PATTERN);
        matcher = pattern.matcher(phone);

        return matcher.matches();
    }

    /**
     * Finishes without storing anything, unlike the on-screen back button, which goes through
     * returnErrorResult.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
