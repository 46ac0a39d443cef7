package rus.sketchpad.gui.text.flavours.expression.formulaStructure;

import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

/**
 * Типы значений, встречающихся в формулах.
 */
public enum FormulaEntityType {
	NUMBER,

	VARIABLE,

	FUNCTION,

	EXPR_REF,

	POINT,

	SEGMENT,

	RAY,

	LINE,

	CIRCLE;
	

	/**
	 * Проверяет, соответствует ли объект этому типу.
	 * Для нечисловых типов всегда возвращает false; для линий сверяется
	 * и вариант линии.
	 * @param heFormal проверяемый объект.
	 * @return true, если объект соответствует типу.
	 */
	public boolean matches(Object heFormal) {
		// A null argument fails every instanceof, so matches(null) is false for every type.
		switch (this) {
			// The four non-geometric types never match any object, whatever is passed.
			case NUMBER : return false;
			case VARIABLE : return false;
			case FUNCTION : return false;
			case EXPR_REF : return false;
			case POINT : return heFormal instanceof IPointObject;
			// Segment, ray and line all share ILineObject and differ only by getLineVariant.
			case SEGMENT : return heFormal instanceof ILineObject && LineVariant.SEGMENT == ((ILineObject) heFormal).getLineVariant();
			case RAY : return heFormal instanceof ILineObject && LineVariant.RAY == ((ILineObject) heFormal).getLineVariant();
			case LINE : return heFormal instanceof ILineObject && LineVariant.LINE == ((ILineObject) heFormal).getLineVariant();
			case CIRCLE : return heFormal instanceof ICircleObject;
			default : return false;
		}
	}
}
