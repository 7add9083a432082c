/*
 * Entry point for channel login, account linking and logout, kept as one eagerly created
 * singleton. addChannel registers a channel per LoginProvider, and every channel call looks the
 * channel up and throws if it is missing. login runs a consent check, then queues LoginRunnable on
 * LorreRelCore's executor. Guest, third-party and channel logins end in ChannelLoginHandler, which
 * fills member id and token and may chain a GOOGLEPLAY login. It then waits on an app status check
 * before reporting. Activity results must be forwarded through onActivityResult so channels can
 * finish their logins.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.Callback;
import io.lorrerel.common.ConsentOptions;
import io.lorrerel.common.ConsentResult;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.Logger;
import io.lorrerel.common.MaintenanceInfo;
import io.lorrerel.common.PrefsUtil;
import io.lorrerel.common.ResourceUtil;
import io.lorrerel.common.StatusListener;
import io.lorrerel.common.SuccessCallback;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Created eagerly on class initialization. The constructor reads resources through
     * LorreRelCore's context, so LorreRelCore must hold a context before this class is first
     * touched.
     */
    private static final LoginManager instance = new LoginManager();

    /**
     * Filled only by addChannel and emptied by onDestroy, so after onDestroy every channel call
     * throws until channels are added again.
     */
    private HashMap<LoginProvider, LoginChannel> channels;
    /**
     * Set by setGpgEnabled and read when ChannelLoginHandler succeeds; when true, a GOOGLEPLAY
     * channel login is chained after each completed login. onDestroy resets it to false.
     */
    private boolean enableGPG = false;

    public static LoginManager getInstance() {
        return instance;
    }

    private LoginManager() {
        Log.i("version", "LorreRelChannel : " + LorreRelCore.getInstance().getContext().getResources().getString(StringIds.lorrerel_channelbase_version));
        this.channels = new HashMap<>();
    }


    /**
     * Resolves to callback.onSuccess("") or onError. Consent is skipped when LorreRelCore is not
     * enabled, when a last login type is stored, or when the agreement flag is already set; only a
     * user with none of these sees the dialog. Example: stored type "google" and flag false, so
     * the flag is written true and onSuccess runs at once.
     */
    private void checkAgreement(@NonNull Activity activity, Callback callback) {
        if (!LorreRelCore.getInstance().isEnabled())
            callback.onSuccess("");
        else {
            boolean agreeChecked = PrefsUtil.getBoolean(LorreRelCore.getInstance().getContext(), "name_gamepotdevice", "key_agree_checked", false);
            // A stored login type shows an earlier login, so the flag is persisted; later calls
            // then skip the dialog even when no login type is stored any more.
            if (!agreeChecked && !TextUtils.equals(getLastLoginType().name().toLowerCase(Locale.ENGLISH), "none")) {
                Logger.debug("showAgreeDialog is already checked. lastLoginType is exist.");
                PrefsUtil.putBoolean(LorreRelCore.getInstance().getContext(), "name_gamepotdevice", "key_agree_checked", true);
                agreeChecked = true;
            }

            if (!TextUtils.equals(getLastLoginType().name().toLowerCase(Locale.ENGLISH), "none"))
                callback.onSuccess("");
            else {

                if (agreeChecked)
                    callback.onSuccess("");
                else {
                    // Without consent options from LorreRelCore, default options with
                    // setUseDefault(true) are shown. The ConsentResult is not inspected: any
                    // dialog success continues the login.
                    ConsentOptions options = LorreRelCore.getInstance().getAgreeData();
                    if (options == null) {
                        options = new ConsentOptions();
                        options.setUseDefault(true);
                    }
                    LorreRelCore.getInstance().showAgreeDialog(activity, options, new Callback<ConsentResult>() {
                        @Override
                        public void onSuccess(ConsentResult consentResult) {
                            callback.onSuccess("");
                        }

                        @Override
                        public void onError(ApiError apiError) {
                            callback.onError(apiError);
                        }
                    });
                }

            }
        }
    }


    /**
     * Every channel operation passes this guard. A provider never given to addChannel, or any
     * provider after onDestroy, fails with IllegalStateException and its setup hint, rather than a
     * NullPointerException.
     */
    private void ensureChannelRegistered(LoginProvider provider) {
        if (channels.get(provider) == null) {
            throw new IllegalStateException("Please check if you have set the '" + provider.name() + "' channel before using it. Did you import or set '" + provider.name() + "' information in gradle.build file?");
        }
    }

    private void startChannelLogin(Activity activity, LoginProvider provider, int requestCode, @NonNull LoginCallback callback) {
        ensureChannelRegistered(provider);
        channels.get(provider).login(activity, requestCode, callback);
    }

    private boolean hasValidLogin(Activity activity, LoginProvider provider) {
        ensureChannelRegistered(provider);
        return channels.get(provider).isLoggedIn(activity);
    }

    final void fetchUserInfo(Activity activity, LoginProvider provider, @NonNull Callback callback) {
        ensureChannelRegistered(provider);
        channels.get(provider).fetchUserInfo(activity, callback);
    }

    final void logoutChannel(Activity activity, LoginProvider provider, Callback callback) {
        ensureChannelRegistered(provider);
        channels.get(provider).logout(activity, callback);
    }

    /**
     * On success the caller gets the channel's UserInfo, not a member id. With a valid channel
     * session, only the user info is fetched. Otherwise the channel's login runs, and
     * LoginAfterAgreementCallback fetches the user info once it succeeds.
     */
    final void loginWithChannel(final Activity activity, final LoginProvider provider, @NonNull final LoginCallback callback) {
        ResourceUtil.registerCallback(callback);
        ResourceUtil.prepareRequest();
        if (hasValidLogin(activity, provider)) {
            // the channel session is still valid, so only the user info is fetched
            Logger.debug("valid login");
            fetchUserInfo(activity, provider, new Callback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    callback.onSuccess(userInfo);
                }

                @Override
                public void onError(final ApiError e) {
                    // Error 2007 also starts a full logout whose outcome is ignored. The error is
                    // still reported at once, without waiting for that logout.
                    if (e.getCode() == 2007) {
                        logout(activity, new SuccessCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(ApiError e) {
                            }
                        });
                    }
                    callback.onError(e);
                }
            });
        } else {
            Logger.debug("do login");

            // each provider gets its own request code
            startChannelLogin(activity, provider, provider.ordinal() + 39720, new LoginAfterAgreementCallback(this, activity, provider, callback));
        }
    }

    /**
     * Only the first channel for a provider is kept and initialized. A later call with the same
     * type neither replaces it nor calls its init. The activity is used only for init.
     */
    public void addChannel(@NonNull Activity activity, @NonNull LoginProvider type, @NonNull LoginChannel channel) {
        if (!channels.containsKey(type)) {
            Logger.info("addChannel - " + type.name());
            channel.init(activity);
            channels.put(type, channel);
        }

        Logger.debug("channel count - " + channels.size());
    }

    /**
     * LinkAccountRunnable logs in with the channel, and LinkUserInfoCallback creates the link.
     * LinkResultListener then stores the provider as last login type and reports the UserInfo.
     */
    public void linkAccount(@NonNull Activity activity, @NonNull LoginProvider loginProvider, @NonNull LoginCallback callback) {
        LorreRelCore.getInstance().executeRequest(new LinkAccountRunnable(this, loginProvider, callback, activity));
    }

    public void setGpgEnabled(boolean enabled) {
        this.enableGPG = enabled;
    }

    /**
     * The type is written lowercase, e.g. "google", and upper-cased here for valueOf, giving
     * GOOGLE. With nothing stored, the default "NONE" yields NONE. A stored string matching no
     * constant makes valueOf throw IllegalArgumentException.
     */
    public LoginProvider getLastLoginType() {
        String lastLoginType = PrefsUtil.getString(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_lastlogintype", LoginProvider.NONE.name());
        Logger.info("getLastLoginType - " + lastLoginType);
        return LoginProvider.valueOf(lastLoginType.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Builds one {"provider": name} object per linked provider, with the lowercase name, e.g.
     * [{"provider":"google"}]. The result is empty when nothing is linked, and NONE is never
     * queried. A JSONException only drops that provider.
     */
    public JSONArray getLinkedProviders() {
        Logger.info("getLinkedList");
        JSONArray jsonArray = new JSONArray();
        for (LoginProvider provider : LoginProvider.values()) {
            if (provider != LoginProvider.NONE) {
                if (isLinked(provider)) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("provider", provider.name().toLowerCase(Locale.ENGLISH));
                        jsonArray.put(jsonObj);
                        Logger.warn("Linked = " + jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return jsonArray;
    }

    /**
     * Asks LorreRelCore with the lowercase provider name; no registered channel is needed.
     */
    public boolean isLinked(@NonNull LoginProvider type) {
        Logger.info("isLinked - " + type.name());
        return LorreRelCore.getInstance().isLinked(type.name().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Only when consent succeeds does LoginStartListener queue LoginRunnable; a consent error ends
     * the login.
     */
    public void login(@NonNull final Activity activity, @NonNull final LoginProvider loginProvider, @NonNull final LoginCallback callback) {
        checkAgreement(activity, new LoginStartListener(this, loginProvider, callback, activity));
    }

    /**
     * Skips the consent check and the channels. The credential goes straight to LorreRelCore with
     * type "thirdpartysdk". ChannelLoginHandler, given no UserInfo, starts from an empty one, so
     * only member id and token get filled.
     */
    public void loginByThirdPartySdk(@NonNull final Activity activity, @NonNull final String credential, @NonNull final LoginCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.info("loginByThirdPartySDK");
                String type = LoginProvider.THIRDPARTYSDK.name().toLowerCase(Locale.ENGLISH);
                LorreRelCore.getInstance().loginWithThirdParty(activity, credential, type, new ChannelLoginHandler(activity, LoginProvider.THIRDPARTYSDK, null, callback));
            }
        };
        LorreRelCore.getInstance().executeRequest(runnable);
    }

    /**
     * Network and initialization are checked first, failing with codes 3001 and 1. Then the
     * channel named by the stored last login type is signed out, followed by LorreRelCore.
     */
    public void logout(@NonNull final Activity activity, @NonNull final SuccessCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.info("logout");
                if (!ResourceUtil.isNetworkAvailable(LorreRelCore.getInstance().getContext())) {
                    callback.onError(new ApiError(3001, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.common_check_network)));
                } else if (!LorreRelCore.getInstance().isInitialized()) {
                    callback.onError(new ApiError(1, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.common_fail_setup)));
                } else {
                    final String lastLoginType = PrefsUtil.getString(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_lastlogintype", "");
                    // No stored type, guest and third-party logins have no channel to sign out, so
                    // only LorreRelCore logs out. Any other stored type needs a registered
                    // channel, or logoutChannel throws.
                    if ("".equals(lastLoginType) || LoginProvider.GUEST.name().toLowerCase(Locale.ENGLISH).equals(lastLoginType) || LoginProvider.THIRDPARTYSDK.name().toLowerCase(Locale.ENGLISH).equals(lastLoginType)) {
                        LorreRelCore.getInstance().logout(lastLoginType, callback);
                    } else {
                        // The core logout runs only after the channel logout succeeds; on a
                        // channel error the error is reported and the core logout is skipped.
                        logoutChannel(activity, LoginProvider.valueOf(lastLoginType.toUpperCase(Locale.ENGLISH)), new Callback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                LorreRelCore.getInstance().logout(lastLoginType, callback);
                            }

                            @Override
                            public void onError(ApiError apiError) {
                                callback.onError(apiError);
                            }
                        });
                    }
                }
            }
        };
        LorreRelCore.getInstance().executeRequest(runnable);
    }

    /**
     * Every result goes to each registered channel, whatever the request code. An exception from
     * one channel is logged so the remaining channels still get the result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult - " + requestCode + ", " + resultCode);

        for (LoginProvider key : channels.keySet()) {
            try {
                channels.get(key).onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                Logger.exception("mChannels.get(" + key.name() + ") was wrong." , e);
            }
        }
    }

    /**
     * After this, addChannel has to run again before any channel call, or ensureChannelRegistered
     * throws.
     */
    public void onDestroy() {
        Logger.debug("onDestroy");
        enableGPG = false;
        channels.clear();
    }

    /**
     * Shared end of the guest, third-party and channel-link login paths. As an inner class it
     * reads the enclosing manager's enableGPG and channels, so callers create it with
     * loginManager.new.
     */
    class ChannelLoginHandler implements Callback<String> {
        Activity activity;
        UserInfo userInfo;
        Callback callback;

        public ChannelLoginHandler(Activity activity, LoginProvider loginProvider, UserInfo userInfo, Callback callback) {
            this.activity = activity;
            // A null UserInfo is replaced by an empty one, so completeLogin always has an object
            // to fill.
            if (userInfo == null)
                this.userInfo = new UserInfo();
            else this.userInfo = userInfo;
            this.callback = callback;
        }

        @Override
        public void onError(ApiError e) {
            // code 411 carries the maintenance details as JSON in the message
            if (e != null && e.getCode() == 411 && callback instanceof LoginStatusCallback) {
                try {
                    // Only a LoginStatusCallback gets maintenance, and optString turns missing
                    // keys into empty strings. If the message is not valid JSON, the exception is
                    // logged and the error falls through to onError.
                    JSONObject maintenanceObj = new JSONObject(e.getMessage());
                    MaintenanceInfo maintenanceInfo = new MaintenanceInfo(
                            maintenanceObj.optString("localeMessage"),
                            maintenanceObj.optString("url"),
                            maintenanceObj.optString("startedAt"),
                            maintenanceObj.optString("endedAt")
                    );

                    ((LoginStatusCallback) callback).onMaintenance(maintenanceInfo);
                    return;
                } catch (Exception e2) {
                    Logger.exception("maintenanceObj = " + e.toString(), e2);
                }
            }

            // Every other error, including a 411 for a plain callback, is passed on unchanged.
            callback.onError(e);
        }

        /**
         * Fills the member id, with the token read from LorreRelCore at this moment, then waits on
         * the queued status check before reporting.
         */
        private void completeLogin(String memberId, String token) {
            userInfo.setMemberId(memberId);
            userInfo.setToken(LorreRelCore.getInstance().getToken());

            // Member id and token are already written into userInfo, but without a callback no
            // status check runs and nothing is reported.
            if (callback == null) {
                Logger.error("listener is null");
                return;
            }

            // Every outcome of the status check reports to the caller; a failed check still counts
            // as a successful login.
            LorreRelCore.getInstance().checkAppStatus(new StatusListener() {
                @Override
                public void onError(ApiError apiError) {
                    callback.onSuccess(userInfo);
                }

                @Override
                public void onMaintenance(MaintenanceInfo maintenanceInfo) {

                    if (callback instanceof LoginStatusCallback) {
                        ((LoginStatusCallback) callback).onMaintenance(maintenanceInfo);
                    } else {
                        // A plain callback treats maintenance as an ordinary success with the
                        // filled userInfo.
                        callback.onSuccess(userInfo);
                    }
                }

                @Override
                public void onUpdate(MaintenanceInfo maintenanceInfo) {
                    if (callback instanceof LoginStatusCallback) {
                        // The userInfo is attached so onAppStatus receives member id and token
                        // together with the update details.
                        maintenanceInfo.setUserInfo(userInfo);
                        ((LoginStatusCallback) callback).onAppStatus(maintenanceInfo);
                    } else {
                        callback.onSuccess(userInfo);
                    }
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess(userInfo);
                }
            });
        }

        @Override
        public void onSuccess(String memberId) {
            Logger.info("enableGPG - " + enableGPG);
            if (enableGPG) {
                if (channels.get(LoginProvider.GOOGLEPLAY) != null) {
                    loginWithChannel(activity, LoginProvider.GOOGLEPLAY, new LoginCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            Logger.debug("enableGPG - onSuccess : " + userInfo.toString());
                            completeLogin(memberId, LorreRelCore.getInstance().getToken());
                        }

                        @Override
                        public void onError(ApiError e) {
                            Logger.debug("enableGPG - onFailure : " + e.getMessage());
                            completeLogin(memberId, LorreRelCore.getInstance().getToken());
                        }

                        @Override
                        public void onCancel() {
                            Logger.debug("enableGPG - onCancel");
                            completeLogin(memberId, LorreRelCore.getInstance().getToken());
                        }
                    });
                } else {
                    // Without a GOOGLEPLAY channel the chained login is skipped with warnings and
                    // the main login completes normally.
                    Logger.warn("You was called enableGPG api but don't call addChannel api. You must call addChannel api before call login api.");
                    Logger.warn("GPG login was ignored.");
                    completeLogin(memberId, LorreRelCore.getInstance().getToken());
                }
            } else
                completeLogin(memberId, LorreRelCore.getInstance().getToken());
        }
    }
}
