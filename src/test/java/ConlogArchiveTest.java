/*
 * Drives archiving end to end: the screen is fed through a pipe, the Archive tab is set to a 1 KB
 * log and two kept archives, and the files on disk are checked after one run and after a restart.
 * A second test clears a field and checks that Apply reports it and stores nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConlogArchiveTest {

    @Before
    @After
    public void clean() throws Throwable {
	Gui.clean();
    }

    // Lines of 32 bytes with their newline, so a 1 KB log holds 32 of them.
    static String lines(int first, int count) {
	StringBuilder text = new StringBuilder();
	for(int i = first; i < first + count; i++) {
	    text.append(String.format("console line %03d ..............\n", i));
	}
	return(text.toString());
    }

    static boolean exists(int id) {
	return(new File(ConlogPath.ARCHIVE_FILE + id).exists());
    }

    @Test
    public void fullLogsAreArchivedKeepingTheNewestAndTheNumberingGoesOn() throws Throwable {
	PipedOutputStream screen = new PipedOutputStream();
	// A 64 KB pipe buffer holds all 100 lines of 32 bytes, so the write below does not block.
	Conlog conlog = Gui.start(new PipedInputStream(screen, 65536));
	ConlogArchive archive = conlog.conlogArchive;
	Gui.onEdt(() -> {
	    conlog.propertiesMenuItem.doClick();
	    archive.maxLogSizeField.setText("1");
	    archive.archiveFilesField.setText("2");
	    conlog.conlogProperties.applyButton.doClick();
	});
	screen.write(lines(1, 100).getBytes());
	screen.flush();
	Gui.waitFor(() -> conlog.console.getText().endsWith(lines(100, 1)));
	assertFalse(exists(1));
	assertEquals(lines(33, 32), Gui.read(ConlogPath.ARCHIVE_FILE + 2));
	assertEquals(lines(65, 32), Gui.read(ConlogPath.ARCHIVE_FILE + 3));
	assertEquals(lines(97, 4), Gui.read(ConlogPath.LOG_FILE));
	Gui.exit(conlog);

	// The 128-byte log takes 101-128; then 97-128 become ID 4 and 129-160 ID 5, each archive
	// deleting the oldest (IDs 2, then 3), so the first ID kept is 4.
	Conlog restarted = Gui.start(lines(101, 61));
	Gui.waitFor(() -> restarted.console.getText().endsWith(lines(161, 1)));
	assertFalse(exists(3));
	assertTrue(exists(4) && exists(5));
	assertEquals(lines(129, 32), Gui.read(ConlogPath.ARCHIVE_FILE + 5));
	assertEquals(4, restarted.conlogState.getFirstArchiveFileID());
	assertEquals(5, restarted.conlogState.getLastArchiveFileID());
    }

    @Test
    public void applyRefusesAnEmptyFieldAndStaysEnabled() throws Throwable {
	Conlog conlog = Gui.start("");
	Gui.onEdt(() -> {
	    conlog.propertiesMenuItem.doClick();
	    conlog.conlogArchive.maxLogSizeField.setText("");
	});
	assertTrue(conlog.conlogProperties.applyButton.isEnabled());
	// Apply is clicked later because its message dialog is modal and would block this thread.
	SwingUtilities.invokeLater(conlog.conlogProperties.applyButton::doClick);
	JOptionPane message = Gui.answer(JOptionPane.OK_OPTION);
	assertEquals(Conlog.resources.getString("emptyFieldStr"), message.getMessage());
	// An empty task drains the event queue, so the click has finished before the checks.
	Gui.onEdt(() -> { });
	assertTrue(conlog.conlogProperties.applyButton.isEnabled());
	assertFalse(Gui.read(ConlogPath.PROPERTIES_FILE).contains(ConlogArchive.MAX_LOG_SIZE));
    }
}
