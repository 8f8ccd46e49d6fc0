/*
 * Tests the node that keeps its values in a properties file. They cover reading and writing a
 * temporary file, flush and refresh, and a missing file. They check that a caller whose context
 * holds no rights can neither flush nor refresh. They also check the user and system nodes of the
 * default tree, and finding a file by name in the working folder or on the class path. The load
 * and store helpers go to the file directly through java.util.Properties, so each assertion sees
 * what is really on disk rather than what the node remembers.
 */
package org.exolab.prefs;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Permission;
import java.security.Permissions;
import java.security.Policy;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyPreferencesTest
{


    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so files from one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder  folder = new TemporaryFolder();


    /**
     * Reads the whole file into a new Properties, so a test can compare the node's view with the
     * bytes that flush wrote.
     */
    private static Properties load( File file )
        throws IOException
    {
        Properties      props = new Properties();
        FileInputStream in = new FileInputStream( file );

        props.load( in );
        in.close();
        return props;
    }


    /**
     * Opening the stream truncates the file, so afterwards it holds only this one entry; the null
     * argument leaves out the comment header.
     */
    private static void store( File file, String key, String value )
        throws IOException
    {
        Properties          props = new Properties();
        FileOutputStream    out = new FileOutputStream( file );

        props.setProperty( key, value );
        props.store( out, null );
        out.close();
    }


    @Test
    public void fileValues()
        throws IOException
    {
        File        file = folder.newFile( "path.properties" );
        File        missing = new File( folder.getRoot(), "missing.properties" );
        Preferences node;
        String[]    keys;

        store( file, "a", "1" );
        // Creating the node with a parent and a name attaches it to the tree, as the next
        // assertion shows by finding it by path.
        node = new PropertyPreferences( Preferences.root().node( "files" ), "Path", file.getPath() );
        assertSame( node, Preferences.root().node( "/files/Path" ) );
        assertEquals( "1", node.get( "a", null ) );
        assertEquals( "def", node.get( "none", "def" ) );
        // put returns the previous value, so null here means the key was new.
        assertNull( node.put( "b", "2" ) );
        assertNull( node.put( "c", "3" ) );
        assertEquals( "3", node.remove( "c" ) );
        keys = node.keys();
        Arrays.sort( keys );
        assertArrayEquals( new String[] { "a", "b" }, keys );
        // Only flush writes to disk; the put before it was held in memory until now.
        node.flush();
        assertEquals( "2", load( file ).getProperty( "b" ) );
        node.put( "unsaved", "x" );
        // refresh reads the file again, so the unsaved entry is dropped and the flushed one stays.
        node.refresh();
        assertNull( node.get( "unsaved", null ) );
        assertEquals( "2", node.get( "b", null ) );
        node.clear();
        assertEquals( 0, node.keys().length );

        // A file that does not exist yet gives an empty node, and flush then creates the file.
        node = new PropertyPreferences( Preferences.root().node( "files" ), "Missing", missing.getPath() );
        assertEquals( 0, node.keys().length );
        node.put( "k", "v" );
        node.flush();
        assertEquals( "v", load( missing ).getProperty( "k" ) );
    }


    @Test
    public void callerWithoutFileRightsCannotReadOrWrite()
        throws IOException
    {
        File                    file = folder.newFile( "denied.properties" );
        Preferences             node = new PropertyPreferences( Preferences.root().node( "files" ), "Denied", file.getPath() );
        // One protection domain with an empty Permissions, so any check made under this context is
        // refused.
        AccessControlContext    none = new AccessControlContext(
            new ProtectionDomain[] { new ProtectionDomain( null, new Permissions() ) } );

        // Stored before the security manager is installed, so the value sits only in memory.
        node.put( "k", "v" );
        // The policy allows everything, so the test's own steps pass and only the calls made under
        // the empty context are refused.
        Policy.setPolicy( new Policy()
        {
            public boolean implies( ProtectionDomain domain, Permission permission )
            {
                return true;
            }
        } );
        System.setSecurityManager( new SecurityManager() );
        try {
            // The calls run with a context that holds no rights, so the file may not be opened.
            assertThrows( SecurityException.class, () -> AccessController.doPrivileged(
                (PrivilegedExceptionAction<Object>) () -> { node.flush(); return null; }, none ) );
            assertThrows( SecurityException.class, () -> AccessController.doPrivileged(
                (PrivilegedExceptionAction<Object>) () -> { node.refresh(); return null; }, none ) );
        } finally {
            // Removed in finally so that the later tests run without a security manager even if an
            // assertion fails.
            System.setSecurityManager( null );
        }
        // An empty file shows the refused flush wrote nothing, and the next line shows the value
        // in memory survived both refused calls.
        assertEquals( 0, file.length() );
        assertEquals( "v", node.get( "k", null ) );
    }


    @Test
    public void userNodeWritesUnderUserHome()
        throws IOException
    {
        Preferences user = Preferences.root().node( "/prefs/User" );
        // A value from nanoTime cannot already be in the file from an earlier run, so a match
        // proves this flush wrote it.
        String      value = Long.toString( System.nanoTime() );

        user.put( "written", value );
        user.flush();
        assertEquals( value, load( new File( System.getProperty( "user.home" ),
                                             System.getProperty( "user.name" ) + ".properties" ) ).getProperty( "written" ) );
    }


    @Test
    public void systemNodeWithoutFileAnswersSystemProperties()
    {
        assertEquals( System.getProperty( "java.version" ),
                      Preferences.root().node( "/java/lang/System" ).get( "java.version", "none" ) );
    }


    @Test
    public void fileFoundInWorkingFolderOrClassPath()
        throws IOException
    {
        Preferences parent = Preferences.root().node( "found" );
        File        file = new File( "java.properties" );
        Preferences node;
        Properties  written;

        // Expects classpath.properties on the test class path with found=classpath in it.
        assertEquals( "classpath", new PropertyPreferences( parent, "ClassPath", "classpath.properties" ).get( "found", null ) );
        store( file, "own", "value" );
        try {
            // Without java.properties under java.home, "system" reads the one in the working folder,
            // with the system properties as defaults; flush writes its own entries only.
            node = new PropertyPreferences( parent, "System", "system" );
            assertEquals( "value", node.get( "own", null ) );
            assertEquals( System.getProperty( "java.version" ), node.get( "java.version", null ) );
            node.put( "added", "more" );
            node.flush();
            written = load( file );
            // Two entries, own and added, show that the system properties serve only as defaults
            // and are not written out.
            assertEquals( 2, written.size() );
            assertEquals( "more", written.getProperty( "added" ) );
        } finally {
            file.delete();
        }
    }


}
