/*
 * Combines a main name source, chosen from the scheme of a configured address string, with a
 * temporary source held only by this object. Lookups, lists and searches consult both, the
 * temporary one first. The constructor ensures a source always exists, falling back to the base
 * Quelle that accepts every name.
 */
package SyraRio;

import Utils.Logger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Verwaltet die Namensquelle und eine temporäre Namensliste.
 */
public class NamenDB {

    private Quelle quelle;
    private Quelle temp_quelle = new TempQuelle();

    public NamenDB(String s) {
        try {
            String protokoll = s.substring(0, s.indexOf("//"));
            if (protokoll.equals("jdbc:mysql:")) {
                try {
                    quelle = new MySQLQuelle(s);
                } catch (SQLException ex) {
                    Logger.ErrorMessage(ex, ex.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("KONNTE_NICHT_MIT_MYSQL-NAMENSDATENBANK_VERBINDEN"));
                }
            } else if (protokoll.equals("file:")) {
                try {
                    quelle = new TextQuelle(s);
                } catch (IOException ex) {
                    Logger.ErrorMessage(ex, ex.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("KONNTE_NAMENSDATEI_NICHT_ÖFFNEN"));
                }
            } else if (protokoll.equals("null:")) {
                quelle = new Quelle();
            }
        } catch (Exception ex) {
            Logger.Error(ex);
        } finally {
            // Reached on every path. An unknown scheme or a failed connection leaves quelle null,
            // so the error is shown and the accepting base source replaces it.
            if (quelle == null) {
                Logger.ErrorMessage(ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("ES_KONNTE_KEINE_NAMENSDATENBANK_EINGERICHTET_WERDEN._MÖGLICHERWEISE_WURDE_EIN_UNZULÄSSIGES_PROTOKOLL_FÜR_DIE_ADRESSDATENBANK_ANGEGEBEN,_BITTE_ÜBERPRÜFEN_SIE_DIE_KONFIGURATION."),
                        ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("FEHLER_MIT_DER_NAMENSDATENBANK"));
                quelle = new Quelle();
            }
        }
    }

    public void NamenInDBPrüfen(ArrayList<String> namen) {
        // Skipped entirely unless the "namenueberpruefen" setting is true.
        if (!Konfiguration.getBoolean("namenueberpruefen")) {
            return;
        }
        for (String name : namen) {
            // Empty names are ignored. A name triggers a dialog only when neither source knows it,
            // and the temporary source is asked only after the main one says no.
            if (!name.isEmpty() && !quelle.NameInDB(name) && !temp_quelle.NameInDB(name)) {
                JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("DER_NAME") + " '" + name + "' " + ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("EXISTIERT_NICHT_IN_DER_ADRESSDATENBANK"));
            }
        }
    }

    public ArrayList<String> getListe() {
        ArrayList<String> res = new ArrayList<>();
        // Temporary names come first, followed by those of the main source, and duplicates across
        // the two are kept.
        res.addAll(temp_quelle.getListe());
        res.addAll(quelle.getListe());
        return res;
    }

    public ArrayList<String> Suche(String name) {
        ArrayList<String> res = new ArrayList<>();
        res.addAll(temp_quelle.Suche(name));
        res.addAll(quelle.Suche(name));
        return res;
    }

    public void Reload() {
    }

    /*
     * Fügt den Namen zur temporären Liste hinzu.
     */
    public void AddTempName(String name) {
        temp_quelle.addName(name);
        Logger.Debug("Der Name " + name + " wurde zur temporären Liste ergänzt.");
    }

    public void AddName(String name) {
        // Goes to the main source only, so with the base Quelle the call has no effect.
        quelle.addName(name);
    }
}
