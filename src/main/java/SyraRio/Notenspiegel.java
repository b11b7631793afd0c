/*
 * Counts how often each grade 0 to 5 occurs, either from a database result with a count per grade
 * or by walking a BilderListe. It turns these counts into plain or cumulative percentages. The
 * getNotenString overloads render a range of these percentages as one text line, and PROZENT and
 * KUMMULIERTE_PROZENT choose which table is rendered.
 */
package SyraRio;

import Utils.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * Notenspiegelrechner und Textausgabereglement
 */
public class Notenspiegel {

    public final static int PROZENT = 1;
    public final static int KUMMULIERTE_PROZENT = 2;
    /**
     * The index is the grade, so only grades 0 to 5 are stored, and other values are logged as
     * warnings and dropped.
     */
    private int[] noten = new int[6];

    public Notenspiegel(ResultSet rs) {
        for (int i = 0; i < noten.length; i++) {
            noten[i] = 0;
        }
        try {
            while (rs.next()) {
                // Expects columns "note" and "Anzahl", and a repeated grade overwrites the earlier
                // count instead of adding to it.
                setNote(rs.getInt("note"), rs.getInt("Anzahl")); //wobei Anzahl: number of rows
            }
        } catch (SQLException ex) {
            Logger.ErrorMessage(ex, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("FEHLERHAFTER_SQL-SYNTAX!_BITTE_WHERE-KLAUSEL_KORRIGIEREN."), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("SQL-FEHLER"));
        }
    }

    /**
     * Führt den Notenspiegel neu aus der angezeigten Liste nach den aktuellen Noten aus.
     */
    public Notenspiegel(BilderListe bl) {
        // Eine leere Liste hat keine Noten
        if (bl.istLeer()) {
            return;
        }
        // The walk restarts at index 0 and restores the old position at the end, so the caller's
        // current entry is unchanged.
        int alt_index = bl.getIndex();
        bl.setIndex(0);
        // Grade 0 is never counted here. This loop stops when the index reaches the old position
        // or WeiterMöglich returns false. The do-while then counts the current record and
        // continues while WeiterMöglich returns true.
        while (bl.getIndex() < alt_index) {
            if (bl.getDatensatz().note != 0) {
                incNote(bl.getDatensatz().note);
            }
            if (!bl.WeiterMöglich()) {
                break;
            } //bei nur einem Bild
        }

        do {
            if (bl.getDatensatz().note != 0) {
                incNote(bl.getDatensatz().note);
            }
        } while (bl.WeiterMöglich());
        bl.setIndex(alt_index);
    }

    private void incNote(int n) {
        if (n < 0 || n >= noten.length) {
            Logger.Warning(ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Unzulässige_Note") + " " + n);
        } else {
            noten[n]++;
        }
    }

    private void setNote(int n, int anzahl) {
        if (n < 0 || n >= noten.length) {
            Logger.Warning(ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Unzulässige_Note") + " " + n);
        } else {
            noten[n] = anzahl;
        }
    }

    public float[] Prozent() {
        float[] res = new float[noten.length];
        int summe = 0;
        for (int i = 0; i < noten.length; i++) {
            summe = summe + noten[i];
        }
        // For example, counts {0,1,2,1,0,0} sum to 4 and give {0,25,50,25,0,0}. With no grades the
        // result is all zeros instead of a division by zero.
        if (summe > 0) {
            for (int i = 0; i < noten.length; i++) {
                res[i] = ((float) noten[i] / summe) * 100;
            }
        } else {
            for (int i = 0; i < noten.length; i++) {
                res[i] = 0;
            }
        }
        return res;
        
        
        
        
    }

    public String getNotenString(float[] tabelle) {
        return getNotenString(tabelle, 0, noten.length);
    }

    public String getNotenString(int tabelle) {
        switch (tabelle) {
            case PROZENT:
                return getNotenString(Prozent());
            case KUMMULIERTE_PROZENT:
                return getNotenString(summierteProzent());
            default:
                return "Fehlerhafte Notenspiegelabfrage";
        }
    }

    public String getNotenString(int tabelle, int min_note, int max_note) {
        switch (tabelle) {
            case PROZENT:
                return getNotenString(Prozent(), min_note, max_note);
            case KUMMULIERTE_PROZENT:
                return getNotenString(summierteProzent(), min_note, max_note);
            default:
                return "Fehlerhafte Notenspielabfrage";
        }
    }

    public String getNotenString(float[] tabelle, int min_note, int max_note) {
        String s = new String();
        // max_note is inclusive for callers and made exclusive here, so min 1 and max 3 render
        // grades 1 to 3. The clamps below keep at least one index in range, so the final substring
        // always has a " | " to remove.
        max_note++;
        if (min_note < 0 || min_note > noten.length) {
            min_note = 0;
        }
        if (min_note >= max_note) {
            max_note = min_note + 1;
        }
        if (max_note < 0 || max_note > noten.length) {
            max_note = noten.length;
        }
        if (min_note >= max_note) {
            min_note = noten.length - 1;
        }

        //sonst Programm crashed

        for (int i = min_note; i < max_note; i++) {
            // Values under 1 are written as tenths after "0,", so 0.5 gives "0,5%", while larger
            // values are truncated, so 25.7 gives "25%".
            if (tabelle[i] < 1) {
                s += i + ": 0," + (int) (10f * tabelle[i]) + "% | ";
            } else {
                s += i + ": " + (int) tabelle[i] + "% | ";
            }
        }
        return s.substring(0, s.length() - 3);
    }

    public float[] summierteProzent() {
        float[] res = Prozent();
        // The loop starts at 2, so grade 1 keeps its own share and grade 0 is never added in:
        // {0,25,50,25,0,0} becomes {0,25,75,100,100,100}.
        for (int i = 2; i < noten.length; i++) {
            res[i] = res[i] + res[i - 1];
        }
        return res;
    }

    /**
     * Nüchterner Konstruktur
     */
    public Notenspiegel() {
        for (int i = 0; i < noten.length; i++) {
            noten[i] = 0;
        }
    }
}
