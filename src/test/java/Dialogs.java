import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's modal dialogs from the test thread: each file dialog and message box that a
 * button opens is answered here, so no test waits on a person.
 */
public class Dialogs
{
    /** Clicks the button on the event thread and returns at once, so its dialogs can be driven. */
    public static void click(AbstractButton button)
    {
        SwingUtilities.invokeLater(button::doClick);
    }
    
    /** Answers the next file dialog with the file, or cancels it when the file is null. */
    public static void choose(File file) throws Exception
    {
        JFileChooser chooser = await(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            if(file == null)
            {
                chooser.cancelSelection();
            }
            else
            {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }
    
    /** Closes the next message box and returns its text. */
    public static String message() throws Exception
    {
        JOptionPane pane = await(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return String.valueOf(pane.getMessage());
    }
    
    /** Returns once the event thread has finished the button's run. */
    public static void settle() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {});
    }
    
    private static <T extends Component> T await(Class<T> type) throws InterruptedException
    {
        while(true)
        {
            for(Window w : Window.getWindows())
            {
                T found = w instanceof JDialog && w.isShowing() ? find(w, type) : null;
                if(found != null)
                {
                    return found;
                }
            }
            Thread.sleep(20);
        }
    }
    
    private static <T extends Component> T find(Container parent, Class<T> type)
    {
        for(Component c : parent.getComponents())
        {
            if(type.isInstance(c))
            {
                return type.cast(c);
            }
            if(c instanceof Container)
            {
                T found = find((Container) c, type);
                if(found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
