/*
 * Ordered fixtures of one matchday; getFixtures returns the live list, not a copy.
 */
import java.util.ArrayList;

public class Matchday
{
    private ArrayList<CustomFixture> fixtures = new ArrayList<>();
    
    public void add(CustomFixture f)
    {
        fixtures.add(f);
    }
    
    public ArrayList<CustomFixture> getFixtures()
    {
        return fixtures;
    }
}
