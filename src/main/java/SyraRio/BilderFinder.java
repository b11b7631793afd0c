package SyraRio;

import Utils.Logger;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Resolves an image path to the original, screen-size or 150x150 preview file, creating missing
 * copies with the external "convert" command when the configuration allows it.
 */
public class BilderFinder {
    /**
     * The size constants are bit flags, so BILDSCHIRM | VORSCHAU (6) asks for both sizes in one
     * call.
     */
    public static final int ORIGINAL = 1;               // Original
    public static final int BILDSCHIRM = 2;             // Bildschirmauflösung
    public static final int VORSCHAU = 4;               // 150x150 Pixel
    private String vorschau_ordner;                     // Ort der verkleinerten Bilder
    public boolean erzeuge_fehlende_vorschau;           // Vorschaubild automatisch erzeugen
    public boolean erzeuge_fehlende_bildschirm;         // Bildschirmbild automatisch erzeugen
    private String screen_string;                       // Bildschirmauflösung
    private boolean windows;                            // läuft das Programm unter Windows ?

    /**
     * Keeps the last two convert processes, so at most two run side by side before add() blocks.
     */
    Ringspeicher prozesse = new Ringspeicher(2);           // dieses Array speichert die letzten Prozesse

    /**
     * Pattern to save the recent Process.
     * Speichert immer die letzten (länge) Prozesse
     */
    private class Ringspeicher {
        private int laenge;                 // Anzahl der zu speichernden Prozesse
        private int pos;                    // aktuelle Position im Speicher
        private Process[] liste;            // Liste der Prozesse Speicher

        public Ringspeicher(int laenge) {
            this.laenge = laenge;
            liste = new Process[laenge];
            pos = -1;
        }

        /**
         * Once the ring is full, a slot is reused only after the call has waited for a process to
         * end, with up to ten retries on interruption before giving up and logging.
         */
        public void add(Process p) {
            pos++;
            if (pos >= laenge) pos = 0;
             int läuft_noch = 10;
            if (liste[pos] != null) {
                while (läuft_noch > 0) {
                    try {
                        // This waits on the incoming process p, not on the older one being
                        // replaced in liste[pos].
                        p.waitFor();
                        läuft_noch = 0;
                    } catch (InterruptedException ex) {
                        if (--läuft_noch == 0) Logger.ErrorMessage(ex, "Warten auf Prozess 'convert' unterbrochen",
                                "Kann nicht auf Ende von 'convert' warten");
                    }
                }
            }
            liste[pos] = p;
            // nur für Debug
            for (int i = 0; i < laenge; i++) {
               if (liste[i] != null) System.out.print(liste[i].toString() + ", ");
               else System.out.print(",");
			}
			System.out.println("");
		}

    }

    public BilderFinder() {
        // Without "vorschau_cache" the cache lies below "bilderroot"; a trailing separator is
        // added so the subfolder names can be appended directly.
        vorschau_ordner = Konfiguration.getEigenschaft("vorschau_cache", Konfiguration.getEigenschaft("bilderroot"));
        if (!vorschau_ordner.endsWith(File.separator)) vorschau_ordner += File.separator;
        erzeuge_fehlende_vorschau = Konfiguration.getBoolean("vorschau_automatisch_erstellen");
        erzeuge_fehlende_bildschirm = Konfiguration.getBoolean("bildschirm_automatisch_erstellen");

        // ermittle Bildschirmauflösung
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Used as the convert geometry, e.g. 1920x1080, so screen copies fit the current display.
		screen_string = String.valueOf(dim.width) + "x" + String.valueOf(dim.height);
       
        windows = System.getProperty("os.name").startsWith("Windows");
    }

    public File getDatei(int groesse, Datensatz d) throws FileNotFoundException {
        // immer erst die kleineren !!!
        if (groesse == VORSCHAU) {
           // getVorschauFile falls back to the screen copy and then to the original, so asking for
           // the smallest size gives the widest fallback.
           return getVorschauFile(d.pfad + d.name);
        } else if (groesse == BILDSCHIRM) {
            return getBildschirmFile(d.pfad + d.name);
        } else {
            return getOriginalFile(d.pfad + d.name);
        }
    }

    /**
     * Ermittle den MiniaturbildPfad 1
     * Verzeichnis für die Vorschaubilder
     * @param pfad z.B. C:\MyDocuments\Bilder\2016\09\test.jpg
     */
    private String BildschirmPfad(String pfad) {
        if (windows) {       // Windows
           // The first colon is dropped so that C:\Bilder\x.jpg maps to
           // <cache>bildschirmC\Bilder\x.jpg, a legal path inside the cache.
           return vorschau_ordner + "bildschirm" + pfad.replaceFirst(":", "");
        } else {             // alle anderen OSe
           return vorschau_ordner + "bildschirm" + pfad;
        }
    }

    /**
     * Ermittle den MiniaturbildPfad 2
     */
    private String VorschauPfad(String pfad) {
        if (windows) {       // Windows
           return vorschau_ordner + "vorschau" + pfad.replaceFirst(":", "");
        } else {             // alle anderen OSe
           return vorschau_ordner + "vorschau" + pfad;
        }
    }

    /**
     * Lösche die Miniaturbilder.
     * @param pfad Pfad zur Orginaldatei
     */
     public void ThumbnailsLöschen(String pfad) {
         try {
             File vorschau = new File(VorschauPfad(pfad));
             // Missing copies are skipped; a false result from delete() is not reported.
             if (vorschau.exists()) vorschau.delete();
             File bildschirm = new File(BildschirmPfad(pfad));
             if (bildschirm.exists()) bildschirm.delete();
         } catch (Exception ex) {
            Logger.ErrorMessage(ex, "Kann " + VorschauPfad(pfad) + " bzw. " + BildschirmPfad(pfad) + " nicht löschen","Fehler beim Löschen der Vorschau");
         }
    }

    /**
     * Ermittle den Originalpfad
     * @param pfad z.B. /home/fotos/test.jpg
     * @return Pfad der Datei z.B. /home/backup/fotos/test.jpg
     * throws FileNotFoundException wenn das Original nicht gefunden werden konnte.
     */
     public String getOriginalPfad(String pfad) throws FileNotFoundException {
        return getOriginalFile(pfad).getAbsolutePath();
     }

    /**
     * Ermittle den langen Pfad zum Bildschirm-Mini-Bild
     * @param pfad z.B. /home/fotos/test.jpg
     * @return Pfad der Datei z.B. /home/backup/.cache/bildschirm/fotos/test.jpg
     * throws FileNotFoundException wenn die Bildschirmauflösung nicht gefunden werden konnte.
     */
    public String getBildschirmPfad(String pfad) throws FileNotFoundException {
        return getBildschirmFile(pfad).getAbsolutePath();
    }

    /**
     * Ermittle den langen Pfad zum Vorschau-Mini-Bild
     * @param pfad z.B. /home/fotos/test.jpg
     * @return Pfad der Datei z.B. /home/backup/.cache/vorschau/fotos/test.jpg
     * throws FileNotFoundException wenn keine Auflösung gefunden werden konnte.
     */
    public String getVorschauPfad(String pfad) throws FileNotFoundException {
        return getVorschauFile(pfad).getAbsolutePath();
    }

    /**
     * Erstelle einen File-Eintrag zum Originalbild
     * @param pfad z.B. /home/fotos/test.jpg
     * @return Pfad der Datei z.B. /home/backup/fotos/test.jpg
     * throws FileNotFoundException wenn keine Auflösung gefunden werden konnte.
     */
    private File getOriginalFile(String pfad) throws FileNotFoundException {
        File f = new File(pfad);
        // Falls back from original to screen copy to preview, logging an error each time a smaller
        // size has to stand in.
        if (f.exists()) return f;
        f = new File(BildschirmPfad(pfad));
        if (f.isFile()) {
            Logger.ErrorMessage("Original '" + pfad + "' existiert nicht.\nZeige stattdessen in Bildschirm-Auflösung", "Fehler");
            return f;
        }
        f = new File(VorschauPfad(pfad));
        if (f.isFile()) {
            Logger.ErrorMessage("Original und Bildschirmauflösung von '" + pfad + "' existieren nicht.\nZeige stattdessen in Vorschau-Auflösung", "Fehler");
            return f;
        }
        throw new FileNotFoundException("Weder das Original '" + pfad + "'\nnoch irgendeine andere Auflösung existieren.");
    }

    /**
     * Erstelle einen File-Eintrag zum Bildschirmbild
     */
    private File getBildschirmFile(String pfad) throws FileNotFoundException {
        File f = new File(BildschirmPfad(pfad));
        if (f.isFile()) return f;
        if (erzeuge_fehlende_bildschirm) {
            BildErstellen(BILDSCHIRM, pfad, true);
            // When convert runs, f is returned after waiting for it, but without checking here
            // whether the file now exists.
            return f;
        }
        return getOriginalFile(pfad);
    }

    /**
     * Erstelle einen File-Eintrag zum Vorschaubild
     */
    private File getVorschauFile(String pfad) throws FileNotFoundException {
        File f = new File(VorschauPfad(pfad));
        if (f.isFile()) return f;

        if (erzeuge_fehlende_vorschau) {
            BildErstellen(VORSCHAU, pfad, true);
            return f;
        }
        return getBildschirmFile(pfad);
    }

    public void garantiereExistenz(int typ, String pfad, boolean warten) throws FileNotFoundException {
        // Only sizes whose automatic creation is enabled are made; existing copies are left as
        // they are.
        if (((typ & VORSCHAU) > 0) && (erzeuge_fehlende_vorschau)) {
            File f = new File(VorschauPfad(pfad));
            if (!f.exists()) BildErstellen(VORSCHAU, pfad, warten);
        }
        if (((typ & BILDSCHIRM) > 0) && (erzeuge_fehlende_bildschirm)) {
            File f = new File(BildschirmPfad(pfad));
            if (!f.exists()) BildErstellen(BILDSCHIRM, pfad, warten);
        }
    }

    /**
     * Erzeugt ein 'Thumbnail' des Bildes
     * @param typ: VORSCHAU, BILDSCHIRM oder Kombination.
     * @param warten: auf beenden der Aktion warten ?
     */
    public void BildErstellen(int typ, String pfad, boolean warten) throws FileNotFoundException {
        // Slots are: program, option, geometry, source, target; they are filled in below by type.
        String cmd[] = {"convert", "-thumbnail", "", "", ""};

        if ((typ & VORSCHAU) > 0) {    // erzeugt das Vorschaubild
            // A preview is scaled down from the existing screen copy when there is one, so the
            // large original need not be read again.
            File f = new File(BildschirmPfad(pfad));
            if (f.isFile()) {
                cmd[3] = BildschirmPfad(pfad);
            } else {
                cmd[3] = pfad;
            }
            cmd[2] = "150x150";
            cmd[4] = VorschauPfad(pfad);
        }
        // When both flags are set, this block overwrites the preview settings, so the screen copy
        // is made first and the preview follows in a second call.
        if ((typ & BILDSCHIRM) > 0) {  // erzeugt das Bildschirmbild
            cmd[3] = pfad;
            cmd[2] = screen_string;
            cmd[4] = BildschirmPfad(pfad);
        }

        // erst mal prüfen, ob die Quelldatei existiert
        File f = new File(cmd[3]);
        // Checked before convert runs, so a missing source throws instead of ending as a silent
        // convert error.
        if (!f.exists()) {
            throw new FileNotFoundException("Zu '" + pfad + "'\nexistiert weder das Original noch das Bild in Bildschirmauflösung.");
        }
        // jetzt schauen, ob der Zielpfad existiert und gegebenenfalls anlegen
        File dir = new File(cmd[4]).getParentFile();
        if (!dir.isDirectory()) {  // Zielverzeichnis nicht vorhanden, dann anlegen
            // If creating the folders fails, only a log entry is written and convert still runs.
            if (!dir.mkdirs()) {
                Logger.ErrorMessage("Konnte Verzeichnisse nicht anlegen:" + BildschirmPfad(pfad), "Fehler");
            }
        }

        RunConvert(cmd, warten);
        if (warten) {
           File fn = new File(cmd[4]);
           // Only checked when waiting; without waiting the file may not exist yet.
           if (!fn.exists()) throw new FileNotFoundException("Datei '" + cmd[4] + "'\n konnte nicht angelegt werden.");
        }
        // With both flags set, the preview is now made from the fresh screen copy.
        if (typ >= (BILDSCHIRM | VORSCHAU)) BildErstellen(VORSCHAU, pfad, warten);
    }

    private void RunConvert(String[] cmd, boolean warten) {
        try {
             Logger.Debug("RunConvert: " + cmd[0] + " " + cmd[1] + " " + cmd[2] + " " + cmd[3] + " " + cmd[4]);
             // Auf allen Systemen startet convert mit seiner Argumentliste, ohne Shell, die die
             // Dateinamen deuten könnte; seine Ausgabe wird verworfen, damit keine Pipe vollläuft.
             Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
             if (warten) {
                try {
                    // Without waiting, the process runs on its own and its exit code is not read
                    // here.
                    p.waitFor();
                    if (p.exitValue() != 0) Logger.ErrorMessage("Fehler beim erzeugen der Datei", "convert");
                } catch (InterruptedException ex) {
                   Logger.ErrorMessage(ex.getLocalizedMessage(),"InterruptedException in BildFinder.BildErstellen");
                }
             }
        } catch (IOException ex) {
            Logger.ErrorMessage(ex.getLocalizedMessage(),"IOException in BildFinder.BildErstellen");
        }
     }

}
