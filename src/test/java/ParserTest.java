import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.tree.TreeModel;

import org.junit.Test;

public class ParserTest
{
    /** Every child found by index is found again at that index, down the whole tree. */
    private static int walk(TreeModel model, Object parent)
    {
        int nodes = 1;
        for(int i = 0; i < model.getChildCount(parent); i++)
        {
            Object child = model.getChild(parent, i);
            assertEquals(i, model.getIndexOfChild(parent, child));
            nodes += walk(model, child);
        }
        return nodes;
    }
    
    @Test
    public void treeModelShowsAndNavigatesTheParsedLeague()
    {
        Parser parser = new Parser(false);
        assertNotNull(parser.parse("examples/league.xml"));
        TreeModel model = parser.new DomToTreeModelAdapter();
        // document, league, its name and season-id, 2 divisions, their names, 11 teams with name, rank and style
        assertEquals(1 + 1 + 2 + 2 + 2 + 11 * 4, walk(model, model.getRoot()));
        
        Object league = model.getChild(model.getRoot(), 0);
        assertEquals("Element: league <win-points>3</win-points>", league.toString());
        Object division = model.getChild(league, 2);
        assertEquals("Element: division <matches>2</matches>", division.toString());
        assertEquals("Element: name Premier Division", model.getChild(division, 0).toString());
        Object team = model.getChild(division, 1);
        assertEquals("Element: team", team.toString().trim());
        assertEquals("Element: rank 1", model.getChild(team, 1).toString());
    }
}
