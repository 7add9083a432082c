// Stands in for Firebase Auth's signed-in user (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

public class FirebaseUser {
}
