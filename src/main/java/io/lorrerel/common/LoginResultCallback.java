/*
 * Handles the result of a sign-in request and keeps every argument of that request so later steps
 * can repeat it. On success it stores the token, starts independent follow-up requests (user data,
 * member refresh, socket, device info, advertising id, push, GDPR and agreement sync, linking) and
 * reports success without waiting for them. On error it branches on the code: 408 shows a dialog
 * that can retry, 409 asks about a withdrawn member, 420 opens the GDPR consent page, and any
 * other code goes to the caller.
 */
package io.lorrerel.common;

import app.login.StringIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultCallback implements ApiCallback<LoginQuery.LoginResponse> {

    final LorreRelCore core;
    /**
     * These fields are read by RetryLoginCallback, GdprDialogResultListener, GdprPushSaveCallback
     * and LoginRetryCallback to call signIn again with the same arguments and the same caller.
     */
    final String socialId;
    final String accessToken;
    final String nickname;
    final Callback callback;
    final Activity activity;
    final String loginType;
    final String loginKey;

    LoginResultCallback(LorreRelCore core, String socialId, String accessToken, String nickname, Callback callback, Activity activity, String loginType, String loginKey) {
        this.core = core;
        this.socialId = socialId;
        this.accessToken = accessToken;
        this.nickname = nickname;
        this.callback = callback;
        this.activity = activity;
        this.loginType = loginType;
        this.loginKey = loginKey;
    }

    @Override
    public void onSuccess(LoginQuery.LoginResponse response) {
        Logger.info("Login Success!!");

        core.memberData.setToken(response.getData().getToken());
        // Social id and link code are cleared on every successful login, whatever was passed in.
        core.memberData.setSocialId("");
        core.memberData.setLinkCode("");

        // 유저 데이터
        try {
            // Each follow-up call sits in its own try block so that an exception thrown while
            // starting one does not skip the rest or the final success report.
            core.apiClient.fetchUserData(new UserDataCallback(this));
        } catch(Exception e) {
            Logger.error("userData error = ", e);
        }

        // refresh
        core.refreshMember(null);

        // 소켓 정보
        core.apiClient.fetchDeviceSocket(core.projectId, new DeviceSocketCallback(this));

        // 디바이스 정보 업데이트
        try {
            core.apiClient.setDeviceInfo(core.projectId, "android", core.deviceInfo.getOsVersion(), core.deviceInfo.getModel(), core.deviceInfo.getAppVersionName(), new ApiCallback<DeviceUpdateQuery.SimpleResponse>() {

                        @Override
                        public void onSuccess(DeviceUpdateQuery.SimpleResponse result) {}

                        @Override
                        public void onError(ApiError error) {}
                    });
        } catch(Exception e) {
            Logger.error("setDeviceInfo error", e);
        }

        // ADID 업데이트
        try {
            // AdidCallback stores and uploads the advertising id when the lookup completes.
            core.deviceInfo.fetchAdid(new AdidCallback(this));
        } catch(Exception e) {
            Logger.error("getAdid error", e);
        }
        // PushEnableCallback sends push settings derived from the stored consent once the token
        // registration succeeds.
        core.registerFcmToken(response.getData().getMember(), new PushEnableCallback(this));

        //gdpr
        try {//gdpr_checked_info
            // Consent saved on the device, defaulting to an empty JSON object, is sent to the
            // server only when it has an agree id other than -1 and at least one category.
            String agreeStr = PrefsUtil.getString(core.context, "name_gamepotdevice", "key_gdpr_checked_info",  "{}");
            ConsentResult agreeInfo = new ConsentResult(agreeStr);
            Logger.debug("setGDPR agreeInfo - " + agreeInfo.toString());
            int agreeId = agreeInfo.getAgreeId();
            List<String> categoryIds = agreeInfo.getCategories();
            if(agreeId != -1 && categoryIds.size() > 0) {
                core.apiClient.updateGdprAgree(core.projectId, agreeId, categoryIds, agreeInfo.getAgreedAt(), new ApiCallback() {
                    @Override
                    public void onSuccess(Object result){
                    }

                    @Override
                    public void onError(ApiError error){
                    }
                });
            }

            // Server-side consent categories then replace the member's agreed list, but only when
            // that list is non-empty, so an empty server list keeps the current value.
            if(response != null) {
                if(response.getData() != null) {
                    if(response.getData().getMember() != null){
                        if(response.getData().getMember().getConsent() != null){
                            List<String> serverAgreeList = response.getData().getMember().getConsent().categories;
                            if(serverAgreeList != null && serverAgreeList.size() > 0) {
                                core.memberData.setAgreedCategories(serverAgreeList);
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            Logger.error("setGDPR error", e);
        }

        try {
            // A locally stored agree flag, false by default, sends both agreement settings as
            // true.
            if (PrefsUtil.getBoolean(core.context, "name_gamepotdevice", "key_agree_checked", false)) {
                core.apiClient.updateAgreeSettings(core.projectId, true, true, new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {}

                    @Override
                    public void onError(ApiError error) {}
                });
            }
        } catch(Exception e) {
            Logger.error("setAgree error", e);
        }

        //linking 정보 업데이트
        try {
            // The link update uses the stored member id plus the social id, access token and
            // nickname from this login; its failure is only logged.
            core.apiClient.updateLinking(core.projectId,core.memberData.getMemberId(), socialId, accessToken, nickname, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {}

                @Override
                public void onError(ApiError error) {
                    Logger.warn("updateLinking error = " + error.getMessage());
                }
            });
        } catch(Exception e) {
            Logger.error("updateLinking error", e);
        }

        // Success is reported with an empty string right away, before any of the requests above
        // has answered.
        callback.onSuccess("");
    }

    @Override
    public void onError(ApiError error) {
        // The social id is cleared on every error path, before the code is examined.
        core.memberData.setSocialId("");
        Logger.info("Login Error = " + error.getCode());
        // For 408 the server message is stored as the token and a dialog is shown with the
        // configured options or defaults; RetryLoginCallback repeats signIn on success or passes
        // its error to the caller.
        if(null != error && error.getCode() == 408) {
            String resMsgStr = error.getMessage();
            core.memberData.setToken(resMsgStr);

            core.showVoidDialog(activity, core.voidOptions != null ? core.voidOptions : new VoidOptions(), new RetryLoginCallback(this));

            return;
        }
        else if(null != error && error.getCode() == 409) {
            //탈퇴 유저 일때 Json 처리
            String resMsgStr = error.getMessage();
            JSONObject innerResMsgJsonObj = null;
            try {
                // For 409 the message must be JSON; if it is not, the caller gets the original
                // error and no dialog appears.
                innerResMsgJsonObj = new JSONObject(resMsgStr);
            } catch (JSONException e) {
                Logger.warn("json parse error");
                callback.onError(error);
                return;
            }
            String message = innerResMsgJsonObj.optString("message");
            String sWithDrewAt = innerResMsgJsonObj.optString("withdrewAt");
            String token = innerResMsgJsonObj.optString("token");
            String memberId = innerResMsgJsonObj.optString("id");

            core.memberData.setToken(token);
            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", core.context.getResources().getConfiguration().locale);

            // withdrewAt is read as seconds and multiplied by 1000 for Date, so 1000 seconds
            // becomes 1000000 ms before formatting with the device locale.
            Long time = Long.parseLong(sWithDrewAt);
            time *= 1000;
            Date dateFormat = new Date(time);
            String strDate = simple.format(dateFormat);

            Logger.debug("message = " + message);
            Logger.debug("sWithDrewAt = " + strDate);
            Logger.debug("token = " + token);
            Logger.debug("memberId = " + memberId);


            String sWithDraw = ResourceUtil.getString(StringIds.withdraw_time);
            String sCancel = ResourceUtil.getString(StringIds.common_cancel);
            String sConfirm = ResourceUtil.getString(StringIds.withdraw_confirm);

            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(activity);
            // The dialog cannot be dismissed, so the caller hears only through a button: confirm
            // calls withdrawMember and on success signs in again with the message's token, cancel
            // reports error 409.
            alert_confirm.setCancelable(false);
            alert_confirm.setMessage(message + "\n\n" + sWithDraw + " : " + strDate );
            alert_confirm.setPositiveButton(sConfirm, new WithdrawConfirmListener(this, memberId, token));
            alert_confirm.setNegativeButton(sCancel, new WithdrawCancelListener(this));
            alert_confirm.show();
            // The caller hears of the login when the dialog is answered.
            return;
        }
        else if(null != error && error.getCode() == 420) {
            //EEA 국가 처리
            String resMsgStr = error.getMessage();
            JSONObject innerResMsgJsonObj = null;
            try {
                // For 420 the same rule applies: a message that is not JSON sends the original
                // error to the caller.
                innerResMsgJsonObj = new JSONObject(resMsgStr);
            } catch (JSONException e) {
                Logger.warn("json parse error");
                callback.onError(error);
                return;
            }
            String url = innerResMsgJsonObj.optString("url");
            boolean eu = innerResMsgJsonObj.optBoolean("eu");
            String country = innerResMsgJsonObj.optString("country");
            String remoteip = innerResMsgJsonObj.optString("remoteip");
            String member = innerResMsgJsonObj.optString("memberid");
            String token = innerResMsgJsonObj.optString("token");
            String sI18NLanguage = LocaleHelper.getLanguageCode(LorreRelCore.getInstance().getContext());

            // The base URL is a string resource unless a non-empty override is stored in
            // preferences.
            String tempUrl = core.context.getResources().getString(StringIds.lorrerel_dashapi_url);
            String sdUrl = PrefsUtil.getString(core.context, "name_gamepotdevice", "key_dashapi", "");
            if(TextUtils.isEmpty(sdUrl) == false) {
                tempUrl = sdUrl;
            }

            StringBuilder builder = new StringBuilder();
            // The page URL is the base, then /gdpr and the server-given path, then projectid,
            // memberid, eu, country, remoteip and language as query parameters in that order; a
            // path of /a gives base/gdpr/a?projectid=...&language=xx.
            builder.append(tempUrl).append("/gdpr").append(url)
                    .append("?")
                    .append("projectid=").append(core.projectId)
                    .append("&")
                    .append("memberid=").append(member)
                    .append("&")
                    .append("eu=").append(eu)
                    .append("&")
                    .append("country=").append(country)
                    .append("&")
                    .append("remoteip=").append(remoteip)
                    .append("&")
                    .append("language=").append(sI18NLanguage);

            Logger.verbose("GDPR URL = " + builder.toString());

            String sSendUrl = builder.toString();

            // The message's token is stored before the dialog opens; GdprDialogResultListener then
            // saves consent and retries signIn.
            core.memberData.setToken(token);

            GdprDialog dlg = new GdprDialog(activity, core.projectId, core.store.name().toLowerCase(Locale.ENGLISH), sSendUrl, new GdprDialogResultListener(this));
            dlg.show();
            return;

        }
        // Reached for every code except 408, 409 and 420.
        callback.onError(error);
    }
}
