/*
 * Stand-in for the server's console screen, which this machine lacks. The screen's own output is
 * this program's standard input: each line a daemon thread reads from it is a line written on the
 * screen. A command sent is written on the screen after a prompt made of the screen name, as a
 * console echoes what is typed.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public
class ServerConsole {

    String                              screenName;
    Vector                              newLines = new Vector();

    public
    ServerConsole(String screenName) {
	this.screenName = screenName;
	Thread reader = new Thread() {
	    public void run() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		try {
		    String line;
		    while((line = in.readLine()) != null) {
			write(line);
		    }
		} catch (IOException e) { }
	    }
	};
	reader.setDaemon(true);
	reader.start();
    }

    synchronized void
    write(String line) {
	newLines.addElement(line);
    }

    // Returns the lines written on the screen since the last call.
    public synchronized Vector
    getNewLines() {
	Vector lines = newLines;
	newLines = new Vector();
	return(lines);
    }

    public void
    sendCommand(String command) {
	write(screenName + ": " + command);
    }
}
