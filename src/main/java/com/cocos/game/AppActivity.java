/*
 * Runs the Cocos game and passes each lifecycle callback, activity result and permission result on
 * to AdSDK after the activity's own handling. A full-screen splash image is laid over the game
 * view in onCreate and stays until hideSplash is called.
 */
package com.cocos.game;

import adSDK.AdSDK;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cocos.lib.CocosActivity;

/**
 * The game activity. It covers the game view with the splash image until the scripts remove it,
 * starts the SDK and forwards every lifecycle callback to it.
 */
public class AppActivity extends CocosActivity {
    /**
     * Static so that the static hideSplash can reach the current activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppActivity instance;
    @SuppressLint("StaticFieldLeak")
    private static ImageView splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        splashView = new ImageView(this);
        splashView.setImageResource(R.drawable.splash);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after super.onCreate, so it sits above the views created there.
        addContentView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdSDK.onActiveCreate(this);
    }

    /**
     * Removes the splash on the UI thread; once it is gone, later calls do nothing.
     */
    public static void hideSplash() {
        // Before onCreate has run there is no activity and the call does nothing; a later call is
        // then needed to remove the splash.
        if (instance == null) {
            return;
        }
        // The caller may be on another thread, but views may only be changed on the UI thread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread, so a second call, even one queued before the
                // first ran, finds null and does nothing.
                if (splashView != null) {
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                    splashView = null;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AdSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdSDK.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AdSDK.onLowMemory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AdSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
