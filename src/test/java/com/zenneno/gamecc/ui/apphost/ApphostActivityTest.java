/*
 * Drives ApphostActivity and its tabs against the local API server and a HostPc through
 * HostScreens, which provides the owner, the host and the connection steps. Helpers read the
 * grid's contents, find a host card's ViewSwitcher, and query the server as the owner for synced
 * apps and followers. This lets each test check both what the screen shows and what reached the
 * server or the PC. The tests cover opening a host from the main list, pairing with a PIN,
 * starting and quitting a game, syncing a new app with its icon, the latency check, following, the
 * user lists and the diagnostic screen.
 */
package com.zenneno.gamecc.ui.apphost;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.ui.Screens.start;
import static com.zenneno.gamecc.ui.apphost.HostScreens.clickRow;
import static com.zenneno.gamecc.ui.apphost.HostScreens.moreTab;
import static com.zenneno.gamecc.ui.apphost.HostScreens.next;
import static com.zenneno.gamecc.ui.apphost.HostScreens.ready;
import static com.zenneno.gamecc.ui.apphost.HostScreens.shown;
import static com.zenneno.gamecc.ui.apphost.HostScreens.tab;
import static com.zenneno.gamecc.ui.apphost.HostScreens.text;
import static com.zenneno.gamecc.ui.apphost.HostScreens.visitor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.Screens;
import com.zenneno.gamecc.ui.main.MainActivity;
import com.zenneno.gamecc.ui.main.MyListFragment;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewSeries;
import io.swagger.client.model.Series;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.HostPc;

/** What the host screen does, each from where the app starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ApphostActivityTest {
  private final HostScreens screens = new HostScreens();

  @Before
  public void setUp() throws Exception {
    screens.begin();
  }

  @After
  public void tearDown() {
    screens.end();
  }

  private static List<String> names(ListAdapter grid) {
    List<String> names = new ArrayList<>();
    // A null adapter, as before the grid fills, gives an empty list, so idleUntil can poll before
    // any data arrives.
    for (int i = 0; grid != null && i < grid.getCount(); i++) {
      // Every grid item is cast to Series.
      names.add(((Series) grid.getItem(i)).getName());
    }
    return names;
  }

  /** The first game switcher of a host card in the view. */
  private static ViewSwitcher switcherIn(View view) {
    // Depth-first; returns the first ViewSwitcher found, which may be the view itself.
    if (view instanceof ViewSwitcher) {
      return (ViewSwitcher) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ViewSwitcher found = switcherIn(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Each call is a fresh request for the first page, so polling sees syncs as they land.
   */
  private List<Series> synced() {
    return await(screens.ownerApi().listApphostApps(screens.host.getId(), 0)).getResults();
  }

  private static Button left(ApphostMainFragment home) {
    return home.getView().findViewById(R.id.appLeftButton);
  }

  /** The owner's host once connected and paired, its grid showing the PC's apps, which are synced with their icons. */
  private GridView pairedGrid(String sipId) throws Exception {
    // The grid must list Desktop then Racing, in that order. The second wait polls the server
    // until both apps and their icon URLs are stored.
    screens.ownedHost(sipId);
    // The PIN must match the host's for pairing to succeed.
    ApphostMainFragment home = screens.connect("4321");
    ready(home);
    GridView grid = home.getView().findViewById(R.id.gridView);
    idleUntil(() -> names(grid.getAdapter()).equals(Arrays.asList("Desktop", "Racing")));
    idleUntil(() -> synced().size() == 2 && synced().stream().allMatch(series -> series.getPictureUrl() != null));
    return grid;
  }

  /** A visitor signed in on another user's host, on its More tab. */
  private ApphostMoreFragment visitorsMoreTab() throws Exception {
    AppHost host = screens.ownedHost("sip-visit");
    // After visitor(), a user other than the owner is signed in, so the host opened belongs to
    // someone else.
    visitor();
    return moreTab(start(ApphostActivity.class, ApphostActivity.createIntent(RuntimeEnvironment.getApplication(), host.getId())));
  }

  private int followers() {
    // Counts only the first page (offset 0), which is enough for the 0 and 1 checks.
    return await(screens.ownerApi().listApphostUsers(screens.host.getId(), 0)).getResults().size();
  }

  @Test
  public void aHostTappedInMyHostsOpensWithItsGames() throws Exception {
    AppHost host = screens.ownedHost("sip-open");
    NewSeries game = new NewSeries();
    game.setAppid("1001");
    game.setName("Racing");
    NewSeries other = new NewSeries();
    other.setAppid("1002");
    other.setName("Puzzle");
    // Two games are stored on the server before the main screen opens, giving the host card two
    // games to flip between.
    await(screens.ownerApi().syncApphostApps(host.getId(), Arrays.asList(game, other)));

    MainActivity main = start(MainActivity.class, null);
    ListView list = tab(main, "home", MyListFragment.class).getListView();
    idleUntil(() -> list.getAdapter().getCount() > 2);
    // The card flips between the host's two games while the list shows, and stops once it closes.
    idleUntil(() -> switcherIn(list) != null);
    ViewSwitcher games = switcherIn(list);
    int shown = games.getDisplayedChild();
    // Six seconds of looper time must bring at least one flip.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertNotEquals(shown, games.getDisplayedChild());
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Taps every row holding an AppHost; with one host, that is one tap and one started intent.
      if (list.getAdapter().getItem(i) instanceof AppHost) {
        list.performItemClick(null, i, i);
      }
    }
    Intent opened = shadowOf(main).getNextStartedActivity();
    // Intents are compared as URI strings because Intent has no value equality.
    assertEquals(ApphostActivity.createManageIntent(main, host.getId()).toUri(0), opened.toUri(0));
    Screens.close(main);
    // After the screen closes, the same six seconds must bring no flip, so the card's timer stops
    // with the screen.
    shown = games.getDisplayedChild();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertEquals(shown, games.getDisplayedChild());

    ApphostActivity screen = start(ApphostActivity.class, opened);
    GridView grid = tab(screen, "home", ApphostMainFragment.class).getView().findViewById(R.id.gridView);
    idleUntil(() -> names(grid.getAdapter()).equals(Arrays.asList("Racing", "Puzzle")));
    assertEquals("Den PC", screen.getTitle().toString());
  }

  @Test
  public void theOwnerPairsWithThePinTheHostShowsAndNotWithAnother() throws Exception {
    screens.ownedHost("sip-pair");
    // The wrong PIN leaves the host unpaired, so it asks again.
    ready(screens.connect("0000", "4321"));
    // connect got the wrong PIN and then the right one. A single paired client shows the failed
    // try added none.
    assertEquals(1, screens.pcHost.pairedClients.size());
  }

  @Test
  public void aGameTappedStartsOnTheHostWhichReportsItRunningUntilItIsQuit() throws Exception {
    GridView grid = pairedGrid("sip-play");
    // Position 1 is the second grid item, Racing, whose app id is 1001.
    grid.performItemClick(null, 1, 1);
    idleUntil(() -> "1001".equals(screens.pcHost.runningApp));
    assertEquals(HostPc.SERVING, screens.pcHost.state);

    // Waits until the presenter reports busy, so the second tap takes the running-game path.
    idleUntil(((ApphostActivity) grid.getContext()).getPresenter()::isBusy);
    // Kept so that next() can tell the newly shown dialog apart from it.
    Dialog before = ShadowDialog.getLatestDialog();
    grid.performItemClick(null, 1, 1);
    AlertDialog running = next(before);
    assertTrue(text(running).contains("Racing is running on the host."));
    // The negative button on the running dialog leads to a second dialog, whose positive button
    // quits the game on the PC.
    running.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    next(running).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> screens.pcHost.runningApp == null);
    assertEquals(HostPc.IDLE, screens.pcHost.state);
  }

  @Test
  public void anAppNewOnThePcIsSyncedToTheServerWithItsIcon() throws Exception {
    GridView grid = pairedGrid("sip-sync");
    // The PC gains a third app after the grid has shown two.
    screens.pcHost.addApp("1002", "Puzzle", 0x43A047);
    ApphostMainFragment home = tab((ApphostActivity) grid.getContext(), "home", ApphostMainFragment.class);
    // The first tap turns the left button's label into the unlock text; the second tap, with that
    // label, leads to the sync.
    left(home).performClick();
    idleUntil(() -> home.getString(R.string.unlock).equals(left(home).getText().toString()));
    left(home).performClick();
    // Index 2 assumes the server lists apps in sync order, with the new one last.
    idleUntil(() -> synced().size() == 3 && synced().get(2).getPictureUrl() != null);
    Series puzzle = synced().get(2);
    assertEquals("Puzzle", puzzle.getName());
    try (InputStream icon = new URL(puzzle.getPictureUrl().getOriginalUrl()).openStream()) {
      // Pixel (10,10) of the downloaded icon must carry the color given to addApp; alpha is masked
      // off.
      assertEquals(0x43A047, ImageIO.read(icon).getRGB(10, 10) & 0xFFFFFF);
    }
  }

  @Test
  public void theNetworkCheckPingsTheHostAndGivesALatencyVerdict() throws Exception {
    screens.ownedHost("sip-ping");
    ApphostMainFragment home = screens.manage();
    Dialog before = ShadowDialog.getLatestDialog();
    // The right button runs the network check, and its verdict appears in a new dialog.
    home.getView().findViewById(R.id.appRightButton).performClick();
    String verdict = text(next(before));
    // The text must begin with the check's title and a Latency line, and the latency to the local
    // host must earn the excellent verdict.
    assertTrue(verdict, verdict.startsWith(home.getString(R.string.alert_network_check) + "\nLatency "));
    assertTrue(verdict, verdict.contains(" ms: excellent for sharing."));
  }

  @Test
  public void aVisitorFollowsTheHostFromMoreThenUnfollows() throws Exception {
    ApphostMoreFragment more = visitorsMoreTab();
    // The follow row toggles: the first click adds the visitor as a follower and the second
    // removes it, as the owner's query sees it.
    clickRow(more, "follow");
    idleUntil(() -> followers() == 1);
    clickRow(more, "follow");
    idleUntil(() -> followers() == 0);
  }

  @Test
  public void followersAndVisitorsAreListedFromMore() throws Exception {
    ApphostMoreFragment more = visitorsMoreTab();
    clickRow(more, "follow");
    idleUntil(() -> followers() == 1);
    ApphostActivity screen = (ApphostActivity) more.getActivity();
    // The follower's display name, read as the owner, is the text both lists must show.
    String name = await(screens.ownerApi().listApphostUsers(screens.host.getId(), 0)).getResults().get(0).getDisplayname();

    clickRow(more, "follower");
    ListView followers = shown(screen, ApphostFollowerListFragment.class).getListView();
    idleUntil(() -> text(followers).contains(name));
    // Back leaves the follower list, so the More tab is looked up again before the visitor row is
    // clicked.
    screen.onBackPressed();
    clickRow(tab(screen, "more", ApphostMoreFragment.class), "visitor");
    ListView visitors = shown(screen, ApphostVisitorListFragment.class).getListView();
    idleUntil(() -> text(visitors).contains(name));
  }

  @Test
  public void theDiagnosticOpensFromMoreAndChecksTheWayToTheHost() throws Exception {
    ApphostMoreFragment more = visitorsMoreTab();
    clickRow(more, "diag");
    // The diag row starts DiagnosticActivity for this host.
    Intent opened = shadowOf(more.getActivity()).getNextStartedActivity();
    assertEquals(DiagnosticActivity.createIntent(more.getActivity(), screens.host.getId()).toUri(0), opened.toUri(0));
    TextView log = start(DiagnosticActivity.class, opened).findViewById(R.id.titleText);
    // Polls the log text until it reports that the host answered.
    idleUntil(() -> log.getText().toString().contains("answered"));
    // The log must open with the host's name, its id and an idle state, then a ping to the host
    // name from HostScreens.host().
    assertTrue(log.getText().toString(), log.getText().toString().startsWith("Den PC ID：" + screens.host.getId() + " [idle]\nping " + HostScreens.host().getHost()));
  }
}
