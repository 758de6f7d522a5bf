/*
 * Groups divisions under one name and season ID and starts each one's season in turn. Point
 * values, rank type and maximum rank points are static, so every League and Division shares them,
 * and every new League resets them to their defaults.
 */
import java.util.ArrayList;

public class League
{
    private ArrayList<Division> divisions = new ArrayList<>();
    
    private String name;
    private String seasonID;
    
    private static int winPoints;
    private static int drawPoints;
    private static int lossPoints;
    /**
     * Static and reset by each constructor, so a setter called before a League is built is
     * overwritten by that constructor.
     */
    private static int rankType = -1;
    private static double maxRankPoints;
    private boolean showProb;
    
    public static final int SEQUENTIAL = 1;
    public static final int POINT_BASED = 2;
    
    public League(boolean sp)
    {
        showProb = sp;
        winPoints = 3; // default
        drawPoints = 1; // default
        lossPoints = 0; // default
        rankType = SEQUENTIAL; // default
        maxRankPoints = 35; // default
    }
    
    public void addDivision(Division d)
    {
        divisions.add(d);
    }
    
    public static void setRankType(int rt)
    {
        rankType = rt;
    }
    
    public static int getRankType()
    {
        return rankType;
    }
    
    public static void setMaxRankPoints(double mrp)
    {
        maxRankPoints = mrp;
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
    
    public static void setPointValues(int w, int d, int l)
    {
        winPoints = w;
        drawPoints = d;
        lossPoints = l;
    }
    
    public static void setWinPoints(int w)
    {
        winPoints = w;
    }
    
    public static void setDrawPoints(int d)
    {
        drawPoints = d;
    }
    
    public static void setLossPoints(int l)
    {
        lossPoints = l;
    }
    
    public static int[] getPointValues()
    {
        // Builds a new array on each call in the order win, draw, loss; with the defaults that is
        // {3, 1, 0}.
        return new int[]{winPoints, drawPoints, lossPoints};
    }
    
    public void startSeason()
    {
        // Divisions run in the order they were added, and each gets this League's showProb flag.
        for(Division d : divisions)
        {
            d.startSeason(showProb);
        }
    }
    
    public int numDivisions()
    {
        return divisions.size();
    }
    
    public Division getDivision(int index)
    {
        // Throws IndexOutOfBoundsException for any index outside 0 to numDivisions() - 1.
        return divisions.get(index);
    }
}
