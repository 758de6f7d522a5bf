import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Round {
	private Cup cup;
	private String name;
	private int matches;
	private int replay;
	private boolean neutral;
	private boolean randomize;
	private PrintWriter out;
	
	public static final int REPLAY_ONCE = 1;
	public static final int REPLAY_UNLIMITED = 2;
	public static final int REPLAY_NEVER = 3;
	
	private ArrayList<Team> teamList;
	private boolean showProb;
	
	/**
	 * The Cup must exist first, because showProb is read from it here.
	 */
	public Round(Cup c)
	{
		cup = c;
		teamList = new ArrayList<Team> ();
		showProb = cup.showProb;
	}
	
	/**
	 * Plays every tie in the round, prints the results to the cup's writer and returns the teams
	 * that go through. With an odd number of teams, the last one is removed from teamList for good
	 * and put first in the returned array.
	 */
	public Team[] generate()
	{
		// Re-read on every call, so the writer the Cup holds at that moment is used.
		out = cup.out;
		ArrayList<Team> advancingTeams = new ArrayList<Team>();
		
		// with an odd number of teams, the last one advances without playing
		if(teamList.size() % 2 == 1) {Team t = teamList.get(teamList.size()-1); advancingTeams.add(t); teamList.remove(t);}
		
		if(randomize) randomize();
		
		Team[] teams = getTeams();
		out.println();
		out.println(name);
		

		// At most one decimal: a probability of 0.25 prints as "4", and 0.3 prints as "3.3".
		DecimalFormat f = new DecimalFormat( "###.#" );
		
		// Teams are paired by position: 0 with 1, 2 with 3, and so on.
		for(int j = 0; j < teams.length/2; j++) {
			int team1Total = 0;
			int team2Total = 0;
			
			for(int k = 0; k < matches; k++) {	
				Match m;
				
				// On even legs the first team is at home; on odd legs the two teams and their
				// totals swap sides. The expression k+1 != matches is false only on the last leg.
				if(k % 2 == 0) {	
					if(matches == 1 && replay == REPLAY_NEVER)
						m = new Match(teams[j*2], teams[j*2+1], neutral, false);
					else if(matches == 1)
						m = new Match(teams[j*2], teams[j*2+1], neutral, true, team1Total, team2Total);
					else
						m = new Match(teams[j*2], teams[j*2+1], neutral, k+1 != matches, team1Total, team2Total);
				} else {
					m = new Match(teams[j*2+1], teams[j*2], neutral, k+1 != matches, team2Total, team1Total);
				}
				
				m.generate();
				
				if(showProb)
					out.println(m + " (This score: 1 in " + f.format(1.0/m.resultProbability()) + " chance; this result: 1 in " + f.format(1.0/m.chanceToWin(m.winner())) + ")");
				else
					out.println(m);

				// Each leg replaces the totals with that match's goal figures, turned so that
				// team1Total always belongs to teams[j*2].
				if(k % 2 == 0 && matches > 1) {
					team1Total = m.homeGoals;
					team2Total = m.awayGoals;
				} else if(matches > 1) {
					team1Total = m.awayGoals;
					team2Total = m.homeGoals;
				}
				
				// A single-match tie with no winner is replayed until one team wins. Venues
				// alternate, starting with the second team at home, and there is no limit on the
				// number of replays.
				if(m.winner() == null && matches == 1) {
					boolean finished = false;
					int replayCount = 1;
					while(finished == false) {
						if(replayCount % 2 == 1) {
							m = new Match(teams[j*2+1], teams[j*2], neutral, replay != REPLAY_ONCE);	
						} else {
							m = new Match(teams[j*2], teams[j*2+1], neutral, true);
						}
						
						m.generate();
						
						if(showProb)
							out.println("Replay: " + m + " (This score: 1 in " + f.format(1.0/m.resultProbability()) + " chance; this result: 1 in " + f.format(1.0/m.chanceToWin(m.winner())) + ")");
						else
							out.println("Replay: " + m);
						
						if(m.winner() != null) {advancingTeams.add(m.winner()); finished = true;}
						
						replayCount++;
					}		
				}
				else if(k+1 == matches) {
					advancingTeams.add(m.winner());
				}
			}
			
			if (matches > 1) {
				out.println("Aggregate: " + teams[j*2].getName() + " " + team1Total + "-" + team2Total + " " + teams[j*2+1].getName());
				out.println();
			}
		}
		
		Team[] adv = new Team[advancingTeams.size()];
		
		for(int i = 0; i < advancingTeams.size(); i++) adv[i] = advancingTeams.get(i);

		return adv;
	}
	
	// Method for setting name of object
	
	public void setName(String n) {name = n;}
	
	/**Return round's name.
	 * return The round's name
	 */
	
	public String getName() {return name;}
	
	// Method for setting number of matches
	
	public void setMatches(int m) {matches = m;}
	
	/**Return round's number of matches.
	 * return The round's number of matches
	 */
	
	public int getMatches() {return matches;}
	
	// Method for setting policy on replays
	
	public void setReplay(int r) {replay = r;}
	
	/**Return policy on replays.
	 * return Replay value
	 */
	
	public int getReplay() {return replay;}
	
	// Method for setting neutral property
	
	public void setNeutral(boolean n) {neutral = n;}
	
	/**Return whether round was neutral.
	 * return Neutrality
	 */
	
	public boolean getNeutral() {return neutral;}
	
	// Method for setting randomize property
	
	public void setRandomize(boolean r) {randomize = r;}
	
	/**Return whether round was randomized.
	 * return Randomization
	 */
	
	public boolean getRandomize() {return randomize;}
	
	// Method for adding a team
	
	public void addTeam(Team t) {teamList.add(t);}
	
	/**Return array of teams in round.
	 * return Array of teams
	 */
	
	public Team[] getTeams() {
		// Returns a fresh array, so reordering it does not change teamList.
		Team[] t = new Team[teamList.size()];
		for(int i = 0; i < teamList.size(); i++)
			t[i] = teamList.get(i);
		
		return t;
	}
	
	/**Randomize order of teams.
	 */
	
	public void randomize() {
		// first, populate array
		
		Team[] t = getTeams();
		
		// randomize list
		
		for(int j = 0; j < t.length; j++) {
			Team swapper = t[j];	// the team that will be swapped
			// k can be any index from j to length-1, so every order is equally likely.
			int k = j + (int)(Math.random() * (t.length - j));	// swap with a randomly chosen spot
			t[j] = t[k];
			t[k] = swapper;
		}
		
		// transfer teams back to original arraylist
		
		teamList = new ArrayList<Team>();
		for(int j = 0; j < t.length; j++) teamList.add(t[j]);
	}
}
