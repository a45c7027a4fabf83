/*
 * The Twig Linter module's class; the options panel keys its NbPreferences node with it.
 */
package io.github.obvivia.nb.twiglinter.classes;

/**
 * Twig Linter module marker.
 */
public final class TwigLinter {

    private TwigLinter() {
    }
}
