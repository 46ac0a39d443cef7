/*
 * Names resolver that wraps another one and stops a reference from naming itself. formatName
 * returns an infinite-recursion error message for the name this resolver was scoped to, and
 * delegates for every other name. forScope wraps the inner scope and records the new name, so each
 * nested preview checks against its own name.
 */
package app.reference;

import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import formatting.ObjectFormatter;

public final class ReferenceResolver implements NamesResolver {

	private final NamesResolver resolver;
	private final String refId;

	public ReferenceResolver(NamesResolver resolver, String refid) {
		this.resolver = resolver;
		this.refId = refid;
	}

	@Override
	public boolean isKnownName(String name) {
		// With no inner resolver, no name is known.
		return resolver != null && resolver.isKnownName(name);
	}

	@Override
	public String formatName(String name, ObjectFormatter formatter) {
		if (resolver != null) {
			if (!ObjectUtils.nullSafeEquals(this.refId, name)) return resolver.formatName(name, formatter);
			else return ResourceManager.format("error.infinite-recursion", this.refId);
		}
		// With no inner resolver, there is no text for any name.
		return null;
	}

	@Override
	public NamesResolver forScope(String name) {
		return new ReferenceResolver(resolver != null ? resolver.forScope(name) : null, name);
	}

}
