package com.zenneno.gamecc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.limelight.nvstream.http.ComputerDetails;
import com.limelight.nvstream.http.NvApp;
import com.limelight.nvstream.http.PairingManager;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.HostPc;

@RunWith(RobolectricTestRunner.class)
public class MoonlightLibTest {
  private final HostPc pc = new HostPc();
  private HostPc.Host host;
  private Activity activity;
  private final MoonlightLib lib = new MoonlightLib();
  private final List<ComputerDetails.State> states = new ArrayList<>();
  private final List<PairingManager.PairState> pairStates = new ArrayList<>();
  private List<NvApp> apps;
  private boolean assetsCached;
  private String inviteCode;
  private Long inviteLatency;
  private boolean inviteOnMainThread;
  private ComputerDetails computer;

  @Before
  public void setUp() throws Exception {
    Properties setting = new Properties();
    try (InputStream in = MoonlightLib.class.getResourceAsStream("host.properties")) {
      setting.load(in);
    }
    pc.start(URI.create(setting.getProperty("host")).getPort());
    host = pc.addHost("sip-1", "Living room", "4321")
        .addApp("desktop", "Desktop", 0x607D8B)
        .addApp("1001", "Racing", 0xE53935);
    activity = Robolectric.setupActivity(Activity.class);
    lib.setActivity(activity);
    lib.setDelegate(new MoonlightLib.MoonlightLibDelegate() {
      @Override
      public void inviteCodeDidReceived(ComputerDetails computer, String code, Long latency) {
        inviteOnMainThread = Looper.myLooper() == Looper.getMainLooper();
        inviteCode = code;
        inviteLatency = latency;
      }

      @Override
      public void hostLatencyDidUpdated(ComputerDetails computer, long latency) {
      }

      @Override
      public void hostStatusDidChanged(ComputerDetails details) {
        computer = details;
        states.add(details.state);
        pairStates.add(details.pairState);
      }

      @Override
      public void hostAppsDidChanged(ComputerDetails computer, List<NvApp> applist) {
        apps = applist;
      }

      @Override
      public void hostAssetDidChanged(ComputerDetails computer) {
        assetsCached = true;
      }
    });
  }

  @After
  public void tearDown() {
    lib.cleanUp();
    pc.stop();
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  private void connectPaired() throws InterruptedException {
    lib.connectToHost("sip-1", "", null);
    await(() -> !states.isEmpty());
    lib.startPairingThread(computer, "4321");
    await(() -> lib.isHostReady("sip-1"));
  }

  @Test
  public void connectPairsOnlyWithTheRightPinThenCachesAppIcons() throws Exception {
    lib.connectToHost("sip-1", "", null);
    await(() -> states.size() == 1);
    assertEquals(ComputerDetails.State.ONLINE, states.get(0));
    assertEquals(PairingManager.PairState.NOT_PAIRED, pairStates.get(0));

    lib.startPairingThread(computer, "0000");
    await(() -> states.size() == 2);
    assertEquals(PairingManager.PairState.NOT_PAIRED, pairStates.get(1));
    assertTrue(host.pairedClients.isEmpty());
    assertNull(apps);

    lib.startPairingThread(computer, "4321");
    await(() -> assetsCached);
    assertEquals(PairingManager.PairState.PAIRED, pairStates.get(pairStates.size() - 1));
    assertTrue(lib.isHostReady("sip-1"));
    assertEquals("Racing", apps.get(1).getAppName());
    assertNotNull(lib.getIconCacheUri("1001"));
    assertTrue(MoonlightLib.isDesktop(apps.get(0).getAppId()));
  }

  @Test
  public void hostServingAnotherClientIsBusyAndAMissingHostOffline() throws Exception {
    host.state = HostPc.SERVING;
    host.servingClient = "someone else";
    host.runningApp = "1001";
    lib.connectToHost("sip-1", "", null);
    await(() -> states.size() == 1);
    assertEquals(ComputerDetails.State.BUSY, states.get(0));
    assertEquals(0, lib.runningAppCount());

    lib.connectToHost("sip-unknown", "", null);
    await(() -> states.size() == 2);
    assertEquals(ComputerDetails.State.OFFLINE, states.get(1));
  }

  @Test
  public void startAndQuitChangeTheRunningAppOnTheHost() throws Exception {
    connectPaired();
    lib.startApp("sip-1", "1001");
    await(() -> lib.isAppRunning("1001"));
    assertEquals("1001", host.runningApp);
    assertEquals(HostPc.SERVING, host.state);
    assertEquals(1, lib.runningAppCount());

    lib.quitRunndingApp("sip-1");
    await(() -> lib.runningAppCount() == 0);
    assertNull(host.runningApp);
    assertEquals(HostPc.IDLE, host.state);
  }

  @Test
  public void inviteCodeArrivesOnTheMainThreadAndLetsAnotherClientResume() throws Exception {
    connectPaired();
    lib.startApp("sip-1", "1001");
    await(() -> lib.isAppRunning("1001"));
    lib.getInviteCode("sip-1");
    await(() -> inviteCode != null);
    assertTrue(inviteOnMainThread);
    assertNotNull(inviteLatency);
    assertTrue(host.inviteCodes.containsKey(inviteCode));

    lib.disconnectToHost();
    states.clear();
    lib.connectToHost("sip-1", "", inviteCode);
    await(() -> !states.isEmpty());
    assertEquals(ComputerDetails.State.ONLINE, states.get(0));
    assertTrue(lib.isHostReady("sip-1"));
    assertTrue(lib.isAppRunning("1001"));
  }
}
