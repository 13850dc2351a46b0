package V0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PingTest {

  private static Long ping(String host) {
    Long[] latency = new Long[1];
    new a_2((log, result) -> latency[0] = result, 3).a(host, false);
    return latency[0];
  }

  @Test
  public void aReachableHostReportsItsRoundTripAndAnUnknownOneMinusOne() {
    assertTrue(ping("localhost") >= 0);
    assertEquals(Long.valueOf(-1), ping("nohost.invalid"));
  }
}
