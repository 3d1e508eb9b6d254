package admodules;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowLooper;

/** Test side of the stub backend: its stored reports, and waiting on worker threads. */
public class Stub {

    private static String call(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://stub.backend.example" + path).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static void reset() throws Exception {
        call("POST", "/_stub/reset");
    }

    public static JSONArray reports(String kind) throws Exception {
        return new JSONArray(call("GET", "/_stub/reports?kind=" + kind));
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the backend holds n reports of the kind, and answers them. */
    public static JSONArray waitForReports(final String kind, final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return reports(kind).length() >= n;
            }
        });
        return reports(kind);
    }
}
