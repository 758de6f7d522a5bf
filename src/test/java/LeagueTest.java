/*
 * Each test answers, in order, the three file dialogs and the closing message that the League
 * button opens, then reads the tables file through rows(). The tests check played counts, points
 * and goal arithmetic, the contents of resume.xml, and that a season split across two runs covers
 * every pairing. They also check that a cancelled dialog returns the buttons to the user.
 * resume.xml lives in the working directory and NSFootySim.out is static, so both carry over
 * between runs and tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * League runs through the window, as a user starts them: League, the input file, the match log
 * and the tables file.
 */
public class LeagueTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    
    /**
     * JUnit creates a new instance for each test, so each test gets its own window.
     */
    private final MainFrame frame = new MainFrame();
    /**
     * This path is relative to the working directory, not the temporary folder, so tests that
     * check it delete it first.
     */
    private final File resume = new File("resume.xml");
    
    /** Plays the input through the League button and returns the closing message. */
    private String play(File input, File log, File tables) throws Exception
    {
        Dialogs.click(frame.loadLeague);
        Dialogs.choose(input);
        Dialogs.choose(log);
        Dialogs.choose(tables);
        String message = Dialogs.message();
        Dialogs.settle();
        return message;
    }
    
    /** The rows of the final tables, each as {P, W, D, L, GF, GA, GD, Pts}, in printed order. */
    static List<int[]> rows(File tables) throws Exception
    {
        List<int[]> rows = new ArrayList<>();
        for(String line : Files.readAllLines(tables.toPath()))
        {
            // Table rows start with spaces, a position number and two spaces, which excludes
            // headings and other text.
            if(line.matches(" +\\d+  .*"))
            {
                String[] f = line.trim().split(" +");
                int[] row = new int[8];
                for(int i = 0; i < 8; i++)
                {
                    // Taking the last eight fields keeps names with spaces, such as "Ridgeway &
                    // District", from shifting the columns.
                    row[i] = Integer.parseInt(f[f.length - 8 + i]);
                }
                rows.add(row);
            }
        }
        return rows;
    }
    
    @Test(timeout = 60000)
    public void seasonWritesLogTablesAndResume() throws Exception
    {
        // Removes any resume file left by an earlier run, so the checks below see this run's file.
        resume.delete();
        File log = tmp.newFile("log.txt"), tables = tmp.newFile("tables.txt");
        assertEquals("Generation complete.", play(new File("examples/league.xml"), log, tables));
        
        String logText = Files.readString(log.toPath());
        assertTrue(logText.contains("Premier Division 2026-27") && logText.contains("Matchday 10"));
        assertTrue(logText.contains("Highest scoring match: ") && logText.contains("Largest home win: "));
        String tablesText = Files.readString(tables.toPath());
        assertTrue(tablesText.contains("Premier Division") && tablesText.contains("Ridgeway & District"));
        
        // 6 teams meeting twice play 10 matches each; 5 teams with a bye each round play 4.
        List<int[]> rows = rows(tables);
        // Six rows for the six-team division and five for the five-team one.
        assertEquals(11, rows.size());
        int goalsFor = 0, goalsAgainst = 0;
        for(int i = 0; i < rows.size(); i++)
        {
            int[] r = rows.get(i);
            // The first six rows belong to the division that plays ten matches per team.
            assertEquals(i < 6 ? 10 : 4, r[0]);
            assertEquals(r[0], r[1] + r[2] + r[3]);
            // Three points for a win and one for a draw: 6 wins, 2 draws and 2 losses give 20.
            assertEquals(3 * r[1] + r[2], r[7]);
            assertEquals(r[4] - r[5], r[6]);
            // Points never rise down a table; rows 0 and 6 each start a division, so they are not
            // compared with the row above.
            assertTrue(i == 0 || i == 6 || rows.get(i - 1)[7] >= r[7]);
            goalsFor += r[4];
            goalsAgainst += r[5];
        }
        // Every goal scored is conceded by another team, so the two totals must be equal.
        assertEquals(goalsFor, goalsAgainst);
        
        String resumeText = Files.readString(resume.toPath());
        assertTrue(resumeText.contains("<league ranktype=\"sequential\">"));
        assertTrue(resumeText.contains("<name>Ridgeway &amp; District</name>"));
        // A finished season leaves no fixtures in the resume file.
        assertFalse(resumeText.contains("<fixtures>"));
    }
    
    @Test(timeout = 60000)
    public void partialSeasonWithByesResumesToTheEnd() throws Exception
    {
        File input = tmp.newFile("odd.xml");
        // The names carry escaped characters to check that they survive the round trip into
        // resume.xml; gento is set to 3 so the season stops partway.
        StringBuilder xml = new StringBuilder("<league><name>Town &amp; Country</name><division><name>Odd &lt;A&gt;</name><gento>3</gento><randomize>true</randomize>");
        for(int i = 1; i <= 5; i++)
        {
            xml.append("<team><name>Team " + i + "</name><rank>" + i + "</rank></team>");
        }
        Files.write(input.toPath(), xml.append("</division></league>").toString().getBytes("UTF-8"));
        File log = tmp.newFile("log.txt"), tables = tmp.newFile("tables.txt");
        assertEquals("Generation complete.", play(input, log, tables));
        for(int[] r : rows(tables))
        {
            // After a partial season with byes, each team has played two or three matches.
            assertTrue(r[0] == 2 || r[0] == 3);
        }
        
        // Two matchdays of two matches remain; the resume file holds them and the records.
        String resumeText = Files.readString(resume.toPath());
        // The resume file escapes "<" but writes ">" as it is, and the assertion expects exactly
        // that.
        assertTrue(resumeText.contains("<name>Town &amp; Country</name>") && resumeText.contains("<name>Odd &lt;A></name>"));
        // Splitting yields one more piece than there are markers: 3 pieces mean two matchdays, and
        // 5 pieces mean four matches.
        assertEquals(3, resumeText.split("<matchday>").length);
        assertEquals(5, resumeText.split("<match ").length);
        
        File log2 = tmp.newFile("log2.txt");
        // Feeds resume.xml back in as the input, and the tables file is written again.
        assertEquals("Generation complete.", play(resume, log2, tables));
        assertEquals(5, rows(tables).size());
        for(int[] r : rows(tables))
        {
            // Each of the five teams has now met the other four.
            assertEquals(4, r[0]);
            assertEquals(3 * r[1] + r[2], r[7]);
        }
        // Both parts together hold each of the ten pairings once.
        Set<String> pairs = new HashSet<>();
        // The team numbers run from 1 to 5, so one digit is enough; the two logs are joined so
        // both parts are checked together.
        Matcher m = Pattern.compile("\\nTeam (\\d) \\d+-\\d+ Team (\\d)").matcher(
                Files.readString(log.toPath()) + Files.readString(log2.toPath()));
        while(m.find())
        {
            int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(2));
            // add returns false for a pairing already seen, and ordering the pair by min and max
            // treats A v B and B v A as the same.
            assertTrue(pairs.add(Math.min(a, b) + "-" + Math.max(a, b)));
        }
        // Five teams give 5 × 4 / 2 = 10 pairings.
        assertEquals(10, pairs.size());
    }
    
    @Test(timeout = 60000)
    public void customFixturesWithAWiderLaterMatchdayRepeatEachCycle() throws Exception
    {
        File input = tmp.newFile("custom.xml");
        // One cycle has three matches, six appearances in all. With matches set to 2 the cycle
        // repeats, giving the 12 counted below.
        Files.write(input.toPath(), ("<league><division><name>Custom</name><matches>2</matches><fixtures>"
                + "<matchday><match hometeam=\"1\" awayteam=\"2\"/></matchday>"
                + "<matchday><match hometeam=\"3\" awayteam=\"1\"/><match hometeam=\"4\" awayteam=\"2\"/></matchday></fixtures>"
                + "<team><name>A</name><rank>1</rank></team><team><name>B</name><rank>2</rank></team>"
                + "<team><name>C</name><rank>3</rank></team><team><name>D</name><rank>4</rank></team>"
                + "</division></league>").getBytes("UTF-8"));
        File tables = tmp.newFile("tables.txt");
        assertEquals("Generation complete.", play(input, tmp.newFile("log.txt"), tables));
        int played = 0;
        for(int[] r : rows(tables))
        {
            played += r[0];
        }
        assertEquals(12, played);
    }
    
    @Test(timeout = 60000)
    public void cancellingTheTablesDialogEndsTheRunCleanly() throws Exception
    {
        resume.delete();
        Dialogs.click(frame.loadLeague);
        Dialogs.choose(new File("examples/league.xml"));
        Dialogs.choose(tmp.newFile("log.txt"));
        // Cancels the tables dialog.
        Dialogs.choose(null);
        Dialogs.settle();
        assertTrue(frame.loadLeague.isEnabled() && frame.loadCup.isEnabled() && frame.exit.isEnabled());
        // A cancelled run writes no resume file.
        assertFalse(resume.exists());
    }
    
    @Test(timeout = 60000)
    public void cancellingTheMatchLogPlaysTheSeasonWithoutALog() throws Exception
    {
        // A first run, with no writer left by an earlier one.
        NSFootySim.out = null;
        File tables = tmp.newFile("tables.txt");
        // A null file makes Dialogs cancel the match log dialog.
        assertEquals("Generation complete.", play(new File("examples/league.xml"), null, tables));
        assertEquals(11, rows(tables).size());
        
        // After a cup run, the league's log must not go into the cup's results file.
        File results = tmp.newFile("cup.txt");
        // The cup run leaves its results file behind, and the league run after it must leave that
        // file unchanged.
        assertEquals("Generation complete.", CupTest.play(frame, results));
        String cupText = Files.readString(results.toPath());
        assertEquals("Generation complete.", play(new File("examples/league.xml"), null, tables));
        assertEquals(cupText, Files.readString(results.toPath()));
        for(int[] r : rows(tables))
        {
            // Every team has played at least one match.
            assertTrue(r[0] > 0);
        }
    }
}
