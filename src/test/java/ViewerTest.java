/*
 * Drives the log viewer, its save-as and the find dialog through Swing on the event thread, with
 * Gui.clean run before and after each test. The first test starts Conlog with two lines, waits
 * until they reach the log file, opens them from the menu through the file chooser, copies a
 * selection and closes the viewer while Conlog stays up. The second test saves over a file and
 * then into a folder. The third test calls findNext directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ViewerTest {

    @Before
    @After
    public void clean() throws Throwable {
	Gui.clean();
    }

    /**
     * Expects the chooser to be opening already, so callers trigger it with invokeLater first and
     * then call this.
     */
    static void choose(File file) throws Throwable {
	JFileChooser chooser = Gui.find(JFileChooser.class);
	Gui.onEdt(() -> {
	    chooser.setSelectedFile(file.getAbsoluteFile());
	    chooser.approveSelection();
	});
    }

    @Test
    public void viewLogFileShowsTheChosenFileCopiesAndCloses() throws Throwable {
	Conlog conlog = Gui.start("alpha\nbeta\n");
	Gui.waitFor(() -> Gui.read(ConlogPath.LOG_FILE).equals("alpha\nbeta\n"));
	// The click is queued rather than run through onEdt because it opens a modal chooser that
	// blocks until the test answers it.
	SwingUtilities.invokeLater(conlog.viewLogMenuItem::doClick);
	JFileChooser chooser = Gui.find(JFileChooser.class);
	assertEquals(new File(ConlogPath.LOG_FILE).getAbsoluteFile(), chooser.getSelectedFile());
	Gui.onEdt(chooser::approveSelection);

	ViewFile viewer = Gui.find(ViewFile.class);
	assertEquals("alpha\nbeta\n", viewer.textArea.getText());
	assertEquals(80, viewer.textArea.getColumns());
	Gui.onEdt(() -> {
	    // In "alpha\nbeta\n", "alpha" fills 0 to 4 and the newline fills 5, so 6 to 10 selects
	    // "beta".
	    viewer.textArea.select(6, 10);
	    viewer.copyMenuItem.doClick();
	});
	assertEquals("beta", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	Gui.onEdt(viewer.exitMenuItem::doClick);
	assertFalse(viewer.isDisplayable());
	assertTrue(conlog.isShowing());
    }

    @Test
    public void saveAsReplacesTheChosenFileOrSaysItCannot() throws Throwable {
	// The old content is longer than the new one, so the later equality check shows that the file
	// was replaced, not partly overwritten.
	FileWriter writer = new FileWriter("saved.txt");
	writer.write("an older and longer text\n");
	writer.close();
	writer = new FileWriter("viewed.txt");
	writer.write("one\ntwo\n");
	writer.close();
	ViewFile[] viewer = new ViewFile[1];
	Gui.onEdt(() -> viewer[0] = new ViewFile("viewed.txt", 80, new Font("Monospaced", Font.PLAIN, 12)));
	// The viewer keeps no handle open on the file it read.
	for(File handle : new File("/proc/self/fd").listFiles()) {
	    assertFalse(handle.getCanonicalPath().endsWith("viewed.txt"));
	}

	SwingUtilities.invokeLater(viewer[0].saveAsMenuItem::doClick);
	choose(new File("saved.txt"));
	Gui.waitFor(() -> Gui.read("saved.txt").equals("one\ntwo\n"));

	new File("folder").mkdir();
	SwingUtilities.invokeLater(viewer[0].saveAsMenuItem::doClick);
	choose(new File("folder"));
	// A folder cannot be written as a file, so an error dialog must appear, and Gui.answer closes
	// it with OK.
	JOptionPane error = Gui.answer(JOptionPane.OK_OPTION);
	assertTrue(error.getMessage().toString().startsWith(viewer[0].resources.getString("fileOpenErrorStr")));
    }

    @Test
    public void findNextSearchesDownOrUpWrapsAndWarns() throws Throwable {
	JTextArea text = new JTextArea("Alpha beta\nalpha BETA\n");
	String[] warned = new String[1];
	Gui.onEdt(() -> {
	    FindDialog find = new FindDialog(new JFrame(), text) {
		protected void warning(String txt) {
		    warned[0] = txt;
		}
	    };
	    find.txtFind.setText("alpha");
	    // "Alpha beta\n" is 11 characters long, so the two matches are at 0 and 11. A third search
	    // has nothing below it, returns 0 and warns. Searching from the caret at the end, 22,
	    // wraps round to 0.
	    assertEquals(1, find.findNext(true));
	    assertEquals("Alpha", text.getSelectedText());
	    assertEquals(1, find.findNext(true));
	    assertEquals(11, text.getSelectionStart());
	    assertEquals(0, find.findNext(true));
	    assertEquals(find.resources.getString("textNotFoundStr"), warned[0]);
	    text.setCaretPosition(22);
	    assertEquals(1, find.findNext(true));
	    assertEquals(0, text.getSelectionStart());

	    // With case matching on, the search skips "Alpha" at 0 and finds "alpha" at 11.
	    find.m_modelCase.setSelected(true);
	    assertEquals(1, find.findNext(true));
	    assertEquals(11, text.getSelectionStart());

	    find.m_modelCase.setSelected(false);
	    find.m_modelUp.setSelected(true);
	    find.txtFind.setText("beta");
	    text.setCaretPosition(0);
	    // Searching up from 0 wraps to "BETA" at 17, and the next search reaches "beta" at 6.
	    assertEquals(1, find.findNext(true));
	    assertEquals(17, text.getSelectionStart());
	    assertEquals(1, find.findNext(true));
	    assertEquals(6, text.getSelectionStart());

	    find.txtFind.setText("");
	    // An empty target returns -1 and gives a different warning from a failed search.
	    assertEquals(-1, find.findNext(true));
	    assertEquals(find.resources.getString("enterTargetStr"), warned[0]);
	});
    }
}
