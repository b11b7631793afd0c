package Utils;

import java.util.ArrayList;

/**
 * Builds a command line from the program name plus added parameters and runs it with Runtime.exec.
 */
public class ProcessManager
{
    public StringBuffer error_buffer, output_buffer;
    private ProcessListener listener;
    private ArrayList<String> param =new ArrayList<String>();
    private Process proc;
    private boolean has_started;
    
    /**
     * The program always sits at index 0 of param, so parameter indexes start at 1.
     */
    public ProcessManager (String prog)
    {
        //Programm hinzufügen
        param.add(prog);
        
        // Initialisierung -> Prozess hat noch nicht gestartet
        has_started = false;
    }
    
    public void addParam (String p)
    {
        param.add(p);
    }
    
    /**
     * index 0 replaces the program itself.
     */
    public void setParam (int index, String p)
    {
        param.set(index, p);
    }
    
    public int getNumParam ()
    {
        return param.size();
    }
    
    public void addListener (ProcessListener l)
    {
        listener=l;
    }
    
    /**
     * Throws IllegalThreadStateException while the process is still running, and fails if Execute
     * never started one.
     */
    public int getExitValue () throws IllegalThreadStateException
    {
        return proc.exitValue();
    }
    
    /**
     * A still-running earlier process is only reported in a dialog; a new process is started
     * anyway and replaces proc.
     */
    public void Execute (boolean wait)
    {
        //Prüfe, ob vorherige Programmausführung noch nicht abgeschlossen war
        if (has_started)
            try
            {
                proc.exitValue();
            }
            catch (IllegalThreadStateException ex)
            {
                Logger.ErrorMessage (ex, "Process still running", "ProcessManager.Execute");
            }

        try
        {
            // Prozess starten
            Runtime rt = Runtime.getRuntime();
            // On every system the program itself is started with the argument list, without the
            // command shell, which would interpret the parameters; the quoted command line built
            // here only appears in the debug log.
            StringBuilder befehl = new StringBuilder(param.get(0));
            for (int i = 1; i < param.size(); i++)
                befehl.append ( " \"" + param.get(i) + "\"");
            Logger.Debug (befehl.toString());
            proc = rt.exec(param.toArray(new String[param.size()]));

            // Prozess überwachen
            has_started = true;
            // Each run gets new buffers, so earlier output is dropped from these fields.
            output_buffer = new StringBuffer ();
            error_buffer = new StringBuffer ();
            // The boolean tells the stream reader whether it reads standard output (true) or
            // standard error (false).
            StreamManager outputStream = new StreamManager(proc.getInputStream(), output_buffer, listener, true );
            StreamManager errorStream = new StreamManager(proc.getErrorStream() , error_buffer, listener, false );

            // Nachrichten-Ausgabe starten
            outputStream.start();
            errorStream.start();

            // Auf Beendigung warten, wenn notigt
            if (wait)
            {
                // Blockiere den Thread, bis der Prozess beendet und seine Ausgabe gelesen ist;
                // nicht auf den Fehlerkanal, dessen Listener einen Dialog zeigen kann
                proc.waitFor();
                outputStream.join();
            }
        }
        // Alles Exceptions!
        catch (Throwable t)
        {
            // loggen
            Logger.ErrorMessage(t.toString(), "ProcessManager.Execute");
        }
    }
}
