/*
 * Builds two copies of the same transaction set, a working one for editing and a saved one for
 * comparison, and lists the templates of their header, detail and summary tables in one indented
 * list. addTable and addSegments walk both copies in lockstep by index. addRow appends each row's
 * text and its two templates to three vectors, so one list index finds the matching pair. The File
 * menu opens an editor for the chosen row's working template, or opens the ID list editor with
 * both the working and the saved data element.
 */
package com.draribex.RICE;

import com.draribex.edi.ITemplateSegmentContainer;
import com.draribex.edi.OBOEException;
import com.draribex.edi.TemplateComposite;
import com.draribex.edi.TemplateDE;
import com.draribex.edi.TemplateSegment;
import com.draribex.edi.TransactionSet;
import com.draribex.edi.TransactionSetFactory;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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

/**
 * The main window: lists the templates of a transaction set, table by table, and opens the
 * editors on the chosen row. The ID list editor compares the working set with a saved copy.
 */
public class RICE extends JFrame implements ActionListener {

    String workingID;
    TransactionSet workingTS, savedTS;
    JMenuBar menuBar;
    JMenu menuFile;
    JMenuItem menuItem;
    JList templates;
    // One entry per row: the row's template in the working set and in the saved copy, or null for
    // a table's title row.
    Vector rows = new Vector();
    /**
     * rows, workingRows and savedRows grow only through addRow, which appends to all three at
     * once, so they keep the same length and indexing.
     */
    Vector workingRows = new Vector();
    Vector savedRows = new Vector();

    public static void main(String args[]) throws OBOEException {
        // The transaction set ID comes from the first program argument. When run with no argument,
        // args[0] throws ArrayIndexOutOfBoundsException.
        RICE rice = new RICE(args[0]);
        rice.setSize(600, 500);
        rice.setVisible(true);
    }

    public RICE(String transactionSetID) throws OBOEException {
        super("RICE " + transactionSetID);

        workingID = transactionSetID;
        workingTS = TransactionSetFactory.buildTransactionSet(workingID);
        // Building the set a second time from the same ID gives the saved copy the same shape as
        // the working one, and the lockstep walk in addSegments depends on that.
        savedTS = TransactionSetFactory.buildTransactionSet(workingID);

        //Create the menu bar.
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        //Build the first menu.
        menuFile = new JMenu("File");
        menuBar.add(menuFile);
        menuItem = new JMenuItem("Edit");
        menuItem.setActionCommand("edit");
        menuItem.addActionListener(this);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        menuFile.add(menuItem);
        menuItem = new JMenuItem("ID List");
        menuItem.setActionCommand("idlist");
        menuItem.addActionListener(this);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
        menuFile.add(menuItem);
        menuItem = new JMenuItem("Exit");
        menuItem.setActionCommand("exit");
        menuItem.addActionListener(this);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        menuFile.add(menuItem);

        addTable("Header", workingTS.getHeaderTable().getTemplateTable(), savedTS.getHeaderTable().getTemplateTable());
        addTable("Detail", workingTS.getDetailTable().getTemplateTable(), savedTS.getDetailTable().getTemplateTable());
        addTable("Summary", workingTS.getSummaryTable().getTemplateTable(), savedTS.getSummaryTable().getTemplateTable());
        templates = new JList(rows);
        templates.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getContentPane().add(new JScrollPane(templates));

        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    void addRow(String text, Object working, Object saved) {
        rows.addElement(text);
        workingRows.addElement(working);
        savedRows.addElement(saved);
    }

    void addTable(String title, ITemplateSegmentContainer working, ITemplateSegmentContainer saved) {
        addRow(title + " table", null, null);
        addSegments("    ", working, saved);
    }

    /** Each segment, then its data elements and composites, then its nested segments. */
    void addSegments(String indent, ITemplateSegmentContainer working, ITemplateSegmentContainer saved) {
        // Each nesting level adds four blanks. A header segment's row starts with four blanks, its
        // data elements and composites with eight, and a composite's data elements with twelve. A
        // nested segment's own row also starts with eight.
        for (int i = 0; i < working.getTemplateSegmentSize(); i++) {
            TemplateSegment ws = working.getTemplateSegment(i);
            // The saved segment is taken at the same index as the working one, which assumes both
            // containers hold the same segments in the same order.
            TemplateSegment ss = saved.getTemplateSegment(i);
            addRow(indent + "Segment " + ws.getID() + " " + ws.getName(), ws, ss);
            for (int j = 0; j < ws.getTemplateDESize(); j++) {
                if (ws.isTemplateComposite(j)) {
                    TemplateComposite wc = ws.getTemplateComposite(j);
                    TemplateComposite sc = ss.getTemplateComposite(j);
                    addRow(indent + "    Composite " + wc.getID() + " " + wc.getName(), wc, sc);
                    for (int k = 0; k < wc.getTemplateDESize(); k++) {
                        addDE(indent + "        ", wc.getTemplateDE(k), sc.getTemplateDE(k));
                    }
                } else {
                    addDE(indent + "    ", ws.getTemplateDE(j), ss.getTemplateDE(j));
                }
            }
            // The recursion into the segment's own segments comes after its elements, so child
            // segments are listed below their parent's elements, one level deeper.
            addSegments(indent + "    ", ws, ss);
        }
    }

    void addDE(String indent, TemplateDE working, TemplateDE saved) {
        addRow(indent + "Data Element " + working.getID() + " " + working.getName(), working, saved);
    }

    //React to menu selections.
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        int row = templates.getSelectedIndex();
        // No selection gives -1 and title rows store null, so in both cases working is null.
        Object working = (row < 0) ? null : workingRows.elementAt(row);

        if (command.compareTo("edit") == 0) {
            if (working == null) {
                JOptionPane.showMessageDialog(this,
                    "Choose a segment, composite or data element to edit.",
                    "Nothing To Edit",
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The editors restore the default cursor when they close.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Anything that is neither a segment nor a composite is cast to a data element. This
            // holds because addRow is only given these three kinds or null.
            if (working instanceof TemplateSegment)
                new SegmentEditor(this, (TemplateSegment)working);
            else if (working instanceof TemplateComposite)
                new ElementEditor(this, (TemplateComposite)working);
            else
                new DataElementEditor(this, (TemplateDE)working);
        }
        if (command.compareTo("idlist") == 0) {
            // instanceof is false for null, so this check also turns away title rows and an empty
            // selection.
            if (!(working instanceof TemplateDE)) {
                JOptionPane.showMessageDialog(this,
                    "The chosen row is no data element.  ID lists belong to data elements.",
                    "No Data Element",
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The saved data element comes from savedRows at the same row, which gives the editor
            // the saved copy of the element it edits.
            IdListEditor idListEditor = new IdListEditor(this, (TemplateDE)working, (TemplateDE)savedRows.elementAt(row));
            idListEditor.setVisible(true);
        }
        if (command.compareTo("exit") == 0) {
            // Ends the program directly, as the EXIT_ON_CLOSE close operation does for the
            // window's close box.
            System.exit(0);
        }
    }
}
