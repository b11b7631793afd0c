/*
 * Serves names from a MySQL table `adressen` through JDBC. It checks whether a display name
 * exists, lists all display names, searches by substring in last name, first name and display
 * name, and inserts a new person after asking for the surname. The constructor opens one
 * connection with credentials from Konfiguration and fixes the three column names that every query
 * uses. SQL errors are reported in a dialog or through Logger and yield false, an empty or partial
 * list, or no insert.
 */
package SyraRio;

import Utils.Logger;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Driver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

class MySQLQuelle extends Quelle {

    private Driver dmysql;
    private Connection amysql;
    private Properties login = new Properties();
    /**
     * Holds the column names in the order display name, first name, last name, and every query
     * splices them into its SQL text.
     */
    private String[] spalten;

    public MySQLQuelle(String db) throws SQLException {
        login.put("user", Konfiguration.getEigenschaft("dbuser"));
        login.put("password", Konfiguration.getEigenschaft("dbpasswd"));
        dmysql = new Driver();
        // JDBC's Driver.connect returns null rather than throwing when the driver does not accept
        // the URL.
        amysql = (com.mysql.jdbc.Connection) dmysql.connect(db, login);
        // The setting is a comma-separated list such as "anzeigename,vorname,name", and any count
        // other than three logs an error and falls back to these defaults.
        spalten = Konfiguration.getEigenschaft("namendb_spalten").split(",");
        if (spalten.length != 3) {
            Logger.ErrorMessage(ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("SPALTEN_FEHLER"), "");
            spalten = new String[3];
            spalten[0] = "anzeigename";
            spalten[1] = "vorname";
            spalten[2] = "name";
        }
    }

    @Override
    public boolean NameInDB(String name) {
        try {
            // The name is bound as the LIKE pattern, so any % or _ in it act as wildcards, and
            // finding at least one row is enough to return true.
            PreparedStatement s = amysql.prepareStatement("SELECT `id` FROM `adressen` WHERE `" + spalten[0] + "` LIKE ?");
            s.setString(1, name);
            ResultSet rs = s.executeQuery();
            return rs.next();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(),
                    ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("FEHLER_IN_MYSQLQUELLE.NAMEINDB") + "(" + name + ")", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    @Override
    public ArrayList<String> getListe() {
        ArrayList<String> erg = new ArrayList<>();
        try {
            Statement s = amysql.createStatement();
            ResultSet rs = s.executeQuery("SELECT `" + spalten[0] + "` FROM `adressen` WHERE 1");
            while (rs.next()) {
                // If an SQL error occurs mid-loop, the names read so far are still returned.
                erg.add(rs.getString(spalten[0]));
            }
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(),
                    ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("FEHLER_IN_MYSQLQUELLE.GETLISTE"), JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
        return erg;
    }

    @Override
    public ArrayList<String> Suche(String name) {
        ArrayList<String> erg = new ArrayList<>();
        try {
            // The \Q and \E around the name ask the regex engine to take its characters literally,
            // and the .* on both sides allow a match anywhere. The same pattern is bound to all
            // three placeholders.
            String muster = ".*\\Q" + name + "\\E.*";
            PreparedStatement s = amysql.prepareStatement("SELECT `" + spalten[2] + "`, `" + spalten[1] + "`, `" + spalten[0] + "` FROM `adressen`"
                    + " WHERE ( `" + spalten[2] + "` REGEXP ?) OR (`" + spalten[1] + "` REGEXP ?) OR (`" + spalten[0] + "` REGEXP ?)");
            s.setString(1, muster);
            s.setString(2, muster);
            s.setString(3, muster);
            ResultSet rs = s.executeQuery();
            while (rs.next()) {
                // Each hit is formatted as "last, first (display)", for example "Maier, Anna (Anna
                // Maier)".
                erg.add(rs.getString(spalten[2]) + ", " + rs.getString(spalten[1]) + " (" + rs.getString(spalten[0]) + ")");
            }
        } catch (SQLException ex) {
            Logger.ErrorMessage(ex, ex.getLocalizedMessage(),
                    ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("FEHLER_IN_MYSQLQUELLE.SUCHE") + "(" + name + ")");
        }
        return erg;
    }

    @Override
    public void addName(String name) {
        try {
            // The proposed surname is the text after the last space. With no space, lastIndexOf
            // gives -1, so the whole name is proposed. Cancelling returns null and inserts
            // nothing.
            String nachname = JOptionPane.showInputDialog(null, ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("Bitte_Nachname_eingeben"),
                    name.substring(name.lastIndexOf(" ") + 1));
            if (nachname == null) {
                return;
            }
            // For example, name "Anna Maria Maier" with surname "Maier" gives first name "Anna
            // Maria". A surname that is not the name's ending is only logged.
            if (name.endsWith(nachname)) {
                String vorname = name.substring(0, name.length() - nachname.length()).trim();
                // The id is sent as NULL, leaving its value to the database.
                PreparedStatement s = amysql.prepareStatement("INSERT INTO `adressen`.`adressen` (`id`, `" + spalten[2] + "`, `" + spalten[1] + "`, `" + spalten[0] + "`) VALUES (NULL, ?, ?, ?);");
                s.setString(1, nachname);
                s.setString(2, vorname);
                s.setString(3, name);
                s.executeUpdate();
            } else {
                Logger.ErrorMessage(nachname + ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("NACHNAME_NICHT_ENTHALTEN"), name);
            }
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(),
                    ResourceBundle.getBundle("SyraRio/NamenDBBundle").getString("FEHLER_IN_MYSQLQUELLE.NAMEINDB") + "(" + name + ")", JOptionPane.ERROR_MESSAGE);
        }
    }
}
