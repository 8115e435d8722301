/*
 * Non-modal find window that searches a JTextArea for the string typed in its field and selects
 * the next match. Find Next calls findNext, which copies the text before or after the caret into
 * m_searchData, searches it, and maps the match back to document offsets. A match is selected with
 * the caret left at its end, so repeated calls walk through the document and wrap at either end.
 */
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class FindDialog extends JDialog
{
	JDialog findDialog;
	protected JTextField txtFind;
	protected Document docFind;
	protected ButtonModel m_modelCase;
	protected ButtonModel m_modelUp;
	protected ButtonModel m_modelDown;
	JTextArea jta;
	JFrame owner;
	
	/**
	 * Offset recorded by findNext where the searched text starts (downward) or ends (upward); only
	 * the downward case adds it to a match index.
	 */
	protected int m_searchIndex = -1;
	/**
	 * Direction of the last search, copied from the Up radio button at the start of each findNext.
	 */
	protected boolean m_searchUp = false;
	/**
	 * Text searched by the latest findNext, lowercased when case is ignored; cleared on
	 * deactivation and rebuilt on every call.
	 */
	protected String m_searchData;
	ResourceBundle resources = ResourceBundle.getBundle(  
			"FindStrings", Locale.getDefault() );
	

	public FindDialog( JFrame owner, JTextArea jta )
	{
		// Non-modal, so the owner window stays usable while the dialog is open.
		super( owner, false );
		setTitle ( resources.getString( "titleStr" ) );

		findDialog = this;
		this.owner = owner;
		this.jta = jta;
		
		JPanel dlgPanel = new JPanel( new BorderLayout() );
		dlgPanel.setBorder( new EmptyBorder ( 8, 5, 8, 0 ) );
		JLabel lbl = new JLabel( resources.getString( "findWhatStr" ) );
		dlgPanel.add( lbl, BorderLayout.WEST );
		txtFind = new JTextField( 24 );
		docFind = txtFind.getDocument();
		dlgPanel.add( txtFind, BorderLayout.CENTER );

		JPanel optPanel = new JPanel( new GridLayout( 3,1,8,2 ) );
		optPanel.setBorder( new TitledBorder(
			new EtchedBorder(),  resources.getString( "optionsStr" ) ) );
		ButtonGroup gr = new ButtonGroup();
		JRadioButton rb1 = new JRadioButton( resources.getString( "searchUpStr" ) );
		m_modelUp = rb1.getModel();
		gr.add( rb1 );
		optPanel.add( rb1 );
		JRadioButton rb2 = new JRadioButton(resources.getString( "searchDownStr" ), true);
		m_modelDown = rb2.getModel();
		gr.add( rb2 );
		optPanel.add( rb2 );
		JCheckBox chkCase = new JCheckBox( resources.getString( "matchCaseStr" ) );
		m_modelCase = chkCase.getModel();
		optPanel.add( chkCase );

		JPanel buttonPanel = new JPanel( new GridLayout( 2,1,2,8) );
		ActionListener lst = new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				findNext( true );
			}
		};

		JButton b = new JButton( resources.getString( "findNextStr" ) );
		b.addActionListener( lst );
		buttonPanel.add( b );

		lst = new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				findDialog.setVisible( false );
			}
		};

		b = new JButton( resources.getString( "closeStr" ) );
		b.addActionListener( lst );
		b.setDefaultCapable( true );
		buttonPanel.add( b );

		// The find row spans the full width in row 0; row 1 holds the options in column 0 and the
		// buttons in column 1.
		JPanel p = new JPanel();
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout( g );
		c.insets = new Insets( 10, 5, 0, 5 );
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		g.setConstraints( dlgPanel, c );
		p.add( dlgPanel );
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 1;
		g.setConstraints( optPanel, c );
		p.add( optPanel );
		c.gridx = 1;
		g.setConstraints( buttonPanel, c );
		p.add( buttonPanel );
		getContentPane().add( p, BorderLayout.CENTER );

		// Puts the cursor in the find field each time the dialog becomes active, so the user can
		// type at once.
		addWindowListener( new WindowAdapter()
		{
			public void windowActivated( WindowEvent e )
			{
				txtFind.grabFocus();
			}
			public void windowDeactivated( WindowEvent e ) {
				m_searchData = null;
			}
		} );

		setResizable( false );
		pack();
		// The dialog shows itself; callers only construct it.
		show();
		setLocationRelativeTo( owner );

	}

	/**
	 * Returns 1 when a match was found and selected, 0 when none was found (warning only if
	 * bWarn), and -1 when the document could not be read or the find field is empty.
	 */
	public int findNext( boolean bWarn )
	{
		int firstCharLocation = jta.getCaretPosition();

		if ( m_modelUp.isSelected() != m_searchUp ){
			m_searchUp = m_modelUp.isSelected();
		}
		// With the caret at the end of a selection, usually the last match, stepping back one
		// character keeps lastIndexOf from finding that match again. Example: in "abcabc" with
		// 3..6 selected, the start becomes 5, the searched text is "abcab", and the match at 0 is
		// chosen.
		if ( m_searchUp && jta.getSelectionEnd() == firstCharLocation ){
			firstCharLocation--;
		}

		try
		{
			Document doc = jta.getDocument();
			if ( m_searchUp )
			{
				// Searching up from the very start wraps round to search the whole document. The
				// step back above has then already taken the start to -1.
				if ( firstCharLocation <= 0 ) {
					firstCharLocation = doc.getLength();
				}
				m_searchData = doc.getText( 0, firstCharLocation );
			}
			else
			{
				// With the caret at the very end, the downward search wraps and scans the whole
				// document from 0.
				if ( firstCharLocation == doc.getLength() ){
					firstCharLocation = 0;
				}
				m_searchData = doc.getText( firstCharLocation, doc.getLength()
					-firstCharLocation );
			}
			m_searchIndex = firstCharLocation;
		}
		catch ( BadLocationException e )
		{
			warning( e.toString() );
			return -1;
		}

		// An unreadable find field is treated like an empty one.
		String strFind = "";
		try
		{
			strFind = docFind.getText( 0, docFind.getLength() );
		}
		catch ( BadLocationException e ) {}

		if ( strFind.length() == 0 )
		{
			warning( resources.getString( "enterTargetStr" ) );
			return -1;
		}

		if ( !m_modelCase.isSelected() )
		{
			m_searchData = m_searchData.toLowerCase();
			strFind = strFind.toLowerCase();
		}

		int i;
		if ( m_searchUp ) {
			// The upward text starts at document offset 0, so the index already is a document
			// offset.
			i = m_searchData.lastIndexOf( strFind, firstCharLocation );
		}
		else
		{
			// Search data starts at the caret, so shift back to document offsets
			i = m_searchData.indexOf( strFind, 0 );
			if ( i >= 0 ) {
				i += m_searchIndex;
			}
		}

		if ( i < 0 )
		{
			if ( bWarn ) {
				warning( resources.getString( "textNotFoundStr" ) );
			}
			return 0;
		}

		// Selecting from i to end leaves the caret at end, where the next downward search begins.
		int end = i + strFind.length();

		jta.setSelectionStart( i );
		jta.setSelectionEnd( end );

		return 1;
	}

	protected void warning( String txt ) {
		JOptionPane.showMessageDialog( owner, txt, resources.getString( "warningStr" ),
			JOptionPane.INFORMATION_MESSAGE );
	}

}
