/*
 * An ordered list of matchdays; getMatchdays returns the live list, so changes made through it
 * affect it.
 */
import java.util.ArrayList;

public class CustomFixtureList
{
    private ArrayList<Matchday> matchdayList = new ArrayList<>();
    
    public void add(Matchday m)
    {
        matchdayList.add(m);
    }
    
    public ArrayList<Matchday> getMatchdays()
    {
        return matchdayList;
    }
}
