package unnamed;

/** Stand-in for the media engine's track selector. */
public final class uk {
    public uk(ui.a trackSelectionFactory) {
    }
}
