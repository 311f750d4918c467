/*
 * Provides a Swing window for viewing and editing the element rules of one TemplateSegment. The
 * constructor loads the segment's rules into knownRules and shows them as text in a left-hand
 * list, beside a rule-type list and two element lists. Selecting a known rule in valueChanged
 * copies its type and positions back into those lists. Add and Change check the selections with
 * editRules, build a rule with getRule and write it straight into knownRules, while Delete only
 * relabels the list entry and save later removes the relabeled rules. Entries in
 * knownRulesListModel and knownRules share indices until save runs, and the delete marking depends
 * on that.
 */
package com.draribex.RICE;

import com.draribex.edi.ElementRules;
import com.draribex.edi.OBOEException;
import com.draribex.edi.TemplateComposite;
import com.draribex.edi.TemplateDE;
import com.draribex.edi.TemplateSegment;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ElementRulesEditor extends JFrame
  implements ActionListener, WindowListener, ListSelectionListener {

  private boolean DEBUG = true;

  JTable table;
  JMenuBar menuBar;
  JMenu menuFile;
  JMenuItem menuItem;
  JFrame parent;
  TemplateSegment edited;
  JTextArea desc = null;
  JTextField xmltag = null;
  JList jListKnownRules,jListRules,jListElements1,jListElements2;
  JButton jdel,jadd,jchg;
  /**
   * Entry i describes knownRules element i; the prefixes "Deleted:", "Add:" and "Changed:" record
   * edits, and save reads only the "Del" prefix.
   */
  DefaultListModel knownRulesListModel;
  /**
   * knownRules holds the ElementRules objects being edited; listOfRules holds display strings used
   * only to fill the list model at start.
   */
  Vector knownRules,listOfRules;

  /**
   * Order matters: a list index selects the matching name in getRule and equals getRuleNumber()-1
   * in valueChanged. Odd indices 1, 3 and 5 are the "If First Exists" rules, which take one
   * primary element plus secondary elements; even indices use the primary list only.
   */
  String ruleText[] = {
    "One Or More Must Exist",
    "If First Exists Then All Must Exist",
    "One And Only One May Exist",
    "If First Exists Then At Least One More Must Exist",
    "All Or None May Exist",
    "If First Exists Then No Others May Exist"};

  /**
   * Opens an editor on an empty TemplateSegment with no parent window, sized 800 by 400.
   */
  public static void main(String args[]) throws OBOEException {
    ElementRulesEditor ruleEditor = new ElementRulesEditor(null,new TemplateSegment());
    ruleEditor.setSize(800,400);
    ruleEditor.setVisible(true);
  }

    public ElementRulesEditor(JFrame parent,TemplateSegment edited) {
      super("Rules for " +edited.getName());
      this.edited=edited;
      this.parent=parent;
      int i;
      JPanel panel;

      menuBar = new JMenuBar();
      setJMenuBar(menuBar);
      menuFile = new JMenu("File");
      menuBar.add(menuFile);
      menuItem = new JMenuItem("Save And Exit");
      menuItem.setActionCommand("sexit");
      menuItem.addActionListener(this);
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
      menuFile.add(menuItem);
      menuItem = new JMenuItem("Exit");
      menuItem.setActionCommand("exit");
      menuItem.addActionListener(this);
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
      menuFile.add(menuItem);

      panel=new JPanel();

      listOfRules = new Vector();
      // A null result is replaced by an empty Vector so that Add can still append.
      knownRules = edited.getElementRules();
      if(knownRules != null) {
        for(i=0;i<knownRules.size();i++) {
          ElementRules x = (ElementRules) knownRules.get(i);
          // The label starts with the 0-based index, which is also the entry's position in the
          // list model.
          listOfRules.addElement(i + " " + x.getRuleText() + " " + x.getRulePositions());
        }
      } else {
        knownRules = new Vector();
      }

      // Array of elements
      Vector eleArray = new Vector(0);
      // Element labels are numbered from 1, matching the 1-based positions that getRule writes and
      // valueChanged reads back.
      for(i=0;i<edited.getTemplateDESize();i++) {
        if(edited.isTemplateComposite(i) == true) {
          TemplateComposite tc = edited.getTemplateComposite(i);
          eleArray.addElement( ((i + 1) + " Composite " + tc.getID() + " " + tc.getName()));
        } else {
          TemplateDE element = edited.getTemplateDE(i);
          eleArray.addElement( ((i + 1) + " " + element.getID() + " " + element.getName()));
        }
      }

      knownRulesListModel = new DefaultListModel();
      jListKnownRules =  new JList(knownRulesListModel);
      for(i=0;i<listOfRules.size();i++) {
        knownRulesListModel.addElement(listOfRules.elementAt(i));
      }
      jListKnownRules.addListSelectionListener(this);
      panel.add(new JScrollPane(jListKnownRules));

      JPanel panel2=new JPanel();

      panel2.setLayout(new GridLayout(0,2));
      // addComponent throws AWTException only for a container without GridBagLayout; both
      // containers get one before use, and the handler prints the trace and exits.
      try {
        panel2.add(new JLabel("Rules:",SwingConstants.CENTER));
        jListRules =  new JList(ruleText);
        jListRules.setBorder(BorderFactory.createLoweredBevelBorder());
        jListRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
        jListRules.addListSelectionListener(this);
        panel2.add(new JScrollPane(jListRules));

        panel2.add(new JLabel("Primary Elements:",SwingConstants.CENTER));
        // Both element lists are built from the same eleArray, so an index names the same element
        // in either list, which the overlap check in editRules relies on.
        jListElements1 =  new JList(eleArray);
        JScrollPane jsp =  new JScrollPane(jListElements1);
        jListElements1.setBorder(BorderFactory.createRaisedBevelBorder());
        jListElements1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        panel2.add(jsp);

        panel2.add(new JLabel("Secondary Elements:",SwingConstants.CENTER));
        jListElements2 =  new JList(eleArray);
        JScrollPane jsp2 =  new JScrollPane(jListElements2);
        jListElements2.setBorder(BorderFactory.createLoweredBevelBorder());
        jListElements2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        panel2.add(jsp2);

        Dimension minimumSize = new Dimension(200, 150);
        panel.setMinimumSize(minimumSize);
        panel2.setMinimumSize(minimumSize);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, panel2);

        GridBagLayout layout = new GridBagLayout();
        getContentPane().setLayout(layout);
        splitPane.setMinimumSize(new Dimension(800,300));
        addComponent(this.getContentPane(),splitPane,0,0,20,30,GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setMinimumSize(new Dimension(50, 35));
        buttonPanel.setLayout(new GridBagLayout());

        jdel = new JButton("Delete");
        jdel.addActionListener(this);
        jdel.setActionCommand("del");
        // Delete and Change start disabled and are enabled by valueChanged once a known rule is
        // selected, since both act on the selected index.
        jdel.setEnabled(false);
        addComponent(buttonPanel,jdel,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

        jadd = new JButton("Add");
        jadd.addActionListener(this);
        jadd.setActionCommand("add");
        addComponent(buttonPanel,jadd,2,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

        jchg = new JButton("Change");
        jchg.addActionListener(this);
        jchg.setActionCommand("chg");
        jchg.setEnabled(false);
        addComponent(buttonPanel,jchg,4,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

        addComponent(this.getContentPane(),buttonPanel,0,30,20,30,GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

      } catch (AWTException e) {
        e.printStackTrace();
        System.exit(0);
      }
      addWindowListener(this);
    }

  /**
   * Places component at the given grid cell and span with the given fill and anchor. Any container
   * whose layout is not a GridBagLayout is rejected with an AWTException instead of being added.
   */
  public static void addComponent(Container container, Component component, int gridx, int gridy, int gridwidth, int gridheight, int fill, int anchor) throws AWTException {
    LayoutManager lm = container.getLayout();
    if (!(lm instanceof GridBagLayout)) {
      throw new AWTException ("Invalid layout" + lm);
    }
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = gridx;
    gbc.gridy = gridy;

    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;

    gbc.fill = fill;
    gbc.anchor = anchor;
    ((GridBagLayout)lm).setConstraints(component, gbc);
    container.add(component);
  }

    public void actionPerformed(ActionEvent e) {
      int i;
      ElementRules x;
      String action = e.getActionCommand();
      // If save reports failure the window stays open; otherwise the parent's default cursor is
      // restored and the window hidden.
      if (action.compareTo("sexit") == 0) {
        if (save() == false) {
          return;
        }
        if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.hide();
      }
      // Exit hides without calling save. Add and Change have already written to knownRules, so
      // only the marked deletions are left undone.
      if (action.compareTo("exit") == 0) {
        if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.hide();
      }
      // Index used by Delete and Change; -1 means no known rule is selected.
      i = jListKnownRules.getSelectedIndex();
      if (action.compareTo("del") == 0) {
        if(i < 0) {
          return;
        }
        // getRule rebuilds the rule from the rule and element lists, which valueChanged filled
        // from the selected known rule, so the label describes that rule unless the user changed
        // those selections afterwards.
        x = getRule();
        if (x == null) return;
        // only marked here; removed from knownRules on save
        knownRulesListModel.setElementAt(
          "Deleted: " + i + " " + x.getRuleText() + " " + x.getRulePositions(),
          i);
      }
      if (action.compareTo("add") == 0) {
        if (editRules() == false) {
          return;
        }
        x = getRule();
        // Appending puts the rule at index knownRules.size()-1, which is also its new model
        // position, keeping the two aligned.
        knownRules.add(x);
        knownRulesListModel.addElement(
          "Add: " + (knownRules.size()-1) + " " + x.getRuleText() + " " + x.getRulePositions());
      }
      if (action.compareTo("chg") == 0) {
        if (editRules() == false) {
          return;
        }
        x = getRule();
        // Replaces the rule in place. The new label also overwrites any "Deleted:" marker, so save
        // keeps this entry.
        knownRules.setElementAt(x,i);
        knownRulesListModel.setElementAt(
          "Changed: " + i + " " + x.getRuleText() + " " + x.getRulePositions(),
          i);
      }
    }

  /**
   * Builds an ElementRules from the current selections: the rule-list index picks the name, and
   * the selected element indices, turned into 1-based positions, form a comma-separated position
   * string. With no rule selected the name stays the placeholder text, and the secondary list is
   * skipped because -1 % 2 is -1 in Java.
   */
  public ElementRules getRule() {
    int index = jListRules.getSelectedIndex();
    String ruleName = "Bad logic in getRUle of ElementRulesEditor";
    int[] x;
    switch (index) {
      case 0:
        ruleName = "oneOrMoreMustExist";
        break;
      case 1:
        ruleName = "ifFirstExistsThenAllMustExist";
        break;
      case 2:
        ruleName = "oneAndOnlyOneMayExist";
        break;
      case 3:
        ruleName = "ifFirstExistsThenAtLeastOneMoreMustExist";
        break;
      case 4:
        ruleName = "allOrNoneMayExist";
        break;
      case 5:
        ruleName = "ifFirstExistsThenNoOthersMayExist";
        break;
    }
    x = jListElements1.getSelectedIndices();
    StringBuffer listNos=new StringBuffer();
    for(int i=0;i<x.length;i++) {
      listNos.append(String.valueOf(x[i]+1) +' ');
    }
    // For odd-indexed rules the secondary positions follow the primary ones; rule index 1 with
    // primary index 0 and secondary indices 3 and 4 gives "1 4 5 ".
    if((index % 2) == 1) {
      x = jListElements2.getSelectedIndices();
      for(int i=0;i<x.length;i++) {
        listNos.append(String.valueOf(x[i]+1) +' ');
      }
    }
    // separate the positions with commas, leaving the trailing blank
    for(int i = listNos.length()-2;i>0;i--) {
      // Tracing "1 4 5 " (length 6): i runs from 4 down to 1 and turns the blanks at 3 and 1 into
      // commas, giving "1,4,5 ". With no element selected i starts at -2 and the loop does not
      // run.
      if(listNos.charAt(i) == ' ')
        listNos.setCharAt(i,',');
    }
    try {
      return (new ElementRules(ruleName,new String(listNos)));
    } catch (OBOEException e) {
      JOptionPane.showMessageDialog(this, "Error creating rule.\n" + e.getMessage(),
                                          "Error Creating Rule",
                                          JOptionPane.ERROR_MESSAGE);
    }
    // Reached only when ElementRules rejects the name or positions, after the user has seen the
    // error. Delete then leaves the rule unmarked; Add and Change call editRules first, which lets
    // through only choices that ElementRules accepts.
    return null;
  }

  /**
   * Checks the selections before Add or Change. At the first problem it shows an error dialog and
   * returns false: no rule, no primary element, or, for odd-indexed rules, more than one primary,
   * no secondary, or an element in both lists. It does not build the rule.
   */
  public boolean editRules() {
    String s = (String)jListRules.getSelectedValue();
    int index = jListRules.getSelectedIndex();
    if(index < 0) {
      JOptionPane.showMessageDialog(this, "You must select one rule.",
                                          "Select A Rule",
                                          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    int[] x = jListElements1.getSelectedIndices();
    if(x.length < 1) {
      JOptionPane.showMessageDialog(this,
        "At least one primary data element must be selected for the rule\n" +
        "\"" + s + "\"\n" +
        "to work.",
        "Select At Least One Element",
        JOptionPane.ERROR_MESSAGE);
      return false;
    } else if((index % 2) == 1) {
      if(x.length > 1) {
        JOptionPane.showMessageDialog(this,
          "Only one primary data element must be selected for the rule\n" +
          "\"" + s + "\"\n" +
          "to work.",
          "Select At Only One Primary Element",
          JOptionPane.ERROR_MESSAGE);
        return false;
      }
      int[] y = jListElements2.getSelectedIndices();
      if(y.length < 1) {
        JOptionPane.showMessageDialog(this,
          "At least one secondary data element must be selected for the rule\n" +
          "\"" + s + "\"\n" +
          "to work.",
          "Select At Least One Element",
          JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // the same element may not be in both lists at the same time; warn user
      for(int i=0;i<x.length;i++) {
        for(int j=0;j<y.length;j++) {
          if(x[i] == y[j]) {
            JOptionPane.showMessageDialog(this,
              "The same element is selected in the primary and secondary element list.\n" +
              "Correct before continuing.",
              "Same Element Error",
              JOptionPane.ERROR_MESSAGE);
            return false;
          }              
        }
      }
    }
    return true;
  }

  /**
   * Handles only final selection events. Selecting a known rule copies it into the editing lists:
   * getRuleNumber()-1 selects the rule type and its 1-based positions become list indices.
   * Selecting a rule type only shows or hides the secondary list.
   */
  public void valueChanged(ListSelectionEvent e) {
    if(e.getValueIsAdjusting()) return;
    JList l = (JList)e.getSource();
    int a=l.getSelectedIndex();

    // The size check skips the known-rule branch while knownRules is empty.
    if((l == jListKnownRules) && (knownRules.size()>0)) {
      jdel.setEnabled(true);
      jchg.setEnabled(true);
      ElementRules x=(ElementRules) knownRules.elementAt(a);
      jListRules.setSelectedIndex(x.getRuleNumber()-1);
      // Even-indexed rules keep every position as a primary; positions 2 and 5 select indices 1
      // and 4.
      if(((x.getRuleNumber()-1) % 2) == 0) {
        int[] aa = new int[x.getPositionCount()];
        for(a=1;a<=x.getPositionCount();a++)
          aa[a-1] = x.getPosition(a)-1;
        jListElements1.setSelectedIndices(aa);
        jListElements2.setVisible(false);
      } else {
        // One slot fewer: position 1 goes to the primary list and positions 2 onward to the
        // secondary list, so positions 1, 4 and 5 select primary index 0 and secondary indices 3
        // and 4.
        int[] aa = new int[x.getPositionCount()-1];
        jListElements1.setSelectedIndex(x.getPosition(1)-1);
        for(int i=2;i<=x.getPositionCount();i++) {
          aa[i-2] = x.getPosition(i)-1;
        }
          jListElements2.setSelectedIndices(aa);
        jListElements2.setVisible(true);
      }
    } else if (l == jListRules) {
      // The secondary list is shown only for odd-indexed rule types.
      if((a % 2) == 0) {
        jListElements2.setVisible(false);
      } else {
        jListElements2.setVisible(true);
      }
    } else if (e.getSource() == jListElements1) {
    } else if (e.getSource() == jListElements2) {
    }
  }

  /**
   * Removes from knownRules each rule whose list entry is marked deleted. Walking from the last
   * index down means removing element i leaves the lower indices still to be checked on the same
   * rules. The list model is left unchanged, and the method returns true.
   */
  public boolean save() {
    for(int i=knownRulesListModel.size()-1;i>=0;i--) {
      String s = (String)knownRulesListModel.getElementAt(i);
      if(s.startsWith("Del")) {
        knownRules.remove(i);
      }
    }
    return true;
  }

    /**
     * Closing the window hides it like Exit, without saving. When there is a parent, its default
     * cursor is restored and it is repainted.
     */
    public void windowClosing(WindowEvent e) {
      if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      this.hide();
      if (parent != null) parent.repaint();
    }
    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}

}
