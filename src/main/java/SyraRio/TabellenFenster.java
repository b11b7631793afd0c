/*
 * Shows the records of the shared list HauptFenster.bl as rows of an editable table, with one
 * column per field ticked in the "Felder" menu and an optional scaled preview picture. Named views
 * are kept in Konfiguration: "tabelle_ansichten" holds the comma-separated view names,
 * "tabelle_<name>" holds a view's ticked field names, and "tabelle_breiten_<name>" holds its
 * column widths. MenuErstellen must run before ModellErstellen, because it builds the field
 * checkboxes and sets gewählte_ansicht, and the model build reads both. A cell edit goes through a
 * table model listener into the record, which is then saved and announced to the list's listeners,
 * and a list change rebuilds the whole model.
 */
package SyraRio;

import Utils.Logger;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Registers as a list listener so that changes to the shared list rebuild the table, and
 * unregisters when the window closes.
 */
public class TabellenFenster extends javax.swing.JFrame implements BilderListeListener
{
	/**
	 * Used only to open the data entry view after "Gehe zu".
	 */
	private HauptFenster hauptfenster;
	/**
	 * Kept as a field because GeheZuMIActionPerformed reads the row that was clicked last.
	 */
	private PopupListener popup_listener;
	/**
	 * Radio item of the current view, whose text is the suffix of the configuration keys;
	 * MenuErstellen sets it, and ModellErstellen and formWindowClosing read its text.
	 */
	private JRadioButtonMenuItem gewählte_ansicht;
	/**
	 * Filled by ModellErstellen with one record id per row, in row order.
	 */
	private ArrayList<Integer> id_tabelle;
	/**
	 * Maps a model column index to its field name; for example, with "icon" and "name" ticked,
	 * index 1 is "name".
	 */
	private ArrayList<String> spalten_felder;

   /**
    * 
    * @param hauptfenster
    *               The main window this window is part of
    */
    public TabellenFenster(HauptFenster hauptfenster)
    {
        this.hauptfenster=hauptfenster;
        // The components must exist before the renderer, menus and listeners below are attached to
        // them.
        initComponents();

        // Renderer components are reused for every cell, so the text branch must clear the icon,
        // or a text cell would keep the picture of the cell drawn before it.
        DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
            @Override
            public void setValue(Object value)
            {
                if (value instanceof Icon)
                {
                    setIcon((Icon) value);
                    setText("");
                }
                else
                {
                    setIcon(null);
                    super.setValue(value);
                }
            }
        };

        // JTable falls back to the Object renderer for column classes that have no renderer of
        // their own, such as String.
        TabelleT.setDefaultRenderer(Object.class, r);
        // MenuErstellen goes first because ModellErstellen reads the checkboxes and
        // gewählte_ansicht that it creates.
        MenuErstellen();
        ModellErstellen();
        
        popup_listener = new PopupListener();
        TabelleT.addMouseListener(popup_listener);
        
        HauptFenster.bl.addListener(this);
        // The OR keeps the other state bits while maximizing the window.
        setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
    }

    /**
     * A change of the current index does not alter the rows, so nothing is done here.
     */
    @Override
	public void BilderListeIndexChange(int neu)
	{
	}

	@Override
	public void BilderListeChange()
	{
        // The rebuild restores the previous cell selection by its position.
        ModellErstellen();        
	}

    /**
     * Stores the cell under the last popup trigger so that the menu actions know which row was
     * meant.
     */
    class PopupListener extends MouseAdapter
    {
        /**
         * Set to -1 when the click lies below the last row, because rowAtPoint returns -1 there.
         */
        public int klick_zeile;
        public int klick_spalte;
        @Override
        public void mousePressed(MouseEvent e) {
            // The popup trigger comes on press on some platforms and on release on others, so both
            // handlers go to maybeShowPopup, which records the cell.
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                klick_zeile = TabelleT.rowAtPoint(e.getPoint());
                klick_spalte = TabelleT.columnAtPoint(e.getPoint());
                // Below the last row there is no record to go to.
                GeheZuMI.setEnabled(klick_zeile >= 0);
                TabellePM.show(e.getComponent(),
                        e.getX(), e.getY());
            }
        }
    }
	/**
	 * Column selection is switched on only for this call, so changeSelection marks the cell's
	 * column too; it is switched off again so that later clicks select whole rows.
	 */
	private void setSelection(int zeile, int spalte) {
		TabelleT.setColumnSelectionAllowed(true);
		TabelleT.setRowSelectionAllowed(true);
		TabelleT.changeSelection(zeile, spalte, true, false);
		TabelleT.setColumnSelectionAllowed(false);
	}
    
    @SuppressWarnings({"unchecked", "serial"})
    private void initComponents() {
        TabellePM = new JPopupMenu();
        GeheZuMI = new JMenuItem();
        ErsetzenMI = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        TabelleT = new JTable();
        jMenuBar1 = new JMenuBar();
        FelderM = new JMenu();
        AnsichtM = new JMenu();
        AnsichtVerwaltenM = new JMenu();
        AnsichtSpeichernMI = new JMenuItem();
        AnsichtSpeichernUnterMI = new JMenuItem();
        AnsichtLöschenMI = new JMenuItem();

        GeheZuMI.setText("Gehe zu");
        GeheZuMI.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    GeheZuMIActionPerformed(evt);
                }
            });
        TabellePM.add(GeheZuMI);

        ErsetzenMI.setText("Ersetzen");
        ErsetzenMI.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    ErsetzenMIActionPerformed(evt);
                }
            });
        TabellePM.add(ErsetzenMI);

        setTitle("BilderKatalog - Tabelle");
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent evt)
                {
                    formWindowClosing(evt);
                }
            });

        // ModellErstellen replaces this model during construction.
        TabelleT.setModel(new DefaultTableModel(
            new Object [][]{{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}},
            new String [] {"Title 1", "Title 2", "Title 3", "Title 4"}));
        // Several rows can be selected, so Ersetzen can write one value into all of them.
        TabelleT.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jScrollPane1.setViewportView(TabelleT);

        FelderM.setText("Felder");
        jMenuBar1.add(FelderM);

        AnsichtM.setText("Ansicht");
        jMenuBar1.add(AnsichtM);

        AnsichtVerwaltenM.setText("Ansicht verwalten");

        AnsichtSpeichernMI.setText("Ansicht speichern");
        AnsichtSpeichernMI.setSelected(true);
        AnsichtSpeichernMI.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    AnsichtSpeichernMIActionPerformed(evt);
                }
            });
        AnsichtVerwaltenM.add(AnsichtSpeichernMI);

        AnsichtSpeichernUnterMI.setText("Ansicht speichern unter");
        AnsichtSpeichernUnterMI.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    AnsichtSpeichernUnterMIActionPerformed(evt);
                }
            });
        AnsichtVerwaltenM.add(AnsichtSpeichernUnterMI);

        AnsichtLöschenMI.setText("Ansicht löschen");
        AnsichtLöschenMI.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    AnsichtLöschenMIActionPerformed(evt);
                }
            });
        AnsichtVerwaltenM.add(AnsichtLöschenMI);

        jMenuBar1.add(AnsichtVerwaltenM);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane grows with the window in both directions, and the vertical group leaves
        // a fixed 57-pixel gap below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 831, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                .addGap(57, 57, 57))
        );

        // pack sets a normal size, which the constructor then maximizes.
        pack();
    }

    /**
     * Overwrites the current view's field list with the fields ticked now.
     */
    private void AnsichtSpeichernMIActionPerformed(ActionEvent evt) {
    	AnsichtSpeichern(gewählte_ansicht.getText());
    }

    private void AnsichtSpeichernUnterMIActionPerformed(ActionEvent evt) {
        String name= JOptionPane.showInputDialog(null, "Ansicht speichern unter", "Bitte neuen Namen eingeben", JOptionPane.QUESTION_MESSAGE);
    
        // Names are stored in a comma-separated list, so commas would split one name into two; a
        // cancelled dialog (null), an empty name and a newline are rejected as well.
        if(name == null || name.isEmpty() || name.contains(",") || name.contains("\n"))
        {
        	Logger.ErrorMessage("Kein gültiger Name eingegeben (Komma unzulässig)", "Ansicht speichern unter");
        }
        else
        {	
        	// Appends to the list; for example, "Standard" plus "Gross" becomes "Standard,Gross".
        	Konfiguration.setEigenschaft("tabelle_ansichten", Konfiguration.getEigenschaft("tabelle_ansichten")+","+name);
	        // The fields are stored under the new name and the name is selected before
	        // MenuErstellen runs, so the rebuilt radio list selects the new view and reloads the
	        // same fields.
	        AnsichtSpeichern(name);
    		Konfiguration.setEigenschaft("tabelle_gewaehlte_ansicht", name);
	        MenuErstellen();
        }
    }

    private void AnsichtLöschenMIActionPerformed(ActionEvent evt) {
    	
    	// AnsichtM holds one radio item per view, so a count of one or less means the only view
    	// would be deleted.
    	if(AnsichtM.getItemCount()<=1)
    	{
    		Logger.ErrorMessage("Die letzte Ansicht darf nicht gelöscht werden.","Ansicht löschen");	
    	}
    	else
    	{
    		Konfiguration.EigenschaftEntfernen("tabelle_"+gewählte_ansicht.getText());
    		// Removes the entry with exactly this name from the comma list.
    		ArrayList<String> ansichten = new ArrayList<>(Arrays.asList(Konfiguration.getEigenschaft("tabelle_ansichten").split(",")));
    		ansichten.remove(gewählte_ansicht.getText());
    		// tabelle_gewaehlte_ansicht still names the deleted view, so MenuErstellen finds no
    		// match and selects the last view; for example, deleting B from "A,B,C" leaves "A,C"
    		// with C selected.
    		Konfiguration.setEigenschaft("tabelle_ansichten", String.join(",", ansichten));
    		
    		MenuErstellen();
    		
    		// Rebuilds the columns with the fields of the view that was just selected.
    		ModellErstellen();
    	}
    }

    private void GeheZuMIActionPerformed(ActionEvent evt) {
        // The clicked row is used as the list index, and the index listeners are told before the
        // entry view is shown.
        HauptFenster.bl.setIndex(popup_listener.klick_zeile);
        HauptFenster.bl.NotifyIndexListener();
        hauptfenster.DatenEingebenAnzeigen();
    }

    private void ErsetzenMIActionPerformed(ActionEvent evt) {
        // Turns the view column index into the model index so that it matches spalten_felder even
        // after the user has dragged columns around.
        int spalte = TabelleT.convertColumnIndexToModel(TabelleT.getSelectedColumn());
        if(spalten_felder.get(spalte).equals("id") || spalten_felder.get(spalte).equals("icon"))
        {
            Logger.Warning("ID und Icon können nicht geändert werden");
        }
        else
        {
            String eingabe = JOptionPane.showInputDialog("Neuer Eintrag für "+spalten_felder.get(spalte));
            // Cancel returns null and leaves all rows unchanged.
            if(eingabe == null)
                return;
            for(int i : TabelleT.getSelectedRows())
            {
                // Each setValueAt fires a model event, so Listener saves the list and notifies the
                // listeners once per selected row.
                TabelleT.getModel().setValueAt(eingabe, i, spalte);
            }
        }
    }

    private void formWindowClosing(WindowEvent evt) {
        // Widths are saved in view column order, for example "100,40,100"; with no columns the
        // string stays empty, which ModellErstellen treats as having no saved widths.
        String breiten = TabelleT.getColumnCount() == 0 ? "" : String.valueOf(TabelleT.getColumnModel().getColumn(0).getPreferredWidth());
        for(int i = 1; i < TabelleT.getColumnCount(); i++)
        {
            breiten+=","+String.valueOf(TabelleT.getColumnModel().getColumn(i).getPreferredWidth());
        }

        String ansichtsname = gewählte_ansicht.getText();
        Konfiguration.setEigenschaft("tabelle_breiten_"+ansichtsname,breiten);
        // Stops list changes from rebuilding a window that has been closed.
        HauptFenster.bl.removeListener(this);
    }

    //Create the new menu
    private void MenuErstellen()
    {
        // Rebuilds both menus from scratch; the ticks come only from AnsichtLaden, not from the
        // old checkboxes.
        FelderM.removeAll();
        // The icon checkbox is added first, and ModellErstellen relies on item 0 being this
        // checkbox when it chooses the row height.
        JCheckBoxMenuItem cbm = new JCheckBoxMenuItem("icon");
		// The item name is the key that saved view lists are compared against; for each item it
		// matches the visible text.
		cbm.setName("icon");
        cbm.addActionListener(new ActionListener()
	    {
		    @Override
		    public void actionPerformed(ActionEvent e)
		    {
			    ModellErstellen();
		    }
	    });
        FelderM.add(cbm);
        // One checkbox per reflected field of the current record, in the order getFelder returns
        // them.
        for(Field feld : HauptFenster.bl.getDatensatz().getFelder())
        {
        	JCheckBoxMenuItem m= new JCheckBoxMenuItem(feld.getName());
        	m.setName(feld.getName());
        	m.addActionListener(new ActionListener()
	        {
		        @Override
		        public void actionPerformed(ActionEvent e)
		        {
			        ModellErstellen();
		        }
	        });
        	FelderM.add(m);
        }
        
        AnsichtM.removeAll();
        String ansichts =Konfiguration.getEigenschaft("tabelle_ansichten");
        // With no views stored yet, a single view called "Standard" is created and selected.
        if(ansichts.isEmpty())
        {
        	ansichts="Standard";
    		Konfiguration.setEigenschaft("tabelle_ansichten", ansichts);
    		Konfiguration.setEigenschaft("tabelle_gewaehlte_ansicht", ansichts);
        }
        
        String[] ansichten = ansichts.split(",");
        String gewählt= Konfiguration.getEigenschaft("tabelle_gewaehlte_ansicht");
        boolean eins_gewählt=false;
        ButtonGroup ansichtenBG= new ButtonGroup();
        // After the loop this holds the last item created, which becomes the fallback selection.
        JRadioButtonMenuItem rbmi= new JRadioButtonMenuItem();
        for(String ansicht : ansichten)
        {
        	JRadioButtonMenuItem m=new JRadioButtonMenuItem(ansicht);
            rbmi=m;
        	m.setText(ansicht);
   		    m.addActionListener(new ActionListener()
   		    {
   			    @Override
   			    public void actionPerformed(ActionEvent e)
   			    {
   				    // Switching views loads the view's ticks, remembers the choice, and then
   				    // rebuilds the columns.
   				    gewählte_ansicht=((JRadioButtonMenuItem)e.getSource());
   				    AnsichtLaden(gewählte_ansicht.getText());
   				    Konfiguration.setEigenschaft("tabelle_gewaehlte_ansicht", gewählte_ansicht.getText());
                    ModellErstellen();
   			    }
   		    });
   		    ansichtenBG.add(m);
           if(ansicht.equals(gewählt))
           {
        	   m.setSelected(true);
        	   gewählte_ansicht=m;
        	   eins_gewählt=true;
           }
        	AnsichtM.add(m);
        }
        //Keine gespeicherte Ansicht gefunden: die letzte Ansicht wählen
        if(!eins_gewählt)
        {
        	rbmi.setSelected(true);
        	gewählte_ansicht=rbmi;
        	gewählt=rbmi.getText();
        }
        // Writes the choice back, because the fallback may have replaced the stored name.
        Konfiguration.setEigenschaft("tabelle_gewaehlte_ansicht", gewählt);
        AnsichtLaden(gewählt);
    }
    
    //Loads the field selection of the given view
    private void AnsichtLaden(String name)
    {
        // Ticks exactly the checkboxes whose names are in the view's list; a view without a stored
        // list gets "id,name", which is saved at once.
        setTitle("BilderKatalog Tabelle - "+name);
         String ansicht=Konfiguration.getEigenschaft("tabelle_"+name);
         if(ansicht.isEmpty())
         {
        	ansicht="id,name";
        	Konfiguration.setEigenschaft("tabelle_"+name, ansicht);
         }
         
         for(int i=0; i < FelderM.getItemCount();i++)
         { 
        	 // Whole entries of the comma list are compared.
        	 if(Arrays.asList(ansicht.split(",")).contains(FelderM.getItem(i).getName()))
        	 {
        		 FelderM.getItem(i).setSelected(true);
        	 }
        	 else
        	 {
        		 FelderM.getItem(i).setSelected(false);
        	 } 
         }
    }
    private void AnsichtSpeichern(String name)
    {
    	  // Joins the ticked names in menu order, for example "icon,name"; if nothing is ticked,
    	  // an empty string is stored, and AnsichtLaden later turns it into "id,name".
    	  String ansicht= new String();
          for(int i=0; i < FelderM.getItemCount();i++)
          {
         	  if(FelderM.getItem(i).isSelected())
         	  {
                  if(!ansicht.isEmpty())
                	  ansicht+=",";
                  ansicht+=FelderM.getItem(i).getName();
         	  }
          }
    	  Konfiguration.setEigenschaft("tabelle_"+name, ansicht);
    }

	/**
	 * Decides column class and editability by column name, so the icon column reports ImageIcon,
	 * and id, icon and dateigroesse cannot be edited in the table.
	 */
	private class MeinTableModel extends DefaultTableModel
	{
		@Override
		public Class getColumnClass(int c)
		{
			if(getColumnName(c).equals("icon"))
				return ImageIcon.class;

			return String.class;
		}
		@Override
		public boolean isCellEditable(int row, int col)
		{
			if(getColumnName(col).equals("id") || getColumnName(col).equals("icon") || getColumnName(col).equals("dateigroesse"))
				return false;
			else
				return true;
		}
	}

    //Creates tablemodell
	private void ModellErstellen()
	{
        // The selection is read before the model is replaced and is given back to setSelection at
        // the end.
        int zeile_ausgewählt=TabelleT.getSelectedRow();
        int spalte_ausgewählt=TabelleT.getSelectedColumn();

		MeinTableModel model= new MeinTableModel();
        // The lists are created anew on each rebuild so that their indexes line up with the new
        // model's columns.
        id_tabelle= new ArrayList<Integer>();
        spalten_felder=new ArrayList<String>();
        ArrayList<Integer> int_felder= new ArrayList<Integer>();
        // With an empty list the table is emptied; the new field lists stay empty.
        if(HauptFenster.bl.getLänge() == 0)
        {
        	TabelleT.setModel(model);
        	return;
        }

        int j=0;
        int datum_index=-1;
        // j counts only the ticked items, so it equals the model column index; int and float
        // columns go to int_felder, and datum_index keeps the last Date column.
        for(int i = 0; i < FelderM.getItemCount(); i++)
        {
            if(FelderM.getItem(i).isSelected())
            {
                model.addColumn(FelderM.getItem(i).getText());
                spalten_felder.add(FelderM.getItem(i).getText());
                // getName of a primitive type's Class is "int" or "float", which is what these
                // comparisons match.
                if(HauptFenster.bl.getDatensatz().getFeldTyp(FelderM.getItem(i).getText()).getName().equals("int"))
                {
                    int_felder.add(j);
                }
                if(HauptFenster.bl.getDatensatz().getFeldTyp(FelderM.getItem(i).getText()).getName().equals("float"))
                {
                    int_felder.add(j);
                }
                if(HauptFenster.bl.getDatensatz().getFeldTyp(FelderM.getItem(i).getText()).getName().equals("java.util.Date"))
                {
                    datum_index=j;
                }
                j++;
            }
        }

		BilderFinder bf= new BilderFinder();
		bf.erzeuge_fehlende_vorschau=true;

        // The walk runs between StarteTempIndex and StopTempIndex, starts at index 0 and stops
        // when WeiterMöglich returns false; the do-while is reached only when the list is not
        // empty.
        HauptFenster.bl.StarteTempIndex();
        HauptFenster.bl.setIndex(0);
        do
        {
			ArrayList<Object> zeile= new ArrayList<Object>();
			for(int i=0; i < FelderM.getItemCount();i++)
			{
				if(FelderM.getItem(i).isSelected())
				{
					if(FelderM.getItem(i).getName().equals("icon"))
					{
						try
						{
							ImageIcon icon=new ImageIcon(bf.getVorschauPfad(HauptFenster.bl.getDatensatz().pfad+HauptFenster.bl.getDatensatz().name));
							Image img = icon.getImage();
							// A width of -1 keeps the aspect ratio at a height of 80 pixels, and
							// the row height of 84 leaves room around the picture.
							ImageIcon newIcon = new ImageIcon(img.getScaledInstance(-1, 80,  java.awt.Image.SCALE_DEFAULT));
							zeile.add(newIcon);
						}
						catch (FileNotFoundException ex)
						{
							// An empty cell stands for a missing preview, so the row's later values
							// stay in their columns.
							zeile.add(null);
							Logger.Warning("Vorschau von "+HauptFenster.bl.getDatensatz().pfad+HauptFenster.bl.getDatensatz().name+" nicht gefunden.");
						}
					}
					else
					{
						zeile.add(HauptFenster.bl.getDatensatz().getFeld(FelderM.getItem(i).getName()));
					}
				}
			}			
			model.addRow(zeile.toArray());
	        // Ids are added in row order, so id_tabelle.get(r) is the id of row r.
	        id_tabelle.add(HauptFenster.bl.getDatensatz().id);                	
        }while(HauptFenster.bl.WeiterMöglich());
        HauptFenster.bl.StopTempIndex();
        // The listener is attached only after all rows are added, so building the table triggers
        // no saves.
        model.addTableModelListener(new Listener());
		TabelleT.setModel(model);
        // Item 0 is the icon checkbox, so tall rows are used only when pictures are shown.
        if(FelderM.getItem(0).isSelected())
        {
            TabelleT.setRowHeight(84);
        }
        else
        {
            TabelleT.setRowHeight(16);
        }
        // Default widths are 100 for all columns and 40 for number columns; saved widths then
        // override them by position.
        for(int i=0; i< TabelleT.getColumnCount();i++)
        {
            TabelleT.getColumnModel().getColumn(i).setPreferredWidth(100);
        }
        for(int i : int_felder)
        {
            TableColumnModel dtm = TabelleT.getColumnModel();
            TableColumn c = dtm.getColumn(i);
            c.setPreferredWidth(40);
        }
        if(datum_index>=0)
        {
            TabelleT.getColumnModel().getColumn(datum_index).setPreferredWidth(100);
        }

        String ansichtsname = gewählte_ansicht.getText();
        String breiten_konf = Konfiguration.getEigenschaft("tabelle_breiten_"+ansichtsname,"");
        if(breiten_konf.length()>0)
        {
            String breiten[] = breiten_konf.split(",");
            // Bounded by both lengths; for example, "120,60" with three columns sets only the
            // first two, and the third keeps its default.
            for(int i = 0; i < breiten.length && i < TabelleT.getColumnCount(); i++)
            {
                TabelleT.getColumnModel().getColumn(i).setPreferredWidth(Integer.parseInt(breiten[i]));
            }
        }
        // Applies the preferred widths right away.
        TabelleT.doLayout();
        setSelection(zeile_ausgewählt,spalte_ausgewählt);
	}

    /**
     * Writes an edited cell back into the list record at the same row index, saves the list and
     * notifies the listeners, which in turn rebuilds this table through BilderListeChange.
     */
    private class Listener implements TableModelListener
    {
        @Override
        public void tableChanged(TableModelEvent e)
        {
            // A column of -1 marks a change that spans all columns, not a single cell edit, so it
            // is skipped.
            if(e.getColumn() >= 0)
            {
                if (spalten_felder.get(e.getColumn()).equals("id") || spalten_felder.get(e.getColumn()).equals("icon"))
                {
                    Logger.Warning("ID und Bild können nicht geändert werden");
                }
                else
                {
                    Datensatz d = HauptFenster.bl.getListe().get(e.getFirstRow());
                    // The new value is stored as its string form.
                    d.setFeld(spalten_felder.get(e.getColumn()), TabelleT.getModel().getValueAt(e.getFirstRow(), e.getColumn()).toString());
                    HauptFenster.bl.ListeSpeichern();
                    HauptFenster.bl.NotifyListener();
                }
            }
        }
    }

    private javax.swing.JPopupMenu TabellePM;
    private javax.swing.JMenu AnsichtM;
    private javax.swing.JMenuItem AnsichtSpeichernMI;
    private javax.swing.JMenuItem AnsichtSpeichernUnterMI;
	private javax.swing.JMenuItem AnsichtLöschenMI;
    private javax.swing.JMenu AnsichtVerwaltenM;

    /**
     * Holds the icon checkbox first and then one checkbox per record field; each item name is its
     * field key.
     */
    private javax.swing.JMenu FelderM;
    private javax.swing.JMenuItem GeheZuMI;
    private javax.swing.JMenuItem ErsetzenMI;
    private javax.swing.JTable TabelleT;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JScrollPane jScrollPane1;
}
