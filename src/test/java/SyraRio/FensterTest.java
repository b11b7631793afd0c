/*
 * Tests the windows opened from the main window by working their components, then checking the
 * shared HauptFenster.bl and records read back from the database. Katalog sets the fields db and
 * ordner, which Gespeichert and the path assertions depend on, so it or an equivalent setup must
 * run first. Actions that open a dialog are started with Starten, the dialog is answered with
 * Antworten, and the thread is joined with a 20-second limit. Other component actions run inside
 * Swing. Components are fetched by field name with Feld, and menu items by their bundle key with
 * Menü.
 */
package SyraRio;

import static org.junit.Assert.*;

import Utils.ProcessListener;
import Utils.ProcessManager;
import Utils.TextFile;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Die Fenster, die das Hauptfenster öffnet (Daten eingeben, Tabelle, Diashow, Import/Export,
 * Ersetzen), die Namensquellen, die Bilderliste aus einem Metadaten-Text, md5 und ProcessManager
 */
public class FensterTest extends TestBasis {

    /**
     * Set by Katalog or directly by a test; Gespeichert searches through it.
     */
    private Datenbank db;
    private File ordner;

    /**
     * Drei Bilder mit Datensätzen: a (Anna, Rom, Note 1), b (Note 2), c (Note 2)
     */
    private HauptFenster Katalog() throws Exception {
        // Absolute, so stored paths and those built in the assertions agree and end with the
        // separator.
        ordner = new File("fotos").getAbsoluteFile();
        db = new Datenbank();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            Bild(new File(ordner, name));
        }
        // Record a gets note 1 and person Anna. The extra fields are set afterwards and stored
        // with setDatensatz(a, false).
        Datensatz a = Anlegen(db, "a.jpg", ordner.getPath() + File.separator, 1, "Anna");
        a.kommentar = "Erster";
        a.ort = "Rom";
        a.kathegorie = "Personen";
        db.setDatensatz(a, false);
        Anlegen(db, "b.jpg", ordner.getPath() + File.separator, 2);
        Anlegen(db, "c.jpg", ordner.getPath() + File.separator, 2);
        return Hauptfenster();
    }

    private DatenEingeben Dateneingabe(HauptFenster hf) throws Exception {
        // The window is created on the event thread by the menu click, then fetched by its class.
        Swing(Menü(hf, "DATEN_EINGEBEN")::doClick);
        return Fenster(DatenEingeben.class, null);
    }

    private Datensatz Gespeichert(String name) {
        // Reads the current record of a fresh search, so the values come from the database rather
        // than from the open window.
        return db.Suche("`name` LIKE '" + name + "'").getDatensatz();
    }

    /**
     * Lists the combo items in model order, to compare whole lists.
     */
    private static ArrayList<Object> Einträge(JComboBox combo) {
        ArrayList<Object> liste = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            liste.add(combo.getItemAt(i));
        }
        return liste;
    }

    @Test
    public void DatenEingebenLaedtSpeichertUndBlaettert() throws Exception {
        DatenEingeben de = Dateneingabe(Katalog());
        JTextArea kommentar = Feld(de, "kommentarTA");
        JComboBox ort = Feld(de, "ortCB");
        JTextField note = Feld(de, "noteTF");
        // The input window opens on the first record, a, with its stored values.
        assertEquals("Erster", kommentar.getText());
        assertEquals("Rom", ort.getSelectedItem());
        assertEquals("Anna", ((JTextArea) Feld(de, "personenTA")).getText());
        assertNotNull(Feld(Feld(de, "jCanvas"), "bild"));

        JComboBox personen = Feld(de, "personenCB");
        Swing(() -> {
            kommentar.setText("Geändert");
            ((JTextComponent) ort.getEditor().getEditorComponent()).setText("Paris");
            note.setText("3");
            ((JTextComponent) personen.getEditor().getEditorComponent()).setText("Zoe");
            // Firing the editor's action adds the typed name; the saved list later is Anna, then
            // Zoe.
            personen.actionPerformed(new ActionEvent(personen.getEditor(), ActionEvent.ACTION_PERFORMED, ""));
        });
        // Flags the second list entry as new before stepping to it. After Ctrl+Enter, index 1 is
        // shown with an empty comment, and a's edits are saved.
        HauptFenster.bl.getListe().get(1).flag = Datenbank.NEUER_DATENSATZ_FLAG;
        Taste(kommentar, InputEvent.CTRL_MASK, KeyEvent.VK_ENTER, '\n');
        assertEquals(1, HauptFenster.bl.getIndex());
        assertEquals("", kommentar.getText());
        assertTrue(((JTextArea) Feld(de, "infoTA")).getText().contains("b.jpg"));
        Datensatz a = Gespeichert("a.jpg");
        assertEquals("Geändert", a.kommentar);
        assertEquals("Paris", a.ort);
        assertEquals(3, a.note);
        assertEquals(Arrays.asList("Anna", "Zoe"), a.personen);

        // Ctrl+Backspace steps back; on the first record the back button is disabled.
        Taste(kommentar, InputEvent.CTRL_MASK, KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals(0, HauptFenster.bl.getIndex());
        assertFalse(((JButton) Feld(de, "ZurückB")).isEnabled());
        // Ctrl+2 puts "2" into the note field.
        Taste(kommentar, InputEvent.CTRL_MASK, KeyEvent.VK_2, '2');
        assertEquals("2", note.getText());
        JTextField springe = Feld(de, "jTextField1");
        Swing(() -> {
            // The jump field takes a 1-based position: "3" leads to index 2. Leaving a saves its
            // note 2, and on the last record the forward button is disabled.
            springe.setText("3");
            springe.postActionEvent();
        });
        assertEquals(2, HauptFenster.bl.getIndex());
        assertEquals(2, Gespeichert("a.jpg").note);
        assertFalse(((JButton) Feld(de, "WeiterB")).isEnabled());
        Swing(() -> {
            // A file name in the jump field goes to that record, here b at index 1.
            springe.setText("b.jpg");
            springe.postActionEvent();
        });
        assertEquals(1, HauptFenster.bl.getIndex());
    }

    @Test
    public void DatenEingebenStandardwertePersonenUndNamenspruefung() throws Exception {
        TextFile.WriteFile("namen.txt", "Anna\n");
        // Uses a plain names file containing only Anna as the name source.
        Konfiguration.setEigenschaft("namendb", "file://" + new File("namen.txt").getAbsolutePath());
        DatenEingeben de = Dateneingabe(Katalog());
        JComboBox ort = Feld(de, "ortCB");
        // A right click (BUTTON3) on the place editor stores Rom as the default and shows it in
        // italics.
        MouseEvent rechts = new MouseEvent(ort.getEditor().getEditorComponent(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON3);
        Swing(() -> {
            for (MouseListener l : ort.getEditor().getEditorComponent().getMouseListeners()) {
                l.mouseClicked(rechts);
            }
        });
        assertEquals("Rom", ((Datensatz) Feld(de, "StandardDS")).ort);
        assertTrue(ort.getFont().isItalic());
        Swing(() -> {
            ((JCheckBox) Feld(de, "ortL")).setSelected(true);
            ((JButton) Feld(de, "WeiterB")).doClick();
        });
        assertEquals("Rom", ort.getSelectedItem());

        JComboBox personen = Feld(de, "personenCB");
        assertEquals("Anna", personen.getItemAt(0));
        Swing(() -> personen.setSelectedItem("Carla"));
        // Answering NO adds Carla only to the combo. YES also appends Dora to the names file.
        Thread t = Starten(((JButton) Feld(de, "TempNameB"))::doClick);
        Antworten(JOptionPane.NO_OPTION);
        t.join(20000);
        assertEquals(Arrays.asList("Anna"), Files.readAllLines(Paths.get("namen.txt")));
        assertEquals(Arrays.asList("Anna", "Carla"), Einträge(personen));
        Swing(() -> personen.setSelectedItem("Dora"));
        t = Starten(((JButton) Feld(de, "TempNameB"))::doClick);
        Antworten(JOptionPane.YES_OPTION);
        t.join(20000);
        assertEquals(Arrays.asList("Anna", "Dora"), Files.readAllLines(Paths.get("namen.txt")));
        assertEquals(Arrays.asList("Anna", "Carla", "Dora"), Einträge(personen));

        Swing(() -> {
            ((JTextComponent) personen.getEditor().getEditorComponent()).setText("Zoe");
            personen.actionPerformed(new ActionEvent(personen.getEditor(), ActionEvent.ACTION_PERFORMED, ""));
        });
        // b had no persons, so the area holds just the new name and its line break.
        assertEquals("Zoe\n", ((JTextArea) Feld(de, "personenTA")).getText());
        // With the name check on, the unknown Zoe is named in a message. After OK, b is still
        // saved with Zoe.
        Konfiguration.setBoolean("namenueberpruefen", true);
        t = Starten(((JButton) Feld(de, "WeiterB"))::doClick);
        assertTrue(Antworten(JOptionPane.OK_OPTION).contains("'Zoe'"));
        t.join(20000);
        assertEquals(Arrays.asList("Zoe"), Gespeichert("b.jpg").personen);
    }

    @Test
    public void DatenEingebenLoeschenKopierenUndVorschau() throws Exception {
        Konfiguration.setBoolean("vorschau", true);
        Konfiguration.setBoolean("vorschau_automatisch_erstellen", true);
        Konfiguration.setBoolean("vorausschauend_vorschau", true);
        // Switches on automatic and look-ahead previews. The cache folder "vorschau" must exist
        // beforehand.
        new File(Konfiguration.getEigenschaft("vorschau_cache"), "vorschau").mkdirs();
        DatenEingeben de = Dateneingabe(Katalog());
        // The preview path is the cache folder plus "vorschau" plus the image's absolute path. The
        // loop waits up to 200 × 50 ms = 10 s for the look-ahead preview of b.
        File vorschau = new File(Konfiguration.getEigenschaft("vorschau_cache"), "vorschau" + new File(ordner, "b.jpg").getPath());
        for (int i = 0; i < 200 && !vorschau.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(vorschau.exists());
        assertTrue(((JLabel) Feld(de, "VorschauL")).getText().contains("<tr style=\"margin:0px;border:0px\"><td>Datei nicht gefunden</td><td><img src=\"file:"));

        // Closing the delete dialog keeps all three records.
        Thread t = Starten(((JButton) Feld(de, "LoeschenB"))::doClick);
        Antworten(JOptionPane.CLOSED_OPTION);
        t.join(20000);
        assertEquals(3, db.TotaleAnzahl());
        t = Starten(((JButton) Feld(de, "LoeschenB"))::doClick);
        // After NO the file a.jpg still exists. After YES the file b.jpg is gone and only one
        // record remains, so both a's and b's records were removed and c is current.
        Antworten(JOptionPane.NO_OPTION);
        t.join(20000);
        assertTrue(new File(ordner, "a.jpg").exists());
        t = Starten(((JButton) Feld(de, "LoeschenB"))::doClick);
        Antworten(JOptionPane.YES_OPTION);
        t.join(20000);
        assertFalse(new File(ordner, "b.jpg").exists());
        assertEquals(1, db.TotaleAnzahl());
        assertEquals("c.jpg", HauptFenster.bl.getDatensatz().name);
        File ziel = new File("kopien").getAbsoluteFile();
        ziel.mkdirs();
        // The old copy is removed first, so the existence check proves the new copy.
        new File(ziel, "c.jpg").delete();
        t = Starten(((JMenuItem) Feld(de, "KopierenMI"))::doClick);
        DateiWählen(ziel);
        t.join(20000);
        assertTrue(new File(ziel, "c.jpg").exists());

        t = Starten(((JButton) Feld(de, "LoeschenB"))::doClick);
        Antworten(JOptionPane.NO_OPTION);
        t.join(20000);
        // Deleting the last record with NO leaves a title ending in " 0".
        assertTrue(de.getTitle().endsWith(" 0"));
        boolean[] gelöscht = {false};
        t = Starten(() -> gelöscht[0] = HauptFenster.bl.DatensatzLoeschen());
        Antworten(JOptionPane.YES_OPTION);
        t.join(20000);
        assertTrue(gelöscht[0]);
    }

    @Test
    public void ComboErgaenztAusDenEintraegen() throws Exception {
        DatenEingeben de = Dateneingabe(Katalog());
        JComboBox ort = Feld(de, "ortCB");
        JTextComponent editor = (JTextComponent) ort.getEditor().getEditorComponent();
        Swing(() -> {
            // The model is replaced directly, which ComboErgaenzung handles because it reads the
            // model on each key.
            ort.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {"Rom", "Berlin"}));
            editor.setText("be");
        });
        // The caret is at 2 after setText, so the typed part is "be". It matches "Berlin" ignoring
        // case and becomes "be" + "rlin" = "berlin", with "rlin" selected.
        Taste(editor, 0, KeyEvent.VK_E, 'e');
        assertEquals("berlin", editor.getText());
        assertEquals("rlin", editor.getSelectedText());
        Swing(() -> editor.setText("x"));
        // "x" starts no entry, so the text stays unchanged.
        Taste(editor, 0, KeyEvent.VK_X, 'x');
        assertEquals("x", editor.getText());
    }

    @Test
    public void NamensquellenDateiMySQLUndNull() throws Exception {
        // Without any name source the list is empty, and creating a record with an unknown name
        // runs here on the test thread without a dialog.
        Konfiguration.setBoolean("namenueberpruefen", true);
        Datenbank ohne = new Datenbank();
        assertTrue(ohne.getStandardNamen().isEmpty());
        Anlegen(ohne, "a.jpg", "/fotos/", 1, "Wer auch immer");

        // The schema script has its comments removed and is split at ';'. USE is replaced by a
        // harmless SELECT 1 and the table is qualified with its schema.
        String schema = new String(getClass().getResourceAsStream("/adressen.sql").readAllBytes(), "UTF-8");
        for (String sql : schema.replaceAll("--[^\n]*", "").split(";")) {
            if (!sql.trim().isEmpty()) {
                SQL(sql.replace("USE `adressen`", "SELECT 1").replace("TABLE IF NOT EXISTS `adressen`", "TABLE IF NOT EXISTS `adressen`.`adressen`"));
            }
        }
        SQL("DELETE FROM `adressen`.`adressen`");
        Konfiguration.setEigenschaft("namendb", "jdbc:mysql://localhost:3306/adressen");
        Konfiguration.setEigenschaft("namendb_spalten", "anzeigename,name,vorname");
        Datenbank mysql = new Datenbank();
        // AddName asks for the surname, answered "Muster". The address search "Mus" then shows
        // "Muster, Anna (Anna Muster)".
        Thread t = Starten(() -> mysql.AddName("Anna Muster"));
        Antworten("Muster");
        t.join(20000);
        assertEquals(Arrays.asList("Anna Muster"), mysql.getStandardNamen());
        assertEquals(Arrays.asList("Muster, Anna (Anna Muster)"), mysql.InAdresslisteSuchen("Mus"));
        t = Starten(() -> mysql.AddName("Cleo"));
        Antworten("Cleo");
        t.join(20000);
        assertTrue(mysql.getStandardNamen().contains("Cleo"));
        Anlegen(mysql, "c.jpg", "/fotos/", 1);
        Datensatz ohne_namen = mysql.Suche("`name` LIKE 'c.jpg'").getDatensatz();
        // Saving a record without persons must not wait on a dialog: the thread is finished within
        // 20 s.
        t = Starten(() -> mysql.setDatensatz(ohne_namen, false));
        t.join(20000);
        assertFalse(t.isAlive());

        TextFile.WriteFile("namen.txt", "Ben Beispiel\n");
        Konfiguration.setEigenschaft("namendb", "file://" + new File("namen.txt").getAbsolutePath());
        Datenbank datei = new Datenbank();
        // With a names file AddName adds the name without asking.
        datei.AddName("Carl Test");
        assertTrue(datei.getStandardNamen().containsAll(Arrays.asList("Ben Beispiel", "Carl Test")));
        assertEquals(Arrays.asList("Carl Test"), datei.InAdresslisteSuchen("Carl"));
        // Zoe is not in the file, so a message naming her appears and is confirmed.
        t = Starten(() -> Anlegen(datei, "b.jpg", "/fotos/", 1, "Ben Beispiel", "Zoe"));
        assertTrue(Antworten(JOptionPane.OK_OPTION).contains("'Zoe'"));
        t.join(20000);

        Konfiguration.setEigenschaft("namendb", "file://" + new File("fehlt.txt").getAbsolutePath());
        // A missing names file leads to two messages; the first ends with the file name.
        t = Starten(Datenbank::new);
        assertTrue(Antworten(JOptionPane.OK_OPTION).endsWith("fehlt.txt"));
        Antworten(JOptionPane.OK_OPTION);
        t.join(20000);
    }

    @Test
    public void TabelleAnsichtenBearbeitenErsetzenUndGeheZu() throws Exception {
        // The Standard view shows id, name and place, so there are 3 columns and Rom is at row 0,
        // column 2.
        Konfiguration.setEigenschaft("tabelle_Standard", "id,name,ort");
        HauptFenster hf = Katalog();
        Swing(Menü(hf, "TABELLE")::doClick);
        TabellenFenster tf = Fenster(TabellenFenster.class, null);
        JTable tabelle = Feld(tf, "TabelleT");
        assertEquals(3, tabelle.getColumnCount());
        assertEquals(3, tabelle.getRowCount());
        assertEquals("Rom", tabelle.getValueAt(0, 2));

        // Editing through the table model saves to the database immediately.
        Swing(() -> tabelle.getModel().setValueAt("Paris", 1, 2));
        assertEquals("Paris", Gespeichert("b.jpg").ort);
        Swing(() -> {
            // After the move, column 0 is place. Rows 1 and 2 with that column selected make
            // ErsetzenMI replace place in both b and c.
            tabelle.moveColumn(2, 0);
            tabelle.setRowSelectionInterval(1, 2);
            tabelle.setColumnSelectionAllowed(true);
            tabelle.setColumnSelectionInterval(0, 0);
        });
        Thread t = Starten(((JMenuItem) Feld(tf, "ErsetzenMI"))::doClick);
        assertEquals("Neuer Eintrag für ort", Antworten("Mailand"));
        t.join(20000);
        assertEquals("Mailand", Gespeichert("b.jpg").ort);
        assertEquals("Mailand", Gespeichert("c.jpg").ort);

        // The field items follow getFeldNamen with an offset of one, so one more item precedes
        // them in FelderM.
        JMenuItem note = ((javax.swing.JMenu) Feld(tf, "FelderM")).getItem(Arrays.asList(new Datensatz().getFeldNamen()).indexOf("note") + 1);
        Swing(note::doClick);
        assertEquals(4, tabelle.getColumnCount());
        t = Starten(((JMenuItem) Feld(tf, "AnsichtSpeichernUnterMI"))::doClick);
        Antworten("Noten");
        t.join(20000);
        // Saving as "Noten" appends it to the view list and stores its columns including note.
        assertEquals("Standard,Noten", Konfiguration.getEigenschaft("tabelle_ansichten"));
        assertTrue(Konfiguration.getEigenschaft("tabelle_Noten").contains("note"));
        JMenuItem kamera = ((javax.swing.JMenu) Feld(tf, "FelderM")).getItem(Arrays.asList(new Datensatz().getFeldNamen()).indexOf("kamera") + 1);
        Swing(kamera::doClick);
        t = Starten(((JMenuItem) Feld(tf, "AnsichtSpeichernUnterMI"))::doClick);
        // A name containing a comma is refused with a message. The current view stays Noten, which
        // AnsichtSpeichernMI then overwrites with kamera added.
        Antworten("mit,Komma");
        Antworten(JOptionPane.OK_OPTION);
        t.join(20000);
        Swing(((JMenuItem) Feld(tf, "AnsichtSpeichernMI"))::doClick);
        assertTrue(Konfiguration.getEigenschaft("tabelle_Noten").contains("kamera"));
        Swing(() -> {
            // Closing the window stores the column widths of the current view, the first being 77.
            tabelle.getColumnModel().getColumn(0).setPreferredWidth(77);
            tf.dispatchEvent(new WindowEvent(tf, WindowEvent.WINDOW_CLOSING));
        });
        assertTrue(Konfiguration.getEigenschaft("tabelle_breiten_Noten").startsWith("77,"));
        Swing(((JMenuItem) Feld(tf, "AnsichtLöschenMI"))::doClick);
        assertEquals("Standard", Konfiguration.getEigenschaft("tabelle_ansichten"));

        Konfiguration.setEigenschaft("tabelle_ansichten", "Standard,Noten,Alt,ten");
        // "ten" is a suffix of "Noten": deleting the chosen view must remove only the exact entry,
        // leaving "Standard,Noten,Alt".
        Konfiguration.setEigenschaft("tabelle_gewaehlte_ansicht", "ten");
        Konfiguration.setEigenschaft("tabelle_ten", "icon,name");
        Konfiguration.setEigenschaft("tabelle_Alt", "id,name");
        // With c.jpg and the preview cache gone, row 2 still lists c.jpg by name.
        new File(ordner, "c.jpg").delete();
        new File(Konfiguration.getEigenschaft("vorschau_cache")).mkdirs();
        new Utils.DirManager(Konfiguration.getEigenschaft("vorschau_cache")).deleteRecursivly();
        Swing(Menü(hf, "TABELLE")::doClick);
        TabellenFenster neu = Fenster(TabellenFenster.class, null);
        JTable zeilen = Feld(neu, "TabelleT");
        assertEquals("c.jpg", zeilen.getValueAt(2, 1));
        Swing(((JMenuItem) Feld(neu, "AnsichtLöschenMI"))::doClick);
        assertEquals("Standard,Noten,Alt", Konfiguration.getEigenschaft("tabelle_ansichten"));
        TabellenFenster.PopupListener popup = Feld(neu, "popup_listener");
        JMenuItem gehe_zu = Feld(neu, "GeheZuMI");
        java.awt.Rectangle zelle = zeilen.getCellRect(2, 0, true);
        // A popup below the last row disables GeheZu. On row 2 it is enabled and jumps to index 2,
        // opening the input window on c.jpg.
        Swing(() -> popup.mouseReleased(new MouseEvent(zeilen, MouseEvent.MOUSE_RELEASED, 0, 0, 5, zelle.y + zelle.height + 5, 1, true, MouseEvent.BUTTON3)));
        assertFalse(gehe_zu.isEnabled());
        Swing(() -> popup.mouseReleased(new MouseEvent(zeilen, MouseEvent.MOUSE_RELEASED, 0, 0, 5, zelle.y + 2, 1, true, MouseEvent.BUTTON3)));
        Swing(gehe_zu::doClick);
        assertEquals(2, HauptFenster.bl.getIndex());
        assertEquals("c.jpg", ((JTextArea) Feld(Fenster(DatenEingeben.class, null), "infoTA")).getText().split("\n")[0].substring(6));
    }

    @Test
    public void DiashowTastenMenueUndExternesProgramm() throws Exception {
        // The script writes its first argument to gezeigt.txt, which shows which file the slide
        // show handed over.
        TextFile.WriteFile("zeige.sh", "#!/bin/sh\necho \"$1\" > gezeigt.txt\n");
        new File("zeige.sh").setExecutable(true);
        Konfiguration.setEigenschaft("anzeigeprogramm", new File("zeige.sh").getAbsolutePath());
        new File("gezeigt.txt").delete();
        HauptFenster hf = Katalog();
        Swing(Menü(hf, "DIASHOW")::doClick);
        Diashow ds = Fenster(Diashow.class, null);
        JPanel bild = Feld(ds, "BildPanel");
        JTextArea infos = Feld(ds, "InfosTA");
        assertNotNull(Feld(Feld(ds, "jCanvas"), "bild"));
        Swing(() -> {
            // Makes the info area lose focus before the keys are sent to the picture panel.
            for (java.awt.event.FocusListener l : infos.getFocusListeners()) {
                l.focusLost(new java.awt.event.FocusEvent(infos, java.awt.event.FocusEvent.FOCUS_LOST, false, null));
            }
        });
        // Space and the WeiterMI item move forward, Backspace moves back.
        Taste(bild, 0, KeyEvent.VK_SPACE, ' ');
        assertEquals(1, HauptFenster.bl.getIndex());
        assertTrue(infos.getText().contains("b.jpg"));
        Swing(((JMenuItem) Feld(ds, "WeiterMI"))::doClick);
        assertEquals(2, HauptFenster.bl.getIndex());
        Taste(bild, 0, KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals(1, HauptFenster.bl.getIndex());
        // Shift alone, with no character, hides the info pane.
        Taste(bild, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
        assertFalse(((JScrollPane) Feld(ds, "InfosSP")).isVisible());
        // Enter starts the external program for b. The loop waits up to 100 × 50 ms = 5 s, and the
        // extra 200 ms lets the script finish writing.
        Taste(bild, 0, KeyEvent.VK_ENTER, '\n');
        for (int i = 0; i < 100 && !new File("gezeigt.txt").exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertEquals(new File(ordner, "b.jpg").getPath(), TextFile.ReadFile("gezeigt.txt").trim());
        // Escape disposes the window.
        Taste(bild, 0, KeyEvent.VK_ESCAPE, (char) 27);
        assertFalse(ds.isDisplayable());
    }

    @Test
    public void ImportExportMitExiftool() throws Exception {
        HauptFenster hf = Katalog();
        Datensatz a = HauptFenster.bl.getDatensatz();
        a.personen = new ArrayList<>(Arrays.asList("Anna", "Ben"));
        a.fehler = "unscharf";
        a.aktion = "Reise";
        a.ort_allgemein = "Latium";
        HauptFenster.bl.setDatensatz(a);
        Swing(Menü(hf, "IMPORT_EXPORT")::doClick);
        ImportExport ie = Fenster(ImportExport.class, null);
        // FlushBuffer opens the log window, which Fenster then expects to find.
        Swing(((JButton) Feld(ie, "FlushBuffer"))::doClick);
        Fenster(LogFenster.class, null);
        JTable tabelle = Feld(ie, "DateiTable");
        Swing(() -> {
            // Rows 1, 3 and 4 are unticked before export. exiftool must then show the comment with
            // the persons in parentheses, the rating from note 1 and the city from ort_allgemein.
            for (int zeile : new int[] {1, 3, 4}) {
                tabelle.getModel().setValueAt(false, zeile, 0);
            }
            ((JButton) Feld(ie, "ExportB")).doClick();
        });
        String tags = Programm("exiftool", "-s", "-comment", "-xmp:rating", "-xmp:city", "-xmp:event", new File(ordner, "a.jpg").getPath());
        assertTrue(tags, tags.contains("Comment                         : Erster (Anna, Ben)"));
        assertTrue(tags, tags.contains("Rating                          : 1"));
        assertTrue(tags, tags.contains("City                            : Latium"));

        // Clears the fields in the database. After reloading, the import with an empty line-break
        // field must restore every value from the tags.
        SQL("UPDATE `bilder_test`.`bilder` SET `kommentar` = '', `personen` = '', `note` = 0, `ort` = '', `ort_allgemein` = '', `aktion` = ''");
        Swing(() -> {
            db.ReloadBilderListe(HauptFenster.bl);
            ((JTextField) Feld(ie, "ImportZeilenumbruchTF")).setText("");
            ((JButton) Feld(ie, "ImportB")).doClick();
        });
        Datensatz zurück = Gespeichert("a.jpg");
        assertEquals("Erster", zurück.kommentar);
        assertEquals(Arrays.asList("Anna", "Ben"), zurück.personen);
        assertEquals(1, zurück.note);
        assertEquals("Rom", zurück.ort);
        assertEquals("Latium", zurück.ort_allgemein);
        assertEquals("Reise", zurück.aktion);

        // LöschenB removes the tags again, so the city no longer appears.
        Swing(((JButton) Feld(ie, "LöschenB"))::doClick);
        assertFalse(Programm("exiftool", "-s", "-comment", "-xmp:city", new File(ordner, "a.jpg").getPath()).contains("Latium"));
        Swing(() -> {
            ((JTextField) Feld(ie, "PersReplaceTF")).setText(";");
            // Closing stores the settings: the person separator and, for the unticked row 1,
            // "false\timagedescription\t%a".
            ie.dispatchEvent(new WindowEvent(ie, WindowEvent.WINDOW_CLOSING));
        });
        assertEquals(";", Konfiguration.getEigenschaft("import_export_personentrenner"));
        assertEquals("false\timagedescription\t%a", Konfiguration.getEigenschaft("import_export_1"));
        Swing(Menü(hf, "IMPORT_EXPORT")::doClick);
        ImportExport neu = Fenster(ImportExport.class, null);
        assertEquals(";", ((JTextField) Feld(neu, "PersReplaceTF")).getText());

        new File(ordner, "c.jpg").delete();
        // Export with the missing c.jpg reports the file in a message and still ends.
        Thread t = Starten(((JButton) Feld(neu, "ExportB"))::doClick);
        assertTrue(Antworten(JOptionPane.OK_OPTION).contains("c.jpg"));
        t.join(20000);
        assertFalse(t.isAlive());
    }

    @Test
    public void ErsetzenEinfachExaktDatumUndRueckgaengig() throws Exception {
        Katalog();
        Datensatz b = Gespeichert("b.jpg");
        b.personen = new ArrayList<>(Arrays.asList("Ben", "Anna"));
        db.setDatensatz(b, false);
        Date datum = Gespeichert("b.jpg").datum;
        ErsetzenForm ef = new ErsetzenForm(db);
        Swing(() -> ef.setVisible(true));
        JTextField where = Feld(ef, "WhereTF");
        JComboBox feld = Feld(ef, "FeldCB");
        JTextField suche = Feld(ef, "SucheTF");
        JTextField ersetzen = Feld(ef, "ErsetzenTF");
        JCheckBox exakt = Feld(ef, "RegExpCB");
        JButton los = Feld(ef, "ErsetzenB");
        Swing(() -> {
            where.setText("`note` = 2");
            feld.setSelectedItem("note");
            exakt.setSelected(false);
            suche.setText("2");
            ersetzen.setText("4");
            los.doClick();
        });
        assertEquals(4, Gespeichert("b.jpg").note);
        assertEquals(4, Gespeichert("c.jpg").note);
        assertTrue(((JLabel) Feld(ef, "ErgebnisL")).getText().contains(" 2 "));
        Swing(((JButton) Feld(ef, "RückgängigB"))::doClick);
        assertEquals(2, Gespeichert("b.jpg").note);

        // Exact mode replaces only the whole entry "Ben" and keeps the order Benjamin, Anna.
        Swing(() -> {
            where.setText("`name` LIKE 'b.jpg'");
            feld.setSelectedItem("personen");
            exakt.setSelected(true);
            suche.setText("Ben");
            ersetzen.setText("Benjamin");
            los.doClick();
        });
        assertEquals(Arrays.asList("Benjamin", "Anna"), Gespeichert("b.jpg").personen);

        Swing(() -> {
            // For datum the replacement "-01:30" shifts the time by 90 × 60 × 1000 = 5,400,000 ms.
            feld.setSelectedItem("datum");
            ersetzen.setText("-01:30");
            los.doClick();
        });
        assertEquals(datum.getTime() - 90 * 60 * 1000, Gespeichert("b.jpg").datum.getTime());
        // c has no persons, so the replacement leaves its persons field empty.
        Swing(() -> {
            where.setText("`name` LIKE 'c.jpg'");
            feld.setSelectedItem("personen");
            exakt.setSelected(false);
            los.doClick();
        });
        assertEquals(1, db.Suche("`name` LIKE 'c.jpg' AND `personen` LIKE ''").getLänge());

        // The search text "(" for place produces a message, and afterwards the name check is
        // switched on again.
        Konfiguration.setBoolean("namenueberpruefen", true);
        Swing(() -> {
            feld.setSelectedItem("ort");
            suche.setText("(");
        });
        Thread t = Starten(los::doClick);
        Antworten(JOptionPane.OK_OPTION);
        t.join(20000);
        assertTrue(Konfiguration.getBoolean("namenueberpruefen"));
        Swing(() -> {
            where.setText("`id` > 100");
            los.doClick();
        });
        assertTrue(((JLabel) Feld(ef, "ErgebnisL")).getText().contains(" 0 Datensätze geändert."));
        assertTrue(Konfiguration.getBoolean("namenueberpruefen"));
    }

    @Test
    public void BilderListeAusMetadatenText() throws Exception {
        ordner = new File("fotos").getAbsoluteFile();
        // The fotograph row maps the camera to its owner, which appears as "Canon EOS 5 (Max)".
        SQL("INSERT INTO `bilder_test`.`fotograph` VALUES ('Canon EOS 5', 'Max')");
        File erstes = Bild(new File(ordner, "a.jpg"), "-Make=Canon", "-Model=EOS 5", "-ISO=200", "-ExposureTime=1/50",
                "-DateTimeOriginal=2010:07:31 13:45:29", "-FocalLength=50", "-FocalLengthIn35mmFormat=80");
        File zweites = Bild(new File(ordner, "b.jpg"), "-ISO=100", "-ExposureTime=2", "-FocalLength=35");
        // The plain exiftool text of both files is parsed into one list of two records.
        String text = Programm("exiftool", erstes.getPath(), zweites.getPath());
        db = new Datenbank();
        BilderListe bl = new BilderListe(db, text);
        assertEquals(2, bl.getLänge());
        Datensatz a = bl.getDatensatz();
        assertEquals("a.jpg", a.name);
        assertEquals(ordner.getPath() + File.separator, a.pfad);
        assertEquals("Canon EOS 5 (Max)", a.kamera);
        assertEquals(200, a.iso);
        assertEquals(64, a.breite);
        // 1/50 s gives 0.02, and the 35 mm value 80 is used rather than 50. The second file has no
        // 35 mm tag and gets 0 despite its focal length of 35.
        assertEquals(0.02f, a.belichtung, 1e-6);
        assertEquals(80.0f, a.brennweite, 1e-6);
        assertEquals(100, bl.getListe().get(1).iso);
        assertEquals(2f, bl.getListe().get(1).belichtung, 1e-6);
        assertEquals(0f, bl.getListe().get(1).brennweite, 0);
        db.DatensatzAnlegen(a);
        // A record built from metadata is saved with an empty comment.
        assertEquals("", Gespeichert("a.jpg").kommentar);
    }

    @Test
    public void Md5MitFuehrungsnullenJedesBytes() throws Exception {
        // A one-character text file: AutodatenErmitteln throws because it is no JPEG, yet the md5
        // must already be set. It is compared with md5sum's hex digest, so each byte needs two
        // digits.
        TextFile.WriteFile("c.txt", "c");
        Datensatz d = new Datensatz(new Datenbank());
        d.name = "c.txt";
        d.pfad = new File(".").getAbsoluteFile().getParent() + File.separator;
        try {
            d.AutodatenErmitteln(null);
        } catch (Exception erwartet) {
            // keine JPEG-Datei
        }
        assertEquals(Programm("md5sum", "c.txt").split(" ")[0], d.md5);
    }

    @Test
    public void ProzessWartetAufDieGanzeAusgabe() {
        ArrayList<String> zeilen = new ArrayList<>();
        // The shell prints "eins" and "drei" on standard output and "zwei" on standard error. The
        // output listener sleeps 300 ms per line, so Execute(true) must wait until all output
        // lines have been delivered. The buffer holds only the standard output lines.
        ProcessManager pm = new ProcessManager("sh");
        pm.addParam("-c");
        pm.addParam("echo eins; echo zwei >&2; echo drei");
        pm.addListener(new ProcessListener() {
            public void OutputLine(String line) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                }
                zeilen.add(line);
            }

            public void ErrorLine(String line) {
                zeilen.add("!" + line);
            }
        });
        pm.Execute(true);
        assertTrue(zeilen.containsAll(Arrays.asList("eins", "drei")));
        assertEquals("eins\ndrei\n", pm.output_buffer.toString());
    }
}
