package com.draribex.RICE;

import com.draribex.edi.IDList;
import com.draribex.edi.TemplateDE;
import com.draribex.edi.TransactionSetFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Frame for choosing which codes of a data element's ID list are kept. The choice is saved either
 * into the working element or as an XML list file.
 */
public class IdListEditor extends JFrame  implements ActionListener, WindowListener, 
                                                        ChangeListener { 
    private boolean playWithLineStyle = false;
    private String lineStyle = "Angled";
    private boolean DEBUG = true;

    Vector names;
    String savePath, filename;
    JTable table;
    JMenuBar menuBar;
    JMenu menuFile;     
    JMenuItem menuItem;
    JScrollPane tableScrollPane;
    JCheckBox jcbSpecificToTS, jcbSpecificToDE;
    TemplateDE workingDE, savedDE;
    IdListTableModel idViewer;
    RICE parent;
    
    /**
     * saved supplies every row shown, and its name titles the frame. The codes of working's list
     * decide which rows start ticked; passing null for working starts every row unticked.
     */
    public IdListEditor(RICE parent, TemplateDE working, TemplateDE saved) {
        super(saved.getName());
        
        this.parent = parent;
        workingDE = working;
        savedDE = saved;
        
        if (working == null) {
            idViewer = new IdListTableModel(this, saved.getIDList(), null);
        }
        else {
            idViewer = new IdListTableModel(this, saved.getIDList(), working.getIDList());
        }
        
        // load up necessary pointers
        try {
            Properties appProps = new Properties();
            // The file name is xmlPath followed directly by the short name, with no separator
            // added, so the property needs its own trailing separator. For example, "xml/" and
            // "IDList100" give "xml/IDList100". A failure here is only printed and construction
            // goes on.
            appProps.load(TransactionSetFactory.getPropertiesFile());
            savePath = appProps.getProperty("xmlPath");
            filename = new StringBuffer().append(savePath).append(saved.getIDList().getShortName()).toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        //Create the menu bar.
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        
        //Build the first menu.
        menuFile = new JMenu("File");
        menuBar.add(menuFile);
        menuItem = new JMenuItem("Save");
        menuItem.setActionCommand("save");
        menuItem.addActionListener(this);
        // Alt+S saves and keeps the editor open; Ctrl+S saves and closes it.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        menuFile.add(menuItem);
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
        
        //Build the second menu.
        menuFile = new JMenu("Select");
        menuBar.add(menuFile);
        menuItem = new JMenuItem("Select all");
        menuItem.setActionCommand("all");
        menuItem.addActionListener(this);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
        menuFile.add(menuItem);
        menuItem = new JMenuItem("Deselect all");
        menuItem.setActionCommand("none");
        menuItem.addActionListener(this);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));
        menuFile.add(menuItem);

        //Create a table with the data.
        table = new JTable(idViewer);

        //Put the table in a scroll pane.
        tableScrollPane = new JScrollPane(table);     
        
        tableScrollPane.setPreferredSize(new Dimension(250, 120));
        tableScrollPane.setMinimumSize(new Dimension(250, 120));
        tableScrollPane.setAlignmentX(LEFT_ALIGNMENT);

        //Create a panel that uses BoxLayout to contain the scroll panel
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        tablePanel.add(tableScrollPane);
        tablePanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        
        // create a panel for the checkboxes
        JPanel jpCheckBoxes = new JPanel();
        jpCheckBoxes.setLayout(new BoxLayout(jpCheckBoxes, BoxLayout.X_AXIS));
        jpCheckBoxes.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
        jpCheckBoxes.add(Box.createHorizontalGlue());
        jcbSpecificToTS = new JCheckBox("Transaction Set Specific", false); 
        jpCheckBoxes.add(jcbSpecificToTS);   
        jcbSpecificToTS.addChangeListener(this);
        jpCheckBoxes.add(Box.createRigidArea(new Dimension(10, 0)));
        jcbSpecificToDE = new JCheckBox("Data Element Specific", false);  
        jpCheckBoxes.add(jcbSpecificToDE);  
        jcbSpecificToDE.addChangeListener(this); 
        // Data element specific only applies on top of transaction set specific, so it starts
        // disabled until the first box is ticked.
        jcbSpecificToDE.setEnabled(false);       
        
        //Add the panels to this frame...
        getContentPane().add(tablePanel, BorderLayout.CENTER);      
        getContentPane().add(jpCheckBoxes, BorderLayout.SOUTH);
        addWindowListener(this);
        
        // pack() lays the components out first; setSize then replaces the packed size with a fixed
        // 550 by 400.
        pack();    
        setSize(new Dimension(550, 400));

        // decide if the added items should be dependent, assume
        // non-dependent if not explicitly dependent
        if (workingDE == null || workingDE.getIDList().getName() == null) {
            jcbSpecificToTS.setSelected(true);
            jcbSpecificToDE.setSelected(true);
            jcbSpecificToDE.setEnabled(true); }
            else {
                if (workingDE.getIDList().getShortName().indexOf("TxSet") > -1) {
                    jcbSpecificToTS.setSelected(true);
                    jcbSpecificToDE.setSelected(false);
                    jcbSpecificToDE.setEnabled(true);
                }
            }
        // Closing is routed through windowClosing so unsaved changes can be confirmed first.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
    
    //React to menu selections.
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
             
        // The commands are tested in turn without else, but each string matches only one branch.
        if (command.compareTo("save") == 0) {
            save();
        }
        if (command.compareTo("sexit") == 0) {
            // Save And Exit saves and closes without asking, whatever the change state. A failed
            // save keeps the editor open.
            if (!save()) return;
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            hide();
        }
        if (command.compareTo("exit") == 0) {
            if (idViewer.getChanged()) {
                int i = JOptionPane.showConfirmDialog(this,
                    "Data has been changed.  Do you want to continue?.",
                    "Data Changed - Continue with exit?",
                    JOptionPane.YES_NO_OPTION);
                // No keeps the editor open; Yes or closing the dialog goes on to exit.
                if (i == JOptionPane.NO_OPTION) return;
            }
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            hide();
        }
        if (command.compareTo("all") == 0) {
            idViewer.setAll();
        }
        if (command.compareTo("none") == 0) {
            idViewer.unsetAll();
        }
    } 
    
    // escape characters that are not allowed in XML text
    private static String escapeXml(String text) {
        if (text == null) return null;
        // & is replaced first so the ampersands of the entities added after it are not escaped
        // again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * When data element specific is enabled and ticked, the ticked rows go into a new IDList given
     * to workingDE.setIDList and nothing is written to disk. Otherwise the file name is adjusted
     * to the transaction set choice, the working list is refilled and the XML file is written.
     * Returns false, after an error dialog, when the file can't be written.
     */
    public boolean save() {
        if (jcbSpecificToDE.isEnabled() && jcbSpecificToDE.isSelected()) {
            // modify working copy
            IDList workingCopy = new IDList();
            workingDE.setIDList(workingCopy);
            for (int i = 0; i < idViewer.getRowCount(); i++) {
                // Column 0 holds the tick, column 1 the code and column 2 the description.
                if(((Boolean)idViewer.getValueAt(i,0)).booleanValue())
                    workingCopy.add((String)idViewer.getValueAt(i,1),
                            (String)idViewer.getValueAt(i,2));
            }
        }
        else {
            // modify permanent copy
            int txsetIndex = filename.indexOf("TxSet");
            if (jcbSpecificToTS.isEnabled() && jcbSpecificToTS.isSelected()) {
                // With an empty short name on the working list, the name is rebuilt from savePath
                // rather than from the current filename.
                if (workingDE.getIDList().getShortName().length() == 0)
                    filename = new StringBuffer().append(savePath)
                                                 .append("TxSet")
                                                 .append(parent.workingID)
                                                 .append(savedDE.getIDList().getShortName()).toString();
                else if (txsetIndex < 0) {
                    // make txset specific if it was not already
                    int idListIndex = filename.lastIndexOf("IDList");
                    // Everything before the last "IDList" is kept. For example, "xml/IDList100"
                    // becomes "xml/TxSet" + workingID + the saved short name.
                    filename = new StringBuffer().append(filename.substring(0, idListIndex))
                                                 .append("TxSet")
                                                 .append(parent.workingID)
                                                 .append(savedDE.getIDList().getShortName()).toString();
                }
            }
            else if (txsetIndex > -1) {
                // make this revision static if it was a txset specific idlist
                int idListIndex = filename.indexOf("IDList");
                // The path and everything from "IDList" onward are kept, so only the TxSet prefix
                // goes. For example, "xml/TxSet850IDList100" becomes "xml/IDList100".
                filename = filename.substring(0, txsetIndex) + filename.substring(idListIndex);
            }
            IDList workingIDList = workingDE.getIDList();
            // remove the old codes/descriptions for future use
            Vector codes = workingIDList.getCodes();
            Vector descriptions = workingIDList.getValues();
            try {
                // FileOutputStream replaces any existing file of this name. The list is renamed
                // and emptied only once the file is open, so a failed open leaves it as it was.
                // Below, codes and descriptions are refilled together, keeping them the same
                // length and in table order.
                PrintWriter writer = new PrintWriter(new FileOutputStream(filename));
                workingIDList.setName(filename);
                codes.removeAllElements();
                descriptions.removeAllElements();
                writer.print("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
                // Together with the next print this writes <!DOCTYPE idList SYSTEM "IDList.dtd">.
                writer.print("\n<" + "!DOCTYPE idList SYSTEM \"IDList.dtd\"");
                writer.print("" + ">");
                // The comment carries the save time in the default locale's date-time format.
                writer.print("\n<" + "!--" + " Revision 1.1.0 data/OBOE, docs, " 
                    + DateFormat.getDateTimeInstance().format(new Date()) + ", " + "--" + ">");
                writer.print("\n<idList>");
                for (int i = 0; i < idViewer.getRowCount(); i++) {
                    // Only ticked rows are written, each as an idCode followed by its idValue.
                    if (((Boolean)idViewer.getValueAt(i,0)).booleanValue()) {
                        writer.print("\n    <idCode>" + escapeXml((String)idViewer.getValueAt(i, 1)) + "</idCode>");
                        codes.addElement(idViewer.getValueAt(i, 1));
                        writer.print("\n        <idValue>" + escapeXml((String)idViewer.getValueAt(i,2)) + "</idValue>");
                        descriptions.addElement(idViewer.getValueAt(i, 2));
                    }
                }
                writer.print("\n</idList>");
                writer.close();
                // PrintWriter keeps its write errors until asked.
                if (writer.checkError()) throw new IOException(filename + " could not be written");}
            catch(Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this,
                    e.getMessage() + ".  Save function fails",
                    "Error Writing ID List",
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        // The saved ticks are the new starting point for getChanged.
        idViewer.original = idViewer.selected.clone();
        return true;
    }
     
    //Handle closing of the window.
    public void windowClosing(WindowEvent e) {
        if (idViewer.getChanged()) {
            int i = JOptionPane.showConfirmDialog(this,
                "Data has been changed.  Do you want to continue?.",
                "Data Changed - Continue with exit?",
                JOptionPane.YES_NO_OPTION);
            // As in actionPerformed, only the No answer cancels the close.
            if (i == JOptionPane.NO_OPTION) return;
        }
        parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // repaint lets the parent redraw once the editor is hidden.
        hide(); parent.repaint();
    }
    public void windowOpened(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
 
    /** Listen to the transaction set checkbox. **/
    public void stateChanged(ChangeEvent e) {
        // Clearing the transaction set box disables the data element box but keeps its tick; save
        // ignores a disabled tick.
        if (e.getSource() == jcbSpecificToTS) {
            if (jcbSpecificToTS.isSelected())
                jcbSpecificToDE.setEnabled(true);
            else
                jcbSpecificToDE.setEnabled(false);
        }
    }
    
    //////////////////////////////////////////
    // private Class IdListTableModel       //
    //////////////////////////////////////////
    static class IdListTableModel extends AbstractTableModel {
        Vector code, value, editCode;
        Boolean[] selected, original;
        int inRow;
        String[] columnName;
        int columnCount;
        int rowCount;
        private final IdListEditor owner;
        
        /**
         * The refined codes are matched in one pass, so they must appear in the same order as in
         * the rough list. A code out of order stops all later matches. For example, with rough
         * A,B,C, refined A,C ticks rows 0 and 2, but refined C,A ticks only row 2.
         */
        public IdListTableModel(IdListEditor el, IDList roughData, IDList refinedData) {
            owner = el;
            columnName = new String[]{"Selected", "ID Code", "Description"};
            columnCount = 3;
            rowCount = 0;
            code = roughData.getCodes();
            value = roughData.getValues();
            if (refinedData == null)
                editCode = new Vector(0);
            else
                editCode = refinedData.getCodes();
            // The arrays are sized from code while the loops run over value, so the two vectors
            // must be the same length.
            selected = new Boolean[code.size()];
            original = new Boolean[code.size()];

            // For each in edited, if is in original, select it
            int source = 0, target = 0;
            while (source < value.size()) {
                // Once every refined code is matched, the loop below leaves the remaining rows
                // unticked.
                if (target >= editCode.size()) break;
                String current = (String)editCode.elementAt(target);
                if (((String)code.elementAt(source)).compareTo(current) == 0) {
                    selected[source] = new Boolean(true);
                    // original keeps the starting ticks so getChanged can compare against them.
                    original[source] = new Boolean(true);
                    target++;
                }
                else {
                    selected[source] = new Boolean(false);
                    original[source] = new Boolean(false);
                }
                source++;
            }
            // cover all remaining original
            while (source < value.size()) {
                selected[source] = new Boolean(false);
                original[source] = new Boolean(false);
                source++;
            }
        }
        
        /**
         * Leaves code, value and both tick arrays unset.
         */
        public IdListTableModel(IdListEditor el) {
            owner = el;
            columnName = new String[]{"Selected", "ID Code", "Description"};
            columnCount = 3;
            rowCount = 0;
        }
         
        public String getColumnName(int col) {
            return columnName[col];
        }
          
        public Object getValueAt(int row, int col) {
            if (col == 0)
                return selected[row];
            else if (col == 1) {
                return(code.elementAt(row));
            }
            return(value.elementAt(row));
        }
        
        /*
         * Don't need to implement this method unless your table's
         * editable.
         */
        public void setValueAt(Object value, int row, int col) {
            // Only column 0 is stored; an update is still fired for any column.
            if (col == 0) {
                Boolean changed = (Boolean)value;
                if (changed.booleanValue() != selected[row].booleanValue())
                    selected[row] = changed;
            }
             fireTableCellUpdated(row, col);
        }

        public int getRowCount() {
            return(value.size());
        }
        
        public int getColumnCount() {
            return(columnCount);
        }
        
        /* JTable uses this method to determine if row/column is editable */
        public boolean isCellEditable(int row, int col) {
            if (col == 0) return true;
            else return false;
        }

        /* JTable uses this method to pick the renderer and editor of a column */
        public Class getColumnClass(int c) {
            // Column 0 yields Boolean, so JTable draws and edits it as a checkbox; columns 1 and 2
            // yield String.
            return getValueAt(0, c).getClass();
        }
        
        public void setAll() {
            Boolean changed = new Boolean(true);
            for (int i = 0; i < value.size(); i++) {
                // setValueAt already fires this cell's update, so each cell is announced twice.
                setValueAt(changed, i, 0);
                fireTableCellUpdated(i, 0);
            }
        }

        public void unsetAll() {
            Boolean changed = new Boolean(false);
            for (int i = 0; i < value.size(); i++) {
                setValueAt(changed, i, 0);
                fireTableCellUpdated(i, 0);
            }
        }
        
        /**
         * True when any tick differs from its state at the start or the last save; ticking and
         * then unticking a row counts as unchanged.
         */
        public boolean getChanged() {
            for (int i = 0; i < selected.length; i++)
                if (selected[i].booleanValue() != original[i].booleanValue())
                    return true;
            return false;
        }
    }
}
