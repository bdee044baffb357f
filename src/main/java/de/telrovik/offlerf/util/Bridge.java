/*
 * Keeps the desktop window and the LerfDetailsDlg so callers can forward save, head-dialog and
 * default-button actions to that dialog; both setters must run first, since every forwarder uses
 * these fields directly.
 */
package de.telrovik.offlerf.util;

import de.telrovik.offlerf.Offlerf;
import de.telrovik.offlerf.dialogs.LerfDetailsDlg;

public class Bridge {
  Offlerf desktop;
  LerfDetailsDlg oLrfDlg;
 
  public void setDesktop(Offlerf dt){
    desktop = dt;
  }
  
  public void setLerfDlg(LerfDetailsDlg lDlg){
    oLrfDlg = lDlg;
  }
  
  public void saveEnd(){
    oLrfDlg.save("SAVE_END");
  }
  
  public void startLEBHeadDlg(){
    oLrfDlg.startLEBHeadDlg(); 
  }
  
  public void LEBHeadDlgtoFront(){
    oLrfDlg.LEBHeadDlgtoFront();
  }
  
  public void setOKButton(){
    desktop.getRootPane().setDefaultButton(oLrfDlg.getOKButton());
  }
}
