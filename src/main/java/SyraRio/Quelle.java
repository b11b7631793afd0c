/*
 * Base name source in which every name counts as present, lists and searches come back empty, and
 * additions and reloads do nothing.
 */
package SyraRio;

import java.util.ArrayList;

/**
 * Leere Namensquelle, die jeden Namen als vorhanden meldet.
 */
class Quelle {

    public boolean NameInDB(String name) {
        return true;
    }

    public ArrayList<String> getListe() {
        return new ArrayList<>();
    }

    public ArrayList<String> Suche(String name) {
        return new ArrayList<>();
    }

    public void addName(String name) {
    }

    public void Reload() {
    }
}
