package app.puzzle;

import com.aapeli.tools.Tools;

/**
 * Background thread that calls the GameView once a second until it returns false
 */
class PeriodicRefresher extends Thread {

    private final GameView target;
    private volatile boolean running;

    public PeriodicRefresher(GameView target) {
        this.target = target;
        running = true;
    }

    @Override
    public void run() {
        // Sleeps before each call, so the first update comes after a second. A stop during the
        // sleep prevents the next call.
        do {
            Tools.sleep(1000L);
            if (running && !target.periodicUpdate()) {
                running = false;
            }
        } while (running);
    }

    protected void requestStop() {
        running = false;
    }

}
