/*
 * Registers the Twig Linter page under Miscellaneous in the Options dialog and connects it to the
 * TwigLinterPanel, which it creates on first use.
 */
package io.github.obvivia.nb.twiglinter.panel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Options controller for the Twig Linter page
 */
@OptionsPanelController.SubRegistration(
    id = "TwigLinter",
    displayName = "#AdvancedOption_DisplayName_TwigLinter",
    keywords = "#AdvancedOption_Keywords_TwigLinter",
    keywordsCategory = "Advanced/TwigLinter"
)
public final class TwigLinterOptionsPanelController extends OptionsPanelController {

    /**
     * Carries the events that changed() fires to the listeners that the Options dialog registers
     * through the add and remove methods.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Built lazily by getPanel, so whichever method runs first creates it, and every later call
     * reuses the same instance.
     */
    private TwigLinterPanel panel;
    /**
     * Set by changed() and cleared after both load and store, so isChanged reports only edits made
     * since the last update or apply.
     */
    private boolean changed;

    @Override
    public void update() {
        // The flag is cleared after load, so it ends up false even if loading itself triggers
        // changed().
        getPanel().load();
        changed = false;
    }

    @Override
    public void applyChanges() {
        getPanel().store();
        changed = false;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isValid() {
        return getPanel().valid();
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    private TwigLinterPanel getPanel() {
        if (panel == null) {
            panel = new TwigLinterPanel(this);
        }
        return panel;
    }

    /**
     * PROP_CHANGED fires only on the first call after a reset; PROP_VALID fires on every call,
     * because PropertyChangeSupport always delivers an event whose old and new values are both
     * null, which makes the dialog check isValid again.
     */
    void changed() {
        if (!changed) {
            changed = true;
            pcs.firePropertyChange(PROP_CHANGED, false, true);
        }
        pcs.firePropertyChange(PROP_VALID, null, null);
    }
}
