package coordsys;

import org.opengis.metadata.citation.Citation;
import org.opengis.referencing.ReferenceIdentifier;

/**
 * Identifier holding only a code. Authority, code space and version are unsupported and throw, and the code is
 * not null-checked.
 */
class CodeName implements ReferenceIdentifier {
    final String code;

    public CodeName(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public Citation getAuthority() {
        throw new UnsupportedOperationException();
    }

    public String getVersion() {
        throw new UnsupportedOperationException();
    }

    public String getCodeSpace() {
        throw new UnsupportedOperationException();
    }
}
