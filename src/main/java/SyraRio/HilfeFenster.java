/*
 * Shows a fixed-size help window with a read-only info panel at the top, an HTML pane below that
 * loads the help document from a file under the working directory, and a button that hides the
 * window. The constructor first builds all components, then replaces the pane's fallback HTML with
 * the loaded file. If loading fails, the fallback notice stays visible and an error dialog is
 * shown. The title, button and error caption texts come from the HilfeFensterBundle resource
 * bundle.
 */
package SyraRio;

import java.io.IOException;
import java.util.ResourceBundle;

public class HilfeFenster extends javax.swing.JFrame {    
    
    
    /** Creates new form HilfeFenster */
    public HilfeFenster() {
        // Must run before setPage, because the editor pane is created here and receives the
        // fallback HTML that remains if the page cannot be loaded.
        initComponents();
        try {
            // The URL is "file:" plus the working directory plus the bundle value, joined with no
            // separator added, so the bundle value must begin with its own path separator.
            HilfeEP.setPage("file:"+System.getProperty("user.dir")+
                    ResourceBundle.getBundle("SyraRio/HilfeFensterBundle").
                    getString("HILFE.XHTML"));
        } catch (IOException ex) {
            // The dialog shows the exception text, uses a bundle text as its title, and with a
            // null parent is not tied to this frame.
            javax.swing.JOptionPane.showMessageDialog(null,ex.getLocalizedMessage(),ResourceBundle.
                    getBundle("SyraRio/HilfeFensterBundle").getString("HILFE_KONNTE_NICHT_GELADEN_WERDEN!"),javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jScrollPane2 = new javax.swing.JScrollPane();
        HilfeEP = new javax.swing.JEditorPane();

        ResourceBundle bundle = ResourceBundle.getBundle("SyraRio/HilfeFensterBundle");
        setTitle(bundle.getString("HILFE"));
        setResizable(false);
        jButton1.setText(bundle.getString("SCHLIESSEN"));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jTextArea1.setBackground(javax.swing.UIManager.getDefaults().getColor("Button.disabledToolBarBorderBackground"));
        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        // Style 1 is bold, so the info text is drawn in a 14-point bold Dialog font.
        jTextArea1.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextArea1.setRows(5);
        jTextArea1.setText("BilderKatalog\nVersion 3.3 - 27.02.2012\n\n(c) Max Beispiel 2007-2012\n\nDieses Programm ist unter der GPLv2.0 lizenziert.\nThis program is licenced under the GPLv2.0.");
        jTextArea1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // The info area is read-only and cannot take focus, so it only displays the program and
        // licence text.
        jTextArea1.setFocusable(false);
        jScrollPane1.setViewportView(jTextArea1);

        // This fallback content is a bilingual notice that the help file could not be loaded, and
        // it is replaced only when setPage succeeds in the constructor.
        HilfeEP.setContentType("text/html; charset=UTF-8");
        HilfeEP.setEditable(false);
        HilfeEP.setText("<html>\n  <head>\n\n  </head>\n   <body>\n<h1>Achtung, dies ist ein Hinweis, dass die Hilfe in der Datei Hilfe.xhtml nicht geladen werden konnte. Bitte stellen Sie diese Datei wiederher.</h1>\n   <h1>Warning, this is a message that the file Help.xhtml could not be loaded. Please restore this file.</h1>\n    </body>\n</html>\n");
        jScrollPane2.setViewportView(HilfeEP);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE)
                    .addComponent(jButton1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
        );
        // pack sizes the frame to the layout's preferred sizes, and with resizing disabled this
        // size stays fixed.
        pack();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Only hides the frame, so its components and loaded page are kept and showing it again
        // needs no reload.
        setVisible(false);
    }
    
    private javax.swing.JEditorPane HilfeEP;
    private javax.swing.JButton jButton1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea1;
    
}
