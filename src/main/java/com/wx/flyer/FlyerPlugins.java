/*
 * Forwards game lifecycle and payment actions to the AppsFlyer SDK as analytics events, and logs
 * each send's success or failure under one tag. initApplication initializes the shared
 * AppsFlyerLib singleton and the SpTools store, start then begins the SDK session, and the other
 * methods each build a parameter map and pass it to logEvent on that same singleton. Prices arrive
 * as integer strings in hundredths and are turned into decimal revenue. onPurchase also sends a
 * firstpurchase event once per role, remembered through a flag kept in SpTools.
 */
package com.wx.flyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.wx.common.tools.SpTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点插件
 */
public class FlyerPlugins {
  /**
   * Shared by every log call here, including those inside the request listeners, so all output can
   * be filtered under one tag.
   */
  private static final String LOG_TAG = "wx_flyer_action";

  /**
   * 初始化application
   *
   * @param application           application
   * @param appsFlyerDevKey
   */
  public void initApplication(Application application, String appsFlyerDevKey) {
    // The ternary prints the key only when it is null or empty and prints "***" for any real key.
    Log.i(LOG_TAG, "ignore error: do initApplication... key ===> "
        + (TextUtils.isEmpty(appsFlyerDevKey) ? appsFlyerDevKey : "***"));
    // No conversion listener is passed, so only the key and application reach the SDK here.
    AppsFlyerLib.getInstance().init(appsFlyerDevKey, null, application);
    // Sets up the SpTools store that onPurchase later reads and writes for its per-role
    // first-purchase flag.
    SpTools.getInstance().init(application);
  }

  /**
   * 初始化
   *
   * @param context
   * @param key
   */
  public void start(final Context context, String key) {
    Log.i(LOG_TAG, "ignore error: do start... key ===> " + (TextUtils.isEmpty(key) ? key : "***"));
    // The key is passed again separately from the one given to initApplication. Both callbacks
    // only log, so a failed start does not stop later logEvent calls from being made.
    AppsFlyerLib.getInstance().start(context, key, new AppsFlyerRequestListener() {
      @Override
      public void onSuccess() {
        Log.i(LOG_TAG, "start success...");
      }

      @Override
      public void onError(int code, String description) {
        Log.i(LOG_TAG, "start failed...:\nError code: " + code + "\nError description: " + description);
      }
    });
  }

  /**
   * 注册事件
   *
   * @param context
   */
  public void register(Context context) {
    Map<String, Object> params = new HashMap<>();
    // The registration method is always reported as "app".
    params.put("af_registration_method", "app");
    AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", params,
        new AppsFlyerRequestListener() {
          @Override
          public void onSuccess() {
            Log.d(LOG_TAG, "register... success");
          }

          @Override
          public void onError(int code, String description) {
            Log.d(LOG_TAG, "register... fail:\nError code: " + code + "\nError description: " + description);
          }
        });
  }

  /**
   * 创建角色
   *
   * @param context
   */
  public void createdRole(Context context) {
    Map<String, Object> params = new HashMap<>();
    // Sent with an empty parameter map.
    AppsFlyerLib.getInstance().logEvent(context, "createdRole", params,
        new AppsFlyerRequestListener() {
          @Override
          public void onSuccess() {
            Log.d(LOG_TAG, "createdRole... success");
          }

          @Override
          public void onError(int code, String description) {
            Log.d(LOG_TAG, "createdRole... fail:\nError code: " + code + "\nError description: " + description);
          }
        });
  }

  /**
   * 登录
   *
   * @param context
   */
  public void login(Context context) {
    Map<String, Object> params = new HashMap<>();
    AppsFlyerLib.getInstance().logEvent(context, "af_login", params,
        new AppsFlyerRequestListener() {
          @Override
          public void onSuccess() {
            Log.d(LOG_TAG, "login... success");
          }

          @Override
          public void onError(int code, String description) {
            Log.d(LOG_TAG, "login... fail:\nError code: " + code + "\nError description: " + description);
          }
        });
  }

  /**
   * 升级
   *
   * @param context
   * @param level   升到
   */
  public void upgrade(Context context, String level) {
    Map<String, Object> params = new HashMap<>();
    // A null or empty level is sent as an empty string rather than omitted.
    params.put("af_level", TextUtils.isEmpty(level) ? "" : level);
    AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", params,
        new AppsFlyerRequestListener() {
          @Override
          public void onSuccess() {
            Log.d(LOG_TAG, "upgrade... success");
          }

          @Override
          public void onError(int code, String description) {
            Log.d(LOG_TAG, "upgrade... fail:\nError code: " + code + "\nError description: " + description);
          }
        });
  }

  /**
   * 支付回调
   *
   * @param context
   * @param orderId
   * @param price
   */
  public void onPurchase(Context context, String orderId, String price, String roleId) {
    // Revenue defaults to 0 when price is null or empty.
    float value = 0;
    if (!TextUtils.isEmpty(price)) {
      // Price is read as whole hundredths, so "1999" becomes 19.99. Text that is not an integer,
      // such as "19.99", makes Integer.parseInt throw NumberFormatException before any event is
      // sent.
      value = Integer.parseInt(price) / 100f;
    }
    Log.d(LOG_TAG, "onPurchase... value " + value);
    Map<String, Object> params = new HashMap<>();
    params.put("af_revenue", value);
    // A null or empty order id is sent as an empty string.
    params.put("af_order_id", TextUtils.isEmpty(orderId) ? "" : orderId);
    AppsFlyerLib.getInstance().logEvent(context, "af_purchase",
        params, new AppsFlyerRequestListener() {
          @Override
          public void onSuccess() {
            Log.d(LOG_TAG, "onPurchase... success ");
          }

          @Override
          public void onError(int code, String description) {
            Log.d(LOG_TAG, "onPurchase... fail:\nError code: " + code + "\nError description: " + description);
          }
        });
    // An empty roleId skips first-purchase tracking, and only af_purchase is sent.
    if (!TextUtils.isEmpty(roleId)) {
      // The flag is kept per role, so for role "r1" the stored key is "r1firstpurchase".
      final String spkey = roleId + "firstpurchase";
      String spValue = SpTools.getInstance().getString(spkey);
      // Any stored value other than "1", including none, counts as no first purchase yet.
      if (!"1".equals(spValue)) {
        // Reuses the same params map, so firstpurchase carries the same revenue and order id as
        // af_purchase.
        AppsFlyerLib.getInstance().logEvent(context, "firstpurchase",
            params, new AppsFlyerRequestListener() {
              @Override
              public void onSuccess() {
                Log.d(LOG_TAG, "firstpurchase... success ");
                // The flag is written only after the SDK reports success, so after a failed send
                // the next purchase for this role tries firstpurchase again.
                SpTools.getInstance().putString(spkey, "1");
              }

              @Override
              public void onError(int code, String description) {
                Log.d(LOG_TAG,
                    "firstpurchase... fail:\nError code: " + code + "\nError description: " + description);
              }
            });
      }
    }
  }

  /**
   * 引导支付回调
   *
   * @param context
   * @param orderId
   * @param price
   */
  public void initiatedCheckout(Context context, String orderId, String price) {
    float value = 0;
    if (!TextUtils.isEmpty(price)) {
      // Same hundredths conversion as onPurchase, and the same NumberFormatException on
      // non-integer text.
      value = Integer.parseInt(price) / 100f;
    }
    Log.d(LOG_TAG, "initiatedCheckout... value " + value);
    Map<String, Object> params = new HashMap<>();
    params.put("af_revenue", value);
    params.put("af_order_id", TextUtils.isEmpty(orderId) ? "" : orderId);
    // Unlike onPurchase, checkout has no first-time tracking and sends just this one event.
    AppsFlyerLib.getInstance().logEvent(context, "af_initiated_checkout",
        params, new AppsFlyerRequestListener() {
          @Override
          public void onSuccess() {
            Log.d(LOG_TAG, "initiatedCheckout... success ");
          }

          @Override
          public void onError(int code, String description) {
            Log.d(LOG_TAG, "initiatedCheckout... fail:\nError code: " + code + "\nError description: " + description);
          }
        });
  }

  /**
   * 登出
   *
   * @param context
   */
  public void logout(Context context) {
    Map<String, Object> params = new HashMap<>();
    // Sent with an empty parameter map under the event name "logoutRole".
    AppsFlyerLib.getInstance().logEvent(context, "logoutRole", params,
        new AppsFlyerRequestListener() {
          @Override
          public void onSuccess() {
            Log.d(LOG_TAG, "logout... success");
          }

          @Override
          public void onError(int code, String description) {
            Log.d(LOG_TAG, "logout... fail:\nError code: " + code + "\nError description: " + description);
          }
        });
  }

  /**
   * 自定义事件
   *
   * @param eventName
   * @param map
   */
  public void postEvent(Context context, String eventName, Map<String, Object> map) {
    // The event name and map go to the SDK as given, with no defaults filled in for null or empty
    // values.
    AppsFlyerLib.getInstance().logEvent(context, eventName,
        map, new AppsFlyerRequestListener() {
          @Override
          public void onSuccess() {
            Log.d(LOG_TAG, "postEvent... success ");
          }

          @Override
          public void onError(int code, String description) {
            Log.d(LOG_TAG, "postEvent... fail:\nError code: " + code + "\nError description: " + description);
          }
        });
  }
}
