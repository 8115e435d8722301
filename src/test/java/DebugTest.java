/*
 * Checks the trace file: with -debug it gets the screen lines and the typed commands, without it
 * nothing is written, and the byte and char dumps follow the layout given here.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DebugTest {

    @Before
    @After
    public void clean() throws Throwable {
	Gui.clean();
    }

    @Test
    public void debugFlagTracesScreenLinesAndCommands() throws Throwable {
	Conlog conlog = Gui.start("first\nsecond\n", "-debug");
	Gui.waitFor(() -> conlog.console.getText().endsWith("second\n"));
	ConlogTest.type(conlog, "version");
	Gui.exit(conlog);
	// The echoed command comes back as a screen line, so it is traced a second time after the
	// typed one.
	assertEquals("first\nsecond\nversion\nConsole: version\n", Gui.read(ConlogPath.DEBUG_FILE));
	new File(ConlogPath.DEBUG_FILE).delete();

	Conlog untraced = Gui.start("third\n");
	Gui.waitFor(() -> untraced.console.getText().equals("third\n"));
	Gui.exit(untraced);
	assertFalse(new File(ConlogPath.DEBUG_FILE).exists());
    }

    @Test
    public void dumpsBreakLinesAndWriteHexOnlyWhileEnabled() {
	Debug debug = new Debug("dump.trc");
	new File("dump.trc").delete();
	debug.printStr("not written");
	// Before enable() even printStr leaves no file.
	assertFalse(new File("dump.trc").exists());

	debug.enable();
	debug.printBytes(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, (byte)0xff }, "bytes");
	debug.printChars("ABCDEFGHIJ\u00e9\u20ac".toCharArray(), "chars:");
	debug.disable();
	debug.printStr("not written");
	debug.debugClose();
	// Bytes get two hex digits and chars four, as in 0xff and 0x20ac; nothing follows disable().
	assertEquals("[0] = 0x00 \n"
		     + "[1] = 0x01 [2] = 0x02 [3] = 0x03 [4] = 0x04 [5] = 0x05 \n"
		     + "[6] = 0x06 [7] = 0x07 [8] = 0x08 [9] = 0x09 [10] = 0x0a \n"
		     + "[11] = 0xff "
		     + "chars:\n\n0x0041 0x0042 0x0043 0x0044 0x0045 0x0046 0x0047 0x0048 0x0049 0x004a "
		     + "\n0x00e9 0x20ac ",
		     Gui.read("dump.trc"));
    }
}
