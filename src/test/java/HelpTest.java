/*
 * Checks that the help menu item of a freshly started Conlog opens an editor pane whose page comes
 * to show the command area text, and that launching a missing help set returns false and prints
 * the error resource followed by the path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JEditorPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HelpTest {

    @Before
    @After
    public void clean() throws Throwable {
	Gui.clean();
    }

    @Test
    public void helpMenuOpensTheHelpSetsPage() throws Throwable {
	Conlog conlog = Gui.start("");
	Gui.onEdt(conlog.helpMenuItem::doClick);
	JEditorPane page = Gui.find(JEditorPane.class);
	Gui.waitFor(() -> page.getText().contains("The command area"));
    }

    @Test
    public void launchHelpSaysSoForAMissingHelpSet() {
	// Standard output goes to a buffer only for the launch call, and the finally block restores it
	// even when the assertion fails, so later output is not swallowed.
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	System.setOut(new PrintStream(printed, true));
	try {
	    assertFalse(Help.launchHelp("java/nwgfx/help/Missing.hs", null));
	} finally {
	    System.setOut(out);
	}
	assertEquals(Conlog.resources.getString("helpFileErrorStr") + " java/nwgfx/help/Missing.hs",
		     printed.toString().trim());
    }
}
