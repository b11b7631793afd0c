/*
 * Drives the main window end to end through JUnit: the first start with no settings file, database
 * setup from the install dialog, saving settings and switching language, WHERE-clause search,
 * person statistics and grade distribution, the help page and the log window. Each test builds its
 * state with TestBasis helpers such as Anlegen and Hauptfenster and reads private widgets by name
 * through Feld. An action that opens an option dialog is clicked on a thread returned by Starten.
 * The test answers the dialog with Antworten, which returns the dialog's text, and then joins that
 * thread with a timeout.
 */
package SyraRio;

import static org.junit.Assert.*;

import Utils.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Start, Installation, Konfiguration, Suche, Statistik, Hilfe und Log
 */
public class HauptFensterTest extends TestBasis {

    @Test
    public void StartLegtEinstellungenAnUndZeigtHauptfenster() throws Exception {
        // Removing bilder.properties forces the first-start case: the assertions below expect the
        // installation flag to be set and the Konfiguration window to be showing.
        new File("bilder.properties").delete();
        Thread t = Starten(() -> HauptFenster.main(new String[0]));
        // main runs on its own thread because it stops at a dialog, and the dialog answered with
        // OK must carry some text.
        assertFalse(Antworten(JOptionPane.OK_OPTION).isEmpty());
        // join gives up after 20 s without failing, so a start that did not finish shows up only
        // in the assertions that follow.
        t.join(20000);
        assertTrue(Konfiguration.getBoolean("installation"));
        assertTrue(Fenster(Konfiguration.class, null).isShowing());
        assertEquals("de", Locale.getDefault().getLanguage());
        // The assertion shows that after start, text written to System.err lands in
        // Logger.getError() with its trailing newline.
        System.err.println("Meldung auf stderr");
        assertTrue(Logger.getError().contains("Meldung auf stderr\n"));

        // Resets and re-creates the test environment and stores one record, so the second main
        // call takes the normal start path.
        Aufräumen();
        Einrichten();
        Anlegen(new Datenbank(), "a.jpg", "/fotos/", 1);
        HauptFenster.main(new String[0]);
        HauptFenster hf = Fenster(HauptFenster.class, null);
        // Polls every 50 ms with no timeout, so a start that never sets this static field hangs
        // the test.
        while (HauptFenster.bl == null) {
            Thread.sleep(50);
        }
        assertEquals(1, HauptFenster.bl.getLänge());
        // The search field holds "1", a WHERE clause true for every row, which is why the single
        // stored record is listed.
        assertEquals("1", ((JTextField) Feld(hf, "SucheTF")).getText());
    }

    @Test
    public void InstallationLegtDatenbankErstNachDerLizenzAn() throws Exception {
        // Dropping the database first means the table check below sees only what the installation
        // created.
        SQL("DROP DATABASE IF EXISTS `bilder_inst`");
        Konfiguration.setEigenschaft("dbname", "jdbc:mysql://localhost:3306/bilder_inst");
        Konfiguration.setBoolean("installation", true);
        Konfiguration k = new Konfiguration(null);
        JButton einrichten = Feld(k, "DatenbankEinrichtenB");
        // The setup button stays disabled until the licence radio button is chosen.
        assertFalse(einrichten.isEnabled());
        ((JRadioButton) Feld(k, "LizenzRB")).doClick();
        assertTrue(einrichten.isEnabled());

        Thread t = Starten(einrichten::doClick);
        // The expected text is read from the bundle, so the check does not depend on the active
        // locale.
        assertEquals(ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString("GLÜCKWUNSCH:_DIE_DATENBANK_WURDE_ERFOLGREICH_EINGERICHTET!"), Antworten(JOptionPane.OK_OPTION));
        t.join(20000);
        ArrayList<String> tabellen = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/bilder_inst", "bilder", "bilder")) {
            ResultSet rs = c.createStatement().executeQuery("SHOW TABLES");
            while (rs.next()) {
                tabellen.add(rs.getString(1));
            }
        }
        // SHOW TABLES is compared as an ordered list, so exactly these three names must come back
        // in this order.
        assertEquals(Arrays.asList("bilder", "fotograph", "probleme"), tabellen);
        // A successful setup clears the installation flag.
        assertFalse(Konfiguration.getBoolean("installation"));
    }

    @Test
    public void EinstellungenWerdenGespeichertUndSpracheGiltNachNeustart() throws Exception {
        HauptFenster hf = Hauptfenster();
        // The old db object is kept to show below that saving swaps in a new one.
        Object alte_db = Feld(hf, "db");
        Konfiguration k = new Konfiguration(hf);
        JTextField start = Feld(k, "StartBefehlTF");
        assertEquals("1", start.getText());
        assertEquals("bilder", ((JTextField) Feld(k, "DBUserTF")).getText());
        start.setText("`note` = 1");
        ((JRadioButton) Feld(k, "EnglishRB")).setSelected(true);
        ((JButton) Feld(k, "SpeichernB")).doClick();
        assertEquals("`note` = 1", Konfiguration.getEigenschaft("startbefehl"));
        assertEquals("en", Konfiguration.getEigenschaft("sprache"));
        assertNotSame(alte_db, Feld(hf, "db"));

        // A 2 * 1024 * 1024 byte file gives the cache a known size, which the label must report as
        // "2 MB".
        File gross = new File(Konfiguration.getEigenschaft("vorschau_cache"), "vorschau/x.jpg");
        gross.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(gross, "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
        File aussen = new File("aussen/bleibt.txt").getAbsoluteFile();
        aussen.getParentFile().mkdirs();
        aussen.createNewFile();
        File cache = new File(Konfiguration.getEigenschaft("vorschau_cache"));
        // One link leads out of the cache and one back into it. The size stays 2 MB and the outer
        // file survives deletion, so neither operation follows these links.
        Files.createSymbolicLink(new File(cache, "verweis").toPath(), aussen.getParentFile().toPath());
        Files.createSymbolicLink(new File(cache, "schleife").toPath(), cache.toPath());
        ((JButton) Feld(k, "CacheBerechnenB")).doClick();
        assertEquals("2 MB", ((JLabel) Feld(k, "CacheL")).getText());
        ((JButton) Feld(k, "CacheLöschenB")).doClick();
        assertEquals("0 MB", ((JLabel) Feld(k, "CacheL")).getText());
        assertFalse(gross.exists());
        assertTrue(aussen.exists());

        // A fresh main must pick up the saved language "en", set the default locale to English and
        // label the search button from the English bundle.
        Aufräumen();
        HauptFenster.main(new String[0]);
        HauptFenster neu = Fenster(HauptFenster.class, null);
        assertSame(Locale.ENGLISH, Locale.getDefault());
        assertEquals("Search", ((JButton) Feld(neu, "SuchenB")).getText());
    }

    @Test
    public void SucheZeigtGefundeneUndMeldetUnzulaessigeKlausel() throws Exception {
        Datenbank db = new Datenbank();
        Anlegen(db, "a.jpg", "/fotos/", 1);
        Anlegen(db, "b.jpg", "/fotos/", 2);
        Anlegen(db, "c.jpg", "/fotos/", 2);
        HauptFenster hf = Hauptfenster();
        assertEquals(3, HauptFenster.bl.getLänge());
        BilderListe liste = HauptFenster.bl;
        JTextField such = Feld(hf, "SucheTF");
        JButton suchen = Feld(hf, "SuchenB");
        such.setText("`note` = 2");
        suchen.doClick();
        // Search refills the same list object instead of assigning a new one.
        assertSame(liste, HauptFenster.bl);
        assertEquals(2, HauptFenster.bl.getLänge());
        // The count label starts with hits and total, here "2 von 3".
        assertTrue(((JLabel) Feld(hf, "AnzahlL")).getText().startsWith("2 von 3"));
        // In Java source this is the clause 'a\' with a trailing backslash. It is clicked
        // directly, not on a thread, so it must give zero rows without opening a dialog.
        such.setText("`name` LIKE 'a\\'");
        suchen.doClick();
        assertEquals(0, HauptFenster.bl.getLänge());

        // LIKE with an unquoted value is rejected with the DatenbankBundle message in a dialog,
        // and the list keeps its zero rows.
        such.setText("`note` LIKE 2");
        Thread t = Starten(suchen::doClick);
        String meldung = Antworten(JOptionPane.OK_OPTION);
        t.join(20000);
        assertTrue(meldung, meldung.contains(ResourceBundle.getBundle("SyraRio/DatenbankBundle").getString("*_HAS_TO_START_AND_END_WITH_*'*")));
        assertEquals(0, HauptFenster.bl.getLänge());
    }

    @Test
    public void PersonenStatistikZaehltJedePersonEinzeln() {
        // Rows are tab-separated as label, count and an extra column, and a person row may hold
        // several names, each ending in a newline. The first two rows are header lines that pass
        // through unchanged.
        ArrayList<String> statistik = new ArrayList<>(Arrays.asList("Bilder insgesamt\t6\t ", "Anzahl\t3\t ",
                "Ben\n\t3\tFest", "Anna\nBen\n\t2\tFest", "Carl\n\t1\t"));
        ArrayList<String> ab = StatistikFenster.PersonenStatistik(statistik, true);
        assertEquals(statistik.subList(0, 2), ab.subList(0, 2));
        assertTrue(ab.get(2).endsWith("\t3\t "));
        // Each name sums over every row it appears in, so Ben gets 3 + 2 = 5, Anna 2 and Carl 1.
        // With true the order is by count descending, and with false it is ascending.
        assertEquals(Arrays.asList("Ben\t5", "Anna\t2", "Carl\t1"), ab.subList(3, 6));
        assertEquals(Arrays.asList("Carl\t1", "Anna\t2", "Ben\t5"), StatistikFenster.PersonenStatistik(statistik, false).subList(3, 6));
    }

    @Test
    public void StatistikFensterZeigtPersonenUndNotenspiegel() throws Exception {
        Datenbank db = new Datenbank();
        Anlegen(db, "a.jpg", "/fotos/", 1, "Anna", "Ben");
        Anlegen(db, "b.jpg", "/fotos/", 2, "Ben");
        Anlegen(db, "c.jpg", "/fotos/", 2, "Ben");
        Anlegen(db, "d.jpg", "/fotos/", 3);
        HauptFenster hf = Hauptfenster();
        Menü(hf, "STATISTIK").doClick();
        StatistikFenster sf = Fenster(StatistikFenster.class, null);
        String text = ((JTextArea) Feld(sf, "ErgebnisTA")).getText();
        // Ben is on three pictures and Anna on one, and Ben is listed first.
        assertTrue(text, text.contains("\nBen\t3\nAnna\t1"));
        String noten = ((JLabel) Feld(sf, "NotenspiegelL")).getText();
        // Grades 1, 2, 2, 3 over four pictures give 25%, 50% and 25%. The second string is the
        // running share: 25 + 50 = 75% up to grade 2 and 100% up to grade 3.
        assertTrue(noten, noten.contains("1: 25% | 2: 50% | 3: 25%"));
        assertTrue(noten, noten.contains("2: 75% | 3: 100%"));

        // After the first record's grade is changed, the distribution computed at index 3 must
        // equal the one computed at index 0, so the result does not depend on the current index.
        HauptFenster.bl.getListe().get(0).note = 0;
        HauptFenster.bl.setIndex(3);
        String ab_d = new Notenspiegel(HauptFenster.bl).getNotenString(Notenspiegel.PROZENT);
        HauptFenster.bl.setIndex(0);
        assertEquals(ab_d, new Notenspiegel(HauptFenster.bl).getNotenString(Notenspiegel.PROZENT));
    }

    @Test
    public void HilfeLaedtDieHilfedatei() throws Exception {
        // Copies the help file from two directories up into the working directory, where the help
        // window's page URL must point.
        Files.copy(Paths.get("../../Hilfe.xhtml"), Paths.get("Hilfe.xhtml"), StandardCopyOption.REPLACE_EXISTING);
        HauptFenster hf = Hauptfenster();
        Menü(hf, "HILFE").doClick();
        JEditorPane ep = Feld(Fenster(HilfeFenster.class, null), "HilfeEP");
        // The page text may arrive after the window opens, so this polls every 50 ms, with no
        // timeout, for a phrase from the help file.
        while (!ep.getDocument().getText(0, ep.getDocument().getLength()).contains("WHERE-Klausel")) {
            Thread.sleep(50);
        }
        assertTrue(ep.getPage().toString().endsWith("/Hilfe.xhtml"));
    }

    @Test
    public void LogFensterZeigtDieListenDesLoggers() throws Exception {
        // Logged before the window opens, so the log window must also show entries that existed
        // beforehand.
        Logger.Error("Fehler für das Log");
        HauptFenster hf = Hauptfenster();
        Menü(hf, "LOG").doClick();
        LogFenster lf = Fenster(LogFenster.class, null);
        JTextArea text = Feld(lf, "LogTA");
        assertTrue(text.getText().contains("Fehler für das Log"));
        // At debug level the area shows only the debug messages: the new one ends the text and the
        // earlier error is gone.
        lf.setLoglevel(LogFenster.level_debug);
        Logger.Debug("neue Debugmeldung");
        assertTrue(text.getText().endsWith("neue Debugmeldung"));
        assertFalse(text.getText().contains("Fehler für das Log"));
    }
}
