/*
 * Read-only window that loads a whole file into a JTextArea and offers Save As, Search, Exit and
 * Copy from its menus. The constructor reads the file, builds the menus, sizes the scroll pane
 * from the given font's metrics and shows the frame. The inner action classes share textArea:
 * Search opens a FindDialog on it, Copy puts its selection on the system clipboard, Save As writes
 * its full text to a chosen file, and Exit disposes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;

public class ViewFile extends JFrame
{
	/**
	 * This frame, used by the inner action classes as dialog parent and for dispose.
	 */
	JFrame viewFrame;
	JTextArea textArea;
	JScrollPane scrollPane;
	int screenWidth;
	/**
	 * Row count, fixed at 24 in the constructor and used both for the text area and the scroll
	 * pane height.
	 */
	int screenHeight;
	int fontWidth;
	int fontHeight;
	FontMetrics fontMetrics;
	Dimension scrollPaneDimension;
	Container contentPane;
	JMenuBar menuBar;
	JMenu fileMenu;
	JMenu editMenu;
	JMenuItem saveAsMenuItem;
	JMenuItem copyMenuItem;
	JMenuItem exitMenuItem;
	JMenuItem searchMenuItem;
	ResourceBundle resources = ResourceBundle.getBundle(  
			"ViewStrings", Locale.getDefault() );
	
	public class SearchAction implements ActionListener
	{
		public void actionPerformed( ActionEvent ev )
		{
			// Each use opens a new find dialog bound to this text area.
			new FindDialog( viewFrame, textArea );
		}
	}

	public class SaveAsAction implements ActionListener
	{
		public void actionPerformed( ActionEvent evt )
		{
			FileWriter fw = null;
			BufferedWriter bw;
			String s = null;

			try
			{
				// The end offset of the last line is the text length, so this reads all content;
				// an offset error silently cancels the save.
				s = textArea.getText( 0, textArea.getLineEndOffset( textArea.getLineCount() - 1 ) );
			}
			catch ( BadLocationException ignore )
			{
				return;
			}

			String fileName = getFileName();

			if ( fileName != null )
			{
				try
				{
					// false truncates and overwrites an existing file instead of appending.
					fw = new FileWriter ( fileName, false );
				}
				catch ( IOException e )
				{
					JOptionPane.showMessageDialog( null,
						resources.getString( "fileOpenErrorStr" )
						+ " " + fileName, resources.getString( "errorStr" ), 
						JOptionPane.ERROR_MESSAGE );
					return;
				}
	
				try
				{
					bw = new BufferedWriter( fw );
					bw.write( s, 0, s.length() );
					bw.flush();
					bw.close();
				}
				catch ( IOException e )
				{
					JOptionPane.showMessageDialog( null,
						resources.getString( "fileWriteErrorStr" )
						+ " " + fileName, resources.getString( "errorStr" ),
						JOptionPane.ERROR_MESSAGE );
					return;
				}
			}
		}
	}

	public class ExitAction implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			// Only this window is released; the application keeps running.
			viewFrame.dispose();
		}
	}

	public class CopyAction implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			StringSelection ss = new StringSelection( textArea.getSelectedText() );
			// The selection doubles as clipboard owner, which works since StringSelection
			// implements ClipboardOwner.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents( ss, ss );
		}
	}

	/**
	 * width is the column count for both the text area and the computed pane width; font supplies
	 * only the metrics.
	 */
	public ViewFile ( String fileName, int width, Font font )
	{
		setTitle ( resources.getString( "titleStr" ) );

		screenHeight = 24;

		viewFrame = this;

		File vFile = new File( fileName );
		// For a missing file the constructor returns here, so no menus or text area are built and
		// nothing is shown.
		if ( !vFile.exists() )
		{
			return;
		}

		int fileSize = (int) vFile.length();

	
		fontMetrics = getFontMetrics( font );

		// Widest character advance, taken as the width of one column.
		fontWidth = fontMetrics.getMaxAdvance();
		// Height of one row: largest ascent plus largest descent.
		fontHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();


		menuBar = new JMenuBar();
		fileMenu = new JMenu( resources.getString( "fileStr" ) );

		searchMenuItem = new JMenuItem( resources.getString( "searchStr" ) );
		searchMenuItem.addActionListener( new SearchAction() );

		saveAsMenuItem = new JMenuItem( resources.getString( "saveAsStr" ) );
		saveAsMenuItem.addActionListener( new SaveAsAction() );

		exitMenuItem = new JMenuItem( resources.getString( "exitStr" ) );
		exitMenuItem.addActionListener( new ExitAction() );

		fileMenu.add( saveAsMenuItem );
		fileMenu.add( searchMenuItem );
		fileMenu.add( new JSeparator() );
		fileMenu.add( exitMenuItem );

		editMenu = new JMenu( resources.getString( "editStr" ) );
		copyMenuItem = new JMenuItem( resources.getString( "copyStr" ) );
		copyMenuItem.addActionListener( new CopyAction() );

		editMenu.add( copyMenuItem );

		menuBar.add( fileMenu );
		menuBar.add( editMenu );

		textArea = new JTextArea ( screenHeight, width );
		textArea.setEditable( false );
		

		// Open or read errors leave the text area empty; the window is still built and shown.
		BufferedInputStream bufIn = null;
		try
		{
			bufIn = new BufferedInputStream ( new FileInputStream ( vFile ) );

			byte buffer[] = new byte[fileSize];

			try
			{
				bufIn.read( buffer, 0, fileSize );
				bufIn.close();
				// Bytes are decoded with the platform's default charset.
				String s = new String( buffer );
				textArea.append( s );
			}
			catch( IOException e )
			{
			}
		}
		catch ( FileNotFoundException e )
		{
		}

		textArea.getCaret().setVisible( true );
		// Starts the view at the top of the file instead of after the appended text.
		textArea.setCaretPosition( 0 );

		// The vertical bar is always shown, so its width always belongs in the computed size.
		scrollPane = new JScrollPane ( textArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );

		setJMenuBar( menuBar );

		contentPane = getContentPane();
		contentPane.add ( scrollPane, BorderLayout.CENTER );
			
		// The first pack lays out the scroll pane so its vertical scroll bar has a real width for
		// the size computed below.
		pack();

        JComponent vsb = scrollPane.getVerticalScrollBar();

		// Example: width 80 with a 7-pixel advance and 15-pixel rows gives 560 pixels plus the
		// scroll bar, by 360 pixels for 24 rows.
		scrollPaneDimension = new Dimension ( fontWidth * width + vsb.getWidth(),
							fontHeight * screenHeight );

		scrollPane.setPreferredSize( scrollPaneDimension );

		// The second pack applies the new preferred size.
		pack();
		show();
	}

	/**
	 * Save dialog. Returns the chosen directory and name joined with the system's name separator,
	 * or null on cancel.
	 */
	public String getFileName()
	{

		JFileChooser fc = new JFileChooser();
		fc.setDialogType( JFileChooser.SAVE_DIALOG );
		fc.setDialogTitle( resources.getString( "saveDialogTitleStr" ) );

		// Parented to the viewer frame; cancel or error returns null.
		int fcReturnVal = fc.showSaveDialog( viewFrame );
		if ( fcReturnVal == JFileChooser.APPROVE_OPTION )
		{
			File tmpFile = fc.getSelectedFile();
			return( new String( fc.getCurrentDirectory() + File.separator +tmpFile.getName() ) );
		}
		else
			return( null );
	}


	public static void main( String args[] )
	{
		Font font = new Font( "Monospaced", Font.PLAIN, 12 );

		// Opens the viewer on ViewFile.java in the working directory, 80 columns wide, in 12-point
		// monospaced type.
		new ViewFile( "./ViewFile.java", 80, font );
	}

}	//	End: public class ViewFile extends JFrame
