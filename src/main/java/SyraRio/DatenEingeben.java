/*
 * Shows a Swing window for entering the fields of one picture record at a time (place, general
 * place, action, category, error, grade, comment and persons) while the user steps through the
 * shared picture list HauptFenster.bl. EingabenLaden fills every editor from the current
 * Datensatz, shows the picture and builds an HTML strip of preview images; EingabenSpeichern
 * writes the editor contents back and is called before each move to another record. Fields can
 * fall back to the default record StandardDS: a right click stores a field's value there, a
 * selected checkbox fills empty values from it, and KursivSetzen sets fields that match it in
 * italics. The window registers with bl so that index and list changes reload it, and with
 * HauptFenster.eos so that out-of-memory messages switch the preview off. Both registrations are
 * removed when the window closes.
 */
package SyraRio;

import Utils.Logger;
import Utils.LoggerOutputStreamListener;

import com.sun.jimi.core.component.JimiCanvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class DatenEingeben extends JFrame implements LoggerOutputStreamListener, BilderListeListener  {
    /**
     * Limit passed to db.getStandardEinträge in ModelGenerieren; the current or default value is
     * then put in front, so a combo can hold one entry more than this.
     */
    private final int MAXIMALE_ANZAHL_COMBO_EINTRÄGE=25;
    private final int MAXIMALE_ANZAHL_COMBO_EINTRÄGE_PERSONEN=200;
    /**
     * Default record for the whole session, created from db in the constructor. A right click
     * writes field values into it, ModelGenerieren and EingabenLaden read from it when a checkbox
     * is selected and the record's value is empty, and KursivSetzen compares the editors against
     * it. It is never reset, so its values carry over from one record to the next.
     */
    private Datensatz StandardDS;
    /**
     * Picture display that replaces the layout of BildAnzeigenP in the constructor; ExtraB
     * switches its resize policy.
     */
    private JimiCanvas jCanvas;
    private String pfad = new String();
    
    private KeyListener editorKeyListener;
    /**
     * Set back to false by each EingabenLaden, so at most one out-of-memory dialog appears per
     * loaded record.
     */
    private boolean fehler_angezeigt; //verhindert, dass bei einem OutOfMemoryError zu viele Dialoge geöffnet werden
    /**
     * Wird aufgerufen, wenn ein OutOfMemoryError auftritt; deaktiviert die Vorschau und zeigt einmalig eine Fehlermeldung an.
     * @param nachricht 
     */
    @Override   
    public void LoggerOutputStreamNachricht(String nachricht) {
        Logger.Debug(nachricht);
        // The setting is stored in Konfiguration, so VorschauAktualisieren shows the placeholder
        // text instead of building image tags until a click on VorschauL turns the preview back
        // on.
        Konfiguration.setBoolean("vorschau",false); //Vorschau deaktivieren
        VorschauL.setText(ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("VORSCHAU_AUSKOMMENTIERT"));
        // Asks the VM for a collection right after the failure, so memory held by preview images
        // can be reclaimed.
        System.gc();
        if(!fehler_angezeigt) {
            fehler_angezeigt=true; //vor dem Dialog setzen, damit nur ein Dialog erscheint
            JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("OUTOFMEMORY_FEHLER"), ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("OUTOFMEMORY_TITEL"), JOptionPane.ERROR_MESSAGE);
        }
    }
    @Override
    public void BilderListeIndexChange(int neu) {
        EingabenLaden(); //Eingaben des neuen Datensatzes laden
    }
    @Override
    public void BilderListeChange() {
        // Any change of the list reloads the fields in the same way as an index change.
        EingabenLaden();
    }
    /**
     * Shows EingebenPopupMenu, which holds the copy item, on the picture panel. Both press and
     * release are checked because Swing platforms differ in which of the two events is the popup
     * trigger.
     */
    private class PopupListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }
 
        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }
 
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                EingebenPopupMenu.show(e.getComponent(),
                           e.getX(), e.getY());
            }
        }
    }
    /**
     * Builds only the components. db, finder, jCanvas and StandardDS stay null and no listeners
     * are registered, so the methods that load and save data expect an instance made by the
     * Datenbank constructor.
     */
    public DatenEingeben() {
        initComponents();
    }
    /*
     * Feldnamen der Eingaben im Datensatz
     */
    private final String[] StringProps = {"ort", "ort_allgemein", "aktion", "kathegorie", "fehler", "note"};
    /**
     * Programm Datenbank
     */
    Datenbank db;
    private BilderFinder finder;

    /** Creates new form DatenEingeben */
    public DatenEingeben(Datenbank db) {
        // Builds the components first, because every following step uses them. StandardDS and db
        // must be set before EingabenLaden runs further down.
        initComponents();
        // The "[0-9]*" in the pattern matches any numbered fetcher thread. formWindowClosing
        // removes this registration again.
        HauptFenster.eos.addListener(this,"Exception in thread \"Image Fetcher [0-9]*\" java.lang.OutOfMemoryError: Java heap space\n"); //Listener für OutOfMemoryErrors des Image Fetchers
        finder = new BilderFinder(); //liefert die Pfade der Bildschirm- und Vorschaudateien
        jCanvas = new JimiCanvas(); //Anzeige des Bildes, eingebettet in BildAnzeigenP
        // Scaling and resize policy both start at 0; ExtraBActionPerformed switches the resize
        // policy between 0 and 3.
        jCanvas.setScalingPolicy(0);
        jCanvas.setResizePolicy(0);
        jCanvas.setForeground(UIManager.getDefaults().getColor("Panel.background"));
        jCanvas.setWillSizeToFit(true);
        
        // A BorderLayout replaces the AbsoluteLayout set in initComponents, so the canvas in
        // CENTER fills the whole panel.
        BildAnzeigenP.setLayout(new BorderLayout());
        BildAnzeigenP.add(jCanvas,java.awt.BorderLayout.CENTER);
        BildAnzeigenP.validate();   
        // For example, a 1920x1080 screen gives a preferred size of 1920x980.
        Dimension d= Toolkit.getDefaultToolkit().getScreenSize(); d.setSize(d.width, d.height-100); //leerer Platz für Bilderanzeiger lassen
        setPreferredSize(d);
        setExtendedState(getExtendedState()| JFrame.MAXIMIZED_BOTH); //Frame Maximiert öffnen
        
        // Caps the preview panel at 500 pixels wide before the frame is packed again.
        if(VorschauP.getWidth() > 500)
            VorschauP.setSize(500, VorschauP.getHeight());
        pack();
        // Built from the parameter, because the db field is assigned only on the next line.
        StandardDS=new Datensatz(db);
        this.db=db;
        // Initial button states; EingabenLaden sets both again from the list position.
        ZurückB.setEnabled(false);
        WeiterB.setEnabled(true);

        // One ComboErgaenzung is made for each editable combo, with a key string; ortCB gets an
        // empty key while ort_allgemeinCB gets "ort". The instances are not kept in fields of this
        // frame.
        new ComboErgaenzung(ortCB, null, "");
        new ComboErgaenzung(ort_allgemeinCB, null, "ort"); 
        new ComboErgaenzung(aktionCB, null, "aktion");
        new ComboErgaenzung(kathegorieCB, null, "kathegorie");
        new ComboErgaenzung(fehlerCB, null, "fehler");
        new ComboErgaenzung(personenCB, null, "personen");

        
        // Loads the first record before the document listeners below are attached, so filling the
        // editors here does not trigger KursivSetzen through them; EingabenLaden calls it itself
        // at the end.
        EingabenLaden();
        
        //damit die shortcuts auch im Eingabe Menü funktionieren:
        editorKeyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The modifiers must equal Ctrl exactly, so Ctrl+Shift+Enter or Ctrl+Alt+1 does
                // nothing here.
                if(e.getModifiers()==KeyEvent.CTRL_MASK) {
                    /*
                     * ZURÜCK = Strg + Backspace
                     * WEITER = Strg + Enter
                     * Note 1-4 = Strg + 1-4
                     * Note = Strg + n
                     * Kommentar = Strg + c oder Strg + k
                     * Ort = Strg + o
                     * Personen = Strg + p
                     * Fehler = Strg + f
                     * Aktion = Strg + a
                     * Kathegorie = Strg + t
                     */
                    switch(e.getKeyCode()) {
                        case KeyEvent.VK_ENTER:
                          // Only Enter and Backspace are consumed, so the focused editor does not
                          // also handle them, for example by inserting a line break in
                          // kommentarTA. The other shortcuts leave the event to the component.
                          WeiterBActionPerformed(new ActionEvent(e.getSource(),e.getID(),""));
                          e.consume();
                          break;
                        case KeyEvent.VK_BACK_SPACE:
                          ZurückBActionPerformed(new ActionEvent(e.getSource(),e.getID(),""));
                          e.consume();
                          break;
                        case KeyEvent.VK_N:
                          noteTF.grabFocus();
                          break;
                        case KeyEvent.VK_1:
                          // The digit shortcuts overwrite noteTF without moving the focus. The
                          // grade reaches the record only with the next EingabenSpeichern.
                          noteTF.setText("1");
                          break;
                        case KeyEvent.VK_2:
                          noteTF.setText("2");
                          break;
                        case KeyEvent.VK_3:
                          noteTF.setText("3");
                          break;
                        case KeyEvent.VK_4:
                          noteTF.setText("4");
                          break;
                        // Both Ctrl+C and Ctrl+K focus the comment area.
                        case KeyEvent.VK_C: kommentarTA.grabFocus();
                          break;
                        case KeyEvent.VK_O: ortCB.grabFocus();
                          break;
                        case KeyEvent.VK_P: personenCB.grabFocus();
                          break;
                        case KeyEvent.VK_K: kommentarTA.grabFocus();
                          break;
                        case KeyEvent.VK_F: fehlerCB.grabFocus();
                          break;
                        case KeyEvent.VK_A: aktionCB.grabFocus();
                          break;
                        case KeyEvent.VK_T: kathegorieCB.grabFocus();
                          break;
                    }
                }
            }
        };
        //Rechtsklick speichert den Wert des Feldes als Standardwert
        MouseAdapter mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                String wert="";
                if (evt.getButton() == MouseEvent.BUTTON3) {
                    try {
                        // The class name is compared exactly, so only plain JTextArea instances
                        // (kommentarTA, personenTA) use their own text.
                        if(evt.getComponent().getClass().getName().equals("javax.swing.JTextArea"))
                            wert=((JTextArea)evt.getComponent()).getText();
                        // This matches the editor component of the Metal look and feel only; its
                        // parent is the JComboBox. The value taken is the combo's selected item,
                        // not text still being typed in the editor.
                        if(evt.getComponent().getClass().getName().equals("javax.swing.plaf.metal.MetalComboBoxEditor$1"))
                            wert=((JComboBox)evt.getComponent().getParent()).getSelectedItem().toString();
                        // Both personenTA and the editor of personenCB are named "personen".
                        // Example: the text "Anna\nBen\n" splits into [Anna, Ben] because
                        // String.split drops trailing empty strings; a combo item with no line
                        // break gives a single entry.
                        if(evt.getComponent().getName().equals("personen")) {  //personen wird als liste gespeichert...
                            StandardDS.personen.clear(); //alles löschen und nur den selektierten Wert dann speichern
                            StandardDS.personen.addAll(Arrays.asList(wert.split("\n"))); //mehrere Personen werden auch als StandardDS gespeichert
                        }
                        else
                            StandardDS.getClass().getDeclaredField(evt.getComponent().getName()).set(StandardDS,wert);
                    } catch(Exception ex) {
                        Logger.ErrorMessage(ex,ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("Fehler_beim_Speichern_eines_Standardwertes"),wert);
                    }
                    // Re-checks the italics at once, because the field now equals the new default.
                    KursivSetzen();
                }
            }
        };
        // Unlike the combos handled by KursivSetzen, this list includes personenCB, so its editor
        // also gets the shortcut, right-click and document listeners.
        JComboBox[] combos= {ortCB, ort_allgemeinCB, kathegorieCB, aktionCB, personenCB, fehlerCB}; //nicht auto generated!
        // These are listened to directly because they have no separate editor component.
        Component[] eingabefelder = {personenTA, noteTF, kommentarTA};
        
        // Any text change in a listened field re-checks every field. KursivSetzen only changes
        // fonts and never edits a document, so it cannot trigger itself again.
        final DocumentListener DLKursiv = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                KursivSetzen();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                KursivSetzen();
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                KursivSetzen();
            }
        };
        for(JComboBox combo:combos) {
            combo.getEditor().getEditorComponent().addKeyListener(editorKeyListener);
            combo.getEditor().getEditorComponent().addMouseListener(mouseListener);
            // Copies the combo's name to its editor, which the right-click listener needs for its
            // reflection lookup.
            combo.getEditor().getEditorComponent().setName(combo.getName());
            ((JTextComponent)combo.getEditor().getEditorComponent()).getDocument().addDocumentListener(DLKursiv);
        }
        // noteTF gets no document listener; KursivSetzen does not look at the grade either.
        kommentarTA.getDocument().addDocumentListener(DLKursiv);
        personenTA.getDocument().addDocumentListener(DLKursiv);
        for(Component compo:eingabefelder) {
            compo.addKeyListener(editorKeyListener);
            compo.addMouseListener(mouseListener);
        }

        MouseListener popupListener = new PopupListener();
         // The popup menu is offered only on the picture panel.
         BildAnzeigenP.addMouseListener(popupListener);
         
        // Registered last, after every component is wired, so list callbacks find a finished
        // window. formWindowClosing removes it.
        HauptFenster.bl.addListener(this);
    }
    
    //diese Methode fragt ab, ob die Werte mit denen vom StandardDS übereinstimmen, falls ja werden sie kursiv dargestellt, falls nicht normal!
    private void KursivSetzen() {
        // Compares each field with the same-named value in StandardDS: italic means the field
        // currently shows the default, plain means it differs. personenCB and noteTF are not
        // checked.
        JComponent[] combos= {ortCB, ort_allgemeinCB, kathegorieCB, aktionCB, fehlerCB, kommentarTA, personenTA}; //nicht auto generated!
        String wert="";
        for(JComponent combo:combos) {
            // The text areas provide their text; the combos provide their selected item.
            if(combo == kommentarTA || combo == personenTA) 
                wert=((JTextArea)combo).getText();
            else
                wert=((JComboBox)combo).getSelectedItem().toString();
            try {
                if(combo==personenTA) { //personen stehen zeilenweise im Textfeld, im StandardDS als Liste
                    // List equality is checked entry by entry. "Anna\nBen" matches a default list
                    // [Anna, Ben]. Empty text splits into [""], so it matches only a default list
                    // that holds one empty string.
                    if (StandardDS.personen.equals(Arrays.asList(wert.split("\n"))))
                        personenTA.setFont(personenTA.getFont().deriveFont(Font.ITALIC));
                    else
                        personenTA.setFont(personenTA.getFont().deriveFont(Font.PLAIN));
                }
                else if(combo == kommentarTA) { //falls der Kommentar nicht leer ist und vom Standardwert abweicht => normal darstellen
                    // This branch only ever switches the comment to plain. An empty comment, or
                    // one equal to the default, keeps whatever font it had.
                    if(!wert.isEmpty() && !wert.equals(StandardDS.kommentar))
                        kommentarTA.setFont(kommentarTA.getFont().deriveFont(Font.PLAIN));
                    
                }
                else if (wert.equals(StandardDS.getClass().getDeclaredField(combo.getName()).get(StandardDS)) ) //vergleicht den Wert mit dem gleichnamigen Feld des StandardDS
                    combo.setFont(combo.getFont().deriveFont(Font.ITALIC)); 
                else
                    combo.setFont(combo.getFont().deriveFont(Font.PLAIN));
            } catch(Exception ex) {
                // A failed reflection lookup is logged, and the loop goes on with the remaining
                // fields.
                Logger.Error(ex);
            }
        }
    }
     /*
      * Sucht in der Listbox nach der Kategorie Personen und setzt sie ausgewählt
      */
    public void SetzeKathegoriePersonen() {
        // Keeps the last index whose text equals "Personen" exactly, case included. If no item
        // matches, the current selection stays as it is.
        int PersonenKathegorieIndex = -1;
        for(int i=0; i<kathegorieCB.getItemCount(); i++) 
            if(kathegorieCB.getItemAt(i).toString().equals("Personen"))
                PersonenKathegorieIndex = i;
        if(PersonenKathegorieIndex >=0)
            kathegorieCB.setSelectedIndex(PersonenKathegorieIndex);
    }
        /**
     * Setzt den Frame auf visible
     */
    public void Anzeigen() {
        // toFront also raises a window that was already visible behind others.
        setVisible(true);
        toFront();
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Creates every component and sets its texts from the bundle SyraRio/DatenEingebenBundle.
        // The component names set here are used as Datensatz field names elsewhere in this class.
        EingebenPopupMenu = new JPopupMenu();
        KopierenMI = new JMenuItem();
        VorschauP = new JPanel();
        VorschauL = new JLabel();
        BildAnzeigenP = new JPanel();
        BildAnzeigenL = new JLabel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        befehlTF = new JTextField();
        jScrollPane1 = new JScrollPane();
        kommentarTA = new JTextArea();
        jScrollPane2 = new JScrollPane();
        personenTA = new JTextArea();
        jLabel8 = new JLabel();
        noteTF = new JTextField();
        jLabel9 = new JLabel();
        ZurückB = new JButton();
        WeiterB = new JButton();
        jScrollPane3 = new JScrollPane();
        infoTA = new JTextArea();
        ortCB = new JComboBox<>();
        ort_allgemeinCB = new JComboBox<>();
        aktionCB = new JComboBox<>();
        kathegorieCB = new JComboBox<>();
        fehlerCB = new JComboBox<>();
        personenCB = new JComboBox<>();
        ortL = new JCheckBox();
        ort_allgemeinL = new JCheckBox();
        aktionL = new JCheckBox();
        kathegorieL = new JCheckBox();
        fehlerL = new JCheckBox();
        personenL = new JCheckBox();
        jTextField1 = new JTextField();
        kommentarL = new JCheckBox();
        LoeschenB = new JButton();
        ExtraB = new JButton();
        TempNameB = new JButton();
        NotenspiegelL = new JLabel();

        ResourceBundle bundle = ResourceBundle.getBundle("SyraRio/DatenEingebenBundle"); // NOI18N
        KopierenMI.setText(bundle.getString("KOPIEREN")); // NOI18N
        KopierenMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                KopierenMIActionPerformed(evt);
            }
        });
        EingebenPopupMenu.add(KopierenMI);

        // Closing disposes the window; the windowClosing handler also unregisters it from bl and
        // eos, so a disposed window gets no more callbacks.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("DATEN_EINGEBEN")); // NOI18N
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        VorschauP.setBorder(BorderFactory.createEtchedBorder());

        // A click on this label toggles the preview setting; EingabenLaden and
        // VorschauAktualisieren replace its text.
        VorschauL.setText(bundle.getString("VORSCHAU_AUSKOMMENTIERT")); // NOI18N
        VorschauL.setToolTipText(bundle.getString("Vorschau_tooltip")); // NOI18N
        VorschauL.setRequestFocusEnabled(false);
        VorschauL.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                VorschauLMouseClicked(evt);
            }
        });

        GroupLayout VorschauPLayout = new GroupLayout(VorschauP);
        VorschauP.setLayout(VorschauPLayout);
        VorschauPLayout.setHorizontalGroup(
            VorschauPLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, VorschauPLayout.createSequentialGroup()
                    .addContainerGap(37, Short.MAX_VALUE)
                    .addComponent(VorschauL, GroupLayout.PREFERRED_SIZE, 468, GroupLayout.PREFERRED_SIZE)
                    .addGap(79, 79, 79))
        );
        VorschauPLayout.setVerticalGroup(
            VorschauPLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(VorschauPLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(VorschauL, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );

        BildAnzeigenP.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        BildAnzeigenP.setForeground(SystemColor.controlHighlight);
        BildAnzeigenP.setMaximumSize(new Dimension(800, 630));
        BildAnzeigenP.setName("BildAnzeigenP"); // NOI18N
        // This layout holds only until the Datenbank constructor replaces it with a BorderLayout
        // for the canvas.
        BildAnzeigenP.setLayout(new AbsoluteLayout());

        BildAnzeigenL.setText("jLabel2");
        BildAnzeigenP.add(BildAnzeigenL, new AbsoluteConstraints(10, 10, 790, -1));

        jPanel3.setBorder(BorderFactory.createEtchedBorder());

        jLabel1.setText(bundle.getString("BEFEHL")); // NOI18N

        // Read-only; EingabenLaden clears the text set here on every load.
        befehlTF.setEditable(false);
        befehlTF.setText(bundle.getString("OHNE_FUNKTION")); // NOI18N
        befehlTF.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                befehlTFMouseClicked(evt);
            }
        });
        befehlTF.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                befehlTFKeyTyped(evt);
            }
        });

        kommentarTA.setColumns(20);
        kommentarTA.setLineWrap(true);
        kommentarTA.setRows(5);
        kommentarTA.setWrapStyleWord(true);
        // The names of kommentarTA, personenTA, noteTF and the combos must stay equal to the
        // Datensatz fields. The right-click listener and KursivSetzen look those fields up by name
        // through reflection.
        kommentarTA.setName("kommentar"); // NOI18N
        jScrollPane1.setViewportView(kommentarTA);

        personenTA.setColumns(20);
        personenTA.setRows(5);
        personenTA.setName("personen"); // NOI18N
        jScrollPane2.setViewportView(personenTA);

        jLabel8.setText(bundle.getString("NOTE")); // NOI18N

        noteTF.setName("note"); // NOI18N

        jLabel9.setText(bundle.getString("INFOS:_")); // NOI18N

        ZurückB.setText(bundle.getString("ZURÜCK")); // NOI18N
        ZurückB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ZurückBActionPerformed(evt);
            }
        });

        WeiterB.setText(bundle.getString("WEITER")); // NOI18N
        WeiterB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                WeiterBActionPerformed(evt);
            }
        });

        jScrollPane3.setBorder(null);
        jScrollPane3.setEnabled(false);

        // Not focusable, so keyboard focus and Tab skip this read-only info display.
        infoTA.setBackground(UIManager.getDefaults().getColor("Panel.background")); // NOI18N
        infoTA.setColumns(20);
        infoTA.setRows(5);
        infoTA.setFocusable(false);
        jScrollPane3.setViewportView(infoTA);

        // Editable combos accept free text. EingabenSpeichern reads the editor item, so text that
        // has not been confirmed is saved too.
        ortCB.setEditable(true);
        ortCB.setName("ort"); // NOI18N
        ortCB.setPreferredSize(new Dimension(220, 24));

        ort_allgemeinCB.setEditable(true);
        ort_allgemeinCB.setName("ort_allgemein"); // NOI18N

        aktionCB.setEditable(true);
        aktionCB.setName("aktion"); // NOI18N

        kathegorieCB.setEditable(true);
        kathegorieCB.setName("kathegorie"); // NOI18N

        fehlerCB.setEditable(true);
        fehlerCB.setName("fehler"); // NOI18N

        personenCB.setEditable(true);
        personenCB.setName("personen"); // NOI18N
        personenCB.setPreferredSize(new Dimension(220, 24));
        // Reacts to a name typed and confirmed in the combo, which is appended to the persons
        // area.
        personenCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                personenCBActionPerformed(evt);
            }
        });

        // The checkboxes named ...L decide per field whether an empty record value is filled from
        // StandardDS: in ModelGenerieren and EingabenLaden, and in personenCBActionPerformed for
        // persons.
        ortL.setText(bundle.getString("ORT")); // NOI18N
        ortL.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ort_allgemeinL.setText(bundle.getString("ORT_ALLGEMEIN")); // NOI18N
        ort_allgemeinL.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        aktionL.setText(bundle.getString("AKTION")); // NOI18N
        aktionL.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        kathegorieL.setText(bundle.getString("KA_T_HEGORIE")); // NOI18N
        kathegorieL.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        fehlerL.setText(bundle.getString("FEHLER")); // NOI18N
        fehlerL.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        personenL.setText(bundle.getString("PERSONEN")); // NOI18N
        personenL.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Jump field: Enter jumps to the typed 1-based position, or passes non-numeric text to the
        // list.
        jTextField1.setToolTipText(bundle.getString("Springe_zu")); // NOI18N
        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });

        kommentarL.setText(bundle.getString("KOMMENTAR")); // NOI18N

        LoeschenB.setText(bundle.getString("LÖSCHEN")); // NOI18N
        LoeschenB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                LoeschenBActionPerformed(evt);
            }
        });

        ExtraB.setText(bundle.getString("EXTRA")); // NOI18N
        ExtraB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExtraBActionPerformed(evt);
            }
        });

        // Adds the name in personenCB to the database, either permanently or only temporarily.
        TempNameB.setText("+");
        TempNameB.setToolTipText(bundle.getString("Namen_zur_temporären_Liste_hinzufügen")); // NOI18N
        TempNameB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                TempNameBActionPerformed(evt);
            }
        });

        // Placeholder text; EingabenLaden replaces it with the grade distribution.
        NotenspiegelL.setText("1");

        // Form panel: a column of labels and checkboxes on the left and the editors beside it,
        // with the navigation buttons at the bottom.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(ortL)
                        .addComponent(kathegorieL)
                        .addComponent(personenL)
                        .addComponent(ort_allgemeinL)
                        .addComponent(fehlerL)
                        .addComponent(aktionL)
                        .addComponent(jLabel8)
                        .addComponent(jLabel9)
                        .addComponent(jTextField1,  GroupLayout.PREFERRED_SIZE, 67,  GroupLayout.PREFERRED_SIZE)
                        .addComponent(kommentarL)
                        .addComponent(ZurückB)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addGap(12, 12, 12)
                            .addComponent(TempNameB,  GroupLayout.PREFERRED_SIZE, 52,  GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(befehlTF, Alignment.LEADING)
                            .addComponent(jScrollPane1, Alignment.LEADING))
                        .addGroup(jPanel3Layout.createParallelGroup(Alignment.TRAILING,  false)
                            .addComponent(aktionCB, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(ort_allgemeinCB, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(ortCB, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(fehlerCB, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(kathegorieCB, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jScrollPane2, Alignment.LEADING)
                            .addComponent(personenCB, Alignment.LEADING, 0, 248, Short.MAX_VALUE)
                            .addGroup(Alignment.LEADING, jPanel3Layout.createSequentialGroup()
                                .addComponent(noteTF,  GroupLayout.PREFERRED_SIZE, 43,  GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(NotenspiegelL)))
                        .addGroup(jPanel3Layout.createParallelGroup(Alignment.TRAILING, false)
                            .addGroup(Alignment.LEADING, jPanel3Layout.createSequentialGroup()
                                .addComponent(LoeschenB)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(ExtraB,  GroupLayout.PREFERRED_SIZE, 95,  GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(WeiterB))
                            .addComponent(jScrollPane3, Alignment.LEADING,  GroupLayout.PREFERRED_SIZE, 244,  GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(171, Short.MAX_VALUE))
        );
        // Gives the comment scroll pane and personenCB the same width.
        jPanel3Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jScrollPane1, personenCB});

        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(befehlTF,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jScrollPane1,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(personenCB,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
                        .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                            .addComponent(kommentarL)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(personenL)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jScrollPane2,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                        .addComponent(TempNameB))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(kathegorieCB,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                        .addComponent(kathegorieL))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(fehlerL)
                        .addComponent(fehlerCB,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(noteTF,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                        .addComponent(NotenspiegelL))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(ortCB,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                        .addComponent(ortL))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(ort_allgemeinL)
                        .addComponent(ort_allgemeinCB,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(aktionL)
                        .addComponent(aktionCB,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addGap(25, 25, 25)
                            .addComponent(jLabel9)
                            .addGap(15, 15, 15)
                            .addComponent(jTextField1,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addGap(17, 17, 17)
                            .addComponent(jScrollPane3,  GroupLayout.PREFERRED_SIZE, 139,  GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(ZurückB)
                        .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(LoeschenB)
                            .addComponent(ExtraB))
                        .addComponent(WeiterB))
                    .addGap(13, 13, 13))
        );

        // Content pane: the picture panel at a fixed 813x780 on the left, with the preview panel
        // above the form panel on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(BildAnzeigenP,  GroupLayout.PREFERRED_SIZE, 813,  GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jPanel3,  GroupLayout.DEFAULT_SIZE,  GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(VorschauP,  GroupLayout.DEFAULT_SIZE,  GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(BildAnzeigenP,  GroupLayout.PREFERRED_SIZE, 780,  GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(VorschauP,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jPanel3,  GroupLayout.DEFAULT_SIZE, 658, Short.MAX_VALUE)))
                    .addContainerGap( GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>

    private void jTextField1ActionPerformed(ActionEvent evt) {
        // Like Weiter and Zurück, the current record is saved before the jump.
        EingabenSpeichern();
        try {
            // Numeric input counts from 1, so "5" selects index 4. Input that is not a number goes
            // to the String overload of setIndex.
            HauptFenster.bl.setIndex(Integer.parseInt(jTextField1.getText())-1);
        } catch (NumberFormatException ex) {
            HauptFenster.bl.setIndex(jTextField1.getText());
        }    
        // Reloads explicitly, because this jump does not call NotifyIndexListener the way Weiter
        // and Zurück do.
        EingabenLaden();
    }

    private void personenCBActionPerformed(ActionEvent evt) {
        // JComboBox sends "comboBoxEdited" when the editor's text is committed, for example with
        // Enter. Picking an entry from the list sends a different command and is ignored here.
        if(evt.getActionCommand().equals("comboBoxEdited")) {
            // Jede Person auf eigener Zeile, auch nach geladenen Personen ohne letzten Umbruch
            if(!personenTA.getText().isEmpty() && !personenTA.getText().endsWith("\n"))
                personenTA.append("\n");
            // Each name is added with a trailing line break, so setPersonenString later gets one
            // name per line.
            personenTA.append(personenCB.getSelectedItem().toString()+"\n");
            // With the persons checkbox selected, the name also becomes part of the defaults, so
            // the default person list grows with each name entered this way.
            if(personenL.isSelected())
                StandardDS.personen.add(personenCB.getSelectedItem().toString());
            SetzeKathegoriePersonen(); //da eine Person gewählt wurde muss die Kathegorie Person sein
        }
    }

    private void WeiterBActionPerformed(ActionEvent evt) {
        // Saving before the move is required; otherwise the edits would be written to the next
        // record. The listeners, this window included, reload through BilderListeIndexChange.
        EingabenSpeichern();
        HauptFenster.bl.Weiter();
        HauptFenster.bl.NotifyIndexListener();
    }

    private void ZurückBActionPerformed(ActionEvent evt) {
        // Same order as WeiterB: save, step back, notify the listeners.
        EingabenSpeichern();
        HauptFenster.bl.Zurück();
        HauptFenster.bl.NotifyIndexListener();
    }

    private void LoeschenBActionPerformed(ActionEvent evt) {
        // Removes the current record through the list. This handler neither saves nor reloads the
        // fields itself.
        HauptFenster.bl.DatensatzLoeschen();

    }

    private void ExtraBActionPerformed(ActionEvent evt) {
        // Switches between resize policies 0 and 3; any other current value also leads to 0.
        if(jCanvas.getResizePolicy()==0)
            jCanvas.setResizePolicy(3);
        else
            jCanvas.setResizePolicy(0);
    }

    private void TempNameBActionPerformed(ActionEvent evt) {
        // A yes/no/cancel dialog. Yes adds the name permanently, No adds it to the temporary list,
        // and Cancel or closing adds nothing, but the model below is rebuilt in every case.
        int antwort = JOptionPane.showConfirmDialog(null,ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("NAME_DAUERHAFT_HINZUFUEGEN"));
        if(antwort==JOptionPane.YES_OPTION)
            db.AddName(personenCB.getSelectedItem().toString());
        else if(antwort==JOptionPane.NO_OPTION)
            db.AddTempName(personenCB.getSelectedItem().toString());
        // Rebuilds the persons combo so a newly added name appears. The minimum count comes from
        // the setting person_mindestens_in_db with default "1"; a non-numeric setting makes
        // parseInt throw.
        personenCB.setModel(new DefaultComboBoxModel(PersonenModelGenerieren(Integer.parseInt(Konfiguration.getEigenschaft("person_mindestens_in_db","1"))).toArray()));
    }

    private void befehlTFMouseClicked(MouseEvent evt) {
        befehlTF.setName("befehl");
    }

    private void VorschauLMouseClicked(MouseEvent evt) {
        // Toggles the stored preview setting and rebuilds the preview at once. This is also how
        // the preview comes back after an out-of-memory message turned it off.
        Konfiguration.setBoolean("vorschau", !Konfiguration.getBoolean("vorschau")); 
        VorschauAktualisieren();
    }

    private void KopierenMIActionPerformed(ActionEvent evt) {
        // Acts on the list's current record, not on anything shown in the editors.
        HauptFenster.bl.getDatensatz().DateiKopieren();
    }

    private void befehlTFKeyTyped(KeyEvent evt) {
    }

    private void formWindowClosing(WindowEvent evt) {
        // Undoes both registrations made in the constructor, so the list and the error stream stop
        // calling into a closed window.
        HauptFenster.bl.removeListener(this);
        HauptFenster.eos.removeListener(this);
    }

    private JLabel BildAnzeigenL;
    private JPanel BildAnzeigenP;
    private JPopupMenu EingebenPopupMenu;
    private JButton ExtraB;
    private JMenuItem KopierenMI;
    private JButton LoeschenB;
    /**
     * Shows the grade distribution computed by Notenspiegel on each load.
     */
    private JLabel NotenspiegelL;
    private JButton TempNameB;
    private JLabel VorschauL;
    private JPanel VorschauP;
    private JButton WeiterB;
    private JButton ZurückB;
    private JComboBox aktionCB;
    private JCheckBox aktionL;
    private JTextField befehlTF;
    private JComboBox fehlerCB;
    private JCheckBox fehlerL;
    private JTextArea infoTA;
    private JLabel jLabel1;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTextField jTextField1;
    private JComboBox kathegorieCB;
    private JCheckBox kathegorieL;
    private JCheckBox kommentarL;
    private JTextArea kommentarTA;
    private JTextField noteTF;
    private JComboBox ortCB;
    private JCheckBox ortL;
    private JComboBox ort_allgemeinCB;
    private JCheckBox ort_allgemeinL;
    private JComboBox personenCB;
    private JCheckBox personenL;
    private JTextArea personenTA;

    /**
     * Erzeugt das Model einer Combobox aus den Standardeinträgen der Datenbank; an erster Stelle steht der aktuelle Wert bzw. der Standardwert
     * @param feld das Feld, welches geupdated werd soll
     * @param wert der Aktuelle wert im Datensatz 
     * @param standard falls true wird bei leerem Wert der Standardwert eingefügt
     * @param combo Combo in der es benutzet wird
     * @return Model mit den Werten
     */
    private  DefaultComboBoxModel ModelGenerieren(String feld, String wert, boolean standard, JComboBox combo) {
        // Gets up to MAXIMALE_ANZAHL_COMBO_EINTRÄGE suggestions for the field, with the current
        // value passed along.
        ArrayList<String> liste = db.getStandardEinträge(feld, MAXIMALE_ANZAHL_COMBO_EINTRÄGE ,wert);
        // Resets the text colour first; red marks a combo whose first entry is a default inserted
        // below.
        combo.setForeground(UIManager.getColor("ComboBox.foreground"));

        // Example: with the checkbox selected, an empty ort and a default "Rom", the list becomes
        // [Rom, suggestions…] and is shown in red. Otherwise the record's value goes first, even
        // when it is empty.
        if(standard && wert.isEmpty())  //falls der aktuelle Wert leer ist -> Standardwert einfügen
        {
            try
            {
                // The field is found by the name given in feld, so feld must match a field of
                // Datensatz.
                Field f=StandardDS.getClass().getDeclaredField(feld);
                String w = f.get(StandardDS).toString();
                liste.add(0,w);
                combo.setForeground(Color.RED);
            }
            catch(Exception ex)
            {
                // If the lookup fails, nothing is put in front, so the first suggestion from the
                // database is shown instead.
                Logger.Error(ex);
            }
        }
        else //Wert aus dem Datensatz
            liste.add(0,wert);
            // DefaultComboBoxModel selects the first element of a non-empty array, so the combo
            // shows the value put in front above.
            DefaultComboBoxModel model = new DefaultComboBoxModel(liste.toArray());
            return model;
    }
    /**
     * Ermittelt die Personen aus der Statistik, die mindestens so oft vorkommen, und ergänzt die Personen aus der Konfiguration
     * @param mindestens Mindestanzahl der Vorkommen
     * @return ArrayList mit den Namen der Personen
     */
    private  ArrayList<String> PersonenModelGenerieren(int mindestens) {
        // The statistic lines have the form "name<TAB>count".
        ArrayList<String> in_db = StatistikFenster.PersonenStatistik(db.Statistik("personen", "1", true), true);
        in_db.remove(0); //die ersten drei Zeilen der Statistik entfernen
        in_db.remove(0);
        in_db.remove(0);
        ArrayList<String> erg = new ArrayList<>();
        for(String name:in_db) {
            String n[] = name.split("\t");
            // Example with mindestens 2: "Anna\t3" is kept and "Ben\t1" is dropped. Lines with no
            // tab are skipped; a count that is not a number makes parseInt throw.
            if(n.length >=2 && Integer.parseInt(n[1])>=mindestens)
                erg.add(n[0]);
        }
       // Natural String order, case-sensitive, so upper-case names come before lower-case ones.
       Collections.sort(erg);
        // Namen der Namensquelle und der temporären Liste, damit ein mit "+" ergänzter Name erscheint
        for(String name:db.getStandardNamen())
            if(!name.isEmpty() && !erg.contains(name))
                erg.add(name);
        /*
         * Die Personen aus der Konfiguration werden vorne eingefügt
         */
        for(String name:Konfiguration.getEigenschaft("personen").split("\n"))
            if(! name.isEmpty())
                erg.add(0, name);

        return erg;
    }

    /**
     * Lädt die Daten des aktuellen Datensatzes in die Eingabefelder
     */
    private void EingabenLaden()
    {
        // Clearing the error flag allows one new out-of-memory dialog for this record.
        VorschauL.setText("");
        fehler_angezeigt = false;
        Notenspiegel noten = new Notenspiegel(HauptFenster.bl);
        
        Datensatz d;
        try {
            // An empty list throws here. A blank Datensatz is used instead, whose file cannot be
            // read, so the message label is shown.
            d=HauptFenster.bl.getDatensatz();
        } catch(IndexOutOfBoundsException ex) {
            d=new Datensatz();
            Logger.Debug(ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("BilderListe_ist_leer"));
        }
        // Records flagged "leer" show the defaults in the fields; image and info stay the record's.
        // EingabenSpeichern removes the flag on the next save.
        Datensatz bild=d;
        // Looks for "leer" anywhere in the flag string.
        if(d.flag.indexOf("leer")!=-1)
            d=StandardDS;
        
        
        // Each combo gets the record's value first, or the default when its checkbox is selected
        // and the value is empty.
        ortCB.setModel(ModelGenerieren("ort",        d.ort ,    ortL.isSelected(),ortCB));
        ort_allgemeinCB.setModel(ModelGenerieren("ort_allgemein",            d.ort_allgemein,    ort_allgemeinL.isSelected(),ort_allgemeinCB));
        aktionCB.setModel(ModelGenerieren("aktion",                  d.aktion,    aktionL.isSelected(),aktionCB));
        kathegorieCB.setModel(ModelGenerieren("kathegorie",            d.kathegorie,    kathegorieL.isSelected(),kathegorieCB));
        fehlerCB.setModel(ModelGenerieren("fehler",                  d.fehler,    fehlerL.isSelected(),fehlerCB));
        noteTF.setText(String.valueOf(d.note));
        kommentarTA.setText(d.kommentar);
        // Fills the comment from the default when the checkbox is selected and the record's
        // comment is empty.
        if(kommentarL.isSelected() && d.kommentar.isEmpty())
            kommentarTA.setText(StandardDS.kommentar);
        personenTA.setText(d.getPersonenString());
        // With the checkbox selected, the default persons are used when the record's list is empty
        // or holds one empty name.
        if(personenL.isSelected())
        {
            if(d.personen.isEmpty())
                personenTA.setText(StandardDS.getPersonenString());
            else if(d.personen.size()==1)
            {
                if(d.personen.get(0).isEmpty()) //nur ein leeres Feld
                    personenTA.setText(StandardDS.getPersonenString());
            }
        }
        befehlTF.setText("");
        // Switches back to the real record, so the info text, picture and preview belong to it
        // even when the fields show the defaults.
        d=bild;
        infoTA.setText(d.InfoString());
        // Rebuilt on every load, so names added with "+" appear, and the minimum count setting
        // takes effect for the next record.
        personenCB.setModel(new DefaultComboBoxModel(PersonenModelGenerieren(Integer.parseInt(Konfiguration.getEigenschaft("person_mindestens_in_db","1"))).toArray()));
        VorschauL.getGraphics().dispose();
        try
        {
            // The path is a plain concatenation, so pfad must end with a separator: "/bilder/" +
            // "a.jpg".
            File datei = new File(d.pfad + d.name);
            
            // The readability check uses the original file. The canvas then shows the screen-sized
            // copy provided by finder; if that copy cannot be obtained, the message label is shown
            // instead.
            if(datei.canRead())
            {       jCanvas.setVisible(true);
                    BildAnzeigenL.setVisible(false);
                try {
                     jCanvas.setImagePath(finder.getBildschirmPfad(d.pfad + d.name));
                } 
                catch (FileNotFoundException ex)
                {
                    jCanvas.setVisible(false);
                    BildAnzeigenL.setVisible(true);
                    BildAnzeigenL.setText("Die Datei '"+ (d.pfad + d.name) + "' kann nicht gelesen werden.");
                    Logger.Error(ex);
                }
            }
            else
            {
                jCanvas.setVisible(false);
                BildAnzeigenL.setVisible(true);
                BildAnzeigenL.setText("Die Datei '"+ (d.pfad + d.name) + "' kann nicht gelesen werden.");
            }
            // The title counts from 1: index 0 in a list of 10 shows 1 and 10 around the _VON_
            // text.
            setTitle(ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("TITEL")+" "+String.valueOf(HauptFenster.bl.getIndex()+1)+" "+ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("_VON_")+" "+HauptFenster.bl.getLänge());
            VorschauAktualisieren();
        } 
        catch(OutOfMemoryError error) {
            Logger.ErrorMessage(error.getLocalizedMessage(),"Out of Memory");
        }
        // Grade distribution in Notenspiegel's PROZENT mode with the arguments 1 and 3.
        NotenspiegelL.setText(noten.getNotenString(Notenspiegel.PROZENT,1,3));
        // Runs after every editor is filled, so the italics match the values just loaded.
        KursivSetzen();
        // Zurück is off at the first record and Weiter at the end, so navigation cannot go past
        // either end.
        if(HauptFenster.bl.getIndex()==0)
            ZurückB.setEnabled(false);
        else
            ZurückB.setEnabled(true);
        if(HauptFenster.bl.isEnde())
            WeiterB.setEnabled(false);
        else
            WeiterB.setEnabled(true);
        // With vorausschauend_vorschau set, the screen copies of the next four records from
        // getVorschauListe are prepared now; their preview files only when the preview itself is
        // on. A missing file is logged and the loop goes on.
        if(Konfiguration.getBoolean("vorausschauend_vorschau")) {
            //Lade Vorschaudateien im Hintergrund, wenn Option eingestellt
            for(Datensatz dd:HauptFenster.bl.getVorschauListe(4)) 
                try {
                    finder.garantiereExistenz(BilderFinder.BILDSCHIRM,dd.pfad+dd.name,false); //Thumbnails
                    if(Konfiguration.getBoolean("vorschau"))
                        finder.garantiereExistenz(BilderFinder.VORSCHAU,dd.pfad+dd.name,false); //Vorschaudatei
                } catch (FileNotFoundException ex) {
                    Logger.Error(ex);
                }
        }
    }
        /**
         * Updated die Vorschau im Dateneingeben Menü
         */

    private void VorschauAktualisieren()
    {
        try {
            String Vorschau;
            // A JLabel renders text that starts with <html>, so the preview is a one-row table
            // with one image per record from getVorschauListe(2).
            if(Konfiguration.getBoolean("vorschau"))
            {
                Vorschau= new String(
                "<html><head></head><body><table style=\"margin:0px;border:0px\"><tr style=\"margin:0px;border:0px\">");
                for(Datensatz bild:HauptFenster.bl.getVorschauListe(2))
                {
                    // Each image gets a box of a quarter of the panel width and the panel height
                    // minus 10. A 500x110 panel gives 125x100.
                    int[] temp = berechneBildFormat(VorschauP.getWidth()/4, VorschauP.getHeight()-10, bild.breite,bild.hoehe);
                    try {
                        // The image tag points at the preview file through a file: URL, with the
                        // size from berechneBildFormat.
                        Vorschau += "<td><img src=\"file:" + finder.getVorschauPfad(bild.pfad + bild.name) + "\"  align=\"top\" height=\"" + String.valueOf(temp[1]) + "\" width=\"" + String.valueOf(temp[0]) +"\"></td>";
                    }
                    catch (FileNotFoundException ex) { //Datei nicht gefunden?
                        // A missing preview file becomes a text cell, so the remaining images are
                        // still shown.
                        Vorschau = Vorschau + "<td>"+ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("DATEI_NICHT_GEFUNDEN")+"</td>";
                        Logger.Error(ex);
                    } 
                }
                Vorschau+="</tr></table></body></html>";
            }
            else
                Vorschau=ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("VORSCHAU_AUSKOMMENTIERT");

            VorschauL.setText(Vorschau);
        }
        catch(OutOfMemoryError error) {
                // An out-of-memory error here is only logged; VorschauL keeps its previous text.
                Logger.ErrorMessage(error.getLocalizedMessage(),"Out of M");
        }
    }
    /**
     * Berechnet die Anzeigegröße eines Bildes, sodass es in den Anzeigebereich passt
     * @param anzeige_breite Pixelanzahl des Vorschaubereichs in der Breite
     * @param anzeige_höhe Pixelanzahl des Vorschaubereichs in der Höhe
     * @param bild_breite Breite des Bildes
     * @param bild_höhe Höhe des Bildes
     * @return {Breite, Höhe}
     */
     public static int[] berechneBildFormat(int anzeige_breite, int anzeige_höhe,int bild_breite, int bild_höhe)
     {
        // Images smaller than the box in both directions keep their size. Any other image is
        // scaled by the larger of its two ratios and then reduced by 2 pixels.
        int[] res=new int[2];
        // Both comparisons are strict, so a 125x100 image in a 125x100 box is still scaled and
        // comes out as 123x98.
        if(bild_breite < anzeige_breite && bild_höhe < anzeige_höhe)
        {
            res[0]=bild_breite;
            res[1]=bild_höhe;
        }
        else
        {
            {
                double bv=(double)bild_breite/anzeige_breite; //wie oft passt die Anzeigebreite in das Bild rein?
                double hv=(double)bild_höhe/anzeige_höhe;
                // Example: 4000x3000 in 125x100 gives bv 32 and hv 30, so the width limits the
                // scale. The result is 123 wide and round(93.75) minus 2 = 92 high.
                if(bv > hv) //die Breite begrenzt die Skalierung
                {
                    res[0]= anzeige_breite-2;
                    res[1]= (int)Math.round(bild_höhe/bv)-2;
                }
                else
                {
                    res[1]= anzeige_höhe-2;
                    res[0]= (int)Math.round(bild_breite/hv)-2;
                }
            }
        }
        // A side of 0, for example from a 0x0 image, is replaced by the full box size.
        if(res[1] == 0)
            res[1]=anzeige_höhe;
        if(res[0] == 0)
            res[0]=anzeige_breite;
        return res;
    }
    /**
     * Nimmt alle Eingaben des Dateneingeben menüs und trägt sie in den Datensatz ein
     */
    private void EingabenSpeichern()
    {
        // With an empty list there is no record to write to, so the call does nothing.
        if(HauptFenster.bl.istLeer())
            return;
        Datensatz d = HauptFenster.bl.getDatensatz();
        //alles in den Datensatz übernehmen, aus dem Editor, der auch noch nicht bestätigten Text hält
        d.ort = ortCB.getEditor().getItem().toString();
        // Every combo is read from its editor, so typed but unconfirmed text is saved too.
        d.ort_allgemein = ort_allgemeinCB.getEditor().getItem().toString();
        d.aktion = aktionCB.getEditor().getItem().toString();
        d.kathegorie = kathegorieCB.getEditor().getItem().toString();
        d.fehler = fehlerCB.getEditor().getItem().toString();

        try {
            // If the text is not a whole number, the message is shown and d.note keeps the value
            // it had.
            d.note = Integer.valueOf(noteTF.getText());
        } catch(NumberFormatException ex) {
            Logger.ErrorMessage(ex,ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("NOTE_IST_KEINE_GANZE_ZAHL,WIRD_AUF_NULL_ZURÜCKGESETZT"),ResourceBundle.getBundle("SyraRio/DatenEingebenBundle").getString("FEHLER"));
        }
        d.kommentar = kommentarTA.getText();
        // One person per line of the text area.
        d.setPersonenString(personenTA.getText());
        // Removes every occurrence of "leer", so the record shows its own values from the next
        // load on. Example: "leer,x" becomes ",x".
        if(d.flag.indexOf("leer")!=-1)
            d.flag = d.flag.replace("leer", "");
        // Writes the record back to the list and then notifies the list's listeners.
        HauptFenster.bl.setDatensatz(d);
        HauptFenster.bl.NotifyListener();

    }
}
