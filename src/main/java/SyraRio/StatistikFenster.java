/*
 * Shows Datenbank.Statistik for one field and a WHERE clause, and the Notenspiegel of the same
 * WHERE below it. The constructor sets the WHERE and calculates at once, so the window opens with
 * results for the first field, "personen". For "personen" the raw statistics count whole entries,
 * which can name several people. PersonenStatistik turns them into one count per person. The
 * checkbox controls the sort order both in the database query and in that regrouping.
 */
package SyraRio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * Zeigt Datenbank.Statistik für ein Feld und eine WHERE-Klausel, die Personen einzeln gezählt,
 * und den Notenspiegel derselben Auswahl.
 */
public class StatistikFenster extends javax.swing.JFrame {

    private Datenbank db;

    public StatistikFenster(Datenbank db, String where) {
        this.db = db;
        initComponents();
        WhereTF.setText(where);
        // Passing null is fine because the handler never reads its event.
        BerechnenBActionPerformed(null);
    }

    /**
     * Zählt jede Person einzeln: ein Eintrag der Personen-Statistik nennt mehrere Namen, je einen
     * pro Zeile, und seine Anzahl zählt für jeden davon.
     * @param statistik Ergebnis von Datenbank.Statistik("personen", ...): zwei Summenzeilen, dann
     * "Eintrag\tAnzahl\tAktion"
     * @param desc nach Anzahl absteigend sortieren
     * @return die zwei Summenzeilen, die Anzahl verschiedener Personen, dann "Name\tAnzahl"
     */
    public static ArrayList<String> PersonenStatistik(ArrayList<String> statistik, boolean desc) {
        // Example: the entries "Anna\nBen\t3\t…" and "Anna\t2\t…" give Anna 5 and Ben 3.
        // Descending, the result is the two summary lines, a line with 2 distinct persons, then
        // "Anna\t5" and "Ben\t3".
        HashMap<String, Integer> anzahl = new HashMap<>();
        // Needs at least two lines, which BerechnenBActionPerformed checks before calling.
        for (String zeile : statistik.subList(2, statistik.size())) {
            String[] teile = zeile.split("\t");
            for (String name : teile[0].split("\n")) {
                if (!name.trim().isEmpty()) {
                    // Names are trimmed, so "Anna " and "Anna" count as one person. Blank lines
                    // inside an entry are skipped.
                    anzahl.merge(name.trim(), Integer.parseInt(teile[1].trim()), Integer::sum);
                }
            }
        }
        // Only the count order is reversed for desc. Ties are always broken by name in ascending
        // order, because thenComparing is added after the reversal.
        Comparator<String> ordnung = Comparator.comparing(anzahl::get);
        if (desc) {
            ordnung = ordnung.reversed();
        }
        ArrayList<String> namen = new ArrayList<>(anzahl.keySet());
        namen.sort(ordnung.thenComparing(Comparator.naturalOrder()));
        ArrayList<String> res = new ArrayList<>(statistik.subList(0, 2));
        // The trailing "\t " gives this line three tab-separated columns like the lines it
        // follows.
        res.add(ResourceBundle.getBundle("SyraRio/StatistikFensterBundle").getString("ANZAHL_VERSCHIEDENER_PERSONEN") + "\t" + namen.size() + "\t ");
        for (String name : namen) {
            res.add(name + "\t" + anzahl.get(name));
        }
        return res;
    }

    private void initComponents() {
        // The names are database columns passed to Datenbank.Statistik; only "personen" gets the
        // regrouping.
        FeldCB = new javax.swing.JComboBox<>(new String[] {"personen", "aktion", "ort", "ort_allgemein", "kathegorie", "kamera", "fehler", "note"});
        WhereTF = new javax.swing.JTextField(40);
        AbsteigendCB = new javax.swing.JCheckBox();
        BerechnenB = new javax.swing.JButton();
        ErgebnisTA = new javax.swing.JTextArea(25, 60);
        NotenspiegelL = new javax.swing.JLabel();
        javax.swing.JPanel auswahlP = new javax.swing.JPanel();

        ResourceBundle bundle = ResourceBundle.getBundle("SyraRio/StatistikFensterBundle");
        setTitle(bundle.getString("STATISTIK"));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        AbsteigendCB.setText(bundle.getString("ABSTEIGEND"));
        AbsteigendCB.setSelected(true);
        BerechnenB.setText(bundle.getString("BERECHNEN"));
        BerechnenB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BerechnenBActionPerformed(evt);
            }
        });
        ErgebnisTA.setEditable(false);

        auswahlP.add(FeldCB);
        auswahlP.add(new javax.swing.JLabel("WHERE"));
        auswahlP.add(WhereTF);
        auswahlP.add(AbsteigendCB);
        auswahlP.add(BerechnenB);
        getContentPane().add(auswahlP, java.awt.BorderLayout.NORTH);
        getContentPane().add(new javax.swing.JScrollPane(ErgebnisTA), java.awt.BorderLayout.CENTER);
        getContentPane().add(NotenspiegelL, java.awt.BorderLayout.SOUTH);
        pack();
    }

    private void BerechnenBActionPerformed(java.awt.event.ActionEvent evt) {
        String feld = FeldCB.getSelectedItem().toString();
        ArrayList<String> statistik = db.Statistik(feld, WhereTF.getText(), AbsteigendCB.isSelected());
        // Regrouping runs only for "personen" and only when the two summary lines are present.
        if (feld.equals("personen") && statistik.size() >= 2) {
            statistik = PersonenStatistik(statistik, AbsteigendCB.isSelected());
        }
        ErgebnisTA.setText(String.join("\n", statistik));
        ErgebnisTA.setCaretPosition(0);
        // The Notenspiegel depends only on the WHERE, not on the chosen field.
        Notenspiegel noten = db.getNotenspiegel(WhereTF.getText());
        ResourceBundle bundle = ResourceBundle.getBundle("SyraRio/StatistikFensterBundle");
        NotenspiegelL.setText(bundle.getString("NOTENSPIEGEL") + " " + noten.getNotenString(Notenspiegel.PROZENT)
                + "    " + bundle.getString("KUMULIERT") + " " + noten.getNotenString(Notenspiegel.KUMMULIERTE_PROZENT));
    }

    private javax.swing.JCheckBox AbsteigendCB;
    private javax.swing.JButton BerechnenB;
    private javax.swing.JTextArea ErgebnisTA;
    private javax.swing.JComboBox<String> FeldCB;
    private javax.swing.JLabel NotenspiegelL;
    private javax.swing.JTextField WhereTF;
}
