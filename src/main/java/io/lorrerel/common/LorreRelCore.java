/*
 * Keeps one shared state for an Android game SDK: project settings, the member session, the push
 * settings and the billing backend that the store calls for. initializeSdk picks the API address,
 * resets all session fields and starts initialize. initialize fetches the project data, checks it,
 * and then starts the follow-up steps: maintenance or update checks, GDPR data, URLs, the push
 * client and the ncp project values. Public calls read the fields those steps fill, so most of
 * them need initializeData, apiClient and memberData to be set first. Login methods fill
 * memberData. Purchases pass a server check before reaching billingInterface, and onActivityResult
 * routes results back to the listeners.
 */
package io.lorrerel.common;

import app.login.StringIds;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback in this class reads and writes the fields of the one instance below, so a reply
 * that arrives late sees whatever the latest setup left in place.
 */
public class LorreRelCore {
    /**
     * Created eagerly when the class loads; the private constructor means getInstance always
     * returns this object.
     */
    private static final LorreRelCore instance = new LorreRelCore();
    /**
     * Assigned in initializeSdk only after it proves non-empty, then sent with almost every server
     * request.
     */
    String projectId;
    Context context;
    /**
     * Cache for internalInitializeUrls: once non-null, later calls skip the request. initializeSdk
     * resets it to null.
     */
    UrlsQuery.UrlResponse urlData;
    /**
     * Stays NONE until initializeSdk reads the lorrerel_store resource. Its lower-cased name is
     * the store value sent to the server, for example GOOGLE becomes "google".
     */
    Store store = Store.NONE;
    PurchaseListener purchaseListener;
    /**
     * Null until a fetchInitialize reply has passed every section check in initialize. Many
     * methods dereference it without a null check, so they depend on a finished initialize.
     */
    InitializeQuery.InitializeData initializeData;
    GdprQuery.GdprData gdprData;
    /**
     * gdprRequesting drops GDPR fetches while one is already in flight. beta switches the push and
     * license endpoints to their alternate hosts.
     */
    private boolean initialized, gdprRequesting, beta;
    private boolean enabled = true;
    private PluginClient pluginClient;
    private SensClient sensClient;
    /**
     * Filled asynchronously by fetchNcpProject after initialize and reset to "" by initializeSdk.
     * The domain page URLs and the customer-service page choice read them.
     */
    private String ncpProjectId, ncpAccessKey;
    /**
     * Created once by setupBilling for the configured store and then reused. release and
     * initializeSdk set it back to null.
     */
    private BillingInterface billingInterface;
    private SetupListener statusListener;
    private String pluginUrl;
    private boolean pluginEnabled;
    /**
     * Item list built from the server by loadStoreItems. getPurchaseDetailList returns it when the
     * billing backend has no list of its own.
     */
    private PurchaseDetailList purchaseDetailList;
    /**
     * Replaced with a fresh object by initializeSdk and clearMember. Login, push and social
     * setters all write into the current object.
     */
    MemberData memberData;
    ApiClient apiClient;
    DeviceInfo deviceInfo;
    /**
     * Last dialog opened by openWebView. It is kept so that a second open can be refused and
     * file-chooser results can be forwarded to it.
     */
    private WebViewDialog webViewDialog;
    private ConsentOptions agreeData;
    VoidOptions voidOptions;

    private LorreRelCore() {

    }

    /**
     * Loads GDPR settings into gdprData. Each path that reaches the request reports onSuccess(""),
     * including a failed fetch. A failure leaves gdprData null, which the logs describe as falling
     * back to the native agree dialog.
     */
    private void internalInitGdprData(final ApiCallback callback) {
        if (apiClient == null) {
            return;
        }

        // The cached shortcut applies only when a callback is given. The callback-less call from
        // initialize always fetches again and overwrites gdprData.
        if (callback != null && gdprData != null) {
            callback.onSuccess("");
            return;
        }

        if (gdprRequesting) {
            Logger.info("Retrieving GDPR data... ignored");
            return;
        }

        try {
            // The flag is set before the request is issued, so a second call during the fetch
            // returns early. Every exit path below clears it, including thrown Errors, so the
            // method cannot stay blocked.
            gdprRequesting = true;

            apiClient.fetchGdprData(projectId, new ApiCallback<GdprQuery.GdprData>() {
                @Override
                public void onError(ApiError error) {
                    Logger.error("initialize GDPR fail! showing native agree dialog. " + error.getDescription());

                    gdprRequesting = false;

                    if (callback != null) {
                        callback.onSuccess("");
                    }
                }

                @Override
                public void onSuccess(GdprQuery.GdprData data) {
                    gdprRequesting = false;

                    // A reply without a gdpr section is logged and not stored, so getGdprData
                    // keeps returning null.
                    if (data != null && data.gdpr() != null) {
                        Logger.debug("initialized GDPR!");
                        gdprData = data;
                        Logger.debug(data.toString());
                    } else {
                        Logger.warn("initialized GDPR result was wrong! showing native agree dialog.");
                    }

                    if (callback != null) {
                        callback.onSuccess("");
                    }
                }
            });
        } catch (Error err) {
            Logger.error("initializeGDPRData error");
            err.printStackTrace();
            gdprRequesting = false;
        } catch (Exception err) {
            Logger.exception("initializeGDPRData exception", err);
            gdprRequesting = false;
        }
    }

    /**
     * Chooses between maintenance and update for statusListener. A maintenance block for the
     * current store wins and returns before any update check is made.
     */
    private void internalCheckAppStatus() {
        Logger.trace("internalCheckAppStatus - " + statusListener);

        if (statusListener == null || initializeData == null) {
            Logger.warn("statusListener or initializeData is null. ignored!");
            return;
        }

        boolean block = false;

        // The block flag is the string "1" in the field for the current store. For example, with
        // store GOOGLE and storeStatus.google() equal to "1", block becomes true. Any other value,
        // or any other store, leaves the app unblocked.
        if (initializeData.initialize().maintenance() != null) {
            InitializeQuery.StoreConfig config = initializeData.initialize().maintenance().storeStatus();
            if (config != null) {
                switch (store) {
                    case GOOGLE:
                        if (!TextUtils.isEmpty(config.google()) && config.google().equals("1")) {
                            block = true;
                        }
                        break;
                    case ONE:
                        if (!TextUtils.isEmpty(config.one()) && config.one().equals("1")) {
                            block = true;
                        }
                        break;
                    case GALAXY:
                        if (!TextUtils.isEmpty(config.galaxy()) && config.galaxy().equals("1")) {
                            block = true;
                        }
                        break;
                }

                if (block) {
                    String language = LocaleHelper.getLanguageCode(context);
                    Logger.debug("language - " + language);

                    String maintenanceMsg = "";

                    // maintenance msg customize
                    for (InitializeQuery.LocalizedMessage message : initializeData.initialize().maintenance().messages()) {
                        // The match uses substring containment. A message whose language field is
                        // "en-US" matches the language code "en", and the first message that
                        // matches wins.
                        if (message.language().contains(language)) {
                            maintenanceMsg = message.message();
                            break;
                        }
                    }

                    // when there is no msg
                    if (TextUtils.isEmpty(maintenanceMsg)) {
                        for (InitializeQuery.LocalizedMessage message : initializeData.initialize().maintenance().messages()) {
                            if (message != null && message.isDefault() != null && message.isDefault()) {
                                maintenanceMsg = message.message();
                                break;
                            }
                        }
                    }

                    if (TextUtils.isEmpty(maintenanceMsg)) {
                        maintenanceMsg = ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.maintenance_default_msg);
                    }

                    // The maintenance URL and its start and end times come straight from
                    // initializeData. The return that follows means no update prompt appears while
                    // maintenance is active.
                    MaintenanceInfo info = new MaintenanceInfo(maintenanceMsg, initializeData.initialize().maintenance().url(), initializeData.initialize().maintenance().startedAt(), initializeData.initialize().maintenance().endedAt());
                    statusListener.onMaintenance(info);
                    return;
                }
            }
        }

        // The update prompt runs only when initialize returned an update section. The error branch
        // of fetchAppStatus still calls notifyUpdateStatus with an empty message, so a failed
        // status call does not suppress the prompt.
        if (initializeData.initialize().update() != null) {
            apiClient.fetchAppStatus(projectId, store.name().toLowerCase(Locale.ENGLISH), new ApiCallback<AppStatusQuery.AppStatusResponse>() {
                @Override
                public void onError(ApiError error) {
                    notifyUpdateStatus("");
                }

                @Override
                public void onSuccess(AppStatusQuery.AppStatusResponse data) {
                    if (data != null && data.appStatus() != null && data.appStatus().message() != null) {
                        notifyUpdateStatus(data.appStatus().message());
                    } else {
                        notifyUpdateStatus("");
                    }
                }
            });
        }
    }

    /**
     * Compares whole days since the epoch, using integer division of the millisecond clock. If now
     * is day 19000 and the stored day is 18999, the difference is 1 and the intro shows. On the
     * same day the difference is 0 and it is skipped. A missing key defaults to 0, which always
     * shows.
     */
    private boolean shouldShowIntro() {
        long currentTime = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        long intro_check_time = PrefsUtil.getLong(getContext(), "name_gamepotdevice", "key_intro_check_oneday", 0L);
        return (currentTime - intro_check_time) >= 1;
    }

    /**
     * Fetches the member from the server and copies only the ad ID and the links into memberData.
     * Errors go to the callback when there is one; otherwise they are only logged.
     */
    final void refreshMember(final SuccessCallback callback) {
        apiClient.fetchMember(new ApiCallback<MemberQuery.MemberResponse>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                } else {
                    Logger.warn(error.getMessage());
                }
            }

            @Override
            public void onSuccess(MemberQuery.MemberResponse data) {
                // Only the ad ID and the links are refreshed; other member fields keep their values.
                memberData.setAdid(data.member().adid());
                memberData.setLinks(data.member().links());
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * With includeUserPassword set and a guest login type, the whole common preference file is
     * cleared, including the stored guest member id and password. The next loginAsGuest therefore
     * creates a new member. Any other case removes only the last login type, so the guest
     * credentials survive.
     */
    private void clearMember(boolean includeUserPassword, String lastLoginType) {
        if (includeUserPassword && "guest".equals(lastLoginType)) {
            Logger.info("guest & deleteMember");
            PrefsUtil.clear(context, "name_gamepotcommon");
        } else {
            PrefsUtil.remove(context, "name_gamepotcommon", "key_lastlogintype");
        }

        memberData = null;
        // Ends with an empty MemberData instead of null, so the getters and setters that follow
        // keep working.
        memberData = new MemberData();
    }

    /**
     * Creates a server member for this project and store, using id as the credential argument. The
     * returned id is passed through ResourceUtil.decode before it reaches the callback.
     */
    final void createMember(String id, final Callback callback) {
        Logger.debug("[createMember]");
        apiClient.createMember(projectId, store.name().toLowerCase(Locale.ENGLISH), "", id, new ApiCallback<CreateMemberMutation.Data>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(CreateMemberMutation.Data data) {
                // Any null along the reply chain throws inside this callback, and the caller's
                // callback is then not reached.
                String memberId = ResourceUtil.decode(data.createMember().member().id());
                Logger.info("member id = " + memberId);
                callback.onSuccess(memberId);
            }
        });
    }

    /**
     * Same decision as notifyUpdateStatus, but it uses a caller-supplied status and callback. It
     * returns true only when onUpdate was fired. Any exception, including a null update section,
     * ends in false.
     */
    final boolean checkUpdate(AppStatus.StatusResponse status, String safeMessage, StatusListener callback) {
        try {
            boolean checkUpdate = false;
            String targetStore = status.update().store();

            // An empty target store applies to every store. A named store applies only when it
            // maps to the configured store, and a null store disables the check.
            if (targetStore != null && (targetStore.equals("") || (Store.fromName(targetStore) == store))) {
                checkUpdate = true;
            }

            if (checkUpdate) {
                String msg;

                msg = String.format(ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.update_popup_message), status.update().versionName());

                int currentCodeInt, targetCodeInt;

                try {
                    // -1 marks a version code that cannot be parsed. It switches the comparison
                    // below from version codes to version names.
                    currentCodeInt = Integer.parseInt(deviceInfo.getAppVersionCode());
                } catch (Exception err) {
                    Logger.exception("deviceInfo.getAppVersionCode() is wrong!", err);
                    currentCodeInt = -1;
                }

                try {
                    targetCodeInt = Integer.parseInt(status.update().versionCode());
                } catch (Exception err) {
                    Logger.exception("initializeData.initializeV2().update().version_code() is wrong!", err);
                    targetCodeInt = -1;
                }

                // Defaults to forced when reading isForce throws, so a broken flag never makes an
                // update optional.
                boolean isForce = true;
                try {
                    isForce = status.update().isForce();
                } catch (Exception err) {
                    Logger.exception("initializeData.initializeV2().update().is_force() is wrong!", err);
                }

                if (safeMessage == null) {
                    safeMessage = "";
                }

                // Worked cases: current code "12" and target "15" parse, and 12 < 15 fires
                // onUpdate. If either code fails to parse, the names are compared instead, and
                // "1.0" against "1.1" differ, so it fires. Equal names do not fire.
                if ((currentCodeInt == -1) || targetCodeInt == -1) {
                    if (!deviceInfo.getAppVersionName().equals(status.update().versionName())) {
                        Logger.debug("check version name");
                        callback.onUpdate(new MaintenanceInfo(msg, deviceInfo.getAppVersionName(), status.update().versionName(), currentCodeInt, targetCodeInt, isForce, safeMessage));
                        return true;
                    }
                } else {
                    Logger.debug("check version code");
                    if (currentCodeInt < targetCodeInt) {
                        callback.onUpdate(new MaintenanceInfo(msg, deviceInfo.getAppVersionName(), status.update().versionName(), currentCodeInt, targetCodeInt, isForce, safeMessage));
                        return true;
                    }
                }
            }
        } catch (Exception err) {
            Logger.exception("doCheckUpdateStatus", err);
        }

        return false;
    }

    /**
     * Fetches the project data and runs every follow-up step. The caller's runnable runs after a
     * complete, valid reply or after a request error. The early returns for missing sections or a
     * bad hash skip it and leave initialized unchanged.
     */
    private void initialize(final Runnable onSuccess) {
        Logger.trace("doInitialize -" + apiClient);
        Logger.debug("doInitialize -" + projectId);

        apiClient.fetchInitialize(projectId, store.name().toLowerCase(Locale.ENGLISH), new ApiCallback<InitializeQuery.InitializeData>() {

            @Override
            public void onError(ApiError error) {
                Logger.error("initialize fail! try again later. " + error.getDescription());
                // After an error the runnable still runs, so a request queued by executeRequest
                // goes ahead without initializeData.
                initialized = false;
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onSuccess(InitializeQuery.InitializeData result) {
                Logger.debug("checking initialize data");

                // These section checks guard the unchecked dereferences made later, here and in
                // purchase, billing and store code.
                if (result == null) {
                    Logger.error("initialize fail! try again later (result)");
                    return;
                }

                if (result.initialize() == null) {
                    Logger.error("initialize fail! try again later (initialize)");
                    return;
                }

                if (result.initialize().project() == null) {
                    Logger.error("initialize fail! try again later (project)");
                    return;
                }

                if (result.initialize().itemList() == null) {
                    Logger.error("initialize fail! try again later (itemlist)");
                    return;
                }

                if (result.initialize().config() == null) {
                    Logger.error("initialize fail! try again later (config)");
                    return;
                }

                // A signature mismatch stops setup with a toast. initialized stays false, so the
                // next executeRequest tries initialize again.
                if (!isHashKeyValid(result.initialize().project().hashKey())) {
                    Logger.error("hash key is invalid!");
                    Toast.makeText(context, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.initialize_invalid_hash), Toast.LENGTH_LONG).show();
                    return;
                }

                Logger.debug("initialized!");

                // Set before the follow-up calls so that code they trigger already sees the SDK as
                // initialized.
                initialized = true;

                // Sandbox projects show a developer toast with the SDK version. Live projects turn
                // debug logging off.
                if (result.initialize().sandbox()) {
                    Toast.makeText(context, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.initialize_enable_developer) + " " + context.getResources().getString(StringIds.lorrerel_common_version), Toast.LENGTH_LONG).show();
                } else {
                    Logger.disableDebug();
                }

                // Must be assigned before internalCheckAppStatus and the push setup, because both
                // read initializeData.
                initializeData = result;

                Logger.debug(result.toString());

                // plugin client
                pluginUrl = initializeData.initialize().project().plugin().url();
                pluginEnabled = initializeData.initialize().project().plugin().enabled();

                // linkPlugIn fails with error code 1 while pluginClient is null, so an empty
                // plugin URL turns plugin linking off.
                if (!TextUtils.isEmpty(pluginUrl)) {
                    pluginClient = new PluginClient(pluginUrl, projectId, result.initialize().sandbox());
                }

                ProjectSettings.apply(LorreRelCore.getInstance().getContext(), projectId);

                // check app status
                internalCheckAppStatus();

                // log config to debugging
                logConfig(initializeData.initialize().config());

                // initialize GDPR data
                internalInitGdprData(null);

                // initialize urls
                internalInitializeUrls(null);

                // initialize sens
                try {
                    // The push client is created only when the project has a push service id.
                    // updatePushSettings builds its request path from that id, so the id is
                    // present whenever sensClient is non-null.
                    if (initializeData.initialize().project().push() != null
                            && !TextUtils.isEmpty(initializeData.initialize().project().push().serviceId())) {

                        String sensUrl;

                        if (beta) {
                            sensUrl = "https://sens.beta-apigw.ntruss.com";
                        } else {
                            sensUrl = "https://sens.apigw.ntruss.com";
                        }

                        sensClient = new SensClient(sensUrl, result.initialize().sandbox());
                    }
                } catch (Exception err) {
                    Logger.exception("sens error", err);
                }

                try {
                    // This reply arrives after initialize has finished. Until then ncpProjectId
                    // and ncpAccessKey keep the empty values from initializeSdk, and any domain
                    // page URL built in that window contains an empty segment.
                    apiClient.fetchNcpProject(projectId, new ApiCallback<NcpProjectQuery.NcpResponse>() {
                        @Override
                        public void onError(ApiError error) {
                            Logger.error(error.getMessage());
                        }

                        @Override
                        public void onSuccess(NcpProjectQuery.NcpResponse result) {
                            if (result != null && result.project() != null) {
                                ncpProjectId = result.project().ncpProjectId();
                                ncpAccessKey = result.project().accessKey();
                            }
                        }
                    });
                } catch (Exception err) {
                    Logger.exception("ncp project id error", err);
                }

                Logger.debug("executeOnSuccess - " + String.valueOf(onSuccess));

                // The runnable runs right after the follow-up requests are started, not after they
                // complete, so it cannot rely on gdprData, urlData or the ncp fields.
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        });
    }

    /**
     * Fetches the terms and privacy URLs once and caches them in urlData. A cached result answers
     * at once with onSuccess("").
     */
    private void internalInitializeUrls(final ApiCallback callback) {
        Logger.debug("doInitializeUrls");

        if (urlData != null) {
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }

        if (apiClient == null) {
            return;
        }

        try {
            apiClient.fetchUrls(projectId, new ApiCallback<UrlsQuery.UrlResponse>() {
                @Override
                public void onError(ApiError error) {
                    Logger.warn(error.getMessage());
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(UrlsQuery.UrlResponse data) {
                    // The reply is stored as it is, so a null reply leaves the cache empty and the
                    // next call fetches again.
                    urlData = data;

                    if (callback != null) {
                        callback.onSuccess("");
                    }
                }
            });
        } catch (Error err) {
            Logger.error("doInitializeUrls error");
            err.printStackTrace();
        } catch (Exception err) {
            Logger.exception("doInitializeUrls exception", err);
        }
    }

    /**
     * Copies the server's push flags into memberData, then gets the Firebase token and sends it
     * with those flags through updatePushSettings. The callback is reached only through that token
     * path.
     */
    final void registerFcmToken(PushStatusQuery.PushSettings pushSettings, final SuccessCallback callback) {
        if (pushSettings != null) {
            try {
                memberData.setPushEnabled(pushSettings.push());
                memberData.setNightPushEnabled(pushSettings.nightPush());
                memberData.setAdPushEnabled(pushSettings.adPush());
            } catch (Exception err) {
                Logger.warn("not set push status. so ignored.");
            }
        }

        try {
            // Checks both Firebase classes by name first, so an app built without Firebase logs an
            // error here instead of failing on a missing class.
            if (ResourceUtil.hasClass("com.google.firebase.iid.FirebaseInstanceId") && ResourceUtil.hasClass("com.google.firebase.FirebaseApp")) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String fcmToken = instanceIdResult.getToken();
                        Logger.debug("FCM Token = " + fcmToken);
                        memberData.setDeviceToken(fcmToken);

                        // Passing memberData's own flags sends the settings to the server once the
                        // device token is known, including flags stored earlier while no token
                        // existed.
                        updatePushSettings(memberData.isPushEnabled(), memberData.isNightPushEnabled(), memberData.isAdPushEnabled(), callback);
                    }
                });
            } else {
                Logger.error("Ignored because of FirebaseInstanceId class not found. FCM could not operation.");
            }
        } catch (Exception err) {
            Logger.exception("Getting FCM token error. Did you set Firebase?", err);
        }
    }

    /**
     * Update check for the result of fetchAppStatus. It reads the update section from
     * initializeData and reports through statusListener, following the same store, version-code
     * and version-name rules as checkUpdate.
     */
    private void notifyUpdateStatus(String safeMessage) {
        try {
            boolean checkUpdate = false;
            String targetStore = initializeData.initialize().update().store();

            if (targetStore != null && (targetStore.equals("") || (Store.fromName(targetStore) == store))) {
                checkUpdate = true;
            }

            if (checkUpdate) {
                String msg = String.format(ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.update_popup_message), initializeData.initialize().update().versionName());

                int currentCodeInt, targetCodeInt;

                try {
                    currentCodeInt = Integer.parseInt(deviceInfo.getAppVersionCode());
                } catch (Exception err) {
                    Logger.exception("deviceInfo.getAppVersionCode() is wrong!", err);
                    currentCodeInt = -1;
                }

                try {
                    targetCodeInt = Integer.parseInt(initializeData.initialize().update().versionCode());
                } catch (Exception err) {
                    Logger.exception("initializeData.initialize().update().version_code() is wrong!", err);
                    targetCodeInt = -1;
                }

                boolean isForce = true;
                try {
                    isForce = initializeData.initialize().update().isForce();
                } catch (Exception err) {
                    Logger.exception("initializeData.initialize().update().is_force() is wrong!", err);
                }

                if (safeMessage == null) {
                    safeMessage = "";
                }

                if ((currentCodeInt == -1) || targetCodeInt == -1) {
                    // Version-name fallback for an unparsable code: any difference between the
                    // installed name and the target name counts as an update, even an older target
                    // name.
                    if (!deviceInfo.getAppVersionName().equals(initializeData.initialize().update().versionName())) {
                        Logger.debug("check version name");

                        MaintenanceInfo info = new MaintenanceInfo(msg, deviceInfo.getAppVersionName(), initializeData.initialize().update().versionName(), currentCodeInt, targetCodeInt, isForce, safeMessage);
                        statusListener.onUpdate(info);
                    }
                } else {
                    Logger.debug("check version code");

                    if (currentCodeInt < targetCodeInt) {
                        MaintenanceInfo info = new MaintenanceInfo(msg, deviceInfo.getAppVersionName(), initializeData.initialize().update().versionName(), currentCodeInt, targetCodeInt, isForce, safeMessage);
                        statusListener.onUpdate(info);
                    }
                }
            }
        } catch (Exception err) {
            Logger.exception("doInternalUpdateStatus", err);
        }
    }

    /**
     * Flattens the config key/value list into one JSON object for the debug log. A repeated key
     * keeps the last value, because JSONObject.put replaces the earlier one.
     */
    private void logConfig(List<InitializeQuery.ConfigEntry> config) {
        if (config == null) {
            Logger.warn("config is null");
            return;
        }

        JSONObject json = new JSONObject();

        for (InitializeQuery.ConfigEntry entry : config) {
            try {
                json.put(entry.key(), entry.value());
            } catch (JSONException e) {
                Logger.exception("config refact error", e);
            }
        }

        Logger.debug(json.toString());
    }

    /**
     * Picks the billing backend for the configured store and payment resource. The first call
     * creates it; later calls only ask the existing backend to query purchases again.
     */
    final void setupBilling(Activity activity) {
        Logger.trace("setupBilling - " + store.name());

        // Runs before the early return, so the server item list is refreshed on every call, even
        // when billing already exists.
        loadStoreItems();

        if (billingInterface != null) {
            Logger.info("billing already set. so just check queryPurchases!");
            billingInterface.queryPurchases();
            return;
        }

        try {

            switch (store) {
                case GOOGLE:
                    // Only the GOOGLE store reads the lorrerel_payment resource: GOOGLE or NONE
                    // selects GoogleBilling and MYCARD selects MyCardBilling.
                    Payment payment = Payment.fromName(context.getResources().getString(StringIds.lorrerel_payment));
                    Logger.info("payment is " + payment.name());

                    switch (payment) {
                        case GOOGLE:
                        case NONE:
                            billingInterface = new GoogleBilling(activity, "", purchaseListener);
                            break;
                        case MYCARD:
                            billingInterface = new MyCardBilling(apiClient, activity, projectId, purchaseListener);
                            break;
                    }
                    break;
                case ONE:
                    // The ONE store needs a non-empty public key from the project data and the
                    // PurchaseClient class on the classpath. Otherwise billingInterface stays
                    // null, and purchase calls return without a result.
                    String publicKey = initializeData.initialize().project().oneStore().publicKey();
                    if (!TextUtils.isEmpty(publicKey)) {
                        if (ResourceUtil.hasClass("com.gaa.sdk.iap.PurchaseClient")) {
                            billingInterface = new OneStoreBilling(activity, publicKey, purchaseListener);
                        } else {
                            Logger.warn("store is one but iap_sdk-v21.xx.xx.aar file did not import. ignored");
                        }
                    } else {
                        Logger.warn("publickey of store is empty.");
                    }
                    break;
                case GALAXY:
                    billingInterface = new GalaxyBilling(activity, projectId, store, apiClient, purchaseListener);
                    break;
                default:
                    Logger.error("store is wrong! " + store.name());
                    break;
            }
        } catch (Exception err) {
            Logger.exception("setupBilling error", err);
        }
    }

    /**
     * Builds a web page URL and opens it on the UI thread, because showWebView creates a dialog.
     * Sources in order: the dash URL resource, the dash URL cached from the license reply, then
     * the cached API domain on port 8080.
     */
    private void internalShowDomainPage(final Activity activity, final String page) {
        Logger.debug("showOldPage - " + page);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String dashUrl = context.getResources().getString(StringIds.lorrerel_dash_url);
                String dashInCache = PrefsUtil.getString(context, "name_gamepotdevice", "key_dash", "");
                String url;

                if (!TextUtils.isEmpty(dashUrl)) {
                    // For example, a dash URL "D", ncpProjectId "P" and page "/cs/question" give
                    // "D/P/cs/question" followed by the project and store query from
                    // ResourceUtil.buildQuery.
                    url = dashUrl + "/" + ncpProjectId + page + ResourceUtil.buildQuery(projectId, store.name().toLowerCase(Locale.ENGLISH));
                } else if (!TextUtils.isEmpty(dashInCache)) {
                    url = dashInCache + "/" + ncpProjectId + page + ResourceUtil.buildQuery(projectId, store.name().toLowerCase(Locale.ENGLISH));
                } else {
                    String domain = PrefsUtil.getString(context, "name_gamepotdevice", "key_domain", "");
                    // With no cached domain, url stays empty and the warning branch below is taken
                    // instead of opening a page.
                    url = domain;

                    if (!TextUtils.isEmpty(domain)) {
                        url = domain + ":8080" + page + ResourceUtil.buildQuery(projectId, store.name().toLowerCase(Locale.ENGLISH));
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    LorreRelCore.getInstance().showWebView(activity, url);
                } else {
                    Logger.warn("domain url was wrong. " + url);
                }
            }
        });
    }

    public static LorreRelCore getInstance() {
        return instance;
    }

    /**
     * Rebuilds purchaseDetailList from the server's in-app items for this store. An existing list
     * is cleared only once a usable reply arrives, so a failed or empty reply keeps the previous
     * items.
     */
    private void loadStoreItems() {
        Logger.trace("getItems");

        try {
            apiClient.fetchItems(projectId, "inapp", "store_id", store.name().toLowerCase(Locale.ENGLISH), new ApiCallback<ItemsQuery.ItemsResponse>() {

                @Override
                public void onSuccess(ItemsQuery.ItemsResponse result) {
                    try {
                        if (result == null || result.items() == null || result.items().entries() == null) {
                            Logger.warn("result is empty. skip...");
                            return;
                        }

                        if (purchaseDetailList == null) {
                            purchaseDetailList = new PurchaseDetailList();
                        } else {
                            purchaseDetailList.clear();
                        }

                        // An entry without prices is skipped as a whole. Each price of a valid
                        // entry becomes its own Item with the entry's name and currency, so an
                        // item with two prices adds two Items.
                        for (ItemsQuery.ItemEntry entry : result.items().entries()) {
                            if (entry == null || entry.item() == null || entry.item().prices() == null) {
                                Logger.warn("price of item is empty. skip...");
                                continue;
                            }

                            String productName = "";
                            if (!TextUtils.isEmpty(entry.item().name())) {
                                productName = entry.item().name();
                            }

                            String currency = "";
                            if (!TextUtils.isEmpty(entry.item().currency())) {
                                currency = entry.item().currency();
                            }

                            for (ItemsQuery.ItemPrice itemPrice : entry.item().prices()) {
                                try {
                                    String productId = "";
                                    if (!TextUtils.isEmpty(itemPrice.productId())) {
                                        productId = itemPrice.productId();
                                    }

                                    String price = "";
                                    if (!TextUtils.isEmpty(itemPrice.price())) {
                                        price = itemPrice.price();
                                    }

                                    String amountString = "";
                                    if (!TextUtils.isEmpty(itemPrice.amount())) {
                                        amountString = itemPrice.amount();
                                    }

                                    // A missing price stays "", and Double.parseDouble("") throws.
                                    // The inner catch then drops only that price entry and keeps
                                    // the loop going.
                                    purchaseDetailList.add(new PurchaseDetailList.Item(productName, "inapp", amountString, Double.parseDouble(price), productId, currency));
                                } catch (Exception err) {
                                    Logger.exception("purchaseDetailList add error", err);
                                }
                            }
                        }

                        Logger.info("purchaseDetailList - " + purchaseDetailList.toString());
                    } catch (Exception err) {
                        Logger.exception("getItems error", err);
                    }

                }

                // A failed request leaves the list as it was.
                @Override
                public void onError(ApiError error) {
                    // ignored
                }
            });
        } catch (Exception err) {
            Logger.exception("getItems request was failed", err);
        }
    }

    /**
     * Needs a project id and a member id. It stores the channel id, channel and token in
     * memberData before the request, and LoginResultCallback handles the reply together with the
     * caller's callback and activity.
     */
    final void signIn(Activity activity, String channelId, String channelToken, String channel, String password, String extraData, Callback callback) {
        Logger.debug("Sign In Begin ---------------");
        // Error code 2 reports the missing ids. memberData must be non-null here, which
        // initializeSdk ensures.
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(memberData.getMemberId())) {
            Logger.warn("project id or member id are empty - " + projectId + ", " + memberData.getMemberId());
            callback.onError(new ApiError(2, "project id or member id are empty - " + projectId + ", " + memberData.getMemberId()));
            return;
        }

        Logger.debug("SignIn End---------------");

        memberData.setChannelToken(channelToken);
        memberData.setChannel(channel);
        memberData.setChannelId(channelId);

        Logger.debug("SignIn End---------------");
        apiClient.signIn(projectId, memberData.getMemberId(), store.name().toLowerCase(Locale.ENGLISH), "", password, new LoginResultCallback(this, channelId, channelToken, extraData, callback, activity, channel, password));

    }

    /**
     * Checks the app signature against the comma-separated list of hashes from the project. An
     * empty list, or a signature that cannot be read, counts as valid.
     */
    private boolean isHashKeyValid(String hashData) {
        if (TextUtils.isEmpty(hashData)) {
            return true;
        }

        String hashInApp = ResourceUtil.getAppSignature(context).trim();

        if (TextUtils.isEmpty(hashInApp)) {
            Logger.warn("applicationSignature is empty.");
            return true;
        }

        boolean matched = false;

        // Only the app side is trimmed. A list "A,B" matches the signature "B", but "A, B" does
        // not, because the second entry is " B" with a leading space.
        String[] hashInFirebase = hashData.split(",");
        for (int i = 0; i < hashInFirebase.length; i++) {
            if (hashInFirebase[i].equals(hashInApp)) {
                matched = true;
                Logger.info("match key!");
                break;
            }
        }

        return matched;
    }

    /**
     * Returns the stored guest password, or creates a random 16-character one and saves it first.
     * A guest clear in clearMember deletes it, so the next call creates a new one.
     */
    final String getGuestPassword() {
        String password = PrefsUtil.getString(getContext(), "name_gamepotcommon", "key_guestpassword", "");
        if (TextUtils.isEmpty(password)) {
            Logger.debug("password is empty. so make password");
            password = ResourceUtil.randomString(16);
            PrefsUtil.putString(getContext(), "name_gamepotcommon", "key_guestpassword", password);
        }
        return password;
    }

    /**
     * True only when productId appears in the item list from initialize for the current store. A
     * null initializeData, or a store outside the three cases, gives false.
     */
    private boolean isProductIdValid(String productId) {
        boolean found = false;

        if (initializeData != null) {
            Logger.debug("validateProductId");

            switch (store) {
                case GOOGLE:
                    for (InitializeQuery.GoogleProduct googleProduct : initializeData.initialize().itemList().google()) {
                        if (googleProduct.productId().equals(productId)) {
                            found = true;
                            break;
                        }
                    }
                    break;
                case ONE:
                    for (InitializeQuery.OneProduct oneProduct : initializeData.initialize().itemList().one()) {
                        if (oneProduct.productId().equals(productId)) {
                            found = true;
                            break;
                        }
                    }
                    break;
                case GALAXY:
                    for (InitializeQuery.GalaxyProduct galaxyProduct : initializeData.initialize().itemList().galaxy()) {
                        if (galaxyProduct.productId().equals(productId)) {
                            found = true;
                            break;
                        }
                    }
                    break;
            }
        }
        return found;
    }

    /**
     * 푸시발송여부를 리턴한다.
     */
    public boolean isPushEnabled() {
        Logger.trace("getPushEnable");
        // Reads memberData without a null check, so it relies on initializeSdk having created it.
        return memberData.isPushEnabled();
    }

    /**
     * 소셜아이디값을 가져옵니다.
     */
    public String getSocialId() {
        if (memberData == null) {
            return "";
        }
        Logger.trace("getSocialId - " + memberData.getSocialId());
        return memberData.getSocialId();
    }

    /**
     * 소셜 제공자값을 가져옵니다.
     */
    public String getSocialProvider() {
        if (memberData == null) {
            return "";
        }
        Logger.trace("getSocialProvider - " + memberData.getSocialProvider());
        return memberData.getSocialProvider();
    }

    /**
     * 설정된 스토어를 리턴한다.
     */
    public Store getStore() {
        return store;
    }

    /**
     * 토큰값을 가져옵니다.
     */
    public String getToken() {
        if (memberData == null) {
            return "";
        }
        Logger.trace("getToken");
        return memberData.getToken();
    }

    /**
     * SDK가 등록시 (enable) 되었는지 확인
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * PlugIn Option Boolean
     */
    public boolean isPluginEnabled() {
        return pluginEnabled;
    }

    /**
     * SDK가 초기화 되었는지 확인
     */
    public boolean isInitialized() {
        // Both conditions are required: initialized alone can stay true after initializeSdk has
        // cleared apiClient.
        return (apiClient != null && initialized);
    }

    /**
     * 게임에 설정된 기본 SDK 상태 (SANDBOX or 실서버) 확인
     */
    public boolean isDeveloper() {
        if (initializeData == null) {
            return false;
        }

        // Before initialize succeeds this reports false, and the plugin link request sends that
        // value as its sandbox flag.
        return initializeData.initialize().sandbox();
    }

    /**
     * 로그인 상태 확인
     */
    public boolean isLoggedIn() {
        if (memberData == null) {
            return false;
        }

        // Logged in means that both the member id and the token are non-empty. signIn fills the
        // member id before its reply arrives, so a token is also required.
        return !(TextUtils.isEmpty(memberData.getMemberId()) || TextUtils.isEmpty(memberData.getToken()));
    }

    public void cancelLocalPush(Activity activity, int requestCode) {
        // Cancels with LorreRelLocalReceiver as the target class, the usual receiver for these
        // local alarms.
        cancelLocalAlarm(activity, requestCode, LorreRelLocalReceiver.class);
    }

    public void cancelLocalAlarm(Activity activity, int requestCode, Class<?> intentClass) {
        RequestRunner runner = new RequestRunner();
        runner.cancel(activity, requestCode, intentClass);
    }

    /**
     * The billing backend sees every result first. Then file-chooser results go to the open web
     * view and stop there, and request code 4275 is turned into purchaseListener events according
     * to resultCode.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {
        Logger.trace("onActivityResult - " + reqCode + ", " + resultCode);

        if (billingInterface != null) {
            billingInterface.onActivityResult(reqCode, resultCode, intent);
        }

        if (reqCode == WebViewDialog.FILE_CHOOSER_REQUEST && webViewDialog != null) {
            webViewDialog.onActivityResult(reqCode, resultCode, intent);
            return;
        }

        if (reqCode == 4275) {

            switch (resultCode) {
                // RESULT_OK (-1) is reported as a cancellation here, while 1 carries the purchase
                // fields and 0 carries an error code and message.
                case Activity.RESULT_OK:
                    if (purchaseListener != null) {
                        purchaseListener.onCancelled();
                    }
                    break;
                case 1:
                    // Each purchase field is read from its own bundle key. A missing bundle is
                    // reported as error 5000 so that the listener always hears back.
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        try {
                            PurchaseResult result = new PurchaseResult(bundle.getString("uniqueid"), bundle.getString("signature"), bundle.getString("originaljson"));
                            result.setOrderId(bundle.getString("orderid"));
                            result.setCurrency(bundle.getString("currency"));
                            result.setProductName(bundle.getString("productname"));
                            result.setPrice(bundle.getString("price"));
                            result.setProductId(bundle.getString("productid"));
                            result.setLorrerelOrderId(bundle.getString("gamepotorderid"));
                            result.setServerId(bundle.getString("serverid"));
                            result.setPlayerId(bundle.getString("playerid"));
                            result.setEtc(bundle.getString("etc"));

                            if (purchaseListener != null) {
                                purchaseListener.onSuccess(result);
                            }
                        } catch (Exception err) {
                            Logger.exception("bundle was wrong 1", err);
                            if (purchaseListener != null) {
                                purchaseListener.onError(new ApiError(5000, "bundle was wrong 1"));
                            }
                        }
                    } else {
                        if (purchaseListener != null) {
                            purchaseListener.onError(new ApiError(5000, "bundle is null"));
                        }
                    }
                    break;
                case 0:
                    // For result 0 with no bundle, the listener gets no event.
                    Bundle b2 = intent.getExtras();

                    if (b2 != null) {
                        if (purchaseListener != null) {
                            try {
                                purchaseListener.onError(new ApiError(b2.getInt("errcode"), b2.getString("message")));
                            } catch (Exception err) {
                                Logger.exception("bundle was wrong 2", err);
                                purchaseListener.onError(new ApiError(5000, "bundle was wrong 2"));
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Wraps the check in an AppStatusTask and runs it through executeRequest, so it waits for
     * initialize when the SDK is not yet initialized.
     */
    public void checkAppStatus(@NonNull StatusListener callback) {
        AppStatusTask task = new AppStatusTask(this, callback);
        LorreRelCore.getInstance().executeRequest(task);
    }

    /**
     * SDK 종료
     */
    public void release() {
        Logger.trace("onDestroy");

        // Releasing and clearing billingInterface makes the next setupBilling create a fresh
        // backend instead of reusing this one.
        if (billingInterface != null) {
            billingInterface.release();
            billingInterface = null;
        }

        Logger.release();
    }

    /**
     * 쿠폰사용
     */
    public void redeemCoupon(String code, @NonNull Callback callback) {
        Logger.trace("coupon - " + code);
        // Same as redeemCouponWithData with empty user data.
        redeemCouponWithData(code, "", callback);
    }

    /**
     * 구글 결제인 경우 복원
     */
    public void restorePurchases(Activity activity) {
        // The activity is not used; restoration is the same as queryPurchases and has the same
        // store and payment conditions.
        queryPurchases();
    }

    /**
     * 쿠폰을 사용합니다.
     */
    public void redeemCouponWithData(@NonNull String coupon, String userData, @NonNull final Callback callback) {
        // A null userData is sent as "". A successful redemption reports the localized
        // coupon_success string, not data from the server.
        Logger.trace("coupon - " + coupon + ", userdata - " + userData);

        if (userData == null) {
            userData = "";
        }

        apiClient.redeemCoupon(coupon, projectId, store.name().toLowerCase(Locale.ENGLISH), userData, new ApiCallback<CouponMutation.CouponResponse>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(CouponMutation.CouponResponse data) {
                if (callback != null) {
                    callback.onSuccess(ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.coupon_success));
                }
            }
        });
    }

    /**
     * 스토어에 등록된 어플리케이션 스토어로 다이렉트로 연동하는 메소드
     */
    public void openAppStore(Activity activity) {
        // Opens the store page for the configured store, using the store ids from initializeData.
        // Any failure is logged and nothing is reported to the caller.
        try {
            switch (store) {
                case GOOGLE:
                    Uri uri = Uri.parse("market://details?id=" + initializeData.initialize().project().storeIds().packageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                case ONE:
                    try { //원스토어 실행 시도
                        // The ONE store first tries an explicit component with a byte-array URI
                        // extra. If startActivity throws, for example because no such activity
                        // exists, it falls back to a VIEW intent on the store's URI scheme.
                        Intent intent_check = new Intent();
                        intent_check.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent_check.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
                        intent_check.setAction("COLLAB_ACTION");
                        String details = "PRODUCT_VIEW/" + initializeData.initialize().project().storeIds().oneStoreId() + "/0";
                        intent_check.putExtra("com.skt.skaf.COL.URI", details.getBytes());
                        intent_check.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
                        activity.startActivity(intent_check);
                    } catch (Exception err1) {
                        try {
                            Uri uri_ = Uri.parse("onestore://common/product/" + initializeData.initialize().project().storeIds().oneStoreId());
                            Intent intent_ = new Intent(Intent.ACTION_VIEW, uri_);
                            intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent_);
                        } catch (Exception err2) {
                            Logger.exception("openAppStore", err2);
                        }
                    }
                    break;
                case GALAXY:
                    Uri uri_galaxy = Uri.parse("samsungapps://ProductDetail/" + initializeData.initialize().project().storeIds().galaxyId());
                    Intent intent_galaxy = new Intent(Intent.ACTION_VIEW, uri_galaxy);
                    intent_galaxy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent_galaxy);
                    break;
            }
        } catch (Exception err3) {
            Logger.exception("openAppStore", err3);
        }
    }

    /**
     * Purchase without extra fields; the three extras are sent as empty strings.
     */
    public void purchase(@NonNull String productId, String extInfo) {
        Logger.trace("purchase - " + productId + ", " + extInfo);
        ResourceUtil.checkState();
        purchaseWithInfo(productId, extInfo, "", "", "");
    }

    /**
     * 인게임 상품구입 (extra1, extra2, extra3 정보 추가 전송)
     */
    public void purchaseWithInfo(@NonNull String productId, String extInfo, String extra1, String extra2, String extra3) {
        Logger.trace("purchase - " + productId + ", " + extInfo + ", " + extra1 + ", " + extra2 + ", " + extra3);
        ResourceUtil.checkState();

        if (purchaseListener == null) {
            Logger.error("Not set listener. Put the setPurchaseListener api in onCreate in Activity");
            return;
        }

        // Starts a fresh initialize but still fails this call, so the caller has to retry the
        // purchase after initialize completes.
        if (!initialized) {
            if (purchaseListener != null) {
                purchaseListener.onError(new ApiError(3001, ResourceUtil.getString(context, StringIds.common_check_network)));
            }
            initialize(null);
            return;
        }

        if (!isLoggedIn()) {
            Logger.warn("token or member id are empty - " + memberData.getToken() + ", " + memberData.getMemberId());
            if (purchaseListener != null) {
                purchaseListener.onError(new ApiError(4, ResourceUtil.getString(context, StringIds.common_not_login)));
            }
            return;
        }

        if (TextUtils.isEmpty(productId)) {
            if (purchaseListener != null) {
                purchaseListener.onError(new ApiError(5001, "productId is empty!"));
            }
            return;
        }

        if (!isProductIdValid(productId)) {
            Logger.warn("productid was wrong!");
            if (purchaseListener != null) {
                purchaseListener.onError(new ApiError(5002, "productid was wrong!"));
            }
            return;
        }

        if (billingInterface == null) {
            Logger.warn("billingInterface is null. please check the log.");
            return;
        }

        if (billingInterface.isProcessing()) {
            Logger.warn("Processing. ignore..");
            return;
        }

        // Set before the asynchronous server check, so a second tap is ignored. Each failure path
        // in the callback clears it again; on approval the billing backend becomes responsible for
        // it.
        billingInterface.setProcessing(true);

        Payment payment;
        try {
            // A missing payment resource is treated as NONE, so the server check is sent with
            // "none".
            payment = Payment.fromName(context.getResources().getString(StringIds.lorrerel_payment));
        } catch (Resources.NotFoundException err) {
            payment = Payment.NONE;
        }

        // The three extras and extInfo are reduced to one hash for the server check. They are also
        // copied into finals so the callback can pass them to the billing backend.
        final String checkHash = new PurchaseHashBuilder(extInfo, extra1, extra2, extra3).build();
        final String finalProductId = productId;
        final String finalExtInfo = extInfo;
        final String finalExtra1 = extra1;
        final String finalExtra2 = extra2;
        final String finalExtra3 = extra3;

        apiClient.checkPurchase(projectId, store.name().toLowerCase(Locale.ENGLISH), payment.name().toLowerCase(Locale.ENGLISH), productId, checkHash, new ApiCallback<PurchaseCheckQuery.PurchaseCheckResponse>() {
            @Override
            public void onError(ApiError error) {
                billingInterface.setProcessing(false);
                if (purchaseListener != null) {
                    purchaseListener.onError(error);
                }
            }

            @Override
            public void onSuccess(PurchaseCheckQuery.PurchaseCheckResponse result) {
                if (result == null || result.checkPurchase() == null || result.checkPurchase().resultCode() == null) {
                    billingInterface.setProcessing(false);
                    if (purchaseListener != null) {
                        purchaseListener.onError(new ApiError(5000, "checkPurchase error occurred. (2)"));
                    }
                    return;
                }

                Integer result_cd = result.checkPurchase().resultCode();
                String redirectUrl = result.checkPurchase().redirectUrl();

                // Only a result code of 1 approves the purchase. An optional redirect URL is
                // handed to the backend before purchase is called.
                if (result_cd != null && result_cd == 1) {
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        billingInterface.setRedirectUrl(redirectUrl);
                    }

                    //결제 요청
                    billingInterface.purchase(finalProductId, finalExtInfo, finalExtra1, finalExtra2, finalExtra3);
                } else {
                    billingInterface.setProcessing(false);
                    if (purchaseListener != null) {
                        purchaseListener.onError(new ApiError(5000, "checkPurchase error occurred. (1)"));
                    }
                }
            }
        });

    }

    /**
     * Links a new credential to the current member. A missing network is reported as 4002, which
     * differs from the 3001 used by the other network checks.
     */
    public void createLinking(String id, String password, String channel, String channelId, final Callback callback) {
        Logger.trace("doCreateLinking - " + id + ", " + password + ", " + channel);

        if (!ResourceUtil.isNetworkAvailable(context)) {
            callback.onError(new ApiError(4002, ResourceUtil.getString(context, StringIds.common_check_network)));
            return;
        }

        apiClient.createLinking(projectId, memberData.getMemberId(), id, password, channel, channelId, new LinkingCallback(this, callback));
    }

    /**
     * Passes a voided purchase to the billing backend, but not while another purchase is in
     * progress. A null backend only logs a warning.
     */
    void handleVoidedPurchase(@NonNull String purchaseToken, @NonNull String productId) {
        Logger.trace("purchaseVoided - " + purchaseToken + ", productId - " + productId);
        ResourceUtil.checkState();

        if (billingInterface == null) {
            Logger.warn("billingInterface is null. please check the log.");
            return;
        }

        if (billingInterface.isProcessing()) {
            Logger.warn("Processing. ignore..");
            return;
        }

        billingInterface.purchaseVoided(purchaseToken, productId);
    }

    /**
     * MemberId 가 없을 경우 새로 생성, 있을 경우 로그인을 수행한다.
     */
    public void loginAsGuest(final Activity activity, final String channelType, final Callback callback) {
        // Network failure is reported as 3001 before any stored guest state is read.
        Logger.trace("doGuest - " + channelType);
        if (!ResourceUtil.isNetworkAvailable(context)) {
            callback.onError(new ApiError(3001, ResourceUtil.getString(context, StringIds.common_check_network)));
            return;
        }

        String memberid = PrefsUtil.getString(context, "name_gamepotcommon", "key_guestmemberid", "");
        // An empty stored id means that no guest member was ever created, or that clearMember
        // wiped it. The member is then created with the guest password as its key.
        if ("".equals(memberid)) {
            Logger.debug("member id is empty. fetching id....");
            String key = getGuestPassword();
            createMember(key, new GuestLoginCallback(this, activity, channelType, key, callback));
        } else {
            Logger.debug("member id = " + memberid);
            memberData.setMemberId(memberid);

            // The sign-in reuses the stored guest password. Success saves the last login type and
            // sets up billing before the caller gets the member id.
            signIn(activity, "", "", channelType, getGuestPassword(), "", new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    PrefsUtil.putString(context, "name_gamepotcommon", "key_lastlogintype", channelType);

                    setupBilling(activity);

                    callback.onSuccess(memberData.getMemberId());
                }

                @Override
                public void onError(ApiError error) {
                    // Error 406 clears the guest data and calls this method again. The clear
                    // removes the stored member id, so the second call takes the createMember path
                    // with a new password and cannot return here.
                    if (error != null && error.getCode() == 406) {
                        Logger.debug("memberid incorrect. so delete and create memberid");
                        clearMember(true, "guest");
                        loginAsGuest(activity, channelType, callback);
                    } else {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * 구글 결제인 경우 상품복원 처리
     */
    public void queryPurchases() {
        Logger.trace("queryPurchase");
        // Restores purchases only for the GOOGLE store, only when logged in and with billing set
        // up. The payment resource must be empty or "google"; for example "mycard" skips it.
        if (isLoggedIn() && billingInterface != null && store == Store.GOOGLE) {
            String payment = context.getResources().getString(StringIds.lorrerel_payment).toLowerCase(Locale.ENGLISH);
            if (TextUtils.isEmpty(payment) || payment.equals(Payment.GOOGLE.name().toLowerCase(Locale.ENGLISH))) {
                if (!billingInterface.isProcessing()) {
                    billingInterface.queryPurchases();
                }
            }
        }
    }

    /**
     * 메인 스레드에서는 토스트를 띄우고, 항상 로그를 남긴다.
     */
    public void showToast(String message) {
        // Toast.makeText needs a looper thread, so the toast appears only on the main thread. The
        // message is logged in both cases.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            Toast.makeText(LorreRelCore.getInstance().getContext(), message, Toast.LENGTH_LONG).show();
            Logger.warn(message);
        } else {
            Logger.warn(message);
        }
    }

    /**
     * Hands the task to a new RequestRunner and returns the value from its schedule call.
     */
    public int scheduleLocalPush(RequestTask task) {
        RequestRunner runner = new RequestRunner();
        runner.setTask(task);
        return runner.schedule();
    }

    /**
     * 유저의 채널 연동상태를 보고싶을 때 체크한다.
     */
    public boolean isLinked(String link) {
        Logger.trace("doLinked - " + link);

        if (memberData == null || memberData.getLinks() == null) {
            Logger.error(ResourceUtil.getString(context, StringIds.links_not_exist));
            return false;
        }

        boolean found = false;
        for (MemberQuery.LinkEntry linkEntry : memberData.getLinks()) {
            // Compares each link's provider with link exactly, so the comparison is
            // case-sensitive.
            if (linkEntry.linking().provider().equals(link)) {
                found = true;
                break;
            }
        }

        return found;
    }

    public void linkByUser(Activity activity, String id, String channelId, String channel, String password, final Callback callback) {
        Logger.trace("doLinkingByUser - " + id + ", " + channel);

        if (!ResourceUtil.isNetworkAvailable(context)) {
            callback.onError(new ApiError(3001, ResourceUtil.getString(context, StringIds.common_check_network)));
            return;
        }

        // Looks up the profile for id and channel. ProfileCallback continues the linking with the
        // remaining credentials.
        apiClient.linkByUser(projectId, id, channel, new ProfileCallback(this, activity, id, channelId, channel, password, callback));
    }

    /**
     * 야간 푸시를 설정하는 메소드입니다.
     */
    public void setNightPushEnabled(boolean enable, SuccessCallback callback) {
        Logger.trace("setNightPushEnable - " + enable);
        // Changes only the night flag and keeps the current push and ad flags.
        updatePushSettings(isPushEnabled(), enable, isAdPushEnabled(), callback);
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    /**
     * Logs in with a token issued by an outside SDK. An empty token is reported as error 3, and
     * MemberLookupCallback finishes the login with the channel.
     */
    public void loginWithThirdParty(Activity activity, String token, final String channel, Callback callback) {
        Logger.trace("doLoginByThirdPartySDK - " + token);

        if (!ResourceUtil.isNetworkAvailable(context)) {
            callback.onError(new ApiError(3001, ResourceUtil.getString(context, StringIds.common_check_network)));
            return;
        }

        if (TextUtils.isEmpty(token)) {
            callback.onError(new ApiError(3, "memberid is empty."));
            return;
        }

        apiClient.loginThirdParty(projectId, store.name().toLowerCase(Locale.ENGLISH), token, new MemberLookupCallback(this, callback, activity, channel));
    }

    public void setPurchaseListener(PurchaseListener listener) {
        // initializeSdk resets this to null, so the listener must be set after setup.
        this.purchaseListener = listener;
    }

    /**
     * 로그아웃 처리
     */
    public void logout(final String linkType, @NonNull final SuccessCallback callback) {
        Logger.trace("doLogout - " + linkType);

        if (!ResourceUtil.isNetworkAvailable(context)) {
            callback.onError(new ApiError(3001, ResourceUtil.getString(context, StringIds.common_check_network)));
            return;
        }

        if (!isLoggedIn()) {
            // Logs memberData's values directly, so memberData must exist, as initializeSdk
            // guarantees.
            Logger.warn("token or member id are empty - " + memberData.getToken() + ", " + memberData.getMemberId());
            callback.onError(new ApiError(4, ResourceUtil.getString(context, StringIds.common_not_login)));
            return;
        }

        apiClient.logout(projectId, memberData.getMemberId(), store.name().toLowerCase(Locale.ENGLISH), new ApiCallback<LogoutMutation.LogoutResponse>() {
            @Override
            public void onSuccess(LogoutMutation.LogoutResponse result) {
                clearMember(false, linkType);

                callback.onSuccess();
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 푸시 설정 설정
     */
    public void setPushEnabled(boolean enablePush, SuccessCallback callback) {
        Logger.trace("setPushEnable - " + enablePush);
        // Changes only the main push flag and keeps the night and ad flags.
        updatePushSettings(enablePush, isNightPushEnabled(), isAdPushEnabled(), callback);
    }

    /**
     * Asks the plugin server whether this social login maps to an existing user, then continues
     * with a third-party login or a normal link.
     */
    public void linkPlugIn(final Activity activity, final String id, final String channelId, final String channel, final String password, final Callback callback) {
        Logger.trace("doPlugInByUser - " + id + ", " + channel);
        if (!ResourceUtil.isNetworkAvailable(context)) {
            callback.onError(new ApiError(3001, ResourceUtil.getString(context, StringIds.common_check_network)));
            return;
        }

        if (pluginClient == null) {
            callback.onError(new ApiError(1, "PlugIn Client is null"));
            return;
        }

        // If building the JSON fails, the error is logged and the partly filled body is still
        // sent.
        JSONObject json = new JSONObject();

        try {
            json.put("socialProvider", channel);
            json.put("socialId", id);
            json.put("projectId", projectId);
            json.put("sandbox", isDeveloper());

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        pluginClient.send("/v1/auth/external", json.toString(), new Callback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = new JSONObject(object.toString());

                    // optInt returns 0 when "status" is missing, so a reply without a status takes
                    // the linkByUser path, like an explicit 0.
                    int status = json.optInt("status");
                    String memberId = json.optString("userId");
                    String message = json.optString("message");

                    if (status == 1) {
                        if (TextUtils.isEmpty(memberId)) {
                            callback.onError(new ApiError(status, "MemberID is Empty!"));
                            return;
                        }

                        // The userId from the plugin server is used as the login token.
                        loginWithThirdParty(activity, memberId, channel, callback);
                    } else {
                        if (status == 0) {
                            linkByUser(activity, id, channelId, channel, password, callback);
                        } else {
                            callback.onError(new ApiError(status, message));
                        }
                    }
                } catch (Exception error) {
                    Logger.error(error.getMessage());
                    callback.onError(new ApiError(4003, error.getMessage()));
                }
            }

            @Override
            public void onError(ApiError error) {
                // The plugin error is replaced with code 4000, so the caller never sees the
                // original error.
                callback.onError(new ApiError(4000, "/v1/auth/externallogin error"));
            }
        });
    }

    /**
     * 푸시 설정 설정
     */
    public void updatePushSettings(final boolean enablePush, final boolean enableNightPush, final boolean enableAdPush, final SuccessCallback callback) {
        if (memberData == null) {
            return;
        }

        Logger.trace("setPushEnable - " + enablePush + ", " + enableNightPush + ", " + enableAdPush + ", " + memberData.getDeviceToken());

        // Without a Firebase token the flags are only stored in memberData and success is
        // reported. registerFcmToken later sends them once a token exists.
        if (TextUtils.isEmpty(memberData.getDeviceToken())) {
            Logger.warn("FCM token not set. ignored...");

            memberData.setPushEnabled(enablePush);
            memberData.setNightPushEnabled(enableNightPush);
            memberData.setAdPushEnabled(enableAdPush);

            if (callback != null) {
                callback.onSuccess();
            }

            return;
        }

        final ApiCallback<PushSettingsMutation.PushSettingsResponse> pushCallback = new ApiCallback<PushSettingsMutation.PushSettingsResponse>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(PushSettingsMutation.PushSettingsResponse result) {
                // The flags returned by the server replace the requested ones, so memberData
                // follows whatever the server accepted.
                if (result != null) {
                    try {
                        memberData.setPushEnabled(result.pushStatus().settings().push());
                        memberData.setNightPushEnabled(result.pushStatus().settings().nightPush());
                        memberData.setAdPushEnabled(result.pushStatus().settings().adPush());
                    } catch (Exception err) {
                        Logger.warn("not set push status. so ignored.");
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };

        try {
            // Push on subscribes to the two general topics, then subscribes to or leaves the night
            // topics depending on enableNightPush. Push off leaves all four topics. The ad flag
            // changes no topic; it only goes to the servers.
            if (enablePush) {
                FirebaseMessaging.getInstance().subscribeToTopic("androidpush");
                FirebaseMessaging.getInstance().subscribeToTopic("push");

                if (enableNightPush) {
                    FirebaseMessaging.getInstance().subscribeToTopic("androidnightpush");
                    FirebaseMessaging.getInstance().subscribeToTopic("nightpush");
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("androidnightpush");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("nightpush");
                }
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("androidpush");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("push");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("androidnightpush");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("nightpush");
            }
        } catch (Exception err) {
            Logger.exception("setPushEnable error", err);
        }

        // Sent even when the topic calls above threw, because that exception is caught and only
        // logged.
        apiClient.updatePushSettings(projectId, memberData.getDeviceToken(), enablePush, enableNightPush, enableAdPush, pushCallback);

        try {
            if (sensClient != null) {
                // the client of this session: a new setup clears the field before the reply comes
                final SensClient sens = sensClient;

                // initializeData is non-null here, because sensClient is created only inside a
                // successful initialize.
                final String path = "/push/v2/services/" + initializeData.initialize().project().push().serviceId() + "/users";

                apiClient.requestPushUser(projectId, "POST", path, new ApiCallback<PushUserQuery.PushUserResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.warn(error.toString());
                    }

                    @Override
                    public void onSuccess(PushUserQuery.PushUserResponse result) {
                        // Registration needs all three credentials from the server; if any is
                        // missing, the push service is skipped without an error.
                        if (result == null || result.credentials() == null || TextUtils.isEmpty(result.credentials().secretKey()) || TextUtils.isEmpty(result.credentials().accessKey()) || TextUtils.isEmpty(result.credentials().serviceKey())) {
                            return;
                        }

                        JSONObject json = new JSONObject();
                        try {
                            json.put("userId", getMemberId());
                            json.put("deviceType", "GCM");
                            json.put("deviceToken", memberData.getDeviceToken());
                            json.put("channelName", store.name().toLowerCase(Locale.ENGLISH));
                            json.put("isNotificationAgreement", enablePush);
                            json.put("isAdAgreement", enableAdPush);
                            json.put("isNightAdAgreement", enableNightPush);
                            json.put("country", Locale.getDefault().getCountry());
                            json.put("language", ResourceUtil.encodeLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()));
                            // The raw offset in seconds, with daylight saving ignored. For
                            // example, a UTC+9 zone sends 32400.
                            json.put("timezone", TimeZone.getDefault().getRawOffset() / 1000);
                        } catch (JSONException e) {
                            Logger.exception("sens body error", e);
                        }

                        // The credentials are set on the captured client just before sending, so
                        // each registration uses the keys from its own reply.
                        sens.setCredentials(result.credentials().accessKey(), result.credentials().secretKey(), result.credentials().serviceKey());
                        sens.send(path, json.toString(), new Callback<String>() {
                            @Override
                            public void onError(ApiError error) {
                                Logger.warn(error.toString());
                            }

                            @Override
                            public void onSuccess(String value) {
                                // ignored
                            }
                        });
                    }
                });
            }
        } catch (Exception err) {
            Logger.exception("sens error", err);
        }
    }

    /**
     * Reports a finished purchase to the server. The configured store and the paying source are
     * sent as separate lower-case names, and success reaches the callback as "".
     */
    public void requestPurchase(Payment sourceStore, String price, String productId, String orderId, String currency, String userData, String productName, double purchaseAmount, int purchaseType, String etc, @NonNull final Callback callback) {
        Logger.trace("doPurchase - " + sourceStore.name().toLowerCase(Locale.ENGLISH) + ", " + price + ", " + productId + ", " + orderId + ", " + currency + ", " + userData + ", " + productName + ", " + purchaseAmount);

        apiClient.requestPurchase(projectId, price, currency, productId, orderId, store.name().toLowerCase(Locale.ENGLISH), userData, sourceStore.name().toLowerCase(Locale.ENGLISH), productName, purchaseAmount, purchaseType, etc, new ApiCallback<PurchaseMutation.PurchaseResponse>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(PurchaseMutation.PurchaseResponse result) {
                callback.onSuccess("");
            }
        });
    }

    public void setSocialId(String id) {
        Logger.trace("setSocialId - " + id);

        if (memberData == null) {
            return;
        }
        memberData.setSocialId(id);
    }

    public void requestVoidedPurchase(Payment sourceStore, String token, String orderId, String price, String currency, String userData, String productId, String productName, double purchaseAmount, int purchaseType, String etc, @NonNull final Callback callback) {
        Logger.trace("doPurchaseVoided - " + sourceStore.name().toLowerCase(Locale.ENGLISH) + ", " + orderId + ", " + price + ", " + currency + ", " + userData + ", " + productId + ", " + productName + ", " + purchaseAmount);

        // The argument order here differs from requestPurchase, with userData before price. Edits
        // to either call need to follow their own ApiClient signature.
        apiClient.requestVoidedPurchase(projectId, token, orderId, userData, price, currency, store.name().toLowerCase(Locale.ENGLISH), productId, sourceStore.name().toLowerCase(Locale.ENGLISH), productName, purchaseAmount, purchaseType, etc, new ApiCallback<VoidMutation.VoidResponse>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(VoidMutation.VoidResponse result) {
                callback.onSuccess("");
            }
        });

    }

    /**
     * 소셜 제공자 저장
     */
    public void setSocialProvider(String provider) {
        Logger.trace("setSocialProvider - " + provider);

        if (memberData == null) {
            return;
        }

        memberData.setSocialProvider(provider);
    }

    /**
     * Runs the request at once when there is no apiClient or when the SDK is initialized.
     * Otherwise it starts initialize and runs the request from there, which happens after success
     * or after a request error.
     */
    public void executeRequest(Runnable onSuccess) {
        Logger.trace("executeRequest isInitialized - " + initialized + ", " + onSuccess);

        if (apiClient == null) {
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }

        if (initialized) {
            if (onSuccess != null) {
                onSuccess.run();
            }
        } else {
            initialize(onSuccess);
        }
    }

    public void setup(@NonNull Context baseContext) {
        // Empty project and license arguments make initializeSdk read both from the app's
        // resources.
        initializeSdk(baseContext, "", "", null);
    }

    /**
     * Returns a stable device id cached in the device preferences. On first use it is derived from
     * ANDROID_ID as an upper-case name-based UUID. USELESS_SSAID is returned whenever no id can be
     * produced.
     */
    String getDeviceId() {
        String USELESS_SSAID = "00000000-0000-0000-0000-000000000000";
        String deviceID = "";

        try {
            // A stored empty string skips the derivation, so this method then returns
            // USELESS_SSAID.
            String ssaid = PrefsUtil.getString(getContext(), "name_gamepotdevice", "key_ssaid", USELESS_SSAID);
            if (!TextUtils.isEmpty(ssaid)) {
                if (USELESS_SSAID.equals(ssaid)) {
                    String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (androidId != null) {
                        // nameUUIDFromBytes gives the same UUID for the same ANDROID_ID bytes, so
                        // the value can be rebuilt even if the cache is lost.
                        deviceID = UUID.nameUUIDFromBytes(androidId.getBytes()).toString().toUpperCase(Locale.ENGLISH);
                        PrefsUtil.putString(getContext(), "name_gamepotdevice", "key_ssaid", deviceID);
                    }
                } else {
                    deviceID = ssaid;
                }
            }
        } catch (Exception err) {
            // ignored
        }

        if (!TextUtils.isEmpty(deviceID)) {
            return deviceID;
        }

        return USELESS_SSAID;
    }

    /**
     * 프로젝트를 사용하겠다고 선언(setup)하는 단계입니다.
     */
    public void initializeSdk(@NonNull Context baseContext, final String projectId, final String licenseUrl, final SetupListener statusListener) {
        // Resolves the project id and store, resets all session state, then creates apiClient from
        // one of three sources: the API URL resource, the cached domain, or the license server
        // reply. Calling it again discards the previous session.
        ResourceUtil.init(baseContext);

        context = baseContext;

        Log.i("version", "Playhub : " + context.getResources().getString(StringIds.lorrerel_common_version));

        try {
            Logger.init();
            Logger.trace("setup");

            // An explicit project ID wins over the lorrerel_project_id resource.
            String safeProjectId = projectId;
            if (TextUtils.isEmpty(safeProjectId)) {
                safeProjectId = baseContext.getResources().getString(StringIds.lorrerel_project_id);
            }

            // Read before the project id check but tested after it, so a missing project id is the
            // first error a developer sees.
            store = Store.fromName(baseContext.getResources().getString(StringIds.lorrerel_store));

            if (TextUtils.isEmpty(safeProjectId)) {
                // The early returns inside this try also skip validatePackage at the end.
                showToast("setup failed. You must set 'lorrerel_project_id' in build.gradle!");
                Logger.error("setup failed. You must set 'lorrerel_project_id' in build.gradle!");
                return;
            }

            this.projectId = safeProjectId;

            if (store == Store.NONE) {
                showToast("setup failed. You must set 'lorrerel_store' in build.gradle!");
                Logger.error("setup failed. You must set 'lorrerel_store' in build.gradle!");
                return;
            }

            // Resets everything that belongs to a session, including the purchase listener and
            // billing backend, so both must be set up again after each setup call.
            ncpProjectId = "";
            ncpAccessKey = "";
            initialized = false;
            gdprRequesting = false;
            initializeData = null;
            gdprData = null;
            urlData = null;
            billingInterface = null;
            sensClient = null;
            memberData = new MemberData();
            deviceInfo = new DeviceInfo(context);
            this.statusListener = statusListener;
            // Cleared so that isInitialized stays false until one of the branches below creates a
            // new client.
            apiClient = null;
            purchaseListener = null;
            webViewDialog = null;

            final String API_URL = baseContext.getResources().getString(StringIds.lorrerel_api_url);
            Logger.info("api url = " + API_URL);
            // Only a value starting with "http" is used directly. It is also cached as the domain,
            // so internalShowDomainPage can use it as the last fallback.
            if (TextUtils.isEmpty(API_URL) == false && API_URL.startsWith("http")) {

                try {
                    Logger.debug("init to use api url in build.gradle");
                    PrefsUtil.putString(context, "name_gamepotdevice", "key_domain", API_URL);

                    apiClient = new ApiClient(API_URL);
                    initialize(null);
                } catch (Exception err) {
                    Logger.exception("api url was wrong", err);
                }
            } else {
                Logger.warn("api url is wrong. so fetching base url using license server");

                final String domain = PrefsUtil.getString(context, "name_gamepotdevice", "key_domain", "");
                // A cached domain from an earlier launch starts initialize at once. The license
                // server is still asked below, so the cached values are refreshed for the next
                // launch.
                if (!TextUtils.isEmpty(domain)) {
                    try {
                        Logger.debug("init to use domain in cache");
                        apiClient = new ApiClient(domain);
                        initialize(null);
                    } catch (Exception err) {
                        Logger.exception("baseurl on cache was wrong. skip for getting to server", err);
                    }
                }

                Logger.debug("connect to license server");

                String safeLicenseUrl = licenseUrl;
                // The resource and default URLs are tried only when the caller passed none. An
                // explicit licenseUrl also skips the beta and region overrides.
                if (TextUtils.isEmpty(safeLicenseUrl)) {
                    try {
                        safeLicenseUrl = baseContext.getResources().getString(StringIds.lorrerel_license_url);
                    } catch (Resources.NotFoundException err) {
                        Logger.warn("license url was not found in resource. Use default license url.");
                    }

                    if (TextUtils.isEmpty(safeLicenseUrl)) {
                        safeLicenseUrl = "https://license.example/fw/v1";
                    }

                    // Checked before the region, so a matching region replaces even the beta URL.
                    if (beta) {
                        safeLicenseUrl = "https://license-beta.example/v1";
                    }

                    try {
                        // At most one region value can match. A missing lorrerel_region resource
                        // keeps the earlier choice.
                        String serverRegion = baseContext.getResources().getString(StringIds.lorrerel_region).toLowerCase(Locale.ENGLISH);

                        Logger.debug("region = " + serverRegion);

                        if (serverRegion.equals("sg")) {
                            safeLicenseUrl = "https://license.example/fw/sg-v1";
                        }

                        if (serverRegion.equals("jp")) {
                            safeLicenseUrl = "https://license.example/fw/jp-v1";
                        }

                        if (serverRegion.equals("eu")) {
                            safeLicenseUrl = "https://license.example/fw/de-v1";
                        }

                        if (serverRegion.equals("us")) {
                            safeLicenseUrl = "https://license-us.example/fw/us-v1";
                        }
                    } catch (Resources.NotFoundException err) {
                        // ignored
                    }
                }

                try {
                    LicenseClient client = new LicenseClient(safeLicenseUrl, this.projectId, true);
                    client.request("/config", null, new Callback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(result);

                                Logger.debug("save/update domain to cache");
                                // optString stores "" for a missing field, which the dash and
                                // domain fallbacks treat as absent.
                                PrefsUtil.putString(context, "name_gamepotdevice", "key_domain", json.optString("domain"));
                                PrefsUtil.putString(context, "name_gamepotdevice", "key_socket", json.optString("socket"));
                                PrefsUtil.putString(context, "name_gamepotdevice", "key_dash", json.optString("dash"));
                                PrefsUtil.putString(context, "name_gamepotdevice", "key_dashapi", json.optString("dashapi"));

                                // Creates the client only when neither the resource URL nor the
                                // cached domain did, so initialize is not started twice.
                                if (apiClient == null) {
                                    Logger.debug("init to use domain in license server");
                                    apiClient = new ApiClient(json.optString("domain"));
                                    initialize(null);
                                }
                            } catch (Exception err) {
                                Logger.exception("license parsing error", err);
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            Logger.error("license network failure - " + error.getDescription());
                        }
                    });

                } catch (Exception err) {
                    Logger.exception("failed to connecting license server", err);
                }
            }
        } catch (Exception err) {
            Logger.exception("setup failed", err);
            return;
        }

        try {
            // Runs after a setup that did not return early. Its exceptions are swallowed so the
            // check never breaks setup.
            validatePackage();
        } catch (Exception err) {
            // ignored
        }
    }

    public boolean isAdPushEnabled() {
        Logger.trace("getAdPushEnable");
        // Like isPushEnabled, it relies on memberData from initializeSdk.
        return memberData.isAdPushEnabled();
    }

    /**
     * Ad ID 를 가져옵니다
     */
    public String getAdid() {
        if (memberData == null) {
            return "";
        }

        Logger.trace("getAdid - " + memberData.getAdid());
        return memberData.getAdid();
    }

    /**
     * GDPR 전용 동의창을 띄웁니다.
     */
    public void showAgreeDialog(@NonNull Activity activity, @NonNull ConsentOptions options, @NonNull Callback<ConsentResult> callback) {
        Logger.trace("showAgreeDialog");

        // internalInitGdprData reports success even when the fetch fails, so ConsentFlowCallback
        // always runs; gdprData may be null at that point.
        internalInitGdprData(new ConsentFlowCallback(this, activity, options, callback));
    }

    public Context getContext() {
        return context;
    }

    /**
     * Opens the customer-service page. A cached dash API URL together with an ncp access key
     * containing "helpdesk_beta" opens the v2 page with the language and token and a back button.
     * Every other case uses the domain page "/cs/question".
     */
    public void showCsWebView(Activity activity) {
        Logger.trace("showCSWebView");
        ResourceUtil.checkState();

        final String dashApiUrl = PrefsUtil.getString(context, "name_gamepotdevice", "key_dashapi", "");

        if (!TextUtils.isEmpty(dashApiUrl)) {
            if (!TextUtils.isEmpty(ncpAccessKey) && ncpAccessKey.contains("helpdesk_beta")) {
                String url = dashApiUrl + "/v2/cs?projectId=" + projectId + "&language=" + LocaleHelper.getLanguageCode(LorreRelCore.getInstance().getContext()) + "&token=" + getToken();
                openWebViewWithBack(activity, url, true);
            } else {
                internalShowDomainPage(activity, "/cs/question");
            }
        } else {
            internalShowDomainPage(activity, "/cs/question");
        }
    }

    public ConsentOptions getAgreeData() {
        return agreeData;
    }

    public void showNotice(@NonNull final Activity activity, boolean checkDate, final NoticeDialog.Listener listener) {
        Logger.trace("showNotice");
        ResourceUtil.checkState();

        // With checkDate set, the notice shows at most once per calendar day, using the day number
        // from shouldShowIntro.
        if (checkDate) {
            if (!shouldShowIntro()) {
                Logger.warn("It will be ignored within a day.");
                return;
            }
        }

        apiClient.fetchNotice(projectId, store.name().toLowerCase(Locale.ENGLISH), new ApiCallback<NoticeQuery.NoticeResponse>() {
            @Override
            public void onError(ApiError error) {
                Logger.warn(error.getMessage());
            }

            @Override
            public void onSuccess(NoticeQuery.NoticeResponse result) {
                // A dialog is created only when at least one notice is present, and checkDate is
                // passed on to it.
                if (result != null && result.notices() != null && result.notices().count() > 0) {
                    NoticeDialog dialog = new NoticeDialog(activity, result.notices(), checkDate, listener);
                    dialog.show();
                } else {
                    Logger.info("There is nothing to show.");
                }
            }
        });
    }

    public String getChannel() {
        if (memberData == null) {
            return "";
        }
        Logger.trace("getChannel - " + memberData.getChannel());
        // Like the other member getters here, it returns "" rather than null when memberData is
        // missing.
        return memberData.getChannel();
    }

    public String getChannelId() {
        if (memberData == null) {
            return "";
        }
        Logger.trace("getChannelId - " + memberData.getChannelId());
        return memberData.getChannelId();
    }

    public void showPrivacy(final Activity activity) {
        Logger.trace("showPrivacy");
        ResourceUtil.checkState();

        // Uses the cached or freshly fetched privacy URL. A fetch error or a missing URL falls
        // back to the domain page "/policy/privacy".
        internalInitializeUrls(new ApiCallback<String>() {
            @Override
            public void onError(ApiError error) {
                Logger.warn("showTerms - onFailure - " + error.toString());
                internalShowDomainPage(activity, "/policy/privacy");
            }

            @Override
            public void onSuccess(String data) {
                // urlData is read again here because onSuccess("") carries no data; the shared
                // field holds the result.
                if (urlData != null && urlData.urls() != null && !TextUtils.isEmpty(urlData.urls().privacyUrl())) {
                    showWebView(activity, urlData.urls().privacyUrl());
                } else {
                    internalShowDomainPage(activity, "/policy/privacy");
                }
            }
        });
    }

    public String getChannelToken() {
        if (memberData == null) {
            return "";
        }
        Logger.trace("getChannelToken");
        return memberData.getChannelToken();
    }

    public void showTerms(final Activity activity) {
        Logger.trace("showTerms");
        ResourceUtil.checkState();

        // Same flow as showPrivacy, using termsUrl and the "/policy/terms" fallback.
        internalInitializeUrls(new ApiCallback<String>() {
            @Override
            public void onError(ApiError error) {
                Logger.warn("showTerms - onFailure - " + error.toString());

                internalShowDomainPage(activity, "/policy/terms");
            }

            @Override
            public void onSuccess(String data) {
                if (urlData != null && urlData.urls() != null && !TextUtils.isEmpty(urlData.urls().termsUrl())) {
                    showWebView(activity, urlData.urls().termsUrl());

                } else {
                    internalShowDomainPage(activity, "/policy/terms");
                }
            }
        });
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void showVoidDialog(@NonNull final Activity activity, @NonNull final VoidOptions options, @NonNull final SuccessCallback callback) {
        Logger.trace("showVoidDialog");

        // Works only for the GOOGLE store; any other store returns after a warning and the
        // callback is not called.
        if (store != Store.GOOGLE) {
            Logger.warn("Only supports Google store");
            return;
        }

        ResourceUtil.checkState();

        // Every failure is reported with code 6000. A request error carries an empty message, and
        // each reply check has its own text.
        apiClient.fetchVoidedList(projectId, LorreRelCore.getInstance().getMemberId(), new ApiCallback<VoidListQuery.VoidListResponse>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(new ApiError(6000, ""));
            }

            @Override
            public void onSuccess(VoidListQuery.VoidListResponse result) {
                // Runs before the reply checks so that billingInterface exists when the dialog is
                // built.
                setupBilling(activity);

                if (result == null || result.voided() == null || result.voided().items() == null) {
                    Logger.warn("result was wrong!");
                    callback.onError(new ApiError(6000, "VoidedsQuery.Data was wrong."));
                    return;
                }

                if (result.voided().count() == 0) {
                    Logger.warn("count is 0");
                    callback.onError(new ApiError(6000, "count is 0"));
                    return;
                }

                // One null item or missing purchase rejects the whole list, and no dialog is
                // shown.
                for (VoidListQuery.VoidItem item : result.voided().items()) {
                    if (item == null || item.purchase() == null) {
                        Logger.warn("item was wrong!");
                        callback.onError(new ApiError(6000, "item was wrong."));
                        return;
                    }
                }

                VoidDialog dialog = new VoidDialog(activity, apiClient, billingInterface, options, result, callback);
                dialog.show();
            }
        });
    }

    public GdprQuery.GdprData getGdprData() {
        // Returns null both before the fetch and when the reply had no gdpr section.
        if (gdprData == null || gdprData.gdpr() == null) {
            return null;
        }

        Logger.trace("getInitializeGDPRData - " + gdprData.gdpr().toString());
        return gdprData;
    }

    public void showWebView(final Activity activity, String openUrl) {
        openWebView(activity, openUrl, WebViewDialog.Mode.NORMAL, null);
    }

    void openWebView(final Activity activity, String openUrl, WebViewDialog.Mode mode, WebViewDialog.Listener listener) {
        Logger.trace("showWebView - " + openUrl);
        ResourceUtil.checkState();

        // Only one web view dialog is open at a time; a second request while it is showing is
        // dropped.
        if (webViewDialog != null && webViewDialog.isShowing()) {
            Logger.info("showWebView is Showing");
            return;
        }

        webViewDialog = new WebViewDialog(activity, projectId, store.name().toLowerCase(Locale.ENGLISH), mode, openUrl, listener);
        webViewDialog.show();
    }

    public void openWebViewWithBack(final Activity activity, String openUrl, boolean withBack) {
        WebViewDialog.Mode showType = WebViewDialog.Mode.NORMAL;

        // withBack selects NORMALWITHBACK; otherwise the mode is NORMAL, as in showWebView.
        if (withBack) {
            showType = WebViewDialog.Mode.NORMALWITHBACK;
        }

        openWebView(activity, openUrl, showType, null);
    }

    /**
     * 회원 ID 를 가져옵니다
     */
    public String getMemberId() {
        // An empty string, not null, tells the caller that no session exists.
        if (memberData == null) {
            return "";
        }

        Logger.trace("getMemberId - " + memberData.getMemberId());
        return memberData.getMemberId();
    }

    public boolean isNightPushEnabled() {
        Logger.trace("getNightPushEnable");
        // Like isPushEnabled, it relies on memberData from initializeSdk.
        return memberData.isNightPushEnabled();
    }

    /**
     * Checks that the Firebase init provider's authority starts with this app's package name. A
     * mismatch only shows a warning toast, and a missing provider throws NameNotFoundException,
     * which is caught and logged.
     */
    void validatePackage() {
        // [CHECK 1]
        try {
            String targetPackageName = getDeviceInfo().getPackageName();

            if (!TextUtils.isEmpty(targetPackageName) && !targetPackageName.equals("unknown")) {
                ComponentName cn = new ComponentName(targetPackageName, "com.google.firebase.provider.FirebaseInitProvider");
                PackageManager pm = getContext().getPackageManager();
                ProviderInfo pi = pm.getProviderInfo(cn, PackageManager.GET_META_DATA);

                if (pi != null && !TextUtils.isEmpty(pi.authority)) {
                    if (pi.authority.contains(".firebaseinitprovider")) {
                        // The authority is expected to be the package name plus
                        // ".firebaseinitprovider". For package "a.b" with authority
                        // "a.b.firebaseinitprovider", auths[0] is "a.b", which matches, so no
                        // warning is shown.
                        String[] auths = pi.authority.split(".firebaseinitprovider");
                        if (!TextUtils.isEmpty(auths[0]) && !auths[0].equals(targetPackageName)) {
                            showToast("[WARNING] Firebase resolver did not work correctly. [" + pi.authority + "]");
                        }
                    } else {
                        Logger.error("\".firebaseinitprovider\" not found!. Maybe Firebase was updated. " + pi.authority);
                    }
                }
            }
        } catch (Exception err) {
            Logger.exception("validPackage - [CHECK 1] exception", err);
        }
    }

    public String getPluginUrl() {
        return pluginUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    public PurchaseDetailList getPurchaseDetailList() {
        Logger.trace("getPurchaseDetailList");

        // Returns null when billing was never set up, even if loadStoreItems has already filled
        // purchaseDetailList.
        if (billingInterface == null) {
            return null;
        }

        // The store's own list, else the server's item list that loadStoreItems keeps.
        PurchaseDetailList storeList = billingInterface.getPurchaseDetailList();
        return storeList != null ? storeList : purchaseDetailList;
    }
}
