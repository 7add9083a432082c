package app.login;

import io.lorrerel.common.MaintenanceInfo;

/**
 * A login callback that is also told of maintenance and of a newer app version.
 */
public interface LoginStatusCallback<T> extends LoginCallback<T> {

    void onMaintenance(MaintenanceInfo maintenanceInfo);

    void onAppStatus(MaintenanceInfo maintenanceInfo);
}
