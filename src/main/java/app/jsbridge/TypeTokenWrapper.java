/*
 * Final subclass of reflect.TypeToken whose constructors defer to the superclass.
 */
package app.jsbridge;

import java.lang.reflect.Type;

public final class TypeTokenWrapper extends reflect.TypeToken {
    public TypeTokenWrapper() {
    }

    public TypeTokenWrapper(Type type) {
        super(type);
    }
}
