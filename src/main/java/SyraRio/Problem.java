/*
 * Holds a stored search problem (an id, a where text saved in the `bilder` column, and a
 * description) and builds SQL UPDATE and INSERT statements for the `probleme` table from them.
 */
package SyraRio;

/**
 * Kapselt ein Suchproblem, d.h. angezeigte Bilder mit Suchbegriffen und Beschreibungen und stellt direkte SQL-Befehle bereit.
 */
public class Problem {
    private int id;
    private String where;
    public String problem;

    public Problem(int id, String where, String problem) {
        this.id = id;
        this.where = where;
        this.problem = problem;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String w) {
        where = w;
    }

    public int getID() {
        return id;
    }

    public String getUpdateString() {
        return "UPDATE `probleme` SET `bilder` = '" + escape(where) + "', `beschreibung` = '" + escape(problem) +
                "' WHERE `probleme`.`id` = " + id + " LIMIT 1";
    }

    private static String escape(String s) {
        // Backslashes are doubled first, then single quotes, so "it's" becomes "it''s" inside the
        // quoted literal.
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    public String getInsertString() {
        return "INSERT INTO `probleme` (`id` ,`bilder` ,`beschreibung`)VALUES (NULL , '" +
                escape(where) + "', '" + escape(problem) + "')";
    }

    public void loeschen() {
        id = 0;
        where = "";
        problem = "";
    }
}
