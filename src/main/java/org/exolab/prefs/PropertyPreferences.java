/*
 * Backs a leaf node with a properties file: values live in a Properties set loaded from the file
 * and written back by flush. init finds the file through findFile, then loads it with refresh; the
 * "system" node chains its set to the JVM's system properties as defaults. Child operations always
 * report no children and create none. File access goes through privileged actions, and failures to
 * open a file are silently ignored.
 */
package org.exolab.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Properties;

public final class PropertyPreferences
    extends Preferences
{


    /**
     * File read by refresh and written by flush; it stays at the first candidate when no readable
     * file is found, so flush can create it there.
     */
    private File                _source;


    private Properties          _props;


    /**
     * System properties for the "system" node, otherwise null; used as the fallback of every
     * loaded set.
     */
    private Properties          _defaults;


    public PropertyPreferences()
    {
    }


    public PropertyPreferences( Preferences parent, String name, String suggested )
    {
        init( parent, name, suggested );
    }
    

    public Preferences child( String name )
    {
        isValid();
        return null;
    }


    public boolean childExists( String name )
    {
        isValid();
        return false;
    }


    public Preferences[] children()
    {
        isValid();
        return new Preferences[ 0 ];
    }


    public void clear()
    {
        isValid();
        _props.clear();
    }


    protected void findFile( String suggested )
    {
        File        file;
        URL         url;
        String      filename;

        // Candidates in order: the named location, the suggested name relative to the working
        // directory, the same name under java.home, then a file: URL found on the class path. For
        // "user" with user.name u, the first is u.properties in user.home. Any exception ends the
        // search with _source as it stands.
        try {
            if ( suggested.equals( "system" ) ) {
                suggested = "java.properties";
                _source = new File( System.getProperty( "java.home" ), suggested );
                _defaults = System.getProperties();
            } else if ( suggested.equals( "user" ) ) {
                suggested = System.getProperty( "user.name" ) + ".properties";
                _source = new File( System.getProperty( "user.home" ), suggested );
            } else
                _source = new File( suggested );
        
            if ( _source != null && _source.canRead() )
                return;

            // See if the suggested filename works as a filename.
            file = new File( suggested );
            if ( file.canRead() ) {
                _source = file;
                return;
            }

            // Maybe the file is in the same directory as the JVM.
            file = new File( System.getProperty( "java.home" ), suggested );
            if ( file.canRead() ) {
                _source = file;
                return;
            }
    
            // Search the class path for a local file.
            url = getClass().getClassLoader().getResource(suggested);
            // Only file: URLs can be opened as a File; resources inside archives are skipped.
            if ( url != null && url.getProtocol().equals( "file" ) ) {
                filename = url.getFile();
                if ( filename == null )
                    filename = url.getHost();
                if ( filename != null ) {
                    file = new File( filename );
                    if ( file.canRead() ) {
                        _source = file;
                        return;
                    }
                }
            }
        } catch ( Exception except ) { }
    }


    public void flush()
        throws IOException
    {
        FileOutputStream    out;
        
        if ( _source != null ) {
            // Opening runs with the caller's access context, so the caller's permissions are checked
            // too. A failure to open makes flush a silent no-op.
            out = (FileOutputStream) AccessController.doPrivileged(
                new PrivilegedAction()
                {
                    public Object run()
                    {
                        try {
                            return new FileOutputStream( _source );
                        } catch ( IOException except ) {
                            return null;
                        }
                    }
                }, AccessController.getContext()
            );
            if ( out != null ) {
                try {
                    // store writes only this set's own entries, not the defaults it falls back on.
                    _props.store( out, null );
                } finally {
                    out.close();
                }
            }
        }
    }


    public String get( String key, String def )
    {
        isValid();
        // getProperty searches the loaded entries, then the defaults chain, then returns def.
        return _props.getProperty( key, def );
    }


    /**
     * super.init runs first, so the node is valid and registered with its parent before the file
     * is read; refresh errors are dropped so construction still succeeds.
     */
    public void init( Preferences parent, String name, String suggested )
    {
        super.init( parent, name );
        findFile( suggested );

        System.out.println( "Source " + _source.toString() );
        try {
            refresh();
        } catch ( IOException except ) { }

        // When no file could be opened, _props is still null here. The empty set made here keeps
        // the defaults, as refresh does, so the system node still answers with system properties.
        if ( _props == null ) {
            _props = new Properties( _defaults );
        }
    }


    /**
     * Accepts no children; the child is not recorded.
     */
    protected void insertChild( String name, Preferences child )
    {
        isValid();
    }


    public String[] keys()
    {
        String[]    keys;
        Enumeration enumeration;
        int         count;
        
        isValid();
        // Only loaded or put entries are listed, not defaults, since keys() of the underlying
        // table excludes them.
        keys = new String[ _props.size() ];
        enumeration = _props.keys();
        for ( count = 0 ; enumeration.hasMoreElements() ; ) {
            keys[ count ] = (String) enumeration.nextElement();
            ++count;
        }
        return keys;
    }


    public String put( String key, String value )
    {
        isValid();
        // Properties is a Hashtable, so a null key or value throws NullPointerException.
        return (String) _props.put( key, value );
    }


    public void refresh()
        throws IOException
    {
        FileInputStream     in;

        // Each successful load replaces the set, dropping puts not yet flushed; if the file cannot
        // be opened the current set is kept.
        if ( _source != null ) {
            in = (FileInputStream) AccessController.doPrivileged(
                new PrivilegedAction()
                {
                    public Object run()
                    {
                        try {
                            return new FileInputStream( _source );
                        } catch ( IOException except ) {
                            return null;
                        }
                    }
                }, AccessController.getContext()
            );
            if ( in != null ) {
                if ( _defaults == null )
                    _props = new Properties();
                else
                    _props = new Properties( _defaults );
                try {
                    _props.load( in );
                } finally {
                    in.close();
                }
            }
        }
    }


    public String remove( String key )
    {
        isValid();
        return (String) _props.remove( key );
    }


    public boolean removeChild( String name )
    {
        isValid();
        return false;
    }


}
