/*
 * Writes debugging text to a named file. Nothing is written until enable() opens a buffered writer
 * on that file, and most print methods return early while disabled or while no writer is open.
 * Values are shown as hex through UnicodeFormatter. printStr, printBytes, printChars,
 * printScreenChars and printCharStr flush after writing, while printStack leaves its output in the
 * buffer.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

// call enable() to enable debugging
public class Debug {
  
BufferedWriter f;
boolean  enabled;
String   name;
  
Debug(String fileName){
  name = fileName;
  f = null;
}

public boolean  isEnabled(){
  return(enabled);
}

public void     enable(){
  enabled = true;
  if(f == null) {
    try {
      // FileWriter replaces any existing file; if opening fails, f stays null and prints are
      // skipped even though enabled is true.
      f = new BufferedWriter(new FileWriter(name));
    }
    catch (IOException e) {
    }
  }
}

public void    disable(){
  // The writer stays open, so a later enable() reuses it.
  enabled = false;
}

public void    debugFlush(){
  if (enabled == false) return;
  if( f != null) {
    try {
      f.flush();
    }
    catch (IOException e) {
    }
  }
}

public void    debugClose(){
  if( f != null) {
    try {
      f.close();
      // Clearing f lets a later enable() reopen, and so overwrite, the file.
      f = null;
    }
    catch (IOException e) {
    }
  }
}
    
public void    printStack() {
  if (enabled == false) return;
  Exception e = new Exception();
  // The trace goes into f's buffer and reaches the file only on a later flush or close.
  e.printStackTrace(new PrintWriter(f));
}

public void    printBytes(byte b[], String str) {
  if (enabled == false) return;
  if(f == null) return;
  try {
    for (int i = 0; i < b.length; i++) {
      String workStr = new String("[" + i + "] = " + "0x" +
                                  UnicodeFormatter.byteToHex(b[i]) +
                                  " ");
      f.write(workStr , 0, workStr.length());
      // The newline follows entries 0, 5, 10 and so on, so entry 0 stands alone and each later
      // line holds five entries.
      if( i % 05 == 0) {
        f.write("\n" , 0, 1);
      }
    }
    f.flush();
  } catch (IOException e) {
    System.out.println("IOExcpetion: " + str);
  }
}
    
public void    printChars(char b[], String str) {
  printChars(b, 0, b.length, str);
} 
    
public void    printChars(char b[], int offset, int length, String str) {
  if (enabled == false) return;
  if(f == null) return;
  try {
    StringBuffer buf = new StringBuffer();
    f.write(str , 0, str.length());
    for (int i = 0; i < length; i++) {
      // At i = 0 both tests add a newline; every tenth value starts a new line, and every
      // eightieth also leaves a blank line.
      if (i %10 == 0 ) {
        buf.append("\n");
      }
      if (i %80 == 0 ) {
        buf.append("\n");
      }
      buf.append("0x" + UnicodeFormatter.charToHex(b[offset + i]) + " ");
    }
    String workStr = new String(buf);
    f.write(workStr , 0, workStr.length());
    f.flush();
  } catch (IOException e) {
    System.out.println("printChars: IOExcpetion: " + str);
  }
}

public void    printScreenChars(char b[], String str) {
  if (enabled == false) return;
  if(f == null) return;
  int k = 0;
  int i = 0;
  int x = 0;
  try {
    // Expects at least 4000 chars, 25 rows of 160, keeping only even positions for 80 per row; a
    // shorter array ends in the index catch, which reports k, i and x.
    for (k = 0; k < 25; k++) {
      char c[] = new char[80];
      for (i = 0, x = 0; i < 160; i+=2, x++) {
	c[x] = b[k * 160 + i];
      }
      f.write(c , 0, 80);
      f.write("\n" , 0, 1);
    }
    f.flush();
  } catch (IOException e) {
    System.out.println("printScreenChars: IOExcpetion: " + str);
  } catch (ArrayIndexOutOfBoundsException e) {
    System.out.println("printScreenChars: ArrayIndexExcpetion: " + str);
    System.out.println("\t k : " + k);
    System.out.println("\t i : " + i);
    System.out.println("\t x : " + x);
  }
}

public void printStr(String str) {
  if (enabled == false) return;
  if(f == null) return;
  try {
    f.write(str, 0 , str.length());
    f.flush();
  } catch (IOException e) {
    System.out.println("IOExcpetion: ");
  }
}
 
public void printCharStr(char b[], int offset, int length) {
  if (enabled == false) return;
  if(f == null) return;
  try {
    char c[] = new char[length + 1];
    c[0]= '\n'; f.write(c, 0, 1);
    int i = 0;
    // Any char above 0x7f is written as a space.
    for (i = 0; i < length; i++)
      if (b[offset + i] > 0x007f) c[i]=' ';
      else c[i]=b[offset + i];
    c[i]='\n';
    f.write(c, 0, length);
    f.flush();
  } catch (IOException e) {
    System.out.println("IOExcpetion: ");
  }
}

public void printCharStr(char buf[], int length) {
  printCharStr(buf, 0, length);
}

public void delay(int secs) {
  if (enabled == false) return;
  try {
    // Sleeps only while enabled; an interrupt ends the sleep early without notice.
    Thread.sleep(secs * 1000);
  } catch (InterruptedException e) {
  }
}

}
