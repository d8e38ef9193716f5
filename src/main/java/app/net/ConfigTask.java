package app.net;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Fetches the config; the body is handed on as text.
 */
public abstract class ConfigTask extends HttpTask<String> {
    public ConfigTask(String url) {
        super(url);
    }

    @Override
    String parseStream(InputStream is) {
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
