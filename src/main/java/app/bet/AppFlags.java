/*
 * Holds one global, mutable on/off switch that stays false until some code sets it.
 */
package app.bet;

public class AppFlags
{
    public static boolean enabled = false;
}
