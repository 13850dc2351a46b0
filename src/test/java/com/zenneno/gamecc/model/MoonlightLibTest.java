/*
 * Tests MoonlightLib's host status reports against a HostPc started on the port of the host
 * setting. setUp reads host.properties, registers one host with a PIN and two apps, and attaches a
 * plain activity. It also attaches a delegate that only records each status change, in order.
 * tearDown cleans the library up before stopping the PC. The test marks the host as serving
 * another client and expects BUSY with no running app counted, then asks for an unknown id and
 * expects OFFLINE.
 */
package com.zenneno.gamecc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenneno.gamecc.StandIns.idleUntil;

import android.app.Activity;

import com.limelight.nvstream.http.ComputerDetails;
import com.limelight.nvstream.http.NvApp;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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

  @Before
  public void setUp() throws Exception {
    Properties setting = new Properties();
    // The relative name resolves against MoonlightLib's package. A missing file yields null, and
    // load then throws.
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
      }

      @Override
      public void hostLatencyDidUpdated(ComputerDetails computer, long latency) {
      }

      @Override
      public void hostStatusDidChanged(ComputerDetails details) {
        states.add(details.state);
      }

      @Override
      public void hostAppsDidChanged(ComputerDetails computer, List<NvApp> applist) {
      }

      @Override
      public void hostAssetDidChanged(ComputerDetails computer) {
      }
    });
  }

  @After
  public void tearDown() {
    lib.cleanUp();
    pc.stop();
  }

  @Test
  public void hostServingAnotherClientIsBusyAndAMissingHostOffline() throws Exception {
    host.state = HostPc.SERVING;
    host.servingClient = "someone else";
    host.runningApp = "1001";
    lib.connectToHost("sip-1", "", null);
    // Waiting on the list's size ties each assertion to exactly one new status report.
    idleUntil(() -> states.size() == 1);
    assertEquals(ComputerDetails.State.BUSY, states.get(0));
    assertEquals(0, lib.runningAppCount());

    lib.connectToHost("sip-unknown", "", null);
    idleUntil(() -> states.size() == 2);
    assertEquals(ComputerDetails.State.OFFLINE, states.get(1));
  }
}
