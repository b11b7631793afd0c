package Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Man kann ein Parser für einen bestimmte Format anlegen
 * darauf einen String übergeben.
 * Der Parser stellt fest, ob der String passt und liest die Variablen aus.
 */
public class StringParser
{
    private boolean read = false;
    private ArrayList<String> variables = new ArrayList<String>();
    private ArrayList<String> values = new ArrayList<String>();
    private ArrayList<String> text = new ArrayList<String>();

    /**
     * Es wird ein Parser angelegt, der zwischen den Variablennamen
     * den angegebenen Text beachtet (Variablennamen starten immer mit dem
     * angegebenen escape char).
     *
     * Wird mehrfach dieselbe Variable im String gefüllt, wird eine Exception geworfen.
     */
    public StringParser (String format, char escape) throws Exception
    {
        // Splits the format around variables, so text always has one more entry than variables.
        // For example, "a%xb%yc" gives variables [%x, %y] and text [a, b, c].
        int pos = 0;
        // A variable is the escape char followed by exactly one word character. The escape char is
        // placed into the regex as-is.
        Pattern p = Pattern.compile ( escape + "\\w");
        Matcher m = p.matcher(format);

        while (m.find())
        {
            //Variablenname holen
            String varname = m.group();

            //Prüfe auf bereits vorhandene Variable gleichen Namens
            for (String v: variables.toArray(new String[0]))
                if (varname.equals(v))
                    throw new Exception(varname+" mehrfach vorhanden!");

            variables.add(varname);
            text.add(format.substring(pos,m.start()));
            pos = m.end();
        }

        text.add(format.substring(pos));
    }

    /**
     * Alle Variablen im Format werden mithilfe eines % erkennannt.
     * Wird mehrfach dieselbe Variable im String gefüllt, wird eine Exception geworfen.
     */
    public StringParser (String format) throws Exception
    {
        this (format, '%');
    }

    /**
     * Gebe für Tests die Variablennamen und ihre Werte aus.
     */
    public void printValues ()
    {
        for (int i=0;i<variables.size();i++)
            Logger.Debug(variables.get(i)+"="+values.get(i));
    }

    /**
     * Es wird ein String übergeben, aus dem die Parameterwerte ausgelesen werden.
     * Bei einem Formatfehler wird eine Exception geworfen.
     *
     * @throws NumberFormatException
     */
    public void readValues(String input) throws NumberFormatException
    {
        // Each value runs up to the first occurrence of the following text after it.
        int pos = 0;
        int pos2 = 0;
        values.clear();

        if(!input.startsWith(text.get(0)))
            throw new NumberFormatException(text.get(0)+" nicht in "+input);

        for (int i=0;i<variables.size();i++)
        {
            pos = pos + text.get(i).length();
            // For example, with "a%xb%yc" and input "a12b3c", %x becomes "12" and %y becomes "3".
            pos2 = input.indexOf(text.get(i+1),pos);
            if (pos2<0)
                throw new NumberFormatException(text.get(i+1)+" nicht in "+input);
            values.add(input.substring(pos,pos2));
            pos = pos2;
        }

        if (text.get(text.size()-1).length() > 0)
        {
            // The trailing text must end the input exactly; the lastIndexOf check and the length
            // check together ensure this.
            if (input.lastIndexOf(text.get(text.size()-1)) != pos || input.length() - pos != text.get(text.size()-1).length())
                throw new NumberFormatException(text.get(text.size()-1)+" nicht in "+input);
        }
        else
            values.set(values.size()-1, input.substring(pos2));

        read = true;
    }

    /**
     * Die übergebene Eingabe wird mit den gelesenen Variablenwerten gefüllt
     * und als String zurückgeliefert. (Wenn keine Daten gelesen wurden, wird
     * der Eingabewert unverändert zurückgegeben.
     */
    public String fillIn (String pattern)
    {
        // Without a successful readValues, the pattern is returned unchanged.
        if (!read) return pattern;
        String res = pattern;

        for (int i=0;i<variables.size();i++)
        {
            // Variable names are used as regexes; quoteReplacement keeps any '$' and '\' in the
            // values literal.
            res = res.replaceAll(variables.get(i), Matcher.quoteReplacement(values.get(i)));
        }

        return res;
    }

    /**
     * Liefere eine Liste mit allen Variablennamen
     */
    public ArrayList<String> getVariables ()
    {
        return variables;
    }

    /**
     * Liefere eine Liste mit allen Variablenwerten,
     * die aus einem String ausgelesen wurden
     */
    public ArrayList<String> getValues ()
    {
        return values;
    }
}
