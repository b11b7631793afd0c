package SyraRio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Ergänzt die Eingabe einer editierbaren Combobox aus ihren aktuellen Einträgen. Die Einträge
 * werden bei jedem Tastendruck aus dem gerade gesetzten Model gelesen, da DatenEingeben die Models
 * für jeden Datensatz ersetzt. Der ergänzte Teil wird markiert, weiteres Tippen ersetzt ihn.
 */
public class ComboErgaenzung extends KeyAdapter {

    private JComboBox combo;
    private JTextComponent editor;

    /**
     * @param combo editierbare Combobox
     * @param db wird nicht verwendet (alle Aufrufer übergeben null)
     * @param feld Feldname des Datensatzes, wird nicht verwendet
     */
    public ComboErgaenzung(JComboBox combo, Datenbank db, String feld) {
        this.combo = combo;
        editor = (JTextComponent) combo.getEditor().getEditorComponent();
        editor.addKeyListener(this);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        char c = e.getKeyChar();
        // Skips undefined key chars such as Shift, control chars such as Backspace ('\b') and
        // Ctrl/Alt shortcuts. Without this, Backspace would complete again right away what was
        // just deleted.
        if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || e.isControlDown() || e.isAltDown()) {
            return;
        }
        // Only the text before the caret counts. A completion still selected after the caret is
        // ignored, so it never becomes part of the prefix.
        String eingabe = editor.getText().substring(0, editor.getCaretPosition());
        if (eingabe.isEmpty()) {
            return;
        }
        ComboBoxModel model = combo.getModel();
        // The model is read on every key because it may have been replaced since the last one. The
        // first matching entry in model order wins.
        for (int i = 0; i < model.getSize(); i++) {
            String eintrag = String.valueOf(model.getElementAt(i));
            // The entry must be strictly longer than the input, so an exact match adds nothing.
            // The comparison ignores case.
            if (eintrag.length() > eingabe.length() && eintrag.toLowerCase().startsWith(eingabe.toLowerCase())) {
                // The typed part keeps its own case and only the rest comes from the entry: "be"
                // plus "Berlin" gives "berlin".
                editor.setText(eingabe + eintrag.substring(eingabe.length()));
                // Caret to the end, then back to the end of the input, selects the added part so
                // the next key replaces it.
                editor.setCaretPosition(eintrag.length());
                editor.moveCaretPosition(eingabe.length());
                return;
            }
        }
    }
}
