// Replacement for the unserved network-diagnosis library's ping: times a number of reachability
// probes of one host and reports the average round trip in milliseconds, or -1 when none answered.
package netdiag;

import java.io.IOException;
import java.net.InetAddress;

public class NetPing {
    private static final int TIMEOUT_MILLIS = 1000;

    /** Receives the log of one ping run and its average latency. */
    public interface Listener {
        void onFinished(String log, Long latency);
    }

    private final Listener listener;
    private final int count;

    public NetPing(Listener listener, int count) {
        this.listener = listener;
        this.count = count;
    }

    /** Pings host count times, blocking; verbose logs each probe, not only the summary. */
    public void ping(String host, boolean verbose) {
        StringBuilder log = new StringBuilder("ping " + host);
        long total = 0;
        int answered = 0;
        try {
            InetAddress address = InetAddress.getByName(host);
            for (int i = 0; i < count; i++) {
                long start = System.nanoTime();
                boolean reached = address.isReachable(TIMEOUT_MILLIS);
                long millis = (System.nanoTime() - start) / 1000000;
                if (reached) {
                    total += millis;
                    answered++;
                }
                if (verbose) {
                    log.append("\n").append(i + 1).append(reached ? ": " + millis + " ms" : ": timeout");
                }
            }
        } catch (IOException e) {
            log.append("\n").append(e.getMessage());
        }
        Long latency = answered == 0 ? -1L : total / answered;
        log.append("\n").append(answered).append("/").append(count).append(" answered, ").append(latency).append(" ms");
        listener.onFinished(log.toString(), latency);
    }
}
