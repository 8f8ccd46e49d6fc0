package org.exolab.prefs;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Runs in a JVM of its own, since the factory is chosen once per JVM.
 */
public class FactoryFallbackTest
{


    @Test
    public void classThatIsNoFactoryFallsBack()
    {
        System.setProperty( "preferences.factory", "java.lang.String" );
        assertTrue( PreferencesFactory.getInstance() instanceof PreferencesFactoryImpl );
        assertTrue( Preferences.root().nodeExists( "/prefs/User" ) );
    }


}
