/*
 * Performs an automatic login without user input. onCreate copies the launch extras into static
 * fields and picks a theme layout and a server base URL; startAutoLogin then signs the parameters
 * and posts them in a background LoginTask. The task shows a loading frame, calls
 * HttpPoster.postData off the main thread and, back on the main thread, hands the reply to
 * handleLoginResponse, which branches on the JSON error_code. Outcomes are reported by restarting
 * the launching activity's Intent, taken from PlaySdkLauncher.activity, with a loginCallBack JSON
 * extra and LOGIN_INT_KEY 1 for success or 0 otherwise. PlaySdkLauncher must therefore have set
 * its static activity and themeHelper first.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperAutoActivity extends Activity {
    public static String partnerCode;
    public static String serviceId;
    public static String secretKey;
    public static String theme;
    public static String serverType;
    public static String masterId;
    public static String appKey;
    public static String inmd;
    public static String action;
    /**
     * Written by LoginTask.doInBackground on a background thread with the raw reply, or with null
     * when the post failed.
     */
    public static String response;
    /**
     * App key of the last request; handleLoginResponse copies it into the reply JSON as appKey.
     */
    private String lastAppKey;
    /**
     * Set in onCreate to "l" for the Light theme and "d" for any other, and used to select the
     * layout.
     */
    public static String themeSuffix;
    public static String savedTheme;
    /**
     * Set in onCreate from serverType and serviceId; postToServer prefixes every request path with
     * it.
     */
    String baseUrl;

    /**
     * LoginTask removes itself on completion, and the reply is handled only when the list is then
     * empty.
     */
    List<LoginTask> pendingTasks;
    RelativeLayout loadingFrame;

    /**
     * Reports a failure as callback JSON with error_code "ext", empty identity fields, isGuest
     * "true", the device id, the current time as MM-dd-yyyy HH:mm:ss in the English locale, and
     * the message prefixed with "Auto Login : ". The launching activity's Intent is copied, given
     * loginCallBack and LOGIN_INT_KEY 0, and started again. This activity is finished only when an
     * Error is thrown while doing so.
     */
    public void showLoginError(String msg){
        Calendar currentTime = Calendar.getInstance();
        SimpleDateFormat postdate_format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String strCurrentTime = postdate_format.format(currentTime.getTime());

        JSONObject loginCallBackjObj = new JSONObject();
        // A JSONException is only logged, so the callback still goes out with whatever fields were
        // put before it.
        try {
            loginCallBackjObj.put("error_code", "ext");
            loginCallBackjObj.put("inmd","");
            loginCallBackjObj.put("master_id","");
            loginCallBackjObj.put("user_id", "");
            loginCallBackjObj.put("uuid", DeviceIdHelper.getDeviceId(this));
            loginCallBackjObj.put("date",strCurrentTime);
            loginCallBackjObj.put("key","");
            loginCallBackjObj.put("isGuest","true");
            loginCallBackjObj.put("errorMessage", "Auto Login : " + msg);
        } catch (JSONException e) {
            Log.d("SampleSDK", "SampleID JSONException" + e.getMessage());
            e.printStackTrace();
        }

        try {
            // 1. 콜백
            Log.d("SampleSDK", "Auto Login : " + msg);
            Toast.makeText(this, "Auto Login : " + msg, Toast.LENGTH_SHORT).show();
            // Copying the caller's own Intent sends the result to the same activity class with its
            // original extras plus the two added here.
            Intent intent = new Intent(PlaySdkLauncher.activity.getIntent());
            intent.putExtra("loginCallBack", String.valueOf(loginCallBackjObj));
            intent.putExtra("LOGIN_INT_KEY",0);
            startActivity(intent);

        } catch (Error e) {
            Log.d("SampleSDK", "Auto Login Missing or Null Pointer Function On Unity3d");

            finish();
        }
    }

    /**
     * Delivers the enriched reply JSON through a copy of the launching activity's Intent with
     * LOGIN_INT_KEY 1 and action CheckLogin, then finishes this activity.
     */
    public void notifyLoginSuccess(String json,String msg){
        try {

            Toast.makeText(this, "Auto Login Success", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(PlaySdkLauncher.activity.getIntent());
            intent.putExtra("loginCallBack", json);
            intent.putExtra("LOGIN_INT_KEY",1);
            intent.setAction("CheckLogin");
            startActivity(intent);
            finish();

        } catch (Error e) {
            Log.d("SampleSDK", "Auto Login Crash :" + e.getMessage());
            finish();
        }
    }

    /**
     * Builds the AUTOLOGIN request. An empty app key stops it with an error before any network
     * call, but a null one passes this check because Objects.equals(null, "") is false.
     */
    public void startAutoLogin(){


        Calendar currentTime = Calendar.getInstance();
        SimpleDateFormat postdate_format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String strCurrentTime = postdate_format.format(currentTime.getTime());
        DeviceIdHelper.getDeviceId(SuperAutoActivity.this);

        String strserviceID = serviceId;
        String strMasterID = masterId;
        String strIMND = inmd;
        String strAppkey = appKey;
        if(Objects.equals(strAppkey, "")) {
            showLoginError("Null App Key On Game Config");
            return;
        }

        String strpartnercode = partnerCode;
        // The signature input joins masterId, inmd, appKey, partnerCode, serviceId and the
        // timestamp with colons, then appends secretKey with no separator. With m, i, a, p, s,
        // time T and secret K this gives "m:i:a:p:s:TK", which SettingsUtils.md5Hex turns into the
        // Key parameter. The same timestamp string is sent as date.
        String strKey = strMasterID+":"+strIMND+":"+strAppkey+":"+strpartnercode+":"+strserviceID+":"+strCurrentTime+secretKey;

        strKey = SettingsUtils.md5Hex(strKey);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("action", "AUTOLOGIN");
        param.put("MasterID", strMasterID);
        param.put("inmd", strIMND);
        param.put("appkey", strAppkey);
        param.put("partnercode", strpartnercode);
        param.put("serviceid", strserviceID);
        param.put("date", strCurrentTime);
        param.put("Key", strKey);



        // Saved so that handleLoginResponse can add it to the reply.
        lastAppKey= strAppkey;
        // An empty path sends the request to baseUrl itself.
        postToServer("", param);
    }

    /**
     * A null reply from a failed post makes split throw, and a reply that is not JSON or lacks
     * error_code makes the parser throw; both end in showLoginError with the exception message. On
     * success the JSON gains appKey, isGuest (the md_action value) and isLogin "true", and the
     * rewritten text replaces the parameter, not the static field.
     */
    public void handleLoginResponse(String response){
        String[] stringsData  = {};
        String error_code = "";
        try {

            stringsData = response.split(",");

            JSONObject json = new JSONObject(response);

            error_code = json.getString("error_code");

            json.put("appKey", lastAppKey);
            json.put("isGuest", action);
            json.put("isLogin","true");
            response = json.toString();

        }  catch (Exception e) {
            showLoginError("AutoLogin Failed with Exception : " + e.getMessage());
            return;
        }

        /************* LoginStatus CallBack Function **********************/

        switch (error_code){
            // Any code not listed falls to default and produces no callback. Placing default first
            // does not affect how cases match.
            default:
                break;
            case "":
                showLoginError("Unexpected data");
                break;
            // "0" is the only success code. The activity is finished, the enriched JSON is stored
            // through SettingsUtils.writeFileData, and then it is sent with notifyLoginSuccess.
            case "0":
                onBackPressed();
                SettingsUtils.writeFileData(response,SuperAutoActivity.this);
                notifyLoginSuccess(response,"Auto Login Success");

                break;
            // Codes 100, 200 and 201 also store the reply, but they are still reported through the
            // error path with LOGIN_INT_KEY 0.
            case "100":
                SettingsUtils.writeFileData(response,SuperAutoActivity.this);
                showLoginError("Guest Login");
                break;
            case "200":
                SettingsUtils.writeFileData(response,SuperAutoActivity.this);
                showLoginError("Guest Login");
                break;
            case "201":
                SettingsUtils.writeFileData(response, SuperAutoActivity.this);
                showLoginError("Guest Deleted Data");
                break;
            case "10001":
                showLoginError("Invalid request parameters. (" + error_code + ")");
                break;
            case "10002":
                showLoginError("Key Miss Match  (" + error_code + ")");
                break;
            case "10003":
                showLoginError("Invalid Key/ServiceID. (" + error_code + ")");
                break;
            case "10004":
                showLoginError("Invalid Time Format. (" + error_code + ")");
                break;
            case "10005":
                showLoginError("Invalid Game Service ID Format. (" + error_code + ")");
                break;
            case "20001":
                showLoginError("Mobile Account not use. (" + error_code + ")");
                break;
            case "20002":
                showLoginError("Mobile Account  not found. (" + error_code + ")");
                break;
            case "20003":
                showLoginError("Game ServiceID not found. (" + error_code + ")");
                break;
            case "20004":
                showLoginError("Appkey not found. (" + error_code + ")");
                break;
            case "40000":
                showLoginError("Unexpected error. (" + error_code + ")");
                break;

        }




    }

    /**
     * Appends url to baseUrl, so onCreate must have set baseUrl before any request is made.
     */
    public void postToServer(String url, HashMap param) {

        url = baseUrl + url;
        runLoginRequest(url,param);

    }
    public void runLoginRequest(String url,HashMap param) {
        new LoginTask(url,param).execute();

    }
    /**
     * execute() passes no arguments; the task uses the url and map given to its constructor.
     */
    public class LoginTask extends AsyncTask<String, Integer, String> {
        private String url;
        private HashMap param;

        public LoginTask(String url, HashMap<String, String> param) {
            this.url = url;
            this.param = param;
        }

        @Override
        public String doInBackground(String... params) {
            // Also stores the reply in the shared static response before returning it to
            // onPostExecute.
            response = HttpPoster.postData(url, param);
            return response;
        }

        @Override
        public void onPostExecute(String result) {


            // Runs on the main thread, so the list and the views are touched only there.
            pendingTasks.remove(this);
            if (pendingTasks.size() == 0) {
                loadingFrame.setVisibility(RelativeLayout.GONE);
                handleLoginResponse(result);
            }
        }

        @Override
        public void onPreExecute() {
            // Shown before the background work starts and hidden again only when the pending list
            // becomes empty.
            loadingFrame.setVisibility(RelativeLayout.VISIBLE);
        }

    }

    /**
     * Finishes directly. handleLoginResponse also calls this on success to close the activity
     * before reporting.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }
    /**
     * With no extras, the error callback fires and nothing else is set up. md_theme, md_serverType
     * and md_serviceID must be present, since equals is called on theme, serverType and serviceId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent startedIntent = getIntent();
        Bundle extras = startedIntent.getExtras();

        if (extras == null) {
            showLoginError("Null Bundle extras data!");
            return;
        } else {
            partnerCode = extras.getString("md_partnerCode");
            serviceId = extras.getString("md_serviceID");
            secretKey = extras.getString("md_secretKey");
            theme = extras.getString("md_theme");
            extras.getString("md_scenename");
            serverType = extras.getString("md_serverType");
            action = extras.getString("md_action");
            masterId = extras.getString("md_masterID");
            appKey = extras.getString("md_appKey");
            inmd = extras.getString("md_inmd");
        }

        if (theme.equals("Light")){
            themeSuffix = "l";
        } else {
            themeSuffix = "d";
        }
        // The layout is looked up by name, giving activity_autologin_l or activity_autologin_d.
        setContentView(getResources().getIdentifier("layout/activity_autologin_" + themeSuffix, "layout", this.getPackageName()));
        RelativeLayout mainView = (RelativeLayout) findViewById(getResources().getIdentifier("layout/activity_autologin_" + themeSuffix, "layout", this.getPackageName()));
        SettingsUtils.applySavedLanguage(this);

        ImageView mainBackground = (ImageView) findViewById(ViewIds.mainBackground);
        loadingFrame = (RelativeLayout) findViewById(ViewIds.frame_loading);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Live uses HTTPS to a fixed API host, and any other server type uses HTTP to
        // testServerAddress(). Service IDs 315 and 312 get ports 51315 and 51312, and every other
        // ID gets port 50500. For example, Test with serviceId 312 reaches the test host over HTTP
        // on port 51312.
        if (serverType.equals("Live")) {
            if (serviceId.equals("315")){
                baseUrl = "https://api.sample.example:51315/";
            } else if (serviceId.equals("312")){
                baseUrl = "https://api.sample.example:51312/";
            } else {
                baseUrl = "https://api.sample.example:50500/";
            }
        } else {
            if (serviceId.equals("315")) {
                baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":51315/";
            } else if (serviceId.equals("312")) {
                baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":51312/";
            } else {
                baseUrl = "http://" + PlaySdkLauncher.testServerAddress() + ":50500/";
            }

        }
        pendingTasks = new ArrayList<LoginTask>();

        int currentOrientation = getResources().getConfiguration().orientation;

        // Defaults to Light when no launcher set the theme. themeHelper must already exist, which
        // the PlaySdkLauncher launch methods ensure.
        if (savedTheme == null) {savedTheme = "Light";}

        PlaySdkLauncher.themeHelper.applyTheme(savedTheme);


        // Called last, after baseUrl, pendingTasks and loadingFrame are ready, because the task's
        // callbacks use all three.
        startAutoLogin();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MainLayoutIds.main, menu);
        return true;
    }
}
