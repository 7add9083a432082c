/*
 * Handles the reply to a consent request by showing a ConsentDialog on the activity's UI thread
 * and passing its outcome to an optional caller callback. When the user completes the dialog, the
 * result is stored on the core's member data and two flags are saved in the name_gamepotdevice
 * preferences. Agreement and GDPR choices are then sent to the API client without waiting for
 * replies, and the caller's onSuccess runs after that. Errors from the request or from the dialog
 * go straight to the caller.
 */
package io.lorrerel.common;

import android.app.Activity;

import java.util.List;

class ConsentFlowCallback implements ApiCallback<String> {
    final LorreRelCore core;
    final Activity activity;
    final ConsentOptions options;
    final Callback<ConsentResult> callback;

    ConsentFlowCallback(LorreRelCore core, Activity activity, ConsentOptions options, Callback<ConsentResult> callback) {
        this.core = core;
        this.activity = activity;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void onError(ApiError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void onSuccess(final String data) {
        // 동의창 뛰움
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConsentDialog consentDialog = new ConsentDialog(
                        core.apiClient, activity, core.projectId, core.store,
                        options, new Callback<ConsentResult>() {
                    @Override
                    public void onSuccess(ConsentResult result) {
                        // The consent result and the two preference entries are written before any
                        // server call, so they are kept even if both requests below throw.
                        core.memberData.setConsentResult(result);
                        PrefsUtil.putBoolean(core.context, "name_gamepotdevice", "key_agree_checked", true);
                        PrefsUtil.putString(core.context, "name_gamepotdevice", "key_gdpr_checked_info", result.getCheckedInfo());

                        // Each request has its own try, so an exception in setAgree does not skip
                        // setGdpr or the caller's onSuccess.
                        try {
                            // Its callback does nothing, so the caller's onSuccess follows right
                            // away whatever the server replies.
                            core.apiClient.setAgree(core.projectId, true, true, new ApiCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                }

                                @Override
                                public void onError(ApiError error) {
                                }
                            });
                        } catch (Exception e) {
                            Logger.error("setAgree error", e);
                        }
                        try {
                            final int gdprType = result.getGdprType();
                            List<String> countryList = result.getGdprCountries();
                            // GDPR is sent only when the type is not -1 and at least one country
                            // is listed; a null country list throws inside this try and is logged.
                            if (gdprType != -1 && countryList.size() > 0) {
                                core.apiClient.setGdpr(core.projectId, gdprType, countryList, result.getGdprDetail(), new ApiCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Logger.error("setGDPR error", e);
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        // A dialog error skips every save and server call and only reaches the
                        // caller.
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                });
                consentDialog.show();
            }
        });
    }
}
