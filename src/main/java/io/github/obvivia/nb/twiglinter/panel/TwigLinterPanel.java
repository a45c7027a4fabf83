/*
 * Options panel where the user sets the path to a .phar executable, kept under the EXECUTABLE_PATH
 * key of the preferences node for the TwigLinter module. The controller calls load to fill the
 * text field from preferences and store to write the field back, and valid accepts every value.
 * Any change to that preferences node is passed to the controller through changed(). The browse
 * button opens a file chooser at the current text and copies back only a file that exists and is a
 * regular file.
 */
package io.github.obvivia.nb.twiglinter.panel;

import io.github.obvivia.nb.twiglinter.classes.TwigLinter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Configuration panel for Twig Linter extension
 */
final class TwigLinterPanel extends JPanel {

    private final TwigLinterOptionsPanelController controller;

    /**
     * Assigned in the constructor after initComponents, so load and store work only once
     * construction has finished.
     */
    private Preferences prefs;
    
    private JButton browseButton;
    private JLabel executablePathLabel;
    private JTextField filePath;
    private JMenuItem jMenuItem1;
    
    TwigLinterPanel(TwigLinterOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
        
        prefs = NbPreferences.forModule(TwigLinter.class);
        // The listener fires for any key in the node, including the put made by store.
        prefs.addPreferenceChangeListener(new PreferenceChangeListener() {

            @Override
            public void preferenceChange(PreferenceChangeEvent evt) {
                controller.changed();
            }
        });
    }
    
    private void initComponents() {

        jMenuItem1 = new JMenuItem();
        browseButton = new JButton();
        executablePathLabel = new JLabel();
        filePath = new JTextField();

        Mnemonics.setLocalizedText(jMenuItem1, NbBundle.getMessage(TwigLinterPanel.class, "TwigLinterPanel.jMenuItem1.text")); // NOI18N

        Mnemonics.setLocalizedText(browseButton, NbBundle.getMessage(TwigLinterPanel.class, "TwigLinterPanel.browseButton.text")); // NOI18N
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(executablePathLabel, NbBundle.getMessage(TwigLinterPanel.class, "TwigLinterPanel.executablePathLabel.text")); // NOI18N

        // This is only placeholder text; load replaces it with the stored value.
        filePath.setText(NbBundle.getMessage(TwigLinterPanel.class, "TwigLinterPanel.filePath.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // One row with the label, a text field at a fixed preferred width of 320, the button, and
        // a 119 trailing gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(executablePathLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filePath, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(browseButton)
                .addGap(119, 119, 119))
        );
        // The row's parts share a baseline, and a bottom gap of at least 309 stretches to fill
        // extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(executablePathLabel)
                    .addComponent(filePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addContainerGap(309, Short.MAX_VALUE))
        );
    }

    private void browseButtonActionPerformed(ActionEvent evt) {
        String executablePath = filePath.getText();

        // The field's current text is used as the chooser's starting path.
        JFileChooser fileChooser = new JFileChooser(executablePath);
        fileChooser.setFileFilter(new FileNameExtensionFilter("PHP Executable", "phar"));
        int returnVal = fileChooser.showOpenDialog(this);
        // Cancel or error leaves the field unchanged.
        if (JFileChooser.APPROVE_OPTION == returnVal) {
            File pharFile = fileChooser.getSelectedFile();
            // A typed name that does not exist, or a directory, is only logged, and the field
            // keeps its old text.
            if (pharFile.exists() && pharFile.isFile()) {
                filePath.setText(pharFile.getPath());
            } else {
                Logger.getLogger(getClass().getName()).log(Level.INFO, "Invalid file selected!");
            }
        }
    }

    void load() {
        // An unset key yields an empty field.
        filePath.setText(prefs.get("EXECUTABLE_PATH", ""));
    }

    void store() {
        // The text is saved without any check, even when empty.
        prefs.put("EXECUTABLE_PATH", filePath.getText());
    }

    /**
     * Every value passes, including an empty or missing path.
     */
    boolean valid() {
        return true;
    }

}
