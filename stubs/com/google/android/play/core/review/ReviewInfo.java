// Stand-in for Play In-App Review's ReviewInfo (com.google.android.play.core.review): a granted review request.
package com.google.android.play.core.review;

public class ReviewInfo {
}
