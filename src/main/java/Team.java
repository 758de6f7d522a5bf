public class Team implements Comparable
{
	private String name; //Team's full name
	public int startingPoints;
	public int played;
	public int wins;
	public int draws;
	public int losses;
	public int goalsFor;
	public int goalsAgainst;
	public int goalDifference;
	
	public int points;
	
	private double rank;
	private double style;
	
	public Team(String n, double r)
	{
		this(n, r, 0);
	}

	public Team(String n, double r, double s)
	{
		name = n;
		rank = r;
		style = s;
	}
	
	public Team()
	{
		
	}
	
	//Set things
	public void setName(String n)
	{
		name = n;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setRank(double r)
	{
		rank = r;
	}
	
	public double getRank()
	{
		return rank;
	}
	
	public void setStyle(double s)
	{
		style = s;
	}
	
	public double getStyle()
	{
		return style;
	}
	
	/**
	 * Adds to the current count rather than replacing it, awarding points for each win.
	 */
	public void setWins(int w)
	{
		for(int i = 0; i < w; i++)
			addWin();
	}
	
	public void setDraws(int d)
	{
		for(int i = 0; i < d; i++)
			addDraw();
	}
	
	public void setLosses(int l)
	{
		for(int i = 0; i < l; i++)
			addLoss();
	}
	
	//Adds a win to the team's record and adjusts their points accordingly
	public void addWin()
	{
		wins += 1;
		// Point values are indexed as 0 for a win, 1 for a draw and 2 for a loss.
		points += League.getPointValues()[0];
	}
	
	//Adds a draw to the team's record and adjusts their points accordingly
	public void addDraw()
	{
		draws += 1;
		points += League.getPointValues()[1];
	}

	//Adds a loss to the team's record and adjusts their points accordingly
	public void addLoss()
	{
		losses += 1;
		points += League.getPointValues()[2];
	}
	
	public void setGoalsFor(int gf)
	{
		goalsFor = gf;
	}
	
	public void setGoalsAgainst(int ga)
	{
		goalsAgainst = ga;
	}
	
	//Get the things
	public int getWins()
	{
		return wins;
	}
	
	public int getDraws()
	{
		return draws;
	}
	
	public int getLosses()
	{
		return losses;
	}
	
	public int getGoalsFor()
	{
		return goalsFor;
	}
	
	public int getGoalsAgainst()
	{
		return goalsAgainst;
	}
	
	/**
	 * Overwrites any points already earned, so it has to be called before results are added.
	 */
	public void setPoints(int p)
	{
		startingPoints = p;
		points = p;
	}
	
	//Finds the display width of the team name, counting wide East Asian characters as two
	private int getNameLength()
	{
		int retval = 0;
		for(int i=0; i < name.length(); i++)
		{
			// Characters in the double-width ranges count 2, so a name of two CJK characters has
			// width 4 while "AB" has width 2.
			if(name.charAt(i) < 0x1100)
				retval += 1;
			else if(name.charAt(i) < 0x1160)
				retval += 2;
			else if(name.charAt(i) < 0x2329)
				retval += 1;
			else if(name.charAt(i) < 0x232b)
				retval += 2;
			else if(name.charAt(i) < 0x2e80)
				retval += 1;
			else if(name.charAt(i) < 0x303f)
				retval += 2;
			else if(name.charAt(i) < 0x3041)
				retval += 1;
			else if(name.charAt(i) < 0x4db6)
				retval += 2;
			else if(name.charAt(i) < 0x4e00)
				retval += 1;
			else if(name.charAt(i) < 0xa4c7)
				retval += 2;
			else if(name.charAt(i) < 0xac00)
				retval += 1;
			else if(name.charAt(i) < 0xd7a4)
				retval += 2;
			else if(name.charAt(i) < 0xf900)
				retval += 1;
			else if(name.charAt(i) < 0xfada)
				retval += 2;
			else if(name.charAt(i) < 0xfe10)
				retval += 1;
			else if(name.charAt(i) < 0xfe6c)
				retval += 2;
			else if(name.charAt(i) < 0xff01)
				retval += 1;
			else if(name.charAt(i) < 0xff61)
				retval += 2;
			else if(name.charAt(i) < 0xffe0)
				retval += 1;
			else if(name.charAt(i) < 0xffe7)
				retval += 2;
			else if(name.charAt(i) < 0x20000)
				retval += 1;
			else if(name.charAt(i) < 0x3fffe)
				retval += 2;
			else
				retval += 1;
		}
		
		return retval;
	}
	
	//Formats the team as a row of the table
	public String toString()
	{
		// The row is two spaces and the name, padded to 25 display columns. Longer names get no
		// padding and push the columns right.
		String out = " ";
		
		out += " " + name;
		
		//Fill in the blanks, taking into account that Asian letters use two spaces when displayed
		for (int j = 0; j < 25 - getNameLength(); j++)
		   out = out + " ";
		
		// Played, GF and GA are right-aligned in 3 characters and W/D/L in 2. For example, 7
		// played prints as "  7".
		if (played < 10)
		   out = out + "  " + played;
		else if (played < 100)
		   out = out + " " + played;
		else
		   out = out + played;
		out = out + "  ";
		if (wins < 10)
		   out = out + " " + wins;
		else
		   out = out + wins;
		out = out + "  ";
		if (draws < 10)
		   out = out + " " + draws;
		else
		   out = out + draws;
		out = out + "  ";
		if (losses < 10)
		   out = out + " " + losses;
		else
		   out = out + losses;
		out = out + "  ";
		if (goalsFor < 10)
		   out = out + "  " + goalsFor;
		else if (goalsFor < 100)
		   out = out + " " + goalsFor;
		else
		   out = out + goalsFor;
		out = out + "  ";
		if (goalsAgainst < 10)
		   out = out + "  " + goalsAgainst;
		else if (goalsAgainst < 100)
		   out = out + " " + goalsAgainst;
		else
		   out = out + goalsAgainst;
		out = out + " ";
		//Adjusts the column width to adapt to single-, double-, or triple-digit numbers
		//Negative numbers are possible, and are taken into account
		if (goalDifference < 10 && goalDifference >= 0)
		   out = out + "   " + goalDifference;
		else if (goalDifference > -10 && goalDifference < 0)
		   out = out + "  " + goalDifference;
		else if (goalDifference >= 10 && goalDifference < 100)
		   out = out + "  " + goalDifference;
		else if (goalDifference >= 100)
		   out = out + " " + goalDifference;
		else if (goalDifference > -100)
		   out = out + " " + goalDifference;
		else
		   out = out + goalDifference;
		out = out + "  ";
		// Negative points keep the 3-character width. For example, -5 prints as " -5", while -12
		// fills the field.
		if (points < -9)
			out = out + points;
		else if (points < 0)
		    out = out + " " + points;
		else if (points < 10)
		   out = out + "  " + points;
		else if (points < 100)
		   out = out + " " + points;
		else
		   out = out + points;
		return out;
	}
	
	//Returns the name with ampersands and opening angle brackets escaped for XML
	public String getXMLName()
	{
		// Only these two characters are escaped. Other characters pass through unchanged.
		String output = new String();
		for(int i=0; i < name.length(); i++)
		{
			if(name.charAt(i) == '&')
				output += "&amp;";
			else if(name.charAt(i) == '<')
				output += "&lt;";
			else
				output += String.valueOf(name.charAt(i));
		}
		
		return output;
	}

	/**
	 * Orders by points, then goal difference, goals for, wins and finally name, with higher values
	 * comparing greater. After the descending sort, teams level on everything are listed in
	 * reverse alphabetical order. goalDifference must already be up to date.
	 */
	public int compareTo(Object o) { 
		Team t = (Team) o;
		if(points > t.points)
			return 1;
		else if(points < t.points)
			return -1;
		else if(goalDifference > t.goalDifference)
			return 1;
		else if(goalDifference < t.goalDifference)
			return -1;
		else if(goalsFor > t.goalsFor)
			return 1;
		else if(goalsFor < t.goalsFor)
			return -1;
		else if(wins > t.wins)
			return 1;
		else if(wins < t.wins)
			return -1;
		else if(name.compareTo(t.name) > 0)
			return 1;
		else if(name.compareTo(t.name) < 0)
			return -1;
		else
			return 0;
	}
} //end Class Team
