package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Start of the example host: {@code example.Main <job> [key=value ...] [<job> [key=value ...]] ...}.
 * It hands the command line to {@link ExampleHost}, which runs under Robolectric (the Android host
 * here), starts the game Activity, initialises the SDK and runs the jobs in order. See {@link Jobs}
 * for the job names and their input.
 */
public class Main {

    public static void main(String[] args) {
        System.setProperty(ExampleHost.ARGS_PROPERTY, String.join(ExampleHost.ARGS_SEPARATOR, args));
        Result result = new JUnitCore().run(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("host failed: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
