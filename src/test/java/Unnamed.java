/**
 * A class in the unnamed package, for the test of Preferences.forPackage.
 */
public class Unnamed
{
}
