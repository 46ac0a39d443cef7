/*
 * Changes the line type of shapes whose style is a LineStyle, either to the type carried as the
 * action's hint or, with no hint, to the next type in the cycle. performAction records the hint
 * and starts the single pick step. When that step finishes, onStepCompleted queues a
 * SetValueCommand for the picked object. executeOnSelection instead applies the change to every
 * line-styled object in the current selection and commits at once. registerWithDispatcher fills
 * the pen-styles command group with one button per LineType, and listeners on the workbook and the
 * active sheet's selection keep the button of the selection's common line type marked.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Point;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;

import actions.ActionCommandFactory;
import command.SetValueCommand;
import command.Transaction;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.styles.LineStyle;

public class CirclePenStyleController extends FsmController implements ChangeListener, IWorkbookSheetListener
{
  public static final String TYPE_ID = "circle-pen-style";
  public static final String PEN_TYPES_GROUP_ID = "pen-styles-group";

  /**
   * Filter handed to the pick step; being static, one instance serves every controller of this
   * class.
   */
  private static final ObjectStyleFilter stepHelper = new ObjectStyleFilter();

  /**
   * The state machine's only step; the constructor adds it and makes its COMPLETED outcome final,
   * so a single pick ends the action.
   */
  private final BaseStep selectStep = new PickObjectStep(this, 
      "select-object", "controllers.circle-pen-style.step-1", 
      "cursors.change-pen-style-neutral", stepHelper);

  /**
   * Cleared to null on every performAction.
   */
  transient Point lastPoint = null;
  private CommandGroup penStylesGroup;
  private LineType pendingLineType = null; // тип линии из подсказки события; null - перебор типов по кругу
  /**
   * Maps each LineType to its button; built in registerWithDispatcher and iterated by
   * updateFaceSelection, so it must exist before any selection refresh runs.
   */
  private Map lineTypeFaces;

  public CirclePenStyleController()
  {
    super(TYPE_ID, "undo.penstyle");
    setClearSelection(false);
    setSelectArguments(false);
    setLazyTransaction(false);

    addSteps(selectStep);
    // One completed pick finishes the machine, which is what onStepCompleted checks with
    // isFinished().
    addFinalTransition(selectStep, BaseStep.COMPLETED);
  }

  @Override
  protected void registerWithDispatcher()
  {
    super.registerWithDispatcher();
    IActionDispatcher actionDispatcher = getActionDispatcher();
    CommandManager commandManager = getApplication().getViewManager().getCommandManager();
    // The pen-styles group must already be defined; without it registration stops with an
    // exception instead of leaving lineTypeFaces unset.
    if (commandManager.hasGroup(PEN_TYPES_GROUP_ID))
    {
      penStylesGroup = commandManager.getGroup(PEN_TYPES_GROUP_ID);
      lineTypeFaces = createLineTypeFaces(actionDispatcher);
    }
    else
    {
      throw new IllegalStateException("Can't work without group '" + PEN_TYPES_GROUP_ID + "'");
    }
  }

  private Map createLineTypeFaces(IActionDispatcher dispatcher)
  {
    // Only the group's default icon is read here, as the size reference for each button's front
    // face.
    Icon iconSize = penStylesGroup.getDefaultFace().getIcon();
    List lines = LineType.getLineTypes();
    penStylesGroup.reset(true);
    // A HashMap's order does not matter, because updateFaceSelection sets each button's selected
    // flag independently.
    Map map = new HashMap(lines.size());
    for (Iterator iterator = lines.iterator(); iterator.hasNext();)
    {
      LineType line = (LineType) iterator.next();
      ActionCommandFactory btn = createLineTypeButton(dispatcher, iconSize, line);
      map.put(line, btn);
      // Buttons are added in the order returned by LineType.getLineTypes().
      penStylesGroup.add(btn, true);
    }
    return map;
  }

  private static ActionCommandFactory createLineTypeButton(IActionDispatcher dispatcher, Icon iconSize, LineType line)
  {
    // Команда, задающая определенный тип линии
    ActionCommandFactory btn = ActionCommandFactory.create(dispatcher, TYPE_ID, line);
    // The line type's toString() becomes the button's description.
    String tooltip = line.toString();
    Face buttonFace = btn.getDefaultFace(true);
    buttonFace.setIcon(new LineTypeIcon(line, 80, 20));
    buttonFace.setDescription(tooltip);
    Face face;

    // Грань для выпадающего списка
    face = btn.getFace("dropdown", true);
    // Both extra faces point at the default face through setExtendsId and set only their own icon.
    face.setExtendsId(buttonFace.getId());
    face.setIcon(new LineTypeIcon(line, 80, 20));

    // Грань для кнопки группы: значок размером с исходный значок группы
    face = btn.getFace("dropdown-front", true);
    face.setExtendsId(buttonFace.getId());
    // Sizing this icon from the group's original icon keeps the group button the same size
    // whatever type it shows.
    face.setIcon(new LineTypeIcon(line, iconSize.getIconWidth(), iconSize.getIconHeight()));

    return btn;
  }

  @Override
  public void performAction(ActionControllerEvent event)
  {
    // The hint must be a LineType or null, or the cast throws ClassCastException; null selects
    // cycling mode for this whole action.
    pendingLineType = (LineType) event.getDefaultHint();
    lastPoint = null;
    // With no object under the cursor, the cursor is neutral unless a pending type was given.
    updateCursor((ICanvasObject) null);
    super.performAction(event);
  }

  @Override
  protected void onStepCompleted(Object step)
  {
    // Runs after each step, but applies the change only once the machine has finished; argument
    // (0,0) is the picked object. The button marks are refreshed afterwards.
    if (isFinished())
    {
      ICanvasObject object = (ICanvasObject) getArgument(0, 0);
      applyLineType(Collections.singletonList(object));
      updateFaceSelection();
    }
  }

  @Override
  protected String getDescription()
  {
    return ResourceManager.formatForObjects(descriptionFormat, getArgument(0, 0));
  }

  @Override
  protected boolean executeOnSelection(ActionControllerEvent event)
  {
    ISelection selection = getActiveSheet().getSelection();
    List sources = selection.list();
    // An empty selection returns false without touching the transaction.
    if (sources.isEmpty()) return false;
    // Только те фигуры, которые допускают изменение типа линии, будут 
    // добавлены в аргументы.
    for (Iterator iterator = sources.iterator(); iterator.hasNext();)
    {
      ICanvasObject object = (ICanvasObject) iterator.next();
      if (object.getStyle() instanceof LineStyle)
      {
        pushArgument(object);
      }
    }
    // The whole selection is passed, but applyLineType skips non-LineStyle objects itself, so it
    // affects the same objects that were pushed as arguments.
    applyLineType(sources);
    // The commit's uid text is formatted from every selected item, including those whose style was
    // not changed.
    getTransaction().commitWithUid(ResourceManager.formatForItems(descriptionFormat, sources));
    return true;
  }

  /**
   * Only adds a SetValueCommand on the "style.lineType" path for each line-styled target to the
   * current transaction. In cycling mode each object advances from its own type, so objects of
   * types A and B end up as A.next() and B.next(), not one common type.
   */
  private void applyLineType(List targets)
  {
    Transaction tran = getTransaction();
    for (Iterator iterator = targets.iterator(); iterator.hasNext();)
    {
      ICanvasObject object = (ICanvasObject) iterator.next();
      if (object.getStyle() instanceof LineStyle)
      {
        LineStyle style = (LineStyle) object.getStyle();
        LineType type;
        // Если тип линии задан подсказкой события, присвоим его объектам,
        // иначе будем просто "прокручивать" типы по кругу
        if (pendingLineType == null)
        {
          type = style.getLineType().next();
        }
        else
        {
          type = pendingLineType;
        }
        tran.addCommand(new SetValueCommand(object, "style.lineType", type));
      }
    }
  }


  /**
   * Builds the cursor id from the number of the type that would be applied: the pending type if
   * set, otherwise the next type of the object's current line. For example, a type whose
   * getNumber() is 3 gives "cursors.change-pen-style-3". A null object or a non-line style gives
   * the neutral cursor.
   */
  protected void updateCursor(ICanvasObject object)
  {
    String cursorId;
    if (pendingLineType != null)
    {
      // Курсор показывает тип линии, который будет присвоен.
      cursorId = "cursors.change-pen-style-" + pendingLineType.getNumber();
    }
    else
    {
      if (object != null)
      {
        ColorHolder obj = object.getStyle();
        if (obj instanceof LineStyle)
        {
          LineStyle style = (LineStyle) obj;
          LineType type = style.getLineType().next();
          cursorId = "cursors.change-pen-style-" + type.getNumber();

        }
        else
        {
          cursorId = "cursors.change-pen-style-neutral";
        }
      }
      else
      {
        cursorId = "cursors.change-pen-style-neutral";
      }
    }
    getViewCanvas().setCursor(ResourceManager.getCursor(cursorId));
    // The pick step gets the same id, so its cursor matches the one set on the canvas.
    selectStep.setCursorId(cursorId);
  }

  @Override
  public void attach(IApplicationGlobal appContext, IActionDispatcher controller)
  {
    super.attach(appContext, controller);

    IWorkbook wb = getWorkbook();
    // Removing before adding leaves a single registration when attach runs more than once; the
    // selection listener below follows the same rule.
    wb.removeWorkbookSheetsListener(this);
    wb.addWorkbookSheetsListener(this);
    ISheet sheet = getActiveSheet();
    if (sheet != null)
    {
      sheet.getSelection().removeChangeListener(this);
      sheet.getSelection().addChangeListener(this);
    }

    // Syncs the button marks with the current selection immediately; stateChanged ignores its
    // event, so null is fine.
    stateChanged(null);
  }

  @Override
  public void detach()
  {
    // Listeners are removed only when attached, and before super.detach() is called.
    if (isAttached())
    {
      IWorkbook wb = getWorkbook();
      wb.removeWorkbookSheetsListener(this);
      ISheet sheet = getActiveSheet();
      if (sheet != null) sheet.getSelection().removeChangeListener(this);
    }
    super.detach();
  }

  // реализация IWorkbookSheetListener

  public void sheetListChanged()
  {
    // ignore
  }

  public void activeSheetChanged(ISheet oldSheet, ISheet newSheet)
  {
    // * отключаем обработчик от выборки старого листа
    // * подключаем обработчик к выборке нового листа
    if (oldSheet != null) oldSheet.getSelection().removeChangeListener(this);
    // With no new sheet the marks are left as they were; otherwise they are recomputed for the new
    // sheet's selection.
    if (newSheet != null)
    {
      newSheet.getSelection().addChangeListener(this);
      stateChanged(null);
    }
  }

  // реализация ChangeListener

  public void stateChanged(ChangeEvent e)
  {
    updateFaceSelection();
  }

  /**
   * Finds the line type shared by every line-styled object in the selection; objects without a
   * LineStyle are skipped. Two dashed lines plus a text give the dashed type. Two different types,
   * or an empty selection, give null.
   */
  private void updateFaceSelection()
  {
    ISheet sheet = getSheet();
    ISelection sel = sheet.getSelection();
    // следим за тем как образуется или изменяется выборка
    // и при этом меняем управляющие элементы 
    // в зависимости от типа контуров найденных в ней

    LineType lineType = null;
    if (sel.list().size() > 0)
    {
      for (int j = 0; j < sel.list().size(); j++)
      {
        ICanvasObject obj = (ICanvasObject) sel.list().get(j);
        ColorHolder stl = obj.getStyle();
        if (stl instanceof LineStyle)
        {
          LineType ltype = ((LineStyle) stl).getLineType();
          // Если "совпали" - продолжим работу.
          if (!ltype.equals(lineType))
          {
            // Первый найденный тип линии.
            if (lineType == null)
            {
              lineType = ltype;
            }
            else
            {
              // Типы различаются - ни одна кнопка не будет отмечена.
              lineType = null;
              break;
            }
          }
        }
      }
    }

    // Отмечаем кнопку найденного общего типа линии.
    Set allTypes = lineTypeFaces.entrySet();
    for (Iterator iterator = allTypes.iterator(); iterator.hasNext();)
    {
      Map.Entry entry = (Map.Entry) iterator.next();
      ActionCommandFactory button = (ActionCommandFactory) entry.getValue();
      // equals(null) is false for every key, so a null lineType clears every button.
      button.setSelected(((LineType) entry.getKey()).equals(lineType));
    }
  }

 
}
