/*
 * Keeps console session state between runs: log and archive file names, the command-area flag, the
 * first and last archive file IDs, the saved command history and the screen name. The constructor
 * reads these as a fixed sequence of serialized objects from the state file, and saveState writes
 * the same sequence, so both must keep the same order and count. Setters change memory only;
 * nothing reaches disk until saveState runs.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public
class ConlogState {

  String		version;
  String		logFileName = null;
  String 		archiveLogFileName = null;
  String 		showCmdArea = null;
  /**
   * Stays 0 when no state file exists or reading stops before this value.
   */
  Integer 		lastArchiveFileID = new Integer (0);
  Integer 		firstArchiveFileID = new Integer (0);
  Vector		savedCmdHistory = null;
  String			screenName = "Console";

  static final String  VERSION = "1.01";

  public
  ConlogState(){
    File f = new File (ConlogPath.STATE_SAVE_FILE);
    // A missing file keeps the field defaults.
    if(f.exists()) {
      try {
        ObjectInputStream is =
          new ObjectInputStream (new FileInputStream (f));

	      // A read failure partway leaves the fields already read set and the rest at their
	      // defaults.
	      version = (String)(is.readObject());
	      logFileName = (String)(is.readObject());
	      archiveLogFileName = (String)(is.readObject());
	      showCmdArea = (String)(is.readObject());
	      lastArchiveFileID = (Integer)(is.readObject());
	      firstArchiveFileID = (Integer)(is.readObject());
	      savedCmdHistory = (Vector)(is.readObject());
	      screenName = (String)(is.readObject());
	      is.close();
      } catch (IOException | ClassNotFoundException e) {
      }
    }
  }

  public void
  setScreenName(String name) {
    screenName = name;
  }
  
  public void
  setShowCmdArea(boolean show) {
    // Stored as text; getShowCmdArea treats only "true" as shown and null as hidden.
    if(show) {
      showCmdArea = new String("true");
    }
    else {
      showCmdArea = new String("false");
    }
  }
  
  public void
  setLogFileName(String fileName){
    logFileName = fileName;
  }

  public void
  setArchiveLogFileName(String fileName){
    archiveLogFileName = fileName;
  }

  public void
  setLastArchiveFileID(int id){
    lastArchiveFileID = new Integer (id);
  }

  public void
  setFirstArchiveFileID(int id){
    firstArchiveFileID = new Integer (id);
  }


  public boolean
  getShowCmdArea() {
    if(showCmdArea != null) {
      if(showCmdArea.equals("true")) {
        return(true);
      }
    }
    // default is hidden
    return(false);
  }
  
  public String
  getLogFileName(){
    return(logFileName);
  }

  public String
  getArchiveLogFileName(){
    return(archiveLogFileName);
  }

  public int
  getLastArchiveFileID(){
    return(lastArchiveFileID.intValue());
  }

  public int
  getFirstArchiveFileID(){
    return(firstArchiveFileID.intValue());
  }

  public void
  getCmdHistory(Vector theHistory){
    // Appends to the caller's vector without clearing it; nothing is added when no history was
    // loaded.
    if(savedCmdHistory != null){
      int   size = savedCmdHistory.size();
      for(int i=0; i < size; i++) {
	String cmd = (String)savedCmdHistory.elementAt(i);
	theHistory.addElement(cmd);
      }
    }
  }

  public String
  getScreenName(){
    return(screenName);
  }


  public void
  saveState(Vector viewScreenHistory) {

    // save our state information
    try {
      ObjectOutputStream os =
        new ObjectOutputStream (
				new FileOutputStream (ConlogPath.STATE_SAVE_FILE));
            // Writes the VERSION constant, not the version read at start-up.
            os.writeObject (VERSION);
            os.writeObject (logFileName);
            os.writeObject (archiveLogFileName);
            os.writeObject (showCmdArea);
            os.writeObject (lastArchiveFileID);
            os.writeObject (firstArchiveFileID);
            if (savedCmdHistory == null)
	      savedCmdHistory = new Vector();
            // The saved copy is replaced, not appended to; each element must be a String or the
            // cast fails.
            savedCmdHistory.removeAllElements();
	    int size = viewScreenHistory.size();
            for(int i=0; i < size; i++) {
	      String cmd = (String)viewScreenHistory.elementAt(i);
              savedCmdHistory.addElement(cmd);
            }
            os.writeObject (savedCmdHistory);
            os.writeObject (screenName);
            os.close();
      } catch (IOException e) {}
  }

  
}
