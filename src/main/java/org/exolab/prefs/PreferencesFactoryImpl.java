/*
 * Builds an in-memory tree holding system, user and per-thread nodes.
 */
package org.exolab.prefs;

public class PreferencesFactoryImpl
	extends PreferencesFactory
{

    private Preferences  _root;


    public PreferencesFactoryImpl()
    {
        _root = new PreferencesImpl( null, "" );
        // node() creates /java/lang first; the new node registers itself under that parent.
        new PropertyPreferences( _root.node( "/java/lang" ), "System", "system" );
        new PropertyPreferences( _root.node( "/prefs" ), "User", "user" );
        new ThreadPreferences( _root.node( "/thread" ), "Thread" );
    }


    public Preferences root()
    {
        return _root;
    }


}
