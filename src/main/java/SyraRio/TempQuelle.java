package SyraRio;

import java.util.ArrayList;

/*
Eine Nach der Start gebildete Liste.
None Persistent
 */
class TempQuelle extends Quelle
{
    //In-Memory
    ArrayList<String> liste;

    /**
     * Constructor, defining the empty list
     */
    public TempQuelle()
    {
        liste= new ArrayList<String>();
    }

    @Override
    public boolean NameInDB(String name)
    {
    	// Exact match on the whole name.
    	return liste.contains(name);
    }

    @Override
    public ArrayList<String> getListe() 
    {
    	return liste;
    }

    @Override
    public ArrayList<String> Suche(String name)
    {
        // name is searched as plain text.
        ArrayList<String> res=new ArrayList<>();
        for(String s: liste)
            if(s.contains(name))
            {
                res.add(s);
            }
        return res;
    }

    @Override
    public void addName(String name)
    {
        liste.add(name);
    }
}
