/*
 * Shows a Swing window for one TemplateComposite, where the ID, name and sequence are read-only
 * and the Required flag, description and XML tag can be edited. The constructor builds a File menu
 * and a GridBagLayout form through addComponent. It keeps the editable widgets in fields so that
 * save can later copy them back into the edited object. Save And Exit (Ctrl+S) calls save and then
 * hides the window, while Exit (Ctrl+X) and the title-bar close button hide it without writing
 * anything. Every closing path resets the parent frame's cursor to the default when there is a
 * parent.
 */
package com.draribex.RICE;

import com.draribex.edi.TemplateComposite;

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
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/*
 * ElementEditor is used to change the details of a data element, e.g. long-description, xml tag, optionality
 */

public class ElementEditor extends JFrame implements ActionListener, WindowListener {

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
	 * The element that save overwrites; it is left unchanged until save runs.
	 */
	TemplateComposite edited;

	/**
	 * These widgets are kept as fields because save reads them after the constructor has returned.
	 */
	JTextArea desc = null;
	JTextField xmltag = null;
	JCheckBox req = null;

	public static void main(String[] args) throws Exception {

		// Opens the editor on a sample element with no parent frame, so the cursor resets are
		// skipped.
		new ElementEditor(null, new TemplateComposite("1", "2", 'O', 3, "4", "5"));

	}

	public ElementEditor(JFrame frame, TemplateComposite ted) {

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

			lbl = new JLabel("Data Element ID:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld = new JTextField(edited.getID(), 10);
			addComponent(cp, fld, 1, 0, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld.setEditable(false);

			lbl = new JLabel("Name:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld = new JTextField(edited.getName(), 10);
			addComponent(cp, fld, 1, 1, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld.setEditable(false);

			// The box starts checked only when the stored flag is 'M'. Any other flag starts
			// unchecked and will be saved back as 'O'.
			req = new JCheckBox("Required", (edited.getRequired() == 'M'));
			addComponent(cp, req, 1, 2, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);

			lbl = new JLabel("Sequence:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld = new JTextField(Integer.toString(edited.getSequence()), 10);
			addComponent(cp, fld, 1, 3, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			fld.setEditable(false);

			lbl = new JLabel("Description:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 6, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			desc  = new JTextArea(edited.getDescription(), 10,40);
			desc.setLineWrap(true);
			desc.setWrapStyleWord(true);
			JScrollPane scrollPane = new JScrollPane(desc);
		 	scrollPane.setBorder(BorderFactory.createEtchedBorder());
			// The scroll pane spans ten grid rows starting at row 6. GridBagLayout gives empty
			// rows no height, so the XML tag at row 29 simply sits directly below it.
			addComponent(cp, scrollPane, 1, 6, 10, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);

			lbl = new JLabel("XML Tag:", JLabel.LEFT);
			addComponent(cp, lbl, 0, 29, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			xmltag = new JTextField(edited.getXMLTag(), 10);
			addComponent(cp, xmltag, 1, 29, 10, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			xmltag.setEditable(true);


		} catch (Exception e) {
			// Any failure while building the form, such as an AWTException from addComponent,
			// prints the stack trace and ends the whole program with status 0.
			e.printStackTrace();
			System.exit(0);
		}

		addWindowListener(this);
		pack();

		// The title-bar close button does nothing by itself, so windowClosing alone decides the
		// outcome: the window is hidden rather than disposed, and the edits are not saved.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		show();

		// Focus is requested after show, so the checkbox is already on screen when it asks for
		// focus.
		req.requestFocus();

	}

	/**
	 * Adds one widget with a fresh set of constraints. The column, row, span, fill and anchor come
	 * straight from the arguments, and every other constraint keeps its GridBagConstraints
	 * default.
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

		// compareTo returns 0 only for equal strings, so at most one branch matches a given
		// command. A false result from save keeps the window open.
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


	}

	/**
	 * Copies the widgets back into edited: a checked box becomes 'M' and an unchecked one 'O', and
	 * the description and XML tag text are stored as typed. This version always returns true, so
	 * Save And Exit always closes the window.
	 */
	public boolean save() {

			edited.setRequired(req.isSelected()?'M':'O');
			edited.setDescription(desc.getText());
			edited.setXMLTag(xmltag.getText());

			return true;

		}

	/**
	 * Hides the window without saving, so anything typed never reaches edited. The parent is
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
