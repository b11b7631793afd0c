package SyraRio;

import Utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Diese Klasse beinhaltet eine Bilderliste mit Indizierierung
 * Sie hat so etwas wie einen ResultSet
 *
 */
public class BilderListe {

    private String where;                     // SQL-Auswahl
    private Datenbank db;                     // Referenz auf Datenbank
    /**
     * Index points into Liste; setIndex keeps it in range, but an empty list still leaves it at 0.
     */
    private ArrayList<Datensatz> Liste = new ArrayList<>();
    private int Index = 0;
    private int Index_gespeichert;            // temporärer Speicher
    private boolean notify_Index = true;      // Soll die Änderungen des Index an die Listener weitergegeben werden ?

    private ArrayList<BilderListeListener> listener = new ArrayList<>();

    /**
     * Konstruktor
     */
    public BilderListe(String where, Datenbank daba) {
       db = daba;
       this.where = where;
       Index = 0;
       Liste.ensureCapacity(1);
    }

    /**
     * Die aktuelle BilderListe wird zur übergebenen BilderListe
     * und die Änderung wird an die BilderListeListener gemeldet
     */
    public void setListe(BilderListe b) {
        // Takes over b's list object itself, so later changes to one list are seen in the other.
        Liste = b.getListe();
        where = b.getWhere();
        Index = b.getIndex();
        NotifyListener();
    }

    public String getWhere() {
        return where ;
    }
    public String getpureWhere() {
        if (where.contains("ORDER")) {
            // Cuts off the ORDER clause and the character before it; e.g. "a=1 ORDER BY x" gives
            // "a=1".
            return where.substring(0,where.indexOf("ORDER")-1);
        } else {
            return where;
        }
    }

    // Verwaltung der Listener
    public ArrayList<BilderListeListener> getListener() {
    	return listener;
    }

    public void addListener(BilderListeListener bll) {
    	listener.add(bll);
    }

    public boolean removeListener(BilderListeListener bll) {
    	return listener.remove(bll);
    }

    /**
     * Meldet ans die Listener, daß sich etwas geändert hat
     */
    public void NotifyListener() {
        for (BilderListeListener b : listener) b.BilderListeChange();
    }

    /**
     * es erfolgt eine Benachrichtigung, daß der Index verändert wurde
     */
     public void NotifyIndexListener() {
         if (notify_Index) {
             for (BilderListeListener b : listener) b.BilderListeIndexChange(Index);
         }
     }

    /**
     * Fertige aus einem String eine BilderListe an
     * Es fehlen jedoch noch die 'CommonData' !
     */
    public BilderListe(Datenbank d, String s) {
        db = d;
        // Records are split on "========" and made with the list's database; the empty text before
        // exiftool's first separator gives none. where stays null, so getWhere and getpureWhere
        // need it set first.
        for (String block: s.split("========")) if (!block.trim().isEmpty()) Liste.add(new Datensatz(db,block));
    }

    /**
     * Diese Funktionen dienen dazu, um manuelle Indexveränderungen vor der
     * globalen Verteilung zuverbergen.
     */
    public void StarteTempIndex() {
       // Only one level can be saved: a second StarteTempIndex overwrites the stored index.
       Index_gespeichert = Index;
       notify_Index = false;
    }
    public void StopTempIndex() {
       // Restores the saved index without notifying listeners.
       Index = Index_gespeichert;
       notify_Index = true;
    }

    /*** Verwaltung der Liste ***/

    /**
     * Gib die Liste zurück
     */
    public ArrayList<Datensatz> getListe() {
        return Liste;
    }

    /**
     * Füge Datei zur Liste hinzu
     */
    public void Hinzufügen(Datensatz d) {
        Liste.add(d);
    }

    /**
     * Liefere eine kopie der Liste
     */
    @Override
    public BilderListe clone() {
        BilderListe bl = new BilderListe(where, db);
        // Each record is cloned, so the copy can be changed without touching this list.
        for (int i = 0; i < Liste.size(); i++) bl.Hinzufügen(Liste.get(i).clone());
        bl.setIndex(Index);
        return bl;
    }

    /**
     * Liefere einen Datensatz zurück
     * @return aktuelles Element
     */
    public Datensatz getDatensatz() throws ArrayIndexOutOfBoundsException {

        return Liste.get(Index);
    }

    /**
     * Speichert Datensatz in der Datenbank
     */
    public void setDatensatz(Datensatz d) {
        Liste.set(Index, d);
        db.setDatensatz(d, false);
    }

    /**
     * Einen Schritt zurück
     */
    public boolean Zurück() {
        if (Index > 0) Index--;
        // Returns whether a further step back is still possible, not whether this call moved.
        return (Index > 0);
    }

    /**
     * Einen Schritt vor
     */
    public boolean Weiter() {
        if (Index < Liste.size()-1) Index ++;
        // Returns whether another step forward is possible; on the last element the index stays
        // put and false is returned.
        return (Index < Liste.size()-1);

    }

    /**
     * Geht einen Schritt weiter, falls das möglich ist
     * @return ob ein Schritt weiter gegangen wurde
     */
    public boolean WeiterMöglich() {
        if (Index < Liste.size()-1) {
            Index++;
            return true;
        }
        else return false;
    }

    /**
     * Ermittle den Index zurück
     */
    public int getIndex() {
        return Index;
    }

    /**
     * Liefere Wahrheitswert zurück, ob des das Ende der Liste ist
     */
    public boolean isEnde() {
       return Index == Liste.size()-1;
    }

    /**
     * Setzt des Indikator auf einen gegebenen Index
     * @param idx: das entsrechende Element
     */
    public void setIndex(int idx) {
        // Values outside the list are ignored silently, leaving the index as it was.
        if (( 0 <= idx) && (idx < Liste.size())) Index = idx;
    }

    /**
     * Setzt des Indikator auf einen gegebenen Filename
     * @param name: Name des Elements
     */
    public void setIndex(String name) {
        for (int i = 0; i < Liste.size(); i++) {
            // Matches by substring, so the first name containing name wins; with no match the
            // index stays the same.
            if (Liste.get(i).name.contains(name)) {
                Index = i;
                break;
            } ;
        }
    }

    /**
     * Ermittle die Länge der Liste zurück
     */
    public int getLänge() {
        return Liste.size();
    }

    /**
     * Liefere eine Teilliste Listezurück
     * @param anzahl: gewünschten Elemente
     * @return entsprechender Teil der Liste als Array
     */
    public ArrayList<Datensatz> getVorschauListe(int anzahl) {

        ArrayList<Datensatz> erg = new ArrayList<>();
        // Returns anzahl/2 entries on each side of Index plus Index itself, padding with empty
        // records beyond the edges; e.g. anzahl 5 at Index 0 gives two empty entries, then
        // elements 0 to 2.
        for (int i = Index - anzahl / 2; i <= Index + anzahl / 2; i++)
             if ((i >= 0) && (i < Liste.size())) erg.add(Liste.get(i));
             else erg.add(new Datensatz());

        return erg;
    }

    /**
     * Löscht das angewählte Bild aus der Datenbank sofort !!!
     */
    public boolean DatensatzLoeschen() {
        int löschen = JOptionPane.showConfirmDialog(null, ResourceBundle.getBundle("SyraRio/DatensatzBundle").getString("AUCH_DATEI_LOESCHEN"));
        // NO removes only the database entry; YES also deletes the file first; a closed dialog
        // deletes nothing, like CANCEL.
        if (löschen == JOptionPane.CANCEL_OPTION || löschen == JOptionPane.CLOSED_OPTION) return false;
        if (löschen == JOptionPane.YES_OPTION && !Liste.isEmpty()) {
            File datei = new File(getDatensatz().pfad + getDatensatz().name);
            if (!datei.delete()) Logger.ErrorMessage(ResourceBundle.getBundle("SyraRio/DatensatzBundle").getString("DATEI_KONNTE_NICHT_GELOESCHT_WERDEN") +" " + getDatensatz().pfad + getDatensatz().name, 
                ResourceBundle.getBundle("SyraRio/DatensatzBundle").getString("FEHLER_BEIM_LOESCHEN"));
        }
        try {
            db.DatensatzLoeschen(getDatensatz());
            Liste.remove(Index);
            // After removing the last element the index moves back by one; an empty list leaves it
            // at -1.
            if (Index >= Liste.size()) Index = Liste.size() - 1;
        } catch (IndexOutOfBoundsException ex) {
            // An empty list raises the exception in getDatensatz, so nothing is deleted, yet
            // listeners are still notified and true is returned.
            Logger.Debug("Liste war schon leer, kann keinen Datensatz löschen. List already empty, can't delete data record.");
        }
        NotifyListener();
        return true;
    }

    /**
     * Speichert die Liste in der Datenbank
     */
    public void ListeSpeichern() {
		for (int i = 0; i < Liste.size(); i++) db.setDatensatz(Liste.get(i), false);
	}

    /**
     * Export der Liste in ein speicherfähiges Format
     *  @param vor File-Pfad davor
     *  @param nach File-Pfad danach
     */
    public String Export(String vor, String nach) {
        String res = new String();
        for (int i = 0; i < Liste.size(); i++)
            res += vor + Liste.get(i).pfad + Liste.get(i).name + nach+"\n";
        if (res.isEmpty()) return res;
        // Drops the final line break so the lines are joined only by separators.
        return res.substring(0, res.length()-1);
    }

    /**
     * Sagt, ob die Liste leer ist
     * @return Wahrheitswert
     */
    public boolean istLeer() {
        return getLänge() == 0;
    }

    /**
     * für internen Gebrauch: Lieferat die Datenbankreferenz zurück
     */
    private Datenbank getDatenbank() {
        return db;
    }


}
