/**
 * Checked exception with no fields or message of its own.
 */
public class NegativeRankException extends Exception
{    
}
