/*
 * Provides the main window: a WHERE search, the count of found images, and menus that open every
 * other window and function. main reads the configuration, sets the default locale from "sprache"
 * and sends System.err into eos. It then, on the event thread, opens either the configuration
 * dialog or this window, which connects to the database. The Datenbank is given this window as its
 * search listener, so every db.Suche result arrives in AnsichtAktualisieren. That method fills the
 * static bl shared by the other windows. Menu actions that need records first check ListeLeer and
 * then work on bl or db.
 */
package SyraRio;

import Utils.Logger;
import Utils.LoggerOutputStream;
import Utils.TextFile;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.WriteAbortedException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Hauptfenster: Suche über eine WHERE-Klausel, Anzahl der gefundenen Bilder und die Menüs, die
 * alle anderen Fenster und Funktionen öffnen. Die aktuelle Bilderliste steht in bl.
 */
public class HauptFenster extends javax.swing.JFrame implements Aktualisieren {

    /**
     * Die aktuelle Bilderliste, auf der alle Fenster arbeiten.
     */
    public static BilderListe bl;
    /**
     * Nimmt die Standardfehlerausgabe auf und gibt sie an Logger und die registrierten Listener.
     */
    public static LoggerOutputStream eos = new LoggerOutputStream();
    /**
     * Replaced on each successful MitDatenbankVerbinden. DatenEingebenAnzeigen compares an open
     * input window's db with it to detect a reconnect.
     */
    private Datenbank db;
    private DatenEingeben dateneingeben;
    /**
     * Its keys serve as menu texts and, in MenüPunkt, also as component names.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("SyraRio/HauptFensterBundle");

    public HauptFenster() {
        initComponents();
    }

    public static void main(String args[]) {
        Konfiguration.DateiÜberprüfen();
        String sprache = Konfiguration.getEigenschaft("sprache", "de");
        // "en" maps to Locale.ENGLISH. Any other code, for example the default "de", becomes new
        // Locale(code), so bundle lookups follow the configured language.
        Locale.setDefault(sprache.equals("en") ? Locale.ENGLISH : new Locale(sprache));
        // Autoflush true makes every println on System.err reach eos, and through it the Logger,
        // right away.
        System.setErr(new PrintStream(eos, true));
        // All Swing windows are created on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // In installation mode only the configuration dialog opens: no main window and no
                // database connection.
                if (Konfiguration.getBoolean("installation")) {
                    new Konfiguration(null).setVisible(true);
                } else {
                    HauptFenster hf = new HauptFenster();
                    hf.setVisible(true);
                    // With start true the configured start command is run as the first search
                    // after the window is visible.
                    hf.MitDatenbankVerbinden(true);
                }
            }
        });
    }

    /**
     * Verbindet (erneut) mit der Datenbank aus der Konfiguration
     * @param start beim Programmstart auch den Startbefehl suchen
     */
    public void MitDatenbankVerbinden(boolean start) {
        // If the Datenbank constructor throws SQLException, db keeps its previous value (null at
        // program start) and the error is shown under the KEINE_VERBINDUNG title.
        try {
            db = new Datenbank();
            // Registers this window so that results of db.Suche arrive in AnsichtAktualisieren.
            db.SetSucheAktualisieren(this);
            if (start) {
                // The start command is put into the search field first, so it is visible and
                // repeatable with the search button.
                SucheTF.setText(Konfiguration.getEigenschaft("startbefehl"));
                db.Suche(SucheTF.getText());
            }
        } catch (SQLException ex) {
            Logger.ErrorMessage(ex, ex.getLocalizedMessage(), bundle.getString("KEINE_VERBINDUNG"));
        }
    }

    public void DatenEingebenAnzeigen() {
        // The existing input window is reused only while it is still displayable and bound to the
        // current db. After it was disposed, or after a reconnect, a new one is created.
        if (dateneingeben == null || !dateneingeben.isDisplayable() || dateneingeben.db != db) {
            dateneingeben = new DatenEingeben(db);
        }
        dateneingeben.Anzeigen();
    }

    @Override
    public void AnsichtAktualisieren(BilderListe b) {
        // The first list becomes bl itself. Later lists are copied into that same object with
        // setListe, so every reference to HauptFenster.bl held elsewhere keeps seeing the current
        // result.
        if (bl == null) {
            bl = b;
        } else if (bl != b) {
            bl.setListe(b);
        }
        // The field shows the WHERE of the list actually loaded, not necessarily the typed text.
        SucheTF.setText(bl.getWhere());
        // For 12 hits among 340 images this reads "12 <VON> 340 <BILDERN>", with the two words
        // taken from the bundle.
        AnzahlL.setText(bl.getLänge() + " " + bundle.getString("VON") + " " + db.TotaleAnzahl() + " " + bundle.getString("BILDERN"));
        // A blank rather than empty text keeps the label's row height; it also clears a problem
        // text shown earlier.
        ProblemL.setText(" ");
    }

    /**
     * Meldet eine leere Bilderliste, statt ein Fenster ohne Datensatz zu öffnen
     */
    private boolean ListeLeer() {
        // bl is null until the first search result has arrived.
        if (bl == null || bl.istLeer()) {
            JOptionPane.showMessageDialog(this, bundle.getString("LISTE_LEER"));
            // Callers open their window or run their action only when this returns false.
            return true;
        }
        return false;
    }

    /**
     * The bundle key is also set as the component name, so an item can be found by key in any
     * language.
     */
    private void MenüPunkt(JMenu menü, String text, ActionListener aktion) {
        JMenuItem mi = new JMenuItem(bundle.getString(text));
        mi.setName(text);
        mi.addActionListener(aktion);
        menü.add(mi);
    }

    /**
     * Three grid rows: the search panel, the hit count and the problem label.
     */
    private void initComponents() {
        SucheTF = new javax.swing.JTextField(50);
        SuchenB = new javax.swing.JButton();
        AnzahlL = new javax.swing.JLabel(" ");
        ProblemL = new javax.swing.JLabel(" ");
        jMenuBar1 = new javax.swing.JMenuBar();
        DateiM = new JMenu(bundle.getString("DATEI"));
        BearbeitenM = new JMenu(bundle.getString("BEARBEITEN"));
        ExtrasM = new JMenu(bundle.getString("EXTRAS"));
        HilfeM = new JMenu(bundle.getString("HILFE"));
        javax.swing.JPanel SucheP = new javax.swing.JPanel();

        setTitle("BilderKatalog");
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        SucheTF.setName("SucheTF");
        // Enter in the field and the button run the same search.
        SucheTF.addActionListener(evt -> SuchenBActionPerformed(evt));
        SuchenB.setText(bundle.getString("SUCHEN"));
        SuchenB.addActionListener(evt -> SuchenBActionPerformed(evt));
        SucheP.add(new javax.swing.JLabel("WHERE"));
        SucheP.add(SucheTF);
        SucheP.add(SuchenB);

        MenüPunkt(DateiM, "BILDER_AUFNEHMEN", evt -> BilderAufnehmenMIActionPerformed(evt));
        MenüPunkt(DateiM, "LISTE_EXPORTIEREN", evt -> ListeExportierenMIActionPerformed(evt));
        MenüPunkt(DateiM, "KONFIGURATION", evt -> new Konfiguration(this).setVisible(true));
        MenüPunkt(DateiM, "BEENDEN", evt -> System.exit(0));
        MenüPunkt(BearbeitenM, "DATEN_EINGEBEN", evt -> DatenEingebenMIActionPerformed(evt));
        MenüPunkt(BearbeitenM, "TABELLE", evt -> TabelleMIActionPerformed(evt));
        MenüPunkt(BearbeitenM, "DIASHOW", evt -> DiashowMIActionPerformed(evt));
        MenüPunkt(BearbeitenM, "IMPORT_EXPORT", evt -> ImportExportMIActionPerformed(evt));
        MenüPunkt(BearbeitenM, "ERSETZEN", evt -> new ErsetzenForm(db).setVisible(true));
        MenüPunkt(BearbeitenM, "KOMMENTAR_AUS_DATEI", evt -> KommentarAusDateiMIActionPerformed(evt));
        MenüPunkt(BearbeitenM, "PANORAMA", evt -> PanoramaMIActionPerformed(evt));
        MenüPunkt(BearbeitenM, "VORSCHAU_ERSTELLEN", evt -> VorschauErstellenMIActionPerformed(evt));
        MenüPunkt(BearbeitenM, "VORSCHAU_LOESCHEN", evt -> VorschauLöschenMIActionPerformed(evt));
        MenüPunkt(BearbeitenM, "SQL_AUSFUEHREN", evt -> SQLAusführenMIActionPerformed(evt));
        // Without a list the statistics use the WHERE "1", which matches every record.
        MenüPunkt(ExtrasM, "STATISTIK", evt -> new StatistikFenster(db, bl == null ? "1" : bl.getpureWhere()).setVisible(true));
        MenüPunkt(ExtrasM, "PROBLEME", evt -> ProblemeMIActionPerformed(evt));
        MenüPunkt(ExtrasM, "PROBLEM_MELDEN", evt -> ProblemMeldenMIActionPerformed(evt));
        MenüPunkt(ExtrasM, "PROBLEM_LOESCHEN", evt -> ProblemLöschenMIActionPerformed(evt));
        MenüPunkt(ExtrasM, "ADRESSLISTE", evt -> AdresslisteMIActionPerformed(evt));
        MenüPunkt(HilfeM, "LOG", evt -> new LogFenster(this, false).setVisible(true));
        MenüPunkt(HilfeM, "HILFE", evt -> new HilfeFenster().setVisible(true));
        jMenuBar1.add(DateiM);
        jMenuBar1.add(BearbeitenM);
        jMenuBar1.add(ExtrasM);
        jMenuBar1.add(HilfeM);
        setJMenuBar(jMenuBar1);

        // GridLayout(3, 1) gives each of the three rows equal height.
        getContentPane().setLayout(new java.awt.GridLayout(3, 1));
        getContentPane().add(SucheP);
        getContentPane().add(AnzahlL);
        getContentPane().add(ProblemL);
        pack();
    }

    private void SuchenBActionPerformed(java.awt.event.ActionEvent evt) {
        db.Suche(SucheTF.getText());
    }

    private void DatenEingebenMIActionPerformed(java.awt.event.ActionEvent evt) {
        if (!ListeLeer()) {
            DatenEingebenAnzeigen();
        }
    }

    private void TabelleMIActionPerformed(java.awt.event.ActionEvent evt) {
        if (!ListeLeer()) {
            new TabellenFenster(this).setVisible(true);
        }
    }

    private void DiashowMIActionPerformed(java.awt.event.ActionEvent evt) {
        if (!ListeLeer()) {
            new Diashow(true).setVisible(true);
        }
    }

    private void ImportExportMIActionPerformed(java.awt.event.ActionEvent evt) {
        if (!ListeLeer()) {
            new ImportExport(bl).setVisible(true);
        }
    }

    private void BilderAufnehmenMIActionPerformed(java.awt.event.ActionEvent evt) {
        // Files and folders may be chosen together. Folders are searched recursively by
        // DateienSammeln.
        JFileChooser jfc = new JFileChooser(Konfiguration.getEigenschaft("bilderroot"));
        jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        jfc.setMultiSelectionEnabled(true);
        if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        ArrayList<File> dateien = new ArrayList<>();
        for (File f : jfc.getSelectedFiles()) {
            DateienSammeln(f, dateien);
        }
        // Collects one "`id` = n" per new record, for example "`id` = 7 OR `id` = 8", so the final
        // search shows exactly the images just added.
        String where = "";
        // Remember a "yes to all" or "no to all" answer so the name question is not asked again.
        boolean alle_ja = false, alle_nein = false;
        for (File f : dateien) {
            // A file whose absolute path is already stored is skipped without asking.
            if (db.DateiInDB(f.getAbsolutePath())) {
                continue;
            }
            // Empty means the file name is not stored anywhere else. Otherwise the text names
            // where it is, and the user is asked.
            String anderswo = db.NameInDB(f.getName());
            if (!anderswo.isEmpty() && !alle_ja) {
                if (alle_nein) {
                    continue;
                }
                int antwort = OptionDialog.show(f.getName() + " " + bundle.getString("SCHON_IN") + " " + anderswo + ". " + bundle.getString("TROTZDEM_AUFNEHMEN"), f.getAbsolutePath());
                // Cancel or closing the dialog (negative answer) stops the loop. Records already
                // created are kept and still shown by the search below.
                if (antwort == OptionDialog.CANCEL || antwort < 0) {
                    break;
                }
                alle_nein = antwort == OptionDialog.NOTOALL;
                alle_ja = antwort == OptionDialog.YESTOALL;
                // A plain No skips only this file. No to all skips this one and, through
                // alle_nein, all later duplicates.
                if (antwort == OptionDialog.NO || alle_nein) {
                    continue;
                }
            }
            Datensatz d = new Datensatz(db);
            d.name = f.getName();
            // The path ends with the separator because elsewhere pfad and name are simply
            // concatenated.
            d.pfad = f.getAbsoluteFile().getParent() + File.separator;
            // Failure to read automatic data is only logged; the record is still created with name
            // and path.
            try {
                d.AutodatenErmitteln(db);
            } catch (Exception ex) {
                Logger.Error(ex);
            }
            db.DatensatzAnlegen(d);
            where += (where.isEmpty() ? "" : " OR ") + "`id` = " + d.id;
        }
        // When nothing was added the current list stays as it is.
        if (!where.isEmpty()) {
            db.Suche(where);
        }
    }

    /**
     * Sammelt die Bilddateien, Ordner werden durchlaufen
     */
    private void DateienSammeln(File f, ArrayList<File> dateien) {
        // Directory entries are sorted, so the images of each folder are added in path order.
        if (f.isDirectory()) {
            File[] inhalt = f.listFiles();
            java.util.Arrays.sort(inhalt);
            for (File g : inhalt) {
                DateienSammeln(g, dateien);
            }
        } else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|tiff?|bmp)")) {
            dateien.add(f);
        }
    }

    private void SQLAusführenMIActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel returns null; a blank input is ignored as well.
        String sql = JOptionPane.showInputDialog(this, bundle.getString("SQL_EINGEBEN"));
        if (sql != null && !sql.trim().isEmpty()) {
            db.SQLAusführen(sql);
        }
    }

    /**
     * Lässt einen der gespeicherten Problemberichte wählen
     * @return der gewählte Bericht oder null
     */
    private Problem ProblemWählen(String titel) {
        ArrayList<Problem> probleme = db.getProbleme();
        if (probleme.isEmpty()) {
            JOptionPane.showMessageDialog(this, bundle.getString("KEINE_PROBLEME"), titel, JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        // Each choice reads "id: problem text" so that equal descriptions can be told apart.
        String[] texte = new String[probleme.size()];
        for (int i = 0; i < texte.length; i++) {
            texte[i] = probleme.get(i).getID() + ": " + probleme.get(i).problem;
        }
        Object wahl = JOptionPane.showInputDialog(this, bundle.getString("PROBLEM_WAEHLEN"), titel, JOptionPane.QUESTION_MESSAGE, null, texte, texte[0]);
        // The chosen text is mapped back to its Problem through its position in texte.
        return wahl == null ? null : probleme.get(java.util.Arrays.asList(texte).indexOf(wahl));
    }

    private void ProblemeMIActionPerformed(java.awt.event.ActionEvent evt) {
        Problem p = ProblemWählen(bundle.getString("PROBLEME"));
        if (p != null) {
            db.Suche(p.getWhere());
            // Set after the search, because AnsichtAktualisieren resets this label to a blank.
            ProblemL.setText(p.problem);
        }
    }

    private void ProblemMeldenMIActionPerformed(java.awt.event.ActionEvent evt) {
        String text = JOptionPane.showInputDialog(this, bundle.getString("PROBLEM_BESCHREIBEN"));
        if (text != null) {
            // Before any search bl is null, so the typed search text is stored as the problem's
            // WHERE.
            db.setProbleme(new Problem[] {new Problem(0, bl == null ? SucheTF.getText() : bl.getWhere(), text)});
        }
    }

    private void ProblemLöschenMIActionPerformed(java.awt.event.ActionEvent evt) {
        Problem p = ProblemWählen(bundle.getString("PROBLEM_LOESCHEN"));
        if (p != null) {
            db.ProblemLöschen(p);
        }
    }

    private void ListeExportierenMIActionPerformed(java.awt.event.ActionEvent evt) {
        if (ListeLeer()) {
            return;
        }
        // Cancelling the first prompt skips the second, so a null nach covers both cancels.
        String vor = JOptionPane.showInputDialog(this, bundle.getString("TEXT_VOR"), "");
        String nach = vor == null ? null : JOptionPane.showInputDialog(this, bundle.getString("TEXT_NACH"), "");
        JFileChooser jfc = new JFileChooser(Konfiguration.getEigenschaft("ordner"));
        if (nach == null || jfc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            TextFile.WriteNewFile(jfc.getSelectedFile().getPath(), bl.Export(vor, nach));
        } catch (WriteAbortedException ex) {
            Logger.ErrorMessage(bundle.getString("DATEI_EXISTIERT_SCHON") + " " + jfc.getSelectedFile().getPath(), bundle.getString("LISTE_EXPORTIEREN"));
        } catch (IOException ex) {
            Logger.ErrorMessage(ex, ex.getLocalizedMessage(), bundle.getString("LISTE_EXPORTIEREN"));
        }
    }

    private void VorschauErstellenMIActionPerformed(java.awt.event.ActionEvent evt) {
        if (ListeLeer()) {
            return;
        }
        // Previews are made for every record of the list. A missing file is only logged and the
        // loop goes on.
        BilderFinder finder = new BilderFinder();
        for (Datensatz d : bl.getListe()) {
            try {
                finder.BildErstellen(BilderFinder.BILDSCHIRM | BilderFinder.VORSCHAU, d.pfad + d.name, true);
            } catch (FileNotFoundException ex) {
                Logger.Error(ex);
            }
        }
    }

    private void VorschauLöschenMIActionPerformed(java.awt.event.ActionEvent evt) {
        if (ListeLeer()) {
            return;
        }
        BilderFinder finder = new BilderFinder();
        for (Datensatz d : bl.getListe()) {
            finder.ThumbnailsLöschen(d.pfad + d.name);
        }
    }

    private void KommentarAusDateiMIActionPerformed(java.awt.event.ActionEvent evt) {
        if (ListeLeer()) {
            return;
        }
        // The order of these labels must match the constant array below: index 0 appends, 1
        // prepends, 2 replaces.
        String[] modi = {bundle.getString("ANHAENGEN"), bundle.getString("VORANSTELLEN"), bundle.getString("ERSETZEN")};
        int modus = JOptionPane.showOptionDialog(this, bundle.getString("KOMMENTAR_MODUS"), bundle.getString("KOMMENTAR_AUS_DATEI"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, modi, modi[0]);
        // Closing the option dialog gives -1; trenner then stays null and the method returns
        // before modus is used as an index.
        String trenner = modus < 0 ? null : JOptionPane.showInputDialog(this, bundle.getString("TRENNZEICHEN"), " ");
        if (trenner == null) {
            return;
        }
        // Paths whose comment could not be read are collected and shown together at the end,
        // instead of stopping at the first failure.
        ArrayList<String> ohne = new ArrayList<>();
        for (Datensatz d : bl.getListe()) {
            try {
                d.KommentarAusDatei(new int[] {Datensatz.ANHÄNGEN, Datensatz.VORANSTELLEN, Datensatz.ERSETZEN}[modus], trenner);
            } catch (Exception ex) {
                ohne.add(d.pfad + d.name);
                Logger.Warning(d.pfad + d.name + ": " + ex);
            }
        }
        // Saving comes before notifying, so listeners reload the changed comments.
        bl.ListeSpeichern();
        bl.NotifyListener();
        if (!ohne.isEmpty()) {
            JOptionPane.showMessageDialog(this, bundle.getString("OHNE_KOMMENTAR") + "\n" + String.join("\n", ohne));
        }
    }

    private void PanoramaMIActionPerformed(java.awt.event.ActionEvent evt) {
        if (ListeLeer()) {
            return;
        }
        // Only the current record gets the panorama data.
        Datensatz d = bl.getDatensatz();
        JFileChooser jfc = new JFileChooser(d.pfad);
        jfc.setDialogTitle(bundle.getString("METADATEN_DATEI"));
        if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // Name and folder of the chosen metadata file are passed separately, the folder ending
            // with the separator.
            d.PanoramaAutodatenErmitteln(jfc.getSelectedFile().getName(), jfc.getSelectedFile().getAbsoluteFile().getParent() + File.separator);
            bl.setDatensatz(d);
        } catch (Exception ex) {
            Logger.ErrorMessage(ex, ex.getLocalizedMessage(), bundle.getString("PANORAMA"));
        }
    }

    private void AdresslisteMIActionPerformed(java.awt.event.ActionEvent evt) {
        String name = JOptionPane.showInputDialog(this, bundle.getString("NAME_SUCHEN"));
        if (name != null) {
            ArrayList<String> namen = db.InAdresslisteSuchen(name);
            // An empty result shows KEINE_TREFFER; otherwise one name per line.
            JOptionPane.showMessageDialog(this, namen.isEmpty() ? bundle.getString("KEINE_TREFFER") : String.join("\n", namen), bundle.getString("ADRESSLISTE"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private javax.swing.JLabel AnzahlL;
    private javax.swing.JMenu BearbeitenM;
    private javax.swing.JMenu DateiM;
    private javax.swing.JMenu ExtrasM;
    private javax.swing.JMenu HilfeM;
    private javax.swing.JLabel ProblemL;
    private javax.swing.JButton SuchenB;
    private javax.swing.JTextField SucheTF;
    private javax.swing.JMenuBar jMenuBar1;
}
