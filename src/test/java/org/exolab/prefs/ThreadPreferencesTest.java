/*
 * Checks that the thread node keeps values and children for each thread. The seen array carries
 * the other thread's results out of the lambda, and join makes those writes visible before the
 * assertions run.
 */
package org.exolab.prefs;

import static org.junit.Assert.*;

import org.junit.Test;

public class ThreadPreferencesTest
{


    @Test
    public void eachThreadHasItsOwnValues()
        throws Exception
    {
        Preferences node = Preferences.root().node( "/thread/Thread" );
        String[]    seen = new String[ 3 ];
        Thread      other;

        node.put( "k", "main" );
        node.child( "c" );
        other = new Thread( () -> {
            seen[ 0 ] = node.get( "k", "none" );
            seen[ 1 ] = String.valueOf( node.childExists( "c" ) );
            node.put( "k", "other" );
            seen[ 2 ] = node.get( "k", "none" );
        } );
        other.start();
        other.join();
        // The other thread sees neither the main thread's value nor its child, and its own put
        // leaves the main thread's value unchanged.
        assertArrayEquals( new String[] { "none", "false", "other" }, seen );
        assertEquals( "main", node.get( "k", null ) );
        assertTrue( node.childExists( "c" ) );
        assertSame( node.child( "c" ), Preferences.root().node( "/thread/Thread/c" ) );
    }


}
