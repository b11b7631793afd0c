/*
 * Wraps a MySQL connection for a picture catalogue kept in the tables `bilder`, `probleme` and
 * `fotograph`, together with a name store (NamenDB). The constructor calls Init, which reads the
 * URL, user and password from Konfiguration and opens the connection held in cmysql; every
 * instance method that queries creates a fresh Statement on that one connection. A search runs
 * Suche, then parseSQL, then executeQuery, builds one Datensatz per row into a BilderListe, and
 * finally hands the list to the registered Aktualisieren callback. Writes go through setDatensatz,
 * which first passes the persons to the name store. The static Installation method creates the
 * database and the three tables, using its own short-lived connections.
 */
package SyraRio;

import Utils.Logger;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Driver;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Each instance owns one open connection and one name store, which Init replaces whenever it is
 * called again.
 */
public class Datenbank {
    private Driver dmysql;
    /**
     * This is the connection opened in Init, and all instance queries and updates run on it.
     */
    private Connection cmysql;
    private Connection amysql;
    /**
     * This name store is rebuilt from the configured "namendb" source by Init and by ReloadNamen.
     */
    private NamenDB namen;
    private Properties login = new Properties();
    /**
     * DatensatzAnlegen writes this marker into the `flag` column of a freshly inserted placeholder
     * row. It then finds that row's id by selecting on the marker and takes the first row
     * returned.
     */
    public static final String NEUER_DATENSATZ_FLAG = "leer";
    /**
     * This is an optional view callback. When it is non-null, Suche passes every result list to
     * it, including the lists of searches that failed.
     */
    private Aktualisieren Suche_Aktualisieren;

    public Datenbank() throws SQLException {
        Init();
    }

    /**
     * Calling this again reconnects and reloads the names, because the driver, the connection and
     * the name store are all replaced.
     */
    public void Init() throws SQLException{
        Logger.Debug(ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("NEUES_DATENBANKOBJEKT_(") + Konfiguration.getEigenschaft("dbname") + ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString(")_WIRD_ANGELEGT."));
        this.login.put("user", Konfiguration.getEigenschaft("dbuser"));
        this.login.put("password", Konfiguration.getEigenschaft("dbpasswd"));
        this.dmysql = new Driver ();
        // Under the JDBC contract, connect returns null when the driver does not accept the URL,
        // so cmysql could be null here.
        this.cmysql = (Connection) dmysql.connect(Konfiguration.getEigenschaft("dbname"), this.login);
        this.namen = new NamenDB(Konfiguration.getEigenschaft("namendb"));
    }

    /**
     * Registers the view that Suche refreshes after each search, and passing null switches the
     * refresh off.
     */
    public void SetSucheAktualisieren(Aktualisieren Aktualisieren){
        this.Suche_Aktualisieren = Aktualisieren;
    }

    /**
     * Rebuilds the name store from the configured source without touching the database connection.
     */
    public void ReloadNamen(){
        this.namen = new NamenDB(Konfiguration.getEigenschaft("namendb"));
    }

    /**
     * Verdoppelt jedes ' in String s
     * @param s Zu behandelnder String
     * @return Behandelter String
     */
    public static String encode (String s){
        // Doubling turns a quote into an SQL literal quote: O'Brien becomes O''Brien.
        // getStandardEinträge, getKameraBeschreibung and NameInDB use it before embedding a value
        // in quotes.
        return s.replace("'", "''");
    }

    /**
     * Behandelt einen String korrekt so dass er zur WHERE-Klausel passt
     * String muss auf ' beginnen und enden
     * darf kein ' enthalten
     *
     * @param s SQL
     * @param korrektslash Ob nicht-korrekte \ "korrektiert" werden sollen
     * @return s wenn korrekt
     * @throws IllegalArgumentException Wenn String nicht zur Bearbeitung freigegeben
     */
    private String parseSQL(String s, boolean korrektslash) throws IllegalArgumentException {
        // The match must cover the whole string, so a statement on another table or without WHERE
        // is rejected before any condition is inspected. Because . does not match line breaks, a
        // multi-line clause is also rejected.
        if(!s.matches("SELECT \\* FROM `bilder` WHERE .*")){
            throw new IllegalArgumentException(s+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("IS_NO_STANDARD_SELECT"));
        }
        // Anything from ORDER onward is excluded from the checks. Without ORDER, the conditions
        // run to the end of the string.
        int oi = s.indexOf("ORDER") < 0 ? s.length() : s.indexOf("ORDER");
        int wi = s.indexOf("WHERE");
        // Adding 5 skips the word WHERE itself. For "SELECT * FROM `bilder` WHERE `note` >= 3", w
        // becomes "`note` >= 3".
        String w = s.substring(wi+5, oi).trim();
        // Parentheses are dropped so that grouped conditions are split and checked the same way as
        // flat ones.
        w = w.replace("(", "").replace(")", "");
        // The nested splits break the clause at the whole words AND, OR and XOR, leaving single
        // comparisons. Each comparison must then pass the checks below.
        for (String wand : w.split("\\bAND\\b")){
            for (String wor : wand.split("\\bOR\\b")){
                for (String where: wor.split("\\bXOR\\b")){
                    where = where.trim().replaceAll("  ", " ").replaceAll("  ", " ").replaceAll("  ", " ");
                    // A bare 1, as in "WHERE 1", is accepted without further checks.
                    if(where.trim().equals("1")){
                        continue;
                    }
                    // The limit of 3 keeps any spaces inside the value. For "`name` LIKE 'a b'",
                    // the parts are `name`, LIKE and 'a b'.
                    String[] wherearray = where.split(" ", 3);
                    if (!(wherearray.length == 3)){
                        throw new IllegalArgumentException(s+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("ILLEGAL_WHERE_CLAUSE_*")+wherearray.toString()+"*");
                    }
                    // The field must be backquoted and consist only of lowercase letters and
                    // underscores. `ort_allgemein` passes, while `Name` or a field containing
                    // digits throws.
                    if (!wherearray[0].matches("`[a-z_]*`")){
                        throw new IllegalArgumentException(s+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("ILLEGAL_FIELD_NAME_*")+wherearray[0]+"*");
                    }
                    // For text comparisons, the value must be a single quoted literal whose inner
                    // quotes are all doubled.
                    if (wherearray[1].equals("LIKE") || wherearray[1].equals("REGEXP")){
                        if (!wherearray[2].startsWith("'") || !wherearray[2].endsWith("'")){
                            throw new IllegalArgumentException(s+" *"+wherearray[2]+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("*_HAS_TO_START_AND_END_WITH_*'*"));
                        }
                        // The outer quotes are stripped. Doubled quotes and doubled backslashes
                        // are then replaced by a dot, so they do not count as lone ones:
                        // 'O''Brien' is checked as O.Brien and passes.
                        String sub = wherearray[2].substring(1,wherearray[2].length()-1);
                        sub = sub.replace("''", ".").replace("\\\\", ".");
                        if (sub.contains("'")){
                            throw new IllegalArgumentException(s+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("CONTAINS_SINGLE_*'*"));
                        }
                        // Only the first remaining backslash is examined, and it is accepted when
                        // it is followed by n or r.
                        if (sub.contains("\\")){
                            if (!sub.startsWith("n", sub.indexOf("\\")+1) && !sub.startsWith("r", sub.indexOf("\\")+1)){
                                if(korrektslash){
                                    // Each backslash in the value becomes four in s. MySQL's
                                    // string literal halves them to two, and LIKE halves them
                                    // again to one, so C:\bilder ends up matching a literal
                                    // backslash.
                                    s = s.replace(sub, sub.replace("\\", "\\\\\\\\"));
                                    Logger.Debug(ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("S_CHANGED,_NEW_S=")+s);
                                }else{
                                    Logger.Debug(s+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("_CONTAINS_SINGLE_backslash"));
                                }
                            }
                        }
                    }else if (wherearray[1].matches("[=<>]") || wherearray[1].matches("<=") || wherearray[1].matches(">=")){
                        if (!wherearray[2].matches("[0-9]*")){
                            throw new IllegalArgumentException(s+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("WITH")+" "+wherearray[1]+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("ONLY_NUMBERS_ALLOWED"));
                        }
                    }else{
                        // Any other operator, such as != or NOT, is refused.
                        throw new IllegalArgumentException(s+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("ILLEGAL_COMPARISON_*")+wherearray[1]+"*");
                    }
                }
            }
        }
        // The return value may differ from the input when backslashes were rewritten, so callers
        // must run the returned string rather than their own.
        return s;
    }

    /**
     * Rejects any semicolon, even one inside a quoted value, and then applies the same
     * whole-string SELECT pattern as parseSQL.
     */
    private String checkSyntax(String s) throws IllegalArgumentException {
        if (s.contains(";")){
            throw new IllegalArgumentException(s + " " + ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("_CONTAINS_MORE_THAN_ONE_SQL-STATEMENT_(;)"));
        }
        if(!s.matches("SELECT \\* FROM `bilder` WHERE .*")){
            throw new IllegalArgumentException(s+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("IS_NO_STANDARD_SELECT"));
        }
        return s;
    }

    /**
     * Liefert einen bestimmten Datensatz zurück
     *
     * @param id	ID des Datensatzes, der geliefert werden soll
     * @return	der Datensatz mit der gewünschten ID
     */
    public Datensatz getDatensatz (int id){
        // The method returns null when any SQLException occurs, so callers must check for null.
        // The result of rs.next() is not checked before the row is read.
        ResultSet rs;
        try {
            Statement s = this.cmysql.createStatement();
            rs = s.executeQuery("SELECT * FROM `bilder` WHERE `id` ="+String.valueOf(id));
            rs.next();
            return new Datensatz(rs);
        } catch (SQLException ex) {
            Logger.Error(ex);
            return null;
        }
    }

    /**
     * Liefert alle Bilderdaten, die in where enthalten sind
     *
     * @param  where	Where-Klausel einer SQL-Anfrage an die Tabelle bilder
     * @return	alle Bilderdaten, die in Where enthalten sind
     */
    public BilderListe Suche(String where){
        // The list is created before the query, so a (possibly empty) list that carries the clause
        // is returned even when the search fails.
        BilderListe bl = new BilderListe(where, this);
        ResultSet rs;
        try {
            Statement s = this.cmysql.createStatement();
            try {
                // This first call only logs a rejection. The call on the next line then throws the
                // same IllegalArgumentException, which skips the query and reaches the
                // syntax-error dialog below.
                parseSQL("SELECT * FROM `bilder` WHERE "+where, true);
            } catch (IllegalArgumentException ex) {
                Logger.Error(ex);
            }
            Logger.Debug("SQLQUERY true: "+parseSQL("SELECT * FROM `bilder` WHERE "+where, true));
            Logger.Debug("SQLQUERY false: SELECT * FROM `bilder` WHERE "+where);
            // The validated and possibly rewritten statement is executed, not the raw clause.
            rs = s.executeQuery(parseSQL("SELECT * FROM `bilder` WHERE "+where,true));
            while (rs.next()){
                Datensatz d = new Datensatz(rs);
                // Each record gets a back-reference to this database object.
                d.db = this;
                bl.Hinzufügen(d);
            }
        } catch (SQLException ex) {
            Logger.Debug("Fehler bei SELECT * FROM `bilder` WHERE "+where);
            Logger.ErrorMessage(ex.getMessage(), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Fehler_in_Datenbanksuche"));
        } catch (IllegalArgumentException ex) {
           Logger.ErrorMessage(ex.getMessage(), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Syntaxfehler_in_der_Suche"));
        }
        // The callback runs after both successful and failed searches, so the view always shows
        // the returned list.
        if (Suche_Aktualisieren!=null){
            Suche_Aktualisieren.AnsichtAktualisieren(bl);
        }
        return bl;
    }

    /**
     * BilderListe neu laden
     * @param bl
     */
    public void ReloadBilderListe(BilderListe bl){
        // The stored clause is run again through Suche, which also triggers the view callback
        // before the list is replaced.
        bl.setListe(this.Suche(bl.getWhere()));
    }

    /**
     * Writes every column of the rows with `id` up to 130 to the debug log, one value per call. A
     * newline follows the last column of each row.
     */
    public void test(){
        ResultSet rs; int i = 0; int z = 0;
        String sql = "SELECT * FROM `bilder` WHERE `id` <= 130";
        try {
            Statement s = this.cmysql.createStatement();
            // execute returns true only when the statement produced a result set.
            if (s.execute(sql)){
                rs = s.getResultSet();
                z = rs.getMetaData().getColumnCount();
                while(rs.next()){
                    for(i=1; i<=z; i++){
                        if (i!=z){
                            Logger.Debug(rs.getString(i)+", ");
                        }else{
                            Logger.Debug(rs.getString(i)+"\n");
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.Error(ex);
        }
    }

    /**
     * Schreibt den übergebenen Datensatz in die Datenbank.
     *
     * @param satz der zu schreibende Datensatz
     * @param md5_ändern Ob die md5 geändert werden soll
     */
    public void setDatensatz (Datensatz satz, boolean md5_ändern){
        try {
            // The persons are handed to the name store before the row is written.
            this.namen.NamenInDBPrüfen(satz.personen);
            Statement s = this.cmysql.createStatement();
            // The fields come from ToUpdateSQL and the row is chosen by satz.id, so an id with no
            // matching row updates nothing.
            s.executeUpdate("UPDATE `bilder` SET "+satz.ToUpdateSQL()+" WHERE `id` = "+String.valueOf(satz.id));
            if (md5_ändern){
                // The checksum is written in a separate statement, and only on request, so
                // ordinary edits leave `md5` unchanged.
                s.executeUpdate("UPDATE `bilder` SET `md5`='"+satz.md5+"' WHERE `id` = "+String.valueOf(satz.id));
            }
        } catch (SQLException ex) {
            Logger.ErrorMessage(ex, ex.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Fehler_beim_Schreiben_in_die_Datenbank"));
        }
    }

    /**
     *  Legt einen Datensatz in der Bilder-Tabelle an
     * @param satz Datensatz welcher angelegt wird
     */

     public void DatensatzAnlegen(Datensatz satz){
         try {
            Statement s = this.cmysql.createStatement();
            // `id` is NULL so that AUTO_INCREMENT assigns it. All other columns get empty or zero
            // defaults, and `flag` gets the marker.
            s.executeUpdate("INSERT INTO `bilder` ( `id` , `name` , `pfad` , `md5` , `datum` , `kamera` , `aktion` , `ort` , `ort_allgemein` , `personen` , `kommentar` , `kathegorie` , `fehler` , `note` , `breite` , `hoehe` , `brennweite` , `belichtung` , `iso` , `blitz` , `dateigroesse` , `flag` ) VALUES (NULL , '', '', '', '0000-00-00 00:00:00', '', '', '', '', '', '', '', '', 0, 0, 0, 0, 0, 0, 0, 0, '"+NEUER_DATENSATZ_FLAG+"')");
            // The new id is recovered by searching on the marker. If several rows carry it, the
            // first row returned is used.
            ResultSet rs = s.executeQuery("SELECT `id` FROM `bilder` WHERE `flag` = '"+NEUER_DATENSATZ_FLAG+"'");
            rs.next();
            satz.id = rs.getInt("id");
            // All real field values, including md5, are written onto the placeholder row.
            this.setDatensatz(satz,true);
        } catch (SQLException ex) {
            Logger.Error(ex);
        }
     }

    /**
     * Liefert die häufigsten Werte eines Feldes von Bildern zurück.
     *
     * @param feld Feldname, dessen häufigste Werte geliefert werden sollen
     * @param Anzahl Anzahl der gewünschten Einträge
     * @param nicht Soll nicht im Feldeintrag vorkommen. Ist null wenn nicht benötigt.
     * @return Liste mit den häufigsten Feldwerten, alphabetisch sortiert.
     */
    public ArrayList<String> getStandardEinträge(String feld, int Anzahl, String nicht){
        ArrayList<String> liste = new ArrayList<String>();
        ResultSet rs; int i;
        try {
            Statement s = this.cmysql.createStatement();
            // With no exclusion, an empty string is appended. Otherwise an extra NOT LIKE
            // condition is added, with the excluded value's quotes doubled.
            if (nicht==null)
                nicht = new String();
            else
                nicht = " AND `"+feld+"` NOT LIKE '"+encode(nicht)+"'";
            // feld is inserted as given in SELECT and COUNT but backquoted in WHERE and GROUP BY,
            // so it must be a bare column name. Empty values are skipped, and groups are ordered
            // by how often they occur.
            rs = s.executeQuery("SELECT "+feld+", COUNT("+feld+") as Anzahl FROM `bilder` WHERE `"+feld+"` NOT LIKE ''"+nicht+" GROUP BY `"+feld+"` ORDER BY Anzahl DESC");
            // Only the first Anzahl groups are taken, and an Anzahl of 0 or less gives an empty
            // list.
            for(i=0; rs.next() && i<Anzahl; i++){
                liste.add(rs.getString(1));
            }
        } catch (SQLException ex) {
            Logger.Error(ex);
        }
        // Sorting happens after the most frequent values are picked. With counts of Zug 9, Berlin
        // 5 and Aachen 2 and an Anzahl of 2, the method returns Berlin, Zug.
        Collections.sort(liste);
        return liste;
    }

    public ArrayList<String> getStandardNamen(){
        return this.namen.getListe();
    }

    /**
     * Returns 0 on an SQL error, which is the same value an empty table gives.
     */
    public int TotaleAnzahl(){
        ResultSet rs;
        try {
            Statement s = this.cmysql.createStatement();
            rs = s.executeQuery("SELECT COUNT(`id`) FROM `bilder` WHERE 1");
            rs.next();
            return rs.getInt(1);
        } catch (SQLException ex) {
            Logger.ErrorMessage(ex, ex.getLocalizedMessage(),ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("SQL-FEHLER"));
            return 0;
        }
    }

    /**
     * Führt eine statistik über Feld durch (Bsps für Felder: `name`, `kamera`, `aktion`)
     * @param feld Database-Feld
     * @param where Gültige WHERE-Klausel
     * @param desc Sortiert anzahl absteigend
     * @return Array: Element 0: Bilder insgesamt; Element1: Verschiedene Einträge; Ab Element 2: "String1 \t String2 \t String3" String1: Feldinhalt, String2: Anzahl, String3: aktion
     */
    public ArrayList<String> Statistik(String feld, String where, boolean desc){
        ArrayList<String> res = new ArrayList<String>();
        ResultSet rs;
        int summe = 0, einträge = 0;
        String order = "";
        try {
            Statement s = this.cmysql.createStatement();
            // desc chooses the sort direction of the counts.
            if (desc){
                order = "DESC";
            }else{
                order = "ASC";
            }
            // where is inserted unchecked after the empty-value filter, so it must be a complete
            // condition. Passing "1" covers all rows.
            rs = s.executeQuery("SELECT "+feld+", COUNT("+feld+") as Anzahl, `aktion` FROM `bilder` WHERE `"+feld+"` NOT LIKE '' AND "+where+" GROUP BY `"+feld+"` ORDER BY Anzahl "+order);
            while (rs.next()){
                // Each line holds the value, its count and one `aktion` value from the group,
                // separated by tabs.
                res.add(rs.getString(1)+"\t"+String.valueOf(rs.getInt(2))+"\t"+rs.getString(3));
                summe += rs.getInt(2);
                einträge++;
            }
            // Both header lines are inserted at index 0, so the one added second ends up first.
            // For groups a=3 and b=2, index 0 holds the total 5, index 1 holds 2 distinct entries,
            // and the group lines follow.
            res.add(0,ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("ANZAHL_VERSCHIEDENER_EINTRÄGE")+"\t"+
                    String.valueOf(einträge)+"\t ");
            res.add(0,ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("BILDER_INSGESAMT")+"\t"+
                    String.valueOf(summe)+"\t ");
        } catch (SQLException ex) {
            // On an error, the list is returned without header lines and holds any rows read so
            // far.
            Logger.ErrorMessage(ex, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("FEHLERHAFTER_SQL-SYNTAX!_BITTE_WHERE-KLAUSEL_KORRIGIEREN."), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("SQL-FEHLER"));
        }
        return res;
    }

    public Notenspiegel getNotenspiegel(String where) {
        Notenspiegel res;
        try {
            Statement s = this.cmysql.createStatement();
            // The clause is not validated. On failure, an empty Notenspiegel is returned instead
            // of null.
            res = new Notenspiegel(s.executeQuery("SELECT `note`, COUNT(`note`) as Anzahl FROM `bilder` WHERE "+where+" GROUP BY `note` ORDER BY `note`"));
        } catch (SQLException ex) {
            Logger.ErrorMessage(ex, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("FEHLERHAFTER_SQL-SYNTAX!_BITTE_WHERE-KLAUSEL_KORRIGIEREN."), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("SQL-FEHLER"));
            res = new Notenspiegel();
        }
        return res;
    }

    public String getKameraBeschreibung(String beschreibung) {
        try {
            Statement s = this.cmysql.createStatement();
            // Only the first match in `fotograph` is used, and the label is extended to
            // "description (name)". Without a match, the description is returned unchanged.
            ResultSet rs = s.executeQuery("SELECT `name` FROM `fotograph` WHERE `beschreibung` LIKE '"+encode(beschreibung)+"'");
            if(rs.next()){
                beschreibung = beschreibung + " ("+rs.getString("name")+")";
            }
        } catch (SQLException ex) {
            Logger.Error(ex);
        }
        return beschreibung;
    }

    public void SQLAusführen(String sql) {
        try {
            Statement s = this.cmysql.createStatement();
            // The statement runs only if the user answers yes. Quotes are not doubled for the
            // user, as the dialog text demands.
            if(JOptionPane.showConfirmDialog(null, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("WOLLEN_SIE_WIRKLICH")+" "+sql+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("AUSFÜHREN?_(CODIERUNG_SELBSTÄNDIG_BEACHTEN_('')!)"))==JOptionPane.YES_OPTION){
                s.execute(sql);
                // By the JDBC contract, getUpdateCount gives -1 when the statement produced a
                // result set, such as a SELECT.
                JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("ES_WURDEN")+" "+s.getUpdateCount()+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("EINTRÄGE_GEÄNDERT."));
            }
        } catch (SQLException ex) {
            Logger.ErrorMessage(ex, ex.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("FEHLER"));
        }
    }

    public ArrayList<String> InAdresslisteSuchen(String name) {
        return this.namen.Suche(name);
    }

    public String NameInDB(String name) {
        String erg = "";
        try {
            Statement s = this.cmysql.createStatement();
            // Quotes are doubled, but % and _ still act as LIKE wildcards. The method returns the
            // `pfad` of the first matching row, or "" when there is no match or an error occurs.
            ResultSet rs = s.executeQuery("SELECT `pfad` FROM `bilder` WHERE `name` LIKE '"+encode(name)+"'");
            if (rs.next())
                erg = rs.getString("pfad");
        } catch (SQLException ex) {
            Logger.Error(ex);
        }
        return erg;
    }

    public void AddTempName(String name) {
        this.namen.AddTempName(name);
    }

    public void AddName(String name){
        this.namen.AddName(name);
    }

    public boolean DateiInDB(String name){
        // The split happens at the last separator and the folder keeps its trailing separator: on
        // Unix, /a/b.jpg gives the folder /a/ and the name b.jpg. Without a separator, the folder
        // is "" and the name is the whole string.
        String pfad = name.substring(0,name.lastIndexOf(File.separator)+1);
        name = name.substring(name.lastIndexOf(File.separator)+1);
        try {
            PreparedStatement s = this.cmysql.prepareStatement("SELECT `id` FROM `bilder` WHERE `name` LIKE ? AND `pfad` LIKE ?");
            // In LIKE a backslash escapes the next character, so each one is doubled
            s.setString(1, name.replace("\\", "\\\\"));
            s.setString(2, pfad.replace("\\", "\\\\"));
            ResultSet rs = s.executeQuery();
            if (rs.next())
                return true;
            else
                return false;
        } catch (SQLException ex) {
            // An SQL error is logged and reported as false, just like "not found".
            Logger.Error(ex);
        }
        return false;
    }

    public void DatensatzLoeschen(Datensatz d) {
        try {
            Statement s = this.cmysql.createStatement();
            // The row is chosen only by d.id, and name is used only in the error message.
            s.execute("DELETE FROM `bilder` WHERE `id` = "+d.id);
        } catch (SQLException ex) {
            Logger.ErrorMessage(ex, "Datensatz Nr. "+d.id+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString(",_NAME")+d.name+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("KONNTE_NICHT_GELÖSCHT_WERDEN."), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("FEHLER_BEIM_LÖSCHEN"));
        }
    }

    public ArrayList<Problem> getProbleme(){
        ArrayList<Problem> res = new ArrayList<Problem>();
        ResultSet rs; int i = 0;
        try {
            Statement s = this.cmysql.createStatement();
            rs = s.executeQuery("SELECT * FROM `probleme` WHERE 1 ORDER BY `id`");
            // Columns are read by position: id, then `bilder`, then `beschreibung`, in the order
            // created by Installation.
            for (i=0; rs.next(); i++){
                res.add(new Problem(rs.getInt(1), rs.getString(2), rs.getString(3)));
            }
        } catch (SQLException ex) {
            Logger.Error(ex);
        }
        return res;
    }

    public void setProbleme(Problem[] probs){
        try {
            Statement s = this.cmysql.createStatement();
            for (Problem prob: probs){
                // Problems with an empty selection are skipped entirely.
                if (!prob.getWhere().isEmpty()){
                    // An ID of 0 marks a problem not yet stored, which is inserted. Any other ID
                    // is updated.
                    if (prob.getID()==0){
                        // An affected-row count other than 1 is reported to the user, and the loop
                        // continues.
                        if (s.executeUpdate(prob.getInsertString())!=1){
                            JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("DER_PROBLEMBERICHT_NR.")+" "+prob.getID()+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("_KONNTE_NICHT_ANGELEGT_WERDEN."),ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("FEHLER"),JOptionPane.ERROR_MESSAGE);
                        }
                    }else{
                        if (s.executeUpdate(prob.getUpdateString())!=1){
                            JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("DER_PROBLEMBERICHT_NR.")+" "+prob.getID()+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("KONNTE_NICHT_GESPEICHERT_WERDEN."),ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("FEHLER"),JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            // Because the try encloses the loop, an SQLException stops all problems that follow
            // it.
            Logger.ErrorMessage(ex, ex.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Fehler_beim_Speichern_des_Problemberichts"));
        }
    }

    public void ProblemLöschen(Problem p){
        try {
            Statement s = this.cmysql.createStatement();
            // LIMIT 1 caps the deletion at one row, and any count other than 1 is reported.
            if (s.executeUpdate("DELETE FROM `probleme` WHERE `probleme`.`id` = "+p.getID()+" LIMIT 1")!=1){
                JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("DER_PROBLEMBERICHT_NR.")+" "+p.getID()+" "+ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("KONNTE_NICHT_GELÖSCHT_WERDEN."),ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("FEHLER"),JOptionPane.ERROR_MESSAGE);
            }
        } catch (SQLException ex) {
            Logger.ErrorMessage(ex, ex.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Fehler_beim_Löschen_des_Problemberichts"));
        }
    }

    /**
     * Opens and immediately closes a connection to the configured database. An "Unknown database"
     * message means the database does not exist, and any other SQL error shows a dialog and ends
     * the JVM with status 1.
     */
    private static boolean DBSchonVorhanden(Driver dmysql, Properties login){
        try {
            dmysql.connect(Konfiguration.getEigenschaft("dbname"), login).close();
        } catch (SQLException ex) {
            if (ex.getMessage().matches("Unknown database.*"))
                return false;
            JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Unbekannter_Fehler._Abbruch!"), JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        return true;
    }

    public static boolean Installation(){
        if (!Konfiguration.getEigenschaft("dbname").matches("jdbc:mysql://[a-z0-9\\.]*:[0-9]*/[a-z_0-9]*")){
            JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("DIE_EIGENSCHAFT_DATENBANKNAME_HAT_EIN_UNGÜLTIGES_FORMAT!ABBRUCH_DER_INSTALLATION."));
            return false;
        }
        Properties login = new Properties();
        Driver dmysql; Connection cmysql; Statement s; boolean ret = true;
        // The database name is the part after the last '/', which is "fotos" in the example above.
        String create_datenbank = "CREATE DATABASE `"+Konfiguration.getEigenschaft("dbname").substring(Konfiguration.getEigenschaft("dbname").lastIndexOf('/')+1)+"` DEFAULT CHARACTER SET utf8 COLLATE utf8_bin;";
        String create_bilder = "CREATE TABLE IF NOT EXISTS `bilder` (" +
            "  `id` int(11) NOT NULL AUTO_INCREMENT," +
            "  `name` varchar(80) COLLATE utf8_bin NOT NULL," +
            "  `pfad` varchar(250) COLLATE utf8_bin NOT NULL," +
            "  `md5` varchar(32) COLLATE utf8_bin NOT NULL," +
            "  `datum` datetime NOT NULL," +
            "  `kamera` varchar(70) COLLATE utf8_bin NOT NULL," +
            "  `aktion` varchar(100) COLLATE utf8_bin NOT NULL," +
            "  `ort` varchar(100) COLLATE utf8_bin NOT NULL," +
            "  `ort_allgemein` varchar(100) COLLATE utf8_bin NOT NULL," +
            "  `personen` longtext COLLATE utf8_bin NOT NULL," +
            "  `kommentar` longtext COLLATE utf8_bin NOT NULL," +
            "  `kathegorie` varchar(25) COLLATE utf8_bin NOT NULL," +
            "  `fehler` varchar(100) COLLATE utf8_bin NOT NULL," +
            "  `note` smallint(6) NOT NULL," +
            "  `breite` int(11) NOT NULL," +
            "  `hoehe` int(11) NOT NULL," +
            "  `brennweite` float DEFAULT NULL," +
            "  `belichtung` double DEFAULT NULL," +
            "  `iso` int(11) NOT NULL," +
            "  `blitz` int(11) NOT NULL," +
            "  `dateigroesse` int(11) NOT NULL," +
            "  `flag` varchar(200) COLLATE utf8_bin NOT NULL," +
            "  PRIMARY KEY (`id`)" +
            ") ENGINE=MyISAM  DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";
        String create_probleme = "CREATE TABLE IF NOT EXISTS `probleme` (" +
                "  `id` int(11) NOT NULL AUTO_INCREMENT," +
                "  `bilder` varchar(200) COLLATE utf8_bin NOT NULL," +
                "  `beschreibung` text COLLATE utf8_bin NOT NULL," +
                "  PRIMARY KEY (`id`)," +
                "  UNIQUE KEY `id` (`id`)" +
            ") ENGINE=MyISAM  DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";
        String create_fotograph = "CREATE TABLE IF NOT EXISTS `fotograph` (" +
                "  `beschreibung` varchar(100) COLLATE utf8_bin NOT NULL," +
                "  `name` varchar(100) COLLATE utf8_bin NOT NULL" +
            ") ENGINE=MyISAM DEFAULT CHARSET=utf8 COLLATE=utf8_bin;";
        try {
            login.put("user", Konfiguration.getEigenschaft("dbuser"));
            login.put("password", Konfiguration.getEigenschaft("dbpasswd"));
            dmysql = new Driver ();
            // If the database exists, the user decides whether to continue, and only the tables
            // are then created.
            if (DBSchonVorhanden(dmysql, login)){
                if(JOptionPane.showConfirmDialog(null,ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("DIE_DATENBANK_IST_SCHON_VORHANDEN._ES_WIRD_KEINE_DATENBANK_ANGELEGT._SOLL_MIT_DER_INSTALLATION_FORTGEFAHREN_WERDEN?"))!=JOptionPane.YES_OPTION){
                    return false;
                };
            }else{
                try {
                    cmysql = (Connection) dmysql.connect(Konfiguration.getEigenschaft("dbname").substring(0,Konfiguration.getEigenschaft("dbname").lastIndexOf('/')), login);
                    s = cmysql.createStatement();
                    s.execute(create_datenbank);
                    cmysql.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    if(JOptionPane.showConfirmDialog(null,ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("DIE_DATENBANK_KONNTE_NICHT_ANGELEGT_WERDEN,_OBWOHL_SIE_NOCH_NICHT_VORHANDEN_IST._SOLL_MIT_DER_INSTALLATION_FORTGEFAHREN_WERDEN?"))!=JOptionPane.YES_OPTION){
                        return false;
                    };
                    // If the user continues after a failed CREATE DATABASE, the table step still
                    // runs, but the method reports false.
                    ret = false;
                }
            }
            // With IF NOT EXISTS, tables that already exist are left as they are.
            try {
                cmysql = (Connection) dmysql.connect(Konfiguration.getEigenschaft("dbname"), login);
                s = cmysql.createStatement();
                s.execute(create_bilder);
                s.execute(create_probleme);
                s.execute(create_fotograph);
                cmysql.close();
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog(null,ex.getMessage(), ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Konnte_Tabellen_nicht_anlegen"),JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
                ret=false;
            }
        } catch (SQLException ex) {
            // This is reached only when creating the driver fails, since the connection steps
            // above have their own handlers.
            JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("FALSCHER_NAME,_BENUTZER_ODER_PASWORT?_SERVER_NICHT_GESTARTET?")+"\n"+ex.getMessage(),ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("Konnte_nicht_mit_Datenbank_verbinden"),JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            ret=false;
        }
        // The method returns true only when no step failed or was declined.
        return ret;
    }

}
