package app.ui.text;

/**
 * Whether TextAppearance loads fonts on the calling thread (true) or in the background (false).
 */
final class FontLoadConfig {
    static boolean synchronous;

    private FontLoadConfig() {
    }

    static boolean isSynchronous() {
        return synchronous;
    }
}
