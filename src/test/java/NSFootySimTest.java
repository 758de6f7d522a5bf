/*
 * Tests the window that the program opens, the Exit button, and the error messages. Exit is tested
 * in a child JVM whose entry point is this class's main: it leaves text in an unflushed writer and
 * clicks Exit, and the parent then checks the exit code and the file. Each row of MISTAKES holds a
 * bad input, the expected error prefix and a fragment of the expected message. The buttons must be
 * enabled again after every error or cancelled dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NSFootySimTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    
    @Test(timeout = 60000)
    public void startOpensTheWindow() throws Exception
    {
        // Records the frames that already exist, so the one opened by main can be told apart.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        NSFootySim.main(new String[0]);
        MainFrame frame = (MainFrame) Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f)).findFirst().get();
        assertEquals("NSFS 2.0.7", frame.getTitle());
        assertTrue(frame.isShowing());
        assertEquals("League Cup Exit", frame.loadLeague.getText() + " " + frame.loadCup.getText() + " " + frame.exit.getText());
        assertTrue(frame.loadLeague.isEnabled() && frame.loadCup.isEnabled() && frame.exit.isEnabled());
        assertEquals("Show result probabilities", frame.showProb.getText());
        // The probability option starts disabled.
        assertFalse(frame.showProb.isEnabled());
        // Closes the window so it does not stay open into later tests.
        frame.dispose();
    }
    
    /** Run in a child JVM by exitClosesOutputsAndEnds: fills an unflushed writer, then clicks Exit. */
    public static void main(String[] args) throws Exception
    {
        MainFrame frame = new MainFrame();
        // The BufferedWriter holds "final table" unflushed, so the text reaches the file only if
        // Exit flushes or closes out2.
        NSFootySim.out2 = new PrintWriter(new BufferedWriter(new FileWriter(args[0])));
        NSFootySim.out2.print("final table");
        // Exit is expected to end the JVM, and the parent checks for exit code 0.
        frame.exit.doClick();
    }
    
    @Test(timeout = 60000)
    public void exitClosesOutputsAndEnds() throws Exception
    {
        File tables = new File(tmp.getRoot(), "tables.txt");
        // Starts the same java binary with the same classpath, passing the tables path as args[0]
        // to main above.
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "NSFootySimTest", tables.getPath()).inheritIO().start();
        // Waits 50 seconds, which stays inside the test's 60-second timeout.
        assertTrue(child.waitFor(50, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());
        // The file holds the text only if the writer was flushed before the process ended.
        assertEquals("final table", Files.readString(tables.toPath()));
    }
    
    private static final String[][] MISTAKES = {
        {"<league>\n<name>Bad</league>", "Error 201", "line 2"},
        {"<league><name/></league>", "Error 203", "empty elements"},
        {"<league><win-points>three</win-points></league>", "Error 301", "Could not parse number"},
        {"<league ranktype=\"point-based\"><division><name>D</name><team><name>A</name><rank>-1</rank></team>"
                + "<team><name>B</name><rank>5</rank></team></division></league>", "Error 501", "non-negative rank"},
    };
    
    @Test(timeout = 60000)
    public void mistakesShowTheirErrorAndLeaveTheWindowUsable() throws Exception
    {
        MainFrame frame = new MainFrame();
        for(String[] mistake : MISTAKES)
        {
            File input = tmp.newFile();
            Files.write(input.toPath(), mistake[0].getBytes("UTF-8"));
            Dialogs.click(frame.loadLeague);
            Dialogs.choose(input);
            // This rank error is shown only after the log and tables dialogs have been answered,
            // so those are answered first.
            if(mistake[1].equals("Error 501"))
            {
                Dialogs.choose(tmp.newFile());
                Dialogs.choose(tmp.newFile());
            }
            String message = Dialogs.message();
            assertTrue(message, message.startsWith(mistake[1]) && message.contains(mistake[2]));
            if(mistake[1].equals("Error 501"))
            {
                // A second message box follows this error and must be closed too.
                Dialogs.message();
            }
            Dialogs.settle();
            assertTrue(frame.loadLeague.isEnabled() && frame.loadCup.isEnabled() && frame.exit.isEnabled());
        }
        
        // A match log that can't be created shows 101 and gives the buttons back.
        Dialogs.click(frame.loadLeague);
        Dialogs.choose(new File("examples/league.xml"));
        // The folder does not exist, so the log file cannot be created.
        Dialogs.choose(new File(tmp.getRoot(), "missing/log.txt"));
        assertTrue(Dialogs.message().startsWith("Error 101"));
        Dialogs.settle();
        assertTrue(frame.loadLeague.isEnabled() && frame.loadCup.isEnabled() && frame.exit.isEnabled());
        
        // A cancelled input dialog ends the run before anything is read.
        Dialogs.click(frame.loadCup);
        // Cancels the input dialog.
        Dialogs.choose(null);
        Dialogs.settle();
        assertTrue(frame.loadLeague.isEnabled() && frame.loadCup.isEnabled() && frame.exit.isEnabled());
    }
}
