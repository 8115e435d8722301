import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts Conlog as its main does, with the given input as the screen's output, and
 * finds and answers the windows it opens. Tests run in target/, where Conlog's files land.
 */
class Gui {

    static void clean() throws Throwable {
	onEdt(() -> {
	    for(Window window : Window.getWindows()) {
		if(window instanceof Conlog) {
		    ((Conlog)window).timer.stop();
		}
		window.dispose();
	    }
	});
	for(File file : new File(".").listFiles()) {
	    String name = file.getName();
	    if(name.equals(ConlogPath.PROPERTIES_FILE) || name.equals(ConlogPath.STATE_SAVE_FILE)
	       || name.equals(ConlogPath.LOG_FILE) || name.equals(ConlogPath.DEBUG_FILE)
	       || name.startsWith(ConlogPath.ARCHIVE_FILE)) {
		file.delete();
	    }
	}
    }

    static Conlog start(String lines, String... args) throws Throwable {
	return(start(new ByteArrayInputStream(lines.getBytes()), args));
    }

    static Conlog start(InputStream screen, String... args) throws Throwable {
	System.setIn(screen);
	Conlog.main(args);
	return(find(Conlog.class));
    }

    // Exit from the menu, answering Yes where Conlog asks.
    static void exit(Conlog conlog) throws Throwable {
	boolean asks = conlog.conlogProperties.warnOnExit();
	SwingUtilities.invokeLater(conlog.exitMenuItem::doClick);
	if(asks) {
	    answer(JOptionPane.YES_OPTION);
	}
	waitFor(() -> !conlog.isDisplayable());
    }

    static JOptionPane answer(Object value) throws Throwable {
	JOptionPane pane = find(JOptionPane.class);
	onEdt(() -> pane.setValue(value));
	return(pane);
    }

    // The file's text, or "" where there is none.
    static String read(String fileName) {
	try {
	    return(new String(Files.readAllBytes(new File(fileName).toPath())));
	} catch (IOException e) {
	    return("");
	}
    }

    static void onEdt(Runnable task) throws Throwable {
	try {
	    SwingUtilities.invokeAndWait(task);
	} catch (InvocationTargetException e) {
	    throw e.getCause();
	}
    }

    static void waitFor(BooleanSupplier condition) throws Throwable {
	boolean[] met = new boolean[1];
	for(int i = 0; i < 200 && !met[0]; i++) {
	    Thread.sleep(50);
	    onEdt(() -> met[0] = condition.getAsBoolean());
	}
	assertTrue("timed out", met[0]);
    }

    // The first component of the type in a showing window, or the window itself.
    static <T> T find(Class<T> type) throws Throwable {
	Object[] found = new Object[1];
	waitFor(() -> {
	    for(Window window : Window.getWindows()) {
		if(window.isShowing() && (found[0] = find(window, type)) != null) {
		    return(true);
		}
	    }
	    return(false);
	});
	return(type.cast(found[0]));
    }

    private static Object find(Component component, Class type) {
	if(type.isInstance(component)) {
	    return(component);
	}
	if(component instanceof Container) {
	    for(Component child : ((Container)component).getComponents()) {
		Object found = find(child, type);
		if(found != null) {
		    return(found);
		}
	    }
	}
	return(null);
    }
}
