/**
 * Holds one home and away pair of team numbers; convert returns them as {home, away}.
 */
public class CustomFixture
{
    private int homeTeam;
    private int awayTeam;
    
    public CustomFixture(int h, int a)
    {
        homeTeam = h;
        awayTeam = a;
    }
    
    public int[] convert()
    {
        return new int[]{homeTeam, awayTeam};
    }
    
    public String toString()
    {
        return "CustomFixture: " + homeTeam + " v " + awayTeam;
    }
}
