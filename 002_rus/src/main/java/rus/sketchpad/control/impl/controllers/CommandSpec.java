/*
 * Describes a command with a fixed number of arguments. It gives a filter, status message, cursor
 * type and acceptance flag for each argument index n, plus a final-step message and cursor.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.List;

import app.objectfilter.ObjectFilter;

public interface CommandSpec
{
  String getName();

  String describeArguments(List args);

  boolean canApply(List args);

  int getArgumentCount();

  ObjectFilter getFilter(int n);

  String getStatusMessage(int n);

  String getFinalStepMessage();

  String getCursorType(int n);

  String getFinalCursorType();

  boolean acceptsArgument(int n);

}
