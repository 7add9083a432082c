// Stands in for Firebase Auth (com.google.firebase:firebase-auth): nobody signs in to Firebase
// here, so there is never a current user.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
