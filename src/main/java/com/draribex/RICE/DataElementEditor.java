/*
 * A Swing window that shows one TemplateDE's fields, lets the user edit its required flag,
 * description, lengths and XML tag, and writes them back to the element on save. The constructor
 * lays out labelled fields on a GridBagLayout through addComponent, reading each value from the
 * element once. actionPerformed routes the menu and button commands: "Save And Exit" runs save,
 * which checks both length fields before copying anything into the element, so a failed check
 * leaves the element unchanged. The default value field is read-only and changes only through
 * setDefault; the DefaultPicker opened by the assign button is given this editor. Exit and closing
 * the window discard edits.
 */
package com.draribex.RICE;

import com.draribex.edi.TemplateDE;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The frame is its own listener, receiving both its menu and button commands and its window
 * events.
 */
public class DataElementEditor extends JFrame implements ActionListener, WindowListener {
    private boolean DEBUG = true;

    JTable table;
    JMenuBar menuBar;
    JMenu menuFile;
    JMenuItem menuItem;
    /**
     * May be null; each use checks for it, and when present its cursor is reset to the default on
     * leaving.
     */
    JFrame parent;
    /**
     * The element shown and, after a successful save, changed in place; its values fill the fields
     * only in the constructor.
     */
    TemplateDE edited;
    
    /**
     * These are members because save or setDefault reads them; the read-only fields built in the
     * constructor stay local.
     */
    JTextArea desc = null;
    JTextField xmltag = null;
    JTextField min = null;
    JTextField max = null;
    JTextField defaultValue = null;
    JCheckBox req = null;
    JButton jb = null;
    
    /**
     * With a null parent, the cursor reset and repaint on leaving are skipped.
     */
    public static void main(String args[]) throws Exception {
        new DataElementEditor(null, new TemplateDE("1", "2", 3, "4",'5',"Six",7,8));
    }

    public DataElementEditor(JFrame parent, TemplateDE edited) {
        // The element's name becomes the window title, so a null element fails here before any
        // field is built.
        super(edited.getName());
        
        this.edited = edited;
        this.parent = parent;
        
        //Create the menu bar.
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        
        //Build the first menu.
        menuFile = new JMenu("File");
        menuBar.add(menuFile);
        menuItem = new JMenuItem("Save And Exit");
        // actionPerformed matches this action command, not the menu label.
        menuItem.setActionCommand("sexit");
        menuItem.addActionListener(this);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        menuFile.add(menuItem);
        menuItem = new JMenuItem("Exit");
        menuItem.setActionCommand("exit");
        menuItem.addActionListener(this);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        menuFile.add(menuItem);
        
        GridBagLayout gridbag = new GridBagLayout();
        // addComponent requires a GridBagLayout on the container, so this must come first or every
        // addComponent call throws AWTException.
        getContentPane().setLayout(gridbag);
        
        // Labels sit in column 0 with width 1 and values from column 1 with width 10, one grid row
        // per field.
        try {
            // Build out all of the necessary fields with labels
            JLabel lab_e_id = new JLabel("Data Element ID:", SwingConstants.LEFT);
            addComponent(getContentPane(), lab_e_id, 0, 0, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            JTextField txt_e_id = new JTextField(this.edited.getID(), 10);
            addComponent(getContentPane(), txt_e_id, 1, 0, 10, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            txt_e_id.setEditable(false);
            
            JLabel lab_name = new JLabel("Name:", SwingConstants.LEFT);
            addComponent(getContentPane(), lab_name, 0, 1, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            JTextField txt_name = new JTextField(this.edited.getName(), 10);
            addComponent(getContentPane(), txt_name, 1, 1, 10, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            txt_name.setEditable(false);
            
            JLabel lab_seq = new JLabel("Sequence:", SwingConstants.LEFT);
            addComponent(getContentPane(), lab_seq, 0, 2, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            JTextField txt_seq = new JTextField(Integer.toString(this.edited.getSequence()), 10);
            addComponent(getContentPane(), txt_seq, 1, 2, 10, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            txt_seq.setEditable(false);
            
            JLabel lab_type = new JLabel("Type:", SwingConstants.LEFT);
            addComponent(getContentPane(), lab_type, 0, 3, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            JTextField txt_type = new JTextField(this.edited.getType(), 10);
            addComponent(getContentPane(), txt_type, 1, 3, 10, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            txt_type.setEditable(false);
            
            // Ticked when the element's required code is 'M'; save writes 'M' when ticked and 'O'
            // otherwise, so any other starting code becomes one of these two.
            req = new JCheckBox("Required", this.edited.getRequired() == 'M');
            addComponent(getContentPane(), req, 1, 4, 10, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            JLabel lab_desc = new JLabel("Description:", SwingConstants.LEFT);
            addComponent(getContentPane(), lab_desc, 0, 5, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            desc = new JTextArea(this.edited.getDescription(), 10, 40);
            desc.setLineWrap(true);
            desc.setWrapStyleWord(true);
            JComponent tmpcomp = new JScrollPane(desc);
            tmpcomp.setBorder(BorderFactory.createEtchedBorder());
            // The description area spans rows 5 to 14 and the next field starts at row 26;
            // GridBagLayout gives rows without components no height, so the gap adds no blank
            // space.
            addComponent(getContentPane(), tmpcomp, 1, 5, 10, 10, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
                
            JLabel lab_min = new JLabel("Minimum Length:", SwingConstants.LEFT);
            addComponent(getContentPane(), lab_min, 0, 26, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            min = new JTextField(Integer.toString(this.edited.getMinLength()), 10);
            addComponent(getContentPane(), min, 1, 26, 10, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            // Lengths are editable only for types starting with "C" or "A"; for other types the
            // shown values are still parsed and checked by save.
            min.setEditable(this.edited.getType().startsWith("C") || this.edited.getType().startsWith("A"));
            
            JLabel lab_max = new JLabel("Maximum Length:", SwingConstants.LEFT);
            addComponent(getContentPane(), lab_max, 0, 27, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            max = new JTextField(Integer.toString(this.edited.getMaxLength()), 10);
            addComponent(getContentPane(), max, 1, 27, 10, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            max.setEditable(this.edited.getType().startsWith("C") || this.edited.getType().startsWith("A"));
            
            JLabel lab_xmltag = new JLabel("XML Tag:", SwingConstants.LEFT);
            addComponent(getContentPane(), lab_xmltag, 0, 28, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            xmltag = new JTextField(this.edited.getXMLTag(), 10);
            addComponent(getContentPane(), xmltag, 1, 28, 10, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            xmltag.setEditable(true);
            
            // button to pick a default value
            jb = new JButton("Assign Default ->");
            jb.addActionListener(this); jb.setActionCommand("assign"); jb.setEnabled(true);
            addComponent(getContentPane(), jb, 0, 29, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            
            // Not typed into; only setDefault changes it, and save copies its text to the element
            // as the default key.
            defaultValue = new JTextField(this.edited.getDefaultKey(), 10);
            addComponent(getContentPane(), defaultValue, 1, 29, 10, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
            defaultValue.setEditable(false);
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
        
        addWindowListener(this);
        pack();    
        // Closing is left to windowClosing, which disposes the window without saving.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        // set the focus and show
        req.requestFocus();
        // The window is shown from the constructor, so creating an editor is enough to open it.
        show();
    }
    
    /**
     * Changes the shown text; save() copies it into the element.
     */
    public void setDefault(String newDefault) {
        defaultValue.setText(newDefault);
    }
       
    /**
     * Adds comp to cont at the given cell and span with the given fill and anchor. Weights stay at
     * their default of zero, so extra window space goes to no cell. Throws AWTException, before
     * adding anything, when cont's layout is not a GridBagLayout.
     */
    public static void addComponent(Container cont,
        Component comp,
        int gridx, int gridy,
        int gridwidth, int gridheight,
        int fill, int anchor) throws AWTException
    {
        LayoutManager layout = cont.getLayout();
        if (!(layout instanceof GridBagLayout))
        throw new AWTException("Invalid layout"+layout);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx; gbc.gridy = gridy;
        gbc.gridwidth = gridwidth; gbc.gridheight = gridheight;
        gbc.fill = fill;
        gbc.anchor = anchor;
        ((GridBagLayout)layout).setConstraints(comp, gbc);
        cont.add(comp);
    }
    
    //React to menu selections.
    public void actionPerformed(ActionEvent e) {
        // The commands are distinct, so at most one branch below runs per event; an unknown
        // command does nothing.
        String command = e.getActionCommand();
        
            // "assign" comes from the button and opens a DefaultPicker on this editor and the
            // element. The other commands come from the menu.
            if (command.compareTo("assign") == 0) {
                DefaultPicker picker = new DefaultPicker(this, edited);
                picker.setSize(800, 400);
                picker.setVisible(true);
            }         
                      
        if (command.compareTo("sexit") == 0) {
            // A failed save has already shown its error dialog; returning keeps the window open
            // with the user's edits intact.
            if(!save()) return;
            if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            dispose();
        }
        if (command.compareTo("exit") == 0) {
            // Exit disposes without saving, so edits since the last successful save are lost.
            if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            dispose();
        }
    }
    
    /**
     * Checks run in order before any write: min must parse and be at least 1, and max must parse
     * and be at least min. For example, min "3" with max "2" shows the second dialog and changes
     * nothing; min "3" with max "8" passes and all six values are copied.
     */
    public boolean save() {
        // Test fields on the way out
        int iMin = 0;
        int iMax = 0;

        try {
            iMin = Integer.parseInt(min.getText());
            if (iMin < 1) {
                JOptionPane.showMessageDialog(this, 
                    "Minimum value too small.  Save function fails",
                    "Error Converting Minimum Length Field", 
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(this, 
                ex.getMessage() + ".  Save function fails",
                "Error Converting Minimum Length Field", 
                JOptionPane.ERROR_MESSAGE);
            return false;
        }  
        try {
            // Reached only when min is valid, so iMin here is at least 1 and the comparison below
            // uses it.
            iMax = Integer.parseInt(max.getText());
            if (iMax < iMin) {
                JOptionPane.showMessageDialog(this, 
                    "Maximum value too small for minimum length.  Save function fails",
                    "Error Converting Minimum and Maximum Length Fields", 
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(this, 
                ex.getMessage() + ".  Save function fails",
                "Error Converting Maximum Length Field", 
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Setters run only after both checks pass, so no field of the element is changed by a
        // rejected save.
        edited.setDescription(desc.getText());
        edited.setXMLTag(xmltag.getText());
        edited.setMinLength(iMin);
        edited.setMaxLength(iMax);        
        edited.setDefaultKey(defaultValue.getText());
        // The checkbox maps back to the same 'M' test the constructor used.
        edited.setRequired(req.isSelected()? 'M' : 'O');
        return true;
    }
    
    //Handle closing of the window.
    public void windowClosing(WindowEvent e) {
        // Closing the window discards edits like Exit, and also repaints the parent after
        // disposing.
        if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        dispose();
        if (parent != null) parent.repaint();
    }
    
    /**
     * The remaining WindowListener methods are required by the interface and do nothing.
     */
    public void windowOpened(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
}
