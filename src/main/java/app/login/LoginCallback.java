/*
 * Extends Callback with onCancel, a third outcome besides success and error.
 */
package app.login;

import io.lorrerel.common.Callback;

public interface LoginCallback<T> extends Callback<T> {

    void onCancel();
}
