package rus.sketchpad.helpers.gsp.jsp.ast;

import java.util.Collections;
import java.util.List;

/**
 * One entry of a statement's option block: a name with an optional argument list, such as
 * label('A') or red.
 */
public final class Option {

    private final String name;
    private List arguments = Collections.EMPTY_LIST;

    public Option(String name) {

        this.name = name;
    }

    public String name() {

        return name;
    }

    public void setArguments(List arguments) {

        this.arguments = arguments;
    }

    public Object getArgument(int index) {

        return arguments.get(index);
    }
}
