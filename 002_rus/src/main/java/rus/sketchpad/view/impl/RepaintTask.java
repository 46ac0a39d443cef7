package rus.sketchpad.view.impl;

/**
 * Runs the deferred repaint of its owner; queued on the EDT.
 * 
 */
final class RepaintTask implements Runnable {
  final DeferredRepainter owner;

  RepaintTask(DeferredRepainter owner) {
    this.owner = owner;
  }

  /**
   * Repaint
   */
  public void run() {
    // Runs on the EDT through invokeLater. Each repainter reuses one instance.
    owner.repaint();
  }
}
