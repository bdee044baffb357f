package de.telrovik.offlerf.dialogs;

import de.telrovik.offlerf.Offlerf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: lays out a parameter file, the catalogs and a LEB in a folder, starts the program
 * as Offlerf.main does, finds its components, answers its JOptionPane messages and notes
 * System.exit, while the program runs, instead of letting it end the test JVM.
 */
class Gui {

    static volatile Integer exitStatus;

    /**
     * Writes the sample parameter file into dir, its LEB path dir/leb.xml and its catalogs copied
     * from stubs/ into dir; leb is the LEB file's text, or null for a new LEB.
     */
    static String layout(File dir, String checkonly, String readonly, String leb) throws Exception {
        String param = read("stubs/offlerf_param.xml")
            .replace("target/leb.xml", new File(dir, "leb.xml").getPath())
            .replace("checkonly=\"false\"", "checkonly=\"" + checkonly + "\"")
            .replace("readonly=\"false\"", "readonly=\"" + readonly + "\"");
        for (String lv : new String[] { "auftrags_lv.xml", "rahmenvertrags_lv.xml" }) {
            Files.copy(Paths.get("stubs", lv), new File(dir, lv).toPath());
            param = param.replace("stubs/" + lv, new File(dir, lv).getPath());
        }
        if (leb != null) {
            write(new File(dir, "leb.xml"), leb);
        }
        File f = new File(dir, "param.xml");
        write(f, param);
        return f.getPath();
    }

    /** Starts the program on the parameter file and returns its detail form. */
    static LerfDetailsDlg start(String param) throws Exception {
        exitStatus = null;
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkPermission(Permission p, Object context) {}
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        Offlerf.main(new String[] { param });
        edt(() -> {});
        return (LerfDetailsDlg) button("Position anfügen").getActionListeners()[0];
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Types posNr into LV Pos-Nr and presses Suche. */
    static void search(LerfDetailsDlg dlg, String posNr) throws Exception {
        edt(() -> {
            dlg.tfPosNr.setText(posNr);
            dlg.SUCHE.doClick();
        });
    }

    /** Clicks on the event thread without waiting, for clicks that open a modal message. */
    static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    static List<Component> all(Class<?> type) {
        List<Component> found = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                collect(w, type, found);
            }
        }
        return found;
    }

    static void collect(Component c, Class<?> type, List<Component> found) {
        if (type.isInstance(c)) {
            found.add(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    static AbstractButton button(String text) {
        for (Component c : all(AbstractButton.class)) {
            if (((AbstractButton) c).getText().equals(text)) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Waits for the next JOptionPane, answers it with value (an option's text, or
     * JOptionPane.OK_OPTION / YES_OPTION) and returns its message.
     */
    static String answer(Object value) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<Component> panes = all(JOptionPane.class);
            if (!panes.isEmpty()) {
                JOptionPane pane = (JOptionPane) panes.get(0);
                edt(() -> pane.setValue(value));
                while (pane.isShowing()) {
                    Thread.sleep(20);
                }
                return pane.getMessage().toString();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message shown");
    }

    static String ok() throws Exception {
        return answer(JOptionPane.OK_OPTION);
    }

    static void closeAll() throws Exception {
        System.setSecurityManager(null);
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
