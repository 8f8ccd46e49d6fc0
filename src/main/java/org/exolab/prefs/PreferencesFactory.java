/*
 * Lazily creates one shared factory whose root() supplies the preference tree.
 */
package org.exolab.prefs;

public abstract class PreferencesFactory
{


    private static PreferencesFactory  _instance;


    public static synchronized PreferencesFactory getInstance()
    {
        if ( _instance == null )
        {
            // The property names the class; if unset, unloadable or of another type, the default
            // factory is used.
            try {
                _instance = (PreferencesFactory)
                    Class.forName( System.getProperty( "preferences.factory" ) ).newInstance();
            } catch ( Exception except ) {
                _instance = new PreferencesFactoryImpl();
            }
        }
        return _instance;
    }


    public abstract Preferences root();


}
