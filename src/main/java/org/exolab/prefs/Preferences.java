package org.exolab.prefs;

import java.io.IOException;
import java.io.Serializable;

/**
 * May not be implemented by the base, because the factory may want to
 * use it's own implementation of that class. Such it may have to override
 * {@link #init}. Most methods throw an exception if
 * the {@link #init} method has not been called.
 *
 */
public abstract class Preferences
    implements Serializable
{


    /**
     * The name of this node.
     */
    private String          _name;


    /**
     * The parent of this node or null if root.
     */
    private Preferences     _parent;


    /**
     * True if the node has been initialized and is valid. False if it has
     * been removed.
     */
    private boolean         _valid;


    /**
     * Leaves the node uninitialized; until init is called, isValid throws, so every method that
     * checks it fails.
     */
    public Preferences()
    {
    }


    /**
     * This calls the overridable init before subclass field initializers run. A subclass that
     * stores state in an overridden init must not give those fields initializers, or they would
     * overwrite what init stored.
     */
    public Preferences( Preferences parent, String name )
    {
        init( parent, name );
    }


    /**
     * Returns the child node of the specified name.
     * @param name Name of the child
     * @return the child node
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public abstract Preferences child( String name );


    /**
     * Returns true if a child with the specified name exists, false otherwise.
     * @param name Name of the child
     * @return true if the child exists
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public abstract boolean childExists( String name );


    /**
     * Return the children of this node.
     * @throws IllegalStateException
     */
    public abstract Preferences[] children();


    /**
     * Deletes the values of this node, but retains the node.
     */
    public abstract void clear();


    /**
     * Write the values of this node to store.
     * @throws IOException
     * @throws IllegalStateException
     */
    public abstract void flush()
        throws IOException;


    /**
     * Get the node for the class.
     */
    public static Preferences forClass( Object like )
    {
        String  classname;

        // Class names become slash paths from the root. For example, java.util.Hashtable gives the
        // node /java/util/Hashtable, and a nested class keeps its '$', as in a/B$C.
        classname = like.getClass().getName();
        classname = classname.replace( '.', '/' );
        return root().node( classname );
    }


    /**
     * Get the node for the package. It is assumed that
     * the object is in a class of it's own.
     */
    public static Preferences forPackage( Object like )
    {
        String  classname;

        classname = like.getClass().getName();
        classname = classname.replace( '.', '/' );
        // Drops the last segment, so java/util/Hashtable becomes java/util. A class without a
        // package has no '/': the unnamed package's node is the root.
        if ( classname.lastIndexOf( "/" ) < 0 )
            return root();
        classname = classname.substring( 0, classname.lastIndexOf( "/" ) );
        return root().node( classname );
    }


    /**
     * Return the full name of this node.
     * @throws IllegalStateException
     */
    public String fullName()
    {
        StringBuffer   full;
        Preferences    parent;

        isValid();
        // The root has an empty name, so it is rendered as a bare slash.
        if ( parent() == null )
            return "/";

        full = new StringBuffer();
        full.append( '/' ).append( name() );
        parent = parent();
        // Prepends each ancestor's name but stops before the root, whose empty name would add a
        // double slash. Node c under b under a under root gives /a/b/c.
        while ( parent.parent() != null )
        {
            full.insert( 0, parent.name() ).insert( 0, '/');
            parent = parent.parent();
        }
        return full.toString();
    }


    /**
     * Return the value of the specified key.
     * @param key Key for the value
     * @param def Default value
     * @return The value
     * @throws IllegalStateException
     */
    public abstract String get( String key, String def );


    /**
     * Return the boolean representation of the value of the specified
     * key. The value must be either "true" or "false".
     * @param key Key for the value
     * @param def Default boolean value
     * @return The value
     * @throws IllegalStateException
     */
    public boolean getBoolean( String key, boolean def )
    {
        String  value;
        
        // Only the exact lower-case strings count; "TRUE", "yes" or a missing key all yield def.
        value = get( key, null );
        if ( value != null ) {
            if ( value.equals( "true" ) )
                return true;
            else if ( value.equals( "false" ) )
                return false;
        }
        return def;
    }


    /**
     * Return the integer representation of the value of the specified
     * key.
     * @param key Key for the value
     * @param def Default integer value
     * @return The value
     * @throws IllegalStateException
     */
    public int getInt( String key, int def )
    {
        String  value;
        
        value = get( key, null );
        if ( value != null )
            try {
                // A non-numeric value, or one outside the int range, makes parseInt throw and def
                // is returned instead; "42" gives 42.
                return Integer.parseInt( value );
            } catch ( NumberFormatException except ) { }
        return def;
    }


    /**
     * Initialize the object. This method must be called before
     * any other method, otherwise an exception is thrown.
     * @param parent Parent node, or null for root node
     * @param name Name of this node, must not contain a '/'
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void init( Preferences parent, String name )
    {
        // A non-null name marks an initialized node, so a second init is refused. Removal clears
        // only _valid, so a removed node cannot be initialized again either.
        if ( _name != null )
            throw new IllegalStateException( "Preferences already initialized" );
        // The root is the only node with an empty name. Any other node needs a non-empty name
        // without '/', since '/' is the path separator in node().
        if ( parent == null && ( name == null || name.length() != 0 ) )
            throw new IllegalArgumentException( "Name of root preferences must be empty string" );
        if ( parent != null ) {
            if ( name == null || name.length() == 0 )
                throw new IllegalArgumentException( "Name of preferences cannot be empty string" );
            if ( name.indexOf( '/' ) >= 0 )
                throw new IllegalArgumentException( "Name of preferences cannot contain '/'" );
        }
        // State is set before registering with the parent, so the parent receives a node that
        // already passes isValid.
        _name = name;
        _valid = true;
        if ( parent != null ) {
            _parent = parent;
            _parent.insertChild( name, this );
        }
    }


    /**
     * Called by {@link #init} to register a new child with its parent.
     */
    protected abstract void insertChild( String name, Preferences child );


    /**
     * Check that the node is initialized and valid and throw
     * an exception if not.
     */
    protected void isValid()
    {
        if ( ! _valid )
            throw new IllegalStateException( "Cannot operate on un-initialized preferences" );
    }


    /**
     * Return the keys in this node.
     * @throws IllegalStateException
     */
    public abstract String[] keys();


    /**
     * Return the name of this node.
     * @throws IllegalStateException
     */
    public String name()
    {
        isValid();
        return _name;
    }


    /**
     * Returns the node at the particular path, will create all
     * necessary nodes along the path.
     * @param path The path of the node
     * @return The child node at the path
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public Preferences node( String path )
    {
        Preferences     node;
        int             pos;

        isValid();
        if ( path == null )
            throw new IllegalArgumentException( "Invalid path name" );
        // An empty path means this node itself.
        if ( path.length() == 0 )
            return this;
        node = this;
        // A leading slash makes the path absolute from the top of this node's own tree, reached by
        // walking parents, not from root().
        if ( path.startsWith( "/" ) ) {
            while ( node.parent() != null )
                node = node.parent();
            if ( path.length() == 1 )
                return node;
            path = path.substring( 1 );
        }
        // Each segment is resolved, and created if absent, by child(); "a/b/c" gives
        // child(a).child(b).child(c). An empty segment, as in "a//b" or a trailing slash, reaches
        // child() with an empty name, which PreferencesImpl rejects through init.
        while ( ( pos = path.indexOf( "/" ) ) >= 0 ) {
            node = node.child( path.substring( 0, pos ) );
            path = path.substring( pos + 1 );
        }
        return node.child( path );
    }


    /**
     * Return true if a node exists at the particular path. The method
     * will test if each node exists without attempting to create a new node.
     * @param path Path of the node
     * @return True if a node exists at that path
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public boolean nodeExists( String path )
    {
        Preferences     node;
        int             pos;

        isValid();
        if ( path == null )
            throw new IllegalArgumentException( "Invalid path name" );
        if ( path.length() == 0 )
            return true;
        node = this;
        if ( path.startsWith( "/" ) ) {
            // The root always exists, so "/" answers true without walking.
            if ( path.length() == 1 )
                return true;
            while ( node.parent() != null )
                node = node.parent();
            path = path.substring( 1 );
        }
        while ( ( pos = path.indexOf( "/" ) ) >= 0 ) {
            // Checking first keeps child() from creating nodes along a path that does not exist.
            if ( ! node.childExists( path.substring( 0, pos ) ) )
                return false;
            node = node.child( path.substring( 0, pos ) );
            path = path.substring( pos + 1 );
        }
        return node.childExists( path );
    }


    /**
     * Return the parent node, or null for root node.
     * @return The parent node, or null for the root node
     * @throws IllegalStateException
     */
    public Preferences parent()
    {
        isValid();
        return _parent;
    }


    /**
     * Set the value of the specified key.
     * @param key Key for the value
     * @param value The new value of the key
     * @return The previous value, or null if new value 
     * @throws IllegalStateException
     * @throws NullPointerException If either key or value are null
     */
    public abstract String put( String key, String value );


    /**
     * Set the value of the specified key to a boolean,
     * using either "true" or "false".
     * @param key Key for the value
     * @param value The new boolean value of the key
     * @throws IllegalStateException
     * @throws NullPointerException If either key or value are null
     */
    public void putBoolean( String key, boolean value )
    {
        if ( value )
            put( key, "true" );
        else
            put( key, "false" );
    }

    /**
     * Set the value of the specified key to an integer.
     * @param key Key for the value
     * @param value The new integer value of the key
     * @throws IllegalStateException
     * @throws NullPointerException If either key or value are null
     */
    public void putInt( String key, int value )
    {
        put( key, Integer.toString( value ) );
    }


    /**
     * Discard any cached state, and reload it from storage.
     * @throws IOException
     * @throws IllegalStateException
     */
    public abstract void refresh()
        throws IOException;


    /**
     * Remove the value.
     * @param key Key for the value
     * @throws IllegalStateException
     */
    public abstract String remove( String key );


    /**
     * Remove a child of this node. If the child
     * node does not exist, this is a no-op.
     * @param name Name of the child
     * @return True if a child was removed, false if child
     * did not exist
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public abstract boolean removeChild( String name );


    /**
     * Removes a node from this or any of it's descendents.
     * @param path Path of the node to remove
     * @return True if a node was removed
     * @throws IllegalStateException
     * @throws IllegalArgumentException If attempt to remove root node
     */
    public boolean removeNode( String path )
    {
        Preferences     node;
        int             pos;

        isValid();
        if ( path == null )
            throw new IllegalArgumentException( "Invalid path name" );
        // An empty path removes this node itself through its parent; the root has no parent and
        // cannot be removed.
        if ( path.length() == 0 ) {
            if ( parent() == null )
                throw new IllegalArgumentException( "Cannot remove root node" );
            return parent().removeChild( name() );
        }
        node = this;
        if ( path.startsWith( "/" ) ) {
            while ( node.parent() != null )
                node = node.parent();
            if ( path.length() == 1 )
                throw new IllegalArgumentException( "Cannot remove root node" );
            path = path.substring( 1 );
        }
        // A missing intermediate node ends the walk with false instead of being created.
        while ( ( pos = path.indexOf( "/" ) ) >= 0 ) {
            if ( ! node.childExists( path.substring( 0, pos ) ) )
                return false;
            node = node.child( path.substring( 0, pos ) );
            path = path.substring( pos + 1 );
        }
        return node.removeChild( path );
    }


    /**
     * Called by the parent to indicate that this node has been
     * removed. Marks the node as no longer valid.
     */
    protected void removed()
    {
        // Only this node is flagged; its own children keep their flag and their link to it.
        _valid = false;
    }


    /**
     * Return the root of the tree.
     */
    public static Preferences root()
    {
        // Each call goes through the factory, which is created on first use.
        return PreferencesFactory.getInstance().root();
    }


}
