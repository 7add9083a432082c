package io.lorrerel.common;

/**
 * Told by setup when the store is under maintenance or a newer version is published.
 */
public interface SetupListener {
    void onMaintenance(MaintenanceInfo info);

    void onUpdate(MaintenanceInfo info);
}
