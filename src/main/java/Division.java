/*
 * Holds one division's teams and match options. On startSeason it builds a Season from itself, its
 * optional custom fixture list and its final matchday, then runs it. Point values come from
 * League's static settings, so every division shares them, while the season ID is read from the
 * owning League.
 */
import java.util.ArrayList;

public class Division
{
    private String name;
    private ArrayList<Team> teams = new ArrayList<>();
    private int matches;
    private int finalMatchday;
    private boolean draws;
    private boolean neutral;
    private boolean randomize;
    private League league;
    private CustomFixtureList cfl;
    private Season season;
    
    /**
     * The starting values are matches 1, draws on, neutral and randomize off, and finalMatchday at
     * Integer.MAX_VALUE. cfl and season stay null until they are set.
     */
    public Division(League l)
    {
        league = l;
        matches = 1;
        finalMatchday = Integer.MAX_VALUE;
        draws = true;
        neutral = false;
        randomize = false;
    }
    
    public void setName(String n)
    {
        name = n;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getSeasonID()
    {
        return league.getSeasonID();
    }
    
    public void addTeam(Team t)
    {
        teams.add(t);
    }
    
    public void setMatches(int m)
    {
        matches = m;
    }
    
    public int getMatches()
    {
        return matches;
    }
    
    public void setDraws(boolean d)
    {
        draws = d;
    }
    
    public boolean getDraws()
    {
        return draws;
    }
    
    public void setNeutral(boolean n)
    {
        neutral = n;
    }
    
    public boolean getNeutral()
    {
        return neutral;
    }
    
    public void setRandomize(boolean r)
    {
        randomize = r;
    }
    
    public boolean getRandomize()
    {
        return randomize;
    }
    
    public Team[] getTeams()
    {
        // Copies the list into a new array in insertion order. The Team objects themselves are
        // shared, not copied, so changes to a team show in the list too.
        Team[] t = new Team[teams.size()];
        for(int i = 0; i < teams.size(); i++)
        {
            t[i] = teams.get(i);
        }
        return t;
    }
    
    public int[] getPointValues()
    {
        return League.getPointValues();
    }
    
    public void startSeason(boolean sp)
    {
        // cfl is null unless createCustomFixtureList was called first. The Season built here is
        // what getSeason returns afterward, and each call replaces it.
        season = new Season(this, cfl, finalMatchday, sp);
        season.run();
    }
    
    public Season getSeason()
    {
        return season;
    }
    
    public League getLeague()
    {
        return league;
    }
    
    public void setFinalMatchday(int f)
    {
        finalMatchday = f;
    }
    
    public CustomFixtureList createCustomFixtureList()
    {
        // Replaces any earlier list. The caller fills the returned list before startSeason passes
        // it on.
        cfl = new CustomFixtureList();
        return cfl;
    }
}
