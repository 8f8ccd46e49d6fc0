/*
 * Gives each thread its own node behind one shared node: every operation is passed to a
 * PreferencesImpl held in a ThreadLocal, made on the thread's first call. The backing node takes
 * this node's parent as its parent and the thread's toString as its name, so it is registered
 * beside this node. Values and children set on one thread are not seen by others.
 */
package org.exolab.prefs;

import java.io.IOException;
import java.io.ObjectInputStream;

public class ThreadPreferences
    extends Preferences
{


    /**
     * The initializer runs after the base constructor, which calls init, so nothing init calls on
     * this node may use it.
     */
    transient ThreadLocal   _local = new ThreadLocal();


    public ThreadPreferences()
    {
    }


    public ThreadPreferences( Preferences parent, String name )
    {
        super( parent, name );
    }


    public Preferences child( String name )
    {
        return getLocal().child( name );
    }


    public boolean childExists( String name )
    {
        return getLocal().childExists( name );
    }


    public Preferences[] children()
    {
        return getLocal().children();
    }


    public void clear()
    {
        getLocal().clear();
    }


    public void flush()
        throws IOException
    {
        getLocal().flush();
    }


    public String get( String key, String def )
    {
        return getLocal().get( key, def );
    }


    protected Preferences getLocal()
    {
        Preferences     local;

        local = (Preferences) _local.get();
        if ( local == null ) {
            // parent() checks this node's validity, so that check happens only when a backing node
            // is created.
            local = new PreferencesImpl( parent(), Thread.currentThread().toString() );
            _local.set( local );
        }
        return local;
    }


    protected void insertChild( String name, Preferences child )
    {
        // Children made under this node are registered with the calling thread's backing node.
        getLocal().insertChild( name, child );
    }


    public String[] keys()
    {
        return getLocal().keys();
    }


    /**
     * The thread local is transient, so a node read back from a stream gets a fresh one.
     */
    private void readObject( ObjectInputStream in )
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        _local = new ThreadLocal();
    }


    public String put( String key, String value )
    {
        return getLocal().put( key, value );
    }


    public void refresh()
        throws IOException
    {
        getLocal().refresh();
    }


    public String remove( String key )
    {
        return getLocal().remove( key );
    }


    public boolean removeChild( String name )
    {
        return getLocal().removeChild( name );
    }


}
