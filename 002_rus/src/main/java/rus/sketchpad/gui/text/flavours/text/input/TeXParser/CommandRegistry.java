/*
 * Maps command names to their handlers and sends parsed commands to them. Each handler is built as
 * a static field and puts itself into commandsByName from its constructor, so every handler exists
 * once the class has initialized. Calling any static method here triggers that initialization.
 * Reading the String constants alone does not, because they are compile-time constants.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

public class CommandRegistry {
	public static final String DOCUMENTCLASS = "documentclass";
	public static final String BEGIN = "begin";
	public static final String END = "end";
	
	public static final String STYLED = "styled";
	public static final String HBOX = "hbox";
	public static final String VBOX = "vbox";
	public static final String FRAC = "frac";
	public static final String SQRT = "sqrt";
	public static final String REF = "ref";
	public static final String SYMB = "symb";

	/**
	 * This field must stay declared above the handler fields: static initializers run in order,
	 * and each handler writes into this map while it is being constructed.
	 */
	static final Map commandsByName = new HashMap(); 

	public static final CommandDefinition _DOCUMENTCLASS =
		new IgnoredEnvironmentRule(DOCUMENTCLASS, 1);
	public static final CommandDefinition _BEGIN =
		new IgnoredCommandRule(BEGIN, 1);
	public static final CommandDefinition _END =
		new DocumentRule(END, 1);
	
	public static final CommandDefinition _STYLED = 
		new TextModeRule(STYLED, 1);
	public static final CommandDefinition _HBOX = 
		new HBoxCommand(HBOX, 1);
	public static final CommandDefinition _VBOX = 
		new VBoxCommand(VBOX, 1);
	public static final CommandDefinition _FRAC = 
		new FractionCommand(FRAC, 2);
	public static final CommandDefinition _SQRT = 
		new FormattedTextCommand(SQRT, 1);
	public static final CommandDefinition _REF = 
		new TextCopyCommand(REF, 1);
	public static final CommandDefinition _SYMB = 
		new SymbolCommand(SYMB, 1);
	
	/**
	 * For an unregistered name the lookup gives null and the call fails with a
	 * NullPointerException, so check isDefined first. The same holds for getArgumentCount.
	 */
	public static void process(ParserState stacks, String name, Map parameters, List... arguments)
		throws FromTeX.TeXParseException
	{
		((CommandDefinition) commandsByName.get(name)).process(stacks, parameters, arguments);
	}

	public static boolean isDefined(String name) {
		return commandsByName.containsKey(name);
	}

	public static int getArgumentCount(String name) {
		return ((CommandDefinition) commandsByName.get(name)).argumentCount;
	}
}
