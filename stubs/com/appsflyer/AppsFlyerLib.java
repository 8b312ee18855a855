// Stand-in for the AppsFlyer SDK: the served SDK needs a module no registry serves and sends every
// call to AppsFlyer's servers, which no run here may reach. Events are written to the Android log
// under the tag "AppsFlyer" instead of being sent.
package com.appsflyer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

/**
 * SDK 入口
 */
public class AppsFlyerLib {
  private static final String LOG_TAG = "AppsFlyer";
  private static final int NO_DEV_KEY = 10;
  private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
  private String devKey;

  public static AppsFlyerLib getInstance() {
    return INSTANCE;
  }

  public void init(String devKey, Object conversionListener, Context context) {
    this.devKey = devKey;
  }

  public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
    this.devKey = devKey;
    answer(listener);
  }

  public void logEvent(Context context, String eventName, Map<String, Object> values,
      AppsFlyerRequestListener listener) {
    if (!TextUtils.isEmpty(devKey)) {
      Log.i(LOG_TAG, "event " + eventName + " " + values);
    }
    answer(listener);
  }

  /**
   * Answers the listener at once on the calling thread, unlike the AppsFlyer SDK, which reports
   * after its network request.
   */
  private void answer(AppsFlyerRequestListener listener) {
    if (TextUtils.isEmpty(devKey)) {
      listener.onError(NO_DEV_KEY, "no dev key set");
    } else {
      listener.onSuccess();
    }
  }
}
