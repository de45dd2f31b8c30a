package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.dallevan.testutil.BackendRoute;

/**
 * The example host under Robolectric: points the SDK's route at the backend stand-in through the
 * sdcard config (a setting), starts the game Activity, runs FTGameSdk.init and then each job of
 * the command line (see {@link Main}) with its input, printing every SDK event and returned value.
 * Not a test of the tree: its name keeps it out of "mvn test".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    static final String ARGS_PROPERTY = "example.args";
    static final String ARGS_SEPARATOR = "\u0001";

    @Test
    public void run() throws Exception {
        String raw = System.getProperty(ARGS_PROPERTY, "");
        List<String> names = new ArrayList<>();
        List<Input> inputs = new ArrayList<>();
        for (String arg : raw.isEmpty() ? new String[0] : raw.split(ARGS_SEPARATOR)) {
            int eq = arg.indexOf('=');
            if (eq > 0 && !names.isEmpty()) {
                inputs.get(inputs.size() - 1).put(arg.substring(0, eq), arg.substring(eq + 1));
            } else if (Jobs.has(arg)) {
                names.add(arg);
                inputs.add(new Input());
            } else {
                throw new IllegalArgumentException("unknown job " + arg + "; jobs: " + Jobs.names());
            }
        }

        System.out.println("backend stand-in at " + BackendRoute.writeSdcardConfig().routeUrl());
        Host host = new Host();
        try {
            if (!names.contains("plugins")) { // the plug-ins' init runs FTGameSdk.init
                Jobs.get("init").run(host, new Input());
            }
            for (int i = 0; i < names.size(); i++) {
                System.out.println("job " + names.get(i) + " " + inputs.get(i));
                Jobs.get(names.get(i)).run(host, inputs.get(i));
            }
        } finally {
            host.close();
        }
    }
}
