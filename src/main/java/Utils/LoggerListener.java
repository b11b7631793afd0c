/*
 * Callback that Logger calls after every newly recorded message.
 */
package Utils;

public interface LoggerListener {

    public abstract void LoggerChanged();
}
