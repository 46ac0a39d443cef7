/*
 * Builds the result of an arithmetic operator applied to a chain of operands picked one after
 * another: expressions become a new formula object, vectors become a summed vector or a
 * dot-product expression, and areas become a constructive-geometry area. The first step routes by
 * the kind of object picked, except for division, which accepts only expressions, and each operand
 * step loops on itself until a BREAK event ends it. onStepCompleted dispatches to buildExpression,
 * handleVectorArguments or applyAreaOperation; each creates its result object for the first
 * operand and pushes it as an argument, and on later operands rewrites its glue or, through
 * SetValueCommands added to the transaction, its formula. Result objects and glues live in fields
 * between steps and are cleared by reset.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.KeyStroke;

import command.SetValueCommand;
import app.objectfilter.ObjectFilter;
import app.objectfilter.TypeFilter;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.FilteredObjectStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.geom.cag.AreaObject;
import rus.sketchpad.model.impl.geom.cag.CAGOperation;
import rus.sketchpad.model.impl.geom.cag.CagGlue;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.styles.ComponentStyle;
import vector.VectorObject;
import vector.VectorSumGlue;

/**
 * Контроллер для построения арифметических операций над выражениями,
 * векторами и областями.
 */
public class ArithmeticExpressionController extends FsmController
{
  /**
   * Events the first step can post to say which kind of operand was picked; the constructor maps
   * each to its own operand loop.
   */
  private static final StepEvent expressionState = new StepEvent(
      "EXPRESSION");
  private static final StepEvent vectorState = new StepEvent("VECTOR");
  private static final StepEvent areaState = new StepEvent("VECTOR");

  /**
   * Shared by the division-only first step and as the expression filter of the filtered first
   * step.
   */
  private static final ObjectFilter expressionFilter = new DecorativeGlueFilter();
  private final ObjectSelectionStep selectExpressionStep = new ObjectSelectionStep(
      "select-expression-1", "", "", ArithmeticExpressionController.expressionFilter);


  /**
   * Either the filtered step or selectExpressionStep, chosen by the operator in the constructor.
   */
  private final Step currentSelectStep;

  private final ObjectSelectionStep selectVectorStep = new ObjectSelectionStep(
      "select-vector-2", "controllers.expression.arithmetic", "cursors.expression",
      new VectorExcludingFilter(this));

  private final ObjectSelectionStep selectAreaStep = new ObjectSelectionStep(
      "select-area-2", "controllers.expression.arithmetic", "cursors.expression",
      new AreaExcludingFilter(this));

  private final ObjectSelectionStep selectSecondExpressionStep = new ObjectSelectionStep(
      "select-expression-2", "controllers.expression.arithmetic", "cursors.expression",
      new DecorativeExcludingFilter(this));

  /**
   * Each trigger step wraps one selection step and is given the ENTER keystroke; the constructor
   * loops it on COMPLETED and finishes on BREAK.
   */
  private final BreakTriggerStep enterExpressionStep = new BreakTriggerStep(
      selectSecondExpressionStep, KeyStroke.getKeyStroke("ENTER"), false);
  private final BreakTriggerStep enterVectorStep = new BreakTriggerStep(
      selectVectorStep, KeyStroke.getKeyStroke("ENTER"), false);
  private final BreakTriggerStep enterAreaStep = new BreakTriggerStep(
      selectAreaStep, KeyStroke.getKeyStroke("ENTER"), false);


  /**
   * Result of the expression path and of vector multiplication, created for the first operand and
   * edited for later ones.
   */
  transient TextObject expressionObject;
  private transient ExpressionGlue expressionGlue;

  /**
   * Result vector for vector + and -, with vectorSumGlue accumulating the operands.
   */
  transient VectorObject resultVector;
  private transient VectorSumGlue vectorSumGlue;

  /**
   * Result area, whose glue is rebuilt for each new operand.
   */
  transient AreaObject areaObject;
  private transient IGlue areaGlue;

  /**
   * The area and vector paths accept only "+", "-", "*" and "/" (vectors not "/") and throw on
   * anything else; the expression path just inserts this text between operand references.
   */
  private final String operator;


  /**
   * @param id                 идентификатор контроллера
   * @param operator           операция, выполняемая над операндами
   * @param expressionId       id курсора для выбора первого операнда
   * @param expressionTitle    id заголовка для выбора первого операнда
   * @param selectOperandId    id курсора для выбора следующих операндов
   * @param selectOperandTitle id заголовка для выбора следующих операндов
   */
  public ArithmeticExpressionController(final String id, final String operator,
                                        final String expressionId, final String expressionTitle,
                                        final String selectOperandId, final String selectOperandTitle)
  {
    super(id, "undo.add.description");
    this.operator = operator;

    setClearSelection(true);
    setCommandAtomicy(true);

    // Division builds only expressions, so its first step uses the expression filter alone and has
    // a single COMPLETED transition.
    final boolean isDivision = "/".equals(operator);

    if (!isDivision) {
      // The filter and event arrays are given in matching order: vector, expression, area.
      currentSelectStep = new FilteredObjectStep("select-expression-or-vector", expressionTitle, expressionId,
          new ObjectFilter[]{new TypeFilter(IVectorObject.class), expressionFilter, new TypeFilter(IAreaObject.class)},
          new StepEvent[]{vectorState, expressionState, areaState});
    } else {
      selectExpressionStep.setCursorId(expressionId);
      selectExpressionStep.setTitleId(expressionTitle);
      currentSelectStep = selectExpressionStep;
    }

    // Every later operand uses the same cursor and title, whatever its kind.
    selectVectorStep.setCursorId(selectOperandId);
    selectVectorStep.setTitleId(selectOperandTitle);

    selectSecondExpressionStep.setCursorId(selectOperandId);
    selectSecondExpressionStep.setTitleId(selectOperandTitle);

    selectAreaStep.setCursorId(selectOperandId);
    selectAreaStep.setTitleId(selectOperandTitle);

    addSteps(currentSelectStep, enterExpressionStep, enterVectorStep, enterAreaStep);

    if (!isDivision) {
      addTransition(currentSelectStep, vectorState, enterVectorStep);
      addTransition(currentSelectStep, expressionState, enterExpressionStep);
      addTransition(currentSelectStep, areaState, enterAreaStep);

      // Completing an operand re-enters the same step, so operands accumulate until BREAK ends the
      // construction.
      addTransition(enterVectorStep, BaseStep.COMPLETED, enterVectorStep);
      addFinalTransition(enterVectorStep, BreakTriggerStep.BREAK);

      addTransition(enterAreaStep, BaseStep.COMPLETED, enterAreaStep);
      addFinalTransition(enterAreaStep, BreakTriggerStep.BREAK);
    } else {
      addTransition(currentSelectStep, BaseStep.COMPLETED, enterExpressionStep);
    }

    addTransition(enterExpressionStep, BaseStep.COMPLETED, enterExpressionStep);
    addFinalTransition(enterExpressionStep, BreakTriggerStep.BREAK);
  }

  @Override
  protected void onStepCompleted(final Object step)
  {
    // The vector and area paths fix the target frame before building; the expression path does
    // not.
    if (step == enterExpressionStep) {
      buildExpression();

    } else if (step == enterVectorStep) {
      fixTargetFrame();
      handleVectorArguments();

    } else if (step == enterAreaStep) {
      fixTargetFrame();
      applyAreaOperation();
    }

    if (isFinished()) {
    }
  }


  private void applyAreaOperation()
  {
    // Runs only once at least two argument levels exist; the area is created on the first such
    // call and pushed only then, so later calls reuse it.
    if (getArgumentsDepth() > 1) {
      boolean addToFrame = false;

      if (areaObject == null) {
        areaObject = ComponentFactory.createArea(getActiveSheet());
        addToFrame = true;
      }

      List areas = new ArrayList();
      // All area arguments are gathered, including the pushed result area, which is removed so the
      // glue does not take its own output as an input.
      collectArguments(IAreaObject.class, areas);
      areas.remove(areaObject);

      // Each operator maps to one constructive-geometry operation, e.g. "-" over areas A, B, C
      // gives a SUBTRUCTIONS glue over the list [A, B, C].
      if (operator.equals("+")) {
        areaGlue = new CagGlue(areas, CAGOperation.UNION);
      } else if (operator.equals("*")) {
        areaGlue = new CagGlue(areas, CAGOperation.INTERSECT);
      } else if (operator.equals("/")) {
        areaGlue = new CagGlue(areas, CAGOperation.EXCLUSIVE_OR);
      } else if (operator.equals("-")) {
        areaGlue = new CagGlue(areas, CAGOperation.SUBTRUCTIONS);
      } else {
        throw new UnsupportedOperationException("Operation not implemented for areas yet");
      }

      // Setting a fresh glue each time rebuilds the result from the full current operand list, not
      // just the newest operand.
      areaObject.setGlue(areaGlue);

      if (addToFrame) {
        pushArgument(areaObject);
      }
    }
  }


  private void handleVectorArguments()
  {
    final int depth = getArgumentsDepth();
    // True for "+" and "-".
    final boolean isAdditiveOperation = "+-".indexOf(operator) >= 0;
    final boolean isMultiplyOperation = operator.equals("*");

    // Depth 1 means only the first vector has been chosen so far.
    if (depth == 1) // Первый операнд
    {
      final ISheet sheet = getActiveSheet();

      final InteractiveCanvasView canvas = getViewCanvas();
      final IVectorObject firstVector = (IVectorObject) getArgument(0, 0);

      // первый операнд. строим выражение для суммы или произведения
      if (isAdditiveOperation) {
        // For + and -, the result vector starts at the first vector's origin with its sum glue
        // seeded by that vector; once it is pushed, each newer operand sits at level depth - 1.
        resultVector = ComponentFactory.createVector(sheet);
        resultVector.setOrigin(firstVector.getOrigin());

        vectorSumGlue = new VectorSumGlue();
        resultVector.setGlue(vectorSumGlue);

        vectorSumGlue.addVector(firstVector);

        addObject(resultVector, getTargetFrame());
        pushArgument(resultVector);

      } else {
        if (!isMultiplyOperation) {
          throw new IllegalStateException("");
        }

        // For *, an expression object is created instead, showing formula and result without
        // prefix or suffix, and positioned by the target frame.
        expressionObject = ComponentFactory.createExpression(sheet);
        ((ComponentStyle) expressionObject.getStyle()).setResizeByContent(true);
        ExpressionTemplate template = sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();
        expressionGlue = (ExpressionGlue) expressionObject.getGlue();
        expressionGlue.setResultFormatPattern(template.getCalculationFormat());
        expressionGlue.setShowFormula(true);
        expressionGlue.setShowResult(true);
        expressionGlue.setShowSuffix(false);
        expressionGlue.setShowPrefix(false);
        expressionGlue.setSuffix("");
        expressionObject.setOrigin(Vector2D.ZERO);

        addObject(expressionObject, getTargetFrame());
        getTargetFrame().positionComponent(canvas, expressionObject);

        pushArgument(expressionObject);

        canvas.traceObject(expressionObject);
      }

    } else if (depth > 1) {
      if (isAdditiveOperation) {
        if ("+".equals(operator)) {
          vectorSumGlue.addVector((IVectorObject) getArgument(depth - 1, 0));
        } else {
          vectorSumGlue.subtractVector((IVectorObject) getArgument(depth - 1, 0));
        }

      } else {
        // For *, the dot product is built from every vector across all levels, joined by ';', e.g.
        // vectors with uids u and v yield dotprod(u;v).
        if (isMultiplyOperation) {
          StringBuilder expression = new StringBuilder();

          for (int i = 0; i < depth; ++i) {
            for (Object obj : getArguments(i)) {
              if (obj instanceof IVectorObject) {
                final IVectorObject vector = (IVectorObject) obj;

                if (expression.length() > 0) {
                  expression.append(";").append(objectReference(vector));
                } else {
                  expression.append(objectReference(vector));
                }
              }
            }
          }

          expression.insert(0, "dotprod(").append(")");

          final String exprStr = expression.toString();

          // Both values are set through commands in the controller's transaction, and BREAK is
          // posted on the first call past the first operand, ending the product loop.
          getTransaction().addCommand(new SetValueCommand(expressionObject, "glue.scriptletSource", ScriptSource.expressionOf(exprStr)));
          getTransaction().addCommand(new SetValueCommand(expressionObject, "glue.formula", String.format("<formula formula=\"%1$s\"></formula>", exprStr)));

          postEvent(BreakTriggerStep.BREAK);
        }
      }
    }
  }


  private void buildExpression()
  {
    final int argsDepth = getArgumentsDepth();

    // For the first operand a new expression is created whose script is just a reference to the
    // picked object, e.g. an expression e1 holding a+b is referenced as (e1).
    if (argsDepth == 1) // Первый операнд: создаём новое выражение
    {
      final ISheet sheet = getActiveSheet();
      final InteractiveCanvasView canvas = getViewCanvas();

      final ICanvasObject srcObject = (ICanvasObject) getArgument(0, 0);
      
      expressionObject = ComponentFactory.createExpression(sheet);
      ((ComponentStyle) expressionObject.getStyle()).setResizeByContent(true);
      final ExpressionTemplate template = sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();
      expressionGlue = (ExpressionGlue) expressionObject.getGlue();
      expressionGlue.setResultFormatPattern(template.getCalculationFormat());
      expressionGlue.setShowFormula(true);
      expressionGlue.setShowResult(true);
      expressionGlue.setShowSuffix(true);
      expressionGlue.setShowPrefix(false);

      // The suffix is copied only when the source is itself an expression, but showSuffix is
      // switched on either way.
      if (srcObject.getGlue() instanceof ExpressionGlue) {
        final ExpressionGlue srcGlue = (ExpressionGlue) srcObject.getGlue();
        expressionGlue.setSuffix(srcGlue.getSuffix());        
      }

      // A reference that cannot be turned into a script aborts the construction with an unchecked
      // exception.
      try {
        expressionGlue.setScriptAndFormula(
            ScriptSource.expressionOf(objectReference(srcObject)));
      } catch (CantTransformSource e) {
        throw new RuntimeException(e);
      
      }
      
      expressionObject.setOrigin(Vector2D.ZERO);

      addObject(expressionObject, getTargetFrame());
      getTargetFrame().positionComponent(canvas, expressionObject);
      pushArgument(expressionObject);

      canvas.traceObject(expressionObject);
    } else if (argsDepth > 1) {
      // Later operands rebuild the whole formula from every text object at all levels except the
      // result, joined by the operator: e1 and e2 with "*" give e1*e2, with composite operands
      // wrapped as (e1).
      StringBuilder expression = new StringBuilder();

      String srcSuffix = null;
      // A shared suffix is kept only for + and -: the flag drops to false if any operand is not an
      // expression and stays true only if every shown suffix equals the first, e.g. "cm" and "cm"
      // keep cm while "cm" and a hidden suffix drop it.
      boolean sameSuffix = "+-".indexOf(operator) >= 0;

      for (int i = 0; i < argsDepth; ++i) {
        for (Object obj : getArguments(i)) {
          if (obj instanceof TextObject && obj != expressionObject) {
            final TextObject src = (TextObject) obj;

            if (!(src.getGlue() instanceof ExpressionGlue)) {
              sameSuffix = false;
            
            } else {
              ExpressionGlue srcGlue = (ExpressionGlue) src.getGlue();

              final String suffix = srcGlue.isShowSuffix()
                  ? srcGlue.getSuffix() : "";

              if (srcSuffix == null) {
                srcSuffix = suffix;

              } else {
                sameSuffix &= ObjectUtils.nullSafeEquals(suffix, srcSuffix);
              }
            }

            if (expression.length() > 0) {
              expression.append(operator).append(objectReference(src));

            } else {
              expression.append(objectReference(src));
            }
          }
        }
      }

      final String exprStr = expression.toString();

      getTransaction().addCommand(new SetValueCommand(expressionObject,
          "glue.scriptletSource", ScriptSource.expressionOf(exprStr)));
      
      getTransaction().addCommand(new SetValueCommand(expressionObject,
            "glue.formula", String.format("<formula formula=\"%1$s\"></formula>", exprStr)));

      // If no operand is an expression, srcSuffix stays null and the suffix is hidden and cleared.
      if (srcSuffix != null && sameSuffix) {
        getTransaction().addCommand(new SetValueCommand(expressionObject,
            "glue.showSuffix", true));
        getTransaction().addCommand(new SetValueCommand(expressionObject,
            "glue.suffix", srcSuffix));
      } else {
        getTransaction().addCommand(new SetValueCommand(expressionObject,
            "glue.showSuffix", false));

        getTransaction().addCommand(new SetValueCommand(expressionObject,
            "glue.suffix", ""));
      }
    }
  }


  /**
   * Returns the uid, wrapped in parentheses when the object is an expression whose source contains
   * any of + - * / ^, so grouping survives inside a larger formula; a source a*b gives (uid), a
   * plain 5 gives uid.
   */
  private String objectReference(final ICanvasObject obj)
  {
    if (obj instanceof TextObject) {
      final IGlue glue = ((TextObject) obj).getGlue();

      if (glue instanceof ExpressionGlue) {
        final ScriptSource script = ((ExpressionGlue) glue).getScriptletSource();

        if (script.getType() == SourceType.EXPRESSION) {
          final String source = script.getSource();

          // составное выражение берём в скобки
          if (source.indexOf('+') >= 0 || source.indexOf('-') >= 0
            || source.indexOf('*') >= 0 || source.indexOf('/') >= 0
            || source.indexOf('^') >= 0) {
            return '(' + obj.getUid() + ')';
          }
        }
      }
    }

    return obj.getUid();
  }


  @Override
  protected void reset()
  {
    // Clearing every result field before the base reset matters because the area path creates a
    // new area only when its field is null.
    expressionObject = null;
    expressionGlue = null;

    resultVector = null;
    vectorSumGlue = null;

    areaObject = null;
    areaGlue = null;

    super.reset();
  }


  @Override
  protected void onArgumentAdded(final boolean more,
                                final ICanvasObject obj)
  {
    // When more is false and more than two argument levels exist, the loop is ended.
    if (!more && getArgumentsDepth() > 2) {
      postEvent(BreakTriggerStep.BREAK);
    }
  }


  @Override
  protected String getDescription()
  {
    // Names whichever result exists, checked in the order expression, vector, area, and formats
    // without objects if none does.
    if (expressionObject != null) {
      return ResourceManager.formatForObjects(descriptionFormat, expressionObject);
    } else if (resultVector != null) {
      return ResourceManager.formatForObjects(descriptionFormat, resultVector);
    } else if (areaObject != null) {
      return ResourceManager.formatForObjects(descriptionFormat, areaObject);
    } else {
      return ResourceManager.formatForObjects(descriptionFormat);
    }
  }


  @Override
  protected Collection toArgumentSets(final List args)
  {
    // All selections, in the order given, form a single argument set with no type check or
    // reordering.
    return Collections.singletonList(args.toArray(new Object[args.size()]));
  }
}
