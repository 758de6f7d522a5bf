/*
 * Drives a run from the main window. It reads the formula settings from formula.cfg into static
 * fields. Then, for a league or a cup, it asks for an input file, hands it to Parser, opens the
 * output files and runs the simulation. The static writer out is the match log that Cup.generate
 * prints to, and it is later reused to write resume.xml, while out2 receives the final tables. The
 * MainFrame-taking constructor must run before the file choosers are built, since it sets
 * defaultDirectory, and showError turns numbered error codes into a dialog.
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class NSFootySim
{
    boolean packFrame = false;
    String season;
    int leagueType;
    int cupType;
    int winningTeam;
    int finalMatchday = -1;
    int previousMatchday = -1;
    double[] matchResult;
    public static double maxRankPoints;
    Number winPoints;
    Number drawPoints;
    Number lossPoints;
    boolean allowDraws;
    boolean isCup;
    String competition;
    String fileName;
    String fileName2;
    Team[] team;
    /**
     * Set by the MainFrame-taking constructor and used as the parent of showError's dialog.
     */
    public static MainFrame frame;
    
    // <editor-fold defaultstate="collapsed" desc="formulas">
    // formulas
    public static int baseAttacksSequentialSuperior;
    public static int baseAttacksSequentialInferior;
    public static int baseAttacksPointBasedSuperior;
    public static int baseAttacksPointBasedInferior;
    public static double attackCoeffSequentialSuperior;
    public static double attackCoeffSequentialInferior;
    public static double attackCoeffPointBasedSuperior;
    public static double attackCoeffPointBasedInferior;
    public static double baseAttackSuccessThresholdSequential;
    public static double homeBonusSequential;
    public static double attackSuccessCoeffSequential;
    public static double autoSuccessThresholdSequential;
    public static double autoFailureThresholdSequential;
    public static double baseAttackCoeffPointBased;
    public static double homeBonusPointBased;
    public static double baseAttackSuccessThresholdPointBased;
    public static double rankDiffModifierCoeffPointBased;
    public static double rankScalarPointBased;
    public static double rankCoeffPointBased;
    public static double basePenAttackSuccessThresholdSequential;
    public static double basePenAttackSuccessThresholdPointBased;
    public static double styleOffset;
    public static double styleScalar;
    public static double styleCoeff;
    // </editor-fold>
    
    public static String defaultDirectory;
    private static Scanner scan;
    
    private League league;
    /**
     * The shared match-log writer. initializeCup and initializeLeague open it, Cup.generate reads
     * it, saveResumeFile replaces it, and the Exit button closes it if it is still set.
     */
    public static PrintWriter out;
    /**
     * Opened only in initializeLeague, once a table file is chosen, and closed there after the
     * season.
     */
    public static PrintWriter out2; // for final statistics
    
    /**
     * The platform line separator, used to build showError's multi-line message.
     */
    public static String newline = System.getProperty("line.separator");
    private boolean unicode;
    
    /** Creates a new instance of NSFootySim */
    public NSFootySim()
    {
        // Each constructor resets the shared maxRankPoints to -1.
        maxRankPoints = -1;
        // This local shadows the static frame field, which stays unset here. MainFrame's own
        // constructor has already packed and shown the window, so the code below only moves it.
        MainFrame frame = new MainFrame();
        // Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        // Clamps the size to the screen so the centring offsets never go negative. A 400 by 100
        // window on a 1920 by 1080 screen is placed at (760, 490).
        if(frameSize.height > screenSize.height)
        {
            frameSize.height = screenSize.height;
        }
        if(frameSize.width > screenSize.width)
        {
            frameSize.width = screenSize.width;
        }
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
    }
    
    public NSFootySim(MainFrame callingFrame)
    {
        maxRankPoints = -1;
        // Stores the calling window for showError, then loads formula.cfg. MainFrame builds its
        // choosers only after this returns, so they see the defaultDirectory just read.
        frame = callingFrame;
        getFormulae();
    }    
    
    public static void main(String[] args)
    {
        // Only builds and centres the window; all later work starts from its button listener.
        new NSFootySim();
    }
    
    /**
     * Asks for a cup input file and an output file, then generates the cup into that file.
     * Cancelling either dialog ends the run with nothing written.
     */
    public void initializeCup(MainFrame frame)
    {
        try
        {
            // select input file
            frame.jFileChooser1.setDialogTitle("Select input file");
            
            if(frame.jFileChooser1.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
            {
                return;
            }
            
            Parser parser = new Parser(frame.showProb.isSelected());
            // A null result stops the run before any output file is created.
            Cup cup = parser.parseCup(frame.jFileChooser1.getSelectedFile().getPath());
            if(cup == null)
            {
                return;
            }
            
            // set output file
            frame.jFileChooser2.setDialogTitle("Save match results to...");
            
            if(frame.jFileChooser2.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
            {
                return;
            }
            
            // define output stream
            try
            {
                // Autoflush is on, so each println reaches the file at once. Cup.generate reads
                // this static field, so it must be set before generate runs.
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(frame.jFileChooser2.getSelectedFile().getPath()), Charset.forName("UTF-8"))), true);
            }
            catch(java.io.FileNotFoundException e)
            {
                // FileOutputStream raises this when the chosen path cannot be opened for writing,
                // such as a folder; it is reported as code 101.
                showError(e, 101, -1);
                return;
            }
            cup.generate();
            // Closing flushes and releases the file. out stays assigned to the closed writer until
            // the next run replaces it.
            out.close();
            JOptionPane.showMessageDialog(frame, "Generation complete.");
        }
        catch(NumberFormatException e)
        {
            // Any NumberFormatException from parsing or generation is shown as code 301 with no
            // input line; other exceptions pass to the caller.
            showError(e, 301, -1);
        }
    }
    
    /**
     * Asks for an input file, a match log file and a final tables file, then runs the league's
     * seasons and writes resume.xml.
     */
    public void initializeLeague(MainFrame frame)
    {
        try
        {
            // select input file
            frame.jFileChooser1.setDialogTitle("Select input file");
            
            // Unlike initializeCup, a cancelled input dialog still passes through the finally
            // block, which re-enables the buttons.
            if(frame.jFileChooser1.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
            {
                Parser parser = new Parser(frame.showProb.isSelected());
                league = parser.parse(frame.jFileChooser1.getSelectedFile().getPath());
                if(league == null)
                {
                    return;
                }
                
                // set match log output file
                frame.jFileChooser2.setDialogTitle("Save match results to...");
                // Cancelling this dialog does not end the run; the table dialog below still
                // appears, and the season's match log goes to a writer that discards it.
                out = new PrintWriter(Writer.nullWriter());
                if(frame.jFileChooser2.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
                {
                    // The buttons go off only once a log file is chosen. They stay off through the
                    // table dialog and the season, until finally turns them back on.
                    frame.loadLeague.setEnabled(false);
                    frame.loadCup.setEnabled(false);
                    frame.exit.setEnabled(false);
                    try
                    {
                        // Replaces the discarding writer set above. Autoflush is on, so log lines
                        // reach the file as they are printed.
                        out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(frame.jFileChooser2.getSelectedFile().getPath()), Charset.forName("UTF-8"))), true);
                    }
                    catch(java.io.FileNotFoundException e)
                    {
                        // This return still runs finally, so the buttons come back on.
                        showError(e, 101, -1);
                        return;
                    }
                }
                
                // set stat output file
                frame.jFileChooser2.setDialogTitle("Save final league tables to...");
                // The season is simulated, and resume.xml written, only when a table file is
                // chosen; cancelling ends the run here.
                if(frame.jFileChooser2.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
                {
                    try
                    {
                        // A separate writer from out, so the match log and the final tables go to
                        // two files. It uses UTF-8 and autoflush, as out does.
                        out2 = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(frame.jFileChooser2.getSelectedFile().getPath()), Charset.forName("UTF-8"))), true);
                    }
                    catch(java.io.FileNotFoundException e)
                    {
                        showError(e, 101, -1);
                        return;
                    }
                    // Both writers are set before this call, and out2 is closed only after it
                    // returns.
                    league.startSeason();
                    out2.close();
                    // Must come after startSeason. saveResumeFile reads each division's Season,
                    // which is null until that division's season has started, and it closes the
                    // match log before reusing out.
                    saveResumeFile();
                    JOptionPane.showMessageDialog(frame, "Generation complete.");
                }
            }
        }
        catch(NumberFormatException e)
        {
            // Any NumberFormatException raised within the outer try, parsing included, is reported
            // as code 301 without an input line.
            showError(e, 301, -1);
        }
        finally
        {
            // Reached after a normal run, when a dialog is cancelled and after an error.
            frame.loadLeague.setEnabled(true);
            frame.loadCup.setEnabled(true);
            frame.exit.setEnabled(true);
        }
    }
    
    /**
     * Writes resume.xml with the league's settings, every division's options and team tallies, and
     * the unplayed fixtures of any division whose season is not complete. It needs league set and
     * every division's season started.
     */
    public void saveResumeFile()
    {
        try
        {
            // The match log is closed before out is replaced. Autoflush is off here, so the close
            // at the end is what writes the buffered text.
            out.close();
            // The relative path puts resume.xml in the working directory, overwriting any earlier
            // one. UTF-8 matches the declaration printed next, and a file that cannot be created
            // is reported as code 103.
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream("resume.xml"), Charset.forName("UTF-8"))));
            out.println("<?xml version='1.0' encoding='utf-8'?>");
            // The sequential rank type writes only ranktype. Any other value is written as
            // point-based with the current maximum, so rank type 2 with 35.0 gives
            // ranktype="point-based" maxpoints="35.0".
            out.println("<league ranktype=" + (League.getRankType() == League.SEQUENTIAL ? "\"sequential\"" : "\"point-based\" maxpoints=\"" + League.getMaxRankPoints() + "\"") + ">");
            out.println("\t<name>" + xmlText(league.getName()) + "</name>");
            out.println("\t<season-id>" + xmlText(league.getSeasonID()) + "</season-id>");
            // getPointValues returns {win, draw, loss}, so indexes 0, 1 and 2 give the three
            // values. Each call builds a fresh array.
            out.println("\t<win-points>" + League.getPointValues()[0] + "</win-points>");
            out.println("\t<draw-points>" + League.getPointValues()[1] + "</draw-points>");
            out.println("\t<loss-points>" + League.getPointValues()[2] + "</loss-points>");
            out.println();
            for(int i = 0; i < league.numDivisions(); i++)
            {
                Division d = league.getDivision(i);
                out.println("\t<division>");
                out.println("\t\t<name>" + xmlText(d.getName()) + "</name>");
                // getSeason is null until startSeason has run for this division.
                if(d.getSeason().seasonCompleted())
                {
                    // don't print fixtures because the season has completed.
                }
                else
                {
                    out.println("\t\t<fixtures>");
                    // Indexed as [matchday][match][0 home, 1 away]. Each matchday becomes one
                    // matchday element holding its matches in order.
                    int[][][] fixtures = d.getSeason().convertToCustomFixtures();
                    for(int k = 0; k < fixtures.length; k++)
                    {
                        out.println("\t\t\t<matchday>");
                        for(int l = 0; l < fixtures[k].length; l++)
                        {
                            out.println("\t\t\t\t<match hometeam=\"" + fixtures[k][l][0] + "\" awayteam=\"" + fixtures[k][l][1] + "\"/>");
                        }
                        out.println("\t\t\t</matchday>");
                    }
                    out.println("\t\t</fixtures>");
                }
                // Booleans print as the words true or false.
                out.println("\t\t<draws>" + d.getDraws() + "</draws>");
                out.println("\t\t<neutral>" + d.getNeutral() + "</neutral>");
                // The fixtures above already name the teams, so shuffling them again on resume
                // would change who meets whom.
                out.println("\t\t<randomize>" + (d.getRandomize() && d.getSeason().seasonCompleted()) + "</randomize>");
                // getTeams copies the team list into a new array on every call, so each loop step
                // copies it twice. Teams are written in the order they were added.
                for(int j = 0; j < d.getTeams().length; j++)
                {
                    Team t = d.getTeams()[j];
                    out.println("\t\t<team>");
                    out.println("\t\t\t<name>" + t.getXMLName() + "</name>");
                    // Rank, style and the five tallies are written as Team returns them, with no
                    // escaping.
                    out.println("\t\t\t<rank>" + t.getRank() + "</rank>");
                    out.println("\t\t\t<style>" + t.getStyle() + "</style>");
                    out.println("\t\t\t<w>" + t.getWins() + "</w>");
                    out.println("\t\t\t<d>" + t.getDraws() + "</d>");
                    out.println("\t\t\t<l>" + t.getLosses() + "</l>");
                    out.println("\t\t\t<gf>" + t.getGoalsFor() + "</gf>");
                    out.println("\t\t\t<ga>" + t.getGoalsAgainst() + "</ga>");
                    out.println("\t\t</team>");
                }
                out.println("\t</division>");
            }
            out.println("</league>");
            out.close();
        }
        catch(FileNotFoundException e)
        {
            // Only opening the file can raise this. PrintWriter does not throw on later write
            // errors.
            showError(e, 103, -1);
        }
    }
    
    /**
     * A name read from the input file, escaped to be written back as XML text; a missing one
     * is written as "null".
     */
    private static String xmlText(String text)
    {
        // & is replaced first so the & inside the inserted &lt; is not escaped again; "A&B<C"
        // becomes "A&amp;B&lt;C".
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;");
    }
    
    /**
     * Loads formula.cfg by position: the default directory on the first line, then the 24 formula
     * values.
     */
    public void getFormulae()
    {
        try
        {
            // Read from the working directory. If the file is missing, the error is shown and
            // every formula field keeps its earlier value, which is zero on the first load.
            scan = new Scanner(new File("formula.cfg"));
        }
        catch(FileNotFoundException e)
        {
            showError(e, 101, -1);
            return;
        }
        
        try
        {
            // The first 17 characters of the line are a label and are dropped. A shorter line
            // throws here and leaves defaultDirectory as it was, but that line is still consumed.
            defaultDirectory = scan.nextLine().substring(17);
        }
        catch(StringIndexOutOfBoundsException e)
        {
        }

        // <editor-fold defaultstate="collapsed" desc="formulas">
        // base formulas
        baseAttacksSequentialSuperior = (int) Double.parseDouble(scan.nextLine().substring(30));
        // Each following line must appear in exactly this order, and each substring offset skips
        // that line's fixed-width label. The four attack counts are parsed as doubles and cast, so
        // 12.9 becomes 12.
        baseAttacksSequentialInferior = (int) Double.parseDouble(scan.nextLine().substring(30));
        baseAttacksPointBasedSuperior = (int) Double.parseDouble(scan.nextLine().substring(30));
        baseAttacksPointBasedInferior = (int) Double.parseDouble(scan.nextLine().substring(30));
        attackCoeffSequentialSuperior = Double.parseDouble(scan.nextLine().substring(30));
        attackCoeffSequentialInferior = Double.parseDouble(scan.nextLine().substring(30));
        attackCoeffPointBasedSuperior = Double.parseDouble(scan.nextLine().substring(30));
        attackCoeffPointBasedInferior = Double.parseDouble(scan.nextLine().substring(30));
        // A bad number, a too-short line or a missing line throws out of this method. Fields read
        // before it keep their new values.
        baseAttackSuccessThresholdSequential = Double.parseDouble(scan.nextLine().substring(37));
        basePenAttackSuccessThresholdSequential = Double.parseDouble(scan.nextLine().substring(40));
        homeBonusSequential = Double.parseDouble(scan.nextLine().substring(20));
        attackSuccessCoeffSequential = Double.parseDouble(scan.nextLine().substring(29));
        autoSuccessThresholdSequential = Double.parseDouble(scan.nextLine().substring(31));
        autoFailureThresholdSequential = Double.parseDouble(scan.nextLine().substring(31));
        baseAttackCoeffPointBased = Double.parseDouble(scan.nextLine().substring(26));
        homeBonusPointBased = Double.parseDouble(scan.nextLine().substring(20));
        baseAttackSuccessThresholdPointBased = Double.parseDouble(scan.nextLine().substring(37));
        basePenAttackSuccessThresholdPointBased = Double.parseDouble(scan.nextLine().substring(40));
        rankDiffModifierCoeffPointBased = Double.parseDouble(scan.nextLine().substring(32));
        rankScalarPointBased = Double.parseDouble(scan.nextLine().substring(21));
        rankCoeffPointBased = Double.parseDouble(scan.nextLine().substring(20));
        styleOffset = Double.parseDouble(scan.nextLine().substring(12));
        styleScalar = Double.parseDouble(scan.nextLine().substring(12));
        styleCoeff = Double.parseDouble(scan.nextLine().substring(11));
        // </editor-fold>
        scan.close();
    }
    
    /**
     * Shows a modal message built from the error code, an optional input line and the top of t's
     * stack trace. It returns normally, so each caller decides whether to stop.
     */
    public static void showError(Throwable t, int errNum, int lineNum)
    {
        StackTraceElement[] ste = t.getStackTrace();
        String output = "Error ";
        // <editor-fold defaultstate="collapsed" desc="error list">
        switch(errNum)
        {
            case 101:
                output += "101:  File not found.";
                break;
            case 102:
                output += "102:  Unknown I/O error.";
                break;
            case 103:
                output += "103:  Could not write to file.";
                break;
            case 201:
                output += "201:  XML parsing error.  Check to be sure any instances of \"&\" in the input file have been replaced with \"&amp;\".";
                break;
            case 202:
                output += "202:  Could not initialize XML parser.";
                break;
            case 203:
                output += "203:  XML parsing error.  Check to be sure there are no empty elements in the input file.";
                break;
            case 204:
                output += "204:  Unknown XML parsing error.";
                break;
            case 301:
                output += "301:  Could not parse number.";
                break;
            case 501:
                output += "501:  When using point-based rankings, all teams must have a non-negative rank.";
                break;
            // Any code not listed above, 401 included, is reported with the 401 text.
            default:
                output += "401:  Unknown error.";
                break;
        }
        // </editor-fold>
        int i = 0;
        // Only a positive line number is shown, which is why callers pass -1 when the error has no
        // input line.
        if(lineNum > 0)
        {
            output += newline + "Error occurred at or before line " + lineNum + " in the input file.";
        }
        output += newline + newline + "Debugging information:";
        // Only the first eight frames are added, so a 20-frame trace shows frames 0 to 7. The
        // counter still runs over every frame.
        for(StackTraceElement s : ste)
        {
            if(i < 8)
            {
                output += newline + s.toString();
            }
            i++;
        }
        // The dialog is modal, so the caller resumes only after the user closes it.
        JOptionPane.showMessageDialog(frame, output);
    }
}
