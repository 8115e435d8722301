/*
 * Holds a file name and lets the user pick a file to open in a chooser parented to the owner
 * frame. getFileName starts at the remembered file when there is one, stores and returns the
 * chosen path on approval, and returns null on cancel, leaving the stored name unchanged.
 */
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class ViewDialog extends JDialog
{
	String fileName;
	JFrame owner;

	public ViewDialog( JFrame owner )
	{
		this.owner = owner;
		fileName = null;
	}

	public ViewDialog ( JFrame owner, String fileName )
	{
		this.owner = owner;
		this.fileName = fileName;
	}

	public String getFileName()
	{
		JFileChooser fc;

		if ( fileName != null )
		{
			File file = new File( fileName );
			String path = file.getPath();
			fc = new JFileChooser( path );
			fc.setSelectedFile( file );
		}
		else
		{
			fc = new JFileChooser();
		}

		fc.setDialogType( JFileChooser.OPEN_DIALOG );
		fc.setDialogTitle( Conlog.resources.getString( "viewDialogTitleStr" ) );

		int fcReturnVal = fc.showOpenDialog( owner );
		if ( fcReturnVal == JFileChooser.APPROVE_OPTION )
		{
			File tmpFile = fc.getSelectedFile();

			// The path is joined with the system's name separator.
			fileName = new String( fc.getCurrentDirectory() + File.separator + tmpFile.getName() );
			return( fileName );
		}
		else
			return( null );
	}
}
