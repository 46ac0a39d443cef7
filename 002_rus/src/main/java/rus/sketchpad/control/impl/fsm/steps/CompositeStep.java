/*
 * Runs several child steps side by side as one step. Each child gets its own dynamic proxy of
 * IStepOwner as its controller, and every call on such a proxy lands in invoke. A postEvent call
 * from a child sets the shared done flag, is mapped through that child's transition table and is
 * forwarded to the composite's real controller; every other call goes straight through to the real
 * controller. Once done is set, start, acceptObject and the input handlers stop passing work to
 * the remaining children. Children can post events only after setController has given them their
 * proxies.
 */
package rus.sketchpad.control.impl.fsm.steps;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.IStepOwner;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

public class CompositeStep extends BaseStep implements InvocationHandler
{
  private static final Log log = LogFactory.getLog(CompositeStep.class);

  /**
   * Built once in the constructor from the composite's class loader; setController creates its
   * instances through the InvocationHandler constructor.
   */
  private final Class proxyClass;
  /**
   * Proxy to child, filled by setController, so that invoke can tell which child posted an event.
   */
  private final Map map = new HashMap();
  /**
   * Set by the first postEvent from any child and cleared by start; a second post before start
   * throws in invoke.
   */
  private boolean done = false;

  private final List steps = new ArrayList();
  /**
   * Per child, a table from the event the child posts to the event the real controller receives.
   */
  private final Map transitions = new HashMap();  // step -> (event -> event)

  public CompositeStep(String id, String titleKey, String cursorKey, Step... steps)
  {
    super(id, titleKey, cursorKey);

    proxyClass = Proxy.getProxyClass(getClass().getClassLoader(), IStepOwner.class);

    this.steps.addAll(Arrays.asList(steps));
  }

  /**
   * Tables are created lazily per step; adding the same srcEvent twice for one step replaces the
   * earlier target.
   */
  public void addTransition(Step step, StepEvent srcEvent, StepEvent dstEvent)
  {
    Map eventTable = (Map)transitions.get(step);
    if (eventTable == null)
      transitions.put(step, eventTable = new HashMap(6));
    eventTable.put(srcEvent, dstEvent);
  }

  /**
   * Null when the step has no table or its table lacks srcEvent; invoke then forwards the event
   * unchanged.
   */
  protected StepEvent findTransition(Step src, StepEvent srcEvent)
  {
    return transitions.containsKey(src) ? (StepEvent)((Map)transitions.get(src)).get(srcEvent) : null;
  }

  /**
   * The base controller must be set first, because the proxies delegate to getController().
   */
  @Override
  public void setController(IStepOwner controller)
  {
    super.setController(controller);

    try {
      // Clearing drops proxies from an earlier call, so a second call leaves exactly one live
      // proxy per child.
      map.clear();
      Constructor consructor = proxyClass.getConstructor(new Class[] { InvocationHandler.class });
      for(Iterator it = steps.iterator(); it.hasNext(); ) {
        Step step = (Step)it.next();
        IStepOwner proxy = (IStepOwner)consructor.newInstance(new Object[] { this });
        map.put(proxy, step);
        step.setController(proxy);
      }
    }
    catch(Exception e)  {
      // Reflection failures are rethrown unchecked, since the method cannot declare them.
      throw new RuntimeException("Unexpected behavior", e);
    }
  }

  @Override
  public void start()
  {
    // Reset before starting children, because a child may post an event from inside its own start.
    done = false;

    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      // Children later in the list are not started once an earlier one has already posted during
      // start.
      if (!done)
        step.start();
    }

    super.start();
  }

  /**
   * Every child is ended, whether or not it posted an event.
   */
  @Override
  public void end()
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      step.end();
    }

    super.end();
  }

  public void acceptObject(ICanvasObject object)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.acceptObject(object);
    }
  }

  @Override
  public void onTargetFrameChanged(IFrame newTargetFrame)
  {
    // Frame changes reach all children even after one has posted.
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      step.onTargetFrameChanged(newTargetFrame);
    }

    super.onTargetFrameChanged(newTargetFrame);
  }

  /**
   * The same pattern holds for every input handler below: children get the event in list order
   * until one posts, then the rest are skipped, and the composite's own base handling runs last in
   * every case.
   */
  @Override
  public void mouseClicked(MouseEvent mouseEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.mouseClicked(mouseEvent);
    }

    super.mouseClicked(mouseEvent);
  }

  @Override
  public void mousePressed(MouseEvent mouseEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.mousePressed(mouseEvent);
    }

    super.mousePressed(mouseEvent);
  }

  @Override
  public void mouseReleased(MouseEvent mouseEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.mouseReleased(mouseEvent);
    }

    super.mouseReleased(mouseEvent);
  }

  @Override
  public void mouseEntered(MouseEvent mouseEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.mouseEntered(mouseEvent);
    }

    super.mouseEntered(mouseEvent);
  }

  @Override
  public void mouseExited(MouseEvent mouseEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.mouseExited(mouseEvent);
    }

    super.mouseExited(mouseEvent);
  }

  @Override
  public void mouseDragged(MouseEvent mouseEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.mouseDragged(mouseEvent);
    }

    super.mouseDragged(mouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent mouseEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.mouseMoved(mouseEvent);
    }

    super.mouseMoved(mouseEvent);
  }

  @Override
  public void keyTyped(KeyEvent keyEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.keyTyped(keyEvent);
    }

    super.keyTyped(keyEvent);
  }

  @Override
  public void keyPressed(KeyEvent keyEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.keyPressed(keyEvent);
    }

    super.keyPressed(keyEvent);
  }

  @Override
  public void keyReleased(KeyEvent keyEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.keyReleased(keyEvent);
    }

    super.keyReleased(keyEvent);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent)
  {
    for(Iterator it = steps.iterator(); it.hasNext(); ) {
      Step step = (Step)it.next();
      if (!done)
        step.mouseWheelMoved(mouseWheelEvent);
    }

    super.mouseWheelMoved(mouseWheelEvent);
  }

  /**
   * Calls from every child proxy arrive here, including hashCode, equals and toString, which a
   * proxy class also routes to its handler. Example: a child with table {COMPLETED -> X} that
   * posts COMPLETED makes the real controller receive X; if it posts Y, which has no entry, Y
   * itself is forwarded with a warning.
   */
  public Object invoke(Object object, Method method, Object[] objects) throws Throwable
  {
    if ("postEvent".equals(method.getName())) {
      if (done)
        throw new IllegalStateException("State already changed on this step!");

      done = true;
      Step step = (Step)map.get(object);
      StepEvent srcEvent = (StepEvent)objects[0];
      StepEvent event = findTransition(step, srcEvent);
      log.debug(step + " -> " + srcEvent);
      if (event != null)
        getController().postEvent(event);
      else
      {
        log.warn("Event " + srcEvent + " not found in dictionary");
        getController().postEvent(srcEvent);
      }
      return null;
    }
    else
      try
      {
        // Other IStepOwner methods are replayed reflectively on the real controller with the same
        // arguments.
        return method.invoke(getController(), objects);
      }
      catch (InvocationTargetException e)
      {
        // Unwrapped so that callers see the controller's own exception and not the reflection
        // wrapper.
        throw e.getCause();
      }
  }
}
