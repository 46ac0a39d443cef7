/*
 * Base for formula blocks. A static initializer reads per-class text attributes from an XML
 * resource once, when the class loads. Each constructor sets the block text and applies the
 * attributes stored under its simple class name. Subclasses share the character tests,
 * tryParseNumber and the edge methods, which pass an edge query on to a neighbouring operand or
 * function block. Every method that touches the frame casts it to ExpressionFrame.
 */
package app.formula;

import app.block.CachedView;
import app.block.CaretPosition;
import app.block.FormulaNode;
import app.block.TextBlock;
import app.expression.ExpressionEditor;
import app.expression.ExpressionFrame;
import rus.sketchpad.gui.text.TextDocument;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.format.TextAttributes;
import rus.sketchpad.gui.text.format.TextAttributesFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Блок формулы, объединяет определения типов и виды по-умолчанию.
 */
public abstract class FormulaBlock extends TextBlock {
	/**
	 * tryParseNumber writes its result here; the field is static and shared by all blocks, so read
	 * it right after a true return.
	 */
	public static double parsedNumber;

	/**
	 * Maps each for-block "type" attribute to its attributes; the constructor looks keys up by
	 * simple class name, such as "BinaryOpBlock".
	 */
	private static Map formatByType = new HashMap();

	static {
		InputStream config = FormulaBlock.class.getResourceAsStream("/rus/sketchpad/gui/text/flavours/expression/structure/highlighting-rules.xml");
		try {
			SAXBuilder builder = new SAXBuilder();
			Element parent = builder.build(config).getRootElement();
			List children = parent.getChildren("for-block");
			Iterator iterator = children.iterator();
			while (iterator.hasNext()) {
				Element blockTypeElement = (Element) iterator.next();
				String blockType = blockTypeElement.getAttributeValue("type");
				Map params = new HashMap();
				Iterator paramIterator = blockTypeElement.getChildren("parameter").iterator();
				while (paramIterator.hasNext()) {
					Element paramElement = (Element) paramIterator.next();
					// Collects name/value pairs from the parameter children, which
					// TextAttributesFactory.create turns into one attribute set per block type.
					params.put(paramElement.getAttributeValue("name"), paramElement.getAttributeValue("value"));
				}
				formatByType.put(
						blockType,
						TextAttributesFactory.create(params)
				);
			}
		} catch (Exception e) {
			// A failure here is thrown from the static initializer, so the class fails to
			// initialize and no formula block can be created.
			throw new RuntimeException(e);
		} finally {
			if (config != null) {
				try {
					config.close();
				} catch (IOException e) {
				}
			}
		}
	}

	FormulaBlock(String source) {
		setString(source);
		// A class with no for-block entry gets null from the map, and that null is passed on as
		// the attributes for the whole text.
		setAttributes((TextAttributes) formatByType.get(getClass().getSimpleName()), 0, source.length(), 0);
	}
	
	@Override
	public void onTextChanged() {
		super.onTextChanged();
		ExpressionFrame expressionFrame = (ExpressionFrame)frame;
		expressionFrame.blockWasRemoved(this);
	}
	
	/**
	 * Создает редактор, устанавливаемый непосредственно до блока.
	 */
	public CaretModel createStartCaret() {
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		return new ExpressionEditor(TextDocument.EMPTY_RENDERING_CONTEXT, frame, this, 0);
	}

	/**
	 * Создает редактор, устанавливаемый непосредственно после блока.
	 */
	public CaretModel createEndCaret() {
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		return new ExpressionEditor(TextDocument.EMPTY_RENDERING_CONTEXT, frame, this, length());
	}

	/**
	 * Answers only when the caret is at the end and the next block is an operand or function, by
	 * asking that block for findRightEdge(0); otherwise null.
	 */
	public CaretPosition findLeftEdge(int offset) {
		FormulaNode parent = nextBlock();
		if (length() == offset && parent instanceof OperandBlock) {
			return parent.findRightEdge(0);
		} else if (length() == offset && parent instanceof FunctionBlock) {
			return parent.findRightEdge(0);
		}
		return null;
	}
	
	/**
	 * Mirror of findLeftEdge: acts only at offset 0 and delegates to the previous operand or
	 * function block at its end.
	 */
	public CaretPosition findRightEdge(int offset) {
		FormulaNode neighbor = previousBlock();
		if (0 == offset && neighbor instanceof OperandBlock) {
			return neighbor.findLeftEdge(neighbor.length());
		} else if (0 == offset && neighbor instanceof FunctionBlock) {
			return neighbor.findLeftEdge(neighbor.length());
		}
		return null;
	}

	/**
	 * Accepts letters and underscore only, so "x1" fails here but passes isIdentifier; an empty
	 * string passes both.
	 */
	protected boolean isWord(String ch) {
		for (int j = 0; j < ch.length(); j++) {
			char c = ch.charAt(j);
			if (!Character.isLetter(c) && '_' != c) {
				return false;
			}
		}
		return true;
	}

	protected boolean isIdentifier(String s) {
		for (int j = 0; j < s.length(); j++) {
			char ch = s.charAt(j);
			if (!Character.isLetter(ch) && '_' != ch && !Character.isDigit(ch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For example "1e3" parses to 1000.0 and returns true, while "1,5" returns false and leaves
	 * parsedNumber unchanged.
	 */
	protected boolean tryParseNumber(String s) {
		try {
			parsedNumber = Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Matches exactly these five one-character symbols, so "**" is not an operator.
	 */
	protected boolean isOperator(String ch) {
		return "+".equals(ch) || "-".equals(ch)
				|| "*".equals(ch) || "/".equals(ch)
				|| "^".equals(ch);
	}

	/**
	 * Keeps one view per document, so repeated calls for the same document return the same
	 * instance.
	 */
	public FormulaBlockView getView(TextDocument doc) {
		CachedView result = (CachedView) views.get(doc);
		if (null == result) {
			result = new FormulaBlockView(this, doc);
			views.put(doc, result);
		}
		return (FormulaBlockView) result;
	}

	public abstract String getSource();

}
