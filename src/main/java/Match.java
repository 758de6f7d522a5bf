/*
 * Simulates one soccer match between two Team objects and reports its score and its odds. The
 * constructor fixes the venue, the draw rule and the starting goals, then derives each side's
 * attack count from the two teams' ranks and styles. generate rolls one uniform random number per
 * attack and adds goals. When draws are not allowed it also plays extra time and, if still level,
 * a shootout, then writes the result text and updates both teams' goal totals and records. Which
 * formulas apply depends on the static rank types of League and Cup, read afresh on each call.
 * resultProbability and chanceToWin instead treat each side's goals as a binomial count over its
 * attacks and leave the teams untouched.
 */
import java.math.BigDecimal;
import java.math.BigInteger;

/** 
 * Provides Match objects to organize and compute results of soccer (football) matches.
 * 
 */
public class Match {
	/**
	 * homeTeam represents the home team in the match.
	 * awayTeam represents the away team in the match.
	 */
	public Team homeTeam;
	public Team awayTeam;
	
	/**
	 * Goal fields are running totals that include the starting goals given to the constructor;
	 * displayed scores and probabilities subtract homeStart and awayStart to count only goals
	 * added in play.
	 */
	public int homeGoals = 0;
	public int awayGoals = 0;
	/**
	 * Shootout scores, changed only by penaltyShootout; winner compares them only when goals are
	 * level.
	 */
	public int homePens = 0;
	public int awayPens = 0;
	
	public int homeStart = 0;
	public int awayStart = 0;
	
	/**
	 * Set in the constructor; generate overwrites both with smaller extra-time counts when it
	 * plays extra time.
	 */
	public int homeAttacks, awayAttacks;
	
	private boolean isNeutralGround;
	private String output;
	private boolean allowDraws;
	/**
	 * Sum of both teams' styles, so the home and away attack counts share one style multiplier.
	 */
	private double styleModifier;
	
	/**
	 * Cleared by the constructor and set by generate when it reaches extra time or a shootout.
	 */
	public boolean isExtraTime, isPenShootout;
	
	public static String newline = System.getProperty("line.separator");
	/**
	 * Creates a match between the specified Teams.
	 * 
	 * @param home
	 * @param away
	 * @param neutralGround
	 * @param drawsAllowed
	 */
	public Match(Team home, Team away, boolean neutralGround, boolean drawsAllowed) {
		// Delegates with no starting goals, so the score begins at 0-0.
		this(home, away, neutralGround, drawsAllowed, 0, 0);
	}
	public Match(Team home, Team away, boolean neutralGround, boolean drawsAllowed, int initialHomeGoals, int initialAwayGoals) {
		homeTeam = home;
		awayTeam = away;
		isNeutralGround = neutralGround;
		allowDraws = drawsAllowed;
		homeGoals = initialHomeGoals;
		homeStart = initialHomeGoals;
		awayGoals = initialAwayGoals;
		awayStart = initialAwayGoals;
		// Must be assigned before the two find calls, because both read styleModifier; moving it
		// below them would size the attacks with a style of zero.
		styleModifier = homeTeam.getStyle() + awayTeam.getStyle();
		homeAttacks = findHomeAttacks();
		awayAttacks = findAwayAttacks();
		isPenShootout = false;
		isExtraTime = false;
	}

	/**
	 * 
	 * @return	the Match with home and away teams swapped.
	 */
	public Match reverse() {
		// Builds a fresh 0-0 match with sides swapped and attack counts recomputed for the new
		// roles; no score, starting goals or shootout result carries over.
		return new Match(awayTeam, homeTeam, isNeutralGround, allowDraws);
	}
	/**
	 * 
	 * @return		the home Team
	 */
	public Team getHomeTeam() {
		return homeTeam;
	}
	
	/**
	 * 
	 * @return		the away Team
	 */
	public Team getAwayTeam() {
		return awayTeam;
	}
	
	/**
	 *
	 * Returns a String showing the match result.
	 *
	 * @return		the Match's result
	 */
	@Override
	public String toString() {
		// Null until generate has run past its rank check.
		return output;
	}
	
	/**
	 * Computes match result.
	 * 
	 * @return true if the match was successfully generated; false if not.
	 */
	public boolean generate() {
		double attack = Math.random();
		try {
			// This check runs before anything is changed, so a negative rank when either rank type
			// is point-based leaves goals, output and team records untouched, and generate returns
			// false.
			if ((League.getRankType() == League.POINT_BASED || Cup.getRankType() == Cup.POINT_BASED) && (homeTeam.getRank() < 0 || awayTeam.getRank() < 0)) {
				throw new NegativeRankException();
			}
			// HOME TEAM ATTACKS
			if (League.getRankType() != League.SEQUENTIAL && Cup.getRankType() != Cup.SEQUENTIAL) {
				// A sequential rank type in either League or Cup selects the sequential constants.
				// Every other value uses the point-based formula, with ranks divided by the maximum
				// rank points, which come from Cup only when League's rank type is -1.
				for (int i = 0; i < homeAttacks; i++) {
					attack = Math.random();
					// A point-based home attack scores when the draw times the attack coefficient,
					// minus the modifier-weighted gap between the away and home powered rank
					// ratios, beats the threshold. A stronger away side therefore raises the bar.
					// Off neutral ground the home bonus is added to the coefficient.
					if (isNeutralGround) {
						if (attack * NSFootySim.baseAttackCoeffPointBased - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints()) ), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.baseAttackSuccessThresholdPointBased) {
							homeGoals++;
						}
					}
					else if (attack * (NSFootySim.baseAttackCoeffPointBased + NSFootySim.homeBonusPointBased) - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.baseAttackSuccessThresholdPointBased) {
						homeGoals++;
					}
				}
			}
			else {
				for (int i = 0; i < homeAttacks; i++) {
					attack = Math.random();
					if (isNeutralGround) {
						// A sequential attack scores when the draw beats the base threshold
						// shifted by rank gap times coefficient, or beats the auto-success
						// threshold, and in both cases also beats the auto-failure threshold. Off
						// neutral ground the home side's threshold drops by the home bonus, and
						// the away loop adds the same bonus to its own.
						if ((attack > (NSFootySim.baseAttackSuccessThresholdSequential + ((homeTeam.getRank() - awayTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential)) || attack > NSFootySim.autoSuccessThresholdSequential) && (attack > NSFootySim.autoFailureThresholdSequential)) {
							homeGoals++;
						}
					}
					else if ((attack > (NSFootySim.baseAttackSuccessThresholdSequential - NSFootySim.homeBonusSequential + ((homeTeam.getRank() - awayTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential)) || attack > NSFootySim.autoSuccessThresholdSequential) && (attack > NSFootySim.autoFailureThresholdSequential)) {
						homeGoals++;
					}
				}
			}
			// AWAY TEAM ATTACKS
			if (League.getRankType() != League.SEQUENTIAL && Cup.getRankType() != Cup.SEQUENTIAL) {
				for (int i = 0; i < awayAttacks; i++) {
					attack = Math.random();
					if (isNeutralGround) {
						// Mirror of the home formula with the ranks swapped; off neutral ground
						// the home bonus is subtracted from the away side's coefficient instead of
						// added.
						if (attack * (NSFootySim.baseAttackCoeffPointBased) - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.baseAttackSuccessThresholdPointBased) {
							awayGoals++;
						}
					}
					else if ((attack * (NSFootySim.baseAttackCoeffPointBased - NSFootySim.homeBonusPointBased)) - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.baseAttackSuccessThresholdPointBased) {
						awayGoals++;
					}
				}
			}
			else {
				for (int i = 0; i < awayAttacks; i++) {
					attack = Math.random();
					if (isNeutralGround) {
						if ((attack > (NSFootySim.baseAttackSuccessThresholdSequential + ((awayTeam.getRank() - homeTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential)) || attack > NSFootySim.autoSuccessThresholdSequential) && (attack > NSFootySim.autoFailureThresholdSequential)) {
							awayGoals++;
						}
					}
					else if ((attack > (NSFootySim.baseAttackSuccessThresholdSequential + NSFootySim.homeBonusSequential + (awayTeam.getRank() - homeTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential) || attack > NSFootySim.autoSuccessThresholdSequential) && (attack > NSFootySim.autoFailureThresholdSequential)) {
						awayGoals++;
					}
				}
			}
			// Shows only goals added by this call, while the draw test below uses the full totals.
			// For example, a 1-0 start followed by 0-1 in play displays "0-1" but the totals are
			// 1-1, which counts as level.
			output = homeTeam.getName() + " " + (homeGoals - homeStart) + "-" + (awayGoals - awayStart) + " " + awayTeam.getName();
			// PUTTING IN OVERTIME
			if (!allowDraws && homeGoals == awayGoals) {
				isExtraTime = true;
				// RECALCULATE GOALS
				if (League.getRankType() != League.SEQUENTIAL && Cup.getRankType() != Cup.SEQUENTIAL) {
					if (awayTeam.getRank() > homeTeam.getRank()) {
						// Extra-time attacks are a third of the base count plus three times the
						// rank gap over the maximum rank points, truncated. For example, a base of
						// 30 and a gap of half the maximum gives 10 + (int)1.5 = 11. These
						// overwrite the fields.
						awayAttacks = NSFootySim.baseAttacksPointBasedSuperior / 3 + (int)((awayTeam.getRank() - homeTeam.getRank()) / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints()) * 3.0);
						// The weaker side gets a third of its base count with no rank term.
						homeAttacks = NSFootySim.baseAttacksPointBasedInferior / 3;
					}
					else {
						homeAttacks = NSFootySim.baseAttacksPointBasedSuperior / 3 + (int)((homeTeam.getRank() - awayTeam.getRank()) / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints()) * 3.0);
						awayAttacks = NSFootySim.baseAttacksPointBasedInferior / 3;
					}
					// These loops reuse the regular-time formulas and add onto the goals already
					// scored, so the extra-time result is cumulative.
					for (int i = 0; i < homeAttacks; i++) {
						attack = Math.random();
						if (isNeutralGround) {
							if (attack * (NSFootySim.baseAttackCoeffPointBased) - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.baseAttackSuccessThresholdPointBased) {
								homeGoals++;
							}
						}
						else if (attack * (NSFootySim.baseAttackCoeffPointBased + NSFootySim.homeBonusPointBased) - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.baseAttackSuccessThresholdPointBased) {
							homeGoals++;
						}
					}
					for (int i = 0; i < awayAttacks; i++) {
						attack = Math.random();
						if (isNeutralGround) {
							if (attack * (NSFootySim.baseAttackCoeffPointBased) - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.baseAttackSuccessThresholdPointBased) {
								awayGoals++;
							}
						}
						else if ((attack * (NSFootySim.baseAttackCoeffPointBased - NSFootySim.homeBonusPointBased)) - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.baseAttackSuccessThresholdPointBased) {
							awayGoals++;
						}
					}
				}
				else {
					if (homeTeam.getRank() < awayTeam.getRank()) {
						// The cast applies to the rank gap, so the division by 50 is integer
						// division. A gap of 120 adds 2 attacks and a gap of 49 adds none. In
						// sequential mode the lower rank takes the superior base.
						homeAttacks = NSFootySim.baseAttacksSequentialSuperior / 3 + (int)(awayTeam.getRank() - homeTeam.getRank()) / 50;
						awayAttacks = NSFootySim.baseAttacksSequentialInferior / 3;
					}
					else {
						awayAttacks = NSFootySim.baseAttacksSequentialSuperior / 3 + (int)(homeTeam.getRank() - awayTeam.getRank()) / 50;
						homeAttacks = NSFootySim.baseAttacksSequentialInferior / 3;
					}
					// Sequential extra time uses the neutral thresholds for both sides whatever
					// the venue.
					for (int i = 0; i < homeAttacks; i++) {
						attack = Math.random();
						if ((attack > (NSFootySim.baseAttackSuccessThresholdSequential + ((homeTeam.getRank() - awayTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential)) || attack > NSFootySim.autoSuccessThresholdSequential) && (attack > NSFootySim.autoFailureThresholdSequential)) {
							homeGoals++;
						}
					}
					for (int i = 0; i < awayAttacks; i++) {
						attack = Math.random();
						if ((attack > (NSFootySim.baseAttackSuccessThresholdSequential + ((awayTeam.getRank() - homeTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential)) || attack > NSFootySim.autoSuccessThresholdSequential) && (attack > NSFootySim.autoFailureThresholdSequential)) {
							awayGoals++;
						}
					}
				}
				// Shows the full score after extra time, again net of starting goals.
				output += " (" + (homeGoals - homeStart) + "-" + (awayGoals - awayStart) + " AET)";
			}
			// Team totals receive the full goal counts, starting goals and extra-time goals
			// included.
			homeTeam.goalsFor += homeGoals;
			homeTeam.goalsAgainst += awayGoals;
			awayTeam.goalsFor += awayGoals;
			awayTeam.goalsAgainst += homeGoals;
			// ADD WINS/LOSSES AND SAY WHO WON
			if (homeGoals > awayGoals) {
				homeTeam.addWin();
				awayTeam.addLoss();
			}
			else if (homeGoals < awayGoals) {
				homeTeam.addLoss();
				awayTeam.addWin();
			}
			else if (homeGoals == awayGoals && allowDraws) {
				homeTeam.addDraw();
				awayTeam.addDraw();
			}
			// HANDLING PENALTIES
			else {
				// Only reached with level goals when draws are not allowed, since extra time has
				// already been tried.
				isPenShootout = true;
				penaltyShootout();
				if (homePens > awayPens) {
					homeTeam.addWin();
					awayTeam.addLoss();
					output += " (" + homeTeam.getName() + " wins " + homePens + "-" + awayPens + " on penalty kicks)";
				}
				else {
					homeTeam.addLoss();
					awayTeam.addWin();
					output += " (" + awayTeam.getName() + " wins " + awayPens + "-" + homePens + " on penalty kicks)";
				}
			}
		}
		catch (NegativeRankException nre) {
			// Control reaches here before any goal, output or record change, so a false return
			// means the match and both teams are as they were.
			NSFootySim.showError(nre, 501, -1);
			return false;
		}
		return true;
	}
	
	/**
	 * Finds and returns the combined score of these two teams.
	 * 
	 * @return		the total amount of goals scored by both teams in the match
	 */
	public int totalGoals() {
		return homeGoals + awayGoals;
	}
	
	/**
	 * Finds and returns the margin by which the winner won.
	 * 
	 * @return the goal difference in favour of the winner, or 0 if there is none (draw or penalties)
	 */
	public int winningMargin() {
		// A shootout winner makes winner() non-null while goals are equal, so the subtraction
		// yields 0 in that case too.
		if (winner() == homeTeam) {
			return homeGoals - awayGoals;
		}
		else if (winner() == awayTeam) {
			return awayGoals - homeGoals;
		}
		return 0;
	}
	
	/**
	 * Finds and returns the winner of the match.
	 * 
	 * @return		the Team that won the match or <code>null</code> if it a draw
	 */
	public Team winner() {
		// Penalties decide only when goals are level. When both goals and pens are equal, as
		// before generate or after an allowed draw, neither branch matches.
		if (homeGoals > awayGoals || (homeGoals == awayGoals && homePens > awayPens)) {
			return homeTeam;
		}
		else if (homeGoals < awayGoals || (homeGoals == awayGoals && homePens < awayPens)) {
			return awayTeam;
		}
		return null;
	}
	
	/**
	 * Simulates a penalty shootout between homeTeam and awayTeam, updating homePens and awayPens.
	 */
	private void penaltyShootout() {
        // Point-based kicks use the penalty threshold and never apply the home bonus, whatever the
        // venue.
        if (League.getRankType() != League.SEQUENTIAL && Cup.getRankType() != Cup.SEQUENTIAL) {
        	// Each pass is one round, home kick first. Setting i to 6 ends the loop. Resetting i
        	// from 4 to 3 makes every round after the fifth repeat the fifth round's end checks.
        	for (int i = 0; i < 5; i++) {
        		double attack = Math.random();
        		if (attack * NSFootySim.baseAttackCoeffPointBased - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.basePenAttackSuccessThresholdPointBased) {
            		homePens++;
            	}
        		// Home has won if its lead exceeds the kicks away still has, 5 - i counting this
        		// round's. For example, at i = 3 with home 4 and away 1, away can reach at most 3,
        		// so the shootout stops before away's kick.
        		if (homePens > awayPens + (5 - i)) {
        			i = 6;
        		}
        		if (i < 6) {
	        		attack = Math.random();
	        		if (attack * NSFootySim.baseAttackCoeffPointBased - NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * (homeTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * (awayTeam.getRank() / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())), NSFootySim.rankScalarPointBased)) > NSFootySim.basePenAttackSuccessThresholdPointBased) {
	            		awayPens++;
	            	}
	        		// After away's kick the shootout ends when home's remaining 4 - i kicks cannot
	        		// close the gap, or, from the fifth round on, when home leads. For example, at
	        		// i = 2 with home 1 and away 4, 1 + 2 < 4 ends it.
	        		if (homePens + (4 - i) < awayPens || (homePens > awayPens && i > 3)) {
	        			i = 6;
	        		}
        		}
        		// keep shooting in sudden death until the shootout is decided
        		if (i == 4) {
        			i = 3;
        		}
        	}
        }
        else {
        	for (int i = 0; i < 5; i++) {
        		double attack = Math.random();
        		// Sequential kicks use the penalty threshold shifted by rank gap only; neither the
        		// home bonus nor the auto thresholds apply.
        		if (attack > NSFootySim.basePenAttackSuccessThresholdSequential + (homeTeam.getRank() - awayTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential) {
            		homePens++;
            	}
        		// Unlike the point-based branch, this check can also end the shootout right after
        		// home's kick when home can no longer catch up.
        		if (homePens > awayPens + (5 - i) || homePens + (4 - i) < awayPens) {
        			i = 6;
        		}
        		if (i < 6) {
	        		attack = Math.random();
	        		if (attack > NSFootySim.basePenAttackSuccessThresholdSequential + (awayTeam.getRank() - homeTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential) {
	            		awayPens++;
	            	}
	        		if (homePens + (4 - i) < awayPens || (homePens > awayPens && i > 3)) {
	        			i = 6;
	        		}
        		}
        		// keep shooting in sudden death until the shootout is decided
        		if (i == 4) {
        			i = 3;
        		}
        	}
        }
	}
	
	/**
	 * Returns the mathematical likelihood of this match ending with its current score as a <code>double</code>.
	 */
	public double resultProbability() {
		// These locals shadow the fields, so the counts are always the regular-time ones even
		// after generate has replaced the fields with extra-time counts.
		int homeAttacks = findHomeAttacks(), awayAttacks = findAwayAttacks();
		double homeAttackSuccess, awayAttackSuccess;
		// A point-based League rank type takes precedence. Cup's maximum is used only when League's
		// type is not point-based, and any other case uses the sequential thresholds.
		if (League.getRankType() == League.POINT_BASED) {
			if (isNeutralGround) {
				// With a uniform draw, "draw × coeff − mod > threshold" holds with chance 1 −
				// (threshold + mod) / coeff. For example, coefficient 2, threshold 1 and modifier
				// 0 give a success chance of 0.5.
				homeAttackSuccess = 1 - ((NSFootySim.baseAttackSuccessThresholdPointBased + NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * awayTeam.getRank() / League.getMaxRankPoints(), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * homeTeam.getRank() / League.getMaxRankPoints(), NSFootySim.rankScalarPointBased))) / NSFootySim.baseAttackCoeffPointBased);
				awayAttackSuccess = 1 - ((NSFootySim.baseAttackSuccessThresholdPointBased + NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * homeTeam.getRank() / League.getMaxRankPoints(), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * awayTeam.getRank() / League.getMaxRankPoints(), NSFootySim.rankScalarPointBased))) / NSFootySim.baseAttackCoeffPointBased);
			}
			else {
				homeAttackSuccess = 1 - ((NSFootySim.baseAttackSuccessThresholdPointBased + NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * awayTeam.getRank() / League.getMaxRankPoints(), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * homeTeam.getRank() / League.getMaxRankPoints(), NSFootySim.rankScalarPointBased))) / (NSFootySim.baseAttackCoeffPointBased + NSFootySim.homeBonusPointBased));
				awayAttackSuccess = 1 - ((NSFootySim.baseAttackSuccessThresholdPointBased + NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * homeTeam.getRank() / League.getMaxRankPoints(), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * awayTeam.getRank() / League.getMaxRankPoints(), NSFootySim.rankScalarPointBased))) / (NSFootySim.baseAttackCoeffPointBased - NSFootySim.homeBonusPointBased));
			}
			// Binomial chance of exactly k goals in n attacks, C(n,k)·p^k·(1−p)^(n−k). For
			// example, n = 3, k = 1 and p = 0.5 give 3·0.5·0.25 = 0.375. The factorial product
			// divides n! exactly, so the quotient has a terminating decimal expansion and divide
			// needs no MathContext.
			double homeProbability = BigDecimal.valueOf(Math.pow(homeAttackSuccess, homeGoals - homeStart)).multiply(BigDecimal.valueOf(Math.pow(1 - homeAttackSuccess, homeAttacks - (homeGoals - homeStart)))).multiply(new BigDecimal(factorial(homeAttacks))).divide(new BigDecimal(factorial(homeGoals - homeStart).multiply(factorial(homeAttacks - (homeGoals - homeStart))))).doubleValue();
			double awayProbability = BigDecimal.valueOf(Math.pow(awayAttackSuccess, awayGoals - awayStart)).multiply(BigDecimal.valueOf(Math.pow(1 - awayAttackSuccess, awayAttacks - (awayGoals - awayStart)))).multiply(new BigDecimal(factorial(awayAttacks))).divide(new BigDecimal(factorial(awayGoals - awayStart).multiply(factorial(awayAttacks - (awayGoals - awayStart))))).doubleValue();
			return homeProbability * awayProbability;
		}
		else if (Cup.getRankType() == Cup.POINT_BASED) {
			if (isNeutralGround) {
				homeAttackSuccess = 1 - ((NSFootySim.baseAttackSuccessThresholdPointBased + NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * awayTeam.getRank() / Cup.getMaxRankPoints(), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * homeTeam.getRank() / Cup.getMaxRankPoints(), NSFootySim.rankScalarPointBased))) / NSFootySim.baseAttackCoeffPointBased);
				awayAttackSuccess = 1 - ((NSFootySim.baseAttackSuccessThresholdPointBased + NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * homeTeam.getRank() / Cup.getMaxRankPoints(), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * awayTeam.getRank() / Cup.getMaxRankPoints(), NSFootySim.rankScalarPointBased))) / NSFootySim.baseAttackCoeffPointBased);
			}
			else {
				homeAttackSuccess = 1 - ((NSFootySim.baseAttackSuccessThresholdPointBased + NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * awayTeam.getRank() / Cup.getMaxRankPoints(), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * homeTeam.getRank() / Cup.getMaxRankPoints(), NSFootySim.rankScalarPointBased))) / (NSFootySim.baseAttackCoeffPointBased + NSFootySim.homeBonusPointBased));
				awayAttackSuccess = 1 - ((NSFootySim.baseAttackSuccessThresholdPointBased + NSFootySim.rankDiffModifierCoeffPointBased * (Math.pow(NSFootySim.rankCoeffPointBased * homeTeam.getRank() / Cup.getMaxRankPoints(), NSFootySim.rankScalarPointBased) - Math.pow(NSFootySim.rankCoeffPointBased * awayTeam.getRank() / Cup.getMaxRankPoints(), NSFootySim.rankScalarPointBased))) / (NSFootySim.baseAttackCoeffPointBased - NSFootySim.homeBonusPointBased));
			}
			double homeProbability = BigDecimal.valueOf(Math.pow(homeAttackSuccess, homeGoals - homeStart)).multiply(BigDecimal.valueOf(Math.pow(1 - homeAttackSuccess, homeAttacks - (homeGoals - homeStart)))).multiply(new BigDecimal(factorial(homeAttacks))).divide(new BigDecimal(factorial(homeGoals - homeStart).multiply(factorial(homeAttacks - (homeGoals - homeStart))))).doubleValue();
			double awayProbability = BigDecimal.valueOf(Math.pow(awayAttackSuccess, awayGoals - awayStart)).multiply(BigDecimal.valueOf(Math.pow(1 - awayAttackSuccess, awayAttacks - (awayGoals - awayStart)))).multiply(new BigDecimal(factorial(awayAttacks))).divide(new BigDecimal(factorial(awayGoals - awayStart).multiply(factorial(awayAttacks - (awayGoals - awayStart))))).doubleValue();
			return homeProbability * awayProbability;
		}
		else {
			if (!isNeutralGround) {
				// Sequential success is one minus the threshold the simulation uses; the
				// auto-success and auto-failure thresholds take no part here.
				homeAttackSuccess = 1 - ( NSFootySim.baseAttackSuccessThresholdSequential - NSFootySim.homeBonusSequential + ((homeTeam.getRank() - awayTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential));
				awayAttackSuccess = 1 - (NSFootySim.baseAttackSuccessThresholdSequential + NSFootySim.homeBonusSequential + (awayTeam.getRank() - homeTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential);
			}
			else {
				homeAttackSuccess = 1 - (NSFootySim.baseAttackSuccessThresholdSequential + ((homeTeam.getRank() - awayTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential));
				awayAttackSuccess = 1 - (NSFootySim.baseAttackSuccessThresholdSequential + (awayTeam.getRank() - homeTeam.getRank()) * NSFootySim.attackSuccessCoeffSequential);
			}
			double homeProbability = BigDecimal.valueOf(Math.pow(homeAttackSuccess, homeGoals - homeStart)).multiply(BigDecimal.valueOf(Math.pow(1 - homeAttackSuccess, homeAttacks - (homeGoals - homeStart)))).multiply(new BigDecimal(factorial(homeAttacks))).divide(new BigDecimal(factorial(homeGoals - homeStart).multiply(factorial(homeAttacks - (homeGoals - homeStart))))).doubleValue();
			double awayProbability = BigDecimal.valueOf(Math.pow(awayAttackSuccess, awayGoals - awayStart)).multiply(BigDecimal.valueOf(Math.pow(1 - awayAttackSuccess, awayAttacks - (awayGoals - awayStart)))).multiply(new BigDecimal(factorial(awayAttacks))).divide(new BigDecimal(factorial(awayGoals - awayStart).multiply(factorial(awayAttacks - (awayGoals - awayStart))))).doubleValue();
			return homeProbability * awayProbability;
		}
	}
	public static double resultProbability(Team home, Team away, boolean neutral, int homeGoals, int awayGoals) {
		return new Match(home, away, neutral, true, homeGoals, awayGoals).resultProbability();
	}
	/**
	 * Returns the chance for the specified Team to win this match (the team must be in the match) as a <code>double</code>
	 * @param team	the Team that you want to find the chance of winning
	 * @return	the mathematical probability of the specified team to win this match
	 */
	public double chanceToWin(Team team) {
		double total = 0;
		// The enumeration bounds are the fresh match's regular-time attack counts, the same counts
		// that each resultProbability call uses, so extra time in this match never narrows them.
		Match match = new Match(homeTeam, awayTeam, isNeutralGround, true, 0, 0);
		for (int i = 0; i <= match.homeAttacks; i++) {
			match.homeGoals = i;
			for (int j = 0; j <= match.awayAttacks; j++) {
				match.awayGoals = j;
				// Each cell (i, j) is one final score. A team that is neither side sums the draw
				// cells instead, giving the draw chance.
				if (team == homeTeam) {
					if (i > j) {
						total += match.resultProbability();
					}
				}
				else if (team == awayTeam) {
					if (i < j) {
						total += match.resultProbability();
					}
				}
				else if (i == j) {
					total += match.resultProbability();
				}
			}
		}
		return total;
	}
	
	/**
	 * Recurses once per step down to 1, so depth grows with n. Zero and negative inputs return 1.
	 */
	private BigInteger factorial(int n) {
		if (n <= 1) {
			return BigInteger.ONE;
		}
		return BigInteger.valueOf(n).multiply(factorial(n - 1));
	}
	
	/**
	 * Point-based mode gives the superior constants to the side with the larger rank, and
	 * sequential mode gives them to the smaller rank. With equal ranks, home takes superior and
	 * away takes inferior in both modes. The sum of base count and scaled rank gap is multiplied
	 * by the shared style factor (styleModifier + offset)^scalar × coeff and truncated toward
	 * zero. For example, a sum of 10.8 with a style factor of 1 gives 10.
	 */
	private int findHomeAttacks() {
		// number of attacks depends on the rank gap and the combined playing style
		if (League.getRankType() != League.SEQUENTIAL && Cup.getRankType() != Cup.SEQUENTIAL) {
			if (awayTeam.getRank() > homeTeam.getRank()) {
				return (int)((NSFootySim.baseAttacksPointBasedInferior + ((awayTeam.getRank() - homeTeam.getRank()) / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())) * NSFootySim.attackCoeffPointBasedInferior) * (Math.pow(styleModifier + NSFootySim.styleOffset, NSFootySim.styleScalar) * NSFootySim.styleCoeff));
			}
			return (int)((NSFootySim.baseAttacksPointBasedSuperior + ((homeTeam.getRank() - awayTeam.getRank()) / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())) * NSFootySim.attackCoeffPointBasedSuperior) * (Math.pow(styleModifier + NSFootySim.styleOffset, NSFootySim.styleScalar) * NSFootySim.styleCoeff));
		}
		else {
			if (homeTeam.getRank() > awayTeam.getRank()) {
				return (int)((NSFootySim.baseAttacksSequentialInferior + ((homeTeam.getRank() - awayTeam.getRank()) * NSFootySim.attackCoeffSequentialInferior)) * (Math.pow(styleModifier + NSFootySim.styleOffset, NSFootySim.styleScalar) * NSFootySim.styleCoeff));
			}
			return (int)((NSFootySim.baseAttacksSequentialSuperior + ((awayTeam.getRank() - homeTeam.getRank()) * NSFootySim.attackCoeffSequentialSuperior)) * (Math.pow(styleModifier + NSFootySim.styleOffset, NSFootySim.styleScalar) * NSFootySim.styleCoeff));
		}
	}
	
	private int findAwayAttacks() {
		// number of attacks depends on the rank gap and the combined playing style
		if (League.getRankType() != League.SEQUENTIAL && Cup.getRankType() != Cup.SEQUENTIAL) {
			// When away's point-based rank is larger it uses the superior constants. Otherwise,
			// ties included, it uses the inferior ones, with a rank gap that is zero or negative.
			if (awayTeam.getRank() > homeTeam.getRank()) {
				return (int)((NSFootySim.baseAttacksPointBasedSuperior + ((awayTeam.getRank() - homeTeam.getRank()) / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())) * NSFootySim.attackCoeffPointBasedSuperior) * (Math.pow(styleModifier + NSFootySim.styleOffset, NSFootySim.styleScalar) * NSFootySim.styleCoeff));
			}
			return (int)((NSFootySim.baseAttacksPointBasedInferior + ((homeTeam.getRank() - awayTeam.getRank()) / (League.getRankType() != -1 ? League.getMaxRankPoints() : Cup.getMaxRankPoints())) * NSFootySim.attackCoeffPointBasedInferior) * (Math.pow(styleModifier + NSFootySim.styleOffset, NSFootySim.styleScalar) * NSFootySim.styleCoeff));
		}
		else {
			// In sequential mode the away side takes the superior constants only when home's rank
			// is strictly larger.
			if (homeTeam.getRank() > awayTeam.getRank()) {
				return (int)((NSFootySim.baseAttacksSequentialSuperior + ((homeTeam.getRank() - awayTeam.getRank()) * NSFootySim.attackCoeffSequentialSuperior)) * (Math.pow(styleModifier + NSFootySim.styleOffset, NSFootySim.styleScalar) * NSFootySim.styleCoeff));
			}
			return (int)((NSFootySim.baseAttacksSequentialInferior + ((awayTeam.getRank() - homeTeam.getRank()) * NSFootySim.attackCoeffSequentialInferior)) * (Math.pow(styleModifier + NSFootySim.styleOffset, NSFootySim.styleScalar) * NSFootySim.styleCoeff));
		}
	}
}
