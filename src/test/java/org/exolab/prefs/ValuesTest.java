/*
 * Tests the values stored on a node: putting, getting, removing, listing and clearing keys;
 * defaults that answer missing keys; and the boolean and int forms, which are kept as strings.
 */
package org.exolab.prefs;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;

public class ValuesTest
{


    @Test
    public void memoryValues()
    {
        Preferences node = Preferences.root().node( "values" );
        String[]    keys;

        // put returns the previous value, null the first time and "one" the second.
        assertNull( node.put( "k", "one" ) );
        assertEquals( "one", node.put( "k", "two" ) );
        assertEquals( "two", node.get( "k", "def" ) );
        assertEquals( "def", node.get( "missing", "def" ) );
        node.put( "j", "three" );
        keys = node.keys();
        Arrays.sort( keys );
        assertArrayEquals( new String[] { "j", "k" }, keys );
        assertEquals( "three", node.remove( "j" ) );
        // Removing a key that is absent returns null.
        assertNull( node.remove( "j" ) );
        assertArrayEquals( new String[] { "k" }, node.keys() );
        node.clear();
        assertEquals( 0, node.keys().length );
        assertEquals( "def", node.get( "k", "def" ) );
        // A null key or a null value is refused with NullPointerException.
        assertThrows( NullPointerException.class, () -> node.put( null, "v" ) );
        assertThrows( NullPointerException.class, () -> node.put( "k", null ) );
    }


    @Test
    public void defaultsAnswerMissingKeys()
    {
        Hashtable       defaults = new Hashtable();
        PreferencesImpl node = new PreferencesImpl();

        defaults.put( "shared", "default" );
        defaults.put( "own", "default" );
        // The fourth argument supplies the defaults that answer keys the node does not hold
        // itself.
        node.init( Preferences.root(), "defaults", null, defaults, null );
        node.put( "own", "value" );
        assertEquals( "default", node.get( "shared", "def" ) );
        assertEquals( "value", node.get( "own", "def" ) );
        assertEquals( "def", node.get( "missing", "def" ) );
        // keys lists only the node's own entries, never its defaults.
        assertArrayEquals( new String[] { "own" }, node.keys() );
    }


    @Test
    public void typedValues()
    {
        Preferences node = Preferences.root().node( "typed" );

        node.putBoolean( "b", true );
        node.putInt( "i", -42 );
        assertEquals( "true", node.get( "b", null ) );
        assertTrue( node.getBoolean( "b", false ) );
        assertEquals( -42, node.getInt( "i", 0 ) );
        node.putBoolean( "b", false );
        assertFalse( node.getBoolean( "b", true ) );
        node.put( "b", "TRUE" );
        // "TRUE" does not read as true, since the result is false.
        assertFalse( node.getBoolean( "b", false ) );
        node.put( "i", "4x" );
        // A value that is no int, such as "4x", gives the default 7.
        assertEquals( 7, node.getInt( "i", 7 ) );
        assertTrue( node.getBoolean( "missing", true ) );
        assertEquals( 7, node.getInt( "missing", 7 ) );
    }


}
