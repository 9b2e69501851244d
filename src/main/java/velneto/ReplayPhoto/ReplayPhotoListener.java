package velneto.ReplayPhoto;

	/**
	 	Listener interface for receiving Photo events -- 
		such as creation/deletion of either directories or actual photos
	 */
	public interface ReplayPhotoListener
	{
		/**
		 * pEvent is the manager's one reused object and is reset after all listeners return. Copy
		 * anything you need to keep.
		 */
		public void handlePhotoEvent(ReplayPhotoEvent pEvent);
	}
