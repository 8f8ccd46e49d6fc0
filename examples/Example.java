import java.nio.file.Files;
import java.nio.file.Path;
import org.exolab.prefs.Preferences;

/**
 * A caller of the library. After the build, from the project's root:
 * java -Duser.home=target -cp target/classes examples/Example.java
 */
public class Example
{


    public static void main( String[] args )
        throws Exception
    {
        Preferences         node;
        Preferences         user;
        Preferences         thread;
        Thread              other;
        Path                file;

        // A node made by path, holding a string, a boolean and an int.
        node = Preferences.root().node( "example/settings" );
        node.put( "colour", "blue" );
        node.putBoolean( "enabled", true );
        node.putInt( "size", 12 );
        System.out.println( node.fullName() + ": colour=" + node.get( "colour", null ) +
                            " enabled=" + node.getBoolean( "enabled", false ) +
                            " size=" + node.getInt( "size", 0 ) );

        // The user node writes <user.name>.properties under user.home on flush.
        user = Preferences.root().node( "/prefs/User" );
        user.put( "greeting", "hello" );
        user.flush();
        file = Path.of( System.getProperty( "user.home" ), System.getProperty( "user.name" ) + ".properties" );
        System.out.println( "Wrote " + file + ":" );
        System.out.print( Files.readString( file ) );

        // The system node answers with the system properties.
        System.out.println( "java.version=" +
                            Preferences.root().node( "/java/lang/System" ).get( "java.version", "none" ) );

        // Each thread sees its own values through the thread node.
        thread = Preferences.root().node( "/thread/Thread" );
        thread.put( "owner", "main" );
        other = new Thread( () -> {
            thread.put( "owner", "other" );
            System.out.println( "other thread: owner=" + thread.get( "owner", null ) );
        } );
        other.start();
        other.join();
        System.out.println( "main thread: owner=" + thread.get( "owner", null ) );
    }


}
