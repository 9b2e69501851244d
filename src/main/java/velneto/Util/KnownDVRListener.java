package velneto.Util;

/**
 * Simple interface that defines a client who listens to {@link KnownDVREvent} objects.
 */
public interface KnownDVRListener {

    /**
     * Fire the given {@link KnownDVREvent} at the implementing class.
     * @param event The {@link KnownDVREvent} to dispatch.
     */
    public void handleDVREvent(final KnownDVREvent event);
}
