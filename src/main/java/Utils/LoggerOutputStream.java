/*
 * Collects written bytes into a line buffer and acts on each complete line. When a '\n' arrives,
 * the line is offered to every registered listener whose regular expression matches the whole
 * buffer. If none matches, it is filed in Logger by its shape. Each byte is cast to a char on its
 * own, so multi-byte characters arrive as separate chars.
 */
package Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class LoggerOutputStream extends OutputStream {

    /**
     * Holds the current partial line, including its trailing '\n' once complete.
     */
    public String puffer = new String();

    /**
     * Parallel to listener: the pattern at index i belongs to the listener at index i.
     */
    private ArrayList<String> registrierte_nachrichten = new ArrayList<String>();
    private ArrayList<LoggerOutputStreamListener> listener = new ArrayList<LoggerOutputStreamListener>();

    public void addListener(LoggerOutputStreamListener listener, String nachricht) {
        this.registrierte_nachrichten.add(nachricht);
        this.listener.add(listener);
    }

    public boolean removeListener(LoggerOutputStreamListener listener) {
        // Nachricht und Listener liegen am selben Index und werden gemeinsam entfernt
        int index = this.listener.indexOf(listener);
        if (index < 0) {
            return false;
        }
        this.registrierte_nachrichten.remove(index);
        this.listener.remove(index);
        return true;
    }

    @Override
    public void write(int b) throws IOException {
        char l = (char) b;
        this.puffer += l;

        boolean reg = false;
        if (l == '\n') {
            for (int i = 0; i < this.registrierte_nachrichten.size(); i++) {
                // matches needs the whole line, newline included, and '.' does not match '\n' by
                // default: "foo.*" fails on "foo\n", "foo.*\n" succeeds.
                if (this.puffer.matches(this.registrierte_nachrichten.get(i))) {
                    this.listener.get(i).LoggerOutputStreamNachricht(this.puffer);
                    // All matching listeners are called, not only the first.
                    reg = true;
                }
            }
            if (reg) {
                //Puffer wurde verarbeitet!
                this.puffer = new String();
            } else {
                // Unclaimed lines: thread exception headers become errors, "\tat " frames become
                // debug text, and anything else an error with its newline kept.
                if (this.puffer.startsWith("Exception in thread")) {
                    Logger.Error(this.puffer.trim());
                    Logger.Debug("Stack trace for " + this.puffer.trim());
                } else if (this.puffer.startsWith("\tat ")) {
                    Logger.Debug(this.puffer.trim());
                } else {
                    Logger.Error(this.puffer);
                }
                this.puffer = new String();
            }
        }
    }
}
