/*
 * Runnable whose run calls refresh on the ImageView it was created with.
 */
package app.reference;

/**
 * Runs the owner's refresh.
 */
 final class RefreshRunnable 
  implements
    Runnable
{
  final ImageView owner;
  
  RefreshRunnable (final ImageView _owner)
  {
    owner = _owner;
  }

  public void run()
  {
    owner.refresh();
	}
}
