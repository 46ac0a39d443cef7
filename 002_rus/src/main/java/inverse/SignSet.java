package inverse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignSet extends domains.IntervalSetBase {
    /**
     * Only the nonnegative part of the inner set is used. Each piece is mirrored to cover negative
     * arguments.
     */
    public static final domains.Interval VALUES_DOMAIN = domains.Interval.atLeast(0);
    private final List domainParts;

    public SignSet(domains.IntervalSet innerSet) {
        super(innerSet);
        domainParts = innerSet.restrict(VALUES_DOMAIN);
    }

    public List restrict(Value super_set) {
        domains.Interval current = (domains.Interval) super_set;
        if (domainParts.isEmpty())
            return Collections.EMPTY_LIST;
        List result = new ArrayList();
        for (Value d : (List<Value>) domainParts) {
            domains.Interval part = (domains.Interval) d;
            // shorten each part by source part
            if (part.intersects(current)) {
                domains.Interval ret1 = part.intersection(current);
                result.add(ret1);
                result.add(ret1.negate());
            }
        }
        merge(result);
        return result;
    }
}
