/*
 * Placeholder for a function parameter of a fixed type, replaced in the parent frame by a typed
 * name or a chosen completion. Its children are the completions for its type. Choosing a function
 * completion expands it into a function block plus blocks built from that function's signature.
 */
package app.formula;

import java.util.Iterator;
import java.util.List;

import app.text.block.Position2;
import autocomplete.AutocompletionProvider;
import autocomplete.FunctionPrototypesProvider;
import expression.frame.ExpressionFrame;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionSignature;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.VariableDescriptor;

class ParameterHolderNode extends ExpressionBlock {

	final String name;
	final FormulaEntityType entityType;
	/**
	 * Typed text kept apart from name; getSource reports name, not this.
	 */
	final String text;

	ParameterHolderNode(String text, FormulaEntityType entityType, String typedText) {
		super(text);
		this.name = text;
		this.entityType = entityType;
		this.text = typedText;
	}

	public Position2 insertText(int ind, String text) {

		// A name is accepted only if no known entity of another type already has it. For example,
		// typing the exact name of a function while a number is expected is refused, and the caret
		// stays put.
		if (isAlphanumericName(text) && isNameAvailable(text)) {
			ExpressionFrame p = (ExpressionFrame) this.parent;
			VariableBlock variableBlock = new VariableBlock(text, entityType);
			p.replaceBlock(this, variableBlock);
			return new Position2(variableBlock, text.length());
		}

		else
			return new Position2(this, ind);
	}

	private boolean isNameAvailable(String text) {

		ExpressionFrame p = (ExpressionFrame) this.parent;

		// Every type's provider is queried with the text, but only entries whose name equals it
		// exactly count.
		for (FormulaEntityType type : FormulaEntityType.values()) {
			AutocompletionProvider provider = p.getProviderFor(type);
			List info = provider.getCompletions(type, text);
			for (Iterator i = info.iterator(); i.hasNext();) {
				VariableDescriptor var = (VariableDescriptor) i.next();
				if (var.name().equals(text) && var.getType() != entityType)
					return false;
			}
		}

		return true;
	}

	public Position2 removeRange(int from, int to) {
		return super.removeRange(from, to);

	}

	public List getChildren() {
		ExpressionFrame p = (ExpressionFrame) this.parent;
		AutocompletionProvider provider = p.getProviderFor(entityType);
		return provider.getCompletions(entityType, "");

	}

	public Position2 endPosition(Object info) {
		// Anything other than a variable descriptor just moves the caret to this block's end.
		if (!(info instanceof VariableDescriptor))
			return new Position2(this, length());

		VariableDescriptor var = (VariableDescriptor) info;
		ExpressionFrame p = (ExpressionFrame) this.parent;

		if (FormulaEntityType.FUNCTION == var.getType()) {

			FunctionPrototypesProvider provider = p.getCompletionProvider();
			FunctionSignature signature = provider.getFunction(var.name());

			FunctionNode n = new FunctionNode(signature.name(), entityType);

			p.removeBlocks(FormulaBlockFactory.buildBlocks(signature), this);
			p.replaceBlock(this, n);
			// The caret goes to offset 1 of whatever block now sits right of the new function
			// block.
			return new Position2(n.getRightBlock(), 1);
		} else {
			VariableBlock v = new VariableBlock(var.name(), entityType);
			p.replaceBlock(this, v);
			return new Position2(v, v.length());
		}
	
	}

	public Position2 getPositionBefore(int x) {
		return null;
		
		

	}

	public Position2 getPositionAfter(int x) {
		return null;
		
	}

	public String toString() {
		return "parameter holder; type=" + entityType;
	}

	public String getSource() {
		
		return name;
	}
}
