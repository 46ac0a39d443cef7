package coordsys;

import authority.Authority;
import app.identity.Descriptor;

/**
 * Identifier holding only a code. Authority and version are unsupported and throw, and the code is
 * not null-checked.
 */
class CodeName implements Descriptor {
    final String code;

    public CodeName(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public Authority getAuthority() {
        throw new UnsupportedOperationException();
    }

    public String getVersion() {
        throw new UnsupportedOperationException();
    }
}
