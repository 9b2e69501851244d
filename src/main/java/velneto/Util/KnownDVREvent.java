package velneto.Util;

public class KnownDVREvent {

    /**
     * Add DVR event code.
     */
    public final static int DVR_ADDED   = 1;
    /**
     * These are the codes passed to fireEvent by KnownDVRManager.
     */
    public final static int DVR_REMOVED = 2;

    int eventCode   = -1;
    KnownDVR eventDVR = null;

    /**
     * Default constructor.  Fill us with the goods.
     * @param ec The event code
     * @param kdvr The KnownDVR associated with the event.
     */
    public KnownDVREvent(int ec, KnownDVR kdvr) {
        eventCode = ec;
        eventDVR  = kdvr;
    }

    /**
     * Obtain the event code identifying the type of event.
     */
    public int getEventCode() {
        return eventCode;
    }

    /**
     * Get the Replay Device that caused this event to be fired.
     * @return KnownDVR The DVR causing the event, or NULL.
     */
    public KnownDVR getDVR() {
        return eventDVR;
    }

    /**
     * Resets the code to -1 and drops the DVR, so getDVR returns null after release.
     */
    void releaseEventResources() {
        eventCode = -1;
        eventDVR = null;
    }
}
