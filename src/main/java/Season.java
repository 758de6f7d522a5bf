/*
 * Simulates one division's season on its own thread. The constructor copies settings and the team
 * array from the Division and may shuffle it. run() builds a matchday-by-slot fixture grid, either
 * from a custom fixture list or a round-robin. It plays matchdays from previousMatchday up to
 * finalMatchday, printing results and a sorted table after each, then prints season records and a
 * final table to NSFootySim.out2. fixtures is assigned only in run(), so convertToCustomFixtures
 * and seasonCompleted need run() to have finished first.
 */
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Season extends Thread {
	
	private League league;
	
	private int promotion;
	private int relegation;
	
	public int totalMatches;
	/**
	 * Counts matches generated so far; it is public so another thread can read progress while
	 * run() is going.
	 */
	public int matchesDone;
	
	public static String newline = System.getProperty("line.separator");
	
	Division division;
	private PrintWriter out;
	private CustomFixtureList cfl;
	private boolean allowDraws;
	private boolean neutral;
	private boolean randomize;
	private boolean showProbabilities;
	private boolean isOddLeague;
	private String name;
	private String seasonID;
	/**
	 * Index of the first matchday played; nothing shown sets it, so it stays 0, and run() raises a
	 * negative value to 0.
	 */
	private int previousMatchday;
	/**
	 * Exclusive end index of the matchdays played; a value below 1 means the full season.
	 */
	private int finalMatchday;
	private int numMatches;
	private Match highestScoringMatch;
	private Match largestHomeWin;
	private Match largestAwayWin;
	private Team[] teams;
	
	/**
	 * Rows are matchdays and columns are match slots; a null slot is a bye or an unused slot.
	 */
	private Match[][] fixtures;

	public Season(Division d, CustomFixtureList c, int f, boolean sp)
	{
		isOddLeague = false;
		matchesDone = 0;
		division = d;
		finalMatchday = f;
		out = NSFootySim.out;
		cfl = c;
		
		allowDraws = division.getDraws();
		neutral = division.getNeutral();
		randomize = division.getRandomize();
		name = division.getName();
		seasonID = division.getSeasonID();
		teams = division.getTeams();
		
		showProbabilities = sp;
		
		// Each position is swapped with a random one at or after it, so every order is equally
		// likely; the order of teams decides which pairings fall on which matchday.
		if(randomize)
			for(int j=0; j < teams.length; j++)
				{
					Team swapper = teams[j];
					// k is drawn from j to the last index, for example 1 to 3 when j is 1 with
					// four teams.
					int k = j + (int)(Math.random() * (teams.length - j));
					teams[j] = teams[k];
					teams[k] = swapper;
				}
	}
	
	public void run()
	{
		try
		{
		int numTeams = teams.length;
		// An odd count gets a phantom team at index teams.length so the pairing scheme works;
		// matches against it are dropped later.
		if(numTeams % 2 == 1)
		{
			numTeams++;
			isOddLeague = true;
		}
		else
			isOddLeague = false;
		
		fixtures = new Match[0][];
		
		//If there is a custom fixture list:
		if(cfl != null)
		{
			int numMatchdays = cfl.getMatchdays().size();
			ArrayList<int[]>[] tempFixtures = (ArrayList<int[]>[]) new ArrayList[numMatchdays];
			
			for(int i=0; i < numMatchdays; i++)
				tempFixtures[i] = new ArrayList<int[]>();
			
			int matchday = -1;
			for(Matchday m : cfl.getMatchdays())
			{
				matchday++;
				ArrayList<CustomFixture> cf = m.getFixtures();
				for(CustomFixture c : cf)
				{
					// convert() gives a pair of zero-based indexes into teams, read as home then
					// away below.
					tempFixtures[matchday].add(c.convert());
				}
			}
			
			numMatches = division.getMatches();
			// Room for numMatches cycles of the custom matchdays; only the first cycle's rows are
			// filled here.
			fixtures = new Match[numMatchdays * numMatches][];
			
			for(int i=0; i < tempFixtures.length; i++)
			{
				fixtures[i] = new Match[tempFixtures[i].size()];
				for(int j=0; j < tempFixtures[i].size(); j++)
				{
					int a = tempFixtures[i].get(j)[0];
					int b = tempFixtures[i].get(j)[1];
					fixtures[i][j] = new Match(teams[a], teams[b], neutral, allowDraws);
				}
			}
			
			// Cycle k's row for matchday i is i plus numMatchdays times k. Odd cycles swap home
			// and away, and even cycles reverse twice to restore the first cycle's orientation.
			// For example, with 3 matchdays and 2 cycles, row 1 is copied reversed into row 4.
			for(int k=1; k < numMatches; k++)
			{
				for(int i=0; i < fixtures.length / numMatches; i++)
				{
					// Rows for later cycles start out null and take the width of the matchday
					// they copy.
					if(fixtures[i + (fixtures.length / numMatches) * k] == null)
						fixtures[i + (fixtures.length / numMatches) * k] = new Match[fixtures[i].length];
					
					for(int j=0; j < fixtures[i].length; j++)
					{
						if(fixtures[i][j] != null)
						{
							if(k % 2 == 1)
								fixtures[i + (fixtures.length / numMatches) * k][j] = fixtures[i][j].reverse();
							else	
								fixtures[i + (fixtures.length / numMatches) * k][j] = fixtures[i][j].reverse().reverse();
						}
					}
				}
			}
		}
		else
		{
			numMatches = division.getMatches();
			// tempFixtureList[t][r] is team t's opponent in round r. Team numTeams-1 stays fixed
			// and meets team i in round i, while the others pair outward from i in both
			// directions, wrapping within 0..numTeams-2. With 4 teams, round 0 pairs 0-3 and 1-2,
			// round 1 pairs 1-3 and 2-0, and round 2 pairs 2-3 and 0-1.
			int[][] tempFixtureList = new int[numTeams][numTeams-1];
			fixtures = new Match[(numTeams-1) * numMatches][numTeams/2];
			for(int i=0; i < (numTeams-1) * numMatches; i++)
				fixtures[i] = new Match[numTeams/2];
			
			for(int i=0; i < numTeams-1; i++)
			{
				tempFixtureList[i][i] = numTeams-1;
				tempFixtureList[numTeams-1][i] = i;
				
				int k = i;
				int l = i;
				for(int j=0; j < (numTeams-2)/2; j++)
				{
					k++;
					if(k == numTeams-1) //If k is out of range, force it back in range
						k = 0;
					l--;
					if(l == -1)
						l = numTeams-2;
					tempFixtureList[k][i] = l;
					tempFixtureList[l][i] = k;
				}
			}
			
			for(int i=0; i < numTeams-1; i++)
			{
				int k = 0;
				for(int j=0; j < numTeams; j++)
				{
					// j below its opponent adds each pair once. Both indexes below teams.length
					// drop the phantom team's match, leaving that slot null. With 3 teams, whoever
					// meets index 3 sits out that round.
					if(j < tempFixtureList[j][i] && j < teams.length && tempFixtureList[j][i] < teams.length)
					{
						// Even rounds put the lower index at home and odd rounds the higher, so
						// home games alternate.
						if(i % 2 == 0)
						{
							fixtures[i][k] = 
								new Match(teams[j], teams[tempFixtureList[j][i]], neutral, allowDraws);
							k++;
						}
						else
						{
							fixtures[i][k] = 
								new Match(teams[tempFixtureList[j][i]], teams[j], neutral, allowDraws);
							k++;
						}
					}
				}
			}
			
				//Creates the remaining rounds from the first one, alternating home and away
				for(int k=1; k < numMatches; k++)
				{
					for(int i=0; i < fixtures.length / numMatches; i++)
					{
						for(int j=0; j < fixtures[i].length; j++)
						{
							if(fixtures[i][j] != null)
							{
								if(k % 2 == 1)
									fixtures[i + (fixtures.length / numMatches) * k][j] 
								   = fixtures[i][j].reverse();
								else
									fixtures[i + (fixtures.length / numMatches) * k][j] 
								   = fixtures[i][j].reverse().reverse();
							}
						}
					}
				}
		}
		
		//A final matchday below 1 or past the end of the season means the full season
		if(!isOddLeague && finalMatchday < 1){
			// A full season is teams minus one rounds per cycle, or the custom matchday count per
			// cycle. For example, 20 teams and 2 cycles give 38.
			finalMatchday = (cfl == null ? (teams.length - 1) : cfl.getMatchdays().size()) * numMatches;
		}
		else if (isOddLeague && finalMatchday < 1){
			// With an odd count the phantom team makes teams.length rounds per cycle.
			finalMatchday = (cfl == null ? teams.length : cfl.getMatchdays().size()) * numMatches;
		}
		else if (!isOddLeague){
			if(cfl == null && finalMatchday >= (teams.length - 1) * numMatches){
				finalMatchday = (teams.length-1) * numMatches;
			}	
			else if(cfl != null && finalMatchday >= cfl.getMatchdays().size() * numMatches){
				finalMatchday = cfl.getMatchdays().size() * numMatches;
			}	
		}
		
		if(previousMatchday < 0)
			previousMatchday = 0;
		
		//Simulate all matches
		
		//Separate from previous output
		for(int i=0; i < 3; i++)
			NSFootySim.out.println();
			
		NSFootySim.out.println(name + " " + seasonID);
		
		DecimalFormat f = new DecimalFormat("###.#");
		
		// This also caps a positive finalMatchday in an odd league, which the branches above leave
		// unchanged.
		if(finalMatchday > fixtures.length)
			finalMatchday = fixtures.length;
		for(int i=previousMatchday; i < finalMatchday; i++)
		{
			NSFootySim.out.println();
			NSFootySim.out.println("Matchday " + (i+1));
			for(int j=0; j < fixtures[i].length; j++)
			{
				if(fixtures[i][j] != null)
				{
					// A failed generation ends run() at once, skipping the season records and the
					// final table; that match is not counted in matchesDone.
					if(fixtures[i][j].generate() == false)
					{
						return;
					}
					matchesDone++;
					
					if(showProbabilities)
						NSFootySim.out.println(fixtures[i][j] + " (This score: 1 in " + f.format(1/fixtures[i][j].resultProbability()) + 
								" chance; this result: 1 in " + f.format(1/fixtures[i][j].chanceToWin(fixtures[i][j].winner())) + ")");
							else
								NSFootySim.out.println(fixtures[i][j]);
					
					
					// Only a strictly larger total replaces the record, so on ties the earliest
					// match is kept; the win records below work the same way.
					if(highestScoringMatch == null || highestScoringMatch.totalGoals() < fixtures[i][j].totalGoals())
						highestScoringMatch = fixtures[i][j];
					if(fixtures[i][j].winner() == fixtures[i][j].homeTeam)
					{
						if(largestHomeWin == null || largestHomeWin.winningMargin() < fixtures[i][j].winningMargin())
							largestHomeWin = fixtures[i][j];
					}
					else if(fixtures[i][j].winner() == fixtures[i][j].awayTeam)
					{
						if(largestAwayWin == null || largestAwayWin.winningMargin() < fixtures[i][j].winningMargin())
							largestAwayWin = fixtures[i][j];
					}
				}
			}
			//Display table
			// Sorting a copy leaves teams in its original order while matchdays are still being
			// played.
			Team[] temp = teams.clone();
			sortTable(temp);
			NSFootySim.out.println();
			generateTable(temp);
		}
		
		NSFootySim.out.println();
		NSFootySim.out.println("Highest scoring match: " + highestScoringMatch);
		NSFootySim.out.println("Largest home win: " + largestHomeWin);
		NSFootySim.out.println("Largest away win: " + largestAwayWin);
		
		//Display table
		out = NSFootySim.out2;
		// This sorts the season's own team array, not a copy, for the final standings.
		sortTable(teams);
		generateTable(teams, promotion, relegation);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Recomputes played and goal difference first, because compareTo ranks on goal difference and
	 * the row text prints both. The bubble sort swaps whenever a team ranks below the next one, so
	 * the table ends up in descending order, top team first.
	 */
	public void sortTable(Team[] teams)
	{
		for(int i=0; i < teams.length; i++)
		{
			teams[i].played = teams[i].wins + teams[i].draws + teams[i].losses;
			teams[i].goalDifference = teams[i].goalsFor - teams[i].goalsAgainst;
		}
		
		for(int i=0; i < teams.length; i++)
			for(int j=0; j < teams.length - 1; j++)
				if(teams[j].compareTo(teams[j+1]) < 0)
				{
					Team swapper = teams[j];
					teams[j] = teams[j+1];
					teams[j+1] = swapper;
				}
	}
	
	/**
	 * Positions 1 to 9 get one more leading space than 10 and up, so the numbers align in a
	 * four-character column. Output errors go to showError with code 401 instead of propagating.
	 */
	public void generateTable(Team[] teams)
	{
		try{if(out == NSFootySim.out2)
		{
			out.println(name + " " + seasonID);
			out.println();
		}
		
		out.println(" Pos  Team                       P   W   D   L   GF   GA   GD  Pts");
		
		for(int i=0; i < teams.length; i++)
		{
			if(i < 9)
				out.printf("   " + (i+1));
			else
				out.printf("  " + (i+1));
			out.println(teams[i]);
		}
		
		out.println("");
		}catch(Exception e){NSFootySim.showError(e, 401, -1);}
	}
	
	//This one works for a full table
	public void generateTable(Team[] teams, int promotion, int relegation)
	{
		try{if(out == NSFootySim.out2)
		{
			out.println(name + " " + seasonID);
			out.println();
		}
		
		out.println(" Pos  Team                       P   W   D   L   GF   GA   GD  Pts");
		
		for(int i=0; i < teams.length; i++)
		{
			// A line is drawn above row index promotion, below the top promotion teams, and never
			// above the first row.
			if(i != 0 && i == promotion)
				out.println("------------------------------------------------------------------");
			// A line is drawn above the last relegation rows; for example, 20 teams with
			// relegation 3 draw it above position 18. A value of 0 draws nothing.
			if (teams.length - i == relegation)
				out.println("------------------------------------------------------------------");
			
			if(i < 9)
				out.printf("   " + (i+1));
			else
				out.printf("  " + (i+1));
			out.println(teams[i]);
			
		}
		
		out.println("");
		}catch(Exception e){NSFootySim.showError(e, 401, -1);}
	}

	public int[][][] convertToCustomFixtures()
	{
		// One row for each unplayed matchday from finalMatchday on; for example, 38 matchdays with
		// finalMatchday 30 give 8 rows. Each row is sized to its count of non-null matches.
		int[][][] a = new int[fixtures.length - finalMatchday][][];
		for(int n=0; n < a.length; n++)
		{
			int count = 0;
			for(int j=0; j < fixtures[n + finalMatchday].length; j++)
				if(fixtures[n + finalMatchday][j] != null)
					count++;
			a[n] = new int[count][];
		}
		
		for(int i=finalMatchday; i < fixtures.length; i++)
		{
			for(int j=0; j < fixtures[i].length && fixtures[i][j] != null; j++)
			{
				Team home = fixtures[i][j].getHomeTeam();
				Team away = fixtures[i][j].getAwayTeam();
				int t1 = -1;
				int t2 = -1;
				
				// Teams are found by identity in division.getTeams() and stored as one-based
				// indexes; a team that is not found stays -1.
				for(int k=0; k < division.getTeams().length; k++)
				{
					if(division.getTeams()[k] == home)
						t1 = k+1;
					if(division.getTeams()[k] == away)
						t2 = k+1;
					if(t1 != -1 && t2 != -1)
						break;
				}
				
				if(j < a[i-finalMatchday].length)
					a[i-finalMatchday][j] = new int[]{t1, t2};
			}
		}
		
		return a;
	}
	
	public boolean seasonCompleted(){
		// True only once the last matchday played is the grid's last row; run() caps finalMatchday
		// at fixtures.length.
		if(finalMatchday == fixtures.length)
			return true;
		return false;
	}
}
