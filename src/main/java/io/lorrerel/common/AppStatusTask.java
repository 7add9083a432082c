/*
 * Checks whether the app may go ahead for the core's current store, and reports one outcome to a
 * StatusListener. When run, it first rejects a core that is not initialized, with error code 1.
 * Otherwise it asks the API client for the app status, keyed by project id and the lowercase store
 * name. If the response's maintenance block flags the current store, the listener gets a
 * MaintenanceInfo with a localized message. Otherwise a response carrying agreement data starts an
 * agreement check through AgreeCheckCallback, and a response without it reports success directly.
 * The anonymous callback reads core and listener from the enclosing task.
 */
package io.lorrerel.common;

import app.login.StringIds;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Runnable whose fields are set once at construction; the listener may be null, and then run ends
 * early without any request.
 */
class AppStatusTask implements Runnable {
    final LorreRelCore core;
    final StatusListener listener;

    AppStatusTask(LorreRelCore core, StatusListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.info("checkAppStatus - " + listener);

        // Initialization is checked on the singleton rather than the core field. This error is
        // sent before the null-listener check below, so it carries its own null guard.
        if (!LorreRelCore.getInstance().isInitialized()) {
            if (listener != null) {
                listener.onError(new ApiError(1, ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.common_fail_setup)));
            }
            return;
        }

        if (listener == null) {
            Logger.warn("statusListener is null. ignored!");
            return;
        }

        // The enum name is lowercased with a fixed English locale so the request value does not
        // vary with the device locale, e.g. GOOGLE becomes google.
        core.apiClient.requestAppStatus(core.projectId, core.store.name().toLowerCase(Locale.ENGLISH), new AppStatusCallback(this) {

            @Override
            public void onError(ApiError error) {
                Logger.warn(error.toString());
                listener.onError(error);
            }

            @Override
            public void onSuccess(AppStatus.StatusResponse data) {
                boolean needMaintenance = false;
                if (data.getMaintenance() != null) {
                    AppStatus.ProviderFlags flags = data.getMaintenance().getProviderFlags();
                    if (flags != null) {
                        // maintenance flag of the current store, "1" means active
                        switch (core.store) {
                            case GOOGLE:
                                // Only the exact string "1" counts: "0", "true", null or empty
                                // leave needMaintenance false, as does any store the switch does
                                // not list.
                                needMaintenance = !TextUtils.isEmpty(flags.getGoogle()) && flags.getGoogle().equals("1");
                                break;
                            case ONE:
                                needMaintenance = !TextUtils.isEmpty(flags.getOne()) && flags.getOne().equals("1");
                                break;
                            case GALAXY:
                                needMaintenance = !TextUtils.isEmpty(flags.getGalaxy()) && flags.getGalaxy().equals("1");
                                break;
                        }
                    }
                    if (needMaintenance) {
                        String language = LocaleHelper.getLanguageCode(core.context);
                        Logger.debug("language - " + language);
                        String msg = "";
                        for (AppStatus.LanguageEntry entry : data.getMaintenance().getMessages()) {
                            // Matching is by substring and the first entry in list order wins:
                            // with device code "en", an entry tagged "en-US" matches.
                            if (entry.getLanguage().contains(language)) {
                                msg = entry.getMessage();
                                break;
                            }
                        }
                        // fall back to the message marked as default
                        if (TextUtils.isEmpty(msg)) {
                            for (AppStatus.LanguageEntry entry : data.getMaintenance().getMessages()) {
                                if (entry != null) {
                                    if (entry.isDefault() != null) {
                                        if (entry.isDefault()) {
                                            msg = entry.getMessage();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Last resort when neither a language match nor a default entry gave a
                        // non-empty message: the bundled maintenance_default_msg string.
                        if (TextUtils.isEmpty(msg)) {
                            msg = ResourceUtil.getString(LorreRelCore.getInstance().getContext(), StringIds.maintenance_default_msg);
                        }
                        MaintenanceInfo maintenanceInfo = new MaintenanceInfo(
                                msg,
                                data.getMaintenance().getUrl(),
                                data.getMaintenance().getStartedAt(),
                                data.getMaintenance().getEndedAt()
                        );
                        listener.onMaintenance(maintenanceInfo);
                        // Returning here skips the agreement branch, so on this path maintenance
                        // takes precedence over consent.
                        return;
                    }
                }
                if (data.getAgree() != null) {
                    // AgreeCheckCallback receives this callback and the status data; the listener
                    // is not called directly on this branch.
                    core.apiClient.requestAgreeCheck(core.projectId, core.store.name().toLowerCase(Locale.ENGLISH), new AgreeCheckCallback(this, data));
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
