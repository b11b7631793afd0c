/*
 * Replaces text in one chosen field across every record matched by a WHERE string. db.Suche
 * returns a BilderListe; each record's field is read by reflection, rewritten with replaceAll, and
 * stored back with setDatensatz. The "namenueberpruefen" setting is switched off for the whole run
 * and restored afterwards. Before the loop changes anything, a clone of the search result is kept
 * in undo, which the Rückgängig button writes back with ListeSpeichern. After each run the main
 * window's list is reloaded.
 */
package SyraRio;

import Utils.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.regex.PatternSyntaxException;

/**
 *
 * @Programmbeschreibung: Mehrfaches Ersetzen von Begriffen
 * 
 *
 * 
 */

public class ErsetzenForm extends javax.swing.JFrame {
  /**
   * db serves both the search and the reload of HauptFenster.bl. undo is replaced by a clone of
   * the search result on every run.
   */
  Datenbank db;
  BilderListe undo;
  /** Creates new form ErsetzenForm */
  public ErsetzenForm(Datenbank db) {
      // Pre-fills the WHERE field from the main window's list when one exists.
      initComponents();
     if (HauptFenster.bl!=null)  WhereTF.setText(HauptFenster.bl.getWhere());
     this.db=db;
     undo=new BilderListe(null,db);
  }
  public ErsetzenForm(Datenbank db, String where, String feld, String suche, String ersetzen) {
      initComponents();
     WhereTF.setText(where);
     FeldCB.getModel().setSelectedItem(feld);
     SucheTF.setText(suche);
     ErsetzenTF.setText(ersetzen);
     this.db=db;
     undo=new BilderListe(null,db);
  }
  

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {

    jLabel1 = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    jLabel3 = new javax.swing.JLabel();
    jLabel4 = new javax.swing.JLabel();
    WhereTF = new javax.swing.JTextField();
    SucheTF = new javax.swing.JTextField();
    ErsetzenTF = new javax.swing.JTextField();
    ErsetzenB = new javax.swing.JButton();
    FeldCB = new javax.swing.JComboBox<>();
    ErgebnisL = new javax.swing.JLabel();
    RückgängigB = new javax.swing.JButton();
    RegExpCB = new javax.swing.JCheckBox();

    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("SyraRio/ErsetzenFormBundle"); // NOI18N
    setTitle(bundle.getString("ERSETZEN")); // NOI18N
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowActivated(java.awt.event.WindowEvent evt) {
        formWindowActivated(evt);
      }
    });

    jLabel1.setText(bundle.getString("EINSCHRÄNKEN_AUF_FOLGENDE_DATENSÄTZE_(WHERE)")); // NOI18N

    jLabel2.setText(bundle.getString("WELCHES_FELD")); // NOI18N

    jLabel3.setText(bundle.getString("SUCHBEGRIFF")); // NOI18N

    jLabel4.setText(bundle.getString("ERSETZEN_DURCH_(DATUM:_+-HH:MM)")); // NOI18N

    ErsetzenB.setText(bundle.getString("ALLES_ERSETZEN")); // NOI18N
    ErsetzenB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        ErsetzenBActionPerformed(evt);
      }
    });

    // Each entry must match a declared field name of the record class exactly, because the name is
    // looked up with getDeclaredField. An unknown name ends the run through the
    // NoSuchFieldException handler.
    FeldCB.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "kommentar", "personen", "kathegorie", "fehler", "note", "ort", "ort_allgemein", "aktion", "datum", "kamera", "flag" }));

    ErgebnisL.setText(bundle.getString("ERGEBNIS")); // NOI18N

    RückgängigB.setText(bundle.getString("RÜCKGÄNGIG")); // NOI18N
    // Stays disabled until a replace run has stored a snapshot in undo.
    RückgängigB.setEnabled(false);
    RückgängigB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        RückgängigBActionPerformed(evt);
      }
    });

    // When checked, the list-element pattern in ErsetzenBActionPerformed is used instead of a
    // plain replaceAll.
    RegExpCB.setSelected(true);
    RegExpCB.setText(bundle.getString("EXAKT")); // NOI18N

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(ErsetzenB, javax.swing.GroupLayout.DEFAULT_SIZE, 812, Short.MAX_VALUE)
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jLabel1)
              .addComponent(jLabel2)
              .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(RegExpCB))
              .addComponent(jLabel4))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(WhereTF, javax.swing.GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
              .addComponent(SucheTF,javax.swing.GroupLayout.DEFAULT_SIZE,495, Short.MAX_VALUE)
              .addComponent(ErsetzenTF,javax.swing.GroupLayout.DEFAULT_SIZE,495, Short.MAX_VALUE)
              .addComponent(FeldCB,0,495,Short.MAX_VALUE)))
          .addComponent(ErgebnisL)
          .addComponent(RückgängigB))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel1)
          .addComponent(WhereTF,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel2)
          .addComponent(FeldCB,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel3)
          .addComponent(SucheTF,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(RegExpCB))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel4)
          .addComponent(ErsetzenTF,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(ErsetzenB)
        .addGap(18, 18, 18)
        .addComponent(ErgebnisL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(RückgängigB)
        .addContainerGap(14, Short.MAX_VALUE))
    );

    pack();
  }

  private void ErsetzenBActionPerformed(ActionEvent evt) {
     int änderungen=0;
     ErgebnisL.setText(ResourceBundle.getBundle("SyraRio/ErsetzenFormBundle").getString("STARTE_ERSETZEN._"));
     // The saved value is restored after the loop, whether or not an exception was caught.
     boolean konf_namen=Konfiguration.getBoolean("namenueberpruefen");
     Konfiguration.setBoolean("namenueberpruefen",false);
     BilderListe bl=db.Suche(WhereTF.getText());
     // The snapshot is taken before the loop changes any record, so Rückgängig restores the values
     // from before this run.
     undo=bl.clone();
     RückgängigB.setEnabled(true);
     try {
       // do/while reads the current record before any check, so an empty result (nothing found
       // or a refused search) is left out in front of it.
       if (bl.getLänge()>0) do {
          // Each pass works on the list's current record, and the loop runs while
          // bl.WeiterMöglich() returns true.
          Datensatz d=bl.getDatensatz();
          // getDeclaredField only sees fields declared in the record's own class. The value is
          // turned into a string, so a list field arrives in the form "[a, b]".
          String str_original=d.getClass().getDeclaredField(FeldCB.getSelectedItem().toString()).get(bl.getDatensatz()).toString();
          String neuerText;
          if (RegExpCB.isSelected()==false) { // JOKER/Einfach
             // The search text is still a regular expression here, and $ and \ in the replacement
             // are treated as group references. For example, "Urlaub 2010" with search "2010" and
             // replacement "2011" gives "Urlaub 2011".
             neuerText=str_original.replaceAll(SucheTF.getText(),ErsetzenTF.getText());
         } else { // REG EXP/Exakt
             // Liste, daher u.a. wichtig für Personenliste und Flag
             neuerText=str_original.replaceAll( "[(, )\\[]"+ SucheTF.getText()+ "[,\\]]"," "+ErsetzenTF.getText()+",");
         }
         // Counts records whose text changed; the date branch counts each corrected date itself.
         if (neuerText.equals(str_original)==false && !FeldCB.getSelectedItem().toString().equals("datum")) änderungen=änderungen+1;

         // The persons list is rebuilt from neuerText for every matched record, even when the text
         // did not change.
         if (FeldCB.getSelectedItem().toString().equals("personen")) {
            d.personen.clear();
            // Strips the first and last character, then splits on ", ": " Eva, Ben]" gives "Eva"
            // and "Ben"; an empty list "[]" stays empty.
            if (neuerText.length()>2) {
               neuerText=neuerText.substring(1,neuerText.length()-1);
               String[] strar=neuerText.split(", ");
               for (String s:strar)
                  d.personen.add(s);
            }
            bl.setDatensatz(d);
        } else if (FeldCB.getSelectedItem().toString().equals("datum")) {
          try {
            // For datum the search text and neuerText are not used. The replacement field is
            // passed as the offset, and each record counts as changed. A NumberFormatException is
            // logged and the loop moves on to the next record.
            d.DatumKorrigieren(ErsetzenTF.getText());
            bl.setDatensatz(d);
            änderungen=änderungen+1;
          } catch (java.lang.NumberFormatException ex) {
              Logger.ErrorMessage(ex, ex.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/ErsetzenFormBundle").getString("Fehler_beim_Ändern_des_Datums"));
          }
         } else {
             // Any other field is set from the new text by its type, e.g. the int field note.
             d.setFeld(FeldCB.getSelectedItem().toString(),neuerText);
             // Writes the updated record back at the list's current position.
             bl.setDatensatz(d);
         }
        } while (bl.WeiterMöglich());
     } catch (NoSuchFieldException nsf) {
         Konfiguration.setBoolean("namenueberpruefen",konf_namen);
         Logger.ErrorMessage(nsf, nsf.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/ErsetzenFormBundle").getString("Nichtvorhandenes_Feld"));
     } catch (IllegalAccessException iae) {
         Konfiguration.setBoolean("namenueberpruefen",konf_namen);
         Logger.Debug(iae);
     } catch (PatternSyntaxException pse) {
         // The same pattern is compiled for every record, so a bad search term fails on the first
         // record before it is changed, and the count stays 0.
         Logger.ErrorMessage(pse, pse.getLocalizedMessage(), ResourceBundle.getBundle("SyraRio/ErsetzenFormBundle").getString("Fehlerhafter_Suchbegriff"));
     }
     Konfiguration.setBoolean("namenueberpruefen",konf_namen);
       // Appends to the start message, for example the start text, then the ES_WURDEN_ label, then
       // " 3 ", then the closing label for three changed records.
       ErgebnisL.setText(ErgebnisL.getText()+ResourceBundle.getBundle("SyraRio/ErsetzenFormBundle").getString("ES_WURDEN_")+" "+String.valueOf(änderungen)+" "+ResourceBundle.getBundle("SyraRio/ErsetzenFormBundle").getString("_DATENSÄTZE_GEÄNDERT."));
      // Runs after failed runs too, so the main window's list is always reloaded from db.
      db.ReloadBilderListe(HauptFenster.bl);
    }

  /**
   * Name checking is off while undo is written back, just as it is during a replace run. The
   * button is then disabled, so each run can be undone only once until the next run enables it
   * again.
   */
  private void RückgängigBActionPerformed(ActionEvent evt) {
    boolean konf_namen=Konfiguration.getBoolean("namenueberpruefen");
    Konfiguration.setBoolean("namenueberpruefen",false);
    undo.ListeSpeichern();
    RückgängigB.setEnabled(false);
    Konfiguration.setBoolean("namenueberpruefen",konf_namen);
    ErgebnisL.setText(ResourceBundle.getBundle("SyraRio/ErsetzenFormBundle").getString("ÄNDERUNGEN_RÜCKGÄNGIG_GEMACHT."));
  }

  private void formWindowActivated(WindowEvent evt) {
  }

  // Variables declaration - do not modify
  private javax.swing.JLabel ErgebnisL;
  private javax.swing.JButton ErsetzenB;
  private javax.swing.JTextField ErsetzenTF;
  private javax.swing.JComboBox FeldCB;
  private javax.swing.JCheckBox RegExpCB;
  private javax.swing.JButton RückgängigB;
  private javax.swing.JTextField SucheTF;
  private javax.swing.JTextField WhereTF;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  // End of variables declaration
}
