/*
 * Tests the match simulation statistically. Draws carried past ninety minutes favour the
 * higher-ranked side under both cup rank types, and for point-based ranks chanceToWin agrees with
 * the observed win rate within 0.05. The rank types are set through static setters on League and
 * Cup, so each test sets them itself before it builds any Match.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MatchTest
{
    @BeforeClass
    public static void loadFormulae()
    {
        // Setup that runs once, with no window, before any Match is built.
        new NSFootySim((MainFrame) null);
    }
    
    /** Styles that together cancel the style offset leave no regular-time attacks, so 0-0 goes to extra time. */
    private static Team team(String name, double rank)
    {
        return new Team(name, rank, -NSFootySim.styleOffset / 2);
    }
    
    @Test
    public void strongerSideIsFavouredBeyondNinetyMinutes()
    {
        League.setRankType(-1);
        Cup.setRankType(Cup.POINT_BASED);
        Cup.setMaxRankPoints(35);
        int shootouts = 0, strongWins = 0;
        for(int i = 0; i < 4000; i++)
        {
            Team strong = team("Strong", 30), weak = team("Weak", 5);
            // Alternating which side is home keeps the order from biasing the count.
            Match m = i % 2 == 0 ? new Match(strong, weak, true, false) : new Match(weak, strong, true, false);
            m.generate();
            if(m.isPenShootout)
            {
                shootouts++;
                strongWins += m.winner() == strong ? 1 : 0;
            }
        }
        // At least 400 of the 4000 matches must go to penalties so that the ratio below means
        // something.
        assertTrue(shootouts + " shootouts", shootouts > 400);
        assertTrue("strong side won " + strongWins + " of " + shootouts + " shootouts", strongWins > shootouts * 0.55);
        
        // Under sequential ranks the stronger side is given rank 1 and the weaker 100.
        Cup.setRankType(Cup.SEQUENTIAL);
        for(int i = 0; i < 2; i++)
        {
            Team strong = team("Strong", 1), weak = team("Weak", 100);
            Match m = i == 0 ? new Match(strong, weak, true, false) : new Match(weak, strong, true, false);
            m.generate();
            // With the style offset cancelled the match stays 0-0 into extra time, so only extra
            // time separates the sides.
            assertTrue(m.isExtraTime);
            int strongAttacks = i == 0 ? m.homeAttacks : m.awayAttacks, weakAttacks = i == 0 ? m.awayAttacks : m.homeAttacks;
            assertTrue(strongAttacks + " v " + weakAttacks + " extra-time attacks", strongAttacks > weakAttacks);
        }
    }
    
    @Test
    public void pointBasedChanceToWinMatchesTheSimulatedResults()
    {
        League.setRankType(-1);
        Cup.setRankType(Cup.POINT_BASED);
        Cup.setMaxRankPoints(35);
        // Both Team objects are reused across all 4000 matches.
        Team strong = new Team("Strong", 30, 0), weak = new Team("Weak", 5, 0);
        int strongWins = 0;
        for(int i = 0; i < 4000; i++)
        {
            Match m = new Match(strong, weak, true, true);
            m.generate();
            strongWins += m.winner() == strong ? 1 : 0;
        }
        double chance = new Match(strong, weak, true, true).chanceToWin(strong);
        // With 4000 samples, a tolerance of 0.05 leaves room for chance.
        assertEquals(strongWins / 4000.0, chance, 0.05);
    }
}
