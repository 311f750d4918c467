/*
 * Shows the codes of one data element's ID list in a single-selection list and lets the user
 * choose one as the default. The constructor builds the File menu and one row per code, in the ID
 * list's order, so list row i stands for code i. Save And Exit passes that code to the
 * DataElementEditor through setDefault and then hides the frame. Exit and the window's close box
 * hide it without passing anything on. The constructor neither sizes nor shows the frame.
 */
package com.draribex.RICE;

import com.draribex.edi.IDList;
import com.draribex.edi.TemplateDE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Frame for picking a data element's default from its ID list. Save And Exit hands the chosen
 * code to the DataElementEditor that opened it.
 */
public class DefaultPicker extends JFrame implements ActionListener, WindowListener {

    JMenuBar menuBar;
    JMenu menuFile;
    JMenuItem menuItem;
    DataElementEditor parent;
    TemplateDE edited;
    JList codes;

    public DefaultPicker(DataElementEditor parent, TemplateDE edited) {
        super("Default for " + edited.getName());

        this.parent = parent;
        this.edited = edited;

        //Create the menu bar.
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        //Build the first menu.
        menuFile = new JMenu("File");
        menuBar.add(menuFile);
        menuItem = new JMenuItem("Save And Exit");
        menuItem.setActionCommand("sexit");
        menuItem.addActionListener(this);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        menuFile.add(menuItem);
        menuItem = new JMenuItem("Exit");
        menuItem.setActionCommand("exit");
        menuItem.addActionListener(this);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        menuFile.add(menuItem);

        // One row per code of the ID list: the code and its description.
        IDList idList = edited.getIDList();
        Vector rows = new Vector();
        for (int i = 0; i < idList.getCodes().size(); i++) {
            // Codes and values are read at the same index, so a code "A" with value "Alpha"
            // becomes the row "A - Alpha". IDList.add appends to both vectors together, which
            // keeps them the same length.
            rows.addElement(idList.getCodes().elementAt(i) + " - " + idList.getValues().elementAt(i));
        }
        codes = new JList(rows);
        codes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getContentPane().add(new JScrollPane(codes));

        addWindowListener(this);
        // With the default close operation turned off, windowClosing handles the close box, and it
        // only hides the frame, just as Exit does.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    //React to menu selections.
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.compareTo("sexit") == 0) {
            int i = codes.getSelectedIndex();
            // getSelectedIndex returns -1 when no row is chosen. The frame then stays open so the
            // user can pick one.
            if (i < 0) {
                JOptionPane.showMessageDialog(this,
                    "No code is chosen.  Choose the default code first.",
                    "No Default Chosen",
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Row i maps back to code i because the rows were built in the ID list's order. This
            // relies on the ID list not having changed since the constructor ran.
            parent.setDefault((String)edited.getIDList().getCodes().elementAt(i));
            hide();
        }
        if (command.compareTo("exit") == 0) {
            hide();
        }
    }

    //Handle closing of the window.
    public void windowClosing(WindowEvent e) {
        hide();
    }

    public void windowOpened(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
}
