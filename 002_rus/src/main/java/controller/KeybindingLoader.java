/*
 * Builds a keyboard state machine from an XML resource. The constructor parses the resource into
 * rootElement and closes the reader even when parsing fails. createProcessor builds a
 * KeyboardDispatcher from the root's attributes, loads every top-level state or terminal-state
 * element, then resets it. Named states are registered with the dispatcher as they load. A
 * transition either names its target through target-state, looked up at load time, or nests an
 * inline state that is loaded recursively. Malformed entries raise IllegalStateException.
 */
package controller;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.pietschy.command.CommandManager;

import rus.sketchpad.helpers.Resource;

public class KeybindingLoader {
	private static final Log log = LogFactory.getLog(KeybindingLoader.class);

	/**
	 * Set once by parse during construction; createProcessor and toString read it.
	 */
	private Element rootElement;

	public KeybindingLoader(Resource resource) throws IOException,
			JDOMException {
		log.info("loading keybinding");
		Reader reader = resource.getReader();
		try {
			// The finally block closes the reader whether parsing succeeds or throws.
			parse(reader);
		} finally {
			reader.close();
		}
	}

	private void parse(Reader reader) throws IOException, JDOMException {
		SAXBuilder builder = new SAXBuilder();
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Malformed XML makes build throw JDOMException, which escapes the constructor.
		Document document = builder.build(reader);
		rootElement = document.getRootElement();
	}

	public KeyboardDispatcher createProcessor(CommandManager commandContainer) {
		KeyboardDispatcher processor = buildProcessor(rootElement,
				commandContainer);
		// Only top-level state and terminal-state children are loaded; any other element is
		// ignored. The cast is unchecked because JDOM returns a raw List.
		for (Element element : (List<Element>) rootElement.getChildren()) {
			if ("state".equals(element.getName())
					|| "terminal-state".equals(element.getName()))
				loadState(processor, element, commandContainer);
		}
		// Runs only after all top-level states are loaded.
		processor.reset();
		log.info("creating keyboard processor:" + processor);
		return processor;
	}

	private KeyboardDispatcher buildProcessor(Element element,
			CommandManager commandContainer) {
		// All four root attributes are optional; a missing one is passed to KeyboardDispatcher as
		// null.
		String copyTransitionsFrom = element.getAttributeValue("copy-transitions-from");
		String copyTemporaryTransitionsFrom = element
				.getAttributeValue("copy-temporary-transitions-from");
		String initialState = element.getAttributeValue("initial-state");
		String resetKeypress = element.getAttributeValue("reset-keypress");
		return new KeyboardDispatcher(copyTransitionsFrom,
				copyTemporaryTransitionsFrom, initialState, resetKeypress,
				commandContainer);
	}

	private KeyboardState loadState(KeyboardDispatcher processor,
			Element element, CommandManager commandContainer) {
		// Stays null for an unknown element name or for a terminal-state without a call child, and
		// that leads to the exception below.
		KeyboardState result = null;
		String name = element.getAttributeValue("name");
		if ("state".equals(element.getName())) {
			// A transition-to-state child makes this a TransitionState aimed at its target-state;
			// the element's own transitions are still loaded onto it.
			if (element.getChild("transition-to-state") != null) {
				String targetState = element.getChild("transition-to-state").getAttributeValue(
						"target-state");
				if (targetState == null)
					throw new IllegalStateException(
							"Malformed transition-to-state-command: "
									+ element.toString());
				result = new TransitionState(name, targetState);
				result = loadTransitions(processor, result, element,
						commandContainer);
			} else {
				result = new KeyboardState(name);
				result = loadTransitions(processor, result, element,
						commandContainer);
			}
		} else if ("terminal-state".equals(element.getName())) {
			Element callElement = element.getChild("call");
			if (callElement != null) {
				String commandId = callElement.getAttributeValue("command-id");
				// always-active is read from the terminal-state element, not from call, and only
				// the exact string "true" turns it on.
				boolean alwaysActive = "true".equals(element
						.getAttributeValue("always-active"));
				if (commandId == null)
					throw new IllegalStateException("Malformed <call> tag: "
							+ element.toString());
				result = new CommandState(name, commandId, commandContainer,
						alwaysActive);
				result = loadTransitions(processor, result, element,
						commandContainer);
			}
		}
		if (result == null)
			throw new IllegalStateException("Illegal input state type: "
					+ element.getName());
		// Unnamed states, such as one nested inside a transition, are returned but never
		// registered, so no target-state can refer to them.
		if (name != null)
			processor.addState(name, result);
		return result;
	}

	/**
	 * Plain transitions are bound before temporary ones; both kinds use the same keypress and
	 * target rules.
	 */
	private KeyboardState loadTransitions(KeyboardDispatcher processor,
			KeyboardState state, Element element, CommandManager commandContainer) {
		for (Element transition : (List<Element>) element
				.getChildren("transition")) {
			addTransition(processor, state, transition, commandContainer);
		}
		for (Element transition : (List<Element>) element
				.getChildren("temporary-transition")) {
			addTemporaryTransition(processor, state, transition, commandContainer);
		}
		return state;
	}

	private void addTransition(KeyboardDispatcher processor,
			KeyboardState state, Element element, CommandManager commandContainer) {
		String keyPressStr = element.getAttributeValue("keypress");
		KeyboardState targetState = resolveTarget(element, processor,
				commandContainer);
		// KeyStroke.getKeyStroke(String) returns null for text it cannot parse and for a missing
		// attribute, so both cases end in the exception.
		KeyStroke key = KeyStroke.getKeyStroke(keyPressStr);
		if (key == null)
			throw new IllegalStateException("Can't parse @keypress='"
					+ keyPressStr + "'");
		// The target was already resolved above, so an inline target state is loaded before the
		// keypress is checked.
		state.bind(key, targetState);
	}

	private void addTemporaryTransition(KeyboardDispatcher processor,
			KeyboardState state, Element element, CommandManager commandContainer) {
		String keyPressStr = element.getAttributeValue("keypress");
		KeyboardState targetState = resolveTarget(element, processor,
				commandContainer);
		KeyStroke key = KeyStroke.getKeyStroke(keyPressStr);
		if (key == null)
			throw new IllegalStateException("Can't parse @keypress='"
					+ keyPressStr + "'");
		state.bindTemporary(key, targetState);
	}

	private KeyboardState resolveTarget(Element element,
			KeyboardDispatcher processor, CommandManager commandContainer) {
		// A target-state attribute wins over nested elements, and a nested state wins over a
		// nested terminal-state.
		String targetStateName = element.getAttributeValue("target-state");
		KeyboardState result = null;
		if (targetStateName != null) {
			// The lookup only sees states registered so far, which depends on the order of the
			// document; a null result throws below.
			result = processor.getState(targetStateName);
		} else {
			Element targetElement = element.getChild("state");
			if (targetElement == null)
				targetElement = element.getChild("terminal-state");
			if (targetElement == null)
				throw new IllegalStateException(
						"Transition has no target state: " + element.toString());
			result = loadState(processor, targetElement, commandContainer);
		}
		if (result == null)
			throw new IllegalStateException(
					"Found to find the target state for the transition: "
							+ element.toString());
		return result;
	}

	@Override
	public String toString() {
		return rootElement.toString();
	}
}
