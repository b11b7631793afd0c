/*
 * Test base class that gives each test a fresh database and properties file, plus helpers that
 * drive the Swing interface from the test thread. Einrichten writes bilder.properties and rebuilds
 * bilder_test through Datenbank.Installation, and Aufräumen disposes every window and restores
 * System.err. Swing runs code on the event dispatch thread and rethrows its exceptions. Starten
 * runs code on a separate thread so that a modal dialog does not block the test. The test thread
 * then polls Window.getWindows through Fenster to find and answer that dialog with Antworten or
 * DateiWählen.
 */
package SyraRio;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.Timeout;

/**
 * Basis der Tests: eine leere Testdatenbank bilder_test hinter der Installation, bilder.properties
 * im Arbeitsverzeichnis target/testlauf, und Helfer, die Dialoge beantworten und lesen.
 */
public abstract class TestBasis {

    /**
     * Saved at class load so Aufräumen can put System.err back after a test redirects it.
     */
    static final PrintStream STDERR = System.err;

    /**
     * A test whose dialog is never answered fails after 120 seconds instead of hanging.
     */
    @Rule
    public Timeout zeit = Timeout.seconds(120);

    @Before
    public void Einrichten() throws Exception {
        Locale.setDefault(Locale.GERMAN);
        Properties p = new Properties();
        // Properties.load throws NullPointerException if this resource is missing from the
        // classpath.
        p.load(getClass().getResourceAsStream("/SyraRio/default.properties"));
        p.setProperty("installation", "false");
        p.setProperty("dbname", "jdbc:mysql://localhost:3306/bilder_test");
        // Resolved against the working directory at setup time, so the stored value is an absolute
        // path.
        p.setProperty("vorschau_cache", new File("cache").getAbsolutePath());
        try (FileOutputStream aus = new FileOutputStream("bilder.properties")) {
            p.store(aus, null);
        }
        // The database is dropped first so that Installation starts from an empty one. IF EXISTS
        // keeps the first run, with no database yet, from failing.
        SQL("DROP DATABASE IF EXISTS `bilder_test`");
        assertTrue(Datenbank.Installation());
        // The static field is set back to null so it does not carry over from a previous test.
        HauptFenster.bl = null;
    }

    @After
    public void Aufräumen() throws Exception {
        // Disposed windows no longer report isShowing, so Fenster in the next test cannot pick up
        // one left over from this test.
        Swing(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        System.setErr(STDERR);
    }

    static void SQL(String sql) throws Exception {
        // The URL names no database, so this works while bilder_test does not exist.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "bilder", "bilder")) {
            c.createStatement().execute(sql);
        }
    }

    interface Aktion {
        void run() throws Exception;
    }

    /**
     * Führt die Aktion im Event-Dispatch-Thread aus und wartet auf ihr Ende
     */
    static void Swing(Aktion a) throws Exception {
        // invokeAndWait throws an Error when called on the event dispatch thread, so the action
        // runs directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            a.run();
            return;
        }
        // A one-element array, because the lambda cannot assign a captured local. It carries a
        // checked or runtime exception out of the event thread to be rethrown to the caller.
        Exception[] fehler = {null};
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.run();
            } catch (Exception ex) {
                fehler[0] = ex;
            }
        });
        if (fehler[0] != null) {
            throw fehler[0];
        }
    }

    /**
     * Startet eine Aktion, die modale Dialoge öffnet, im Event-Dispatch-Thread
     */
    static Thread Starten(Aktion a) {
        // invokeAndWait blocks this thread for as long as a modal dialog stays open, which leaves
        // the test thread free to answer it. As a daemon thread it cannot keep the JVM alive. Its
        // exceptions reach its uncaught-exception handler, not the caller.
        Thread t = new Thread(() -> {
            try {
                Swing(a);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Depth-first search in component order, returning the first match below c (c itself is not
     * tested), or null.
     */
    static <T extends Component> T Suchen(Container c, Class<T> typ) {
        for (Component k : c.getComponents()) {
            if (typ.isInstance(k)) {
                return typ.cast(k);
            }
            if (k instanceof Container) {
                T t = Suchen((Container) k, typ);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Wartet auf ein sichtbares Fenster der Klasse, bei JDialog auf einen mit der Komponente typ
     */
    static <T extends Window> T Fenster(Class<T> klasse, Class<? extends Component> typ) throws InterruptedException {
        // Polls 400 times with 50 ms pauses, which is about 20 seconds. When typ is null, any
        // showing window of the class is accepted.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                if (klasse.isInstance(w) && w.isShowing() && (typ == null || Suchen(w, typ) != null)) {
                    return klasse.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(klasse.getSimpleName() + " erscheint nicht");
    }

    /**
     * Beantwortet den nächsten JOptionPane-Dialog und liefert seinen Text
     * @param wert gewählte Option, bei Eingabedialogen die Eingabe
     */
    static String Antworten(Object wert) throws Exception {
        JOptionPane pane = Suchen(Fenster(JDialog.class, JOptionPane.class), JOptionPane.class);
        // String.valueOf also covers a non-string message, giving its toString.
        String text = String.valueOf(pane.getMessage());
        Swing(() -> {
            // An input dialog takes the text and then OK_OPTION. Otherwise wert is the chosen
            // value, for example JOptionPane.YES_OPTION, and setting it closes the dialog.
            if (pane.getWantsInput()) {
                pane.setInputValue(wert);
                pane.setValue(JOptionPane.OK_OPTION);
            } else {
                pane.setValue(wert);
            }
        });
        return text;
    }

    static void DateiWählen(File... dateien) throws Exception {
        JFileChooser jfc = Suchen(Fenster(JDialog.class, JFileChooser.class), JFileChooser.class);
        Swing(() -> {
            // In single-selection mode only the first file is used, and an empty array throws
            // ArrayIndexOutOfBoundsException.
            if (jfc.isMultiSelectionEnabled()) {
                jfc.setSelectedFiles(dateien);
            } else {
                jfc.setSelectedFile(dateien[0]);
            }
            jfc.approveSelection();
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T Feld(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class of o, not its superclasses, and throws
        // NoSuchFieldException otherwise.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static JMenuItem Menü(JFrame f, String name) {
        // Items are matched by component name, not label, and only among the direct entries of
        // each top-level menu.
        for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
            for (Component k : f.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (name.equals(k.getName())) {
                    return (JMenuItem) k;
                }
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Gibt einen Tastendruck direkt an die KeyListener der Komponente
     */
    static void Taste(Component c, int modifiers, int code, char zeichen) throws Exception {
        Swing(() -> TasteDrücken(c, modifiers, code, zeichen));
    }

    private static void TasteDrücken(Component c, int modifiers, int code, char zeichen) {
        // Listeners are called directly rather than through the event queue, so focus does not
        // matter. No KEY_TYPED event is sent.
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, zeichen);
        for (KeyListener l : c.getKeyListeners()) {
            l.keyPressed(e);
        }
        e = new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code, zeichen);
        for (KeyListener l : c.getKeyListeners()) {
            l.keyReleased(e);
        }
    }

    static HauptFenster Hauptfenster() throws Exception {
        HauptFenster[] hf = {null};
        // Construction, showing and connecting happen in a single event-thread call, so the caller
        // gets a window that is already connected.
        Swing(() -> {
            hf[0] = new HauptFenster();
            hf[0].setVisible(true);
            hf[0].MitDatenbankVerbinden(true);
        });
        return hf[0];
    }

    /**
     * Legt einen Datensatz über Datenbank.DatensatzAnlegen an
     */
    static Datensatz Anlegen(Datenbank db, String name, String pfad, int note, String... personen) {
        Datensatz d = new Datensatz(db);
        d.name = name;
        d.pfad = pfad;
        d.note = note;
        d.personen.addAll(java.util.Arrays.asList(personen));
        db.DatensatzAnlegen(d);
        return d;
    }

    /**
     * Macht ein JPEG mit ImageMagick und schreibt Tags mit exiftool, z. B. "-Make=Canon"
     */
    static File Bild(File datei, String... tags) throws Exception {
        datei.getParentFile().mkdirs();
        // Creates a 64x48 gradient image. Programm fails the test if convert is missing or exits
        // non-zero.
        Programm("convert", "-size", "64x48", "gradient:blue-yellow", datei.getPath());
        if (tags.length > 0) {
            String[] befehl = new String[tags.length + 3];
            befehl[0] = "exiftool";
            befehl[1] = "-q";
            befehl[2] = "-overwrite_original";
            System.arraycopy(tags, 0, befehl, 3, tags.length);
            // For tags {"-Make=Canon"} this builds exiftool -q -overwrite_original -Make=Canon
            // followed by the file path in the one extra slot.
            String[] mit_datei = java.util.Arrays.copyOf(befehl, befehl.length + 1);
            mit_datei[befehl.length] = datei.getPath();
            Programm(mit_datei);
        }
        return datei.getAbsoluteFile();
    }

    static String Programm(String... befehl) throws Exception {
        // Error output is merged into standard output and read completely before waitFor, so a
        // full pipe cannot stall the process. A non-zero exit fails with the command and its
        // output.
        Process p = new ProcessBuilder(befehl).redirectErrorStream(true).start();
        String aus = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(String.join(" ", befehl) + ": " + aus, p.waitFor() == 0);
        return aus;
    }
}
