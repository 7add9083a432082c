/*
 * Performs a guest login and hands the result back by starting a copy of
 * PlaySdkLauncher.activity's intent with the action CheckLogin. onCreate reads the launch extras
 * into static fields, picks the themed layout and the base URL, then calls CheckGuestLogin.
 * CheckGuestLogin either replays a guest identity cached in SharedPreferences or calls
 * requestGuestLogin, which builds a signed parameter map and posts it through a LoginRequestTask.
 * When the task finishes, its onPostExecute passes the reply to handleServerResponse.
 * handleServerResponse caches a successful identity and routes each error_code to sendLoginResult
 * or onLoginError.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginActivity extends Activity {

    /**
     * Static fields are shared by every instance and outlive the activity. partnerCode, serviceId
     * and secretKey are read by requestGuestLogin after onCreate sets them from the launch extras.
     */
    public static String defaultTheme;
    public static String partnerCode, serviceId, secretKey;
    public static String theme;
    public static String themeSuffix;
    public static String serverType;
    /**
     * Created in onCreate. onPostExecute removes the finished task and handles the response only
     * when the list is then empty.
     */
    List<LoginRequestTask> pendingTasks;
    /**
     * Written from the background thread in doInBackground with the raw reply text.
     */
    public static String lastResponse;
    String baseUrl;
    JSONObject loginResponse;
    RelativeLayout loadingFrame;
    /**
     * Set by requestGuestLogin to the device id plus the timestamp it sent. handleServerResponse
     * copies it into the reply JSON and into the preferences.
     */
    private String appKey;

    /**
     * Logs one Base64-encoded SHA digest per signing certificate of this package. Both checked
     * exceptions are caught, and nothing is logged for them.
     */
    private void logKeyHashes (){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     *  게스트 로그인 체크
     */
    public void CheckGuestLogin(){

        Log.d("PlaypassSDK", "CheckGuestLogin");

        //게스트 로그인 저장하는 SharedPreferences 설정
        SharedPreferences prefs =  getSharedPreferences("RalvitecSDK_SharedPref", MODE_PRIVATE);
        // Only handleServerResponse sets this flag to true, and only after an error_code of 0.
        // Until then every call goes to the server.
        boolean isGuestLoggedIn = prefs.getBoolean("ppid_isGuestLoggedIn", false);
        if (isGuestLoggedIn == false) {
            // 비회원 로그인 하지 않은경우
            Log.d("PlaypassSDK", "New Guest Player");
            requestGuestLogin();
        } else {
            // 이전에 로그인한 적이 있는 경우 서버에 로그인 요청하지 않고
            // 이전 로그인 정보 그대로 가져와서 반환한다.
            Log.d("PlaypassSDK", "Old Guest Player");

            // Missing keys default to empty strings, so a partially written cache still yields a
            // JSON object with every field present.
            String ppid_master_id = prefs.getString("ppid_master_id", "");
            String ppid_inmd = prefs.getString("ppid_inmd","");
            String ppid_user_id = prefs.getString("ppid_user_id", "");
            String ppid_running_number = prefs.getString("ppid_running_number","");
            String ppid_date = prefs.getString("ppid_date","");
            String ppid_key = prefs.getString("ppid_key","");
            String ppid_appKey = prefs.getString("ppid_appKey","");

            JSONObject guestID = new JSONObject();
            try {
                // error_code is set to 0, the value handleServerResponse treats as success, so the
                // replayed object has the same shape as a fresh successful reply.
                guestID.put("error_code", "0");
                guestID.put("master_id", ppid_master_id);
                guestID.put("inmd", ppid_inmd);
                guestID.put("user_id", ppid_user_id );
                guestID.put("running_number", ppid_running_number);
                guestID.put("date", ppid_date);
                guestID.put("key", ppid_key);
                guestID.put("isGuest", "true");
                guestID.put("appKey", ppid_appKey);

                // The JSON is written through SettingsUtils.writeFileData before the result intent
                // starts, just as in the success branches of handleServerResponse.
                SettingsUtils.writeFileData(String.valueOf(guestID),AutoLoginActivity.this);

                // Copies the launching activity's intent, so the result goes to that component
                // with its original extras plus loginCallBack. LOGIN_INT_KEY 1 and the CheckLogin
                // action are the same markers that sendLoginResult and sendGuestLoginFailure set.
                Intent intent = new Intent(PlaySdkLauncher.activity.getIntent());
                intent.putExtra("loginCallBack", String.valueOf(guestID));
                intent.putExtra("LOGIN_INT_KEY", 1);
                intent.setAction("CheckLogin");
                startActivity(intent);
            } catch (JSONException e) {
                Log.d("PlaypassSDK", "guestID JSONException : "+e);

                // If the cached values cannot be put into JSON, falls back to a fresh server
                // login.
                requestGuestLogin();
            }
        }
    }


    /**
     * Builds the failure result through sendGuestLoginFailure. Only an Error thrown from it, not
     * an Exception, is caught, and that path logs and closes the activity.
     */
    public void onLoginError(String response, String errorMessage) {

        try
        {
            sendGuestLoginFailure(errorMessage);
        }
        catch(Error e)
        {
            Log.d("PlaypassSDK", "Login Error :"+errorMessage);
            finish();
        }
    }


    public void sendLoginResult(String resultMessage, String gameMessage) {
        try
        {
            Intent intent = new Intent(PlaySdkLauncher.activity.getIntent());
            intent.putExtra("loginCallBack", resultMessage);
            intent.putExtra("LOGIN_INT_KEY", 1);
            intent.setAction("CheckLogin");
            startActivity(intent);
        }
        catch(Error e)
        {
            Log.d("PlaypassSDK", "Guest Login Error :"+e.getMessage());
            finish();
        }
    }

    /**
     * Reports failure in the same JSON shape as a success. The identity fields are empty,
     * error_code is "ext" and isGuest is "false", plus the device id, the current time and
     * errorMessage prefixed with "Guest Login : ".
     */
    public void sendGuestLoginFailure(String errorMessage) {
        String key = "", inmd = "", master_id = "", user_id = "";

        Calendar calendar = Calendar.getInstance();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; the pattern gives
        // month-day-year followed by 24-hour time.
        SimpleDateFormat simpleDate = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String date =  simpleDate.format(calendar.getTime());
        String error_code = "ext";
        String uuid = DeviceIdHelper.getDeviceId(this);
        JSONObject errorGuestID = new JSONObject();
        try {

            errorGuestID.put("error_code", error_code);
            errorGuestID.put("inmd", inmd);
            errorGuestID.put("master_id", master_id);
            errorGuestID.put("user_id", user_id );
            errorGuestID.put("uuid", uuid );
            errorGuestID.put("date", date);
            errorGuestID.put("key", key);
            errorGuestID.put("isGuest", "false");
            errorGuestID.put("errorMessage", "Guest Login : "+errorMessage );

        } catch (JSONException e) {
            Log.d("PlaypassSDK", "Ralvitec Guest JSONException"+e);
            e.printStackTrace();
            finish();
        }
        try
        {
            Log.d("PlaypassSDK", "Guest Login : "+errorMessage);
            Intent intent = new Intent(PlaySdkLauncher.activity.getIntent());
            intent.putExtra("loginCallBack", String.valueOf(errorGuestID));
            intent.putExtra("LOGIN_INT_KEY", 1);
            intent.setAction("CheckLogin");
            startActivity(intent);
        }
        catch(Error e)
        {
            Log.d("PlaypassSDK", "Guest Login : "+e.getMessage());
            finish();
        }
    }

    /**
     * Parses the reply as JSON, adds appKey, isGuest and isLogin, then re-serialises it, so the
     * enriched text is what gets written to file and forwarded. A null or non-JSON reply throws
     * before errorCode is assigned, so errorCode stays empty and the switch reports "No data from
     * server."
     */
    public void handleServerResponse(String response) {
        Log.d("PlaypassSDK", "Connected String data : "+response);

        String split[] = {};
        String errorCode = "";
        try {
            split = response.split(",");
            loginResponse = new JSONObject(response);
            errorCode = loginResponse.getString("error_code");

            // Add app key
            loginResponse.put("appKey", appKey);
            loginResponse.put("isGuest", "true");
            loginResponse.put("isLogin","true");

            response = String.valueOf(loginResponse);

            // 로그인 성공 시 게스트 로그인 정보 저장
            if(errorCode.equals("0") == true) {

                SharedPreferences settings = getApplicationContext().getSharedPreferences("RalvitecSDK_SharedPref", MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = settings.edit();

                prefEditor.clear();
                prefEditor.putBoolean("ppid_isGuestLoggedIn", true);
                prefEditor.putString("ppid_master_id", loginResponse.getString("master_id"));
                prefEditor.putString("ppid_inmd", loginResponse.getString("inmd"));
                prefEditor.putString("ppid_user_id", loginResponse.getString("user_id"));
                prefEditor.putString("ppid_running_number", loginResponse.getString("running_number"));
                prefEditor.putString("ppid_date", loginResponse.getString("date"));
                // Stores the appKey generated for this request rather than a server value, so a
                // later cached login replays that same device-id-plus-time string.
                prefEditor.putString("ppid_appKey", appKey);
                prefEditor.putString("ppid_key", loginResponse.getString("key"));

                prefEditor.putString("ppid_isGuest", "true");
                prefEditor.putString("ppid_isLogin", "true");
                prefEditor.commit();
            }
        } catch (Exception e) {
            Log.d("PlaypassSDK", "Connected Error Exception data with: "+e);
            finish();
        }

        // handle the possible error and success response for (LOGIN)
        switch(errorCode)
        {
            case "0" : //Login Success
                SettingsUtils.writeFileData(response,AutoLoginActivity.this);
                sendLoginResult(response, "Guest Login Success");
                break;
            case "100" :
                SettingsUtils.writeFileData(response,AutoLoginActivity.this);
                sendLoginResult(response, "Guest Login");
                break;
            case "200" :
                SettingsUtils.writeFileData(response,AutoLoginActivity.this);
                sendLoginResult(response, "Guest Login");
                break;
            case "201" :

                SettingsUtils.writeFileData(response,AutoLoginActivity.this);
                sendLoginResult(response, "Guest Delete Data");
                break;

            case "10001" : //Invalid request parameters
                onLoginError(response, "Invalid request parameters. ("+errorCode+")");
                break;
            case "10002" : //Key Miss Match
                onLoginError(response, "Key Miss Match  ("+errorCode+")");
                break;
            case "10003" : //Invalid Key/ServiceID
                onLoginError(response, "Invalid Key/ServiceID. ("+errorCode+")");
                break;
            case "10004" : // Invalid Time Format
                onLoginError(response, "Invalid Time Format. ("+errorCode+")");
                break;
            case "10005" : //Invalid Game Service ID Format
                onLoginError(response, "Invalid Game Service ID Format. ("+errorCode+")");
                break;

            case "20001" :  //Mobile Account not use
                onLoginError(response, "Mobile Account not use. ("+errorCode+")");
                break;
            case "20002" : //Mobile Account not found
                onLoginError(response, "Mobile Account  not found. ("+errorCode+")");
                break;
            case "20003" : // Game ServiceID not found.
                onLoginError(response, "Game ServiceID not found. ("+errorCode+")");
                break;
            case "20004" : // Appkey not found.
                onLoginError(response, "Appkey not found. ("+errorCode+")");
                break;

            case "40000" :
                onLoginError(response, "Unexpected error. ("+errorCode+")");
                break;

            case "" :
                onLoginError(response, "No data from server.");
                break;

            // Any unlisted code, e.g. "30000", ends here as "Unexpected data." without the code
            // appended.
            default:
                onLoginError(response, "Unexpected data.");
        };
    }

    /**
     *  guest ID 얻기 위한 로그인 요청
     */
    public void requestGuestLogin() {
        // id and token are the literal guest for every request; only appkey, date and the derived
        // key vary per call.
        String id = "guest";
        String token = "guest";
        String appKey;
        String partnerCode;
        String date;
        String serviceID;
        String keyStr ="";

        //Get Date
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss",Locale.ENGLISH);
        date =  simpleDate.format(calendar.getTime());
        // appkey is the device id directly followed by the formatted time, so each call produces a
        // new appkey.
        String value = DeviceIdHelper.getDeviceId(this);
        value = value +date;
        appKey = value;
        partnerCode = AutoLoginActivity.partnerCode;
        serviceID = AutoLoginActivity.serviceId;
        // The signature input joins guest, guest, appkey, partner code, service id and date with
        // colons, then appends secretKey with no separator. The MD5 hex of that string is sent as
        // key, so the receiving side must rebuild it in exactly this order.
        keyStr = "guest:guest:"+appKey+":"+partnerCode+":"+serviceID+":"+date+AutoLoginActivity.secretKey;

        keyStr = SettingsUtils.md5Hex(keyStr);

        HashMap params = new HashMap();

        params.put("action","LOGIN");
        params.put("id",id);
        params.put("token",token);
        params.put("appkey",appKey);
        params.put("partnercode",partnerCode);
        params.put("date",date);
        params.put("serviceid",serviceID);
        params.put("key",keyStr);
        // Kept in the field so handleServerResponse can attach the same value to the reply.
        this.appKey = appKey;

        Log.d("PlaypassSDK","Url =  "+baseUrl);
        Log.d("PlaypassSDK","Send Login String =  "+params);

        // An empty path posts straight to baseUrl, so onCreate must already have set it.
        sendRequest("",params);
    }

	//HTTP Connection
    public void sendRequest(String path, HashMap data) {
        startRequest(baseUrl + path, data);
    }
    /**
     * Each call runs a new LoginRequestTask. execute must be called on the UI thread, and the
     * result comes back to handleServerResponse through onPostExecute.
     */
    public void startRequest(String url, HashMap reqParams) {
        (new AutoLoginActivity.LoginRequestTask(url, reqParams)).execute(new String[0]);
    }

    public AutoLoginActivity() {
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity without sending any login result.
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only partnerCode, serviceId, secretKey, theme and serverType are kept, all in static
        // fields.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            partnerCode = bundle.getString("md_partnerCode");
            serviceId = bundle.getString("md_serviceID");
            secretKey = bundle.getString("md_secretKey");
            theme = bundle.getString("md_theme");
            bundle.getString("md_scenename");
            serverType = bundle.getString("md_serverType");
            bundle.getString("md_action");
            bundle.getString("md_masterid");
            bundle.getString("md_appKey");
            bundle.getString("md_inmd");
        }


        // Any theme other than exactly "Light", including a different case, selects the d suffix.
        // theme must be non-null by this point.
        if(theme.equals("Light"))
        {
            themeSuffix = "l";
        }
        else
        {
            themeSuffix = "d";
        }

        // The layout is looked up by name at runtime, e.g. "Light" gives activity_autologin_l, so
        // the host app has to ship both layout names.
        this.setContentView(getResources().getIdentifier("layout/activity_autologin_" + themeSuffix, "layout", this.getPackageName()));

        RelativeLayout baseLayout = (RelativeLayout)findViewById(getResources().getIdentifier("layout/activity_autologin_" + themeSuffix, "layout", this.getPackageName()));

        SettingsUtils.applySavedLanguage(this);

        ImageView mainBg = (ImageView)findViewById(ViewIds.mainBackground);
        loadingFrame = (RelativeLayout)findViewById(ViewIds.frame_loading);

        // Hides the status bar while this activity is shown.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        Log.d("PlaypassSDK","SV."+serverType);
        // serverType "Live" selects the fixed remote hosts over HTTPS; any other value uses
        // PlaySdkLauncher.testServerAddress over plain HTTP. Within each branch, service ids 315
        // and 312 get their own ports and every other id shares one.
        if(serverType.equals("Live")) {
            if(serviceId.equals("315")) {
                baseUrl = "https://api.mobilegame.example:51315/";
            }else if(serviceId.equals("312")) {
                baseUrl = "https://api.mobilegame.example:51312/";
            }else {
                baseUrl = "https://api.mobilegame.example:50500/";
            }
        }
        else {
            if(serviceId.equals("315")) {
                baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":51315/";
            }else if(serviceId.equals("312")) {
                baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":51313/";
            }else {
                baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":50500/";
            }
        }

        pendingTasks = new ArrayList();
        int orientation = this.getResources().getConfiguration().orientation;

        // applyTheme receives defaultTheme, not the theme extra. It falls back to "Light" when
        // unset, and because the field is static, that value carries over to later instances.
        if(defaultTheme == null)
            defaultTheme = "Light";
        ThemeColors.applyTheme(defaultTheme);

        logKeyHashes();
        // Runs last so the layout, loadingFrame, baseUrl and the static keys are all ready before
        // any request is built.
        CheckGuestLogin();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(MainLayoutIds.main, menu);
        return true;
    }

    /**
     * A non-static inner task, so it holds the activity. onPreExecute and onPostExecute touch its
     * views and fields on the UI thread; only doInBackground runs off it.
     */
    public class LoginRequestTask extends AsyncTask<String, Integer, String> {
        private String requestUrl;
        private HashMap requestParams;

        public LoginRequestTask(String requestUrl, HashMap<String, String> request) {
            this.requestUrl = requestUrl;
            this.requestParams = request;
        }

        @Override
        public String doInBackground(String... params) {
            // A blocking POST on the background thread; its result string is passed to
            // onPostExecute unchanged.
            String data = HttpPoster.postData(this.requestUrl, this.requestParams);
            lastResponse = data;
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            // Response handling waits until pendingTasks is empty after this removal, and the
            // loading overlay is hidden at that same moment.
            pendingTasks.remove(this);
            if(pendingTasks.size() == 0) {
                loadingFrame.setVisibility(View.GONE);
                handleServerResponse(result);

            }
        }

        @Override
        public void onPreExecute() {
            // Shows the loading overlay before the POST starts; onPostExecute hides it again.
            loadingFrame.setVisibility(View.VISIBLE);

        }
    }
}
