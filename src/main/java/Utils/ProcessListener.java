/*
 * Receives one line of a process's standard output or error.
 */
package Utils;

public interface ProcessListener {
    public void OutputLine(String line);
    public void ErrorLine(String line);
}
