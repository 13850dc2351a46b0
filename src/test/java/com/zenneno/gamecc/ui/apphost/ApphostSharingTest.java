/*
 * Runs whole user flows on the host screens under Robolectric: a visitor ordering time, the owner
 * handling orders, editing and deleting a host, creating and pairing a new host, sharing an
 * invitation, and quick play from the main screen. Each test first builds its accounts and host
 * through HostScreens. It then starts an activity, clicks form rows, list items and dialog
 * buttons, and uses idleUntil on the main looper until the screen or the server reaches the
 * expected state. Results are checked on screen and also by reading the server back through
 * ServerApi and await, and every test runs between HostScreens.begin and end.
 */
package com.zenneno.gamecc.ui.apphost;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static com.zenneno.gamecc.ui.Screens.start;
import static com.zenneno.gamecc.ui.Screens.logIn;
import static com.zenneno.gamecc.ui.apphost.HostScreens.choose;
import static com.zenneno.gamecc.ui.apphost.HostScreens.clickRow;
import static com.zenneno.gamecc.ui.apphost.HostScreens.enter;
import static com.zenneno.gamecc.ui.apphost.HostScreens.field;
import static com.zenneno.gamecc.ui.apphost.HostScreens.moreTab;
import static com.zenneno.gamecc.ui.apphost.HostScreens.next;
import static com.zenneno.gamecc.ui.apphost.HostScreens.ready;
import static com.zenneno.gamecc.ui.apphost.HostScreens.row;
import static com.zenneno.gamecc.ui.apphost.HostScreens.shown;
import static com.zenneno.gamecc.ui.apphost.HostScreens.tab;
import static com.zenneno.gamecc.ui.apphost.HostScreens.text;
import static com.zenneno.gamecc.ui.apphost.HostScreens.visitor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.Screens;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.main.MainActivity;
import com.zenneno.gamecc.ui.main.MyListFragment;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.Offer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Host sharing and orders, each from where the app starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ApphostSharingTest {
  /**
   * JUnit 4 makes a new instance for each test method, so the owner, host and pcHost held here
   * never carry over from one test to the next.
   */
  private final HostScreens screens = new HostScreens();

  @Before
  public void setUp() throws Exception {
    screens.begin();
  }

  @After
  public void tearDown() {
    screens.end();
  }

  /**
   * String.valueOf turns a null row value into "null" instead of throwing, so a value that has not
   * loaded yet simply fails the comparison inside idleUntil and is read again.
   */
  private static String value(Fragment form, String tag) {
    return String.valueOf(row(form, tag).getValue().getValue());
  }

  /** Picks an entry of the form's picker dialog. */
  private static void pick(int which) {
    // The picker opens only after the row click has been handled on the looper, so this waits for
    // it to show; clickOnItem then takes a zero-based entry index.
    idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
  }

  /**
   * Returns null when the started intent has no web extra.
   */
  private static String web(Intent intent) {
    return intent.getStringExtra("com.zenneno.gamecc.extra.web");
  }

  /**
   * The item is an hour at 1 credit, and picking entry 2 selects three hours: 3 credits less the
   * 1-credit coupon gives the "2.0 credits" checked below. The visitor's balance is 0, so
   * submitting ends with a request to charge the balance.
   */
  @Test
  public void aVisitorOrdersTimeWithOrWithoutTheCouponAndIsSentToChargeTheBalance() throws Exception {
    AppHost host = screens.sharedHost("sip-order", false);
    AccountDataManager mine = visitor();
    ApphostActivity screen = start(ApphostActivity.class, ApphostActivity.createIntent(RuntimeEnvironment.getApplication(), host.getId()));
    ApphostMainFragment home = tab(screen, "home", ApphostMainFragment.class);
    home.getView().findViewById(R.id.appLeftButton).performClick();

    // An hour at 1 credit, less the welcome coupon the server picks.
    ApphostOrderFragment order = shown(screen, ApphostOrderFragment.class);
    idleUntil(() -> "0.0 credits".equals(value(order, "total_price")));
    assertEquals("1 credit off", value(order, "coupon"));
    idleUntil(() -> "0.0".equals(value(order, "balance")));
    clickRow(order, "item");
    // Entries are zero-based, so entry 2 is the third item in the picker.
    pick(2);
    idleUntil(() -> "2.0 credits".equals(value(order, "total_price")));

    clickRow(order, "coupon");
    ListView coupons = shown(screen, CouponListFragment.class).getListView();
    // Waits for 3 entries. Entry 2 shows the welcome coupon, and entry 1 clears the coupon, as the
    // next assertions show.
    idleUntil(() -> coupons.getAdapter().getCount() == 3);
    assertEquals("1 credit off\nwelcome\n", text(coupons.getChildAt(2)));
    coupons.performItemClick(null, 1, 1);
    ApphostOrderFragment withoutCoupon = shown(screen, ApphostOrderFragment.class);
    idleUntil(() -> "3.0 credits".equals(value(withoutCoupon, "total_price")));
    assertEquals(screen.getString(R.string.no_coupon), value(withoutCoupon, "coupon"));

    Long balance = mine.getActiveAccount().getBalanceId();
    clickRow(withoutCoupon, "balance");
    // getNextStartedActivity consumes this intent, so the check after submitting sees only the
    // charge intent.
    assertEquals(ServerApi.genGameCCUrl("/balance/" + balance + "/?payment_version=1"), web(shadowOf(screen).getNextStartedActivity()));
    // This is recorded before the click so that next waits for a dialog other than the one already
    // showing.
    Dialog before = ShadowDialog.getLatestDialog();
    clickRow(withoutCoupon, "submit");
    AlertDialog confirm = next(before);
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The total is 3.0 credits and the balance is 0.0, so the answer to the confirmation reports
    // too few credits.
    AlertDialog answer = next(confirm);
    assertTrue(text(answer).contains("Not enough credits"));
    answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idles the looper so that the activity start queued by the button click is recorded before it
    // is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent charge = shadowOf(screen).getNextStartedActivity();
    // Intent does not override equals, so both intents are compared through their toUri form.
    assertEquals(WebViewActivity.newIntent(screen, ServerApi.genGameCCUrl("/balance/" + balance + "/charge/?payment_version=1")).toUri(0), charge.toUri(0));
    // The order is still stored, and it waits for payment.
    Offer offer = await(new ServerApi(mine).listOffer(host.getSharingId())).getResults().get(0);
    assertEquals("WAITPAY", offer.getStatus());
  }

  /** A new user (not signed in on the app) who orders an hour with the welcome coupon; a free order waits for the owner. */
  private Offer orderedByAnother(AppHost host) throws Exception {
    // The buyer registers but never calls logIn, so the app stays signed in as the previous user;
    // the offer is placed only through the buyer's own ServerApi.
    AccountDataManager buyer = store();
    register(buyer, phone());
    NewOffer offer = new NewOffer();
    // Item 1 with a count of 1 is one hour. Because the host is not auto-confirmed, the returned
    // offer is PENDING.
    offer.setItemId(1L);
    offer.setCount(1);
    offer.setPaymentVersion(1);
    return await(new ServerApi(buyer).addOffer(host.getSharingId(), offer)).getOffer();
  }

  /**
   * Only page 0 of the owner's orders is searched. An offer missing from that page throws an
   * AssertionError naming its id.
   */
  private String status(Offer offer) {
    for (Offer order : await(screens.ownerApi().listOrders(screens.host.getSharingId(), 0)).getResults()) {
      if (order.getId().equals(offer.getId())) {
        return order.getStatus();
      }
    }
    throw new AssertionError(offer.getId());
  }


  /**
   * The list holds 4 rows: two summary lines ("Orders: 2", "Today: 2") and then the two orders.
   * Position 2 is the second order, as its dialog text shows, and position 3 is the first order.
   */
  @Test
  public void theOwnerAcceptsOneWaitingOrderAndRejectsAnotherFromTheOrderList() throws Exception {
    AppHost host = screens.sharedHost("sip-orders", false);
    Offer first = orderedByAnother(host), second = orderedByAnother(host);
    assertEquals("PENDING", first.getStatus());
    ApphostMoreFragment more = moreTab(screens.manage().getActivity());
    ApphostActivity screen = (ApphostActivity) more.getActivity();
    clickRow(more, "order");
    ListView orders = shown(screen, ApphostOrderListFragment.class).getListView();
    idleUntil(() -> orders.getAdapter().getCount() == 4);
    String list = text(orders);
    assertTrue(list, list.startsWith("Orders: 2\nToday: 2\n"));

    Dialog before = ShadowDialog.getLatestDialog();
    orders.performItemClick(null, 2, 2);
    AlertDialog accept = next(before);
    assertTrue(text(accept).contains(second.getUserDisplayname() + " expires "));
    accept.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> "CONFIRMED".equals(status(second)));
    // Accepting the order opens the offer's payment URL in the web screen, so this waits for that
    // start.
    idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
    assertEquals(second.getPaymentUrl(), web(shadowOf(screen).getNextStartedActivity()));

    orders.performItemClick(null, 3, 3);
    // next(accept) waits for the new dialog for the first order; its negative button rejects the
    // order.
    next(accept).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idleUntil(() -> "REJECTED".equals(status(first)));
  }

  /**
   * The first Back leaves the sharing editor; the server then has the title, theme and sharing
   * switch, and the edit form is shown again. The second Back leaves the form, after which
   * auto-confirm and info are saved.
   */
  @Test
  public void theOwnerEditsTheHostAndItsSharingThenDeletesTheHost() throws Exception {
    AppHost host = screens.ownedHost("sip-edit");
    ApphostActivity screen = (ApphostActivity) screens.manage().getActivity();
    clickRow(moreTab(screen), "edit");
    ApphostEditFragment edit = shown(screen, ApphostEditFragment.class);
    field(edit, "title", EditText.class).setText("Game Room");
    clickRow(edit, "theme");
    // Picking entry 2 is checked below as theme id 3.
    pick(2);
    field(edit, "share", Switch.class).setChecked(true);
    clickRow(edit, "setup_share");
    ApphostEditSharingFragment sharing = shown(screen, ApphostEditSharingFragment.class);
    field(sharing, "info", EditText.class).setText("Two pads, fast line");
    field(sharing, "auto_confirm", Switch.class).setChecked(true);

    screen.onBackPressed();
    idleUntil(() -> "Game Room".equals(await(screens.ownerApi().getApphost(host.getId())).getTitle()));
    AppHost saved = await(screens.ownerApi().getApphost(host.getId()));
    assertEquals(Long.valueOf(3), saved.getThemeId());
    assertTrue(saved.isSharingEnabled());
    shown(screen, ApphostEditFragment.class);
    screen.onBackPressed();
    idleUntil(() -> await(screens.ownerApi().getSharing(host.getSharingId())).isAutoConfirm());
    assertEquals("Two pads, fast line", await(screens.ownerApi().getSharing(host.getSharingId())).getInfo());

    clickRow(moreTab(screen), "edit");
    // Now the sharing items are cached: their editor is shown once, and one Back leaves it.
    clickRow(shown(screen, ApphostEditFragment.class), "setup_share");
    shown(screen, ApphostEditSharingFragment.class);
    // Idles for at least 300 ms of real time before the single Back press.
    long reloaded = System.currentTimeMillis() + 300;
    idleUntil(() -> System.currentTimeMillis() > reloaded);
    screen.onBackPressed();
    Dialog before = ShadowDialog.getLatestDialog();
    clickRow(shown(screen, ApphostEditFragment.class), "delete");
    next(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Confirming the delete finishes the host screen.
    idleUntil(screen::isFinishing);
    // Reading the deleted host must throw a RuntimeException. fail() throws an AssertionError,
    // which is not a RuntimeException, so the empty catch cannot swallow it.
    try {
      await(screens.ownerApi().getApphost(host.getId()));
      fail();
    } catch (RuntimeException gone) {
    }
  }

  @Test
  public void aHostIsCreatedFromMyHostsForAPcSetUpByItsLinkAndPaired() throws Exception {
    String phone = phone();
    AccountDataManager mine = store();
    register(mine, phone);
    logIn(phone);
    // This PC host has PIN 2468 and two apps, which gives the "2 apps" and "Attic" values checked
    // after pairing.
    screens.pc.addHost("sip-new", "Attic", "2468").addApp("1001", "Racing", 0xE53935).addApp("1002", "Puzzle", 0x43A047);
    MainActivity main = start(MainActivity.class, null);
    MyListFragment myHosts = tab(main, "home", MyListFragment.class);
    Dialog before = ShadowDialog.getLatestDialog();
    myHosts.getView().findViewById(R.id.actionButton).performClick();
    // Picks entry 0 of the dialog opened by the action button, and then entry 0 of the dialog that
    // follows; this starts the quick-create intent built with 0.
    choose(choose(before, 0), 0);
    Intent opened = shadowOf(main).getNextStartedActivity();
    assertEquals(ApphostActivity.createNewIntent(main, 0).toUri(0), opened.toUri(0));

    ApphostActivity screen = start(ApphostActivity.class, opened);
    ApphostQuickCreateFragment create = shown(screen, ApphostQuickCreateFragment.class);
    field(create, "title", EditText.class).setText("Attic PC");
    // Not connected yet: connecting offers the ways to add the PC.
    before = ShadowDialog.getLatestDialog();
    clickRow(create, "create");
    AlertDialog notReady = next(before);
    notReady.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Entry 0 of the dialog after "not ready" opens the link prompt. That prompt is a framework
    // AlertDialog, so it is found through ShadowAlertDialog.
    choose(notReady, 0);
    idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    android.app.AlertDialog link = ShadowAlertDialog.getLatestAlertDialog();
    // The link points the app at the PC by uuid, name and the loopback address, where HostPc
    // listens.
    HostScreens.find(link.getWindow().getDecorView(), EditText.class).setText("gamecc://host?uuid=sip-new&host=Attic&ip=127.0.0.1");
    link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The PIN must match the 2468 given to addHost above; otherwise pairing does not complete.
    enter(next(link), "2468");
    idleUntil(() -> "2 apps".equals(value(create, "host_apps")));
    assertEquals(screen.getString(R.string.host_connected), value(create, "host_status"));
    assertEquals("Attic", value(create, "host_info"));

    clickRow(create, "create");
    tab(screen, "home", ApphostMainFragment.class);
    // The user is new, so their first listed host is the one just created.
    AppHost created = await(new ServerApi(mine).listApphosts(mine.getActiveUserId(), 0)).getResults().get(0);
    assertEquals("Attic PC", created.getTitle());
    assertEquals("sip-new", created.getSipId());
    assertEquals("Attic", created.getName());
  }

  @Test
  public void anInvitationSharedByTheOwnerLetsAnotherUserOnTheHostWithItsCode() throws Exception {
    AppHost host = screens.ownedHost("sip-invite");
    // 4321 is the PIN that ownedHost gives the PC.
    ApphostMainFragment owners = screens.connect("4321");
    ready(owners);
    Dialog before = ShadowDialog.getLatestDialog();
    shadowOf(owners.getActivity()).clickMenuItem(R.id.m_share);
    AlertDialog code = next(before);
    code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Entry 2 of the dialog after the code dialog copies the invitation to the clipboard.
    choose(code, 2);
    ClipData clip = ((ClipboardManager) owners.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
    String shared = clip.getItemAt(0).getText().toString();
    // The shared text is the share prefix and the app title, then a space, then the link, so it is
    // split at the last space.
    assertEquals(owners.getString(R.string.share_title_prefix) + "Racing", shared.substring(0, shared.lastIndexOf(' ')));
    Uri link = Uri.parse(shared.substring(shared.lastIndexOf(' ') + 1));
    assertEquals(host.getWebUrl(), link.buildUpon().clearQuery().build().toString());
    assertEquals(String.valueOf(host.getId()), link.getQueryParameter("host_id"));
    String token = link.getQueryParameter("token");
    // The link's token must be one of the invite codes known to the PC host.
    assertTrue(screens.pcHost.inviteCodes.containsKey(token));

    visitor();
    // Recorded before the invited screen starts, so next returns the dialog that this screen
    // opens.
    Dialog shareDialog = ShadowDialog.getLatestDialog();
    ApphostActivity invited = start(ApphostActivity.class, ApphostActivity.createIntentWithToken(RuntimeEnvironment.getApplication(), host.getId(), token));
    ApphostMainFragment home = tab(invited, "home", ApphostMainFragment.class);
    next(shareDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ready(home);
    // Exactly one client is paired with the PC, so the code let the visitor onto the host.
    assertEquals(1, screens.pcHost.pairedClients.size());
  }

  /**
   * The host auto-confirms, so the quick-play order is CONFIRMED at once and uses the visitor's
   * one coupon, which leaves 0.
   */
  @Test
  public void quickPlayOnTheMainScreenOrdersAnIdleSharedHostWithTheCouponAndOpensIt() throws Exception {
    screens.sharedHost("sip-luck", true);
    AccountDataManager mine = visitor();
    MainActivity main = start(MainActivity.class, null);
    String offered = main.getString(R.string.dialog_message_luck_play);
    // Other dialogs may be newer than the quick-play offer, so every shown dialog is searched by
    // its message text.
    idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && text(d).contains(offered)));
    AlertDialog luck = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> text(d).contains(offered)).findFirst().get();
    luck.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
    Intent opened = shadowOf(main).getNextStartedActivity();

    // Returns 0 when the extra is missing, which would make the intent comparison fail.
    long hostId = opened.getLongExtra("com.zenneno.gamecc.extra.apphost.id", 0);
    assertEquals(ApphostActivity.newIntent(main, hostId).toUri(0), opened.toUri(0));
    AppHost host = await(new ServerApi(mine).getApphost(hostId));
    assertEquals("CONFIRMED", await(new ServerApi(mine).listOffer(host.getSharingId())).getResults().get(0).getStatus());
    assertEquals(Integer.valueOf(0), await(new ServerApi(mine).getMe()).getUnusedCouponCount());
    Dialog before = ShadowDialog.getLatestDialog();
    ApphostActivity screen = start(ApphostActivity.class, opened);
    assertTrue(text(next(before)).contains(main.getString(R.string.alert_offer_confirmed)));
    // Left before the hour is up, the screen warns of no expiry.
    Screens.close(screen);
    // Advances the looper clock by one hour after the screen has closed; no expiry alert may
    // appear.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
    String expired = main.getString(R.string.alert_offer_expired);
    assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> text(d).contains(expired)));
  }
}
