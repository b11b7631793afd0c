/*
 * Shows the current record of the shared list HauptFenster.bl in a full-screen, undecorated,
 * always-on-top window: the image goes in a JimiCanvas on the left and a text area with the
 * record's name, info and persons sits on the right. Key presses and popup menu items call the
 * same private methods (Weiter, Zurück, Verstecken, InfosUmschalten, Zoom). Each navigation step
 * moves HauptFenster.bl and then calls Anzeigen, which reloads both the image and the text from
 * whatever record the list now returns. The constructor must call initComponents before it sets up
 * the canvas, because initComponents creates every panel and menu field used afterwards.
 */
package SyraRio;

import Utils.Logger;

import com.sun.jimi.core.component.JimiCanvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 *
 * @Programmbeschreibung: Ansicht von Bildern
 * 
 *
 * 
 */

public class Diashow extends javax.swing.JFrame {

    /**
     * A single listener instance is added to both BildPanel and jCanvas, so the same keys work
     * whichever of the two receives key events.
     */
    private KeyListener frameKeyListener;
    // Bild anzeige
    JimiCanvas jCanvas;
  
    // Constructor
    public Diashow(boolean infopanel) {
        // ermittelt computerweit mögliche maximale Grösse
        Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // übernimmt sie in Programm.
        d.setSize(d.width, d.height);
        // This is set before initComponents, so the pack() at the end of initComponents sizes the
        // frame to the whole screen.
        this.setPreferredSize(d);
        //Diashow ins vollbild
        this.setExtendedState(this.getExtendedState() | JFrame.MAXIMIZED_BOTH);
        //Komponenten anlegen
        initComponents();
        //anlegen der bildanzeigen
        jCanvas = new JimiCanvas();
        // initComponents has already run, so BildPanel, InfosSP, InfosTA and InfosMI exist here.
        // Policy value 0 is also the value Zoom tests for and falls back to.
        jCanvas.setScalingPolicy(0);
        jCanvas.setResizePolicy(0);
        jCanvas.setBackground(Color.black);
        jCanvas.setForeground(Color.black);
        jCanvas.setWillSizeToFit(true);
        // BildPanel's GroupLayout from initComponents is replaced by a BorderLayout so the canvas
        // fills the whole panel. validate lays out the newly added child.
        BildPanel.setLayout(new BorderLayout());
        BildPanel.add(jCanvas,BorderLayout.CENTER);
        BildPanel.validate();
        // The infopanel argument decides whether the text pane starts visible. The checkbox item
        // is synced to it, overriding the true set in initComponents.
        InfosSP.setVisible(infopanel);
        InfosMI.setSelected(infopanel);
        // Listner setzen
        // muss für alle unterkomponenten gefahren werden damit das Popumenue übernommen wird
        MouseListener popupListener = new PopupListener();
        // Mouse events go to the deepest component under the pointer, so the listener is attached
        // to the panel, the canvas and the text area. InfosTAFocusLost attaches it to further
        // components later.
        BildPanel.addMouseListener(popupListener);
        jCanvas.addMouseListener(popupListener);
        InfosTA.addMouseListener(popupListener);
        
        // Escape closes the window, Space goes forward, Backspace goes back, Shift toggles the
        // info pane, Plus zooms and Enter opens the file externally. Any other key is ignored.
        frameKeyListener = new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            switch(e.getKeyCode()) {
              case KeyEvent.VK_ESCAPE: {
                Verstecken();
                break;  
              }  
              case KeyEvent.VK_SPACE: {
                Weiter();
                break;  
              }  
              case KeyEvent.VK_BACK_SPACE: {
                Zurück();
                break;
              } 
              case KeyEvent.VK_SHIFT: {
                InfosUmschalten();
                break;
              } 

              // The plus key drives Zoom; it has no menu item or accelerator.
              case KeyEvent.VK_PLUS: {
                 Zoom();
                 break;
              }
              // The command is passed as an array of program plus full path, so a path containing
              // spaces stays a single argument. A failing exec is only logged, and this is the
              // only branch that consumes its event.
              case KeyEvent.VK_ENTER: {
                  // aktuelles Bild im externen Programm öffnen
                  String[] cmd={Konfiguration.getEigenschaft("anzeigeprogramm"),HauptFenster.bl.getDatensatz().pfad+HauptFenster.bl.getDatensatz().name};
                  try {
                      // Program and path are logged joined with no separator.
                      Logger.Debug(cmd[0] + cmd[1]);
                      Runtime.getRuntime().exec(cmd);
                  } catch (Exception ex) {
                      Logger.Error(ex);
                  }
                  e.consume();
                break;
              } 
            }
          }
        };
        // The canvas is made unfocusable so that keyboard focus, and with it frameKeyListener,
        // stays on BildPanel.
        BildPanel.addKeyListener(frameKeyListener);
        jCanvas.addKeyListener(frameKeyListener);
        jCanvas.setFocusable(false);
        BildPanel.requestFocus();
        this.setBackground(Color.black);
        this.setForeground(Color.red);
        // Shows the first record at construction. This needs HauptFenster.bl to exist and to have
        // a current record.
        Anzeigen();
      }

    //Schliessen auf Escape 
    private void Verstecken() {
        // Reached from Escape, from the Schliessen menu item, and indirectly from the window's own
        // close, which uses DISPOSE_ON_CLOSE. dispose frees the native window resources; System.gc
        // is only a request.
        this.setVisible(false);
        this.dispose();
        System.gc();
    }

    /**
     * Moves the shared list HauptFenster.bl, then redraws from whatever record getDatensatz now
     * returns. Zurück works the same way in the other direction.
     */
    private void Weiter() {
        HauptFenster.bl.Weiter();
        Anzeigen();
    }

    private void Zurück() {
        HauptFenster.bl.Zurück();
        Anzeigen();
    }

    /**
     * pack() reruns the GroupLayout. By default GroupLayout ignores invisible components, so
     * hiding InfosSP lets BildPanel take the 279 px the pane used. The checkbox is then synced
     * from the real visibility, and Anzeigen reloads the image into the resized canvas.
     */
    private void InfosUmschalten() {
        InfosSP.setVisible(!InfosSP.isVisible());
        this.pack();
        // Textareas sichtbar machen
        BildPanel.validate();
        jCanvas.validate();
        InfosMI.setSelected(InfosSP.isVisible());
        Anzeigen();
    }

    /**
     * Toggles the canvas resize policy between 0 and 3. Any value other than 0 goes back to 0. The
     * image is not reloaded here.
     */
    private void Zoom() {
          if (jCanvas.getResizePolicy()==0) {
              jCanvas.setResizePolicy(3);
          } else {
              jCanvas.setResizePolicy(0);
          }
    }

    /** popup mini klasse
     *
     */
    private class PopupListener extends MouseAdapter {
        /**
         * Both press and release are checked because platforms differ in which of the two events
         * counts as the popup trigger.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
            System.out.println("Mouse pressed");
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        /**
         * The single shared PopupMenu is shown at the click point, relative to whichever component
         * was clicked.
         */
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                PopupMenu.show(e.getComponent(), e.getX(), e.getY());
                PopupMenu.setVisible(true);
                PopupMenu.validate();
                System.out.println("Popuptrigger");
            } else {
                  //Das Popumenu übernehmen
                if (e.getButton() == MouseEvent.BUTTON2) { 
                   // When there is no platform popup trigger, the middle button (BUTTON2) opens
                   // the same menu.
                   e.setSource(BildPanel);
                   PopupMenu.show(e.getComponent(), e.getX(), e.getY());
                   System.out.println("Kein Popuptrigger");
                }
            }
        }
    }

    /** bild anzeigen
     * 
     */
    private void Anzeigen() {
        // The image path is pfad and name concatenated with no separator in between. The text has
        // three lines: a bundle label with the file name, then InfoString, then a bundle label
        // with the person string.
        jCanvas.setImagePath(HauptFenster.bl.getDatensatz().pfad+HauptFenster.bl.getDatensatz().name);
        InfosTA.setText(ResourceBundle.getBundle("SyraRio/DiashowBundle").getString("DATEINAME:")+" "+HauptFenster.bl.getDatensatz().name+"\n"+HauptFenster.bl.getDatensatz().InfoString()+"\n"+ResourceBundle.getBundle("SyraRio/DiashowBundle").getString("PERSONEN:")+" "+HauptFenster.bl.getDatensatz().getPersonenString());

    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Builds the popup menu and the frame layout. The accelerators shown on the menu items
        // match the keys that frameKeyListener handles in the constructor.
        PopupMenu = new javax.swing.JPopupMenu();
        WeiterMI = new javax.swing.JMenuItem();
        ZurückMI = new javax.swing.JMenuItem();
        SchliessenMI = new javax.swing.JMenuItem();
        ExternOeffnenMI = new javax.swing.JMenuItem();
        InfosMI = new javax.swing.JCheckBoxMenuItem();
        BildPanel = new javax.swing.JPanel();
        InfosSP = new javax.swing.JScrollPane();
        InfosTA = new javax.swing.JTextArea();

        WeiterMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("SyraRio/DiashowBundle"); // NOI18N
        WeiterMI.setText(bundle.getString("Weiter")); // NOI18N
        WeiterMI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                WeiterMIActionPerformed(evt);
            }
        });
        PopupMenu.add(WeiterMI);

        ZurückMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
        ZurückMI.setText(bundle.getString("Zuruck")); // NOI18N
        ZurückMI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ZurückMIActionPerformed(evt);
            }
        });
        PopupMenu.add(ZurückMI);

        SchliessenMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        SchliessenMI.setText(bundle.getString("SCHLIESSEN")); // NOI18N
        SchliessenMI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SchliessenMIActionPerformed(evt);
            }
        });
        PopupMenu.add(SchliessenMI);

        ExternOeffnenMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        ExternOeffnenMI.setText(bundle.getString("ExternOffnen")); // NOI18N
        ExternOeffnenMI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExternOeffnenMIActionPerformed(evt);
            }
        });
        PopupMenu.add(ExternOeffnenMI);

        // The constructor overwrites this with its infopanel argument.
        InfosMI.setSelected(true);
        InfosMI.setText("Infos (Shift)");
        InfosMI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                InfosMIActionPerformed(evt);
            }
        });
        PopupMenu.add(InfosMI);

        // setUndecorated is only allowed before the frame becomes displayable, which is why it is
        // set here, before pack().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setBackground(javax.swing.UIManager.getDefaults().getColor("windowText"));
        setForeground(javax.swing.UIManager.getDefaults().getColor("windowText"));
        setUndecorated(true);
        // Frame-level keyTyped events go to Tastendruck, which has an empty body.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                Tastendruck(evt);
            }
        });

        BildPanel.setBackground(new java.awt.Color(0, 0, 0));

        // This GroupLayout and its 322 by 461 sizes only apply until the constructor replaces the
        // layout with a BorderLayout.
        javax.swing.GroupLayout BildPanelLayout = new javax.swing.GroupLayout(BildPanel);
        BildPanel.setLayout(BildPanelLayout);
        BildPanelLayout.setHorizontalGroup(
            BildPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 322, Short.MAX_VALUE)
        );
        BildPanelLayout.setVerticalGroup(
            BildPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 461, Short.MAX_VALUE)
        );

        InfosSP.setBackground(java.awt.SystemColor.windowText);
        InfosSP.setOpaque(false);

        InfosTA.setBackground(new java.awt.Color(0, 0, 0));
        InfosTA.setColumns(20);
        InfosTA.setForeground(new java.awt.Color(255, 255, 255));
        // White on black with line wrap, so long info strings break inside the 279 px pane.
        // Anzeigen replaces the initial text before the window is shown.
        InfosTA.setLineWrap(true);
        InfosTA.setRows(5);
        InfosTA.setText("hallo");
        InfosTA.setBorder(null);
        // When focus leaves the text area, InfosTAFocusLost passes the popup listener on to the
        // component that took the focus.
        InfosTA.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                InfosTAFocusLost(evt);
            }
        });
        InfosSP.setViewportView(InfosTA);

        // Horizontally, BildPanel stretches and InfosSP keeps a fixed 279 px on the right.
        // Vertically, both fill the full height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(BildPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(InfosSP, javax.swing.GroupLayout.PREFERRED_SIZE, 279, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(BildPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(InfosSP, javax.swing.GroupLayout.DEFAULT_SIZE, 461, Short.MAX_VALUE)
        );

        // pack() uses the screen-size preferred size the constructor set before calling this
        // method.
        pack();
    }

    private void Tastendruck(KeyEvent evt) {
    }

    private void SchliessenMIActionPerformed(ActionEvent evt) {
        Verstecken();
    }

    private void InfosMIActionPerformed(ActionEvent evt) {
        InfosUmschalten();
    }

    /**
     * Same command as the Enter key in frameKeyListener, here reached through the menu item.
     */
    private void ExternOeffnenMIActionPerformed(ActionEvent evt) {
        String[] cmd={Konfiguration.getEigenschaft("anzeigeprogramm"),HauptFenster.bl.getDatensatz().pfad+HauptFenster.bl.getDatensatz().name};
        try {
              Logger.Debug(cmd[0] + cmd[1]);
              Runtime.getRuntime().exec(cmd);
                 } catch (Exception ex) {
                     Logger.Error(ex);
                 }
    }

    private void WeiterMIActionPerformed(ActionEvent evt) {
        Weiter();
    }

    private void ZurückMIActionPerformed(ActionEvent evt) {
        Zurück();
    }

    /**
     * The loop over the existing mouse listeners stops the same component from collecting one
     * PopupListener per focus change.
     */
    private void InfosTAFocusLost(FocusEvent evt) {
        // Focus lost to another program: there is no other component.
        if (evt.getOppositeComponent() == null) return;
        System.out.println(evt.paramString());
        System.out.println(evt.getOppositeComponent().getParent().getName());
        // The other component gets the PopupListener only once.
        for (MouseListener l : evt.getOppositeComponent().getMouseListeners())
            if (l instanceof Diashow.PopupListener) return;
        evt.getOppositeComponent().addMouseListener(new Diashow.PopupListener());
    }

    // Variablendeklarationen
    private javax.swing.JPanel BildPanel;
    private javax.swing.JMenuItem ExternOeffnenMI;
    private javax.swing.JCheckBoxMenuItem InfosMI;
    private javax.swing.JScrollPane InfosSP;
    private javax.swing.JTextArea InfosTA;
    /**
     * A single menu instance is shared by every component that has a PopupListener.
     */
    private javax.swing.JPopupMenu PopupMenu;
    private javax.swing.JMenuItem SchliessenMI;
    private javax.swing.JMenuItem WeiterMI;
    private javax.swing.JMenuItem ZurückMI;
    // Ende Variablendeklarationen

}
