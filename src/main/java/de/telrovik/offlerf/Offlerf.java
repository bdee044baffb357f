/*
 * Starts the offline entry application: main builds a grey desktop frame that holds internal
 * frames, links it to a Bridge, and opens the main dialog with the parameter file path from the
 * first argument. It then sets the OK button through the bridge and brings the dialogs to the
 * front. Closing the window is handled by a listener that re-reads the parameter file. If the
 * read-only value is exactly "false" the user chooses to save, quit or cancel; otherwise the
 * program exits at once. Any exception during startup is logged and reported in an error dialog.
 */
package de.telrovik.offlerf;

import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

import de.telrovik.offlerf.dialogs.MainDlg;
import de.telrovik.offlerf.lib.ParameterFile;
import de.telrovik.offlerf.lib.WriteErrorLog;
import de.telrovik.offlerf.util.Bridge;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * desk is the content pane set up in the constructor; addChild places internal frames on it.
 */
public class Offlerf extends JFrame implements ActionListener {
    JDesktopPane desk;

    public Offlerf() {
        super("eVergabe Offline-Leistungserfassung");

        // If the look and feel cannot be set, the message is printed and Swing keeps its current
        // look and feel.
        try
        {
          UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
        }
        catch(Exception e)
        {
          System.out.println(" PlasticXPLookAndFeel IS NICH ...");
        }

        desk = new JDesktopPane();
        // normaler DesktopManager ...
        desk.setDesktopManager(new DefaultDesktopManager());
        setContentPane(desk);
        desk.setBackground(new Color(200,200,200));
    }

    /**
     * Every child is sized 800x600 and centred using the screen size rather than the frame, e.g. a
     * 1920x1080 screen puts it at (560, 240); closing a child disposes it.
     */
    public void addChild(JInternalFrame child,int x,int y) {
        child.setSize(800,600);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        child.setLocation((d.width - child.getSize().width) / 2,(d.height - child.getSize().height) / 2);
        child.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        desk.add(child);
        child.setVisible(true);
    }

    public static void main(String[] args) {
        try
        {
            // A missing first argument throws here, before any window is built, and ends up in the
            // outer catch.
            final String parameterFile = args[0];
            final Offlerf desktop = new Offlerf();
            final Bridge oBridge = new Bridge();
            oBridge.setDesktop(desktop);

            // DO_NOTHING_ON_CLOSE leaves the decision to the listener below; with the JFrame
            // default the frame would be hidden before the save prompt could run.
            desktop.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            desktop.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    /** wir fragen vor dem Beenden nur dann nach, wenn readOnly-Flag nicht gesetzt ist ...
                     */
                    ParameterFile oParam = new ParameterFile(parameterFile);
                    // The file is parsed again on every close attempt, so the read-only value is
                    // read as it stands at that moment.
                    oParam.parse();
                    // Only the exact string "false" leads to the prompt; any other value exits
                    // straight away.
                    if (oParam.getReadOnly().equals("false")){
                        /** Nachfrage ueber den popup ... **/
                        Object[] options = {"Ja","Nein","Abbruch"};
                        Integer ret = JOptionPane.showOptionDialog(
                        null,
                        "Wollen Sie das Leistungserfassungsblatt speichern",
                        "Programmabbruch",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        null);
                        // ret is the index of the chosen option: 0 (Ja) saves through the bridge
                        // and 1 (Nein) exits without saving. 2 (Abbruch), or -1 when the dialog is
                        // closed, does nothing, so the frame stays open.
                        if (ret == 0) {
                            oBridge.saveEnd();
                        }
                        if (ret == 1) {
                            System.exit(0);
                        }
                    }
                    /** wenn das Flag gesetzt ist können wir sofot beenden, ohne zu meckern ...
                     */
                    else{
                        System.exit(0);
                    }
                }
            });
            desktop.setSize(1024, 768);
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the 1024x768 frame on the screen, e.g. at (448, 156) on a 1920x1080 screen.
            desktop.setLocation((d.width - desktop.getSize().width) / 2,(d.height - desktop.getSize().height) / 2);
            Container c = desktop.getContentPane();
            // MainDlg gets the frame, its content pane, the parameter file path and the bridge
            // before the frame is made visible.
            MainDlg mainDlg = new MainDlg(desktop,c,parameterFile,oBridge);
            desktop.setVisible(true);
            // setzen des OK-Buttons im LEB ...
            oBridge.setOKButton();
            // Haupt-FEnster im Vordergrund ...
            try{mainDlg.toFront();}catch (Exception ex){}
            try{oBridge.LEBHeadDlgtoFront();}catch (Exception ex){}
        }
        catch(Exception ex)
        {
          new WriteErrorLog(ex);
          // The method does not call System.exit here.
          JOptionPane.showMessageDialog(null, "Interner Fehler - das Programm wird beendet !", "Fehler", JOptionPane.ERROR_MESSAGE);
        }
      } // end main

      public void actionPerformed(ActionEvent ev) {
      } // end actionPerformed
}
