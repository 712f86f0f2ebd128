/*
 * Landing screen that offers login and registration. Each resume forwards to the dashboard when
 * the app holds a user id, so a signed-in user moves straight past it. start uses CLEAR_TOP, which
 * brings back an existing instance in the task and removes the activities above it.
 */
package com.zenlabex.bustracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.app.DurhamApplication;

import util.DisplayUtils;
import util.LogUtils;

public class MainActivity extends BaseToolbarActivity {

  private static final String TAG = LogUtils.makeClassLogTag(MainActivity.class);

  public static void start(Context context) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_main;
  }

  protected void redirectIfLoggedIn() {
    DurhamApplication app = getApp();
    // A null app or a missing user id keeps the user on this screen.
    if (app != null && app.getUserUuid() != null) {
      DashboardActivity.start(this);
    }
  }

  public void login(View view) {
    startActivity(new Intent(this, LoginActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The density string is only built when debug logging is enabled for this tag.
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      LogUtils.logDebug(TAG, String.format("Density is [%s]", DisplayUtils.getDensity(this)));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    redirectIfLoggedIn();
  }

  public void register(View view) {
    startActivity(new Intent(this, RegisterActivity.class));
  }
}
