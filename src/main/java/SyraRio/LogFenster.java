/*
 * Shows the messages Logger has collected for one chosen level (errors, warnings or debug output)
 * in a dialog with a level selector and a close button. The constructor builds the components and
 * fills the text area for the default selection. Only then does it register with Logger, so each
 * LoggerChanged callback finds the components in place. Every refresh replaces the whole text with
 * the chosen level's messages as converted by Logger.ArrayToString.
 */
package SyraRio;

import Utils.Logger;
import Utils.LoggerListener;

import java.util.ResourceBundle;

public class LogFenster extends javax.swing.JDialog implements LoggerListener{
    
    /**
     * Equals the combo box index of the "Debug" entry, so it can be passed to setLoglevel.
     */
    public static final int level_debug = 2;
    
    /** Creates new form LogFenster */
    public LogFenster(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Fills the area once for the initially selected index 0, the error list, before any
        // change event arrives.
        ArtCBActionPerformed(null);
        // Registration comes after initComponents because LoggerChanged reads ArtCB and LogTA,
        // which would still be null before it.
        Logger.addListener(this);
    }
    

    
    /**
     * Appends to the current text only, and the next refresh from the combo box or LoggerChanged
     * overwrites it with the level's stored messages.
     */
    public void AddMessage(String s) {
        LogTA.append(s);
    }
    
    
    /**
     * Index 0 selects errors, 1 warnings and 2 debug. Any index other than -1 outside these three
     * entries makes setSelectedIndex throw IllegalArgumentException before any refresh.
     */
    public void setLoglevel(int i) {
        ArtCB.setSelectedIndex(i);
        LoggerChanged();
    }

    
    /* 
     * im Loggerlistener-Interface enthalten
     */
    public void LoggerChanged() {
        // Re-renders the selected level so the displayed list follows new log entries.
        ArtCBActionPerformed(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        LogTA = new javax.swing.JTextArea();
        jButton1 = new javax.swing.JButton();
        ArtCB = new javax.swing.JComboBox<>();

        // Closing through the window frame disposes the dialog, whereas the close button only
        // hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("SyraRio/HauptFensterBundle");
        setTitle(bundle.getString("LogFenster_Nachrichten"));
        LogTA.setColumns(20);
        LogTA.setRows(5);
        LogTA.setName("LogTA");
        jScrollPane1.setViewportView(LogTA);

        jButton1.setText(bundle.getString("LogFenster_Schließen"));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        ArtCB.setModel(new javax.swing.DefaultComboBoxModel<String>(
            new String[] {
                "Error",
                "Warning",
                "Debug"
            }
        ));
        ArtCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ArtCBActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ArtCB, 0, 959, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 959, Short.MAX_VALUE)
                    .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, 959, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(ArtCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
        );
        pack();
    }

    private void ArtCBActionPerformed(java.awt.event.ActionEvent evt) {
        // An index with no case, such as -1 when nothing is selected, leaves the current text
        // unchanged.
        switch (ArtCB.getSelectedIndex()) {
            case 0:
                //Error
                LogTA.setText(Logger.ArrayToString(Logger.getError()));
                break;
            case 1:
                //Warning
                LogTA.setText(Logger.ArrayToString(Logger.getWarning()));
                break;
            case 2:
                //Debug
                LogTA.setText(Logger.ArrayToString(Logger.getDebug()));
                break;
        }
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Hides without disposing, so the dialog keeps its Logger registration and can be shown
        // again.
        setVisible(false);
    }
    
    private javax.swing.JComboBox ArtCB;
    private javax.swing.JTextArea LogTA;
    private javax.swing.JButton jButton1;
    private javax.swing.JScrollPane jScrollPane1;
    
}
