// Stand-in for the real database server, written for this project's tests and tries: this JUnit
// listener starts it with its defaults (localhost:2155) before a test run and stops it after.
package standin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {

    private StandInServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = StandInServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.stop();
        }
    }
}
