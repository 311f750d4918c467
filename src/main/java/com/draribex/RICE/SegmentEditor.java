/*
 * Shows a Swing window for one TemplateSegment. The ID, name and sequence are read-only, while the
 * description, XML tag, occurrence count and Required flag can be edited. The constructor lays out
 * the form through addComponent and keeps the editable widgets in fields that save reads later.
 * Save And Exit (Ctrl+S) runs save, which checks the occurs text before writing anything, and
 * hides the window only when save succeeds. Exit (Ctrl+X) and the title-bar close button hide the
 * window without saving. The Edit Element Rules button opens an ElementRulesEditor on the same
 * segment and is enabled only when TransactionSetFactory.typeSet equals -10.
 */
package com.draribex.RICE;

import com.draribex.edi.TemplateSegment;
import com.draribex.edi.TransactionSetFactory;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.text.JTextComponent;

/*
 * SegmentEditor is used to change the details of a segment. ( long description, occurances, xml tag, optionality, element rules)
 *
 * For association to element rules see ElementRulesEditor
 */

public class SegmentEditor extends JFrame implements ActionListener, WindowListener {

	private boolean DEBUG = true;

	JTable table;
	JMenuBar menuBar;
	JMenu menuFile;
	JMenuItem menuItem;
	/**
	 * Frame that opened this editor. It may be null, as in main, so every use is guarded by a null
	 * check.
	 */
	JFrame parent;

	/**
	 * The segment that save overwrites and that the rules editor receives.
	 */
	TemplateSegment edited;

	JTextArea desc = null;
	JTextField xmltag = null;
	/**
	 * Holds free text; save turns it into a number and may reject it.
	 */
	JTextField occurs = null;
	JCheckBox req = null;

	public static void main(String[] args) throws Exception {

		// Opens the editor on a sample segment with no parent frame, so the cursor resets are
		// skipped.
		new SegmentEditor(null, new TemplateSegment("one", "two", 3, "four", 5, 'M'));

	}

	public SegmentEditor(JFrame frame, TemplateSegment ted) {

		super(ted.getName());

		edited = ted;

		parent = frame;

		// Add a menu bar with a File menu containing "Save And Exit" and "Exit"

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
		menuItem.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		menuFile.add(menuItem);


		// The frame context has a border layout by default

		GridBagLayout gridbag = new GridBagLayout();

		Container cp = getContentPane();

		// This must happen before any addComponent call, because addComponent throws unless the
		// container already uses a GridBagLayout.
		cp.setLayout(gridbag);

		try {

			JLabel lbl;
			JTextComponent fld;

			lbl = new JLabel("Segment ID:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld = new JTextField(edited.getID(), 10);
			addComponent(cp, fld, 1, 0, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld.setEditable(false);

			lbl = new JLabel("Name:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld = new JTextField(edited.getName(), 10);
			addComponent(cp, fld, 1, 1, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld.setEditable(false);

			lbl = new JLabel("Sequence:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld = new JTextField(Integer.toString(edited.getSequence()), 10);
			addComponent(cp, fld, 1, 2, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld.setEditable(false);

			lbl = new JLabel("Description:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			desc  = new JTextArea(edited.getDescription(), 10,40);
			desc.setLineWrap(true);
			desc.setWrapStyleWord(true);
			JScrollPane scrollPane = new JScrollPane(desc);
		 	scrollPane.setBorder(BorderFactory.createEtchedBorder());
			// The scroll pane spans ten grid rows starting at row 3. Empty rows get no height, so
			// rows 24 to 27 sit directly below it.
			addComponent(cp, scrollPane, 1, 3, 10, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);

			lbl = new JLabel("XML Tag:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 24, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			xmltag = new JTextField(edited.getXMLTag(), 10);
			addComponent(cp, xmltag, 1, 24, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			xmltag.setEditable(true);

			lbl = new JLabel("Occurs:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 25, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			occurs = new JTextField(Integer.toString(edited.getOccurs()), 10);
			addComponent(cp, occurs, 1, 25, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			occurs.setEditable(true);

			// The box starts checked only when the stored flag is 'M'. Any other flag starts
			// unchecked and is saved as 'O'.
			req = new JCheckBox("Required", (edited.getRequired() == 'M'));
			addComponent(cp, req, 1, 26, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);

			JButton jButton = new JButton("Edit Element Rules");
			addComponent(cp, jButton, 1, 27, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			jButton.setActionCommand("editRules");
			// element rules can only be edited for this template source type
			if (TransactionSetFactory.typeSet != -10) jButton.setEnabled(false);
			// The listener is attached even when the button is disabled. A disabled button fires
			// no action events, so editRules cannot arrive in that case.
			jButton.addActionListener(this);


		} catch (Exception e) {
			// Any failure while building the form prints the stack trace and ends the whole
			// program with status 0.
			e.printStackTrace();
			System.exit(0);
		}

		addWindowListener(this);
		pack();

		// The title-bar close button does nothing by itself, so windowClosing decides the outcome:
		// the window is hidden, and the edits are not saved.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		show();

		// Focus is requested after show, so the description area is on screen when it asks for
		// focus.
		desc.requestFocus();

	}

	/**
	 * Adds one widget with a fresh set of constraints taken from the arguments. It throws
	 * AWTException when the container's layout is not a GridBagLayout.
	 */
	public static void addComponent(
		Container c,
		Component w,
		int gridx,
		int gridy,
		int gridwidth,
		int gridheight,
		int do_fill,
		int do_anchor)
		throws AWTException {
		LayoutManager lm = c.getLayout();

		if (!(lm instanceof GridBagLayout)) {
			throw new AWTException("Invalid layout" + lm);
		}

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;

		gbc.fill = do_fill;
		gbc.anchor = do_anchor;

		((GridBagLayout) lm).setConstraints(w, gbc);
		c.add(w);
	}

	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		// compareTo returns 0 only for equal strings, so at most one branch matches a command.
		// When save returns false, the window stays open so the user can correct the occurs value.
		if ((cmd.compareTo("sexit")) == 0) {
			if (!save())
				return;
			if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			hide();
		}

		if ((cmd.compareTo("exit")) == 0) {
			if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			hide();
		}

		if ((cmd.compareTo("editRules")) == 0) {
			// Each click builds a new rules window for the same segment object, with this editor
			// as its owner. The code sizes it and shows it but keeps no reference to it.
			ElementRulesEditor eer = new ElementRulesEditor(this, edited);
			eer.setSize(800, 400);
			eer.setVisible(true);
		}

	}

	/**
	 * Validates the occurs text first and returns false before touching edited when the check
	 * fails, so a rejected save leaves the segment unchanged. For example, "3" and "-1" pass, "-2"
	 * gets the too-small message, and "x" makes parseInt throw so its message is shown. The
	 * description, XML tag and Required flag are copied only after occurs is stored.
	 */
	public boolean save() {
			int iOccurs=0;

			try {
				iOccurs = Integer.parseInt(occurs.getText());
			// -1 is the lowest accepted value, and anything lower is refused with its own message.
			if (iOccurs < -1) {
					JOptionPane.showMessageDialog(this,
					"Occurs value too small.  Save function fails",
					"Error Converting Occurs Field",
						JOptionPane.ERROR_MESSAGE);
				return false;
				}
			edited.setOccurs(iOccurs);
			} catch (Exception exception) {
				// Catches the NumberFormatException from parseInt, and anything thrown by
				// setOccurs, and shows the exception's message.
				JOptionPane.showMessageDialog(this,
				exception.getMessage() + ".  Save function fails",
					"Error Converting Occurs Field",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}

			edited.setDescription(desc.getText());
			edited.setXMLTag(xmltag.getText());
			// A checked box stores 'M' and an unchecked one 'O', matching how the checkbox was set
			// from getRequired.
			edited.setRequired(req.isSelected()?'M':'O');

			return true;

		}

	/**
	 * Hides the window without saving, so typed changes never reach edited. The parent is
	 * repainted afterwards.
	 */
	public void windowClosing(WindowEvent e) {
		if (parent != null) parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		hide();
		if (parent != null) parent.repaint();
	}

	/**
	 * The remaining WindowListener callbacks need no action.
	 */
	public void windowOpened(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

} // end Class
