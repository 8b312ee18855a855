/*
 * Checks FlyerPlugins against the AppsFlyerLib stub under Robolectric by reading the captured
 * Android log. Tag AppsFlyer holds the events the stub logged, and tag wx_flyer_action holds the
 * plugin's own progress lines. Each test calls initApplication first to set the stub's dev key,
 * because an empty key makes every later call fail with code 10 and log no event.
 */
package com.wx.flyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wx.common.tools.SpTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlyerPluginsTest {
  /**
   * JUnit builds a new test object for each test method, so every test gets its own FlyerPlugins.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private final FlyerPlugins plugins = new FlyerPlugins();

  /**
   * Returns the message text of every log entry with the given tag, in logging order.
   */
  private static List<String> logs(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }

  /**
   * Only calls made while the stub held a non-empty key appear here.
   */
  private static List<String> sent() {
    return logs("AppsFlyer");
  }

  /**
   * The lines are joined with newlines so contains() can match a failure message together with the
   * error code line under it.
   */
  private static String pluginLog() {
    return String.join("\n", logs("wx_flyer_action"));
  }

  /**
   * Requires exactly these events in this order, but only checks that the job reported success at
   * least once.
   */
  private void assertSent(String job, String... events) {
    assertEquals(Arrays.asList(events), sent());
    assertTrue(pluginLog().contains(job + "... success"));
  }

  @Test
  public void initApplicationHidesKeyButShowsMissingOne() {
    // A non-empty key is expected to be masked as ***, while an empty or null key is printed as it
    // is.
    plugins.initApplication(app, "secret");
    plugins.initApplication(app, "");
    plugins.initApplication(app, null);
    assertEquals(Arrays.asList("ignore error: do initApplication... key ===> ***",
        "ignore error: do initApplication... key ===> ",
        "ignore error: do initApplication... key ===> null"), logs("wx_flyer_action"));
  }

  @Test
  public void startSucceedsWithKeyAndFailsWithout() {
    plugins.initApplication(app, "k");
    plugins.start(app, "k");
    assertTrue(pluginLog().contains("start success..."));
    plugins.start(app, "");
    // An empty key makes the stub answer code 10; the description text after its label is not
    // checked.
    assertTrue(pluginLog().contains("start failed...:\nError code: 10\nError description: "));
  }

  @Test
  public void register() {
    plugins.initApplication(app, "k");
    plugins.register(app);
    assertSent("register", "event af_complete_registration {af_registration_method=app}");
  }

  @Test
  public void eventFailsWithoutKey() {
    plugins.initApplication(app, "");
    plugins.register(app);
    assertEquals(Collections.emptyList(), sent());
    assertTrue(pluginLog().contains("register... fail:\nError code: 10\nError description: "));
  }

  @Test
  public void createdRole() {
    plugins.initApplication(app, "k");
    plugins.createdRole(app);
    assertSent("createdRole", "event createdRole {}");
  }

  @Test
  public void login() {
    plugins.initApplication(app, "k");
    plugins.login(app);
    assertSent("login", "event af_login {}");
  }

  @Test
  public void upgradeSendsLevelOrEmptyString() {
    plugins.initApplication(app, "k");
    plugins.upgrade(app, "12");
    plugins.upgrade(app, null);
    // A null level is expected to go out as an empty af_level value.
    assertSent("upgrade", "event af_level_achieved {af_level=12}",
        "event af_level_achieved {af_level=}");
  }

  @Test
  public void initiatedCheckoutSendsPriceInHundredths() {
    plugins.initApplication(app, "k");
    plugins.initiatedCheckout(app, "o1", "500");
    plugins.initiatedCheckout(app, "", "");
    // Prices come in hundredths: "500" becomes 5.0, and an empty price becomes 0.0.
    assertSent("initiatedCheckout", "event af_initiated_checkout {af_revenue=5.0, af_order_id=o1}",
        "event af_initiated_checkout {af_revenue=0.0, af_order_id=}");
  }

  @Test
  public void onPurchaseSendsFirstPurchaseOncePerRole() {
    plugins.initApplication(app, "k");
    plugins.onPurchase(app, "o1", "1999", "42");
    plugins.onPurchase(app, "o2", "1999", "42");
    // Role 42 gets firstpurchase only with its first purchase, sent right after af_purchase. The
    // stored flag 42firstpurchase = "1" then keeps o2 from sending it again.
    assertSent("firstpurchase", "event af_purchase {af_revenue=19.99, af_order_id=o1}",
        "event firstpurchase {af_revenue=19.99, af_order_id=o1}",
        "event af_purchase {af_revenue=19.99, af_order_id=o2}");
    assertTrue(pluginLog().contains("onPurchase... success"));
    assertEquals("1", SpTools.getInstance().getString("42firstpurchase"));
  }

  @Test
  public void firstPurchaseIsSentAgainAfterFailedSend() {
    plugins.initApplication(app, "");
    plugins.onPurchase(app, "o1", "100", "7");
    assertTrue(pluginLog().contains("firstpurchase... fail"));
    plugins.initApplication(app, "k");
    plugins.onPurchase(app, "o2", "100", "7");
    // The keyless attempt logged no event and stored no flag, so role 7 sends firstpurchase with
    // its next successful purchase, o2.
    assertSent("firstpurchase", "event af_purchase {af_revenue=1.0, af_order_id=o2}",
        "event firstpurchase {af_revenue=1.0, af_order_id=o2}");
  }

  @Test
  public void purchaseWithoutRoleSendsNoFirstPurchase() {
    plugins.initApplication(app, "k");
    plugins.onPurchase(app, "o1", "100", "");
    // An empty role id skips the firstpurchase event entirely.
    assertSent("onPurchase", "event af_purchase {af_revenue=1.0, af_order_id=o1}");
  }

  @Test
  public void purchaseWithDecimalPriceThrowsAndSendsNothing() {
    plugins.initApplication(app, "k");
    // The price must be a whole number of hundredths. "19.99" fails to parse before any event is
    // logged.
    assertThrows(NumberFormatException.class, () -> plugins.onPurchase(app, "o1", "19.99", "42"));
    assertEquals(Collections.emptyList(), sent());
  }

  @Test
  public void logout() {
    plugins.initApplication(app, "k");
    plugins.logout(app);
    assertSent("logout", "event logoutRole {}");
  }

  @Test
  public void postEventSendsMapUnchanged() {
    plugins.initApplication(app, "k");
    plugins.postEvent(app, "stageCleared", Collections.singletonMap("stage", "1-1"));
    // The caller's map is sent as the event values with no keys added.
    assertSent("postEvent", "event stageCleared {stage=1-1}");
  }
}
