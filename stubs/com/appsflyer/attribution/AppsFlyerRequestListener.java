// Stand-in for the AppsFlyer SDK: the served SDK needs a module no registry serves and sends every
// call to AppsFlyer's servers, which no run here may reach.
package com.appsflyer.attribution;

/**
 * 请求结果回调
 */
public interface AppsFlyerRequestListener {
  void onSuccess();

  void onError(int code, String description);
}
