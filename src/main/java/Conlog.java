/*
 * Builds the main window that follows the server's console screen: a Swing timer polls every 100
 * ms, and each new line is traced, appended to the text area and written to the log file, which is
 * archived through ConlogArchive once it would grow past its limit. Typed commands are sent to the
 * screen and kept in a recall history that Up and Down step through. ConlogState supplies the
 * saved history, file names and command-area choice at construction, and exit() stores them again
 * before every window is disposed. ConlogProperties supplies the sizes and font, and the setters
 * below let it change them while running.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;

/**
 * The main window: shows the server's console screen as it scrolls, writes every console line to
 * the log file, and sends the commands typed in the command area.
 */
public
class Conlog extends JFrame {

    /**
     * Shared by the other classes too; the Archive tab reads its labels and messages from this
     * bundle.
     */
    static ResourceBundle               resources = ResourceBundle.getBundle(
						"ConlogStrings", Locale.getDefault());

    ConlogState                         conlogState;
    ConlogArchive                       conlogArchive;
    ConlogProperties                    conlogProperties;
    ServerConsole                       serverConsole;
    Debug                               debug;
    JTextArea                           console;
    JTextField                          commandField;
    JCheckBoxMenuItem                   commandAreaMenuItem;
    JMenuItem                           viewLogMenuItem;
    JMenuItem                           propertiesMenuItem;
    JMenuItem                           exitMenuItem;
    JMenuItem                           helpMenuItem;
    /**
     * Oldest command first, newest last, never longer than cmdHistorySize once trimHistory has
     * run.
     */
    Vector                              cmdHistory = new Vector();
    /**
     * Recall position in cmdHistory; equal to its size means past the newest entry, where the
     * field is empty.
     */
    int                                 cmdHistoryIndex;
    int                                 cmdHistorySize;
    /**
     * How many console lines the text area keeps; trimConsole drops the rest from the top.
     */
    int                                 bufferSize;
    File                                logFile;
    /**
     * Null while the log is closed; writeLog opens it on demand in append mode.
     */
    FileWriter                          logWriter;
    Timer                               timer;

    static final String  HELP_SET                       = "java/nwgfx/help/Conlog.hs";

    public
    Conlog(boolean debugOn) {
	// Built even without the flag; traces are written only after enable(), so without -debug no
	// trace file appears.
	debug = new Debug(ConlogPath.DEBUG_FILE);
	if(debugOn) {
	    debug.enable();
	}
	conlogState = new ConlogState();
	// The state must exist first, since the archive puts its default archive name into it and the
	// properties are built around the archive.
	conlogArchive = new ConlogArchive(conlogState);
	conlogProperties = new ConlogProperties(this, conlogArchive);
	bufferSize = conlogProperties.getHistorySize();
	cmdHistorySize = conlogProperties.cmdHistorySize;

	setTitle(conlogState.getScreenName());
	serverConsole = new ServerConsole(conlogState.getScreenName());

	// With no saved name, the log goes to the default file in the working directory.
	if(conlogState.getLogFileName() == null) {
	    conlogState.setLogFileName(ConlogPath.LOG_FILE);
	}
	logFile = new File(conlogState.getLogFileName());

	// 25 rows by 80 columns sets the size that pack() gives the window.
	console = new JTextArea(25, 80);
	console.setEditable(false);
	newFont(conlogProperties.getFontSize());

	commandField = new JTextField();
	commandField.addActionListener(new CommandAction());
	commandField.addKeyListener(new RecallListener());
	// The saved commands are loaded, then trimmed to the current recall size, which also puts
	// recall after the newest.
	conlogState.getCmdHistory(cmdHistory);
	trimHistory();

	getContentPane().add(new JScrollPane(console), BorderLayout.CENTER);
	getContentPane().add(commandField, BorderLayout.SOUTH);

	// Where no state was saved, the properties say whether the command area shows.
	boolean showCmdArea = conlogProperties.getCommandAreaPropertyState();
	// A null showCmdArea means no state was saved yet.
	if(conlogState.showCmdArea != null) {
	    showCmdArea = conlogState.getShowCmdArea();
	}
	createMenus(showCmdArea);
	commandField.setVisible(showCmdArea);

	// The close box goes through exit(), which can ask first and keep the window when the answer
	// is No.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		exit();
	    }
	});
	pack();
	setVisible(true);

	// A Swing timer fires on the event thread, so showNewLines touches the text area safely; it
	// starts only after the window is built.
	timer = new Timer(100, new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		showNewLines();
	    }
	});
	timer.start();
    }

    private void
    createMenus(boolean showCmdArea) {
	JMenuBar menuBar = new JMenuBar();

	JMenu fileMenu = new JMenu(resources.getString("fileMenuStr"));
	viewLogMenuItem = new JMenuItem(resources.getString("viewLogStr"));
	viewLogMenuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// A null name, when nothing is chosen, opens no viewer; the viewer uses the console's
		// current font.
		String name = new ViewDialog(Conlog.this, logFile.getAbsolutePath()).getFileName();
		if(name != null) {
		    new ViewFile(name, 80, console.getFont());
		}
	    }
	});
	propertiesMenuItem = new JMenuItem(resources.getString("propertiesMenuStr"));
	propertiesMenuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		conlogProperties.setVisible(true);
	    }
	});
	exitMenuItem = new JMenuItem(resources.getString("exitStr"));
	exitMenuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		exit();
	    }
	});
	fileMenu.add(viewLogMenuItem);
	fileMenu.add(propertiesMenuItem);
	fileMenu.add(new JSeparator());
	fileMenu.add(exitMenuItem);

	JMenu optionsMenu = new JMenu(resources.getString("optionsMenuStr"));
	commandAreaMenuItem = new JCheckBoxMenuItem(resources.getString("commandAreaStr"), showCmdArea);
	commandAreaMenuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// validate() lays the frame out again so the console takes the room the field frees or
		// gives back.
		commandField.setVisible(commandAreaMenuItem.isSelected());
		validate();
	    }
	});
	optionsMenu.add(commandAreaMenuItem);

	JMenu helpMenu = new JMenu(resources.getString("helpMenuStr"));
	helpMenuItem = new JMenuItem(resources.getString("helpStr"));
	helpMenuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		Help.launchHelp(HELP_SET, null);
	    }
	});
	helpMenu.add(helpMenuItem);

	menuBar.add(fileMenu);
	menuBar.add(optionsMenu);
	menuBar.add(helpMenu);
	setJMenuBar(menuBar);
    }

    /**
     * Moves the lines written on the screen since the last call into the console and the log.
     */
    void
    showNewLines() {
	// Each line is traced, shown and logged in that order, with the newline the screen lines lack
	// added.
	Vector lines = serverConsole.getNewLines();
	for(int i = 0; i < lines.size(); i++) {
	    String text = (String)lines.elementAt(i) + "\n";
	    debug.printStr(text);
	    console.append(text);
	    writeLog(text);
	}
	// Trimming and scrolling happen once per batch and only when something arrived; moving the
	// caret to the end keeps the newest line in view.
	if(lines.size() > 0) {
	    trimConsole();
	    console.setCaretPosition(console.getDocument().getLength());
	}
    }

    // Keeps only the last bufferSize lines; the text ends with a newline, so the last line counted
    // is empty.
    private void
    trimConsole() {
	int excess = console.getLineCount() - 1 - bufferSize;
	if(excess > 0) {
	    try {
		console.replaceRange(null, 0, console.getLineStartOffset(excess));
	    } catch (BadLocationException e) { }
	}
    }

    private void
    writeLog(String text) {
	try {
	    // Counted in bytes, as FileWriter writes them.
	    if(conlogArchive.isFull(logFile.length(), text.getBytes().length)) {
		closeLog();
		conlogArchive.archive(logFile);
	    }
	    if(logWriter == null) {
		logWriter = new FileWriter(logFile, true);
	    }
	    logWriter.write(text);
	    // Flushing each line keeps logFile.length() equal to what was written, which the next
	    // isFull check relies on.
	    logWriter.flush();
	} catch (IOException e) { }
    }

    private void
    closeLog() {
	if(logWriter != null) {
	    try {
		logWriter.close();
	    } catch (IOException e) { }
	    // Cleared so the next writeLog opens the log again.
	    logWriter = null;
	}
    }

    // The number of console lines kept.
    public void
    setSize(int size) {
	// The console is trimmed at once, so lowering the size drops old lines without waiting for new
	// output.
	bufferSize = size;
	trimConsole();
    }

    public void
    newFont(int size) {
	console.setFont(new Font("Monospaced", Font.PLAIN, size));
    }

    public void
    setCmdHistorySize(int size) {
	cmdHistorySize = size;
	// A smaller size drops the oldest commands at once and sends recall back after the newest.
	trimHistory();
    }

    // Drops the oldest commands beyond the recall size, and starts recall after the newest.
    private void
    trimHistory() {
	while(cmdHistory.size() > cmdHistorySize) {
	    cmdHistory.removeElementAt(0);
	}
	// Any trim, and so every sent command, restarts recall from the newest entry.
	cmdHistoryIndex = cmdHistory.size();
    }

    class CommandAction implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    String cmd = commandField.getText();
	    // Even an empty command is sent to the screen; only a non-empty one enters the history.
	    serverConsole.sendCommand(cmd);
	    debug.printStr(cmd + "\n");
	    if(cmd.length() > 0) {
		cmdHistory.addElement(cmd);
	    }
	    // Called for empty commands too, so Enter always resets recall to after the newest.
	    trimHistory();
	    commandField.setText("");
	}
    }

    // Up steps back through the history, Down forward; Down past the newest clears the field.
    class RecallListener extends KeyAdapter {
	public void keyPressed(KeyEvent e) {
	    // Up at the oldest and Down past the newest fall to the return below and leave the field
	    // as it is.
	    if(e.getKeyCode() == KeyEvent.VK_UP && cmdHistoryIndex > 0) {
		cmdHistoryIndex--;
	    }
	    else if(e.getKeyCode() == KeyEvent.VK_DOWN && cmdHistoryIndex < cmdHistory.size()) {
		cmdHistoryIndex++;
	    }
	    else {
		return;
	    }
	    // An index equal to the history size is the spot after the newest, shown as an empty
	    // field.
	    if(cmdHistoryIndex < cmdHistory.size()) {
		commandField.setText((String)cmdHistory.elementAt(cmdHistoryIndex));
	    }
	    else {
		commandField.setText("");
	    }
	}
    }

    /**
     * Asks first where Warn on exit is on; then saves the state, closes the log and the trace,
     * and disposes every window, which ends the program.
     */
    public void
    exit() {
	if(conlogProperties.warnOnExit()) {
	    int answer = JOptionPane.showConfirmDialog(this,
						       resources.getString("exitQuestionStr"),
						       resources.getString("exitTitleStr"),
						       JOptionPane.YES_NO_OPTION);
	    if(answer != JOptionPane.YES_OPTION) {
		return;
	    }
	}
	// The timer stops first so no tick runs during shutdown, and one last call moves lines still
	// waiting into the console and the log before it closes.
	timer.stop();
	showNewLines();
	// The menu item, not the field, holds the command-area choice that the next start restores.
	conlogState.setShowCmdArea(commandAreaMenuItem.isSelected());
	conlogState.saveState(cmdHistory);
	closeLog();
	debug.debugClose();
	// Dialogs such as Properties are disposed too, so no window is left to keep the event thread
	// running.
	for(Window window : Window.getWindows()) {
	    window.dispose();
	}
    }

    public static void
    main(String args[]) {
	// The flag counts anywhere among the arguments.
	final boolean debugOn = Arrays.asList(args).contains("-debug");
	// The window is built on the event thread, as Swing requires.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		new Conlog(debugOn);
	    }
	});
    }
}
