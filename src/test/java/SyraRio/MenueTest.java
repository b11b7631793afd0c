/*
 * Exercises the catalogue actions in the main window's menus. These are importing pictures with
 * their EXIF data, running SQL, reporting, showing and deleting problems, exporting the list,
 * creating and deleting previews, appending comments read from the files, panorama data and
 * searching a name list. Each test stores records through Datenbank, opens the window and calls
 * Klicken with the exact sequence of answers the action asks for. It then checks the database or
 * the widgets.
 */
package SyraRio;

import static org.junit.Assert.*;

import Utils.TextFile;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * Die Katalogfunktionen der Menüs des Hauptfensters
 */
public class MenueTest extends TestBasis {

    /**
     * Tag assignments in the form -Tag=value, given to Bild to write metadata into test pictures.
     * The tests expect make and model joined as "Canon EOS 5" and ISO read as 200.
     */
    static final String[] EXIF = {"-Make=Canon", "-Model=EOS 5", "-DateTimeOriginal=2010:07:31 13:45:29", "-ISO=200",
        "-ExposureTime=1/60", "-FocalLength=50", "-EXIF:Flash#=16", "-ExifImageWidth=64", "-ExifImageHeight=48"};

    /**
     * Klickt den Menüpunkt, beantwortet seine Dialoge der Reihe nach und liefert deren Texte
     */
    private ArrayList<String> Klicken(HauptFenster hf, String name, Object... antworten) throws Exception {
        // A File answer is chosen in a file dialog through DateiWählen and recorded as its path.
        // Any other answer goes to Antworten and its dialog text is recorded, so each result index
        // matches its answer index.
        ArrayList<String> texte = new ArrayList<>();
        Thread t = Starten(Menü(hf, name)::doClick);
        for (Object a : antworten) {
            if (a instanceof File) {
                DateiWählen((File) a);
                texte.add(a.toString());
            } else {
                texte.add(Antworten(a));
            }
        }
        // Waits up to 60 s and then fails if the action is still running, which catches a dialog
        // left unanswered.
        t.join(60000);
        assertFalse(t.isAlive());
        return texte;
    }

    @Test
    public void BilderAufnehmenUeberspringtVorhandeneUndFragtBeiNamen() throws Exception {
        File ordner = new File("fotos14").getAbsoluteFile();
        Bild(new File(ordner, "a.jpg"), EXIF);
        Bild(new File(ordner, "c.jpg"));
        Bild(new File(ordner, "d.jpg"));
        Bild(new File(ordner, "e.jpg"));
        Bild(new File(ordner, "sub/b.jpg"));
        Datenbank db = new Datenbank();
        Anlegen(db, "c.jpg", "/anderswo/", 0);
        Anlegen(db, "e.jpg", "/anderswo/", 0);
        // d is already stored under this very folder, while c and e are stored under another path
        // and so clash only by name.
        Anlegen(db, "d.jpg", ordner.getPath() + File.separator, 0);
        HauptFenster hf = Hauptfenster();

        // "Nein" answers the clash for c and "Ja" the one for e, and the text of the first clash
        // dialog names the other path.
        assertTrue(Klicken(hf, "BILDER_AUFNEHMEN", ordner, "Nein", "Ja").get(1).contains("/anderswo/"));

        assertEquals(3, HauptFenster.bl.getLänge());
        Datensatz a = HauptFenster.bl.getListe().get(0);
        assertEquals("a.jpg", a.name);
        assertEquals(ordner.getPath() + File.separator, a.pfad);
        assertEquals("Canon EOS 5", a.kamera);
        assertEquals(200, a.iso);
        assertEquals("e.jpg", HauptFenster.bl.getListe().get(1).name);
        assertEquals("b.jpg", HauptFenster.bl.getListe().get(2).name);
        // Three records existed beforehand and a, e and b are new: 3 + 3 = 6. d is skipped without
        // a question and c is refused.
        assertEquals(6, db.TotaleAnzahl());
    }

    @Test
    public void SQLAusfuehren() throws Exception {
        Datenbank db = new Datenbank();
        Anlegen(db, "a.jpg", "/fotos/", 1);
        Anlegen(db, "b.jpg", "/fotos/", 2);
        HauptFenster hf = Hauptfenster();
        // The answers are the statement, YES to confirm, and OK on a result dialog whose text must
        // contain " 1 ", matching the one grade-2 row.
        assertTrue(Klicken(hf, "SQL_AUSFUEHREN", "UPDATE `bilder` SET `note` = 4 WHERE `note` = 2", JOptionPane.YES_OPTION, JOptionPane.OK_OPTION).get(2).contains(" 1 "));
        assertEquals(4, db.Suche("`name` LIKE 'b.jpg'").getDatensatz().note);
    }

    @Test
    public void ProblemeMeldenAnzeigenUndLoeschen() throws Exception {
        Datenbank db = new Datenbank();
        Anlegen(db, "a.jpg", "/fotos/", 1);
        Anlegen(db, "b.jpg", "/fotos/", 2);
        HauptFenster hf = Hauptfenster();
        hf.MitDatenbankVerbinden(false);
        ((Datenbank) Feld(hf, "db")).Suche("`note` = 2");
        Klicken(hf, "PROBLEM_MELDEN", "Zu dunkel");
        // The reported problem stores the WHERE clause of the last search on the window's db
        // object.
        assertEquals("`note` = 2", db.getProbleme().get(0).getWhere());

        ((Datenbank) Feld(hf, "db")).Suche("1");
        // Searching for all rows first shows that choosing the problem restores its clause: the
        // list shrinks to the one grade-2 picture and the label shows the problem text.
        Klicken(hf, "PROBLEME", db.getProbleme().get(0).getID() + ": Zu dunkel");
        assertEquals(1, HauptFenster.bl.getLänge());
        assertEquals("Zu dunkel", ((JLabel) Feld(hf, "ProblemL")).getText());

        Klicken(hf, "PROBLEM_LOESCHEN", db.getProbleme().get(0).getID() + ": Zu dunkel");
        assertTrue(db.getProbleme().isEmpty());
    }

    @Test
    public void ListeExportierenInNeueDatei() throws Exception {
        Datenbank db = new Datenbank();
        Anlegen(db, "a.jpg", "/fotos/", 1);
        Anlegen(db, "b.jpg", "/fotos/", 2);
        HauptFenster hf = Hauptfenster();
        File ziel = new File("liste.txt").getAbsoluteFile();
        ziel.delete();
        // The answers are prefix, suffix and target file. Each record gives a newline followed by
        // prefix + path + name + suffix, e.g. "cp " + "/fotos/" + "a.jpg" + " /sicherung".
        Klicken(hf, "LISTE_EXPORTIEREN", "cp ", " /sicherung", ziel);
        assertEquals("\ncp /fotos/a.jpg /sicherung\ncp /fotos/b.jpg /sicherung", TextFile.ReadFile(ziel.getPath()));

        // Exporting again to the existing file brings the DATEI_EXISTIERT_SCHON message. Answered
        // with OK, the file keeps the first export, because a new export with an empty prefix
        // would contain no "cp".
        assertTrue(Klicken(hf, "LISTE_EXPORTIEREN", "", "", ziel, JOptionPane.OK_OPTION).get(3).startsWith(ResourceBundle.getBundle("SyraRio/HauptFensterBundle").getString("DATEI_EXISTIERT_SCHON")));
        assertTrue(TextFile.ReadFile(ziel.getPath()).contains("cp /fotos/b.jpg"));
    }

    @Test
    public void VorschaubilderErstellenUndLoeschen() throws Exception {
        File bild = Bild(new File("fotos18/a.jpg"));
        Anlegen(new Datenbank(), "a.jpg", bild.getParent() + File.separator, 1);
        HauptFenster hf = Hauptfenster();
        // The expected files lie under the cache folder, named by "bildschirm" or "vorschau"
        // followed by the picture's path.
        File bildschirm = new File(Konfiguration.getEigenschaft("vorschau_cache"), "bildschirm" + bild.getPath());
        File vorschau = new File(Konfiguration.getEigenschaft("vorschau_cache"), "vorschau" + bild.getPath());
        Klicken(hf, "VORSCHAU_ERSTELLEN");
        assertTrue(bildschirm.exists());
        // The identify tool must recognise the preview file as a JPEG.
        assertTrue(Programm("identify", vorschau.getPath()).contains("JPEG"));
        Klicken(hf, "VORSCHAU_LOESCHEN");
        assertFalse(bildschirm.exists());
        assertFalse(vorschau.exists());
    }

    @Test
    public void KommentarAusDateiAnhaengen() throws Exception {
        File a = Bild(new File("fotos19/a.jpg"), "-UserComment=Am Strand");
        File b = Bild(new File("fotos19/b.jpg"), "-Make=Canon");
        Datenbank db = new Datenbank();
        Datensatz d = Anlegen(db, "a.jpg", a.getParent() + File.separator, 1);
        d.kommentar = "Urlaub";
        db.setDatensatz(d, false);
        Anlegen(db, "b.jpg", b.getParent() + File.separator, 1);
        HauptFenster hf = Hauptfenster();
        // The answers are the append mode from the bundle, the separator " - ", and OK on a
        // closing message that ends with the path of b.jpg, the file without a UserComment.
        assertTrue(Klicken(hf, "KOMMENTAR_AUS_DATEI", ResourceBundle.getBundle("SyraRio/HauptFensterBundle").getString("ANHAENGEN"), " - ", JOptionPane.OK_OPTION).get(2).endsWith(b.getPath()));
        // The stored comment, the separator and the file comment are joined: "Urlaub" + " - " +
        // "Am Strand".
        assertEquals("Urlaub - Am Strand", db.Suche("`name` LIKE 'a.jpg'").getDatensatz().kommentar);
    }

    @Test
    public void PanoramaAutodatenAusMetadatenDatei() throws Exception {
        File pano = Bild(new File("fotos20/pano.jpg"));
        File meta = Bild(new File("fotos20/meta.jpg"), EXIF);
        Datenbank db = new Datenbank();
        Anlegen(db, "pano.jpg", pano.getParent() + File.separator, 1);
        HauptFenster hf = Hauptfenster();
        // Only a file choice is asked for: the camera data come from meta.jpg, while the record
        // still belongs to pano.jpg.
        Klicken(hf, "PANORAMA", meta);
        Datensatz d = db.Suche("1").getDatensatz();
        assertEquals("Canon EOS 5", d.kamera);
        assertEquals(200, d.iso);
        assertEquals("Panorama", d.kathegorie);
        assertEquals("Panorama:" + meta.getPath(), d.flag);
        // 32 characters is the hex length of an MD5 digest.
        assertEquals(32, d.md5.length());
    }

    @Test
    public void AdresslisteDurchsuchen() throws Exception {
        TextFile.WriteFile("namen.txt", "Anna Muster\nBen Beispiel\n");
        // namendb points by file URL to a text file with one name per line.
        Konfiguration.setEigenschaft("namendb", "file://" + new File("namen.txt").getAbsolutePath());
        HauptFenster hf = Hauptfenster();
        // Searching "Anna" and confirming with OK gives the matching line as the text of the
        // second dialog.
        assertEquals("Anna Muster", Klicken(hf, "ADRESSLISTE", "Anna", JOptionPane.OK_OPTION).get(1));
    }
}
