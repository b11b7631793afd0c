/*
 * Shows a blocking dialog with five choices, in English when the default locale's language is
 * English and in German otherwise, and returns the chosen option as a bit flag.
 */
package SyraRio;

import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class OptionDialog {
    
    public final static int YES = 1;
    public final static int NO = 1<<1;
    public final static int CANCEL = 1<<2;
    public final static int YESTOALL = 1<<3;
    public final static int NOTOALL = 1<<4;
    
    public static int show(String text, String titel) {
        JOptionPane optionpane = new JOptionPane(text);
        Object [] options = new String[] {"Ja","Nein","Abbruch","Alle ja","Alle nein"};
        if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
            options = new String[] {"Yes","No","Cancel","Yes to all","No to all"};
        optionpane.setOptions(options);
        JDialog dialog = optionpane.createDialog(null, titel);
        dialog.setVisible(true);
        dialog.dispose();
        
        Object obj = optionpane.getValue();
        
        for(int i = 0; i<options.length; i++)
            if(options[i].equals(obj))
                return (1<<i);
        
        return -1;
    }
}
