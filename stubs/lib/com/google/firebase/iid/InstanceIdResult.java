// Stands in for Firebase instance id's result (com.google.firebase:firebase-iid): the FCM token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
