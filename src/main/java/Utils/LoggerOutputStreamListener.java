/*
 * Callback for a complete output line that matched its registered pattern.
 */
package Utils;

public interface LoggerOutputStreamListener {

    public abstract void LoggerOutputStreamNachricht(String m);
}
