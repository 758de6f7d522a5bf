/*
 * Runs a chain of rounds. The teams that each Round's generate returns are added to the next round
 * before that round is generated. Output goes through NSFootySim's shared match-log writer, which
 * must already be open when generate is called.
 */
import java.io.PrintWriter;
import java.util.ArrayList;

public class Cup
{
    private String name;
    private String seasonID;
    
    /**
     * Shared by every Cup. It is -1 until setRankType is called, and SEQUENTIAL and POINT_BASED
     * below are the named values.
     */
    private static int rankType = -1;
    private static double maxRankPoints;
    
    private ArrayList<Round> rounds = new ArrayList<>();
    
    public static final int SEQUENTIAL = 1;
    public static final int POINT_BASED = 2;
    
    public PrintWriter out;
    public boolean showProb;
    
    public Cup(boolean sp)
    {
        showProb = sp;
    }
    
    public static void setRankType(int r)
    {
        rankType = r;
    }
    
    public static int getRankType()
    {
        return rankType;
    }
    
    public static void setMaxRankPoints(double m)
    {
        maxRankPoints = m;
    }
    
    public static double getMaxRankPoints()
    {
        return maxRankPoints;
    }
    
    public void setName(String n)
    {
        name = n;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setSeasonID(String s)
    {
        seasonID = s;
    }
    
    public String getSeasonID()
    {
        return seasonID;
    }
    
    public void addRound(Round r)
    {
        rounds.add(r);
    }
    
    public void generate()
    {
        // Read from NSFootySim each time this runs, so initializeCup must open the writer before
        // calling generate.
        out = NSFootySim.out;
        out.println(seasonID + " " + name);
        Team[] t = null;
        for(int r = 0; r < rounds.size(); r++)
        {
            if(t != null) // it's after the first round
            {
                for(int i = 0; i < t.length; i++) // the last round generated produced these winners
                {
                    rounds.get(r).addTeam(t[i]);
                }
            }
            // With three rounds, round 0 uses only the teams given to it beforehand, its result is
            // added to round 1, and round 1's result is added to round 2. Round 2's result is not
            // used.
            t = rounds.get(r).generate();
        }
    }
}
