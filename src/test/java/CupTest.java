/*
 * Tests the cup mode in two ways. The first drives the Cup button through Dialogs with
 * examples/cup.xml and checks the round layout of the results file and that the final has a
 * winner. The second writes a one-round point-based cup to a temporary file, then parses and
 * generates it forty times with NSFootySim.out sent to a string, counting how often the
 * higher-ranked side wins. Both read result lines through RESULT and winner(). LeagueTest reuses
 * play for its own cup run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CupTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    
    /**
     * Group 1 is the home side, groups 2 and 3 the score and group 4 the away side. Groups 5 and 6
     * are the score after extra time when "(a-b AET)" follows, and group 7 is the penalty winner.
     * An optional "Replay: " prefix is accepted.
     */
    private static final Pattern RESULT = Pattern.compile("(?:Replay: )?(.+) (\\d+)-(\\d+) (.+?)(?: \\((\\d+)-(\\d+) AET\\))?(?: \\((.+) wins \\d+-\\d+ on penalty kicks\\))?");
    
    /** The side that a result line shows as the winner, or null for a draw. */
    static String winner(String line)
    {
        Matcher m = RESULT.matcher(line);
        assertTrue(line, m.matches());
        // An extra-time score takes precedence over the regular one, so "A 1-1 B (2-1 AET)" gives
        // home 2, away 1, and A wins.
        int home = Integer.parseInt(m.group(m.group(5) == null ? 2 : 5));
        int away = Integer.parseInt(m.group(m.group(6) == null ? 3 : 6));
        // A penalty winner is returned before the scores are compared, so "A 1-1 B (1-1 AET) (B
        // wins 4-3 on penalty kicks)" gives B.
        return m.group(7) != null ? m.group(7) : home > away ? m.group(1) : home < away ? m.group(4) : null;
    }
    
    /** Plays examples/cup.xml through the Cup button and returns the closing message. */
    static String play(MainFrame frame, File results) throws Exception
    {
        // The answers must follow the order in which the button opens its dialogs: the input file,
        // then the results file, then the closing message.
        Dialogs.click(frame.loadCup);
        Dialogs.choose(new File("examples/cup.xml"));
        Dialogs.choose(results);
        String message = Dialogs.message();
        // Waits until the event thread has finished, so the caller reads a results file that is
        // complete.
        Dialogs.settle();
        return message;
    }
    
    @Test(timeout = 60000)
    public void cupRunWritesEachRoundAndAWinner() throws Exception
    {
        File results = tmp.newFile("cup.txt");
        assertEquals("Generation complete.", play(new MainFrame(), results));
        
        List<String> lines = Files.readAllLines(results.toPath());
        assertEquals("2026-27 Example Cup", lines.get(0));
        // A missing heading gives -1 from indexOf, which makes the checks below fail.
        int firstRound = lines.indexOf("First Round"), semis = lines.indexOf("Semi-finals"), fin = lines.indexOf("Final");
        // Five teams: one has a bye, two ties are played.
        assertEquals(firstRound + 4, semis);
        // Four teams over two legs: four matches and two aggregates.
        assertEquals(2, lines.subList(semis, fin).stream().filter(l -> l.startsWith("Aggregate: ")).count());
        // Aggregate lines also fit RESULT because (.+) takes in the "Aggregate: " prefix, so they
        // are filtered out to count only the played legs.
        assertEquals(4, lines.subList(semis, fin).stream().filter(l -> RESULT.matcher(l).matches() && !l.startsWith("Aggregate: ")).count());
        String last = lines.get(lines.size() - 1);
        // The last line is the final, and a null winner would mean it ended level.
        assertNotNull(last, winner(last));
    }
    
    @Test(timeout = 60000)
    public void pointBasedCupAfterSequentialLeagueFollowsItsOwnRanks() throws Exception
    {
        // Performs the same setup that MatchTest runs once before its tests.
        new NSFootySim((MainFrame) null);
        // Parses the league first, so the cup below must keep its own point-based ranks rather
        // than the league's sequential ones.
        assertNotNull(new Parser(false).parse("examples/league.xml"));
        File input = tmp.newFile("cup.xml");
        Files.write(input.toPath(), ("<cup ranktype=\"point-based\" maxpoints=\"35\"><name>C</name><season-id>1</season-id>"
                + "<round><name>R</name><matches>1</matches><replay>never</replay><neutral>true</neutral>"
                + "<team><name>Strong</name><rank>30</rank></team><team><name>Weak</name><rank>5</rank></team>"
                + "</round></cup>").getBytes("UTF-8"));
        int strongWins = 0;
        for(int i = 0; i < 40; i++)
        {
            StringWriter text = new StringWriter();
            // Each run writes to a fresh StringWriter, so the last line read is always this run's
            // result.
            NSFootySim.out = new PrintWriter(text);
            new Parser(false).parseCup(input.getPath()).generate();
            NSFootySim.out.flush();
            // Splitting on \R handles any line break, and the single tie's result is the last
            // line.
            String[] lines = text.toString().trim().split("\\R");
            if("Strong".equals(winner(lines[lines.length - 1])))
            {
                strongWins++;
            }
        }
        // Strong must win more than 28 of the 40 runs, that is, over 70 percent.
        assertTrue("Strong won " + strongWins + " of 40", strongWins > 28);
    }
}
