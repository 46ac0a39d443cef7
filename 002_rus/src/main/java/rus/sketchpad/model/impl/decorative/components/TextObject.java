/*
 * Displays a value as read-only text, either as plain String.valueOf output or through a format
 * pattern. Two flags choose the mode. Unformatted text shows the value itself, and formatted
 * lightweight text returns the pattern as the raw text. Formatted heavy text (lightweight false)
 * formats the value with a MessageFormat built from the pattern. Changing the value, the pattern
 * or either flag invalidates the object, and the pattern and both flags are saved to, and read
 * back from, the storage children "format", "formatted" and "lightweight".
 */
package rus.sketchpad.model.impl.decorative.components;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.components.helpers.NullCaret;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/TextObject.xml")
public class TextObject extends TextGlue {

    private static final Log log = LogFactory.getLog(TextObject.class);

    public static final String RESULT_PREFIX = "::result:";

    /**
     * Built only in formatted heavy mode and then reused through applyPattern; in the other modes
     * it may stay null.
     */
    private MessageFormat formatter = null;
    private String formatPattern = null;
    /**
     * Holds the displayed value; setText stores its string here too, so the field can hold a
     * String or any object passed to setValue.
     */
    Object value;
    private boolean formatted;
    private boolean lightweight = true;


    public TextObject(TextComponentType type, String text, Vector2D position, ComponentStyle style, ViewItem viewItem) {
        super(type, "text", "Text", text, position, style, viewItem);

        editorPane.setEditable(false);
        editorPane.setCaret(new NullCaret());

        value = this.text;
    }

    public TextObject(TextComponentType type, StorageReader reader) throws StorageException {
        super(type, "text", "Text", reader);

        editorPane.setEditable(false);
        editorPane.setCaret(new NullCaret());

        // Both flags are read before setFormatPattern, because that method uses them to decide
        // whether to build the MessageFormat.
        formatted = reader.getChild("formatted").getBooleanOr(false);
        lightweight = reader.getChild("lightweight").getBooleanOr(true);

        // A missing pattern comes back as the empty string, which matches how save writes a null
        // pattern.
        setFormatPattern(reader.getChild("format").getString(""));
        value = this.text;
    }

    @Override
    public void attach(IFrame frame) {
        super.attach(frame);

        // Replaced on every attach, so name resolution uses the frame that now holds this object.
        namesResolver = new ResultFormattingEvaluator(this, frame);
    }

    public String getFormatPattern() {
        validate();

        return formatPattern;
    }

    public void setFormatPattern(String formatPattern) {
        // Only formatted heavy mode needs a compiled pattern; in the other modes the string is
        // simply stored.
        if (formatted && !lightweight) {
            //heavy mode and formatted
            if (formatter == null) {
                formatter = new MessageFormat(formatPattern);
            } else {
                formatter.applyPattern(formatPattern);
            }
            HtmlUtils.replaceNaNSymbols(formatter);
        }

        this.formatPattern = formatPattern;
        invalidate(UpdateType.REPARSE);
    }

    @Override
    protected String getRawText() {
        if (formatted) {
            try {
                if (!lightweight) {
                    //heavy mode and formatted
                    return formatValue(formatter, value);
                } else {
                    // In lightweight formatted mode the pattern itself is handed on as the raw
                    // text.
                    return formatPattern;
                }
            } catch (Throwable e) {
                // Any failure is logged and shown inline; for example, a value 42 whose formatting
                // fails renders as 42 followed by the root cause in square brackets.
                log.error(e);
                return String.format("%1$s [%2$s]", value, ExceptionHelper.getRootCause(e));
            }
        } else {
            return String.valueOf(value);
        }
    }

    @Override
    public void setText(String value) {
        this.value = value;
        super.setText(value);
    }

    public Object getValue() {
        validate();
        return value;
    }

    public void setValue(Object value) {
        // Because the comparison is null-safe, setting an equal value, or null over null, causes
        // no invalidation.
        if (!ObjectUtils.nullSafeEquals(value, this.value)) {
            this.value = value;

            // Lightweight mode asks only for a size relayout, while heavy mode requests a full
            // REPARSE of the newly formatted text.
            if (lightweight) {
                invalidate(UpdateType.LAYOUT_SIZE);
            } else {
                invalidate(UpdateType.REPARSE);
            }
        }
    }

    public boolean isLightweight() {
        validate();
        return lightweight;
    }

    public void setLightweight(boolean lightweight) {
        if (this.lightweight != lightweight) {
            this.lightweight = lightweight;
            // Re-applies the pattern so that the MessageFormat gets built when switching into
            // heavy mode with formatting on.
            if (formatPattern != null) {
                setFormatPattern(formatPattern);
            }

            invalidate(UpdateType.REPARSE);
        }
    }

    public boolean isFormatted() {
        validate();
        return formatted;
    }

    public void setFormatted(boolean formatted) {
        if (formatted != this.formatted) {
            this.formatted = formatted;
            if (formatPattern != null) {
                setFormatPattern(formatPattern);
            }

            invalidate(UpdateType.REPARSE);
        }
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);

        // A null pattern is written as an empty string, so the "format" child is always present.
        if (formatPattern == null) {
            writer.createChild("format").putString("");
        } else {
            writer.createChild("format").putString(formatPattern);
        }
        writer.createChild("formatted").putBoolean(formatted);
        writer.createChild("lightweight").putBoolean(lightweight);
    }

    /**
     * Falls back when MessageFormat rejects the argument. An empty array gives "<empty>", one
     * element gives that element, and more elements are joined with commas inside braces, so {1,
     * 2} becomes "{1, 2}". A non-array value is shown through String.valueOf.
     */
    String formatValue(MessageFormat format, Object value) {
        try {
            return format.format(value);
        } catch (IllegalArgumentException ex) {
            log.warn(ExceptionHelper.getRootCause(ex).getMessage());
            if (value instanceof Object[]) {
                Object[] array = (Object[])value;
                switch(array.length) {
                    case 0:
                        return "<empty>";
                    case 1:
                        return String.valueOf(array[0]);
                    default:
                        StringBuilder sb = new StringBuilder();
                        sb.append("{");
                        for(int i = 0; i < array.length; i++) {
                            if (i > 0) {
                                sb.append(", ");
                            }
                            sb.append(array[i]);
                        }
                        sb.append("}");

                        return sb.toString();
                }
            } else {
                return String.valueOf(value);
            }
        } catch(Throwable t) {
            // Any other error yields the root cause's message as the text.
            return ExceptionHelper.getRootCause(t).getMessage();
        }
    }

}
