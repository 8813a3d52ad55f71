package standin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Surefire run listener (test scope) that gives the test run its network: it starts the stand-in
 * server (StandInServer) before the first test and stops it after the last one. Tests reset the
 * server's state with POST http://api.example/__reset, since Robolectric's sandbox reaches it only
 * over HTTP.
 */
public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        try {
            StandInServer.start();
        } catch (Exception e) {
            System.err.println("stand-in server did not start: " + e.getMessage());
            throw e;
        }
    }

    @Override
    public void testRunFinished(Result result) {
        StandInServer.stop();
    }
}
