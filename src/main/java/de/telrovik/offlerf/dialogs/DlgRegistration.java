/*
 * Shows a registration dialog that asks for user name, password twice, name, address and contact
 * details. The two-column grid sits inside a scroll pane, with the two buttons below it. Send
 * makes the desktop frame visible, disposes the dialog and prints the user name to standard
 * output. Cancel disposes the dialog and also hides and disposes the desktop frame.
 */
package de.telrovik.offlerf.dialogs;

import de.telrovik.offlerf.Offlerf;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

class DlgRegistration extends JDialog implements ActionListener {
    JButton          bt_ok,bt_cancel;
    JLabel           lbl_username,lbl_password,lbl_password_again
                    ,lbl_nname,lbl_vname,lbl_name_add
                    ,lbl_strasse,lbl_h_nr,lbl_plz
                    ,lbl_ort,lbl_land,lbl_email
                    ,lbl_skype_id,lbl_tel,lbl_fax
                    ,lbl_mobile;

    JTextField       tf_username;
    JPasswordField   tf_password,tf_password_again;
    JTextField       tf_nname,tf_vname,tf_name_add
                    ,tf_strasse,tf_h_nr,tf_plz
                    ,tf_ort,tf_land,tf_email
                    ,tf_skype_id,tf_tel,tf_fax
                    ,tf_mobile;

    Offlerf          desktop;

    public DlgRegistration(Offlerf desktop) {
        this.desktop=desktop;
        Init();
    } // Ende des Kontruktors

    public void Init()   {
        // Closing through the title bar disposes only this dialog, whereas the cancel button also
        // disposes the desktop frame.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setTitle("Registrierung");
        bt_ok = new JButton("Registrierung senden");
        bt_cancel = new JButton("Abbruch");
        bt_ok.addActionListener(this);
        bt_cancel.addActionListener(this);
        lbl_username = new JLabel("Benutzername:");
        lbl_password = new JLabel("Passwort:");
        lbl_password_again  = new JLabel("Passwort (Wiederholung):");
        lbl_nname  = new JLabel("Nachname:");
        lbl_vname  = new JLabel("Vorname:");
        lbl_name_add  = new JLabel("Namens-Zusatz:");

        lbl_strasse  = new JLabel("Strasse:");
        lbl_h_nr  = new JLabel("Hausnummer:");
        lbl_plz  = new JLabel("PlZ:");
        lbl_ort  = new JLabel("Ort:");
        lbl_land  = new JLabel("Land:");

        lbl_email  = new JLabel("eMail:");
        lbl_skype_id  = new JLabel("Skype-ID:");
        lbl_tel  = new JLabel("Telefon:");
        lbl_fax  = new JLabel("Fax:");
        lbl_mobile  = new JLabel("Handy:");

        tf_username  = new JTextField(10);
        tf_password  = new JPasswordField(20);
        tf_password_again  = new JPasswordField(20);

        tf_nname  = new JTextField(50);
        tf_vname  = new JTextField("",20);
        tf_name_add  = new JTextField("",20);

        tf_strasse  = new JTextField("",20);
        tf_h_nr  = new JTextField("",20);
        tf_plz  = new JTextField("",20);
        tf_ort  = new JTextField("",20);
        tf_land  = new JTextField("",20);

        tf_email  = new JTextField("",20);
        tf_skype_id  = new JTextField("",20);
        tf_tel  = new JTextField("",20);
        tf_fax  = new JTextField("",20);
        tf_mobile  = new JTextField("",20);
        // Columns: 10px margin, 150px for labels, 5px gap, a fill column (-1) that takes the
        // remaining width for fields, and a 10px margin. Rows: an 80px top band and eighteen 25px
        // rows; rows 1 to 16 are used, leaving 17 and 18 empty.
        double[][] main_sizes = {{10, 150, 5, -1, 10}
                                ,{ 80     , 25,25,25,25
                                 , 25     , 25,25,25,25
                                 , 25     , 25,25,25,25
                                 , 25     , 25,25,25}};

        Container basePanel = this.getContentPane();

        // The grid gets its own panel so it can be wrapped in the scroll pane, while the content
        // pane keeps its layout for the button row.
        Container mainPanel = new JPanel();

        // Button grid: two 100px columns with a 2px gap and a 10px right margin, in one 22px row.
        // Cancel goes in column 0 on the left and send in column 2 on the right.
        double[][] button_sizes = {{100,2,100,10}
                                   ,{22}};

        Container buttonPanel   = new JPanel();
        buttonPanel.setLayout(new TableLayout(button_sizes));
        buttonPanel.add(bt_ok,"2, 0");
        buttonPanel.add(bt_cancel,"0, 0");

        mainPanel.setLayout(new TableLayout(main_sizes));
        mainPanel.add(lbl_username , "1, 1, RIGHT, CENTER");
        mainPanel.add(lbl_password , "1, 2, RIGHT, CENTER");
        mainPanel.add(lbl_password_again , "1, 3, RIGHT, CENTER");
        mainPanel.add(lbl_nname , "1, 4, RIGHT, CENTER");
        mainPanel.add(lbl_vname , "1, 5, RIGHT, CENTER");
        mainPanel.add(lbl_name_add , "1, 6, RIGHT, CENTER");

        mainPanel.add(lbl_strasse , "1, 7, RIGHT, CENTER");
        mainPanel.add(lbl_h_nr , "1, 8, RIGHT, CENTER");
        mainPanel.add(lbl_plz , "1, 9, RIGHT, CENTER");
        mainPanel.add(lbl_ort , "1,10, RIGHT, CENTER");
        mainPanel.add(lbl_land , "1,11, RIGHT, CENTER");

        mainPanel.add(lbl_email , "1,12, RIGHT, CENTER");
        mainPanel.add(lbl_skype_id , "1,13, RIGHT, CENTER");
        mainPanel.add(lbl_tel , "1,14, RIGHT, CENTER");
        mainPanel.add(lbl_fax , "1,15, RIGHT, CENTER");
        mainPanel.add(lbl_mobile , "1,16, RIGHT, CENTER");

        mainPanel.add(tf_username , "3, 1");
        mainPanel.add(tf_password , "3, 2");
        mainPanel.add(tf_password_again , "3, 3");
        mainPanel.add(tf_nname , "3, 4");
        mainPanel.add(tf_vname , "3, 5");
        mainPanel.add(tf_name_add , "3, 6");

        mainPanel.add(tf_strasse , "3, 7");
        mainPanel.add(tf_h_nr , "3, 8");
        mainPanel.add(tf_plz , "3, 9");
        mainPanel.add(tf_ort , "3,10");
        mainPanel.add(tf_land , "3,11");

        mainPanel.add(tf_email , "3,12");
        mainPanel.add(tf_skype_id , "3,13");
        mainPanel.add(tf_tel , "3,14");
        mainPanel.add(tf_fax , "3,15");
        mainPanel.add(tf_mobile , "3,16");

        // The grid is 530px high but the dialog is only 400px, so the panel is placed in a scroll
        // pane, with the buttons below it.
        JScrollPane scrollMain = new JScrollPane(mainPanel);
        // The JDialog content pane uses BorderLayout by default; the scroll pane is added without
        // a constraint, so it goes to CENTER and takes all space left above the buttons.
        basePanel.add(buttonPanel, BorderLayout.SOUTH);
        basePanel.add(scrollMain);

        setSize(540,400);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 540x400 dialog on the screen, e.g. at (370, 312) on a 1280x1024 screen.
        setLocation((d.width - getSize().width) / 2,(d.height - getSize().height) / 2);
        // Like setUndecorated in the login window, this must run before the dialog becomes
        // displayable through setVisible.
        setUndecorated(false);
        setVisible(true);
        toFront();
    } // end Init

    /**
     * Branches by comparing the event source with each button by identity.
     */
    public void actionPerformed(ActionEvent ev) {
        Object obj = ev.getSource();
        if (obj == bt_ok) {
            desktop.setVisible(true);
            setVisible(false);
            dispose();
            // Only the user name is read on send; the text field still holds its value after
            // dispose.
            System.out.println(tf_username.getText()+"\n");
        }
        if (obj == bt_cancel) {
            setVisible(false);
            dispose();
            desktop.setVisible(false);
            // Calling dispose directly bypasses the desktop's window listener, so the save prompt
            // in the closing handler is not shown.
            desktop.dispose();
        }
    }// end actionPerformed

} // end DlgRegistration
