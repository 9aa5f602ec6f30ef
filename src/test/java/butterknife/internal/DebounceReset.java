package butterknife.internal;

/**
 * ButterKnife's DebouncingOnClickListener keeps a static 'enabled' flag that it re-sets through View.post().
 * Robolectric drops pending main-looper tasks between tests but keeps static fields of non-Android classes,
 * so a click left un-idled at the end of one test swallows the clicks of the next. Call this in @Before.
 */
public final class DebounceReset {
    private DebounceReset() {}

    public static void enableClicks() {
        DebouncingOnClickListener.enabled = true;
    }
}
