/*
 * Starts Conlog through the Gui helper with given screen output and checks what the user sees:
 * lines in the window and the log, trimming to the buffer size, fonts, stored properties, command
 * echo and recall, the saved command-area choice, the exit question and the state file round trip.
 * Several tests exit and start again to prove a setting survives a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConlogTest {

    @Before
    @After
    public void clean() throws Throwable {
	Gui.clean();
    }

    /**
     * postActionEvent fires the field's action listener just as Enter would.
     */
    static void type(Conlog conlog, String command) throws Throwable {
	Gui.onEdt(() -> {
	    conlog.commandField.setText(command);
	    conlog.commandField.postActionEvent();
	});
    }

    /**
     * Only the key press is dispatched, which is the event RecallListener handles.
     */
    static String recall(Conlog conlog, int keyCode) throws Throwable {
	Gui.onEdt(() -> conlog.commandField.dispatchEvent(new KeyEvent(conlog.commandField,
	    KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
	return(conlog.commandField.getText());
    }

    @Test
    public void linesShowInTheWindowAndLandInTheLog() throws Throwable {
	Conlog conlog = Gui.start("Server up\nModule loaded\n");
	Gui.waitFor(() -> conlog.console.getText().equals("Server up\nModule loaded\n"));
	// With no saved state, the screen name and so the title is the default "Console".
	assertEquals("Console", conlog.getTitle());
	assertEquals("Server up\nModule loaded\n", Gui.read(ConlogPath.LOG_FILE));
    }

    @Test
    public void bufferSizeSetInPropertiesKeepsOnlyTheLastLines() throws Throwable {
	Conlog conlog = Gui.start("1\n2\n3\n4\n5\n");
	Gui.waitFor(() -> conlog.console.getText().endsWith("5\n"));
	ConlogProperties properties = conlog.conlogProperties;
	// OK refuses an emptied field and keeps the dialog open.
	Gui.onEdt(() -> {
	    conlog.propertiesMenuItem.doClick();
	    properties.historySizeField.setText("");
	});
	SwingUtilities.invokeLater(properties.okButton::doClick);
	JOptionPane refusal = Gui.answer(JOptionPane.OK_OPTION);
	// The refusal is answered, then the dialog is checked to be still open.
	assertEquals(Conlog.resources.getString("badSizeStr"), refusal.getMessage());
	assertTrue(properties.isShowing());
	Gui.onEdt(() -> {
	    properties.historySizeField.setText("3");
	    properties.okButton.doClick();
	});
	// Five lines with a buffer of 3 give a line count of 6 and an excess of 2, so "1\n2\n" goes.
	assertEquals("3\n4\n5\n", conlog.console.getText());
	assertFalse(properties.isShowing());
    }

    @Test
    public void emptySizesInThePropertiesFileStartWithTheDefaults() throws Throwable {
	FileWriter properties = new FileWriter(ConlogPath.PROPERTIES_FILE);
	properties.write(ConlogProperties.HISTORY_SIZE + "=\n" + ConlogArchive.MAX_LOG_SIZE + "=\n");
	properties.close();
	Conlog conlog = Gui.start("a\n");
	Gui.waitFor(() -> conlog.console.getText().equals("a\n"));
	// An empty value fails to parse, so both sizes keep their defaults.
	assertEquals(256, conlog.conlogProperties.getHistorySize());
	assertEquals(1024, conlog.conlogArchive.maxLogSize);
    }

    @Test
    public void fontSizeChosenOnTheFontsTabEnlargesTheConsole() throws Throwable {
	Conlog conlog = Gui.start("");
	assertEquals(10, conlog.console.getFont().getSize());
	Gui.onEdt(() -> {
	    conlog.propertiesMenuItem.doClick();
	    conlog.conlogProperties.font18.doClick();
	    conlog.conlogProperties.okButton.doClick();
	});
	assertEquals(18, conlog.console.getFont().getSize());
    }

    @Test
    public void applyWritesThePropertiesAndARestartStartsFromThem() throws Throwable {
	Conlog conlog = Gui.start("");
	ConlogProperties properties = conlog.conlogProperties;
	Gui.onEdt(() -> {
	    conlog.propertiesMenuItem.doClick();
	    properties.historySizeField.setText("2");
	    properties.cmdHistorySizeField.setText("1");
	    properties.font14.doClick();
	    properties.exitWarningsCheckBox.doClick();
	    properties.applyButton.doClick();
	});
	// Apply disables itself once the values are in force.
	assertFalse(properties.applyButton.isEnabled());
	Properties saved = new Properties();
	saved.load(new FileInputStream(ConlogPath.PROPERTIES_FILE));
	assertEquals("2", saved.getProperty(ConlogProperties.HISTORY_SIZE));
	assertEquals("14", saved.getProperty(ConlogProperties.FONT_SIZE));
	Gui.exit(conlog);

	Conlog restarted = Gui.start("a\nb\nc\n");
	// With a buffer of 2, "a\nb\nc\n" has an excess of 4 - 1 - 2 = 1, so only "a\n" goes.
	Gui.waitFor(() -> restarted.console.getText().equals("b\nc\n"));
	assertEquals(14, restarted.console.getFont().getSize());
	// The exit warning was switched off, so Gui.exit below expects no question.
	assertFalse(restarted.conlogProperties.warnOnExit());
	type(restarted, "x");
	type(restarted, "y");
	// A recall size of 1 drops "x" as soon as "y" arrives.
	assertEquals(Arrays.asList("y"), restarted.cmdHistory);
    }

    @Test
    public void typedCommandsAreEchoedRecalledAndKeptOverARestart() throws Throwable {
	Conlog conlog = Gui.start("");
	Gui.onEdt(conlog.commandAreaMenuItem::doClick);
	type(conlog, "load disk");
	type(conlog, "status");
	// The screen echoes each command back, prefixed with the screen name.
	Gui.waitFor(() -> conlog.console.getText().equals("Console: load disk\nConsole: status\n"));
	assertEquals("", conlog.commandField.getText());
	// After two commands the index is 2; Up gives 1 and 0, Down returns to 1.
	assertEquals("status", recall(conlog, KeyEvent.VK_UP));
	assertEquals("load disk", recall(conlog, KeyEvent.VK_UP));
	assertEquals("status", recall(conlog, KeyEvent.VK_DOWN));
	Gui.exit(conlog);

	Conlog restarted = Gui.start("");
	assertEquals("status", recall(restarted, KeyEvent.VK_UP));
    }

    @Test
    public void recallKeepsTheNewestCommandsAndNoEmptyLine() throws Throwable {
	Conlog conlog = Gui.start("");
	Gui.onEdt(() -> {
	    conlog.commandAreaMenuItem.doClick();
	    conlog.propertiesMenuItem.doClick();
	    conlog.conlogProperties.cmdHistorySizeField.setText("2");
	    conlog.conlogProperties.okButton.doClick();
	});
	// The empty command is sent but not stored, and the size of 2 drops "a", leaving "b" and "c".
	for(String command : new String[] { "a", "b", "", "c" }) {
	    type(conlog, command);
	}
	assertEquals("c", recall(conlog, KeyEvent.VK_UP));
	assertEquals("b", recall(conlog, KeyEvent.VK_UP));
	// Up at the oldest entry is ignored, so the field still shows "b".
	assertEquals("b", recall(conlog, KeyEvent.VK_UP));
	assertEquals("c", recall(conlog, KeyEvent.VK_DOWN));
	// Down past the newest clears the field.
	assertEquals("", recall(conlog, KeyEvent.VK_DOWN));
    }

    @Test
    public void aHiddenCommandAreaStaysHiddenAfterARestart() throws Throwable {
	// The properties say shown; the state saved at exit decides once there is one.
	FileWriter properties = new FileWriter(ConlogPath.PROPERTIES_FILE);
	properties.write(ConlogProperties.SHOW_CMD_AREA + "=true\n");
	properties.close();
	Conlog conlog = Gui.start("");
	assertTrue(conlog.commandField.isVisible());
	Gui.onEdt(conlog.commandAreaMenuItem::doClick);
	assertFalse(conlog.commandField.isVisible());
	Gui.exit(conlog);

	Conlog restarted = Gui.start("");
	assertFalse(restarted.commandField.isVisible());
	assertFalse(restarted.commandAreaMenuItem.isSelected());
    }

    @Test
    public void exitAsksFirstAndNoKeepsTheWindow() throws Throwable {
	Conlog conlog = Gui.start("");
	// The close box first; Gui.exit then takes the menu.
	SwingUtilities.invokeLater(() -> conlog.dispatchEvent(new WindowEvent(conlog, WindowEvent.WINDOW_CLOSING)));
	JOptionPane question = Gui.answer(JOptionPane.NO_OPTION);
	assertEquals(Conlog.resources.getString("exitQuestionStr"), question.getMessage());
	// Draining the event queue lets the No answer take effect before the checks.
	Gui.onEdt(() -> { });
	assertTrue(conlog.isShowing());
	// No answered means exit() returned before saving, so no state file exists yet.
	assertFalse(new File(ConlogPath.STATE_SAVE_FILE).exists());
	Gui.exit(conlog);
	assertTrue(new File(ConlogPath.STATE_SAVE_FILE).exists());
    }

    @Test
    public void stateIsSavedAndReadBack() {
	ConlogState state = new ConlogState();
	assertEquals("Console", state.getScreenName());
	assertFalse(state.getShowCmdArea());
	state.setLogFileName("server.log");
	state.setArchiveLogFileName("server.arc");
	state.setShowCmdArea(true);
	state.setFirstArchiveFileID(3);
	state.setLastArchiveFileID(7);
	state.setScreenName("System Console");
	state.saveState(new Vector(Arrays.asList("one", "two")));

	ConlogState read = new ConlogState();
	Vector history = new Vector();
	read.getCmdHistory(history);
	assertEquals(Arrays.asList("one", "two"), history);
	assertEquals("server.log", read.getLogFileName());
	assertEquals("server.arc", read.getArchiveLogFileName());
	assertTrue(read.getShowCmdArea());
	assertEquals(3, read.getFirstArchiveFileID());
	assertEquals(7, read.getLastArchiveFileID());
	assertEquals("System Console", read.getScreenName());
    }
}
