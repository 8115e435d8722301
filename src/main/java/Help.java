/*
 * Shows a JavaHelp help set found through this class's class loader, optionally at a topic ID; any
 * exception prints an error with the file name and yields false.
 */
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

public final class Help
{
    /**
     * Class loader cached on the first call and reused afterwards.
     */
    private static ClassLoader cl_ = null;

	public static boolean launchHelp( String fileName, String helpID )
   	{
     	try
      	{
         	if ( cl_ == null )
				cl_ = (Help.class).getClassLoader();

			HelpSet hs;
         	URL hsURL = HelpSet.findHelpSet( cl_, fileName );
         	hs = new HelpSet( cl_, hsURL );
         	HelpBroker hb = hs.createHelpBroker();
         	// A null ID skips topic selection.
         	if ( helpID != null )
				hb.setCurrentID( helpID );
         	hb.setDisplayed( true );
       	}
      	catch ( Exception e )
       	{
				System.out.println ( Conlog.resources.getString( "helpFileErrorStr" ) + " " + fileName );
				return( false );

      	}

		return( true );
   	}

	public static void main( String[] args )
	{
		Help.launchHelp( new String( "java/nwgfx/help/Conlog.hs" ), null );
	}

}
