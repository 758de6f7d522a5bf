/*
 * Builds the main window, with a result-probabilities checkbox in the top panel and League, Cup
 * and Exit buttons in the centre panel. One listener works out which button fired. League and Cup
 * create an NSFootySim bound to this frame, build the two file choosers that run will use and then
 * start the run. Exit closes NSFootySim's open writers and ends the process. NSFootySim reads and
 * toggles the public choosers, buttons and checkbox during a run.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainFrame extends JFrame
{
    private JPanel optionPanel;
    private JPanel buttonPanel;
    
    public JButton loadLeague;
    public JButton loadCup;
    public JButton exit;
    /**
     * Disabled below, so the user cannot check it. isSelected, which is passed to Parser, stays
     * false unless code selects the box.
     */
    public JCheckBox showProb;
    
    /**
     * The input chooser, rebuilt on each League or Cup press.
     */
    public JFileChooser jFileChooser1;
    /**
     * The output chooser, which NSFootySim reuses for every save dialog in a run.
     */
    public JFileChooser jFileChooser2;
    
    /**
     * Lets the inner listener hand this window to NSFootySim.
     */
    public MainFrame frame = this;
    
    public MainFrame()
    {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("NSFS 2.0.7");
        setLayout(new BorderLayout());
       
        /* get a content pane and add the panels to it.
        */
        
        JPanel contentPane = (JPanel)getContentPane();
        optionPanel = new JPanel();
        buttonPanel = new JPanel();
        contentPane.add(buttonPanel, BorderLayout.CENTER);
        contentPane.add(optionPanel, BorderLayout.NORTH);
        
        // create buttons and register listeners
        
        loadLeague = new JButton("League");
        loadCup = new JButton("Cup");
        exit = new JButton("Exit");
        // One listener serves all three buttons and tells them apart by event source.
        ButtonListener bl = new ButtonListener();
        loadLeague.addActionListener(bl);
        loadCup.addActionListener(bl);
        exit.addActionListener(bl);
        
        // Glue goes before each button and none after Exit, so the spare width is split ahead of
        // the buttons and Exit sits at the right edge.
        BoxLayout buttonPanelLayout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(loadLeague);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(loadCup);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(exit);
        
        showProb = new JCheckBox("Show result probabilities");
        showProb.setEnabled(false);
        showProb.setToolTipText("This feature is under construction and is currently disabled.");
        optionPanel.add(showProb);
        
        /* set size to best size for components contained within,
         * then set visibility to true (i.e., allow it to be seen)
         */
        
        pack();
        // pack sets the window to its components' preferred size first, so NSFootySim reads a real
        // size when it centres the window.
        setVisible(true);
    }
    
    private class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource() == loadLeague)
            {
                // league button was clicked
                NSFootySim scorinator = new NSFootySim(frame);
                // The NSFootySim is built first because its constructor reads formula.cfg and sets
                // defaultDirectory, the folder these choosers open in. Each press gets fresh
                // choosers.
                jFileChooser1 = new JFileChooser(NSFootySim.defaultDirectory);
                jFileChooser1.setDialogTitle("Load team list");
                jFileChooser1.setDialogType(JFileChooser.OPEN_DIALOG);
                jFileChooser2 = new JFileChooser(NSFootySim.defaultDirectory);
                jFileChooser2.setDialogTitle("Save match results to...");
                jFileChooser2.setDialogType(JFileChooser.SAVE_DIALOG);
                // Runs on the event thread, so the window does not respond while the simulation
                // itself runs.
                scorinator.initializeLeague(frame);
            }
            else if(e.getSource() == loadCup)
            {
                // cup button was clicked
                NSFootySim scorinator = new NSFootySim(frame);
                jFileChooser1 = new JFileChooser(NSFootySim.defaultDirectory);
                jFileChooser1.setDialogTitle("Load team list");
                jFileChooser1.setDialogType(JFileChooser.OPEN_DIALOG);
                jFileChooser2 = new JFileChooser(NSFootySim.defaultDirectory);
                jFileChooser2.setDialogTitle("Save match results to...");
                jFileChooser2.setDialogType(JFileChooser.SAVE_DIALOG);
                // Same setup as the League branch; only this final call differs.
                scorinator.initializeCup(frame);
            }
            else if(e.getSource() == exit)
            {
                // exit button was clicked
                try
                {
                    // Each writer is closed only if a run has opened it. Closing one that a run
                    // has already closed has no effect.
                    if(NSFootySim.out != null)
                    {
                        NSFootySim.out.close();
                    }
                    if(NSFootySim.out2 != null)
                    {
                        NSFootySim.out2.close();
                    }
                    System.exit(0);
                }
                catch(Exception ex)
                {
                    // Code 401 shows the generic unknown-error text, and exit status 1 marks the
                    // failure.
                    NSFootySim.showError(ex, 401, -1);
                    System.exit(1);
                }
            }
        }
    }
}
