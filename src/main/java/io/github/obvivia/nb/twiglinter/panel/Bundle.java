/*
 * Looks up the localized display name and search keywords for the Twig Linter options entry
 * through NbBundle, from this package's resource bundle.
 */
package io.github.obvivia.nb.twiglinter.panel;

import org.openide.util.NbBundle;

/**
 * Bundle access class.
 */
class Bundle {

    static String AdvancedOption_DisplayName_TwigLinter() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_TwigLinter");
    }

    static String AdvancedOption_Keywords_TwigLinter() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_TwigLinter");
    }

    private Bundle() {
    }
}
