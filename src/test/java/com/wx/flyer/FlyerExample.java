/*
 * Calls each FlyerPlugins method once, in the order a game would: init and start with a dev key,
 * then account, role, level, checkout and purchase events, logout and a custom event. Nothing is
 * asserted; ShadowLog output goes to standard out so the run can be read.
 */
package com.wx.flyer;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例: 做游戏 app 的一方, 每个接口调用一次 (mvn -q test -Dtest=FlyerExample)
 */
@RunWith(RobolectricTestRunner.class)
public class FlyerExample {
  @Test
  public void run() {
    ShadowLog.stream = System.out;
    Application app = RuntimeEnvironment.getApplication();
    FlyerPlugins plugins = new FlyerPlugins();
    plugins.initApplication(app, "example-dev-key");
    plugins.start(app, "example-dev-key");
    plugins.register(app);
    plugins.createdRole(app);
    plugins.login(app);
    plugins.upgrade(app, "12");
    plugins.initiatedCheckout(app, "order-1", "500");
    plugins.onPurchase(app, "order-1", "500", "42");
    // The second purchase for role 42 is expected to send only af_purchase, with no firstpurchase
    // event.
    plugins.onPurchase(app, "order-2", "1999", "42");
    plugins.logout(app);
    Map<String, Object> map = new HashMap<>();
    map.put("stage", "1-1");
    plugins.postEvent(app, "stageCleared", map);
  }
}
