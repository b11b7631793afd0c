package SyraRio;

/**
 * Diese Listener wird benachrichtigt, wenn eine neue BilderListe aktiv wird.
 *
 */

public interface BilderListeListener {

    /**
     * Receives the new index of the current element.
     */
    public void BilderListeIndexChange(int index);
    public void BilderListeChange();
    
}
