package algebra.simplify;

import java.util.ArrayList;
import java.util.List;

import app.diff.BinaryOpRule;
import app.diff.ConstantRule;
import app.diff.ExpLogRule;
import app.diff.NegationRule;
import app.diff.TrigRule;
import app.diff.VariableRule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import rus.sketchpad.helpers.expressions.ExpressionNode;

public class Simplifier {

    @SuppressWarnings("UnusedDeclaration")
    private static final Log log = LogFactory.getLog(Simplifier.class);

    /**
     * Rules are tried in insertion order. At each node the first rule that returns a replacement
     * wins, so the order in createDefault matters.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private final List rules = new ArrayList();

    public void addRule(ExpressionRule rule) {
        rules.add(rule);
    }

    /**
     * Просмотр всех экземпляров node, применение код правил к ним
     * (пока правила находят что-то для применения). Если правило возвращает
     * новое выражение, заменить старое выражение новым.
     *
     * @return true, если любые правила изменяют исходный AST, false в противном
     * случае.
     */
    public boolean simplify(ExpressionNode node) {
        // Rules rewrite only descendants. The node passed in is never replaced itself.
        boolean hasChanged = false;

        // Direct children are rewritten before the descent, so each child is simplified in its
        // rewritten form.
        int l = node.getChildCount();
        for (int i = 0; i < l; i++) {
            hasChanged |= applyRulesAt(node, i);
        }

        // The count is read again after the first pass.
        l = node.getChildCount();
        for (int i = 0; i < l; i++) {
            boolean change = simplify(node.getChild(i));
            hasChanged |= change;
            // After a subtree changes, rules are retried at this child. A success steps i back so
            // the new child is simplified again.
            if (change && applyRulesAt(node, i)) {
                i--; // re-simplify this node
            }
        }

        return hasChanged;
    }

    /**
     * Loops until no rule changes the child. A rule must return null once it has nothing to
     * change, or this never ends.
     */
    private boolean applyRulesAt(ExpressionNode parentNode, int childIndex) {
        boolean hasChanged = false;
        boolean anyRuleApplied;

        // Итеративно применять правила к данному дочернему узлу. В случае замены
        // узла новый, также попробовать повторно упростить новый узел.
        do {
            anyRuleApplied = false;
            ExpressionNode node = parentNode.getChild(childIndex);

            for (Object rule1 : rules) {
                ExpressionRule rule = (ExpressionRule) rule1;

                if (!rule.matches(node)) {
                    continue;
                }

                ExpressionNode replacementNode = rule.apply(node);
                if (null == replacementNode) {
                    continue;
                }

                parentNode.replaceChild(node, replacementNode);
                anyRuleApplied = true;
                hasChanged = true;

                // Starts over from the first rule on the new node, so earlier rules keep priority.
                break; // Пытаться упростить новый узел
            }

            // Если правило было применено хотя бы раз, попытаться применить еще раз
            // (к тому же ExpressionNode). Каждое применение правила может понадобиться
            // для упрощения исходного узла.
        } while (anyRuleApplied);

        return hasChanged;
    }

    /**
     * The order below is the rule priority at every node.
     */
    public static Simplifier createDefault() {
        Simplifier simplifier = new Simplifier();

        // Множество правил без контекста

        simplifier.addRule(DropBracketsRule.INSTANCE);      // убрать избыточные скобки
        simplifier.addRule(FlattenUnaryRule.INSTANCE);      // (-((-a))) => (a)

        simplifier.addRule(EvalSpecialCasesRule.INSTANCE);  // a*1 => (a)

        simplifier.addRule(PreferIntegerRule.INSTANCE);     // 4.0 => 4

        simplifier.addRule(GroupConstantsRule.INSTANCE);    // ((A + c) + c) => (A + (c + c))
        simplifier.addRule(EvalConstantsRule.INSTANCE);     // 3 + 4 => 7
        simplifier.addRule(NormalizeBinaryRule.INSTANCE);   // X + 3 => 3 + X

        simplifier.addRule(MergePowersRule.INSTANCE);       // x * x => x^2

        simplifier.addRule(PropagateSignRule.INSTANCE);     // (-a) + (-b) => -(a + b)

        return simplifier;
    }

    public static Simplifier createForVariable(String var) {
        // Variable rules come after the defaults, so they act only where no default rule applies
        // first.
        Simplifier simplifier = createDefault();

        // Правила, основанные на переменной

        simplifier.addRule(new VariableRule(var));
        simplifier.addRule(new ConstantRule(var));
        simplifier.addRule(new NegationRule(var));
        simplifier.addRule(new BinaryOpRule(var));
        simplifier.addRule(new TrigRule(var));
        simplifier.addRule(new ExpLogRule(var));

        return simplifier;
    }

}
