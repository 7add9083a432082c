// Stands in for Firebase's app class (com.google.firebase:firebase-common); the SDK only checks
// that it is present.
package com.google.firebase;

public class FirebaseApp {
}
