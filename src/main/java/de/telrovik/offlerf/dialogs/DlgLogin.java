/*
 * Shows an undecorated, centred login window with user name and password fields and buttons to log
 * in, quit or open registration. Login makes the desktop frame passed in visible, disposes this
 * window and prints the user name to standard output. Quit disposes both windows, and register
 * opens a registration dialog for the same desktop.
 */
package de.telrovik.offlerf.dialogs;

import de.telrovik.offlerf.Offlerf;

import info.clearthought.layout.TableLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

class DlgLogin extends JFrame implements ActionListener {
    JButton          bt_login,bt_end,bt_reg;
    JLabel           lbl_username,lbl_password;
    JTextField       tf_username;
    JPasswordField   tf_password;
    Offlerf          desktop;
    public DlgLogin(Offlerf desktop) {
        this.desktop=desktop;
        Init();
    } // Ende des Kontruktors

    public void Init()   {
        bt_login = new JButton("Login");
        bt_end = new JButton("Beenden");
        bt_reg = new JButton("Registrieren");
        bt_login.addActionListener(this);
        bt_end.addActionListener(this);
        bt_reg.addActionListener(this);
        lbl_username = new JLabel("Benutzername:");
        lbl_password = new JLabel("Passwort:");
        tf_username  = new JTextField("",20);
        tf_password  = new JPasswordField("",20);
        
        // Columns: 10px margin, then 35% and 65% of the remaining width for labels and fields with
        // a 5px gap between, then a 10px margin. Rows: an 80px top band and six 25px rows; row 3
        // stays empty as a gap above the buttons.
        double[][] main_sizes = {{10, 0.35, 5, 0.65, 10}
                                ,{ 80     , 25,25,25,25
                                 , 25     , 25,}};

        Border bd1,bd2,bd3;
        bd1=BorderFactory.createBevelBorder(BevelBorder.RAISED);
        bd2=BorderFactory.createEtchedBorder();
        bd3=BorderFactory.createCompoundBorder(bd1,bd2);
        Container mainPanel = getContentPane();
        ((JPanel)mainPanel).setBorder(bd3);
        mainPanel.setLayout(new TableLayout(main_sizes));

        // Constraint strings give column, row, then horizontal and vertical alignment; fields and
        // buttons sit in column 3 and fill their cells.
        mainPanel.add(lbl_username , "1, 1, RIGHT, CENTER");
        mainPanel.add(lbl_password , "1, 2, RIGHT, CENTER");
        mainPanel.add(tf_username , "3, 1");
        mainPanel.add(tf_password , "3, 2");
        mainPanel.add(bt_login, "3, 4");
        mainPanel.add(bt_end, "3, 5");
        mainPanel.add(bt_reg, "3, 6");

        setSize(300,300);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((d.width - getSize().width) / 2,(d.height - getSize().height) / 2);
        // setUndecorated must be called while the frame is not yet displayable, so it has to come
        // before setVisible.
        setUndecorated(true);
        setVisible(true);
        toFront();
    } // end Init

    /**
     * Each branch compares the event source with a button by identity, so exactly one branch runs
     * per click.
     */
    public void actionPerformed(ActionEvent ev) {
        Object obj = ev.getSource();
        if (obj == bt_login) {
            desktop.setVisible(true);
            setVisible(false);
            dispose();
            System.out.println(tf_username.getText()+"\n");
        }
        // dispose is called on the desktop directly, so its window listener and save prompt are
        // not triggered.
        if (obj == bt_end) {
            setVisible(false);
            dispose();
            desktop.setVisible(false);
            desktop.dispose();
        }
        if (obj == bt_reg) {
            new DlgRegistration(desktop);
        }
    }// end actionPerformed

} // end DlgLogin
