package com.draribex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helpers. The tests run in target/test-work (see the pom), which gets fresh copies of
 * OBOE.properties and xml/, so that no test writes into the project's own files.
 */
public class TestWork {

  /** Copies OBOE.properties and xml/ from the project into the working directory. */
  public static void setUp() throws Exception {
    Path base = Paths.get(System.getProperty("basedir"));
    Path xml = Paths.get("xml");
    Files.createDirectories(xml);
    for (File old : xml.toFile().listFiles()) {
      old.delete();
    }
    try (DirectoryStream<Path> files = Files.newDirectoryStream(base.resolve("xml"))) {
      for (Path file : files) {
        Files.copy(file, xml.resolve(file.getFileName()));
      }
    }
    Files.copy(base.resolve("OBOE.properties"), Paths.get("OBOE.properties"),
               StandardCopyOption.REPLACE_EXISTING);
  }

  /** Runs action and returns what it printed: {standard output, standard error}. */
  public static String[] printed(Runnable action) {
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(outBytes, true));
    System.setErr(new PrintStream(errBytes, true));
    try {
      action.run();
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return new String[] {outBytes.toString(), errBytes.toString()};
  }

  /** What a test does on the event thread. */
  public interface Action {
    void run() throws Exception;
  }

  /**
   * Runs action on the event thread. Each message or confirm dialog that it opens is answered
   * with answer (a JOptionPane option: 0 is OK or Yes, 1 is No). Returns the dialogs' messages.
   */
  public static String run(Action action, int answer) throws Exception {
    AtomicBoolean done = new AtomicBoolean();
    AtomicReference<Throwable> error = new AtomicReference<Throwable>();
    StringBuilder messages = new StringBuilder();
    SwingUtilities.invokeLater(() -> {
      try {
        action.run();
      } catch (Throwable t) {
        error.set(t);
      } finally {
        done.set(true);
      }
    });
    while (!done.get()) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          messages.append(pane.getMessage()).append('\n');
          SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(answer)));
        }
      }
      Thread.sleep(10);
    }
    if (error.get() != null) {
      throw new AssertionError(error.get());
    }
    return messages.toString();
  }

  public static String run(Action action) throws Exception {
    return run(action, JOptionPane.OK_OPTION);
  }

  /** Clicks the menu item or button labelled text, on the event thread; returns any messages. */
  public static String click(JFrame frame, String text, int answer) throws Exception {
    AbstractButton button = button(frame.getJMenuBar(), text);
    AbstractButton b = (button != null) ? button : button(frame.getContentPane(), text);
    return run(() -> b.doClick(0), answer);
  }

  public static String click(JFrame frame, String text) throws Exception {
    return click(frame, text, JOptionPane.OK_OPTION);
  }

  static AbstractButton button(Container c, String text) {
    Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
    for (Component child : children) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
        return (AbstractButton) child;
      }
      AbstractButton b = (child instanceof Container) ? button((Container) child, text) : null;
      if (b != null) {
        return b;
      }
    }
    return null;
  }

  /** The last showing window of this class. */
  public static <T extends Window> T showing(Class<T> type) {
    T found = null;
    for (Window w : Window.getWindows()) {
      if (type.isInstance(w) && w.isShowing()) {
        found = type.cast(w);
      }
    }
    return found;
  }

  public static void disposeAll() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }
}
