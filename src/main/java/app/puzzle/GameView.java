package app.puzzle;

/**
 * What PeriodicRefresher updates once a second.
 */
interface GameView {

    /** Returns false to stop the updates. */
    boolean periodicUpdate();
}
