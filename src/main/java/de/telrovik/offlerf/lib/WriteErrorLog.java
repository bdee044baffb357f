/*
 * Saves an exception's stack frames, one per line and without the exception message, to error.log
 * in the working directory, replacing earlier content; if writing fails it shows a dialog and
 * exits.
 */
package de.telrovik.offlerf.lib;

import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class WriteErrorLog {
  public WriteErrorLog(Exception e){
    String error = "";
    StackTraceElement[] tracearray = e.getStackTrace();
    for(StackTraceElement oElement: tracearray){
      error += oElement.toString()+"\n";
    }
    try{
    FileWriter f = new FileWriter("./error.log");
    f.write(error);
    f.close();
    }catch(IOException ev){
      ev.printStackTrace();
      JOptionPane.showMessageDialog(null, "Die Datei error.log konnte nicht geschrieben werden - das Programm wird beendet !", "Fehler", JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
  }  
}
