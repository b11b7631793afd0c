package SyraRio;

/**
 * Interface zum aktualisieren
 */
public interface Aktualisieren {
    /**
     * Called with the list whose contents the view should now show.
     */
    public void AnsichtAktualisieren(BilderListe b);

}
