/*
 * Shows a tabbed settings dialog for the owning Conlog window: a general tab with the buffer and
 * command-recall sizes and an exit-warning box, an archive tab whose panel and persistence belong
 * to ConlogArchive, and a font-size tab. The constructor loads the properties file first, because
 * the panel builders read the loaded strings to set their initial state. Listeners on the fields,
 * radio buttons and check box record edits in this object's fields and enable the shared Apply
 * button. Apply writes the properties file and then asks the archive to apply. OK checks the
 * sizes, pushes changed values to the Conlog window and closes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

public
class ConlogProperties extends JDialog {
    
    /**
     * Owning window; OkAction pushes the buffer size, the recall size and any font change to it.
     */
    Conlog                              conlog;
    JPanel                              fontPanel;
    JPanel                              generalPanel;
    ConlogArchive                       conlogArchive;
    JPanel                              archivePanel;
    JTabbedPane                         jtp;
    JComboBox                           jcb;
    Vector                              vec;
    JDialog                             jd;    
    JRadioButton                        font10;
    JRadioButton                        font12;
    JRadioButton                        font13;
    JRadioButton                        font14;
    JRadioButton                        font18;
    int                                 fontSize = 10;
    /**
     * Kept in step with fontSize by RadioListener; createFontPanel matches buttons against it and
     * saveProperties writes it.
     */
    String                              fontSizeStr;
    int                                 historySize;
    /**
     * Last applied buffer-size text; OkAction compares the field's text against it to decide
     * whether to resize.
     */
    String                              historySizeStr;
    /**
     * Only the exact text "true" turns the command area on; any other value, "TRUE" included,
     * reads as off.
     */
    String                              cmdAreaStr = "false";
    String                              logFileNameStr = "sys:\\etc\\conlogj.log";
    /**
     * Cleared in the constructor and set by any font button click, so OK calls newFont only after
     * a click, even one on the size already selected.
     */
    boolean                             consoleFontSizeChanged;
    JButton                             okButton;
    JButton                             cancelButton;
    JButton                             applyButton;
    JPanel                              buttonPanel;

    /**
     * Keys under which the values are stored in the shared properties file.
     */
    static final String  FONT_SIZE                      = "FontSize";
    static final String  HISTORY_SIZE                   = "HistorySize";
    static final String  CMD_HISTORY_SIZE               = "CommandHistorySize";
    static final String  SHOW_CMD_AREA                  = "ShowCommandArea";
    static final String  EXIT_WARNING                   = "WarnOnExit";
    static final String  LOG_FILE_NAME                  = "LogFileName";

    /**
     * Points at this dialog so the inner listener classes can dispose it and parent the error box.
     */
    JDialog              jDialog;
    NumberField          historySizeField;
    NumberField          cmdHistorySizeField;
    String               cmdHistorySizeStr;
    int                  cmdHistorySize;
    JScrollPane          js;
    String               exitWarningsStr;
    JCheckBox            exitWarningsCheckBox;
    JPanel               warningsPanel;
    JPanel               theMainPanel;

    public
    ConlogProperties(Conlog conlog, ConlogArchive conlogArchive){
        super(conlog, Conlog.resources.getString("propertiesStr"));
	this.conlog = conlog;
	this.conlogArchive = conlogArchive;
        jDialog = this;
	// Must run before the panel builders, which read fontSizeStr, historySizeStr,
	// cmdHistorySizeStr and exitWarningsStr.
	loadProperties();
	jtp = new JTabbedPane();

	createGeneralPanel();
	jtp.addTab(Conlog.resources.getString("generalTabStr"), generalPanel);

	archivePanel = conlogArchive.createArchivePanel();
	jtp.addTab(Conlog.resources.getString("archiveTabStr"), archivePanel);

	consoleFontSizeChanged = false;

	createFontPanel();
	jtp.addTab(Conlog.resources.getString("fontsTabStr"), fontPanel);

	// The button panel has to exist before setApplyButton, so the archive tab enables the same
	// Apply button as the other tabs.
	createButtonPanel();
	conlogArchive.setApplyButton(applyButton);

        // use a scroll pane in case the main properties
        // window is larger than the screen
        js = new JScrollPane(jtp);
        theMainPanel = new JPanel();
        theMainPanel.setLayout(new BorderLayout());
        theMainPanel.add(js, "Center");
        theMainPanel.add(buttonPanel, "South");
        getContentPane().add(theMainPanel);
        // Called last because the window size is derived from the preferred size of the finished
        // content.
        setSize();
    }

    /**
     * Derives the window size from the preferred size plus padding, clipped to the screen. Example
     * on a 1024 x 768 screen: a preferred 1100 x 760 grows to 1130 x 795; the width is clipped to
     * 1024 and the clipped width adds 30 to the height, giving 825, which exceeds 768 and is cut
     * to 738. A preferred 600 x 500 becomes 630 x 535 and is kept.
     */
    public void
    setSize() {

        final Toolkit tk = Toolkit.getDefaultToolkit();
        final Dimension scSize = 
            tk.getScreenSize();
         
        // get the preferred size
        Dimension d1 = getPreferredSize();

        // create a new one
        Dimension d2 = new Dimension();
        
        d1.width += 30;
        d1.height += 35;
        
        d2.width = d1.width;
        if(d1.width > scSize.width){
            d2.width = scSize.width;
            d1.height += 30;
        }
        
        d2.height = d1.height;
        if(d1.height > scSize.height){
            d2.height = scSize.height - 30;
        }

        // if its too big, force it to be smaller.
        setSize(d2);
    }

    public int
    getFontSize() {
	return(fontSize);
    }

    public int
    getHistorySize() {
	return(historySize);
    }

    public boolean
    getCommandAreaPropertyState() {
	if(cmdAreaStr.equals("true")) {
	    return(true);
	}
	else { 
	    return(false);
	}
    }

    /**
     * Reads the five values from the shared properties file, using per-key defaults for absent
     * keys: command area "false", font 10, buffer 256, exit warning "true", command history 64.
     */
    public void
    loadProperties() {
	Properties props = new Properties();
	try {
	    FileInputStream fis = new FileInputStream(ConlogPath.PROPERTIES_FILE);
	    props.load(fis);
	    fis.close();
	    cmdAreaStr = props.getProperty(SHOW_CMD_AREA, "false");
	    fontSizeStr = props.getProperty(FONT_SIZE, new String("10"));
	    // A parse failure here or below jumps to the catch, which resets every value, so a bad
	    // HistorySize also discards a stored FontSize of 14 and a stored command-area flag.
	    fontSize = Integer.parseInt(fontSizeStr);
	    historySizeStr = props.getProperty(HISTORY_SIZE,
					    new String("256"));
	    historySize = Integer.parseInt(historySizeStr);
	    exitWarningsStr = props.getProperty(EXIT_WARNING,
					    new String("true"));
	    cmdHistorySizeStr = props.getProperty(CMD_HISTORY_SIZE,
					      new String("64"));
	    cmdHistorySize = Integer.parseInt(cmdHistorySizeStr);
	} catch (IOException | NumberFormatException e) {
	    // A missing file, or a size that is empty or not a number, gives the defaults.
	    fontSizeStr = new String("10");
	    fontSize = Integer.parseInt(fontSizeStr);
	    historySizeStr = new String("256");
	    historySize = Integer.parseInt(historySizeStr);
	    exitWarningsStr = new String("true");
	    cmdAreaStr = new String("false");
	    cmdHistorySizeStr = new String("64");
	    cmdHistorySize = Integer.parseInt(cmdHistorySizeStr);
	}
    }

    /**
     * Writes the five dialog values over a fresh copy of the file's contents, then lets the
     * archive save its own settings.
     */
    public void
    saveProperties() {
	Properties props = new Properties();

	// dont dirty other app properties
	// this forces previous data to be
	// loaded from the properties file
	try {
	    // If the file is missing, props stays empty and only the five keys below are written.
	    FileInputStream fis = new FileInputStream(ConlogPath.PROPERTIES_FILE);
	    props.load(fis);
	    fis.close();
	} catch (IOException e) { }

	try {
	    props.put(FONT_SIZE, fontSizeStr);
	    // The two sizes come from the fields as typed; the font size and both flags come from
	    // fields that the listeners keep up to date.
	    props.put(HISTORY_SIZE, historySizeField.getText());
	    props.put(CMD_HISTORY_SIZE, cmdHistorySizeField.getText());
	    props.put(SHOW_CMD_AREA, cmdAreaStr);
	    props.put(EXIT_WARNING, exitWarningsStr);

	    // Write failures are dropped silently, and the archive save below still runs.
	    FileOutputStream fos = new FileOutputStream(ConlogPath.PROPERTIES_FILE);
	    props.save(fos, null);
	    fos.flush();
	    fos.close();
	} catch (IOException e) { }

	conlogArchive.saveProperties();
    }

    /**
     * Builds five exclusive size buttons, each carrying its size as its action command, and
     * preselects the one matching fontSizeStr; a stored size outside 10, 12, 13, 14 and 18, such
     * as 11, leaves none selected.
     */
    public void
    createFontPanel() {
	JLabel sizeLabel;
	JPanel sizePanel;
        GridBagLayout l;

	sizeLabel = new JLabel(Conlog.resources.getString("consoleFontsStr"));

	sizePanel = new JPanel();

	String mono_str = Conlog.resources.getString("monoSpaced");
	font10 = new JRadioButton(mono_str + " 10");
	font10.setActionCommand("10");
	if(fontSizeStr.equals("10")) {
	    font10.setSelected(true);
	}

	font12 = new JRadioButton(mono_str + " 12");
	font12.setActionCommand("12");
	if(fontSizeStr.equals("12")) {
	    font12.setSelected(true);
	}


	font13 = new JRadioButton(mono_str + " 13");
	font13.setActionCommand("13");
	if(fontSizeStr.equals("13")) {
	    font13.setSelected(true);
	}

	font14 = new JRadioButton(mono_str + " 14");
	font14.setActionCommand("14");
	if(fontSizeStr.equals("14")) {
	    font14.setSelected(true);
	}

	font18 = new JRadioButton(mono_str + " 18");
	font18.setActionCommand("18");
	if(fontSizeStr.equals("18")) {
	    font18.setSelected(true);
	}

	// The group keeps only one button selected at a time.
	ButtonGroup bg = new ButtonGroup();
	bg.add(font10);
	bg.add(font12);
	bg.add(font13);
	bg.add(font14);
	bg.add(font18);
	
	RadioListener myListener = new RadioListener();
	font10.addActionListener(myListener);
	font12.addActionListener(myListener);
	font13.addActionListener(myListener);
	font14.addActionListener(myListener);
	font18.addActionListener(myListener);

	l = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	sizePanel.setLayout(l);

	// Row 0 holds the label, stretched across the width; row 1 holds the button column, centred
	// and indented 25 pixels.
	c.insets.top = 10;
	c.insets.left = 05;
	c.insets.right = 05;
	c.insets.bottom = 0;
	c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
	l.setConstraints(sizeLabel,c);
	sizePanel.add(sizeLabel);

	JPanel vertPanel = new JPanel();
	vertPanel.setLayout(new GridLayout(5,1));
	vertPanel.add(font10);
	vertPanel.add(font12);
	vertPanel.add(font13);
	vertPanel.add(font14);
	vertPanel.add(font18);
	c.insets.top = 0;
	c.insets.left = 25;
	c.insets.right = 05;
	c.insets.bottom = 10;
	c.gridy = 1;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
	l.setConstraints(vertPanel,c);
	sizePanel.add(vertPanel);

	fontPanel = new JPanel();
	fontPanel.setLayout(new BorderLayout());
	// Glue on both sides centres the size panel in the tab.
	Box horizontalBox = Box.createHorizontalBox();
	horizontalBox.add(Box.createGlue());
	horizontalBox.add(sizePanel);
	horizontalBox.add(Box.createGlue());
	fontPanel.add("Center",horizontalBox);
    }

    /**
     * Apply starts disabled; edits in any tab enable it, and a successful Apply disables it again.
     */
    public void
    createButtonPanel() {
        okButton = new JButton(Conlog.resources.getString("okStr"));
	okButton.addActionListener(new OkAction());

        cancelButton = new JButton(Conlog.resources.getString("cancelStr"));
	cancelButton.addActionListener(new CancelAction());

        applyButton = new JButton(Conlog.resources.getString("applyStr"));
	applyButton.addActionListener(new ApplyAction());
	applyButton.setEnabled(false);

        // Glue around each button spreads the three buttons evenly across the bottom bar.
        Container horizontalBox = Box.createHorizontalBox();
	horizontalBox.add(Box.createGlue());
        horizontalBox.add(okButton);
	horizontalBox.add(Box.createGlue());
        horizontalBox.add(cancelButton);
	horizontalBox.add(Box.createGlue());
        horizontalBox.add(applyButton);
        horizontalBox.add(Box.createGlue());

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        buttonPanel.add("Center",horizontalBox);
    }

    /**
     * Builds the recall-size and buffer-size rows, each a number field beside its label, and
     * stacks them above the warnings box.
     */
    public void
    createGeneralPanel() {
	JPanel mainPanel = new JPanel();
	JLabel bsl;
	JPanel bsPanel;
	JLabel cmdsl;
	JPanel cmdsPanel;
        GridBagLayout l;

        historySizeField = new NumberField (4);
        // The field's action event enables Apply; the null check covers events fired before
        // createButtonPanel has run.
        historySizeField.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent event) {
                if (applyButton != null)
                    applyButton.setEnabled (true);
            }
        });
	// Starts from the loaded text, which OkAction later compares against.
	historySizeField.setText (historySizeStr);
        bsl = new JLabel(Conlog.resources.getString("bufferSizeStr"));
	Container tempContainer = Box.createHorizontalBox();
	tempContainer.add(Box.createGlue());
	tempContainer.add(bsl);
	tempContainer.add(Box.createGlue());
	tempContainer.add(Box.createHorizontalStrut(5));
	tempContainer.add(historySizeField);
	tempContainer.add(Box.createGlue());
        bsPanel = new JPanel();
        bsPanel.setBorder(BorderFactory.createTitledBorder(Conlog.resources.getString("layoutStr")));
	bsPanel.add(tempContainer);

        cmdHistorySizeField = new NumberField (3);
        cmdHistorySizeField.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent event) {
                if (applyButton != null)
                    applyButton.setEnabled (true);
            }
        });
	cmdHistorySizeField.setText (cmdHistorySizeStr);
	cmdsl = new JLabel(Conlog.resources.getString("cmdBufferSizeStr"));
	tempContainer = Box.createHorizontalBox();
	tempContainer.add(Box.createGlue());
	tempContainer.add(cmdsl);
	tempContainer.add(Box.createGlue());
	tempContainer.add(Box.createHorizontalStrut(5));
	tempContainer.add(cmdHistorySizeField);
	tempContainer.add(Box.createGlue());
        cmdsPanel = new JPanel();
        cmdsPanel.setBorder(BorderFactory.createTitledBorder(Conlog.resources.getString("recallStr")));
	cmdsPanel.add(tempContainer);

	warningsPanel = createWarningsCheckBoxs();

	l = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	mainPanel.setLayout(l);

	// One column of full-width rows: recall size at row 0, buffer size at row 1, warnings at row
	// 2.
	c.insets.left = 05;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
	c.gridy = 0;
	l.setConstraints(cmdsPanel,c);
	mainPanel.add(cmdsPanel);

	c.gridy = 1;
	l.setConstraints(bsPanel,c);
	mainPanel.add(bsPanel);

	c.gridy = 2;
	l.setConstraints(warningsPanel,c);
	mainPanel.add(warningsPanel);

	// Read by the constructor when it adds the General tab.
	generalPanel = mainPanel;	
    }

    /**
     * Builds the exit-warning box inside a titled panel; its listener keeps exitWarningsStr, which
     * saveProperties writes, in step with the box.
     */
    private JPanel
    createWarningsCheckBoxs()
    {
	GridBagLayout l;

	l = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	exitWarningsCheckBox = new JCheckBox(Conlog.resources.getString("warnOnExitStr"));
        exitWarningsCheckBox.addItemListener(new ItemListener () {
            public void itemStateChanged(ItemEvent ie) {
                // The null check matters: setSelected(true) below fires this listener during
                // construction, before the Apply button exists.
                if (applyButton != null)
                    applyButton.setEnabled (true);
            if (ie.getStateChange() == ItemEvent.SELECTED) {
                exitWarningsStr = new String("true");
            } else if (ie.getStateChange() == ItemEvent.DESELECTED) {
                exitWarningsStr = new String("false");
            }
            }
        });


	// Preselects the box from the loaded string; only "true" checks it.
	if(exitWarningsStr.equals("true")) {
	    exitWarningsCheckBox.setSelected(true);
	}
	else {
	    exitWarningsCheckBox.setSelected(false);
	}

	JPanel checkBoxPanel = new JPanel();
	checkBoxPanel.setBorder(BorderFactory.createTitledBorder(Conlog.resources.getString("warningsStr")));
	checkBoxPanel.setLayout(l);
	c.insets.left = 05;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
	l.setConstraints(exitWarningsCheckBox,c);
	checkBoxPanel.add(exitWarningsCheckBox);
	return(checkBoxPanel);
    }

    /**
     * Records the clicked size both as a number and as text; the action commands are fixed digit
     * strings, so parseInt cannot fail here.
     */
    class RadioListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            applyButton.setEnabled (true);
            fontSize = Integer.parseInt(e.getActionCommand());
	    fontSizeStr = e.getActionCommand();
	    consoleFontSizeChanged = true;
        }
    }
    
    public class
    OkAction implements ActionListener {
        OkAction() {
        }
        /**
         * Neither this path nor any other here except ApplyAction writes the properties file; OK
         * only pushes values to the window.
         */
        public void
        actionPerformed(ActionEvent e) {
	    // A size that is empty or not a number is refused, and the dialog stays open.
	    try {
		Integer.parseInt(historySizeField.getText());
		Integer.parseInt(cmdHistorySizeField.getText());
	    } catch (NumberFormatException nfe) {
		JOptionPane.showMessageDialog(jDialog, Conlog.resources.getString("badSizeStr"),
					      Conlog.resources.getString("errorStr"),
					      JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    // Runs only once both sizes parse; the archive's own OK handling comes before the window
	    // updates.
	    conlogArchive.ok();
	    // Only text that differs from the last applied string is pushed, so "010" versus "10"
	    // counts as a change.
	    if (!historySizeStr.equals (historySizeField.getText())) {
		// The applied text becomes the baseline for the next comparison.
		historySizeStr = historySizeField.getText();
		int historySize = Integer.parseInt(historySizeStr);
		conlog.setSize(historySize);
	    }
	    if (!cmdHistorySizeStr.equals (cmdHistorySizeField.getText())) {
		cmdHistorySizeStr = cmdHistorySizeField.getText();
		int cmdHistorySize = Integer.parseInt(cmdHistorySizeStr);
		conlog.setCmdHistorySize(cmdHistorySize);
	    }
	    if (consoleFontSizeChanged) {
                conlog.newFont(fontSize);
	    }
            jDialog.dispose();
        }
    }
    
    /**
     * Closes without pushing anything to the window; edits already recorded by listeners, such as
     * fontSize or exitWarningsStr, stay in this object's fields.
     */
    public class
    CancelAction implements ActionListener {
        CancelAction() {
        }
        public void
        actionPerformed(ActionEvent e) {
            jDialog.dispose();
        }
    }
    
    public class
    ApplyAction implements ActionListener {
        ApplyAction() {
        }
        public void
        actionPerformed(ActionEvent e) {
	    // Saves the file first, then lets the archive apply; if the archive returns false, Apply
	    // stays enabled so the user can try again.
	    saveProperties();

	    if(conlogArchive.apply() == false) {
		return;
	    }
            applyButton.setEnabled(false);
        }
    }

   /**
    * Reads the check box itself, so it reflects the current tick even when that change has not
    * been applied.
    */
   public boolean
   warnOnExit() {
	return(exitWarningsCheckBox.isSelected());
    }
}
