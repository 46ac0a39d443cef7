/*
 * Returns the host's current vector as the analytics value, so an empty point evaluates to
 * wherever it already is.
 */
package glue;

import sheet.AnalyticsBase;

final class PointAnalytics extends AnalyticsBase {
    final EmptyPointGlue point;

    PointAnalytics(EmptyPointGlue point, int size) {
        super(size);
        this.point = point;
    }

    public Object eval() {
        GlueHost owner = (GlueHost) point.getOwner();
        return owner.getVector();
    }
}
