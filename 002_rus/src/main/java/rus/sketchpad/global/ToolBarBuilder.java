/*
 * Lays out toolbars by walking a command group tree. Each non-empty group directly under the root
 * becomes one Swing toolbar, built as a whole from that group, and is added to the container at
 * the BorderLayout side named by its location property. Only the root's members are visited, so
 * subgroups deeper down are handled by createToolBar and never by this visitor. A plain command
 * placed directly in the root stops the walk with an exception.
 */
package rus.sketchpad.global;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.TraversalMode;

/**
 * Раскладывает группы панелей инструментов по контейнеру.
 */
final class ToolBarBuilder extends org.pietschy.command.GroupVisitor
{
	final CommandGroup rootGroup;
	final Container toolbarContainer;
	final ViewManager owner;

	ToolBarBuilder(
			ViewManager owner,
			TraversalMode manager,
			CommandGroup group,
			Container uiLayout)
	{
		super(manager);
		this.owner = owner;
		this.rootGroup = group;
		this.toolbarContainer = uiLayout;
	}

	/**
	 * Reached only for commands placed directly in the root group; those are rejected because
	 * every root member must be a group.
	 */
	@Override
	public void visit(ActionCommand action)
	{
		throw new IllegalStateException("'toolbars' group should contain only groups!");
	}


	/**
	 * Обработка группы по свойству location:
	 * - NORTH (или без значения) заносит на верхнюю панель
	 * - SOUTH заносит на нижнюю панель
	 * - EAST заносит на правую панель, вертикально
	 * - WEST заносит на левую панель, вертикально
	 */
	@Override
	public void visit(final CommandGroup group)
	{
		// Empty groups produce nothing, and an empty root produces no toolbars at all.
		if (group.getMemberCount() > 0)
		{
			// The root only passes the visit on to its members and never becomes a toolbar itself.
			if (group != this.rootGroup)
			{
				String location = group.getProperty("location");
				JToolBar toolbar = group.createToolBar();
				if ("NORTH".equals(location))
				{
					this.toolbarContainer.add(toolbar, BorderLayout.NORTH);
				}
				else if ("SOUTH".equals(location))
				{
					this.toolbarContainer.add(toolbar, BorderLayout.SOUTH);
				}
				else if ("EAST".equals(location))
				{
					this.toolbarContainer.add(toolbar, BorderLayout.EAST);
					// Side toolbars are switched to vertical after being added, while top and
					// bottom ones keep the default orientation.
					toolbar.setOrientation(SwingConstants.VERTICAL);
				}
				else if ("WEST".equals(location))
				{
					this.toolbarContainer.add(toolbar, BorderLayout.WEST);
					toolbar.setOrientation(SwingConstants.VERTICAL);
				}
				else
				{
					// A missing or unknown location lands at the top, the same as NORTH; for
					// example, a location of "TOP" goes to BorderLayout.NORTH.
					this.toolbarContainer.add(toolbar, BorderLayout.NORTH);
				}
			}
			else
			{
				visitChildren(group);
			}
		}
	}
}
