/*
 * Builds the filled region of a FilledLocusArea from the sampled curve of its single parent
 * LocusObject. validate reads the curve and takes the baseline and x interval either from the
 * owner's settings or from the space frame. It passes them to buildArea and hands the resulting
 * Area to the owner. The glue listens to the space only while the baseline or interval follow the
 * frame, and it invalidates the owner on frame changes in those cases and on HINT_CURVE from the
 * locus. On parent replacement the locus field is re-read from parent 0 and the owner is told of
 * the swap.
 */
package locus;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.helpers.rasterizing.CurveNode;
import rus.sketchpad.helpers.rasterizing.RasterResult;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.PaintableObject;
import rus.sketchpad.view.renderers.RenderUtils;
import sheet.ParentedGlue;

public class FilledLocusAreaGlue extends ParentedGlue implements PaintableObject
{
	private LocusObject locus;
	/**
	 * When true, start and end are the frame's minimum and maximum x instead of the owner's start
	 * and end parameters.
	 */
	private boolean autoAdjustFrame = false;

	public FilledLocusAreaGlue(LocusObject locus)
	{
		super("filled-locus-area:locus-glue");
		addParent(locus);
		this.locus = locus;
	}

	public FilledLocusAreaGlue(StorageReader reader) throws StorageException
	{
		super(reader, "filled-locus-area:locus-glue");
		autoAdjustFrame = reader.getChild("auto-adjust-frame").getBooleanOr(autoAdjustFrame);
		// The locus is resolved from storage before it is registered as parent 0.
		locus = (LocusObject) reader.getChild("locus").getObject();
		addParent(locus);
	}

	public boolean isAutoAdjustFrame()
	{
		return autoAdjustFrame;
	}

	public void setAutoAdjustFrame(boolean autoAdjustFrame)
	{
		this.autoAdjustFrame = autoAdjustFrame;
		invalidateOwner();
	}

	public LocusObject getLocus()
	{
		return locus;
	}

	public void setLocus(LocusObject locus)
	{
		// Goes through setParent, so the locus field and the owner's parentReplaced call are
		// updated together.
		setParent(0, locus);
	}

	public Class getParentType(int index)
	{
		if(index == 0)
			return LocusObject.class;
		throw new IllegalArgumentException("Index can be 0(Locus) only, but got " + index);
	}

	private void updateSpaceListener()
	{
		// Requires an attached glue: the owner, its owner and that object's space are used without
		// null checks.
		ISpace space = ((FilledLocusArea) getOwner()).getOwner().getSpace();
		// будем подписываться на изменения пространства только в случае, если базовая линия завязана
		// на границы, либо включена автоматическая подгонка границ интервала при изменении границ рамки
		// в остальных -случаях смотреть на изменения границ рамки бессмысленно
		space.removeChangeListener(this);
		// Removing the listener before adding it keeps repeated calls from subscribing twice. It
		// also drops the subscription once neither condition holds.
		if(((FilledLocusArea) getOwner()).isUseFrameBaseline() || autoAdjustFrame)
			space.addChangeListener(this);
	}

	public void attach(FilledLocusArea owner)
	{
		super.attach(owner);
		// The subscription is decided after attaching because it reads the owner's settings
		// through getOwner.
		updateSpaceListener();
	}

	@Override
	public void detach()
	{
		((FilledLocusArea) getOwner()).getOwner().getSpace().removeChangeListener(this);
		super.detach();
	}

	public void validate()
	{
		// Refreshing the subscription here picks up changes to useFrameBaseline or autoAdjustFrame
		// made since attach.
		updateSpaceListener();
		RasterResult result = locus.getCurve();
		FilledLocusArea owner = (FilledLocusArea) getOwner();
		// базовая линия и границы интервала могут зависеть от рамки
		Rectangle2D frame = owner.getOwner().getSpace().getFrame();
		float baseLine;
		if(owner.isUseFrameBaseline())
		{
			// Example: a frame with y from -2 to 3 gives baseline -2 when filling down and 3
			// otherwise.
			baseLine = (float) (owner.isFillDown() ? frame.getMinY() : frame.getMaxY());
		}
		else
			baseLine = (float) owner.getBaseLine();
		double start, end;
		if(autoAdjustFrame)
		{
			start = frame.getMinX();
			end = frame.getMaxX();
		}
		else
		{
			start = owner.getStartParam();
			end = owner.getEndParam();
		}
		Area fillArea = buildArea(result, start, end, owner.isFillDown(), baseLine);
		owner.setArea(fillArea);
	}
	
	/**
	 * Walks the curve nodes in order and starts a closed polygon at each run of non-empty nodes.
	 * Each polygon rises from the baseline to the first point and follows the points. It returns
	 * to the baseline from the last point before an empty node or the end of the curve. Nodes
	 * after one outside the interval are joined only where the outcode changes. The union is then
	 * clipped to start..end in x and, in y, from the baseline to the curve's extreme on the fill
	 * side.
	 */
	public static Area buildArea(RasterResult result, double start, double end,
			boolean fillDown, float baseLine)
	{
		Area fillArea = new Area();
		int pathLength = result.size();
		GeneralPath path = null;
		float endY = baseLine;
		Point2D last = null;
		// After the loop these hold the extreme clamped y over all non-empty nodes. They keep
		// these starting values when no node has a point.
		double minY = Double.MAX_VALUE / 2;
		double maxY = -Double.MAX_VALUE / 2;
		for(CurveNode node = result.getFirstNode(); node != null; node = node.getNext())
		{
			if(node.isEmpty())
			{
				// закроем фигуру, если брешь в пиксельном представлении графика
				if(last != null)
				{
					// The segment back to last and then vertically to the baseline closes the run
					// along an edge at its final x.
					path.lineTo((float) last.getX(), (float) last.getY());
					path.lineTo((float) last.getX(), endY);
					path.closePath();
					fillArea.add(new Area(path));
					path = null;
					last = null;
				}
			}
			else
			{
				Vector2D gcord = node.getPoint();
				Point2D coord = new Point2D.Double(gcord.x, gcord.y);
				// Clamping happens before the min and max update, so the clip rectangle uses
				// clamped y values.
				RenderUtils.clampToPlane(coord);
				if(maxY < coord.getY())
					maxY = coord.getY();
				if(minY > coord.getY())
					minY = coord.getY();
				CurveNode lastNode = node.getPrevious();
				// A new polygon starts at the first node, after a gap, or when no polygon is open.
				if(lastNode == null || lastNode.isEmpty() || path == null)
				{
					path = createGeneralPath(pathLength);
					// ставим в начало линию до базовой линии
					path.moveTo((float) coord.getX(), endY);
					// и линию к точке на графике
					path.lineTo((float) coord.getX(), (float) coord.getY());
				}
				else if(isBetweenBounds(lastNode, start, end))
				{
					// ставим только линию, соединяющую точки на графике
					path.lineTo((float) coord.getX(), (float) coord.getY());
				}
				else if(computeOutcode(node, start, end) != computeOutcode(lastNode, start, end))
				{
					// предыдущая точка вне интервала: соединяем точки, только если
					// их коды выхода за границы различаются
					path.lineTo((float) last.getX(), (float) last.getY());
					path.lineTo((float) coord.getX(), (float) coord.getY());
				}
				// last advances for every non-empty node, even one left out of the path. So when
				// the outcode changes, the path first reaches the point just before the change and
				// then the current one.
				last = coord;
			}
		}
		// Closes the run that is still open when the curve ends on a non-empty node.
		if(last != null)
		{
			path.lineTo((float) last.getX(), (float) last.getY());
			path.lineTo((float) last.getX(), endY);
			path.closePath();
			fillArea.add(new Area(path));
			path = null;
		}
		// изменение стороны закраски только меняет прямоугольник, по отношению к которому пересекаются пути
		Rectangle2D.Double clipRect = new Rectangle2D.Double(start, baseLine, end - start, maxY);
		// Example: take a frame with y from -1 to 5 and a curve with y from 0.5 to 4. Filling down
		// uses baseline -1 and clips y to -1..4. Otherwise the baseline is 5 and y is clipped to
		// 0.5..5.
		if(fillDown)
			clipRect.setFrameFromDiagonal(start, maxY, end, baseLine);
		else
			clipRect.setFrameFromDiagonal(start, baseLine, end, minY);			
		fillArea.intersect(new Area(clipRect));
		return fillArea;
	}

	private static GeneralPath createGeneralPath(int pathLength)
	{
		// запас точек сверх длины кривой для отрезков до базовой линии
		return new GeneralPath(GeneralPath.WIND_NON_ZERO, pathLength + 30);
	}

	/**
	 * True only for outcode 0 with the parameter in the closed range [start, end]. For example,
	 * parameter 2 with start 0 and end 2 is inside.
	 */
	private static boolean isBetweenBounds(CurveNode node, double start, double end)
	{
		int cd = computeOutcode(node, start, end);
		double p = node.getParameter();
		return cd == 0 && p >= start && p <= end;
	}
	
	private static int computeOutcode(CurveNode node, double startParam, double endParam)
	{
		// если у точки нет кода выхода за рамку, код определяется положением параметра
		// относительно интервала: 4 - левее начала, 8 - правее конца, 0 - внутри
		int position = node.getPosition();
		// A non-zero position from the node is returned unchanged. So two nodes outside the frame
		// with the same position compare equal and are not joined.
		if(position != 0)
		{
			return position;
		}
		else
		{
			double p = node.getParameter();
			if(p < startParam)
			{
				return 4;
			}
			else if(p > endParam)
			{
				return 8;
			}
			else
			{
				return 0;
			}
		}
	}

	public boolean isParentsValid()
	{
		return locus.isValid();
	}

	public boolean isDepends(ICanvasObject co)
	{
		// Depends on the locus itself and on anything the locus depends on.
		return locus == co || locus.doesDependOn(co);
	}

	@Override
	public Vector2D transferMovement(int index, Vector2D movement)
	{
		if(index == 0)
			return movement;
		throw new IllegalArgumentException("Only 0 supported");
	}

	public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws SubstituteException
	{
		if(!replaceParent(oldObject, newObject))
			return false;
		// After a successful replacement the field is re-read from parent 0 so it tracks the new
		// locus.
		locus = (LocusObject) getMutableParents().get(0);
		((FilledLocusArea) getOwner()).parentReplaced(oldObject, newObject);
		return true;
	}

	@Override
	public void setParent(int index, ICanvasObject co) throws SubstituteException
	{
		// The old parent is captured before replacement so the owner can be told which object was
		// swapped out.
		ICanvasObject old = (ICanvasObject) getMutableParents().get(index);
		super.replaceParentAt(index, co);
		locus = (LocusObject) getMutableParents().get(0);
		((FilledLocusArea) getOwner()).parentReplaced(old, co);
	}

	@Override
	public void save(StorageWriter writer) throws StorageException
	{
		super.save(writer);
		writer.createChild("locus").put(locus);
		writer.createChild("auto-adjust-frame").putBoolean(autoAdjustFrame);
	}

	@Override
	public void objectChanged(ICanvasObject object)
	{
	}

	@Override
	public void objectChanged(ICanvasObject object, Object hint)
	{
		// Only curve changes from the locus rebuild the area; other hints, and changes without a
		// hint, are ignored.
		if(LocusObject.HINT_CURVE.equals(hint))
			invalidateOwner();
	}

	public void spaceMoved()
	{
		// Uses the same condition as updateSpaceListener: frame changes matter only while the
		// baseline or the interval follows the frame.
		if(((FilledLocusArea) getOwner()).isUseFrameBaseline() || autoAdjustFrame)
			invalidateOwner();
	}

	public void spaceResized()
	{
		if(((FilledLocusArea) getOwner()).isUseFrameBaseline() || autoAdjustFrame)
			invalidateOwner();
	}

	public void transformationChanged()
	{
		if(((FilledLocusArea) getOwner()).isUseFrameBaseline() || autoAdjustFrame)
			invalidateOwner();
	}

	@Override
	public void attach(ICanvasObject owner)
	{
		// The untyped attach overloads cast to FilledLocusArea, so attaching to any other owner
		// throws ClassCastException.
		attach((FilledLocusArea) owner);
	}

	@Override
	public void setParent(int index, Object parent) throws SubstituteException
	{
		setParent(index, (ICanvasObject) parent);
	}

	@Override
	public void attach(Object target)
	{
		attach((FilledLocusArea) target);
	}
}
