package app.reference;

/**
 * Runs the owner's refresh.
 */
 final class ActionRunnable 
  implements
    Runnable
{
  /**
   * Fixed at construction, so every run refreshes this same view.
   */
  final ImageView owner;
  
  ActionRunnable (final ImageView _owner)
  {
    owner = _owner;
  }

  public void run()
  {
    owner.refresh();
	}
}
