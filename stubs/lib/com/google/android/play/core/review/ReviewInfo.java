// Stands in for Play In-App Review's flow token (com.google.android.play:review).
package com.google.android.play.core.review;

public class ReviewInfo {
}
