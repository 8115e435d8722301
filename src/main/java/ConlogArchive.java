import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Archive tab of the Properties dialog, and the archiving of full console logs. A full log is
 * renamed to the archive file name followed by the next ID, and the oldest archive files beyond
 * the number kept are deleted. The IDs live in ConlogState, which saves them at exit.
 */
public
class ConlogArchive {

    ConlogState                         conlogState;
    JPanel                              archivePanel;
    JTextField                          archiveNameField;
    NumberField                         maxLogSizeField;
    NumberField                         archiveFilesField;
    JButton                             applyButton;
    int                                 maxLogSize = 1024;
    int                                 archiveFiles = 5;

    static final String  MAX_LOG_SIZE                   = "MaxLogSizeKB";
    static final String  ARCHIVE_FILES                  = "ArchiveFiles";

    public
    ConlogArchive(ConlogState conlogState) {
	this.conlogState = conlogState;
	if(conlogState.getArchiveLogFileName() == null) {
	    conlogState.setArchiveLogFileName(ConlogPath.ARCHIVE_FILE);
	}
	Properties props = loadProperties();
	// A size that is empty or not a number keeps its default.
	try {
	    maxLogSize = Integer.parseInt(props.getProperty(MAX_LOG_SIZE, String.valueOf(maxLogSize)));
	    archiveFiles = Integer.parseInt(props.getProperty(ARCHIVE_FILES, String.valueOf(archiveFiles)));
	} catch (NumberFormatException e) { }
    }

    // The settings in the properties file; none where it cannot be read.
    private Properties
    loadProperties() {
	Properties props = new Properties();
	try {
	    FileInputStream fis = new FileInputStream(ConlogPath.PROPERTIES_FILE);
	    props.load(fis);
	    fis.close();
	} catch (IOException e) { }
	return(props);
    }

    public JPanel
    createArchivePanel() {
	archiveNameField = new JTextField(conlogState.getArchiveLogFileName(), 20);
	maxLogSizeField = new NumberField(4);
	maxLogSizeField.setText(String.valueOf(maxLogSize));
	archiveFilesField = new NumberField(3);
	archiveFilesField.setText(String.valueOf(archiveFiles));

	// Any edit, deletions too, enables Apply once the dialog has handed it in.
	DocumentListener editListener = new DocumentListener() {
	    public void insertUpdate(DocumentEvent e) { edited(); }
	    public void removeUpdate(DocumentEvent e) { edited(); }
	    public void changedUpdate(DocumentEvent e) { edited(); }
	};
	archiveNameField.getDocument().addDocumentListener(editListener);
	maxLogSizeField.getDocument().addDocumentListener(editListener);
	archiveFilesField.getDocument().addDocumentListener(editListener);

	Box rows = Box.createVerticalBox();
	rows.add(createRow("archiveFileStr", archiveNameField));
	rows.add(createRow("maxLogSizeStr", maxLogSizeField));
	rows.add(createRow("archiveFilesStr", archiveFilesField));

	archivePanel = new JPanel();
	archivePanel.setBorder(BorderFactory.createTitledBorder(Conlog.resources.getString("archiveTabStr")));
	archivePanel.add(rows);
	return(archivePanel);
    }

    private Box
    createRow(String labelKey, JTextField field) {
	Box row = Box.createHorizontalBox();
	row.add(new JLabel(Conlog.resources.getString(labelKey)));
	row.add(Box.createGlue());
	row.add(Box.createHorizontalStrut(5));
	row.add(field);
	return(row);
    }

    private void
    edited() {
	if(applyButton != null) {
	    applyButton.setEnabled(true);
	}
    }

    public void
    setApplyButton(JButton applyButton) {
	this.applyButton = applyButton;
    }

    private boolean
    hasEmptyField() {
	return(archiveNameField.getText().length() == 0
	       || maxLogSizeField.getText().length() == 0
	       || archiveFilesField.getText().length() == 0);
    }

    public void
    saveProperties() {
	// apply() refuses an empty field, so it is not stored either.
	if(hasEmptyField()) {
	    return;
	}
	// keep the other settings in the file
	Properties props = loadProperties();

	try {
	    props.put(MAX_LOG_SIZE, maxLogSizeField.getText());
	    props.put(ARCHIVE_FILES, archiveFilesField.getText());

	    FileOutputStream fos = new FileOutputStream(ConlogPath.PROPERTIES_FILE);
	    props.store(fos, null);
	    fos.close();
	} catch (IOException e) { }
    }

    public void
    ok() {
	apply();
    }

    /**
     * Puts the tab's values into force. Returns false, after a message, when a field is empty.
     */
    public boolean
    apply() {
	if(hasEmptyField()) {
	    JOptionPane.showMessageDialog(archivePanel,
					  Conlog.resources.getString("emptyFieldStr"),
					  Conlog.resources.getString("errorStr"),
					  JOptionPane.ERROR_MESSAGE);
	    return(false);
	}
	conlogState.setArchiveLogFileName(archiveNameField.getText());
	maxLogSize = Integer.parseInt(maxLogSizeField.getText());
	archiveFiles = Integer.parseInt(archiveFilesField.getText());
	return(true);
    }

    /**
     * True when adding length bytes would take a log of logSize bytes past the largest size. An
     * empty log is never full.
     */
    public boolean
    isFull(long logSize, int length) {
	return(logSize > 0 && logSize + length > maxLogSize * 1024L);
    }

    /**
     * Renames the closed log to the archive name followed by the next ID, then deletes the
     * oldest archive files beyond the number kept.
     */
    public void
    archive(File logFile) {
	int id = conlogState.getLastArchiveFileID() + 1;
	logFile.renameTo(new File(conlogState.getArchiveLogFileName() + id));
	conlogState.setLastArchiveFileID(id);

	int first = conlogState.getFirstArchiveFileID();
	if(first == 0) {
	    first = id;
	}
	while(id - first + 1 > archiveFiles) {
	    new File(conlogState.getArchiveLogFileName() + first).delete();
	    first++;
	}
	conlogState.setFirstArchiveFileID(first);
    }
}
