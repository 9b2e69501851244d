package velneto.Util;

/**
 * Simple interface that defines something that will
 * dispatch our events, and release allocated resources
 * for every action, whether complete or no!
 */
public interface ListenerDispatchable {

    /**
     * Fire the given Object at the implementing class.
     * @param l The Object to fire.
     */
    void fireEvent(Object l);

    /**
     * Method invoked when all event processing is complete.
     * It's expected that classes wil wipe resources at this
     * point.
     */
    void releaseResources();

}
