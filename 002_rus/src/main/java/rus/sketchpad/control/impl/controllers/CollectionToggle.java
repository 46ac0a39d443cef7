package rus.sketchpad.control.impl.controllers;

import java.util.Collection;

import command.Command;
import rus.sketchpad.global.ITracer;

/**
 * @stereotype Command
 * 
 */
public final class CollectionToggle implements Command
{
	// == Constructors ==
	public CollectionToggle(ITracer tracer, Collection objects, boolean added)
	{
		this.tracer = tracer;
		this.objects = objects;
		this.added = added;
	}

	// == Fields ==
	private final ITracer tracer;
	private final Collection objects;
	private final boolean added;

	// == Other Methods ==
	public Command execute()
	{
		// Applies the change and returns the inverse command. With added=true the objects are
		// added, and executing the result removes them again.
		if (added)
			tracer.add(objects);
		else
			tracer.remove(objects);

		return new CollectionToggle(tracer, objects, !added);
	}

	public boolean refersTo(Object o)
	{
		return objects.contains(o);
	}
}
