import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

// Parser.java -- Parse XML file

public class Parser
{ public static Document document;										// work from this document
  /**
   * When true, AdapterNode shows only elements listed in treeElementNames, and each label carries
   * the first line of that node's text.
   */
  public boolean compress = true;												// set to false for verbose display of TreeModel
  
  private boolean showProb;																// show probability of result
  
  private League league;
  private Cup cup;
  
  public Parser(boolean sp) {showProb = sp;}							// constructor

  // keep the parser from resolving external entities and DTDs
  private static void disableExternalEntities(DocumentBuilderFactory factory) throws ParserConfigurationException
  { factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    factory.setExpandEntityReferences(false);
  }

  /**
   * Reads a league file into a new League and returns it. Returns null if the root element is not
   * "league" or if a parse, I/O or null-pointer error is caught; each error goes to
   * NSFootySim.showError with its own code. An element with no text, such as <name/>, has no first
   * child, so reading its value throws the NullPointerException reported as 203.
   */
  public League parse (String filename)
  { DocumentBuilderFactory factory			// get a factory
       =  DocumentBuilderFactory.newInstance();
    try
    { disableExternalEntities(factory);
      DocumentBuilder builder							// use it to get a DOM parser
          = factory.newDocumentBuilder();
      document = builder.parse
          (new File(filename));						// parse and return document
      
      
      // First, extracting the main details of all teams in league
      
      Element root = document.getDocumentElement();				// obtain root of document
      
      root.normalize();																						// merge adjacent text nodes
      
      if (root.getNodeName().equals("league")) {
      	league = new League(showProb);
      	Cup.setRankType(-1);														// an earlier cup's rank type must not apply here
      	
      	// A missing attribute reads as "", so neither branch runs and the rank type stays
      	// sequential, the default that new League sets.
      	if (root.getAttribute("ranktype").equals("sequential")) {
      		League.setRankType(League.SEQUENTIAL);
      	} else if (root.getAttribute("ranktype").equals("point-based")) {
      		League.setRankType(League.POINT_BASED);
      	}
      	
      	// maxpoints is read only for point-based ranking; otherwise the attribute is ignored.
      	if (League.getRankType() == League.POINT_BASED) {
        	if (root.hasAttribute("maxpoints")) {
        		League.setMaxRankPoints(Double.parseDouble(root.getAttribute("maxpoints")));
        	}
        }
      	
      	// Child nodes include whitespace text between elements; any name not matched here is
      	// skipped.
      	for (int i = 0; i < root.getChildNodes().getLength(); i++) {
      		if(root.getChildNodes().item(i).getNodeName().equals("name")) {
      			league.setName(root.getChildNodes().item(i).getFirstChild().getNodeValue()); continue;}
      		if(root.getChildNodes().item(i).getNodeName().equals("season-id")) {
      			league.setSeasonID(root.getChildNodes().item(i).getFirstChild().getNodeValue()); continue;}
      		if(root.getChildNodes().item(i).getNodeName().equals("win-points")) {
      			// The point values are static setters, so they apply to every League, not only
      			// this one.
      			League.setWinPoints(Integer.parseInt(root.getChildNodes().item(i).getFirstChild().getNodeValue())); continue;}
      		if(root.getChildNodes().item(i).getNodeName().equals("draw-points")) {
      			League.setDrawPoints(Integer.parseInt(root.getChildNodes().item(i).getFirstChild().getNodeValue())); continue;}
      		if(root.getChildNodes().item(i).getNodeName().equals("loss-points")) {
      			League.setLossPoints(Integer.parseInt(root.getChildNodes().item(i).getFirstChild().getNodeValue())); continue;}
      		if (root.getChildNodes().item(i).getNodeName().equals("division")) {
      			Element thisDivision = (Element) root.getChildNodes().item(i);
      			Division d = new Division(league);
      			
      			for(int j = 0; j < thisDivision.getChildNodes().getLength(); j++) {
      				if(thisDivision.getChildNodes().item(j).getNodeName().equals("name")) {
      					d.setName(thisDivision.getChildNodes().item(j).getFirstChild().getNodeValue()); continue;}
      				if(thisDivision.getChildNodes().item(j).getNodeName().equals("matches")) {
      					d.setMatches(Integer.parseInt(thisDivision.getChildNodes().item(j).getFirstChild().getNodeValue())); continue;}
      				if(thisDivision.getChildNodes().item(j).getNodeName().equals("gento")) {
      					d.setFinalMatchday(Integer.parseInt(thisDivision.getChildNodes().item(j).getFirstChild().getNodeValue())); continue;}
      				if(thisDivision.getChildNodes().item(j).getNodeName().equals("draws")) {
      					// Boolean.parseBoolean gives true only for "true", in any case; any other
      					// text gives false.
      					d.setDraws(Boolean.parseBoolean(thisDivision.getChildNodes().item(j).getFirstChild().getNodeValue())); continue;}
      				if(thisDivision.getChildNodes().item(j).getNodeName().equals("neutral")) {
      					d.setNeutral(Boolean.parseBoolean(thisDivision.getChildNodes().item(j).getFirstChild().getNodeValue())); continue;}
      				if(thisDivision.getChildNodes().item(j).getNodeName().equals("randomize")) {
      					d.setRandomize(Boolean.parseBoolean(thisDivision.getChildNodes().item(j).getFirstChild().getNodeValue())); continue;}
      				if(thisDivision.getChildNodes().item(j).getNodeName().equals("fixtures")) {
      					// Each <matchday> becomes one Matchday appended to the list in document
      					// order; other children of <fixtures> are ignored.
      					CustomFixtureList cfl = d.createCustomFixtureList();
      					for(int k = 0; k < thisDivision.getChildNodes().item(j).getChildNodes().getLength(); k++) {
      						if(thisDivision.getChildNodes().item(j).getChildNodes().item(k).getNodeName().equals("matchday")) {
      							Matchday m = new Matchday();
      							Node n = thisDivision.getChildNodes().item(j).getChildNodes().item(k).getFirstChild();
      							// Walks siblings from the first child to the last. An empty
      							// matchday has a null first and last child, so the null check ends
      							// the loop at once and an empty Matchday is still added.
      							while(true) {
      								if (n instanceof Element && n.getNodeName().equals("match")) {
      									// The file numbers teams from 1; subtracting 1 makes a
      									// 0-based index, so hometeam="3" becomes 2. A missing or
      									// non-numeric attribute throws NumberFormatException,
      									// which none of the handlers below catch.
      									m.add(new CustomFixture(
      											Integer.parseInt(((Element)n).getAttribute("hometeam"))-1,
      											Integer.parseInt(((Element)n).getAttribute("awayteam"))-1));
      								}
      								if (n == thisDivision.getChildNodes().item(j).getChildNodes().item(k).getLastChild())
      									break;
      								n = n.getNextSibling();
      							}
      							cfl.add(m);
      						}
      					}
      					continue;
      				}
      				if(thisDivision.getChildNodes().item(j).getNodeName().equals("team"))	{
      					Element thisTeam = (Element)thisDivision.getChildNodes().item(j);
      					Team t = new Team();
      					
      					for (int k = 0; k < thisTeam.getChildNodes().getLength(); k++) {
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("name")) {
      							t.setName(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue()); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("rank")) {
      							t.setRank(Double.parseDouble(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("style")) {
      							t.setStyle(Double.parseDouble(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("w")) {
      							t.setWins(Integer.parseInt(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("d")) {
      							t.setDraws(Integer.parseInt(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("l")) {
      							t.setLosses(Integer.parseInt(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("gf")) {
      							t.setGoalsFor(Integer.parseInt(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("ga")) {
      							t.setGoalsAgainst(Integer.parseInt(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("points")) {
      							t.setPoints(Integer.parseInt(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      					}
      					
      					// Teams are added in the order their <team> elements appear in the
      					// division.
      					d.addTeam(t);
      				}
      			}
      			
      			league.addDivision(d);
      		}
      	}
      	
      	return league;
      } else {
      	System.out.println("This is not a valid input file.");
      	return null;
      }
      
    } catch (SAXParseException spe)					// various error messages
    { NSFootySim.showError(spe, 201, spe.getLineNumber());
    } catch (SAXException sxe) 
    { NSFootySim.showError(sxe, 204, -1);
    } catch (ParserConfigurationException pce)
    { NSFootySim.showError(pce, 202, -1);
    } catch (IOException ioe)
    { NSFootySim.showError(ioe, 102, -1);
    } catch (java.lang.NullPointerException npe)
    { NSFootySim.showError(npe, 203, -1);
    }
    // Reached only after one of the handlers above has reported an error.
    return null;
  }

  /**
   * Reads a cup file into a new Cup, following the same rules as parse. A NullPointerException
   * from an empty element is not caught here and reaches the caller.
   */
  public Cup parseCup (String filename)
  { DocumentBuilderFactory factory			// get a factory
       =  DocumentBuilderFactory.newInstance();
    try
    { disableExternalEntities(factory);
      DocumentBuilder builder							// use it to get a DOM parser
          = factory.newDocumentBuilder();
      document = builder.parse
          (new File(filename));						// parse and return document
      
      
      // First, extracting the main details of all rounds in cup
      
      Element root = document.getDocumentElement();				// obtain root of document
      
      root.normalize();																						// merge adjacent text nodes
      
      if (root.getNodeName().equals("cup")) {
      	cup = new Cup(showProb);
      	League.setRankType(-1);													// an earlier league's rank type must not apply here
      	
      	if (root.getAttribute("ranktype").equals("sequential")) {
      		Cup.setRankType(Cup.SEQUENTIAL);
      	} else if (root.getAttribute("ranktype").equals("point-based")) {
      		Cup.setRankType(Cup.POINT_BASED);
      	}
      	
      	if (Cup.getRankType() == Cup.POINT_BASED) {
        	if (root.hasAttribute("maxpoints")) {
        		Cup.setMaxRankPoints(Double.parseDouble(root.getAttribute("maxpoints")));
        	}
        }
      	
      	for (int i = 0; i < root.getChildNodes().getLength(); i++) {
      		if(root.getChildNodes().item(i).getNodeName().equals("name")) {
      			cup.setName(root.getChildNodes().item(i).getFirstChild().getNodeValue()); continue;}
      		if(root.getChildNodes().item(i).getNodeName().equals("season-id")) {
      			cup.setSeasonID(root.getChildNodes().item(i).getFirstChild().getNodeValue()); continue;}
      		if (root.getChildNodes().item(i).getNodeName().equals("round")) {
      			Element thisRound = (Element) root.getChildNodes().item(i);
      			Round r = new Round(cup);
      			
      			for(int j = 0; j < thisRound.getChildNodes().getLength(); j++) {
      				if(thisRound.getChildNodes().item(j).getNodeName().equals("name")) {
      					r.setName(thisRound.getChildNodes().item(j).getFirstChild().getNodeValue()); continue;}
      				if(thisRound.getChildNodes().item(j).getNodeName().equals("matches")) {
      					r.setMatches(Integer.parseInt(thisRound.getChildNodes().item(j).getFirstChild().getNodeValue())); continue;}
      				// Any value other than never, once or unlimited leaves the round's replay
      				// policy unchanged.
      				if(thisRound.getChildNodes().item(j).getNodeName().equals("replay")) {
      					String s = thisRound.getChildNodes().item(j).getFirstChild().getNodeValue();
      					if(s.equals("never"))
      						r.setReplay(Round.REPLAY_NEVER);
      					else if(s.equals("once"))
      						r.setReplay(Round.REPLAY_ONCE);
      					else if(s.equals("unlimited"))
      						r.setReplay(Round.REPLAY_UNLIMITED);
      					continue;
      				}
      				if(thisRound.getChildNodes().item(j).getNodeName().equals("neutral")) {
      					r.setNeutral(Boolean.parseBoolean(thisRound.getChildNodes().item(j).getFirstChild().getNodeValue())); continue;}
      				if(thisRound.getChildNodes().item(j).getNodeName().equals("randomize")) {
      					r.setRandomize(Boolean.parseBoolean(thisRound.getChildNodes().item(j).getFirstChild().getNodeValue())); continue;}
      				if(thisRound.getChildNodes().item(j).getNodeName().equals("team"))	{
      					Element thisTeam = (Element)thisRound.getChildNodes().item(j);
      					Team t = new Team();
      					
      					// Cup teams take only name, rank and style; any record fields are ignored.
      					for (int k = 0; k < thisTeam.getChildNodes().getLength(); k++) {
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("name")) {
      							t.setName(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue()); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("rank")) {
      							t.setRank(Double.parseDouble(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      						if(thisTeam.getChildNodes().item(k).getNodeName().equals("style")) {
      							t.setStyle(Double.parseDouble(thisTeam.getChildNodes().item(k).getFirstChild().getNodeValue())); continue;}
      					}
      					
      					r.addTeam(t);
      				}
      			}
      			
      			cup.addRound(r);
      		}
      	}
      	
      	return cup;
      } else {
      	System.out.println("This is not a valid input file.");
      	return null;
      }
      
    } catch (SAXParseException spe)					// various error messages
    { NSFootySim.showError(spe, 201, spe.getLineNumber());
    } catch (SAXException sxe) 
    { NSFootySim.showError(sxe, 204, -1);
    } catch (ParserConfigurationException pce)
    { NSFootySim.showError(pce, 202, -1);
    } catch (IOException ioe)
    { NSFootySim.showError(ioe, 102, -1);
    }
    return null;
  }
  
  /** These methods/classes prepare the "document" object for use in display in a TreeView.
   */
  
  // convert between internal names for these fields and printable names.
  // they must start in 0 and be contiguous, and in the same order as the type codes.
  public static final String[] typeName = {  					// print strings for types
    "none", "Element", "Attr", "Text", "CDATA", "EntityRef", "Entity",
    "ProcInstr", "Comment", "Document", "DocType", "DocFragment", "Notation" };

  static final int ELEMENT_TYPE = 1;									// useful constant
  static final int ATTR_TYPE = 2;
  static final int TEXT_TYPE = 3;
  static final int CDATA_TYPE = 4;
  static final int ENTITYREF_TYPE = 5;
  static final int ENTITY_TYPE = 6;
  static final int PROCINSTR_TYPE = 7;
  static final int COMMENT_TYPE = 8;
  static final int DOCUMENT_TYPE = 9;
  static final int DOCTYPE_TYPE = 10;
  static final int DOCFRAG_TYPE = 11;
  static final int NOTATION_TYPE  = 12;

  // names of elements we want to see in the treemodel view.  other names will be compressed out.
  // this exists because displaying the entire data set is too bulky.
  static String[] treeElementNames = { "league", "name", "season-id", "division", "team", "rank", "style" };

  /**
   * Exact, case-sensitive match against treeElementNames.
   */
  boolean treeElement (String elementName)
  { for (int i=0; i<treeElementNames.length; i++) 
      if (elementName.equals(treeElementNames[i]))
        return true;
    return false;
  }


  // Nodes in the JTree and TreeModel are DOM nodes wrapped in AdapterNode objects.
  // These nodes are used by JTree through the TreeModel interface.
  public class AdapterNode 										// node adapter class; adds JTree functionality
  { org.w3c.dom.Node domNode; 								// w3c's DOM Node class 

    public AdapterNode (Node node)  					// constructor, data passed in here
    { domNode = node; }

    // override toString so that JTree controls display the data
    public String toString ()  								// the data here is what appears in JTree
    { // map type number to a name
      // DOM node type codes run from 1 to 12, which is why typeName has "none" at index 0.
      String s = typeName[domNode.getNodeType()];
      String nodeName = domNode.getNodeName();
      // DOM gives names such as "#text" and "#document" to nodes that have no tag name.
      if (! nodeName.startsWith("#"))   						// begins with "#" means same as type
        s += ": " + nodeName;
      if (compress)														// compress Element etc. fields
      { String t = this.content();				           
        t = t.trim();
        int x = t.indexOf("\n");
        if (x >= 0) t = t.substring(0, x);
        s += " " + t;
      }
      else
      { if (domNode.getNodeValue() != null)				// then there is value data
        {	if (s.startsWith("ProcInstr"))
 	        s += ", ";
          else
            s += ": ";
          // because the value is the rest, truncate at 1st newline (if any)
          String t = domNode.getNodeValue().trim();
          int x = t.indexOf("\n");
          if (x >= 0) t = t.substring(0, x);
          s += t;
        }
      }
      return s;
    }

    /**
     * Rebuilds the text under this node. Child elements named in treeElementNames are left out
     * because the tree shows them as nodes of their own. Other elements are written as bare tags
     * without attributes. CDATA is escaped and wrapped in <pre>.
     */
    public String content() 					// extract original nested document content
    { String s = "";
      NodeList nodeList = domNode.getChildNodes();
      for (int i = 0; i < nodeList.getLength(); i++)
      { Node node = nodeList.item(i);
        int type = node.getNodeType();
        AdapterNode adpNode = new AdapterNode(node);
        if (type == ELEMENT_TYPE)								// recurse
        { if (! treeElement(node.getNodeName()))
          { s += "<" + node.getNodeName() + ">";
            s += adpNode.content();
            s += "</" + node.getNodeName() + ">";
          }
        }
        else if (type == TEXT_TYPE)						// print its value
          s += node.getNodeValue();
        else if (type == ENTITYREF_TYPE)			// expand inner structure
          s += adpNode.content();
        else if (type == CDATA_TYPE)
        { StringBuffer sb = new StringBuffer(node.getNodeValue());
          // After an insert, j skips past the added text so it is not scanned again: "a<b" becomes
          // "a&lt;b", and the next check lands on 'b'.
          for (int j = 0; j < sb.length(); j++)
            if (sb.charAt(j) == '<')
            { sb.setCharAt(j,'&'); sb.insert(j+1,"lt;"); j += 3; }
            else if (sb.charAt(j) == '&')
            { sb.setCharAt(j,'&'); sb.insert(j+1,"amp;"); j += 4; }
          s += "<pre>" + sb + "\n</pre>";
        }
      }
      return s;
    }
    
    public int index(AdapterNode child) 
    { int count = childCount();
      for (int i=0; i<count; i++) 
      { AdapterNode n = this.child(i);
        if (child.domNode == n.domNode) return i;
      }
      return -1;
    }

    /**
     * With compress on, searchIndex counts only the elements childCount counts, so both must use
     * the same filter.
     */
    public AdapterNode child(int searchIndex) 
    { // Note: JTree index is zero-based.
      Node node = domNode.getChildNodes().item(searchIndex);
      if (compress)
      { int elementNodeIndex = 0;
        for (int i=0; i<domNode.getChildNodes().getLength(); i++) 
        { node = domNode.getChildNodes().item(i);
          if (node.getNodeType() == ELEMENT_TYPE &&
              treeElement(node.getNodeName()) &&
              elementNodeIndex++ == searchIndex) break;
        }
      }
      return new AdapterNode(node);
    }

    /**
     * Must agree with child(): the raw child count when not compressed, otherwise only the
     * elements named in treeElementNames.
     */
    public int childCount() 
    { if (! compress)
        return domNode.getChildNodes().getLength();
      int count = 0;
      for (int i=0; i<domNode.getChildNodes().getLength(); i++) 
      { Node node = domNode.getChildNodes().item(i);
        if (node.getNodeType() == ELEMENT_TYPE &&
            treeElement(node.getNodeName()))
          count++;
      }
      return count;
    }
  }

  // This adapter converts the current Document (a DOM) into a JTree model.
  public class DomToTreeModelAdapter implements TreeModel 
  { // Basic TreeModel operations
    /**
     * Wraps the static document, so a new parse changes what the tree shows.
     */
    public Object getRoot() 
    { return new AdapterNode(document); }		// from enclosing class

    
    public boolean isLeaf(Object aNode) 
    { // Determines whether the icon shows up to the left.
      // Return true for any node with no children
      AdapterNode node = (AdapterNode) aNode;
      if (node.childCount() > 0) 
        return false;
      return true;
    }

    public int getChildCount(Object parent) { AdapterNode node = (AdapterNode) parent; return node.childCount(); }
    public Object getChild(Object parent, int index) { AdapterNode node = (AdapterNode) parent; return node.child(index); }
    public int getIndexOfChild(Object parent, Object child) { AdapterNode node = (AdapterNode) parent; return node.index((AdapterNode) child); }
    public void valueForPathChanged(TreePath path, Object newValue) {} 	// not editable

    // Use these methods to add and remove event listeners.
    private LinkedList listenerList = new LinkedList();
    public void addTreeModelListener(TreeModelListener listener) 
    { if (listener != null  &&  ! listenerList.contains(listener)) 
        listenerList.add(listener); }
    public void removeTreeModelListener(TreeModelListener listener) 
    { if (listener != null)
        listenerList.remove(listener); }
  }
}
