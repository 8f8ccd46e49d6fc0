/*
 * Tests the tree of nodes: the shape of the default root, finding and making nodes by relative or
 * absolute path, refused paths, and removal. It also checks nodes named after a class or package,
 * the rules for init and the constructors, and serialization. Most tests share the root from
 * Preferences.root(), so they pick distinct node names to avoid one another's state.
 */
package org.exolab.prefs;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import org.junit.Test;

public class TreeTest
{


    @Test
    public void defaultTree()
    {
        Preferences root = Preferences.root();

        assertSame( root, Preferences.root() );
        assertEquals( "/", root.fullName() );
        assertEquals( "", root.name() );
        assertNull( root.parent() );
        // The default root already holds a system, a user and a thread node, each of its own type.
        assertTrue( root.node( "/java/lang/System" ) instanceof PropertyPreferences );
        assertTrue( root.node( "/prefs/User" ) instanceof PropertyPreferences );
        assertTrue( root.node( "/thread/Thread" ) instanceof ThreadPreferences );
    }


    @Test
    public void findAndMakeNodes()
    {
        Preferences root = Preferences.root();
        Preferences a;
        Preferences b;

        assertFalse( root.nodeExists( "/a/b" ) );
        assertFalse( root.childExists( "a" ) );
        b = root.node( "a/b" );
        a = root.child( "a" );
        assertEquals( "b", b.name() );
        assertEquals( "/a/b", b.fullName() );
        assertSame( a, b.parent() );
        assertSame( b, a.child( "b" ) );
        assertSame( b, a.node( "/a/b" ) );
        // An empty path returns the node itself, and "/" returns the root from any depth.
        assertSame( b, b.node( "" ) );
        assertSame( root, b.node( "/" ) );
        assertArrayEquals( new Preferences[] { b }, a.children() );
        assertTrue( root.nodeExists( "/a/b" ) );
        assertTrue( a.nodeExists( "b" ) );
        assertTrue( b.nodeExists( "" ) );
        assertTrue( b.nodeExists( "/" ) );
        assertFalse( a.childExists( "c" ) );
        // Asking about a deeper path that does not exist returns false and creates nothing.
        assertFalse( b.nodeExists( "c/d" ) );
        assertFalse( b.childExists( "c" ) );
    }


    @Test
    public void badPathsAreRefused()
    {
        Preferences root = Preferences.root();

        assertThrows( IllegalArgumentException.class, () -> root.node( null ) );
        assertThrows( IllegalArgumentException.class, () -> root.nodeExists( null ) );
        assertThrows( IllegalArgumentException.class, () -> root.removeNode( null ) );
        // An empty segment between two slashes makes the path invalid.
        assertThrows( IllegalArgumentException.class, () -> root.node( "x//y" ) );
    }


    @Test
    public void removeNodes()
    {
        Preferences root = Preferences.root();
        Preferences x = root.node( "r/x" );
        Preferences y = root.node( "r/y" );
        Preferences z = root.node( "r/z" );

        // removeNode accepts a relative path, an absolute path from any node, and "" for the node
        // it is called on.
        assertTrue( root.removeNode( "r/x" ) );
        assertTrue( z.removeNode( "/r/y" ) );
        assertTrue( z.removeNode( "" ) );
        assertEquals( 0, root.node( "r" ).children().length );
        // A removed node refuses further use with IllegalStateException.
        assertThrows( IllegalStateException.class, () -> x.get( "k", null ) );
        assertThrows( IllegalStateException.class, () -> y.put( "k", "v" ) );
        assertTrue( root.removeChild( "r" ) );
        // A second removal of the same child returns false instead of throwing.
        assertFalse( root.removeChild( "r" ) );
        assertFalse( root.removeNode( "r/x" ) );
        assertFalse( root.nodeExists( "r" ) );
        // The root cannot be removed, whether by "" or by "/".
        assertThrows( IllegalArgumentException.class, () -> root.removeNode( "" ) );
        assertThrows( IllegalArgumentException.class, () -> root.node( "q" ).removeNode( "/" ) );
    }


    @Test
    public void nodesForClassAndPackage()
        throws Exception
    {
        // forClass yields the package path plus the class name, while forPackage stops at the
        // package.
        assertEquals( "/java/util/Hashtable", Preferences.forClass( new Hashtable() ).fullName() );
        assertEquals( "/java/util", Preferences.forPackage( new Hashtable() ).fullName() );
        // Unnamed is in the unnamed package, which a test in a package reaches only by name.
        assertSame( Preferences.root(),
                    Preferences.forPackage( Class.forName( "Unnamed" ).getDeclaredConstructor().newInstance() ) );
    }


    @Test
    public void lifeCycleAndNames()
    {
        Preferences root = Preferences.root();
        // An anonymous subclass made with the no-argument constructor stays unusable until init
        // gives it a parent and a name.
        Preferences own = new PreferencesImpl() { };

        assertThrows( IllegalStateException.class, () -> own.get( "k", null ) );
        own.init( root, "own" );
        assertSame( own, root.node( "/own" ) );
        // A second init is refused and does not add a child under the new name.
        assertThrows( IllegalStateException.class, () -> own.init( root, "again" ) );
        assertFalse( root.childExists( "again" ) );
        // A null parent is allowed only with an empty name, which gives the root; a child needs a
        // non-empty name without a slash.
        assertThrows( IllegalArgumentException.class, () -> new PreferencesImpl( null, "x" ) );
        assertThrows( IllegalArgumentException.class, () -> new PreferencesImpl( root, "" ) );
        assertThrows( IllegalArgumentException.class, () -> new PreferencesImpl( root, "a/b" ) );
        assertEquals( "/", new PreferencesImpl( null, "" ).fullName() );
    }


    @Test
    public void treeIsSerializable()
        throws Exception
    {
        ByteArrayOutputStream   bytes = new ByteArrayOutputStream();
        ObjectOutputStream      out = new ObjectOutputStream( bytes );
        Preferences             copy;

        Preferences.root().node( "saved/node" ).put( "k", "v" );
        // Serializing the root takes the whole tree with it, so the copy keeps stored values, full
        // names, node types and a working thread node.
        out.writeObject( Preferences.root() );
        out.close();
        copy = (Preferences) new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ).readObject();
        assertNotSame( Preferences.root(), copy );
        assertEquals( "v", copy.node( "saved/node" ).get( "k", null ) );
        assertEquals( "/saved/node", copy.node( "saved/node" ).fullName() );
        assertTrue( copy.node( "/prefs/User" ) instanceof PropertyPreferences );
        copy.node( "/thread/Thread" ).put( "k", "v" );
        assertEquals( "v", copy.node( "/thread/Thread" ).get( "k", null ) );
    }


}
