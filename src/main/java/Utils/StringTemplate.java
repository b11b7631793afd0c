package Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * In diesem Template werden eine oder mehere StringParser konfiguriert
 * und Werte zugewiesen.
 */
public class StringTemplate
{
    private ArrayList<String> variables = new ArrayList<String>();
    private ArrayList<String> values = new ArrayList<String>();

    /**
     * Ein gelesener Parser wird dem Template hinzugefügt
     * eine doppelte Variablennamensvergabe dazu führt zu
     * einer Exception
     */
    public void addParser (StringParser sp) throws Exception
    {
        ArrayList<String> var = sp.getVariables();
        ArrayList<String> val = sp.getValues();

        for (int i = 0; i<var.size(); i++)
        {
            for (String v : variables.toArray(new String[0]))
            {
                if (v.equals(var.get(i)))
                    throw new Exception(v+" schon vorhanden.");
            }

            variables.add(var.get(i));
            values.add(val.get(i));
        }
    }

    /**
     * Alle Variablen werden in der übergebenen Vorlage ersetzt
     * und der resultierende String wird zurückgeliefert
     */
    public String fillIn (String pattern)
    {
        String res = pattern;

        for (int i=0; i<variables.size(); i++)
        {
            res = res.replaceAll(variables.get(i), Matcher.quoteReplacement(values.get(i)));
        }

        //Nicht definierte Variablen löschen
        return res.replaceAll("%\\w", "");
    }
}
