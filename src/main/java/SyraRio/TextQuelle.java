package SyraRio;

import Utils.Logger;
import Utils.TextFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

/*
NamenQuelle die einfach jeden Namen auf eine Liste schreibt
 */
class TextQuelle extends Quelle
{
    //Die aus der Datei geladenen Namen
    private ArrayList<String> namen;
    //The text filename
    private String dateiname;

    /**
     * Constructor, loading the source inside dateiname
     * @param dateiname
     *                  The txt-file to read/write from
     * @throws IOException
     *               Thrown if readings fails
     */
    public TextQuelle(String dateiname) throws IOException
    {
        this.dateiname=dateiname.replaceFirst("file://","");    //File prefix removieren
        Reload();
        if (namen == null)
            throw new IOException(this.dateiname);
    }

    @Override
    public boolean NameInDB(String name)
    {
        boolean res= false;
        for(String n : namen)
        {
            if(n.equals(name))
            {
                res=true;
            }
        }
        return res;
    }

    @Override
    public ArrayList<String> getListe()
    {
        // Rereads the file on every call, so edits made to it outside are seen.
        Reload();
        return namen;
    }

    @Override
    public ArrayList<String> Suche(String name)
    {
        ArrayList<String> res= new ArrayList<>();
        for(String n : namen)
            if(n.contains(name))
            {
                res.add(n);
            }
        return res;
    }

    @Override
    public void addName(String name)
    {
        namen.add(name);

        StringBuilder sb = new StringBuilder();
        // Rewrites the whole file; empty lines, such as the one a trailing newline produces on
        // split, are dropped.
        for(String s : namen)
        {
            if (!s.isEmpty())
                sb.append(s).append("\n");
        }
        try
        {
            TextFile.WriteFile(dateiname, sb.toString());
        }
        catch (Exception ex)
        {
            Logger.ErrorMessage(ex, ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("TextQuelleWriteFehler"), ex.toString());
        }
    }

    @Override
    public void Reload()
    {
        try
        {
            // On a read error, namen keeps its previous content; on the first load it stays null
            // and the constructor throws.
            namen= new ArrayList<>(Arrays.asList(TextFile.ReadFile(dateiname).split("\n")));
        } catch (IOException ex)
        {
            Logger.Error(ex.getLocalizedMessage());
        }
    }
}
