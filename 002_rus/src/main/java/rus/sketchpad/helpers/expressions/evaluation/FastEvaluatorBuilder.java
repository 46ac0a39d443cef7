/*
 * Translates a parsed expression tree into a tree of CompiledNode objects by visiting it, then
 * wraps the root in a function object chosen by how many managed variable names there are. compile
 * creates one double array with a slot per managed name and passes it down as the visitor context,
 * so every node that reads a managed variable holds that same array and reads its slot only when
 * evaluated. Names that are not managed are resolved through the FunctionRegistry by name on each
 * evaluation. Binary operations with a number or variable operand get dedicated node types, and
 * other shapes and operators fall back to general nodes.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import gnu.trove.THashMap;

import java.util.List;
import java.util.Map;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.EmptyNode;
import expr.tree.FunctionCallNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;
import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.FunctionMetadata;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.runtime.FunctionLibrary;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * <p>Builds the fast evaluator and custom nodes for it.</p>
 */
public class FastEvaluatorBuilder implements ExpressionVisitor {

    /**
     * Registry that is handed, together with a name, to the nodes for variables missing from
     * variableNames and for function names found in neither library map nor customFunctions.
     */
    private final FunctionRegistry variables;

    /**
     * Name-to-Invocable map that is consulted only after both library maps, so a name the library
     * registers with arity 1 or 2 never reaches it.
     */
    private final Map customFunctions;

    /**
     * Managed variable names, where a name's position is its slot in the values array. indexOf
     * returns the first match, so a repeated name always maps to its first slot.
     */
    private final List variableNames;



    /**
     * <p>Creates the fast evaluator.</p>
     *
     * @param root
     *         Root of the tree.
     *
     * @param variables
     *         Lookup for observable variables.
     *
     * @param customFunctions
     *         Custom functions.
     *
     * @param variableNames
     *         List of managed variables (as a set of variables and an array with their values).
     *
     * @return Compiled expression that is ready to be evaluated.
     *
     * @throws FastEvaluatorFactory.CantCreateFastEvaluator
     *          Thrown when something is wrong with expression.
     */
    public static DoubleFunction compile( RootNode root,
                                          FunctionRegistry variables,
                                          Map customFunctions,
                                          List variableNames )
        throws FastEvaluatorFactory.CantCreateFastEvaluator {

        // Every exception raised while visiting is wrapped below, including the
        // UnsupportedOperationException and ClassCastException the builders can raise.
        try {
            // Each managed name gets one slot, and all slots are zero until written. The same
            // array reaches every array-reading node and the wrapper returned below, so whatever
            // it holds at eval time is what those nodes read.
            double[] values = new double[variableNames.size()];
            // The values array travels as the visitor context; visitMath skips the root itself and
            // compiles its first child.
            CompiledNode node = (CompiledNode) root.accept( new FastEvaluatorBuilder(
                variables,
                customFunctions,
                variableNames
            ), values );

            // The wrapper depends only on the count of names: one gives UnivariateFunction, two
            // give BivariateFunction, and zero, three or more give ArgumentsFunction.
            if ( 1 == variableNames.size() ) {
                return new UnivariateFunction( values, node );
            }
            else if ( 2 == variableNames.size() ) {
                return new BivariateFunction( values, node );
            }
            else {
                return new ArgumentsFunction( values, node );
            }

        }
        catch ( Exception e ) {
            // The caught exception is kept as the cause and its message is reused, so an exception
            // without a message produces a null message here.
            throw new FastEvaluatorFactory.CantCreateFastEvaluator( e.getMessage(), e );
        }
    }



    /**
     * <p>Private constructor.</p>
     *
     * @param variables
     *         Observable variables.
     *
     * @param customFunctions
     *         Custom functions.
     *
     * @param variableNames
     *         List of variables.
     */
    private FastEvaluatorBuilder( FunctionRegistry variables,
                                  Map customFunctions,
                                  List variableNames ) {

        super();

        this.variables = variables;
        this.customFunctions = customFunctions;
        this.variableNames = variableNames;

    }



    public Object visitFunction( FunctionCallNode node, Object context ) {
        return buildFunction( this, node, context );
    }



    /**
     * Compiles the arguments left to right into an array of the same length; an empty argument
     * list yields an empty array.
     */
    public Object visitSequence( ArgumentListNode node, Object context ) {

        int count = node.getChildCount();
        CompiledNode [] list = new CompiledNode[count];

        for ( int i = 0; i < count; i++ ) {
            list[i] = (CompiledNode) node.getChild( i ).accept( this, context );
        }

        return list;
    }



    public Object visitReference( VariableNode node, Object context ) {
        return buildVariable( this, node, context );
    }



    /**
     * Brackets add no node of their own: only the first child is compiled and returned, so (x)
     * compiles exactly like x.
     */
    public Object visitParenthesized( BracketsNode node, Object context ) {
        return node.getChild( 0 ).accept( this, context );
    }



    public Object visitConstant( ConstantNode node, Object context ) {
        return buildNumber( node );
    }



    public Object visitNegation( UnaryOpNode node, Object context ) {
        return buildNegation( this, node, context );
    }



    public Object visitOperation( BinaryOpNode node, Object context ) {
        return buildBinary( this, node, context );
    }



    /**
     * Only the first child of the root is compiled; any further children are not visited.
     */
    public Object visitMath( RootNode node, Object context ) {
        return node.getChild( 0 ).accept( this, context );
    }



    /**
     * Empty nodes are rejected, and compile turns this into CantCreateFastEvaluator.
     */
    public Object visitNoOp( EmptyNode node, Object context ) {
        throw new UnsupportedOperationException( "Should be no nops." );
    }



    /**
     * <p>Builds a function call.</p>
     *
     * @param builder
     *         Treeish builder.
     *
     * @param node
     *         Node being translated.
     *
     * @param context
     *         Context of the translation.
     *
     * @return A CompiledNode node.
     */
    private static Object buildFunction( FastEvaluatorBuilder builder, FunctionCallNode node, Object context ) {

        String name = node.getName();
        // The cast to CompiledNode[] relies on the arguments node dispatching to visitSequence.
        // Arguments are compiled before the name is resolved, so an argument error surfaces even
        // for an unknown function.
        CompiledNode [] argumentNodes = (CompiledNode []) node.getArguments().accept( builder, context );

        // Names are resolved in this order: arity-1 library functions, arity-2 library functions,
        // customFunctions, and finally the registry by name. The argument count is not checked
        // against the arity here.
        if ( builtinFunctions.containsKey( name ) ) {
            Invocable function = (Invocable) builtinFunctions.get( name );

            return new UnaryFunctionCall( function, argumentNodes );
        }
        else if ( extraFunctions.containsKey( name ) ) {
            Invocable function = (Invocable) extraFunctions.get( name );

            return new BinaryFunctionCall( function, argumentNodes );
        }
        else if ( builder.customFunctions.containsKey( name ) ) {
            Invocable function = (Invocable) builder.customFunctions.get( name );

            return new FunctionCall( argumentNodes, function );
        }
        else {
            // An unresolved name is not a compile error here; ContextFunctionCall is given the
            // name and the registry instead.
            FunctionRegistry variables = builder.variables;

            return new ContextFunctionCall( argumentNodes, variables, name );
        }
    }



    /**
     * <p>Builds a variable call.</p>
     *
     * @param builder
     *         Treeish builder.
     *
     * @param node
     *         Node being translated.
     *
     * @param context
     *         Context of the translation.
     *
     * @return A CompiledNode node.
     */
    private static Object buildVariable( FastEvaluatorBuilder builder, VariableNode node, Object context ) {

        String name = node.getName();
        // The context is the values array created in compile. A name in variableNames becomes a
        // fixed index into it, and any other name goes to VariableLookup with the registry.
        double[] values = (double[]) context;

        if ( builder.variableNames.contains( name ) ) {
            // indexOf scans from the front, so with variableNames [x, y, x] the name x gets index
            // 0 and slot 2 is never read through this path.
            int index = builder.variableNames.indexOf( name );

            return new ArrayElement( values, index );
        }
        else {
            FunctionRegistry variables = builder.variables;

            return new VariableLookup( variables, name );
        }
    }



    /**
     * <p>Builds a constant node.</p>
     *
     * @param node
     *         Node being translated.
     *
     * @return A CompiledNode node.
     */
    private static Object buildNumber( ConstantNode node ) {

        // Only NUMBER constants compile; any other constant type throws, which fails the whole
        // compile.
        if ( NodeType.NUMBER == node.getType() ) {
            return new ConstantValue( node );
        }
        else {
            throw new UnsupportedOperationException( "Only numeric constants are supported now." );
        }
    }



    private static Object buildNegation(
        FastEvaluatorBuilder builder, UnaryOpNode node, Object context ) {

        CompiledNode operand = (CompiledNode) node.getChild( 0 ).accept( builder, context );
        // A unary plus returns the compiled operand itself, so +x adds no node; only a negative
        // sign wraps the operand in Negation.
        if ( !node.isNegative() ) {
            return operand;
        }
        else {
            return new Negation( operand );
        }
    }



    /**
     * <p>Builds an operation node.</p>
     *
     * @param builder
     *         Treeish builder.
     *
     * @param node
     *         Node being translated.
     * @param context
     *         Context of the translation.
     *
     * @return A CompiledNode node.
     */
    private static CompiledNode buildBinary( FastEvaluatorBuilder builder,
                                             BinaryOpNode node,
                                             Object context ) {

        // The checks run from most to least specific, and each later one runs only while result is
        // still null. A specialised builder returns null for any operator other than PLUS, MINUS,
        // MUL, DIV and POW, which lets the next check or the general case take over.
        CompiledNode result = null;
        // Example: 2 * x with variableNames [x, y] lands here and becomes
        // ConstantTimesArrayElementNode(2.0, values, 0); with x unmanaged it becomes
        // ConstantTimesVariableNode instead.
        if ( NodeType.NUMBER == node.getChild( 0 ).getType() &&
            NodeType.VARIABLE == node.getChild( 1 ).getType() ) {

            result = buildLeftConstantRightVariable(
                builder, node, context
            );
        }

        // Example: x ^ 3 with x managed becomes ArrayElementPowerConstantNode(values, index of x,
        // 3.0).
        if ( NodeType.VARIABLE == node.getChild( 0 ).getType() &&
            NodeType.NUMBER == node.getChild( 1 ).getType() && null == result ) {

            result = buildLeftVariableRightConstant(
                builder, node, context
            );
        }

        // Reached when there is a number on the left and no variable on the right, or after the
        // first builder returned null; for example, 2 + 3 gives ConstantAddition over the compiled
        // 3 and 2.0.
        if ( NodeType.NUMBER == node.getChild( 0 ).getType() && null == result ) {
            result = buildLeftConstant(
                builder, node, context
            );
        }

        if ( NodeType.VARIABLE == node.getChild( 0 ).getType() && null == result ) {
            result = buildLeftVariable( builder, node, context );
        }

        // Covers a left child that is neither a number nor a variable, with a variable on the
        // right: e * z with z unmanaged gives ExprTimesVariable over the compiled e, the registry
        // and "z".
        if ( NodeType.VARIABLE == node.getChild( 1 ).getType() && null == result ) {
            result = buildRightVariable( builder, node, context );
        }

        // General case: both children are compiled in full. An operator with null metadata throws
        // here, even one of the four arithmetic operators that never use the argument types.
        if ( null == result ) {

            CompiledNode leftNode  = (CompiledNode) node.getChild( 0 ).accept( builder, context );
            CompiledNode rightNode = (CompiledNode) node.getChild( 1 ).accept( builder, context );

            Operator operator = node.getOperator();
            FunctionMetadata metadata = operator.getMetadata();

            if ( null == metadata ) {
                throw new UnsupportedOperationException(
                    "Ops used by fast evaluator should provide metadata."
                );
            }

            Class leftType  = metadata.getArgumentType( 0 );
            Class rightType = metadata.getArgumentType( 1 );

            switch ( node.getOperator() ) {

                case PLUS:
                    result = new Addition( leftNode, rightNode );
                    break;

                case MINUS:
                    result = new DifferenceNode( leftNode, rightNode );
                    break;

                case MUL:
                    result = new ProductNode( leftNode, rightNode );
                    break;

                case DIV:
                    result = new Division( leftNode, rightNode );
                    break;

                case POW:
                    // A literal exponent is converted once at compile time. For a base b that is
                    // neither a number nor a variable, b ^ 2 yields PowerWithConstantExponent(b,
                    // 2.0), and the compiled right node goes unused.
                    if ( NodeType.NUMBER == node.getChild( 1 ).getType() ) {
                        double power = ExpressionEvaluator.toDouble( node.getChild( 1 ).getValue() );
                        result = new PowerWithConstantExponent( leftNode, power );
                    }
                    else {
                        result = new Power( leftNode, rightNode );
                    }

                    break;

                default:
                    // Any other operator keeps both compiled operands together with the argument
                    // types declared in its metadata.
                    result = new TypedBinaryOperation( leftNode,
                                                       leftType,
                                                       rightNode,
                                                       rightType,
                                                       operator );
            }
        }

        return result;
    }

    private static CompiledNode buildLeftConstant( FastEvaluatorBuilder builder,
                                                   BinaryOpNode node,
                                                   Object context ) {

        // The literal is converted once here. The right subtree is compiled before the operator is
        // checked, so an unsupported operator still compiles it before returning null. The
        // constructors take the compiled operand first and the constant second.
        double left = ExpressionEvaluator.toDouble( node.getChild( 0 ).getValue() );
        CompiledNode right = (CompiledNode) node.getChild( 1 ).accept( builder, context );
        switch ( node.getOperator() ) {

            case PLUS:
                return new ConstantAddition( right, left );

            case MINUS:
                return new ConstantSubtraction( right, left );

            case MUL:
                return new ConstantMultiplication( right, left );

            case DIV:
                return new ConstantDivideByNode( right, left );

            case POW:
                return new ConstantBasePower( right, left );

            default:
                return null;
        }
    }

    private static CompiledNode buildLeftVariable(
        FastEvaluatorBuilder builder, BinaryOpNode node, Object context ) {

        String name = node.getChild( 0 ).getName();
        CompiledNode other = (CompiledNode) node.getChild( 1 ).accept( builder, context );
        // Reached when child 0 is a variable and child 1 is not a number, or after
        // buildLeftVariableRightConstant returned null. The other operand is compiled before the
        // name decides between an array slot and the registry.
        double[] values = (double[]) context;

        if ( builder.variableNames.contains( name ) ) {
            int index = builder.variableNames.indexOf( name );

            switch ( node.getOperator() ) {

                case PLUS:
                    return new ArrayElementAddition( other, values, index );

                case MINUS:
                    return new ArrayElementSubtraction( other, values, index );

                case MUL:
                    return new ArrayElementTimesExpr( other, values, index );

                case DIV:
                    return new ArrayElementDivExpr( other, values, index );

                case POW:
                    return new ArrayElementPowExpr( other, values, index );

                default:
                    return null;
            }
        }
        else {
            // Unmanaged names keep the registry and the name, so the value is fetched when the
            // node is evaluated, not here.
            FunctionRegistry variables = builder.variables;

            switch ( node.getOperator() ) {

                case PLUS:
                    return new VariablePlusExpr( variables, name, other );

                case MINUS:
                    return new VariableMinusExpr( variables, name, other );

                case MUL:
                    return new VariableTimesExpr( variables, name, other );

                case DIV:
                    return new VariableDivExpr( variables, name, other );

                case POW:
                    return new VariablePowExpr( variables, name, other );

                default:
                    return null;
            }
        }
    }

    private static CompiledNode buildRightVariable( FastEvaluatorBuilder builder,
                                                    BinaryOpNode node,
                                                    Object context ) {

        String name = node.getChild( 1 ).getName();
        CompiledNode other = (CompiledNode) node.getChild( 0 ).accept( builder, context );
        // Mirror of buildLeftVariable with the variable on the right. The nodes keep operand
        // order, so e - x subtracts the variable from e, as ExprMinusArrayElement shows.
        double[] values = (double[]) context;

        if ( builder.variableNames.contains( name ) ) {
            int index = builder.variableNames.indexOf( name );

            switch ( node.getOperator() ) {

                case PLUS:
                    return new ExprPlusArrayElement( other, values, index );

                case MINUS:
                    return new ExprMinusArrayElement( other, values, index );

                case MUL:
                    return new ExprTimesArrayElement( other, values, index );

                case DIV:
                    return new ExprDivArrayElement( other, values, index );

                case POW:
                    return new PowExprByArrayElement( other, values, index );

                default:
                    return null;
            }
        }
        else {
            FunctionRegistry variables = builder.variables;

            switch ( node.getOperator() ) {

                case PLUS:
                    return new ExprPlusVariable( other, variables, name );

                case MINUS:
                    return new ExprMinusVariable( other, variables, name );

                case MUL:
                    return new ExprTimesVariable( other, variables, name );

                case DIV:
                    return new NodeDivideVariableNode( other, variables, name );

                case POW:
                    return new NodePowerVariableNode( other, variables, name );

                default:
                    return null;
            }
        }
    }

    private static CompiledNode buildLeftConstantRightVariable( FastEvaluatorBuilder builder,
                                                                BinaryOpNode node,
                                                                Object context ) {

        // Both operands are leaves, so nothing is compiled recursively: the literal is converted
        // once, and the variable is read only at eval.
        double number = ExpressionEvaluator.toDouble( node.getChild( 0 ).getValue() );
        String name = node.getChild( 1 ).getName();
        double[] values = (double[]) context;

        if ( builder.variableNames.contains( name ) ) {
            int index = builder.variableNames.indexOf( name );

            switch ( node.getOperator() ) {

                case PLUS:
                    return new ConstantPlusArrayElementNode( number, values, index );

                case MINUS:
                    return new ConstantMinusArrayElementNode( number, values, index );

                case MUL:
                    return new ConstantTimesArrayElementNode( number, values, index );

                case DIV:
                    return new ConstantDivideArrayElementNode( number, values, index );

                case POW:
                    return new ConstantPowerArrayElementNode( number, values, index );

                default:
                    return null;
            }
        }
        else {
            FunctionRegistry variables = builder.variables;

            switch ( node.getOperator() ) {

                case PLUS:
                    return new ConstantPlusVariableNode( variables, name, number );

                case MINUS:
                    return new ConstantMinusVariableNode( variables, name, number );

                case MUL:
                    return new ConstantTimesVariableNode( variables, name, number );

                case DIV:
                    return new ConstantDivideVariableNode( variables, name, number );

                case POW:
                    return new ConstantPowerVariableNode( variables, name, number );

                default:
                    return null;
            }
        }
    }

    private static CompiledNode buildLeftVariableRightConstant( FastEvaluatorBuilder builder,
                                                                BinaryOpNode node,
                                                                Object context ) {

        // Mirror of buildLeftConstantRightVariable. Constructors here take the slot or the name
        // first and the literal last, matching the source order of x op 3.
        String name = node.getChild( 0 ).getName();
        double number = ExpressionEvaluator.toDouble( node.getChild( 1 ).getValue() );
        double[] values = (double[]) context;

        if ( builder.variableNames.contains( name ) ) {
            int index = builder.variableNames.indexOf( name );

            switch ( node.getOperator() ) {

                case PLUS:
                    return new ArrayElementPlusConstantNode( values, index, number );

                case MINUS:
                    return new ArrayElementMinusConstantNode( values, index, number );

                case MUL:
                    return new ArrayElementTimesConstantNode( values, index, number );

                case DIV:
                    return new ArrayElementDivideConstantNode( values, index, number );

                case POW:
                    return new ArrayElementPowerConstantNode( values, index, number );

                default:
                    return null;
            }
        }
        else {
            FunctionRegistry variables = builder.variables;

            switch ( node.getOperator() ) {

                case PLUS:
                    return new VariablePlusConstantNode( variables, name, number );

                case MINUS:
                    return new VariableMinusConstantNode( variables, name, number );

                case MUL:
                    return new VariableTimesConstantNode( variables, name, number );

                case DIV:
                    return new VariableDivideConstantNode( variables, name, number );

                case POW:
                    return new VariablePowerConstantNode( variables, name, number );

                default:
                    return null;
            }
        }
    }



    /**
     * <p>Function library.</p>
     */
    private final static Map builtinFunctions;

    /**
     * Arity-2 library functions, filled by the static block below. Both maps are static, so they
     * are built once per class load and shared by every builder.
     */
    private final static Map extraFunctions = new THashMap();



    static {

        // Only library functions that have metadata and arity 1 or 2 are registered here: arity 1
        // in builtinFunctions, called with one argument, and arity 2 in extraFunctions, called
        // with two. The rest are left to the custom map or the registry lookup.
        builtinFunctions = new THashMap();

        // The library is scanned once when the class initialises; each name is fetched once, and
        // its metadata decides which map it goes into, if any.
        FunctionLibrary library = new FunctionLibrary();
        for ( String name : (Iterable<String>) library.functionNames() ) {

            Invocable group = library.getFunction( name );

            FunctionMetadata metadata = group.getMetadata();
            if ( null != metadata ) {

                if ( 1 == metadata.getArity() ) {
                    builtinFunctions.put( name, group );

                    continue;
                }

                if ( 2 == metadata.getArity() ) {
                    extraFunctions.put( name, group );

                    continue;
                }
            }

        }

    }

}
