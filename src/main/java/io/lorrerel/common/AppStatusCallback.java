package io.lorrerel.common;

/**
 * The app status reply of an AppStatusTask; AgreeCheckCallback reaches the task through it.
 */
abstract class AppStatusCallback implements ApiCallback<AppStatus.StatusResponse> {
    final AppStatusTask appStatusTask;

    AppStatusCallback(AppStatusTask appStatusTask) {
        this.appStatusTask = appStatusTask;
    }
}
