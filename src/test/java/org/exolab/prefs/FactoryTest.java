package org.exolab.prefs;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Runs in a JVM of its own, since the factory is chosen once per JVM.
 */
public class FactoryTest
{


    public static class Factory
        extends PreferencesFactory
    {

        private Preferences  _root = new PreferencesImpl( null, "" );

        public Preferences root()
        {
            return _root;
        }

    }


    @Test
    public void customFactory()
    {
        System.setProperty( "preferences.factory", Factory.class.getName() );
        assertTrue( PreferencesFactory.getInstance() instanceof Factory );
        assertSame( PreferencesFactory.getInstance().root(), Preferences.root() );
        assertFalse( Preferences.root().nodeExists( "/prefs/User" ) );
    }


}
