/*
 * Turns an expression tree into numeric functions: the expression itself, its gradient, or its
 * Hessian over the configured variable list. Each derivative starts as a symbolic __DIFF call
 * around the function body, and a Simplifier with an added AbsRule expands it. The result is then
 * compiled with FastEvaluatorBuilder. If that throws CantCreateFastEvaluator, CompiledFunction is
 * used instead. The placeholders __SMOOTH_SIGN and __DIRAC_DELTA, produced when abs is
 * differentiated, are bound to smoothed functions whose width comes from the caller.
 */
package algebra.simplify;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.diff.AbsRule;

import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.RootNode;
import expr.tree.VariableNode;

import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.FastEvaluatorBuilder;
import rus.sketchpad.helpers.expressions.evaluation.FastEvaluatorFactory;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

public final class DerivativeBuilder {
	/**
	 * Function registry passed to the fast evaluator builder on every compile.
	 */
	private final FunctionRegistry context;
	/**
	 * Ordered variable names: index i is gradient slot i and Hessian row and column i, and the
	 * list is passed as the variable list to every compile.
	 */
	private final List variables;

	public DerivativeBuilder(FunctionRegistry context, List variables) {
		this.context = context;
		this.variables = variables;
	}
	
	public DoubleFunction compile(RootNode root) {
		try {
			// No extra named functions are supplied here, unlike derivative compilation, which
			// passes the regularizers.
			return FastEvaluatorBuilder.compile(root, context, Collections.EMPTY_MAP, variables);
		} catch (FastEvaluatorFactory.CantCreateFastEvaluator e) {
			// falls back to the interpreting evaluator
			return new CompiledFunction(root, (String[])variables.toArray(new String[variables.size()]));
		}
	}

	public DoubleFunction[] gradient(RootNode root, double width) {
		// A fresh simplifier is built per call. Its AbsRule rewrites abs(u) into __SMOOTH_SIGN(u)
		// times u′, and __SMOOTH_SIGN(u) into __DIRAC_DELTA(u) times u′.
		Simplifier diffSimplifier = Simplifier.createForVariable("__DIFF");
		diffSimplifier.addRule(new AbsRule("__DIFF", "__SMOOTH_SIGN", "__DIRAC_DELTA"));
		return computeGradient(root, diffSimplifier, regularizers(width));
	}
	
	private DoubleFunction[] computeGradient(RootNode rootNode, Simplifier diffSimplifier, Map diffContext) {
		// derivative is:
		// 1. simplified
		// 2. evaluated with context
		DoubleFunction[] gradient = new DoubleFunction[variables.size()];
		for (int i = 0; i < variables.size(); ++i) {
			// The body to differentiate is the node following the root's first child.
			Node function = (Node)rootNode.getChild(0).getNextSibling();
			VariableNode variable = new VariableNode((String)variables.get(i)); 
			
			// The derivative starts as the unexpanded call __DIFF(body, variable), which the
			// simplifier's rules expand.
			RootNode derivative = new RootNode(new FunctionCallNode("__DIFF", function, variable), null, null);
			
			// Any return value is ignored: the same derivative object is compiled next, so the
			// simplifier has to rewrite it in place.
			diffSimplifier.simplify(derivative);
			gradient[i] = evaluateDerivative(derivative, diffContext);
		}
		return gradient;
	}

	public DoubleFunction[][] hessian(RootNode root, double width) {
		Simplifier diffSimplifier = Simplifier.createForVariable("__DIFF");
		diffSimplifier.addRule(new AbsRule("__DIFF", "__SMOOTH_SIGN", "__DIRAC_DELTA"));
		return computeHessian(root, diffSimplifier, regularizers(width));
	}

	private DoubleFunction[][] computeHessian(RootNode rootNode, Simplifier diffSimplifier, Map regularizers) {
		String diffVar = "__DIFF";
		DoubleFunction[][] hessian = new DoubleFunction[variables.size()][variables.size()];
		for (int i = 0; i < variables.size(); ++i) {
			// j starts at i, so only the upper triangle is built and then mirrored; for 3
			// variables that is 6 second derivatives instead of 9.
			for (int j = i; j < variables.size(); ++j) {
				Node function = (Node)rootNode.getChild(0).getNextSibling();
				VariableNode variableI = new VariableNode((String)variables.get(i));
				VariableNode variableJ = new VariableNode((String)variables.get(j));
				
				// Builds d/dj of d/di of the body as two nested __DIFF calls.
				RootNode secondDerivative = 
					new RootNode(
						new FunctionCallNode(diffVar, 
							new FunctionCallNode(diffVar, function, variableI), 
							variableJ),
						null, null);
				
				diffSimplifier.simplify(secondDerivative);
				hessian[i][j] = evaluateDerivative(secondDerivative, regularizers);
				// The mirrored cell shares the same function object, relying on the mixed partials
				// being equal.
				hessian[j][i] = hessian[i][j];
			}
		}
		return hessian;
	}

	/**
	 * Both placeholders get the same epsilon as their width. The map keys are the names that
	 * gradient and hessian pass to AbsRule.
	 */
	private static Map regularizers(double epsilon) {
		SmoothSignFunction signFn = new SmoothSignFunction(epsilon);
		DiracDeltaFunction deltaFn = new DiracDeltaFunction(epsilon);
		Map m = new HashMap(2);
		m.put("__SMOOTH_SIGN", signFn);
		m.put("__DIRAC_DELTA", deltaFn);
		return m;
	}

	private DoubleFunction evaluateDerivative(RootNode derivative, Map diffContext) {
		try {
			return FastEvaluatorBuilder.compile(derivative, context, diffContext, variables);
		} catch (FastEvaluatorFactory.CantCreateFastEvaluator e) {
			// The interpreting evaluator takes no function map, so each regularizer is registered
			// on it by name instead.
			String[] theVariables = (String[])variables.toArray(new String[variables.size()]);
			CompiledFunction function = new CompiledFunction(derivative, theVariables);
			Set entries = diffContext.entrySet();
			for (Iterator i = entries.iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry)i.next();
				function.evaluator.setFunction((String)entry.getKey(), (Invocable)entry.getValue());
			}
			return function;
		}
	}
}
