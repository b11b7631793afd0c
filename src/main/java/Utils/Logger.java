/*
 * Keeps three static, process-wide message lists for errors, warnings and debug text, plus a list
 * of listeners. Every method that records a message adds it to one list and then calls changed(),
 * so each registered LoggerListener is told at once, on the caller's thread. Getters hand out the
 * live lists, and ArrayToString turns one of them into display text.
 */
package Utils;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class Logger {

    private static ArrayList<String> error = new ArrayList<String>();
    private static ArrayList<String> warning = new ArrayList<String>();
    private static ArrayList<String> debug = new ArrayList<String>();
    private static ArrayList<LoggerListener> listener = new ArrayList<LoggerListener>();

    public static void Error(String text) {
        error.add(text);
        changed();
    }

    /**
     * The stack trace goes to standard error; only the localized message is stored.
     */
    public static void Error(Exception ex) {
        ex.printStackTrace();
        error.add(ex.getLocalizedMessage());
        changed();
    }

    public static void ErrorMessage(String text, String title) {
        error.add(text);
        changed();
        // The dialog is modal and shown after the listeners were notified, so they see the entry
        // before the call blocks.
        JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void ErrorMessage(Exception ex, String text, String title) {
        error.add(text);
        changed();
        JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns the list itself, so later messages show up in it and changes by the caller affect
     * the log.
     */
    public static ArrayList<String> getError() {
        return error;
    }

    public static void Warning(String text) {
        warning.add(text);
        changed();
    }

    public static ArrayList<String> getWarning() {
        return warning;
    }

    public static void Debug(String text) {
        debug.add(text);
        changed();
    }

    public static void Debug(Exception ex) {
        debug.add(ex.getLocalizedMessage());
        changed();
    }

    public static ArrayList<String> getDebug() {
        return debug;
    }

    /**
     * Listeners run in the order they were added.
     */
    private static void changed() {
        for (LoggerListener l : listener) {
            l.LoggerChanged();
        }
    }

    public static void addListener(LoggerListener l) {
        listener.add(l);
    }

    /**
     * Entries are joined with newlines and trim drops the final one: ["a","b"] gives "a\nb", an
     * empty list gives "".
     */
    public static String ArrayToString(ArrayList<String> v) {
        String res = "";
        for (String s : v) {
            res += s + "\n";
        }
        return res.trim();
    }
}
