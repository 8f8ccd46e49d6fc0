/*
 * Keeps a node's values and children in memory dictionaries, with an optional defaults dictionary
 * consulted after the values. Construction goes through init, which creates the dictionaries
 * before the base class registers the node through its parent's insertChild. Child lookups create
 * missing nodes on demand, and removeChild detaches a child and marks it invalid. Flush and
 * refresh only check validity, as nothing is stored.
 */
package org.exolab.prefs;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class PreferencesImpl
    extends Preferences
{


    private Dictionary  _values;


    /**
     * Fallback values for get only; null means none, and keys() never lists them.
     */
    private Dictionary  _defaults;


    private Dictionary  _childs;


    public PreferencesImpl()
    {
    }


    public PreferencesImpl( Preferences parent, String name )
    {
        super( parent, name );
    }


    public Preferences child( String name )
    {
        Preferences     child;

        isValid();
        // A missing child is created on demand; its constructor already registers it here via
        // insertChild, so the put stores the same entry again.
        child = (Preferences) _childs.get( name );
        if ( child == null ) {
            child = new PreferencesImpl( this, name );
            _childs.put( name, child );
        }
        return child;
    }


    public boolean childExists( String name )
    {
        isValid();
        return _childs.get( name ) != null;
    }


    public Preferences[] children()
    {
        Preferences[] list;
        Enumeration     enumeration;
        int             count;

        isValid();
        list = new Preferences[ _childs.size() ];
        enumeration = _childs.elements();
        for ( count = 0 ; enumeration.hasMoreElements() ; ) {
            list[ count ] = (Preferences) enumeration.nextElement();
            ++count;
        }
        return list;
    }


    public void clear()
    {
        Enumeration     enumeration;

        // Removes one key per pass, each time from a fresh enumeration, so no enumeration is used
        // after the dictionary changes.
        while ( ! _values.isEmpty() ) {
            enumeration = _values.keys();
            _values.remove( enumeration.nextElement() );
        }
    }


    public void flush()
        throws IOException
    {
        // Memory only, do nothing.
        isValid();
    }


    public String get( String key, String def )
    {
        String  value;
        
        isValid();
            
        // Lookup order is values, then defaults, then def. With values {a=1} and defaults {b=2},
        // get("b", "x") gives "2" and get("c", "x") gives "x".
        value = (String) _values.get( key );
        if ( value != null )
            return value;
        
        if ( _defaults == null )
            return def;
        
        value = (String) _defaults.get( key );
        if ( value == null )
            return def;
        else
            return value;
    }


    /**
     * The base constructor calls init, so this override runs before this class's constructor body;
     * the fields have no initializers, so the dictionaries set here survive.
     */
    public void init( Preferences parent, String name )
    {
        init( parent, name, null, null, null );
    }


    public void init( Preferences parent, String name, Dictionary values,
                      Dictionary defaults, Dictionary childs )
    {
        // Supplied dictionaries are stored as given, so the caller's later changes show in this
        // node.
        if ( values == null )
            _values = new Hashtable();
        else
            _values = values;
        if ( childs == null )
            _childs = new Hashtable();
        else
            _childs = childs;
        _defaults = defaults;
        super.init( parent, name );
    }


    protected void insertChild( String name, Preferences child )
    {
        isValid();
        _childs.put( name, child );
    }


    public String[] keys()
    {
        String[]    keys;
        Enumeration enumeration;
        int         count;
        
        isValid();
        keys = new String[ _values.size() ];
        enumeration = _values.keys();
        for ( count = 0 ; enumeration.hasMoreElements() ; ) {
            keys[ count ] = (String) enumeration.nextElement();
            ++count;
        }
        return keys;
    }


    public String put( String key, String value )
    {
        isValid();
        if ( key == null || value == null )
            throw new NullPointerException( "Arguments 'key' or 'value' are null" );
        
        return (String) _values.put( key, value );
    }


    public void refresh()
        throws IOException
    {
        // Memory only, no store, do nothing.
        isValid();
    }


    public String remove( String key )
    {
        isValid();
        return (String) _values.remove( key );
    }


    public boolean removeChild( String name )
    {
        Preferences     child;

        isValid();
        child = (Preferences) _childs.get( name );
        if ( child == null )
            return false;
        _childs.remove( name );
        // Only the removed child is marked invalid; its own children are not visited.
        child.removed();
        return true;
    }


}
