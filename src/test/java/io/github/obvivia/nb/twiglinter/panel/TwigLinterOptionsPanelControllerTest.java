/*
 * Tests the controller as the Options dialog builds it: setUp looks up the AdvancedOption
 * registered under "OptionsDialog/Advanced" with the display name "Twig Linter", creates the
 * controller from it and takes the component it returns as the panel. Each test then drives the
 * panel's text field or Browse button and checks the "EXECUTABLE_PATH" entry in the module's
 * NbPreferences node, the controller's change flag or the events its listeners receive. The browse
 * helper clicks Browse without blocking, polls for the file chooser that opens, approves a file in
 * it and then waits until the Swing event queue has drained.
 */
package io.github.obvivia.nb.twiglinter.panel;

import io.github.obvivia.nb.twiglinter.classes.TwigLinter;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.options.AdvancedOption;
import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

public class TwigLinterOptionsPanelControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is the same module node the panel uses; setUp removes the key so that each test starts
     * with no stored path.
     */
    private final Preferences prefs = NbPreferences.forModule(TwigLinter.class);
    private final Logger log = Logger.getLogger(TwigLinterPanel.class.getName());
    private OptionsPanelController controller;
    private TwigLinterPanel panel;

    /** Creates the controller the way the Options dialog does: from the generated layer. */
    @Before
    public void setUp() {
        prefs.remove("EXECUTABLE_PATH");
        for (AdvancedOption option : Lookups.forPath("OptionsDialog/Advanced").lookupAll(AdvancedOption.class)) {
            if ("Twig Linter".equals(option.getDisplayName())) {
                controller = option.create();
            }
        }
        // If no option matched the display name, controller stays null and this check fails.
        assertTrue(controller instanceof TwigLinterOptionsPanelController);
        panel = (TwigLinterPanel) controller.getComponent(Lookup.EMPTY);
    }

    @Test
    public void updateFillsFieldFromPreferences() {
        // The text "old" is replaced by an empty field, which shows that update overwrites the
        // field even when no value is stored.
        field().setText("old");
        controller.update();
        assertEquals("", field().getText());
        prefs.put("EXECUTABLE_PATH", "/opt/lint.phar");
        controller.update();
        assertEquals("/opt/lint.phar", field().getText());
    }

    @Test
    public void applyChangesStoresField() {
        field().setText("/opt/lint.phar");
        controller.applyChanges();
        assertEquals("/opt/lint.phar", prefs.get("EXECUTABLE_PATH", null));
    }

    @Test
    public void preferenceChangeReachesListeners() throws Exception {
        controller.update();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Preference listeners are notified on a separate thread, so the test collects the events
        // in a queue and then polls it with a timeout.
        controller.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
        prefs.put("EXECUTABLE_PATH", "/tmp/changed.phar");
        // The expected order, PROP_CHANGED and then PROP_VALID, matches the order of the calls in
        // the controller's changed().
        assertEquals(OptionsPanelController.PROP_CHANGED, events.poll(10, TimeUnit.SECONDS));
        assertEquals(OptionsPanelController.PROP_VALID, events.poll(10, TimeUnit.SECONDS));
        assertTrue(controller.isChanged());
    }

    @Test
    public void browseTakesOnlyExistingRegularFile() throws Exception {
        List<String> logged = new ArrayList<>();
        // Messages are recorded as they are given, without formatting, so the test can compare the
        // exact text.
        log.addHandler(new StreamHandler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }
        });
        File phar = tmp.newFile("lint.phar");
        String start = tmp.getRoot().getPath();
        field().setText(start);

        // A directory and a file that does not exist are both rejected: the field keeps its
        // starting text, and each rejection logs one message.
        browse(tmp.newFolder("dir"));
        browse(new File(start, "missing.phar"));
        assertEquals(start, field().getText());
        assertEquals(2, logged.size());
        assertEquals("Invalid file selected!", logged.get(0));

        JFileChooser chooser = browse(phar);
        assertEquals(phar.getPath(), field().getText());
        assertEquals(tmp.getRoot(), chooser.getCurrentDirectory());
        // The filter accepts the lint.phar file that was created here and rejects a lint.php file
        // that does not exist.
        assertTrue(chooser.getFileFilter().accept(phar));
        assertFalse(chooser.getFileFilter().accept(new File("lint.php")));
    }

    /** Presses Browse, approves the file in the chooser that opens and waits until it is handled. */
    private JFileChooser browse(File selection) throws Exception {
        // The click is queued instead of waited on, so this thread remains free to find and
        // approve the dialog that the click opens.
        SwingUtilities.invokeLater(() -> child(JButton.class).doClick());
        JFileChooser chooser = null;
        // The loop polls at most 200 times, 50 ms apart, which is about ten seconds before the
        // assertion below fails.
        for (int i = 0; chooser == null && i < 200; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    // The chooser is taken to be the first component in the content pane of the
                    // showing dialog.
                    chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
                }
            }
        }
        assertNotNull("no file chooser opened", chooser);
        JFileChooser opened = chooser;
        SwingUtilities.invokeAndWait(() -> {
            opened.setSelectedFile(selection);
            opened.approveSelection();
        });
        // This empty task runs after any events that the approval queued, so the panel's handling
        // of the selection is finished before the method returns.
        SwingUtilities.invokeAndWait(() -> { });
        return opened;
    }

    private JTextField field() {
        return child(JTextField.class);
    }

    /**
     * Only the panel's direct children are searched, and the first match of the type is returned,
     * or null if none matches.
     */
    private <T> T child(Class<T> type) {
        for (java.awt.Component c : panel.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }
}
