package Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads one stream of a process line by line, keeps every line in the buffer and hands it to the
 * listener: standard output to OutputLine, standard error to ErrorLine.
 */
public class StreamManager extends Thread {

    private InputStream stream;
    /**
     * StringBuffer, so appends are synchronized if the buffer is shared between threads.
     */
    private StringBuffer puffer;
    private ProcessListener listener;
    private boolean ausgabe;

    public StreamManager(InputStream stream, StringBuffer puffer, ProcessListener listener, boolean ausgabe) {
        this.stream = stream;
        this.puffer = puffer;
        this.listener = listener;
        this.ausgabe = ausgabe;
    }

    @Override
    public void run() {
        // Decodes as UTF-8 whatever the platform default is. The stream is closed when reading
        // ends.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String zeile;
            // readLine drops the line ending, and '\n' is added back, so "\r\n" becomes "\n" in
            // the buffer.
            while ((zeile = br.readLine()) != null) {
                puffer.append(zeile).append('\n');
                // Without a listener the lines are only buffered.
                if (listener != null) {
                    if (ausgabe) {
                        // The listener runs on this reading thread. While it is busy, no further
                        // lines are read.
                        listener.OutputLine(zeile);
                    } else {
                        listener.ErrorLine(zeile);
                    }
                }
            }
        } catch (IOException ex) {
            // A read error ends this thread. Lines read before it stay in the buffer.
            Logger.Error(ex);
        }
    }
}
