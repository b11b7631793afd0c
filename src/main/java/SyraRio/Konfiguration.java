/*
 * Shows a settings window and provides static helpers that read and write string settings in the
 * file bilder.properties, resolved against the working directory. The constructor copies each
 * stored value into a widget through getEigenschaft and getBoolean, and the save button writes
 * every widget back through setEigenschaft and setBoolean. No settings are cached in memory: each
 * read reloads the whole file, and each write loads it, changes one entry and stores it again, so
 * the file is the only shared state. When the installation flag is true, a second tab pane on the
 * left shows an info tab, a licence tab and a database setup tab, and closing the window ends the
 * program. DateiÜberprüfen creates the file from bundled defaults when it cannot be read, so
 * calling it before any accessor avoids their load-error dialogs.
 */
package SyraRio;

import Utils.DirManager;
import Utils.Logger;
import Utils.TextFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Settings window. Every widget field is created in initComponents, so the constructor must call
 * that before it touches any widget. The static methods below work without an instance and read or
 * write bilder.properties directly.
 */
public class Konfiguration extends javax.swing.JFrame {

  /**
   * Keys used in bilder.properties. Every value is stored as a string, and boolean settings are
   * stored as "true" or "false" through setBoolean.
   */
  public final static String DEBUG = "debug";
  public final static String BEVORZUGTE_PERSONEN = "personen";
  public final static String BILDER_ROOT_PFAD = "bilderroot";
  public final static String NAMEN_ÜBERPRÜFEN = "namenueberpruefen";
  public final static String ÜBERWACHTE_ORDNER = "überwachteordner";
  public final static String INSTALLATION = "installation";
  public final static String DB_NAME = "dbname";
  public final static String DB_USER = "dbuser";
  public final static String DB_PASSWD = "dbpasswd";
  public final static String IGNORIERTE_ORDNER = "ignorierteordner";
  public final static String NAMENS_DATENBANK = "namendb";
  public final static String NAMENS_DB_SPALTEN = "namendb_spalten";
  public final static String ANZEIGE_PROGRAMM = "anzeigeprogramm";
  public final static String ENTWICKLER = "entwickler";
  public final static String SPRACHE = "sprache";
  public final static String VORSCHAU = "vorschau";
  public final static String ORDNER = "ordner";
  public final static String ALTE_SUCHEN = "altesuchen";
  public final static String MAX_ALTE_SUCHEN = "maxaltesuchen";
  public final static String STARTBEFEHL = "startbefehl";
  public final static String TABELLE_ANSICHTEN = "tabelle_ansichten";
  public final static String TABELLE_GEWAEHLTE_ANSICHT =
          "tabelle_gewaehlte_ansicht";
  /**
   * TABELLEN_BREITEN ("tabelle_breiten_") and TABELLE_ANSICHTEN ("tabelle_ansichten") both begin
   * with TABELLEN_PREFIX ("tabelle_"), so a prefix test on TABELLEN_PREFIX also matches keys built
   * from either of them.
   */
  public final static String TABELLEN_PREFIX = "tabelle_";
  public final static String TABELLEN_BREITEN = "tabelle_breiten_";
  public final static String VORSCHAU_AUTOMATISCH_ERSTELLEN =
          "vorschau_automatisch_erstellen";
  public final static String BILDSCHIRM_AUTOMATISCH_ERSTELLEN =
          "bildschirm_automatisch_erstellen";
  public final static String VORSCHAU_CACHE = "vorschau_cache";
  public final static String VORAUSSCHAUEND_VORSCHAU =
          "vorausschauend_vorschau";
  public final static String PERSON_MIN_IN_DB = "person_mindestens_in_db";
  public final static String IMPORT_EXPORT_PREFIX = "import_export_";
  /**
   * Used only after saving, where it is asked to reconnect. If it is null, that step is skipped.
   */
  private HauptFenster hf;
  /**
   * Set by the constructor from the stored INSTALLATION flag. When true, the close button ends the
   * program instead of only hiding the window.
   */
  private boolean installation;

  /**
   * Creates new form Konfiguration
   * @param hf HauptFenster
   */
  public Konfiguration(HauptFenster hf) {
    // Must come first, because every widget field stays null until initComponents creates it.
    initComponents();
    this.hf = hf;

    // ORs MAXIMIZED_BOTH into the current state, so other state bits such as iconified are kept.
    this.setExtendedState(this.getExtendedState() | MAXIMIZED_BOTH);

    // Each getEigenschaft call here opens and parses the file again. The one-argument form shows
    // an error dialog for a missing key and returns "" for it, so a fresh file without some key
    // produces one dialog per missing key.
    BevorzugtePersonenTA.setText(getEigenschaft(BEVORZUGTE_PERSONEN));
    DBNameTF.setText(getEigenschaft(DB_NAME));
    DBUserTF.setText(getEigenschaft(DB_USER));
    DBPasswortTF.setText(getEigenschaft(DB_PASSWD));
    NamenDBTF.setText(getEigenschaft(NAMENS_DATENBANK));
    // getBoolean yields false for a missing key, after its error dialog. That overrides the
    // checked default that initComponents gives this box.
    NamenÜberprüfenCB.setSelected(getBoolean(NAMEN_ÜBERPRÜFEN));
    VorschauCB.setSelected(getBoolean(VORSCHAU));
    AnzeigeTF.setText(getEigenschaft(ANZEIGE_PROGRAMM));
    // Both radio buttons read the language with default "de". English is set first. For "en",
    // selecting English deselects Deutsch through the button group, and the later
    // setSelected(false) on Deutsch changes nothing. For any other value, such as "fr", neither
    // call selects a button, so Deutsch keeps its preselection from initComponents and a later
    // save writes "de".
    EnglishRB.setSelected(getEigenschaft(SPRACHE, "de").equals("en"));
    DeutschRB.setSelected(getEigenschaft(SPRACHE, "de").equals("de"));
    StartBefehlTF.setText(getEigenschaft(STARTBEFEHL));
    NamenDBSpaltenTF.setText(getEigenschaft(NAMENS_DB_SPALTEN));
    // Defaults to "1" when the key is absent. A stored value that is not an integer, such as
    // "abc", makes Integer.parseInt throw NumberFormatException out of the constructor, and the
    // window is not created.
    PersonMinInDBS.setValue(Integer.parseInt(getEigenschaft(
            PERSON_MIN_IN_DB, "1")));
    // The flag is false here, so the else branch runs and loads the cache path and the three
    // preview checkboxes. With the flag true, those controls would be disabled and their
    // checkboxes cleared, and none of the three preview keys would be read.
    boolean disable_convert = false;
    if (disable_convert) {
      VorschauCacheAuswahlB.setEnabled(false);
      VorschauGenerierenCB.setEnabled(false);
      VorschauGenerierenCB.setSelected(false);
      VorausschauendVorschauCB.setEnabled(false);
      VorausschauendVorschauCB.setSelected(false);
    } else {
      VorschauCacheTF.setText(getEigenschaft(VORSCHAU_CACHE));
      VorschauGenerierenCB.setSelected(getBoolean(
              VORSCHAU_AUTOMATISCH_ERSTELLEN));
      BildschirmGenerierenCB.setSelected(getBoolean(
              BILDSCHIRM_AUTOMATISCH_ERSTELLEN));
      VorausschauendVorschauCB.setSelected(getBoolean(
              VORAUSSCHAUEND_VORSCHAU));
    }

    // Installation mode. It shows the left tab pane, remembers the mode for the close button,
    // makes closing the frame end the program, and starts with the licence refused.
    if (getBoolean(INSTALLATION)) {
      InstallationTP.setVisible(true);
      installation = true;
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      NichtLizenzRB.setSelected(true);
      // The database setup panel starts hidden. Its button also stays disabled until the licence
      // radio button is chosen.
      DatenbankInstallationP.setVisible(false);
    } else {
      // In normal mode only the settings tabs are shown.
      InstallationTP.setVisible(false);
      installation = false;
    }


    // Sizes the frame to the preferred sizes of the widgets, which now hold the loaded values.
    pack();
  }

  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {

    // Builds every widget, sets its caption from the resource bundle, wires the listeners and lays
    // out the panels. The constructor then overwrites the defaults set here with the stored
    // values.
    buttonGroup1 = new javax.swing.ButtonGroup();
    SpracheButtonGroup = new javax.swing.ButtonGroup();
    jTabbedPane1 = new javax.swing.JTabbedPane();
    BevorzugtePersonenP = new javax.swing.JPanel();
    jScrollPane1 = new javax.swing.JScrollPane();
    BevorzugtePersonenTA = new javax.swing.JTextArea();
    jPanel5 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    DBNameTF = new javax.swing.JTextField();
    DBUserTF = new javax.swing.JTextField();
    DBPasswortTF = new javax.swing.JTextField();
    jLabel2 = new javax.swing.JLabel();
    jLabel3 = new javax.swing.JLabel();
    jLabel4 = new javax.swing.JLabel();
    NamenDBTF = new javax.swing.JTextField();
    jLabel8 = new javax.swing.JLabel();
    NamenDBSpaltenTF = new javax.swing.JTextField();
    jPanel1 = new javax.swing.JPanel();
    NamenÜberprüfenCB = new javax.swing.JCheckBox();
    jLabel5 = new javax.swing.JLabel();
    AnzeigeTF = new javax.swing.JTextField();
    jLabel6 = new javax.swing.JLabel();
    DeutschRB = new javax.swing.JRadioButton();
    EnglishRB = new javax.swing.JRadioButton();
    VorschauCB = new javax.swing.JCheckBox();
    jLabel7 = new javax.swing.JLabel();
    StartBefehlTF = new javax.swing.JTextField();
    jLabel9 = new javax.swing.JLabel();
    VorschauCacheTF = new javax.swing.JTextField();
    VorschauGenerierenCB = new javax.swing.JCheckBox();
    VorschauCacheAuswahlB = new javax.swing.JButton();
    VorausschauendVorschauCB = new javax.swing.JCheckBox();
    BildschirmGenerierenCB = new javax.swing.JCheckBox();
    CacheL = new javax.swing.JLabel();
    CacheBerechnenB = new javax.swing.JButton();
    CacheLöschenB = new javax.swing.JButton();
    jLabel10 = new javax.swing.JLabel();
    PersonMinInDBS = new javax.swing.JSpinner();
    InstallationTP = new javax.swing.JTabbedPane();
    jPanel2 = new javax.swing.JPanel();
    jScrollPane2 = new javax.swing.JScrollPane();
    jTextArea1 = new javax.swing.JTextArea();
    jPanel3 = new javax.swing.JPanel();
    jScrollPane3 = new javax.swing.JScrollPane();
    jTextArea2 = new javax.swing.JTextArea();
    NichtLizenzRB = new javax.swing.JRadioButton();
    LizenzRB = new javax.swing.JRadioButton();
    DatenbankInstallationP = new javax.swing.JPanel();
    jScrollPane4 = new javax.swing.JScrollPane();
    jTextArea3 = new javax.swing.JTextArea();
    DatenbankEinrichtenB = new javax.swing.JButton();
    jPanel4 = new javax.swing.JPanel();
    SchließenB = new javax.swing.JButton();
    SpeichernB = new javax.swing.JButton();

    // All captions come from the SyraRio/KonfigurationBundle resource bundle. A missing key makes
    // getString throw MissingResourceException, and the window is then not built.
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("SyraRio/KonfigurationBundle");
    setTitle(bundle.getString("KONFIGURATION"));

    BevorzugtePersonenTA.setColumns(20);
    BevorzugtePersonenTA.setRows(5);
    jScrollPane1.setViewportView(BevorzugtePersonenTA);

    javax.swing.GroupLayout BevorzugtePersonenPLayout = new javax.swing.GroupLayout(BevorzugtePersonenP);
    BevorzugtePersonenP.setLayout(BevorzugtePersonenPLayout);
    BevorzugtePersonenPLayout.setHorizontalGroup(
      BevorzugtePersonenPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(BevorzugtePersonenPLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 682, Short.MAX_VALUE)
        .addContainerGap())
    );
    BevorzugtePersonenPLayout.setVerticalGroup(
      BevorzugtePersonenPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(BevorzugtePersonenPLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 461, Short.MAX_VALUE)
        .addContainerGap())
    );

    // First settings tab: a free-text area for the BEVORZUGTE_PERSONEN value, saved exactly as
    // typed.
    jTabbedPane1.addTab(bundle.getString("BEVORZUGTE_PERSONEN"), BevorzugtePersonenP);

    jLabel1.setText(bundle.getString("DATENBANKNAME:_(JDBC:MYSQL://HOST:PORT/DATENBANK)"));

    jLabel2.setText(bundle.getString("DATENBANK-BENUTZERNAME"));

    jLabel3.setText(bundle.getString("DATENBANK-PASSWORT"));

    jLabel4.setText(bundle.getString("NAMEN-DATENBANK_ODER_-DATEI_ODER_LEER"));

    jLabel8.setText(bundle.getString("NAMEN_DB_SPALTEN"));

    javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
    jPanel5.setLayout(jPanel5Layout);
    jPanel5Layout.setHorizontalGroup(
      jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel5Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(NamenDBTF, javax.swing.GroupLayout.DEFAULT_SIZE, 731, Short.MAX_VALUE)
          .addComponent(DBNameTF, javax.swing.GroupLayout.DEFAULT_SIZE, 731, Short.MAX_VALUE)
          .addComponent(jLabel1)
          .addComponent(jLabel2)
          .addComponent(jLabel3)
          .addComponent(DBUserTF, javax.swing.GroupLayout.DEFAULT_SIZE, 731, Short.MAX_VALUE)
          .addComponent(DBPasswortTF, javax.swing.GroupLayout.DEFAULT_SIZE, 731, Short.MAX_VALUE)
          .addComponent(jLabel4)
          .addComponent(jLabel8)
          .addComponent(NamenDBSpaltenTF, javax.swing.GroupLayout.DEFAULT_SIZE, 731, Short.MAX_VALUE))
        .addContainerGap())
    );
    jPanel5Layout.setVerticalGroup(
      jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel5Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabel1)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(DBNameTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jLabel2)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(DBUserTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jLabel3)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(DBPasswortTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jLabel4)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(NamenDBTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jLabel8)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(NamenDBSpaltenTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(249, Short.MAX_VALUE))
    );

    // Second settings tab: the database name, user, password, name database and its column
    // setting, each as one text field.
    jTabbedPane1.addTab(bundle.getString("Datenbank"), jPanel5);

    // Checked default. The constructor replaces it with the stored value.
    NamenÜberprüfenCB.setSelected(true);
    NamenÜberprüfenCB.setText(bundle.getString("NAMEN_ÜBERPRÜFEN"));
    NamenÜberprüfenCB.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

    jLabel5.setText(bundle.getString("BILDBETRACHTERPROGRAMM"));

    jLabel6.setText(bundle.getString("SPRACHE_(NEUSTART_ERFORDERLICH)"));

    SpracheButtonGroup.add(DeutschRB);
    // This preselection is the fallback for any stored language other than "en" or "de".
    DeutschRB.setSelected(true);
    DeutschRB.setText("Deutsch");

    SpracheButtonGroup.add(EnglishRB);
    EnglishRB.setText("English");

    VorschauCB.setText(bundle.getString("VORSCHAU_ANZEIGEN"));

    jLabel7.setText(bundle.getString("Startbefehl"));

    jLabel9.setText(bundle.getString("VORSCHAU_CACHE"));

    // Read-only, so the cache path changes only through the folder chooser or the value loaded by
    // the constructor.
    VorschauCacheTF.setEditable(false);

    VorschauGenerierenCB.setText(bundle.getString("VORSCHAU_GENERIEREN"));
    // Checking this box while no cache path is set opens the folder chooser at once.
    VorschauGenerierenCB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        VorschauGenerierenCBActionPerformed(evt);
      }
    });

    VorschauCacheAuswahlB.setText(bundle.getString("VORSCHAU_AUSWAEHLEN"));
    VorschauCacheAuswahlB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        VorschauCacheAuswahlBActionPerformed(evt);
      }
    });

    VorausschauendVorschauCB.setText(bundle.getString("VORAUSSCHAUEND_VORSCHAU"));
    // Same path prompt as the preview generation checkbox, for the look-ahead preview option.
    VorausschauendVorschauCB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        VorausschauendVorschauCBActionPerformed(evt);
      }
    });

    BildschirmGenerierenCB.setText(bundle.getString("BILDSCHIRM_GENERIEREN"));

    // Placeholder until the cache size is first computed.
    CacheL.setText("... MB");

    CacheBerechnenB.setText(bundle.getString("CACHEGROESSE_BERECHNEN"));
    CacheBerechnenB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        CacheBerechnenBActionPerformed(evt);
      }
    });

    CacheLöschenB.setText(bundle.getString("CACHE_LOESCHEN"));
    CacheLöschenB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        CacheLöschenBActionPerformed(evt);
      }
    });

    jLabel10.setText(bundle.getString("PERSON_MIN_IN_DB"));

    // Spinner starts at 0, allows no values below 0, has no upper limit and steps by 1. The
    // constructor then sets the stored value, or 1 by default.
    PersonMinInDBS.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));

    javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(NamenÜberprüfenCB)
          .addComponent(AnzeigeTF, javax.swing.GroupLayout.DEFAULT_SIZE, 899, Short.MAX_VALUE)
          .addComponent(jLabel5)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jLabel6)
            .addGap(18, 18, 18)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(EnglishRB)
              .addComponent(DeutschRB)))
          .addComponent(VorschauCB)
          .addComponent(jLabel7)
          .addComponent(StartBefehlTF, javax.swing.GroupLayout.DEFAULT_SIZE, 899, Short.MAX_VALUE)
          .addComponent(BildschirmGenerierenCB)
          .addComponent(jLabel9)
          .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
            .addComponent(VorschauCacheTF, javax.swing.GroupLayout.DEFAULT_SIZE, 715, Short.MAX_VALUE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(VorschauCacheAuswahlB))
          .addComponent(VorschauGenerierenCB)
          .addComponent(VorausschauendVorschauCB)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(CacheBerechnenB)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(CacheL)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(CacheLöschenB))
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jLabel10)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(PersonMinInDBS, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(NamenÜberprüfenCB)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(VorschauCB)
        .addGap(7, 7, 7)
        .addComponent(jLabel5)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(AnzeigeTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel6)
          .addComponent(DeutschRB))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(EnglishRB)
        .addGap(18, 18, 18)
        .addComponent(jLabel7)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(StartBefehlTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel10)
          .addComponent(PersonMinInDBS, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addGap(32, 32, 32)
        .addComponent(jLabel9)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(VorschauCacheTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(VorschauCacheAuswahlB))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(VorschauGenerierenCB)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(BildschirmGenerierenCB)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(VorausschauendVorschauCB)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(CacheBerechnenB)
          .addComponent(CacheL)
          .addComponent(CacheLöschenB))
        .addContainerGap(66, Short.MAX_VALUE))
    );

    // Third settings tab holding the remaining options, including the preview cache controls.
    jTabbedPane1.addTab(bundle.getString("Verschiedenes"), jPanel1);

    jTextArea1.setColumns(18);
    // The three text areas in the installation tabs are read-only, word-wrapped displays of bundle
    // texts.
    jTextArea1.setEditable(false);
    jTextArea1.setLineWrap(true);
    jTextArea1.setRows(5);
    jTextArea1.setText(bundle.getString("INFOS"));
    jTextArea1.setWrapStyleWord(true);
    jScrollPane2.setViewportView(jTextArea1);

    javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
      jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel2Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
        .addContainerGap())
    );
    jPanel2Layout.setVerticalGroup(
      jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel2Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 461, Short.MAX_VALUE)
        .addContainerGap())
    );

    // The installation pane holds three tabs in order: info, licence and database setup. The pane
    // is only visible in installation mode.
    InstallationTP.addTab(bundle.getString("0._INFOS"), jPanel2);

    jTextArea2.setColumns(20);
    jTextArea2.setEditable(false);
    jTextArea2.setLineWrap(true);
    jTextArea2.setRows(5);
    jTextArea2.setText(bundle.getString("LIZENZ"));
    jTextArea2.setWrapStyleWord(true);
    jScrollPane3.setViewportView(jTextArea2);

    // Both licence buttons share buttonGroup1, so selecting one deselects the other.
    buttonGroup1.add(NichtLizenzRB);
    NichtLizenzRB.setText(bundle.getString("ICH_AKZEPTIERE_DIE_LIZENZBEDINGUNGEN_NICHT"));

    buttonGroup1.add(LizenzRB);
    LizenzRB.setText(bundle.getString("ICH_AKZEPTIERE_DIE_LIZENZBEDINGUNGEN"));
    // Only the accepting radio button has a listener. Clicking it enables the database setup
    // button.
    LizenzRB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        LizenzRBActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
    jPanel3.setLayout(jPanel3Layout);
    jPanel3Layout.setHorizontalGroup(
      jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel3Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
          .addComponent(NichtLizenzRB)
          .addComponent(LizenzRB))
        .addContainerGap())
    );
    jPanel3Layout.setVerticalGroup(
      jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel3Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(NichtLizenzRB)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(LizenzRB)
        .addContainerGap(239, Short.MAX_VALUE))
    );

    InstallationTP.addTab(bundle.getString("1._Lizenz"), jPanel3);

    DatenbankInstallationP.setEnabled(false);

    jTextArea3.setColumns(20);
    jTextArea3.setEditable(false);
    jTextArea3.setLineWrap(true);
    jTextArea3.setRows(5);
    jTextArea3.setText(bundle.getString("DATENBANK"));
    jTextArea3.setWrapStyleWord(true);
    jScrollPane4.setViewportView(jTextArea3);

    DatenbankEinrichtenB.setText(bundle.getString("DATENBANK_EINRICHTEN"));
    // Starts disabled. It becomes usable only after the licence is accepted.
    DatenbankEinrichtenB.setEnabled(false);
    DatenbankEinrichtenB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        DatenbankEinrichtenBActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout DatenbankInstallationPLayout = new javax.swing.GroupLayout(DatenbankInstallationP);
    DatenbankInstallationP.setLayout(DatenbankInstallationPLayout);
    DatenbankInstallationPLayout.setHorizontalGroup(
      DatenbankInstallationPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, DatenbankInstallationPLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(DatenbankInstallationPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(DatenbankEinrichtenB, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
          .addComponent(jScrollPane4, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE))
        .addContainerGap())
    );
    DatenbankInstallationPLayout.setVerticalGroup(
      DatenbankInstallationPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(DatenbankInstallationPLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jScrollPane4, javax.swing.GroupLayout.PREFERRED_SIZE, 230, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 206, Short.MAX_VALUE)
        .addComponent(DatenbankEinrichtenB)
        .addContainerGap())
    );

    InstallationTP.addTab(bundle.getString("2._Datenbank"), DatenbankInstallationP);

    jPanel4.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));

    SchließenB.setText(bundle.getString("SCHLIESSEN"));
    SchließenB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        SchließenBActionPerformed(evt);
      }
    });

    // The save button. Its caption comes from the "SETZEN" bundle key.
    SpeichernB.setText(bundle.getString("SETZEN"));
    SpeichernB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        SpeichernBActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    jPanel4Layout.setHorizontalGroup(
      jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel4Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(SchließenB)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(SpeichernB)
        .addContainerGap(986, Short.MAX_VALUE))
    );
    jPanel4Layout.setVerticalGroup(
      jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
        .addComponent(SchließenB)
        .addComponent(SpeichernB))
    );

    // The close and save button bar sits on top. Below it, the installation pane sits on the left
    // at a fixed width of 489, and the settings tabs fill the rest.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(InstallationTP, javax.swing.GroupLayout.PREFERRED_SIZE, 489, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE))
      .addComponent(jPanel4, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(21, 21, 21)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
          .addComponent(InstallationTP, javax.swing.GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE))
      )
    );

    pack();
  }// </editor-fold>

  /**
   * Sets the database button's enabled state to match the accepting radio button, which is
   * selected right after a click.
   */
  private void LizenzRBActionPerformed(java.awt.event.ActionEvent evt) {
    if (LizenzRB.isSelected()) {
      DatenbankEinrichtenB.setEnabled(true);
    } else {
      DatenbankEinrichtenB.setEnabled(false);
    }
  }

  /**
   * Runs Datenbank.Installation and reports success or failure in a message dialog. The
   * installation flag is cleared only if setup succeeds and the licence is still accepted. After a
   * failure the flag stays true, so a later Konfiguration window opens in installation mode again.
   */
  private void DatenbankEinrichtenBActionPerformed(java.awt.event.ActionEvent evt) {
    if (Datenbank.Installation()) {
      JOptionPane.showMessageDialog(null,
              ResourceBundle.getBundle("SyraRio/KonfigurationBundle").
              getString(
              "GLÜCKWUNSCH:_DIE_DATENBANK_WURDE_ERFOLGREICH_EINGERICHTET!"));
      if (LizenzRB.isSelected()) {
        setBoolean(INSTALLATION, false);
      }
    } else {
      JOptionPane.showMessageDialog(null,
              ResourceBundle.getBundle("SyraRio/KonfigurationBundle").
              getString(
              "ES_GAB_FEHLER_WÄHREND_DER_INSTALLATION._DAS_PROGRAMM_IST_GGF._NICHT_FUNKTIONSTÜCHTIG."));
    }
  }

  /**
   * Speichert die Einstellungen
   * @param evt ActionEvent
   */
  private void SpeichernBActionPerformed(java.awt.event.ActionEvent evt) {
    // Writes every widget value back. Each setEigenschaft or setBoolean call reloads and rewrites
    // the whole file, so one click causes 17 separate read-write cycles. A failed write shows its
    // own dialog and does not stop the later keys.
    setEigenschaft(BEVORZUGTE_PERSONEN, BevorzugtePersonenTA.getText());
    setBoolean(NAMEN_ÜBERPRÜFEN, NamenÜberprüfenCB.isSelected());
    setEigenschaft(DB_NAME, DBNameTF.getText());
    setEigenschaft(DB_USER, DBUserTF.getText());
    setEigenschaft(DB_PASSWD, DBPasswortTF.getText());
    setEigenschaft(NAMENS_DATENBANK, NamenDBTF.getText());
    setEigenschaft(ANZEIGE_PROGRAMM, AnzeigeTF.getText());
    setBoolean(VORSCHAU, VorschauCB.isSelected());
    setEigenschaft(STARTBEFEHL, StartBefehlTF.getText());
    setEigenschaft(NAMENS_DB_SPALTEN, NamenDBSpaltenTF.getText());
    // Stores the cache path shown in the field, which may come from a chooser pick that has not
    // been saved yet.
    setEigenschaft(VORSCHAU_CACHE, VorschauCacheTF.getText());
    setBoolean(VORSCHAU_AUTOMATISCH_ERSTELLEN, VorschauGenerierenCB.
            isSelected());
    setBoolean(BILDSCHIRM_AUTOMATISCH_ERSTELLEN, BildschirmGenerierenCB.
            isSelected());
    setBoolean(VORAUSSCHAUEND_VORSCHAU, VorausschauendVorschauCB.isSelected());
    // The spinner value is an Integer, so a value of 3 is stored as "3". The constructor parses it
    // back with Integer.parseInt.
    setEigenschaft(PERSON_MIN_IN_DB, PersonMinInDBS.getValue().toString());

    // Only Deutsch is checked, so the language stored is "de" if that button is selected and "en"
    // otherwise.
    if (DeutschRB.isSelected()) {
      setEigenschaft(SPRACHE, "de");
    } else {
      setEigenschaft(SPRACHE, "en");
    }
    // Saving clears the installation flag, so the next window opens in normal mode.
    setBoolean(INSTALLATION, false);

    //Lade eventuell geänderte Datenbankdaten
    if (hf != null) {
      hf.MitDatenbankVerbinden(false);
    }
  }

  /**
   * Schließt das Konfigurationsfenster
   * @param evt EventObjekt
   */
  private void SchließenBActionPerformed(java.awt.event.ActionEvent evt) {
    // Only hides the window, so its widgets and values remain for a later setVisible(true). In
    // installation mode the program exits with status 0 instead.
    this.setVisible(false);
    if (installation) {
      System.exit(0);
    }
  }

  /**
   * Wählt den Cacheordner aus
   * @param evt EventObjekt
   */
  private void VorschauCacheAuswahlBActionPerformed(java.awt.event.ActionEvent evt) {
    // The chooser starts at the current field text and allows only directories. Cancelling leaves
    // the field unchanged. The path only reaches the file when the save button is pressed.
    JFileChooser jfc = new JFileChooser(VorschauCacheTF.getText());
    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (jfc.showSaveDialog(jLabel1) == JFileChooser.APPROVE_OPTION) {
      VorschauCacheTF.setText(jfc.getSelectedFile().getAbsolutePath());
    }

  }

  /**
   * Frägt wenn nötig nach dem Vorschaucacheordner
   * @param evt EventObjekt
   */
  private void VorschauGenerierenCBActionPerformed(java.awt.event.ActionEvent evt) {
    // Prompts only when the box has just been checked and no path is set. If the user cancels, the
    // box stays checked with an empty path.
    if (VorschauGenerierenCB.isSelected() && VorschauCacheTF.getText().isEmpty()) {
      VorschauCacheAuswahlBActionPerformed(evt);
    }
  }

  private void VorausschauendVorschauCBActionPerformed(java.awt.event.ActionEvent evt) {
    if (VorausschauendVorschauCB.isSelected() && VorschauCacheTF.getText().
            isEmpty()) {
      VorschauCacheAuswahlBActionPerformed(evt);
    }
  }

  /**
   * Measures the folder named in the saved VORSCHAU_CACHE value, not the text field, so a newly
   * chosen but unsaved folder is not measured. If the DirManager constructor throws
   * FileNotFoundException, the exception is logged and the label keeps its old text.
   */
  private void CacheBerechnenBActionPerformed(java.awt.event.ActionEvent evt) {
    DirManager dm;
    try {
      dm = new DirManager(getEigenschaft(VORSCHAU_CACHE));
      CacheL.setText(dm.getSizeInMB() + " MB");
    } catch (FileNotFoundException ex) {
      Logger.Error(ex);
    }
  }

  /**
   * Deletes the saved cache folder and then recomputes the size label. If the folder cannot be
   * opened, both steps log the same FileNotFoundException.
   */
  private void CacheLöschenBActionPerformed(java.awt.event.ActionEvent evt) {
    DirManager dm;
    try {
      dm = new DirManager(getEigenschaft(VORSCHAU_CACHE));
      dm.deleteRecursivly();
    } catch (FileNotFoundException ex) {
      Logger.Error(ex);
    }
    CacheBerechnenBActionPerformed(evt);
  }

  /**
   * Liefter einen Eintag aus der Konfigurationdatei
   * @param prop String
   * @return String
   */
  public static String getEigenschaft(String prop) {
    // A new Properties object is filled from the file on every call. If loading fails, the dialog
    // is shown and the lookup still runs on the empty object, so the missing-key dialog follows as
    // well. The result is never null: a missing key yields "". For example,
    // getEigenschaft("dbname") on a file without that key shows one dialog and returns "".
    java.util.Properties props = new java.util.Properties();
    try {
      FileInputStream stream = new java.io.FileInputStream("bilder.properties");
      props.load(stream);
      stream.close();
    } catch (IOException ex) {
      Logger.ErrorMessage(ResourceBundle.getBundle(
              "SyraRio/KonfigurationBundle").getString(
              "KONFIGURATION:_DIE_KONFIGURATIONSDATEI_BILDER.PROPERTIES_KANN_NICHT_GELADEN_WERDEN!") + "\n" + ex.
              getLocalizedMessage(), ResourceBundle.getBundle(
              "SyraRio/KonfigurationBundle").getString(
              "FEHLER_BEIM_LADEN_EINER_EIGENSCHAFT"));
    }
    String ret = props.getProperty(prop);
    if (ret == null) {
      Logger.ErrorMessage(ResourceBundle.getBundle(
              "SyraRio/KonfigurationBundle").getString(
              "KONFIGURATION.GETSTRING:_DIE_EIGENSCHAFT") + " \"" + prop + "\" "
              + ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString(
              "EXISTIERT_NICHT_UND_KONNTE_NICHT_GELADEN_WERDEN."), ResourceBundle.getBundle(
              "SyraRio/KonfigurationBundle").getString(
              "FEHLER_BEIM_LADEN_EINER_EIGENSCHAFT"));
      ret = "";
    }
    return ret;
  }

  /**
   * Liefter einen Eintag aus der Konfigurationdatei
   * @param prop String
   * @param standard String
   * @return String
   */
  public static String getEigenschaft(String prop, String standard) {
    // Same loading as the one-argument form, but a missing key is not reported and yields standard
    // instead. For example, getEigenschaft("sprache", "de") returns "de" if the key is absent.
    // Only a load failure shows a dialog.
    java.util.Properties props = new java.util.Properties();
    try {
      FileInputStream stream = new java.io.FileInputStream("bilder.properties");
      props.load(stream);
      stream.close();
    } catch (IOException ex) {
      Logger.ErrorMessage(ex.getLocalizedMessage(),
              ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString(
              "DIE_KONFIGURATIONSDATEI_KANN_NICHT_GELADEN_WERDEN"));
    }
    String ret = props.getProperty(prop);
    if (ret == null) {
      ret = standard;
    }
    return ret;
  }

  /**
   * Setzt das spezifizierte Attribut zum Wert
   * @param prop String Attribut
   * @param wert String Wert
   */
  public static void setEigenschaft(String prop, String wert) {
    // Read-modify-write. All entries are loaded, one is set, and all are stored again, so the
    // other keys are kept. Properties.store writes a date comment line and does not keep the
    // earlier key order. A null wert makes setProperty throw NullPointerException.
    java.util.Properties props = new java.util.Properties();
    FileInputStream stream;
    try {
      stream = new java.io.FileInputStream("bilder.properties");
      props.load(stream);
      stream.close();
    } catch (IOException ex) {
      Logger.ErrorMessage(ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString(
              "KONFIGURATION:_DIE_KONFIGURATIONSDATEI_BILDER.PROPERTIES_KANN_NICHT_GELADEN_WERDEN!")
              + ex.getMessage(), "Fehler beim Laden einer Eigenschaft");
    }
    props.setProperty(prop, wert);
    // try-with-resources closes the output stream even when store throws. Opening the stream
    // truncates the file before anything is written.
    try (FileOutputStream aus = new FileOutputStream("bilder.properties")) {
      props.store(aus, null);
    } catch (IOException e) {
      Logger.ErrorMessage(ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString(
              "KONNTE_DATEI_BILDER.PROPERTIES_NICHT_SCHREIBEN!") + e.
              getMessage(), "Konfiguration kann nicht gespeichert werden");
    }
  }

  /**
   * Entfernt das spezifizierte Attribut aus der Konfigurationsdatei
   * @param prop String
   */
  public static void EigenschaftEntfernen(String prop) {
    // Same load-and-store cycle as setEigenschaft, but the key is removed. Removing a key that is
    // absent still rewrites the file with its other entries.
    java.util.Properties props = new java.util.Properties();
    FileInputStream stream;
    try {
      stream = new java.io.FileInputStream("bilder.properties");
      props.load(stream);
      stream.close();
    } catch (IOException ex) {
      Logger.ErrorMessage(ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString(
              "KONFIGURATION:_DIE_KONFIGURATIONSDATEI_BILDER.PROPERTIES_KANN_NICHT_GELADEN_WERDEN!")
              + ex.getMessage(), "Fehler beim Laden einer Eigenschaft");
    }
    props.remove(prop);
    try (FileOutputStream aus = new FileOutputStream("bilder.properties")) {
      props.store(aus, null);
    } catch (IOException e) {
      Logger.ErrorMessage(ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString(
              "KONNTE_DATEI_BILDER.PROPERTIES_NICHT_SCHREIBEN!") + e.
              getMessage(), "Konfiguration kann nicht gespeichert werden");
    }
  }

  /**
   * Liefert einen Wahrheitswert
   * @param prop String
   * @return boolean
   */
  public static boolean getBoolean(String prop) {
    // Boolean.valueOf is true only for "true", in any letter case. "TRUE" gives true, while "yes",
    // "1", or the "" returned for a missing key all give false.
    return Boolean.valueOf(getEigenschaft(prop));
  }

  /**
   * Setzt einen Wahrheitswert
   * @param prop String
   * @param wert boolean
   */
  public static void setBoolean(String prop, boolean wert) {
    // Stores "true" or "false", which getBoolean reads back unchanged.
    setEigenschaft(prop, String.valueOf(wert));
  }

  /**
   * Überprüft ob die Datei lesbar ist und legt sonst eine
   * Standardkonfiguration an
   */
  public static void DateiÜberprüfen() {
    // Only readability is checked. A readable file is left as it is, even if keys are missing, and
    // those keys later produce getEigenschaft error dialogs. An unreadable file leads to a warning
    // dialog, then file creation and a copy of the default settings. If that throws IOException,
    // the program prints the trace and exits with status 1.
    File datei = new File("bilder.properties");
    TextFile text = new TextFile();
    if (datei.canRead() == false) {
      JOptionPane.showMessageDialog(null,
              ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString(
              "DIE_KONFIGURATIONSDATEI_KANN_NICHT_GELESEN_WERDEN.ES_WIRD_EINE_STANDARDKONFIGURATION_ANGELEGT.BITTE_ÜBERPRÜFEN_SIE_DIE_EINSTELLUNGEN_SOFORT."),
              ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString(
              "KEINE_KONFIGURATIONSDATEI"),
              JOptionPane.ERROR_MESSAGE);
      try {
        datei.createNewFile();
        // The defaults are copied from the classpath resource SyraRio/default.properties, so
        // that resource must ship with the program.
        TextFile.WriteFile("bilder.properties", text.ReadResourceFile(
                "SyraRio/default.properties"));
      } catch (IOException ex) {
        JOptionPane.showMessageDialog(null,
                ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString(
                "ES_KONNTE_KEINE_STANDARD-KONFIGURATIONSDATEI_ANGELEGT_WERDEN._MÖGLICHERWEISE_HABEN_SIE_KEINE_SCHREIBRECHTE_ODER_DER_DATENTRÄGER_IST_VOLL.DIES_IST_EIN_SCHWERWIEGENDER_FEHLER,_DER_DAS_PROGRAMM_UNVERWENDBAR_MACHT._DAS_PROGRAMM_WIRD_BEENDET."),
                ResourceBundle.getBundle("SyraRio/KonfigurationBundle").getString("FATALER_FEHLER!"),
                JOptionPane.WARNING_MESSAGE);
        ex.printStackTrace();
        System.exit(1);
      }
    }
  }

  /**
   * Widget fields, assigned in initComponents and null before it runs.
   */
  private javax.swing.JTextField AnzeigeTF;
  private javax.swing.JPanel BevorzugtePersonenP;
  private javax.swing.JTextArea BevorzugtePersonenTA;
  private javax.swing.JCheckBox BildschirmGenerierenCB;
  private javax.swing.JButton CacheBerechnenB;
  private javax.swing.JLabel CacheL;
  private javax.swing.JButton CacheLöschenB;
  private javax.swing.JTextField DBNameTF;
  private javax.swing.JTextField DBPasswortTF;
  private javax.swing.JTextField DBUserTF;
  private javax.swing.JButton DatenbankEinrichtenB;
  private javax.swing.JPanel DatenbankInstallationP;
  private javax.swing.JRadioButton DeutschRB;
  private javax.swing.JRadioButton EnglishRB;
  private javax.swing.JTabbedPane InstallationTP;
  private javax.swing.JRadioButton LizenzRB;
  private javax.swing.JTextField NamenDBSpaltenTF;
  private javax.swing.JTextField NamenDBTF;
  private javax.swing.JCheckBox NamenÜberprüfenCB;
  private javax.swing.JRadioButton NichtLizenzRB;
  private javax.swing.JSpinner PersonMinInDBS;
  private javax.swing.JButton SchließenB;
  private javax.swing.JButton SpeichernB;
  private javax.swing.ButtonGroup SpracheButtonGroup;
  private javax.swing.JTextField StartBefehlTF;
  private javax.swing.JCheckBox VorausschauendVorschauCB;
  private javax.swing.JCheckBox VorschauCB;
  private javax.swing.JButton VorschauCacheAuswahlB;
  private javax.swing.JTextField VorschauCacheTF;
  private javax.swing.JCheckBox VorschauGenerierenCB;
  private javax.swing.ButtonGroup buttonGroup1;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel10;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JLabel jLabel8;
  private javax.swing.JLabel jLabel9;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JPanel jPanel5;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JScrollPane jScrollPane2;
  private javax.swing.JScrollPane jScrollPane3;
  private javax.swing.JScrollPane jScrollPane4;
  private javax.swing.JTabbedPane jTabbedPane1;
  private javax.swing.JTextArea jTextArea1;
  private javax.swing.JTextArea jTextArea2;
  private javax.swing.JTextArea jTextArea3;
}
