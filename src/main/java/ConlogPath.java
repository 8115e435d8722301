/**
 * The files Conlog keeps, as plain names in the working directory.
 */
public
class ConlogPath {

    static final String  PROPERTIES_FILE                = "conlog.properties";
    static final String  STATE_SAVE_FILE                = "conlog.state";
    static final String  LOG_FILE                       = "conlog.log";
    // An archived log is named this followed by its ID: conlog.arc1, conlog.arc2, ...
    static final String  ARCHIVE_FILE                   = "conlog.arc";
    static final String  DEBUG_FILE                     = "conlog.trc";
}
